package unnamed;

public final class Telemetry {
    public Card header = new Card();

    public int offset;

    public int length;

    public int flags;

    public int crc;

    public ActionRecord payload = new ActionRecord();

    public byte[] scratch = new byte[10];

    public byte kind;

    public byte version;

    public byte status;

    public byte priority;
}
