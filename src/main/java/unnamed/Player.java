package unnamed;

/**
 * Kind 1 uses turn and kind 2 uses anim. Any other kind, including the default 0, ignores every
 * call.
 */
public final class Player
  implements Palette
{
  public byte kind;
  public HumanInput turn;
  public BettingStrategy anim;
  
  public Player()
  {
    turn = null;
    anim = null;
  }
  
  public Player(byte paramByte)
  {
    kind = paramByte;
    turn = null;
    anim = null;
    
    initKind();
  }
  
  public final void start(Table paramGameState, Card paramCard1, Card paramCard2, int paramInt)
  {
    switch (kind)
    {
    case 1: 
      turn.setup(paramGameState, paramCard1, paramCard2, paramInt);
      break;
    case 2: 
      anim.configure(paramGameState, paramCard1, paramCard2, paramInt);
    }
  }
  
  public final void paint(BetDecision paramConnectionState)
  {
    switch (kind)
    {
    case 1: 
      turn.apply(paramConnectionState);
      break;
    case 2: 
      anim.decide(paramConnectionState);
    }
  }
  
  public final void reset()
  {
    switch (kind)
    {
    case 1: 
      turn = null;
      break;
    case 2: 
      // The strategy is reset before the reference is dropped.
      anim.reset();
      anim = null;
    }
  }
  
  /**
   * Mode and value are ignored unless kind is 1.
   */
  public final void setMode(int paramInt)
  {
    switch (kind)
    {
    case 1: 
      turn.mode = paramInt;
    }
  }
  
  public final void setValue(int paramInt)
  {
    switch (kind)
    {
    case 1: 
      turn.value = paramInt;
    }
  }
  
  private void initKind()
  {
    turn = null;
    anim = null;
    
    switch (kind)
    {
    case 1: 
      turn = new HumanInput();
      break;
    case 2: 
      anim = new BettingStrategy();
    }
  }
}
