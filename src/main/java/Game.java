/*
 * Runs the asteroid shooter on a full-screen canvas: a thread repaints nonstop, and each paint
 * first handles pause and end-of-round keys in Paused, then, unless paused, advances one step in
 * gameActions before drawing. A step moves the asteroids and the ship, lets Fire launch and move
 * pul, which checks its own hits, and then tests ship collisions. Key handlers keep the latest key
 * in key and ukey and rearm dostup, which limits pause and end-of-round actions to one per press.
 * Several methods use the shared field i as their loop index, and gameInt resets all state for a
 * new round.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class Game extends Canvas implements Runnable{

    int i,shipx,shipy,key,ukey,dostup;
    /**
     * frames[i] is 1 while asteroid i explodes, and bums[i] counts steps between its explosion
     * frames; frame and bum do the same for the ship.
     */
    int frame,bum,frames[] = new int[10],bums[] = new int[10];
    /**
     * dvig[i] is 1 while asteroid i falls and 0 while it is held in place during its explosion.
     */
    int dvig[] = new int[10];
    int asteroidBumx[] = new int[10],asteroidx[] = new int[10],asteroidBumy[] = new int[10],asteroidy[] = new int[10];
    Random rnd = new Random();
    Sprite asteroid[] = new Sprite[10],asteroidBum[] = new Sprite[10];
    Sprite HP[] = new Sprite[3];
    Image fonGame ,panel,YesNo,pausePanel,zaryad;
    int time,timer_on,heart,score,lose;
    Sprite ship,shipBum,stealth,pul;
    Font font,font1;
    LayerManager layer = new LayerManager();
    /**
     * zar is 1 when a new shot may start, procent is the percentage drawn under the zaryad image,
     * and vkl and zd run the cooldown after a hit.
     */
    int pulSpeed,zar,pulx,puly,speed,zd,vkl,procent;
    long start_timer;
    /**
     * LayerManager draws later-appended layers further back, so the ship explosion is on top, then
     * stealth, ship, hearts and pul, with each asteroid's explosion in front of that asteroid. The
     * sprites must already exist when this runs.
     */
    public void appendLayer(){
    	layer.append(this.shipBum);
    	layer.append(this.stealth);
    	layer.append(this.ship);
        for(i=0;i<3;i++){
            layer.append(this.HP[i]);
        }
        layer.append(this.pul);
        for(i = 0;i<10;i++){
            layer.append(this.asteroidBum[i]);
            layer.append(this.asteroid[i]);
        }
    	layer.setViewWindow(0, 0, getWidth(), getHeight());
    	System.gc();
    }
    
    /**
     * Places asteroid i above the screen with x in 0..249 and y in -750..-51 (nextInt(700) of 0
     * gives -750) and picks one of four frames at random.
     */
    public void randomAsteroid(int i){
        asteroidx[i] = rnd.nextInt(250);
        asteroidy[i] = -750+rnd.nextInt(700);
    	asteroid[i].setFrame(rnd.nextInt(4));
    	asteroid[i].setPosition(asteroidx[i], asteroidy[i]);
    }
    /**
     * Resets every round variable and sprite; it runs from the constructor, from Paused on restart
     * and from Menu when a round starts.
     */
    public void gameInt(){
        for(i=0;i<10;i++){
            randomAsteroid(i);
            frames[i] = 0;
            bums[i] = 0;
            asteroidBum[i].setFrame(0);
            asteroidBum[i].setVisible(false);
            asteroid[i].setVisible(true);
            dvig[i] = 1;
        }
        pul.setVisible(false);
        pulSpeed = 0;
        zar = 1;
        zd = 0;
        vkl = 0;
    	shipx = 75;
        shipy = 235;
        frame = 0;
        bum = 0;
        start_timer = 0;
        timer_on = 0;
        time = 5;
        heart = 3;
        score = 0;
        lose = 0;
        dostup = 1;
        pause = 0;
        pause1 = 0;
        speed = 0;
        procent = 100;
        shipBum.setVisible(false);
        shipBum.setFrame(0);
        ship.setVisible(true);
        ship.setPosition(shipx, shipy);
        stealth.setVisible(false);
        HP[0].setPosition(10, 290);
        HP[1].setPosition(40, 290);
        HP[2].setPosition(70, 290);
    }
    
    /**
     * Images load before appendLayer and gameInt run, because both work on the sprites created
     * here.
     */
    public Game(){
        setFullScreenMode(true);
        font=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        font1=Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        try {
            for (i = 0; i <3; i++) {
                HP[i] = new Sprite(Image.createImage("/res/heart.png"));
            }
            fonGame = Image.createImage("/res/fonGame.png");
            pausePanel = Image.createImage("/res/pausePanel.png");
            panel = Image.createImage("/res/panel.png");
            YesNo = Image.createImage("/res/YesNo.png");
            zaryad = Image.createImage("/res/zaryad.png");
            // The ship image is cut into 83 by 68 frames, and Menu sets one of them as the chosen
            // ship.
            ship = new Sprite(Image.createImage("/res/spaceShip.png"), 83,68);
            stealth = new Sprite(Image.createImage("/res/stealth.png"));
            pul = new Sprite(Image.createImage("/res/pul.png"));
            shipBum = new Sprite(Image.createImage("/res/shipBum.png"),50,50);
            for(i=0;i<10;i++){
                asteroid[i] = new Sprite(Image.createImage("/res/asteroid.png"),43,43 );
                asteroidBum[i] = new Sprite(Image.createImage("/res/shipBum.png"),50,50);
            }
           
        } catch (Exception e) {
        }
        appendLayer();
        gameInt();     
        new Thread(this).start();
    }
    /**
     * Each paint advances one game step, so with only a 1 ms sleep the game speed depends on how
     * often the device can paint.
     */
    public void run(){
        for(;;){
            repaint();
            try{
                Thread.sleep(1);
            }catch(Exception e){
            }
        }
    }
    /**
     * A shot starts on FIRE only when zar is 1 and the protection timer is off, then climbs 4
     * pixels per step; from shipy 235 it starts at 227 and passes -50 after 70 steps, which
     * recharges it.
     */
    public void Fire(){
        if(key == Canvas.FIRE && zar == 1 && timer_on != 1){
            zar = 0;
            pulx = shipx + 39;
            puly = shipy - 8;
            pulSpeed = 1;
            pul.setPosition(pulx, puly);
            pul.setVisible(true);
            procent = 0;
        }
        if(pulSpeed == 1){
            puly = puly - 4;
        }
        // This test stays true while pul rests above the screen, so zar and procent are set again
        // every step until the next shot; after a hit puly is left in place, and zar waits for the
        // cooldown instead.
        if (puly < -50) {
            zar = 1;
            pulSpeed = 0;
            pulx = -60;
            procent = 100;
        }
        collidesPulWithAsteroid();
        pul.setPosition(pulx, puly);
    }
    /**
     * Asteroids 0..4 fall 2+speed pixels per step and 5..9 fall 1+speed; each one that passes y
     * 320 respawns above the screen and scores 20, and then the ship moves 2 pixels in the held
     * direction.
     */
    public void gameActions(){
        for(i=5;i<10;i++){
            if(dvig[i] == 1){
                asteroidy[i] = asteroidy[i]+ 1 + speed;
            }
        }
        for(i=0;i<5;i++){
            if(dvig[i] == 1){
                asteroidy[i] = asteroidy[i]+ 2 + speed;
            }
        }
        for(i=0;i<10;i++){
            if(asteroidy[i] > 320){
                randomAsteroid(i);
                score = score + 20;
            }
            asteroid[i].setPosition(asteroidx[i], asteroidy[i]);
        }
        // Speed rises only when the score equals exactly 600 or 1300 after this step's respawns,
        // which is 30 and 65 passed asteroids when no two score in the same step.
        if(score == 600){
            speed = 1;
        }
        if(score == 1300){
            speed = 2;
        }
        if (key == Canvas.RIGHT) {
            shipx = shipx + 2;
        }
        if (key == Canvas.LEFT) {
            shipx = shipx - 2;
        }
        if (key == Canvas.DOWN) {
            shipy = shipy + 2;
        }
        if (key == Canvas.UP) {
            shipy = shipy - 2;
        }
        if (shipx < -8) {
            shipx = -8;
        }
        // Fire runs between the left and the right clamp, so for one step a shot can start from a
        // shipx of up to 167.
        Fire();
        if (shipx > 165) {
            shipx = 165;
        }
        if (shipy < 0) {
            shipy = 0;
        }
        // This keeps the ship's 68-pixel height above y 285, so 217 is 285 minus 68.
        if (shipy + 68 > 285) {
            shipy = 217;
        }
        stealth.setPosition(shipx + 8, shipy);
        ship.setPosition(shipx, shipy);
        collidesWithAsteroid();
    }
    int pause,pause1;
    /**
     * After a loss, -6 returns to the menu and -7 starts a new round, and both save the score
     * through RMS, which reads Menu.men.game.score, so in the restart case writeRecord must run
     * before gameInt zeroes it.
     */
    public void Paused(){
        if(lose == 1){
            if(ukey == -6 && dostup == 1){
                Menu.men.menuInt();
                dostup = 0;
                Menu.men.keyKur = 0;
                Main.main.display.setCurrent(Menu.men);
                Menu.men.rms.writeRecord();
            }
            if(ukey == -7 && dostup == 1){
                dostup = 0;
                Menu.men.rms.writeRecord();
                gameInt();
            }
        }
        // Key 0 toggles pause. Clearing dostup in the first branch keeps the second branch from
        // undoing it in the same call, and unpausing sets pause to lose, so a lost round stays
        // frozen.
        if(ukey == Canvas.KEY_NUM0){
            if(pause1 == 0 &&dostup == 1){
                dostup = 0;
                pause = 1;
                pause1 = 1;
            }
            if(pause1 == 1 && dostup == 1){
                dostup = 0;
                pause = lose;
                pause1 = 0;
            }
        }
    }
    /**
     * When pul hits asteroid i, the asteroid stops and hides and its explosion starts. The
     * explosion frame advances every third step, and when bums[i] reaches 2 on frame 3 the
     * asteroid respawns and the cooldown begins.
     */
    public void collidesPulWithAsteroid(){
        for(int i = 0;i <10;i++){
            // Sprite collisions count only when both sprites are visible, so hidden asteroids, and
            // pul hidden after a hit, are not matched again.
            if(pul.collidesWith(asteroid[i], true)){
                dvig[i] = 0;
                asteroid[i].setVisible(false);
                asteroidBum[i].setFrame(0);
                asteroidBum[i].setPosition(asteroidx[i] - 5, asteroidy[i] - 7);
                asteroidBum[i].setVisible(true);
                frames[i] = 1;
                zar = 0;
                pulx = -60;
                pulSpeed = 0;
            }
            if(frames[i] == 1){
                bums[i]++;
                // zar is held at 0 for the whole explosion so no new shot can start.
                zar = 0;
                pul.setVisible(false);
            }
            if(bums[i] > 2){
                bums[i] = 0;
                asteroidBum[i].nextFrame();
            }
            if (bums[i] == 2 && asteroidBum[i].getFrame() == 3) {
                asteroidBum[i].setVisible(false);
                vkl = 1;
                frames[i] = 0;
                bums[i] = 0;
                dvig[i] = 1;
                randomAsteroid(i);
                asteroid[i].setVisible(true);
            }
        }
        // The cooldown runs once per call: procent climbs by one per step from 0, and zd passes
        // 100 after 101 steps, when zar is restored and procent is set to 100.
        if(vkl == 1){
            zd++;
            procent++;
        }
        if(zd > 100){
            zd = 0;
            zar = 1;
            vkl = 0;
            procent = 100;
        }
    }
    /**
     * The explosion counters and the protection timer sit inside the asteroid loop, so bum
     * advances ten times per call, and each explosion frame lasts 26 counts, about 2.6 steps.
     */
    public void collidesWithAsteroid(){
        for(i = 0;i <10;i++){
            if(ship.collidesWith(asteroid[i], true)){
                ship.setVisible(false);
                shipBum.setFrame(0);
                shipBum.setPosition(shipx + 16, shipy + 13);
                shipBum.setVisible(true);
                frame = 1;
            }
            if(frame == 1){
                bum++;
            }
            if(bum > 25){
                bum = 0;
                shipBum.nextFrame();
            }
            // When the explosion ends with lives left, the ship respawns at 75,235 behind stealth
            // for the protection period; on the last life it stays exploded, and the round is lost
            // and paused.
            if (bum == 25 && shipBum.getFrame() == 3) {
                if(heart != 1){
                bum = 0;
                frame = 0;
                shipBum.setVisible(false);
                shipx = 75;
                shipy = 235;
                timer_on = 1;
                stealth.setPosition(shipx + 8, shipy);
                stealth.setVisible(true);
                }
                heart--;
                if(heart < 1){
                    pause = 1;
                    heart = 0;
                    lose = 1;
                    stealth.setPosition(-100, 0);
                    shipBum.setVisible(true);
                }
                // HP is indexed by the new heart count, so the first loss hides HP[2] and the last
                // hides HP[0].
                HP[heart].setPosition(-250, 0);
            }
            // time drops by one for each full second counted from start_timer, so protection lasts
            // about five seconds, during which the hidden ship cannot collide.
            if (timer_on == 1) {
                if(start_timer == 0)
        		start_timer = System.currentTimeMillis();
        	if (System.currentTimeMillis()-start_timer>=1000) {
                    start_timer=0;
        	    time--;
        	}
            }
            if(time < 1){
            time = 5;
            start_timer = 0;
            timer_on = 0;
            ship.setVisible(true);
            stealth.setVisible(false);
            }
        }
    }
    /**
     * Game logic runs inside paint, so each repaint is one step. The draw order puts background,
     * layers, score, loss panel, charge, protection text, pause panel and frame rate each over the
     * ones before.
     */
    public void paint(Graphics g) {
    	Paused();
        if(pause == 0){
            gameActions();
        }
        g.drawImage(fonGame, 0, 0, Graphics.TOP | Graphics.LEFT);
        layer.paint(g, 0, 0);
        g.setFont(font1);
        g.setColor(226, 202, 0);
        g.drawString("Очки:"+score, 105, 290, Graphics.TOP | Graphics.LEFT);
        if(lose == 1){
            g.drawImage(panel, 50, 130, Graphics.TOP | Graphics.LEFT);
            g.drawImage(YesNo, 0, 290, Graphics.TOP | Graphics.LEFT);
            g.setColor(0, 0, 0);
            g.drawString("Очки:"+score, 75, 155, Graphics.TOP | Graphics.LEFT);
        }
        g.setFont(font);
        g.setColor(226, 202, 0);
        g.drawImage(zaryad,0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawString(procent+"%",15,20,Graphics.TOP | Graphics.LEFT);
        if (timer_on == 1) { 
		    g.setColor(226, 202, 0);
            g.drawString("Защита"+time+"-сек.", 75, 0, Graphics.TOP | Graphics.LEFT);
        }
        if(pause1 == 1){
            g.drawImage(pausePanel, 85, 110, Graphics.TOP | Graphics.LEFT);
        }
        Fps.drawFps(g);
    }
    /**
     * Only the last key is kept: key holds its game action for movement and FIRE, and ukey holds
     * the raw code for Paused.
     */
    public void keyPressed(int k) {
        ukey = k;
        key = getGameAction(k);
    }
    public void keyRepeated(int k) {
        ukey = k;
        key = getGameAction(k);
    }
    /**
     * Releasing any key stops movement and rearms dostup for the next pause or end-of-round key.
     */
    public void  keyReleased(int k){
        ukey = key = 0;
        dostup = 1;
    }
}
