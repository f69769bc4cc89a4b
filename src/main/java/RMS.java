/*
 * Keeps one high score as a four-byte int in record 1 of the record store named rms; writeRecord
 * stores Menu.men.game.score, and readRecord returns the saved value as text.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RMS{
    RecordStore record = null;
    String rmses="rms";
    public void writeRecord(){
        try{
            record = RecordStore.openRecordStore(rmses,true);
        }catch(RecordStoreException e){
        }
        try{
            ByteArrayOutputStream os = new ByteArrayOutputStream ();
            DataOutputStream dos = new DataOutputStream(os); 
            dos.writeInt(Menu.men.game.score);
            byte[] data = os.toByteArray();
            // The first save adds record 1, and later saves overwrite it only when the new score
            // is higher.
            if(record.getNumRecords() == 0)
                record.addRecord(data, 0, data.length);
            else if(Menu.men.game.score > new DataInputStream(new ByteArrayInputStream(record.getRecord(1))).readInt())
                record.setRecord(1, data, 0, data.length);
            dos.close();
            record.closeRecordStore();
        }catch(Exception e){
        }
    }
    int myRecord;
    public String readRecord(){
        try{
            record = RecordStore.openRecordStore(rmses,false);
        }catch(RecordStoreException e){
        }
        try{   
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record.getRecord(1)));
            // If opening or reading fails before this line, the result is the value left from an
            // earlier read, or 0 before any read.
            myRecord = 0;
            myRecord = in.readInt();
            in.close();
            record.closeRecordStore();
        }catch(Exception e){
        }
        return Integer.toString(myRecord);
    }
}
