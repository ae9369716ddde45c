package unnamed;

/**
 * Queue of up to ten bets that arrived while another was pending: amount, seat and raise.
 */
public final class ActionQueue
{
  public int[] bets = new int[10];
  public int[] seats = new int[10];
  public int[] raises = new int[10];
}
