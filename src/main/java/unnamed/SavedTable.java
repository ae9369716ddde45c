/*
 * Writes seven saved seats followed by a header to a data stream, and reads them back in the same
 * order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SavedTable {

    public SavedSeat seats[];
    public Progress header;

    public SavedTable() {
        seats = new SavedSeat[]{
            new SavedSeat(), new SavedSeat(), new SavedSeat(), new SavedSeat(), new SavedSeat(),new SavedSeat(),
            new SavedSeat()
        };
        header = new Progress();
    }

    public final void save(DataOutputStream out) {
        // Any exception is swallowed, so a failed write returns normally and can leave a partial
        // record in the stream.
        try {
            for (int i = 0; i < 7; i++)
                seats[i].write(out);

            header.write(out);
        }
        catch (Exception exception) {
        }
    }

    /**
     * Must read in the same order as save(). An error stops the reading and reaches the caller.
     */
    public final void load(DataInputStream in) throws IOException {
        for (int i = 0; i < 7; i++)
            seats[i].read(in);

        header.read(in);
    }
    
}
