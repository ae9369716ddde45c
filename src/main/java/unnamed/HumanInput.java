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
   * Only stores references. Nothing is evaluated until decide.
   */
  public final void configure(GameState table, Card holeCard1, Card holeCard2, int seat)
  {
    this.holeCard1 = holeCard1;
    this.holeCard2 = holeCard2;
    this.seat = seat;
    this.table = table;
  }
  
  public final void decide(BetDecision decision)
  {
    // The amount to call is read before the board is collected and evaluated.
    int toCall = table.getToCall(seat);
    
    CardStack board = new CardStack();
    table.collectBoard(board);
    
    int handScore = HandEvaluator.evaluate(holeCard1, holeCard2, board);
    
    table.noteHandScore(handScore);
    // A current seat with no chips left (all in) only marks the decision as a pass, and choice is ignored.
    if (table.getSeat(table.current).isAllIn() == 1)
    {
      decision.setPass();
      return;
    }
    switch (choice)
    {
    case 0: 
      decision.setFold(toCall);
      break;
    case 1: 
      decision.setCheckOrCall(toCall);
      break;
    case 2: 
      // For choice 2 the stored raiseAmount is used only in no limit (noLimit 1). Otherwise the
      // table's bet size is used.
      if (table.noLimit == 1) {
        decision.setBetOrRaise(raiseAmount, toCall);
      } else {
        decision.setBetOrRaise(table.getBetSize(), toCall);
      }
      break;
    default: 
      decision.setFoldOrCheck(toCall);
    }
  }
}
