/*
 * Counts calls to getFPS and publishes the count once a second as the frame rate, which drawFps
 * prints at x 180.
 */
import javax.microedition.lcdui.Graphics;

public class Fps
{
    public static long FPS = 0;
    public static long FPS_Count = 0;
    public static long FPS_Start = 0;

    public static String getFPS()
    {
        FPS_Count++;

        // FPS_Start begins at 0, so the very first call already passes this check and shows FPS:1.
        if (System.currentTimeMillis() - FPS_Start >= 1000)
        {
            FPS       = FPS_Count;
            FPS_Count = 0;
            FPS_Start = System.currentTimeMillis();
        }

        return "FPS:"+Long.toString(FPS);
    }

    public static void drawFps(Graphics g)
    {    
        g.setColor(226,202,0);
        g.drawString(getFPS(), 180, 0, Graphics.TOP | Graphics.LEFT);
    }
}
