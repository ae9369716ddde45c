package unnamed;

/**
 * Queue of up to ten bets that arrived while another was pending: amount, seat and raise.
 */
public final class ActionQueue
{
  public int[] actions = new int[10];
  public int[] seats = new int[10];
  public int[] amounts = new int[10];
}
