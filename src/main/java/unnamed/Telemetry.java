package unnamed;

public final class Telemetry {
    public Card header = new Card();

    public int chips;

    public int actorId;

    public int bet;

    public int raise;

    public RequestStack hand = new RequestStack();

    public byte[] name = new byte[16];

    public byte active;

    public byte occupied;

    public byte acted;

    public byte queued;

    public ConnectionState2 profile = new ConnectionState2();
}
