/*
 * Runs the menu canvas, whose vid value selects the main list (1), the ship choice (2) or the high
 * score view (3). A thread repaints every 120 ms and each paint first runs kursor, so a held key
 * moves the cursor once per repaint. Key handlers store the game action in keyKur and the raw code
 * in key2, and mozno lets FIRE act once per press until keyReleased rearms it. The constructor
 * stores itself in Menu.men before building the Game that the menu later shows.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Menu extends Canvas implements Runnable{
    int kury,kury2,mozno,vid,keyKur;
    int key2,n;
    Image fon,punkty,selectShip,store;
    Sprite kur,kur2,spaceShips;
    RMS rms = new RMS();
    LoadText ld = new LoadText();
    Game game;
    public static Menu men=null;
    public Menu(){
        men = this;
        setFullScreenMode(true);
        try {
            store = Image.createImage("/res/record.png");
            fon = Image.createImage("/res/fonMenu.jpg");
            punkty = Image.createImage("/res/punkty.png");
            selectShip = Image.createImage("/res/SelectShip.png");
            kur = new Sprite(Image.createImage("/res/kur.png"));
            kur2 = new Sprite(Image.createImage("/res/selecter.png"),10,13);
            spaceShips = new Sprite(Image.createImage("/res/spaceShip.png"),83,68);
        } catch (Exception e) {
        }
        menuInt();
        game=new Game();
        new Thread(this).start();
    }
    public void run(){
        for(;;){
            repaint();
            try{
                Thread.sleep(120);
            }catch(Exception e){
            }
        }
    }
    String str;
    public void paint(Graphics g) {
        kursor();
        if(vid == 1){
            g.drawImage(fon, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(punkty, 0, 212, Graphics.TOP | Graphics.LEFT);
            kur.paint(g);
        }
        if(vid==2){
            g.drawImage(selectShip, 0, 0, Graphics.TOP | Graphics.LEFT);
            kur2.paint(g);
            spaceShips.paint(g);
        }
        if(vid == 3){
            g.drawImage(fon, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.drawImage(store, 0, 130, Graphics.TOP | Graphics.LEFT);
            g.setFont(game.font1);
            g.setColor(226, 202, 0);
            g.drawString("Назад в меню", 105, 295, Graphics.TOP | Graphics.LEFT);
            g.drawString("Ваш рекорд:"+str+" очков", 7, 151, Graphics.TOP | Graphics.LEFT);
        }
    }
    /**
     * Returns to the main list with both cursors on their first entry; Game calls it when leaving
     * a lost round.
     */
    public void menuInt(){
        mozno = 1;
    	vid = 1;
        kury = 229;
        kury2 = 95;
        kur2.setFrame(0);
    	kur.setPosition(0, kury);
        kur2.setPosition(41, kury2);
        spaceShips.setPosition(120, 130);
    }
    /**
     * The main cursor kury moves in 18-pixel steps over 229, 247, 265, 283 and 301, and the ship
     * cursor kury2 moves in 30-pixel steps from 95 to 215, with kur2's frame matching its position
     * index 0 to 4.
     */
    public void kursor(){
        if(vid == 3 && key2 == -7 && mozno == 1){
            mozno = 0;
            key2 = 0;
            vid = 1;
        }
        if(keyKur == Canvas.UP){
            if(vid == 1)
            	kury=kury-18;
            if(vid == 2){
                kury2 = kury2 - 30;
                kur2.prevFrame();
            }
            if(kury<229) 
            	kury=229;
            // Clamping also resets kur2 to frame 0, because prevFrame at the top entry wraps to
            // the last frame.
            if(kury2 < 95){
                kury2 = 95;
                kur2.setFrame(0);
            }
        }
        if(keyKur == Canvas.DOWN){
            if(vid == 1)
            	kury=kury+18;
            if(vid == 2){
                kury2 = kury2 + 30;
                kur2.nextFrame();
            }
            if(kury > 301)
            	kury=301;
            if(kury2 > 215){
                kury2 = 215;
                kur2.setFrame(4);
            }
        }
        // Copies kur2's frame to spaceShips so the preview shows the ship under the cursor.
        for(n=0;n<5;n++){
            if(kur2.getFrame() == n){
                spaceShips.setFrame(n);
            }
        }
    	kur.setPosition(0, kury);
    	kur2.setPosition(41, kury2);
        spaceShips.setPosition(120, 130);
        if(keyKur == Canvas.FIRE){
            // Each kury value maps to one entry: start a round, help, high score, about, or exit.
            // Setting mozno to 0 here keeps the vid 2 block below from also picking a ship in the
            // same call right after a round starts.
            if(vid == 1 && mozno == 1 ){
                if(kury == 229){
                    vid = vid + 1;
                    game.gameInt();
                }
                if(kury == 247){
                    Main.main.display.setCurrent(ld.he);
                }
                if(kury == 265){
                    str = rms.readRecord();
                    vid = 3;
                }
                if(kury == 283){
                    Main.main.display.setCurrent(ld.ab);                
                }
                if(kury == 301)
                    Main.main.destroyApp(true);
                mozno = 0;
            }
            // The cursor position chooses Game's ship frame 0 to 4 before the Game canvas is
            // shown.
            if(vid == 2 && mozno == 1){
                if(kury2 == 95)
                    game.ship.setFrame(0);
                if(kury2 == 125)
                    game.ship.setFrame(1);
                if(kury2 == 155)
                    game.ship.setFrame(2);
                if(kury2 == 185)
                    game.ship.setFrame(3);
                if(kury2 == 215)
                    game.ship.setFrame(4);
                Main.main.display.setCurrent(game);
            }
            mozno = 0;
        }
    }
    public void keyPressed(int k){
        keyKur = getGameAction(k);
        key2 = k;
    };
    public void keyRepeated(int k){
        keyKur = getGameAction(k);
        key2 = k;
    };
    public void keyReleased(int k){
        key2 = keyKur = 0;
        mozno = 1;
    };
}
