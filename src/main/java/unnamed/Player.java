/*
 * Holds one player's controller, chosen by kind, and forwards cards, decisions and the human's
 * choice and raise amount to it.
 */
package unnamed;

/**
 * Kind 1 uses input and kind 2 uses strategy. Any other kind, including the default 0, ignores every
 * call.
 */
public final class Player
  implements Palette
{
  public byte kind;
  public HumanInput input;
  public BettingStrategy strategy;
  
  /**
   * Leaves kind 0 and creates no controller.
   */
  public Player()
  {
    input = null;
    strategy = null;
  }
  
  public Player(byte kind)
  {
    this.kind = kind;
    input = null;
    strategy = null;
    
    // Must follow the kind assignment, since createController switches on it.
    createController();
  }
  
  public final void receiveCards(GameState table, Card holeCard1, Card holeCard2, int seat)
  {
    switch (kind)
    {
    case 1: 
      input.configure(table, holeCard1, holeCard2, seat);
      break;
    case 2: 
      strategy.configure(table, holeCard1, holeCard2, seat);
    }
  }
  
  public final void decide(BetDecision decision)
  {
    switch (kind)
    {
    case 1: 
      input.decide(decision);
      break;
    case 2: 
      strategy.decide(decision);
    }
  }
  
  /**
   * Only the strategy gets its own reset before its reference is dropped; kind is left unchanged.
   */
  public final void reset()
  {
    switch (kind)
    {
    case 1: 
      input = null;
      break;
    case 2: 
      strategy.reset();
      strategy = null;
    }
  }
  
  /**
   * The choice and raise amount are ignored unless kind is 1.
   */
  public final void setChoice(int choice)
  {
    switch (kind)
    {
    case 1: 
      input.choice = choice;
    }
  }
  
  public final void setRaiseAmount(int amount)
  {
    switch (kind)
    {
    case 1: 
      input.raiseAmount = amount;
    }
  }
  
  /**
   * Clears both references first, so at most one controller exists after a call.
   */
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
