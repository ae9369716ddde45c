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
  public static byte load(SaveRecord paramGameState2)
  {
    try
    {
      Object localObject1 = null;
      Object localObject2 = null;
      
      store = RecordStore.openRecordStore("RRS", false);
      
      byte[] arrayOfByte;
      if ((store != null) && (store.getNumRecords() > 0) && ((arrayOfByte = store.getRecord(1)) != null))
      {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
        DataInputStream localDataInputStream = new DataInputStream(localByteArrayInputStream);
        
        // The record is already copied into a byte array, so the store can close before parsing.
        store.closeRecordStore();
        
        paramGameState2.read(localDataInputStream);
      }
      else
      {
        store.closeRecordStore();
      }
    }
    catch (Exception localException)
    {
      return 0;
    }
    return 1;
  }
  
  public static byte save(SaveRecord paramGameState2)
  {
    try
    {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      paramGameState2.write(new DataOutputStream(localByteArrayOutputStream));
      
      byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
      
      store = RecordStore.openRecordStore("RRS", true);
      try
      {
        // The first save adds the record, which becomes id 1 in a new store. Later saves
        // overwrite id 1.
        if (store.getNumRecords() == 0) {
          store.addRecord(arrayOfByte, 0, arrayOfByte.length);
        } else {
          store.setRecord(1, arrayOfByte, 0, arrayOfByte.length);
        }
      }
      finally
      {
        store.closeRecordStore();
      }
    }
    catch (Exception localException)
    {
      return 0;
    }
    return 1;
  }
}
