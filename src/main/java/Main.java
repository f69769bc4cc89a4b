/*
 * Starts the MIDlet by storing itself in Main.main for the other screens and showing the logo
 * canvas; the null check keeps a resumed start from rebuilding everything.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet{
    Display display;
    public static Main main;
    logo Logo;
    public Main() {
    }
    public void startApp() {
        if(display == null){
            main = this;
            display = Display.getDisplay(this);
            Logo = new logo();
            display.setCurrent(Logo);
        }
    }
    public void pauseApp() {
    }
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
