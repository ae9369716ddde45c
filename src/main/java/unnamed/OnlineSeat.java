package unnamed;

public final class OnlineSeat {
    public Card header = new Card();

    public int chips;

    public int actorId;

    public int bet;

    public int raise;

    public CardStack hand = new CardStack();

    public byte[] name = new byte[16];

    public byte active;

    public byte occupied;

    public byte acted;

    public byte queued;

    public Avatar profile = new Avatar();
}
