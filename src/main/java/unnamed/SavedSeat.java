package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Bundles a seat's avatar and seat state so they are saved and restored together.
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

   public final void write(DataOutputStream out)
    {
        try
        {
            // read() must use the same order: avatar, then seat.
            avatar.write(out);
            seat.save(out);
        }
        catch(Exception e) { return; }
    }

   public final void read(DataInputStream in) throws IOException {
        avatar.read(in);
        seat.load(in);
    }

}
