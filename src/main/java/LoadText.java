/*
 * Builds two read-only text screens from bundled text files, each with a back command that
 * commandAction answers by showing the menu again.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class LoadText implements CommandListener{
    String about,help;
    Form ab,he;
    Command cmd1,cmd2;
    public void commandAction(Command c,Displayable d){
        if(c == cmd1|| c == cmd2){
            Main.main.display.setCurrent(Menu.men);
        }
    }
    /**
     * Turns each byte into one char; if an error occurs, it logs the error and returns the text
     * read so far.
     */
    public String getText(String file) {
        DataInputStream inputStream = new DataInputStream(getClass().getResourceAsStream(file));
        StringBuffer buffer = new StringBuffer();
        int i;
        try {
            while ((i = inputStream.read()) != -1) {
                // map windows-1251 Cyrillic bytes to Unicode
                if (i >= 192 && i <= 255){
                    // For example byte 192 becomes char 1040, while bytes below 192 pass through
                    // unchanged.
                    i += 848;
                }
                buffer.append((char) i);
            }
            inputStream.close();
        } catch (Exception err) {
            System.err.println("ERROR in getText() " + err);
        }
        return buffer.toString();
    }
    public LoadText(){
        try{
            about = getText("/txt/about.txt");
            help = getText("/txt/help.txt");
            // Each form gets its own back command, cmd2 on ab and cmd1 on he, and both forms
            // report to this listener.
            cmd1 = new Command("Назад",Command.OK ,1);
            cmd2 = new Command("Назад",Command.OK ,1);
            ab = new Form("Об авторе");
            he = new Form("Помощь");
            ab.append(about);
            he.append(help);
            ab.addCommand(cmd2);
            he.addCommand(cmd1);
            ab.setCommandListener(this);
            he.setCommandListener(this);
        }
        catch(Exception e){
        }
    }
}
