package unnamed;

public final class HumanInput
  implements Palette
{
  public int turnIndex;
  public Card from;
  public Card to;
  public Table board;
  public int mode;
  public int value;
  
  /**
   * Only stores references. Nothing is evaluated until apply.
   */
  public final void setup(Table paramGameState, Card paramCard1, Card paramCard2, int paramInt)
  {
    from = paramCard1;
    to = paramCard2;
    turnIndex = paramInt;
    board = paramGameState;
  }
  
  public final void apply(BetDecision paramConnectionState)
  {
    // The slot score is read before rendering and evaluation.
    int i = board.getSlotScore(turnIndex);
    
    CardStack localRequestStack = new CardStack();
    board.render(localRequestStack);
    
    int j = HandEvaluator.evaluate(from, to, localRequestStack);
    
    board.updateTimeout(j);
    // A current slot with no chips left (all in) only marks the connection done, and mode is ignored.
    if (board.getSlot(board.current).isEmpty() == 1)
    {
      paramConnectionState.markDone();
      return;
    }
    switch (mode)
    {
    case 0: 
      paramConnectionState.reset(i);
      break;
    case 1: 
      paramConnectionState.setZero(i);
      break;
    case 2: 
      // In mode 2 the stored value is used only when the board mode is 1. Otherwise the board
      // limit is used.
      if (board.mode == 1) {
        paramConnectionState.setRange(value, i);
      } else {
        paramConnectionState.setRange(board.getLimit(), i);
      }
      break;
    default: 
      paramConnectionState.setCount(i);
    }
  }
}
