package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HandEvaluatorTest
{
	// "As Td 2c": rank 2..A = 0..12, suit c d h s = 0..3, card value = suit * 13 + rank.
	private static CardStack hand(String cards)
	{
		CardStack s = new CardStack();
		String[] parts = cards.split(" ");
		for (int i = 0; i < parts.length; i++)
			s.push("cdhs".indexOf(parts[i].charAt(1)) * 13 + "23456789TJQKA".indexOf(parts[i].charAt(0)));
		return s;
	}

	private static void better(String a, String b)
	{
		assertEquals(a + " vs " + b, 1, HandEvaluator.compare(hand(a), hand(b)));
		assertEquals(b + " vs " + a, -1, HandEvaluator.compare(hand(b), hand(a)));
	}

	@Test
	public void categoriesAreOrdered()
	{
		String[] ladder = {
			"Ah Kd 9c 7s 5h 3d 2c",  // high card
			"2h 2d 9c 7s 5h 3d Kc",  // pair
			"2h 2d 3c 3s 5h 7d Kc",  // two pair
			"2h 2d 2c 7s 5h 9d Kc",  // three of a kind
			"Ah 2d 3c 4s 5h 9d Kc",  // straight, ace low
			"2h 7h 9h Jh Kh 3d 4c",  // flush
			"2h 2d 2c 3s 3h 9d Kc",  // full house
			"2h 2d 2c 2s 5h 9d Kc",  // four of a kind
			"Ah 2h 3h 4h 5h 9d Kc",  // straight flush, ace low
		};
		String[] names = { "HIGH CARD", "A PAIR", "TWO PAIR", "THREE OF A KIND", "A STRAIGHT", "A FLUSH",
			"A FULL HOUSE", "FOUR OF A KIND", "A STRAIGHT FLUSH" };
		HandEvaluator eval = new HandEvaluator();
		for (int i = 0; i < ladder.length; i++)
		{
			int score = HandEvaluator.evaluate(hand(ladder[i]));
			assertEquals(ladder[i], i, score / 100000);
			assertEquals(names[i], new String(eval.describe(hand(ladder[i]))));
			assertEquals(0, HandEvaluator.compare(hand(ladder[i]), hand(ladder[i])));
			if (i > 0)
				better(ladder[i], ladder[i - 1]);
		}
		assertTrue(HandEvaluator.evaluate(hand(ladder[0])) < 100);
		assertEquals(403000, HandEvaluator.evaluate(hand(ladder[4])));
	}

	@Test
	public void kickersTiesAndPartialHands()
	{
		better("Ah Kd 9c 7s 5h", "Ad Kc 9s 7h 4d");              // fifth high card decides
		better("Ah Ad Kc 7s 5h 3d 2c", "Ac As Qc 7s 5h 3d 2c");  // pair kicker
		better("Ah Ad Kc Ks 9h 3d 2c", "Ac As Kh Kd 8h 3d 2c");  // two pair kicker
		better("Kh Kd Kc 2s 2h 3d 4c", "Qh Qd Qc As Ah 3d 4c");  // full house: trips first
		better("2h 3d 4c 5s 6h Ad Kc", "Ah 2d 3c 4s 5h 9d Kc");  // six high beats the wheel
		better("Ah Th 8h 4h 3h 9c 9d", "Kh Qh Jh 9h 7h 9s 9c");  // flush by top card
		better("9h 8d 9c 9s 9d Ah 2c", "9h 8d 9c 9s 9d Kh Qc");  // quads kicker
		assertEquals(0, HandEvaluator.compare(hand("2c 3d Ah Kh Qh Jh Th"), hand("4s 5d Ah Kh Qh Jh Th")));
		assertEquals(0, HandEvaluator.compare(hand("Ah Kd 7c 7s 5h"), hand("Ad Kc 7h 7d 5s")));

		// Preflop, two cards and an empty board: a pocket pair scores as a pair, anything else below 100.
		CardStack board = new CardStack();
		Card a = new Card(), b = new Card();
		a.setCard(12);
		b.setCard(25);
		assertTrue(HandEvaluator.evaluate(a, b, board) >= 100000);
		b.setCard(24);
		assertTrue(HandEvaluator.evaluate(a, b, board) < 100);
		assertTrue(HandEvaluator.evaluate(a, b, hand("Kc Qd Jc Ts")) >= 400000);

		// The stacks are read, never changed.
		CardStack x = hand("Ah Kd 9c");
		int[] before = (int[]) x.entries.clone();
		HandEvaluator.compare(x, hand("Qs Qd"));
		HandEvaluator.evaluate(x);
		new HandEvaluator().describe(x);
		assertArrayEquals(before, x.entries);
	}
}
