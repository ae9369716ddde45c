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

    /**
     * Writes the seven entries and then the header. Write errors are swallowed.
     */
    public final void save(DataOutputStream stream) {
        try {
            for (int i = 0; i < 7; i++)
                seats[i].write(stream);

            header.write(stream);
        }
        catch (Exception exception) {
        }
    }

    /**
     * Must read in the same order as save(). An error stops the reading and reaches the caller.
     */
    public final void load(DataInputStream stream) throws IOException {
        for (int i = 0; i < 7; i++)
            seats[i].read(stream);

        header.read(stream);
    }
    
}
