/*
 * Unit tests that drive GameState, Deck, BettingStrategy and the static Engine.random directly,
 * without the emulator. Each table test builds a hand with chosen stacks through table() and then
 * picks the acting seat itself by assigning current before each action. The bot test swaps the
 * shared generator for a scripted one and restores it in a finally block, so later tests get
 * ordinary random draws again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Test;

/** The betting rules PokerBot rests on: side pots, the uncalled bet and the raise cap. */
public class GameStateTest
{
	/**
	 * Seats are named P0, P1 and so on, one per stack. reset() comes before the seats are added,
	 * and startHand() only after every stack is set, so the hand starts from exactly these chips.
	 */
	private static GameState table(int[] stacks)
	{
		GameState gs = new GameState();
		gs.reset();
		for (int i = 0; i < stacks.length; i++)
		{
			gs.addSeat(("P" + i).getBytes());
			gs.getSeat(i).setChips(stacks[i]);
		}
		gs.startHand();
		return gs;
	}

	@Test
	public void allInsBuildSidePotsAndTheUncalledBetGoesBack()
	{
		// The asserted numbers trace as follows: seat 0 puts in all 100, seat 1 raises 200 over it
		// for its whole 300, and seat 2 calls with all 250, so the pot is 100 + 300 + 250 = 650.
		GameState gs = table(new int[] { 100, 300, 250 });
		gs.current = 0;
		gs.betOrRaise(100);
		gs.current = 1;
		gs.betOrRaise(200);
		gs.current = 2;
		gs.callCurrent();
		assertEquals(650, gs.pot);
		// Seat 1's 300 is only matched up to 250, so 50 goes back to it, leaving it with 50 chips.
		assertEquals("the bet nobody could call", 50, gs.returnUncalledBet());
		assertEquals(50, gs.getSeat(1).chips);
		Pot[] pots = new Pot[gs.getPots().depth()];
		for (int i = 0; i < pots.length; i++)
		{
			pots[i] = new Pot();
		}
		gs.getPots().copyTo(pots);
		// Main pot: 100 from each of the three seats = 300. Side pot: the further 150 from seats 1
		// and 2 = 300.
		assertEquals(2, pots.length);
		assertEquals("main pot", 300, pots[0].total);
		assertEquals("side pot", 300, pots[1].total);
	}

	@Test
	public void limitModeCapsRaisesAtThree()
	{
		GameState gs = table(new int[] { 1000, 1000, 1000, 1000 });
		for (int i = 0; i < 3; i++)
		{
			gs.current = i;
			gs.betOrRaise(gs.getBetSize());
		}
		gs.current = 3;
		assertEquals(3, gs.raiseCount);
		assertEquals(0, gs.canCurrentRaise());
		gs.noLimit = 1;
		assertEquals("no limit has no cap", 1, gs.canCurrentRaise());
	}

	@Test
	public void theDeckDealsEveryCardOnce()
	{
		Deck deck = new Deck();
		deck.reset();
		deck.shuffle();
		boolean[] seen = new boolean[52];
		for (int i = 0; i < 52; i++)
		{
			// A repeated value trips the assertion, so 52 draws from 0..51 with no repeat cover
			// every value exactly once.
			int v = deck.draw().value;
			assertEquals("card " + v + " dealt twice", false, seen[v]);
			seen[v] = true;
		}
	}

	@Test
	public void aCautiousBotWithAGoodDrawButNoLeadCalls()
	{
		GameState gs = table(new int[] { 1000, 1000 });
		gs.street = 3;
		gs.current = 0;
		gs.getCurrentSeat().style = 4;
		// Draws: unused, no all-in, odds decision, its first choice, raise size, a high draw.
		final int[] draws = { 0, 0, 0, 0, 0, 9 };
		// Only nextInt() is overridden, so each call hands out the scripted draws in order.
		Engine.random = new Random()
		{
			int n;

			public int nextInt()
			{
				return draws[n++];
			}
		};
		try
		{
			BettingStrategy strategy = new BettingStrategy();
			strategy.configure(gs, new Card(), new Card(), 0);
			BetDecision action = new BetDecision();
			strategy.decide(action);
			assertEquals("a call", 1, action.getActionCode());
		}
		finally
		{
			Engine.random = new Random();
		}
	}
}
