package unnamed;

public final class HumanInput
  implements Palette
{
  public int seat;
  public Card holeCard1;
  public Card holeCard2;
  public GameState table;
  public int choice;
  public int raiseAmount;
  
  /**
   * Only stores references. Nothing is evaluated until apply.
   */
  public final void configure(GameState paramGameState, Card paramCard1, Card paramCard2, int paramInt)
  {
    holeCard1 = paramCard1;
    holeCard2 = paramCard2;
    seat = paramInt;
    table = paramGameState;
  }
  
  public final void decide(BetDecision paramConnectionState)
  {
    // The slot score is read before rendering and evaluation.
    int i = table.getToCall(seat);
    
    CardStack localRequestStack = new CardStack();
    table.collectBoard(localRequestStack);
    
    int j = HandEvaluator.evaluate(holeCard1, holeCard2, localRequestStack);
    
    table.noteHandScore(j);
    // A current slot with no chips left (all in) only marks the connection done, and mode is ignored.
    if (table.getSeat(table.current).isAllIn() == 1)
    {
      paramConnectionState.setPass();
      return;
    }
    switch (choice)
    {
    case 0: 
      paramConnectionState.setFold(i);
      break;
    case 1: 
      paramConnectionState.setCheckOrCall(i);
      break;
    case 2: 
      // In mode 2 the stored value is used only when the board mode is 1. Otherwise the board
      // limit is used.
      if (table.noLimit == 1) {
        paramConnectionState.setBetOrRaise(raiseAmount, i);
      } else {
        paramConnectionState.setBetOrRaise(table.getBetSize(), i);
      }
      break;
    default: 
      paramConnectionState.setFoldOrCheck(i);
    }
  }
}
