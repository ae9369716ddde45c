package unnamed;

public final class Telemetry {
    public Card header = new Card();

    public int offset;

    public int length;

    public int flags;

    public int crc;

    public RequestStack payload = new RequestStack();

    public byte[] scratch = new byte[16];

    public byte kind;

    public byte version;

    public byte status;

    public byte priority;

    public ConnectionState2 profile = new ConnectionState2();
}
