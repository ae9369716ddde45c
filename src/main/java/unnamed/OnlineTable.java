package unnamed;

/**
 * Field holder. cells starts with seven OnlineSeat objects and units with five Card objects.
 */
public final class OnlineTable
{
  public OnlineSeat[] cells = { new OnlineSeat(), new OnlineSeat(), new OnlineSeat(), new OnlineSeat(), new OnlineSeat(), new OnlineSeat(), new OnlineSeat() };
  
  {
    new OnlineSeat();
  }
  
  public int score;
  public int width;
  public int height;
  public byte phase;
  public int moveCount;
  public int turnCount;
  public Card[] units = { new Card(), new Card(), new Card(), new Card(), new Card() };
  
  public int selected;
  public ActionQueue player = new ActionQueue();
  public int tick;
  public Invitations menu = new Invitations();
  public byte level;
  public Notices elapsed = new Notices();
  
  public byte lives;
  public byte flags;
}
