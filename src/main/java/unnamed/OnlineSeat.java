/*
 * Holds one seat at the online table: chips, last action and amount, hole cards, a 16-byte name
 * and byte flags.
 */
package unnamed;

public final class OnlineSeat {
    public Card header = new Card();

    public int chips;

    public int actorNr;

    public int action;

    public int amount;

    public CardStack holeCards = new CardStack();

    public byte[] name = new byte[16];

    public byte profileReceived;

    /**
     * At 0, the canvas plays this seat's turn as action 0 without waiting for a bet.
     */
    public byte occupied;

    public byte acted;

    public byte leaving;

    public Avatar avatar = new Avatar();
}
