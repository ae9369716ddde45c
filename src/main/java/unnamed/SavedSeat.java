package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Bundles the connection state and session cache so they are saved and restored together.
 */
public final class SavedSeat
{

    public Avatar connectionState;
    public ChunkBuffer sessionCache;

    public SavedSeat()
    {
        connectionState = new Avatar();
        sessionCache = new ChunkBuffer();
    }

   public final void write(DataOutputStream dataoutput)
    {
        try
        {
            // read() must use the same order: connection state, then cache.
            connectionState.write(dataoutput);
            sessionCache.save(dataoutput);
        }
        catch(Exception e) { return; }
    }

   public final void read(DataInputStream datainput) throws IOException {
        connectionState.read(datainput);
        sessionCache.load(datainput);
    }

}
