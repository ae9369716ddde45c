/*
 * Keeps one SaveRecord as record 1 of the record store named RRS, serialised through the record's
 * own read and write methods over data streams. Both methods return 1 on success and 0 when any
 * step throws.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveStore
  implements Palette
{
  public static RecordStore store;
  
  /**
   * Returns 0 when the store is missing or its record cannot be read in full, 1 otherwise. A
   * missing store throws on open and leaves the state unchanged.
   */
  public static byte load(SaveRecord record)
  {
    try
    {
      store = RecordStore.openRecordStore("RRS", false);
      
      byte[] bytes;
      if ((store != null) && (store.getNumRecords() > 0) && ((bytes = store.getRecord(1)) != null))
      {
        ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes);
        DataInputStream in = new DataInputStream(bytesIn);
        
        // Closing before reading works because getRecord hands back its own byte array.
        store.closeRecordStore();
        
        record.read(in);
      }
      else
      {
        store.closeRecordStore();
      }
    }
    catch (Exception e)
    {
      return 0;
    }
    return 1;
  }
  
  public static byte save(SaveRecord record)
  {
    try
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // Serialising first means a write failure returns 0 before the store is opened.
      record.write(new DataOutputStream(out));
      
      byte[] bytes = out.toByteArray();
      
      store = RecordStore.openRecordStore("RRS", true);
      try
      {
        // In a new store the first added record gets id 1, which later saves overwrite.
        if (store.getNumRecords() == 0) {
          store.addRecord(bytes, 0, bytes.length);
        } else {
          store.setRecord(1, bytes, 0, bytes.length);
        }
      }
      finally
      {
        // Runs even if the write throws, and that exception still turns into a 0 result.
        store.closeRecordStore();
      }
    }
    catch (Exception e)
    {
      return 0;
    }
    return 1;
  }
}
