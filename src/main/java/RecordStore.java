import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Saved progress, a list of strings kept in the first record of a MIDP record store
 * (javax.microedition.rms, named in full since this class's name hides it).
 */
public final class RecordStore{
  public static final String progressRecord = "progress";

  /** A store never saved loads as TeamConfig.totalSlots slots of "0". */
  public static String[] load(String name){
    String[] slots = new String[TeamConfig.totalSlots];
    for(int i = 0; i < slots.length; ++i)
      slots[i] = "0";
    try{
      javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
      if(store.getNumRecords() > 0){
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        slots = new String[in.readShort()];
        for(int i = 0; i < slots.length; ++i)
          slots[i] = in.readUTF();
      }
      store.closeRecordStore();
    } catch(Exception e){
      throw new RuntimeException("Cannot load " + name + ": " + e);
    }
    return slots;
  }

  public static void save(String name, String[] slots){
    try{
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeShort(slots.length);
      for(int i = 0; i < slots.length; ++i)
        out.writeUTF(slots[i]);
      byte[] data = bytes.toByteArray();
      javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
      if(store.getNumRecords() > 0)
        store.setRecord(1, data, 0, data.length);
      else
        store.addRecord(data, 0, data.length);
      store.closeRecordStore();
    } catch(Exception e){
      throw new RuntimeException("Cannot save " + name + ": " + e);
    }
  }
}
