package unnamed;

/**
 * Finds the best five-card hand among up to seven cards (values 0..51; anything else is skipped).
 * Higher scores are better. Categories are 100000 apart, the main rank counts 1000 and the lower
 * terms stay below 1000, so a score never inverts the order. compare is exact down to the last kicker.
 */
public final class HandEvaluator implements Palette
{
	private static final String[] NAMES = { "HIGH CARD", "A PAIR", "TWO PAIR", "THREE OF A KIND", "A STRAIGHT",
		"A FLUSH", "A FULL HOUSE", "FOUR OF A KIND", "A STRAIGHT FLUSH" };

	// Rank 0 is taken as the deuce and 12 as the ace.
	private static int strength(int rank)
	{
		return rank;
	}

	public static int evaluate(Card h1, Card h2, CardStack board)
	{
		int[] cards = new int[9];
		int n = 0;
		if (h1 != null && h1.isValid() == 1)
			cards[n++] = h1.value;
		if (h2 != null && h2.isValid() == 1)
			cards[n++] = h2.value;
		return score(rate(cards, collect(board, cards, n)));
	}

	public static int evaluate(CardStack hand)
	{
		int[] cards = new int[9];
		return score(rate(cards, collect(hand, cards, 0)));
	}

	/**
	 * 1 if a is the better hand, -1 if b is, 0 on an exact tie.
	 */
	public static int compare(CardStack a, CardStack b)
	{
		int[] ca = new int[9], cb = new int[9];
		int[] ka = rate(ca, collect(a, ca, 0));
		int[] kb = rate(cb, collect(b, cb, 0));
		for (int i = 0; i < ka.length; i++)
		{
			if (ka[i] != kb[i])
				return ka[i] > kb[i] ? 1 : -1;
		}
		return 0;
	}

	public final byte[] describe(CardStack hand)
	{
		int[] cards = new int[9];
		return NAMES[rate(cards, collect(hand, cards, 0))[0]].getBytes();
	}

	public final void release()
	{
	}

	public final void reset()
	{
	}

	// Reads entries 1..size() without changing the stack.
	private static int collect(CardStack s, int[] cards, int n)
	{
		for (int i = 1; s != null && i <= s.size() && n < cards.length; i++)
		{
			int v = s.getValue(i);
			if (v >= 0 && v < 52)
				cards[n++] = v;
		}
		return n;
	}

	/**
	 * key[0] is the category (0 high card .. 8 straight flush), key[1..5] the ranks that decide
	 * within it, best first, -1 where there is none.
	 */
	private static int[] rate(int[] cards, int n)
	{
		int[] key = { 0, -1, -1, -1, -1, -1 };
		int[] count = new int[13];
		int[] suitMask = new int[4];
		int[] suitCount = new int[4];
		int mask = 0, flush = -1, quad = -1, trip = -1, trip2 = -1, pair = -1, pair2 = -1;
		for (int i = 0; i < n; i++)
		{
			int r = strength(Card.rankOf(cards[i]));
			int s = Card.suitOf(cards[i]);
			count[r]++;
			mask |= 1 << r;
			suitMask[s] |= 1 << r;
			if (++suitCount[s] >= 5)
				flush = s;
		}
		for (int r = 12; r >= 0; r--)
		{
			if (count[r] == 4)
				quad = r;
			else if (count[r] == 3 && trip < 0)
				trip = r;
			else if (count[r] == 3 && trip2 < 0)
				trip2 = r;
			else if (count[r] == 2 && pair < 0)
				pair = r;
			else if (count[r] == 2 && pair2 < 0)
				pair2 = r;
		}
		if (flush >= 0 && straightTop(suitMask[flush]) >= 0)
			set(key, 8, straightTop(suitMask[flush]), -1, 0, 0);
		else if (quad >= 0)
			set(key, 7, quad, -1, mask & ~(1 << quad), 1);
		else if (trip >= 0 && (trip2 >= 0 || pair >= 0))
			set(key, 6, trip, trip2 > pair ? trip2 : pair, 0, 0);
		else if (flush >= 0)
			set(key, 5, -1, -1, suitMask[flush], 5);
		else if (straightTop(mask) >= 0)
			set(key, 4, straightTop(mask), -1, 0, 0);
		else if (trip >= 0)
			set(key, 3, trip, -1, mask & ~(1 << trip), 2);
		else if (pair2 >= 0)
			set(key, 2, pair, pair2, mask & ~(1 << pair) & ~(1 << pair2), 1);
		else if (pair >= 0)
			set(key, 1, pair, -1, mask & ~(1 << pair), 3);
		else
			set(key, 0, -1, -1, mask, 5);
		return key;
	}

	// Fills the category, up to two leading ranks, then the highest kickers from the rank mask.
	private static void set(int[] key, int category, int first, int second, int kickers, int many)
	{
		int k = 1;
		key[0] = category;
		if (first >= 0)
			key[k++] = first;
		if (second >= 0)
			key[k++] = second;
		for (int r = 12; r >= 0 && many > 0; r--)
		{
			if ((kickers & (1 << r)) != 0)
			{
				key[k++] = r;
				many--;
			}
		}
	}

	// Top rank of the best run of five in the rank mask, 3 (the five) for ace to five, -1 for none.
	private static int straightTop(int mask)
	{
		for (int top = 12; top >= 4; top--)
		{
			if ((mask >> (top - 4) & 31) == 31)
				return top;
		}
		if ((mask & 0x100F) == 0x100F)
			return 3;
		return -1;
	}

	private static int score(int[] key)
	{
		if (key[0] == 0)
			return 7 * low(key[1]) + (low(key[2]) >> 1);
		return key[0] * 100000 + 1000 * low(key[1]) + 60 * low(key[2]) + 4 * low(key[3]) + (low(key[4]) >> 2);
	}

	private static int low(int rank)
	{
		return rank < 0 ? 0 : rank;
	}
}
