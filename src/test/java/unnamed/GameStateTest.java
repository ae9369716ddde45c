package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The betting rules PokerBot rests on: side pots, the uncalled bet and the raise cap. */
public class GameStateTest
{
	private static GameState table(int[] stacks)
	{
		GameState gs = new GameState();
		gs.reset();
		for (int i = 0; i < stacks.length; i++)
		{
			gs.addSlot(("P" + i).getBytes());
			gs.getSlot(i).setRemaining(stacks[i]);
		}
		gs.restart();
		return gs;
	}

	@Test
	public void allInsBuildSidePotsAndTheUncalledBetGoesBack()
	{
		GameState gs = table(new int[] { 100, 300, 250 });
		gs.current = 0;
		gs.draw(100);
		gs.current = 1;
		gs.draw(200);
		gs.current = 2;
		gs.addScore();
		assertEquals(650, gs.score);
		assertEquals("the bet nobody could call", 50, gs.removeRun());
		assertEquals(50, gs.getSlot(1).remaining);
		Tally[] pots = new Tally[gs.getRun().depth()];
		for (int i = 0; i < pots.length; i++)
		{
			pots[i] = new Tally();
		}
		gs.getRun().copyTo(pots);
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
			gs.draw(gs.getLimit());
		}
		gs.current = 3;
		assertEquals(3, gs.countA);
		assertEquals(0, gs.canPlayCurrent());
		gs.mode = 1;
		assertEquals("no limit has no cap", 1, gs.canPlayCurrent());
	}
}
