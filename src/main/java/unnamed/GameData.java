package unnamed;

/**
 * Field holder. cells starts with seven Telemetry objects and units with five Card objects.
 */
public final class GameData
{
  public Telemetry[] cells = { new Telemetry(), new Telemetry(), new Telemetry(), new Telemetry(), new Telemetry(), new Telemetry(), new Telemetry() };
  
  {
    new Telemetry();
  }
  
  public int score;
  public int width;
  public int height;
  public byte phase;
  public int moveCount;
  public int turnCount;
  public Card[] units = { new Card(), new Card(), new Card(), new Card(), new Card() };
  
  public int selected;
  public Player2 player = new Player2();
  public int tick;
  public Stacks menu = new Stacks();
  public byte level;
  public Grid elapsed = new Grid();
  
  public byte lives;
  public byte flags;
}
