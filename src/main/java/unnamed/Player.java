package unnamed;

/**
 * Kind 1 uses turn and kind 2 uses anim. Any other kind, including the default 0, ignores every
 * call.
 */
public final class Player
  implements Palette
{
  public byte kind;
  public HumanInput input;
  public BettingStrategy strategy;
  
  public Player()
  {
    input = null;
    strategy = null;
  }
  
  public Player(byte paramByte)
  {
    kind = paramByte;
    input = null;
    strategy = null;
    
    createController();
  }
  
  public final void receiveCards(GameState paramGameState, Card paramCard1, Card paramCard2, int paramInt)
  {
    switch (kind)
    {
    case 1: 
      input.configure(paramGameState, paramCard1, paramCard2, paramInt);
      break;
    case 2: 
      strategy.configure(paramGameState, paramCard1, paramCard2, paramInt);
    }
  }
  
  public final void decide(BetDecision paramConnectionState)
  {
    switch (kind)
    {
    case 1: 
      input.decide(paramConnectionState);
      break;
    case 2: 
      strategy.decide(paramConnectionState);
    }
  }
  
  public final void reset()
  {
    switch (kind)
    {
    case 1: 
      input = null;
      break;
    case 2: 
      // The strategy is reset before the reference is dropped.
      strategy.reset();
      strategy = null;
    }
  }
  
  /**
   * Mode and value are ignored unless kind is 1.
   */
  public final void setChoice(int paramInt)
  {
    switch (kind)
    {
    case 1: 
      input.choice = paramInt;
    }
  }
  
  public final void setRaiseAmount(int paramInt)
  {
    switch (kind)
    {
    case 1: 
      input.raiseAmount = paramInt;
    }
  }
  
  private void createController()
  {
    input = null;
    strategy = null;
    
    switch (kind)
    {
    case 1: 
      input = new HumanInput();
      break;
    case 2: 
      strategy = new BettingStrategy();
    }
  }
}
