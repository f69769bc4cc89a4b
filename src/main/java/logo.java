/*
 * Shows two splash images for 1500 ms each, then switches the display to the Menu that its
 * constructor already built, together with that menu's Game.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class logo extends Canvas implements Runnable{
    Image img1,img2;
    int showImage;
    Menu menu;
    public static logo lg=null;
    public logo(){
        lg = this;
        menu = new Menu();
        setFullScreenMode(true);
        try {
        img1 = Image.createImage("/res/autor.png");
        img2 = Image.createImage("/res/logo.jpg");
        } catch (Exception e) {
        }
        showImage = 1;
        new Thread(this).start();
    }
    public void run(){
        // showImage 1 and 2 paint img1 and img2, at 3 the menu is shown, and the loop ends when
        // showImage reaches 4 after one last pause.
        while(showImage < 4){
            if(showImage == 3){
                Main.main.display.setCurrent(menu);
            }
            repaint();
            try{
                Thread.sleep(1500);
            }catch(Exception e){
            }
            showImage++;
        }
    }
    public void paint(Graphics g){
        if(showImage == 1){
            g.drawImage(img1, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if(showImage == 2){
            g.drawImage(img2, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
