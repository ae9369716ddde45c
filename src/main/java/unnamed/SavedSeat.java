package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Bundles the connection state and session cache so they are saved and restored together.
 */
public final class SavedSeat
{

    public Avatar avatar;
    public ChunkBuffer seat;

    public SavedSeat()
    {
        avatar = new Avatar();
        seat = new ChunkBuffer();
    }

   public final void write(DataOutputStream dataoutput)
    {
        try
        {
            // read() must use the same order: connection state, then cache.
            avatar.write(dataoutput);
            seat.save(dataoutput);
        }
        catch(Exception e) { return; }
    }

   public final void read(DataInputStream datainput) throws IOException {
        avatar.read(datainput);
        seat.load(datainput);
    }

}
