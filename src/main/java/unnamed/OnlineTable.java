/*
 * Holds one online table's state, which the canvas reads to seat the game: own seat, button,
 * stakes, limit mode, queued actions, invitations and notices.
 */
package unnamed;

/**
 * Field holder. seats starts with seven OnlineSeat objects and communityCards with five Card objects.
 */
public final class OnlineTable
{
  public OnlineSeat[] seats = { new OnlineSeat(), new OnlineSeat(), new OnlineSeat(), new OnlineSeat(), new OnlineSeat(), new OnlineSeat(), new OnlineSeat() };
  
  public int ownSeat;
  public int ownActorNr;
  public int buttonSeat;
  /**
   * At 1 the canvas's table plays limit; any other value plays no limit.
   */
  public byte fixedLimit;
  /**
   * The canvas sets the big blind and bet size to two and four times this.
   */
  public int smallBlind;
  public int joinState;
  public Card[] communityCards = { new Card(), new Card(), new Card(), new Card(), new Card() };
  
  public int selected;
  public ActionQueue actionQueue = new ActionQueue();
  public int queuedActionCount;
  public Invitations invitations = new Invitations();
  public byte level;
  public Notices notices = new Notices();
  
  public byte lives;
  public byte flags;
}
