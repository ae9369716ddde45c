package unnamed;

/**
 * Table state for seven seats (slots) and a five-card hand. Seat indices run 0..6, and getSlot
 * treats any index outside that range as an empty seat.
 */
public final class GameState implements Palette {
    public Card[] board;
    public ChunkBuffer[] seats;
    public TableRule[] rules;
    public Pot pots;
    public ByteKeyMap events;
    public TableRule sheet;
    public ByteText log;

    public int openingBet;
    public int smallBlind, bigBlind, bigBet;
    public int current, seatedCount, raiseCount, betCount, largestRaise, inHandCount;
    public int currentBet, maxBet, mark, street, pot, bestHandScore, chipsAfter, chipsBefore;
    public int stage, buttonSeat;
    public byte newStreet, noLimit;

    /**
     * slots stays null until reset() allocates it, so reset() must run before any slot accessor is
     * used. dispose() sets it back to null.
     */
    public GameState() {
        returnedBet = 0;
        board = new Card[]{ new Card(), new Card(), new Card(), new Card(), new Card() };
        rules = new TableRule[]{
            new TableRule(), new TableRule(), new TableRule(), new TableRule(), new TableRule(),
            new TableRule(), new TableRule(), new TableRule(), new TableRule(), new TableRule(),
            new TableRule(), new TableRule(), new TableRule(), new TableRule()
        };
        log = new ByteText();
        events = new ByteKeyMap();
        sheet = new TableRule();
    }

    /**
     * Returns to a fresh table with limits 5/10/20. Every hand card is cleared to -1, and every
     * slot is released and replaced by an empty array of seven.
     */
    public final void reset() {
        inHandCount = 0;
        betCount = 0;
        stage = -1;
        current = 0;
        newStreet = 0;
        street = 0;
        pot = 0;
        raiseCount = 0;
        returnedBet = 0;
        smallBlind = 5;
        bigBlind = 10;
        bigBet = 20;
        openingBet = 0;
        noLimit = 0;
        for (int i = 0; i < 5; i++)
            board[i].setCard(-1);
        if (seats != null) {
            for (int i = 0; i < 7; i++) {
                if (seats[i] != null) {
                    seats[i].release();
                    seats[i] = null;
                }
            }
            seats = null;
        }
        seats = new ChunkBuffer[7];
        buttonSeat = -1;
        seatedCount = 0;
        currentBet = 0;
        mark = 0;
        largestRaise = 0;
        bestHandScore = 300000; // 0x493e0
    }

    public final void dispose() {
        if (pots != null) {
            pots.release();
            pots = null;
        }
        if (seats != null) {
            for (int i = 0; i < 7; i++) {
                if (seats[i] != null) {
                    seats[i].release();
                    seats[i] = null;
                }
            }
            seats = null;
        }
        log.clear();
    }

    private void countSeated() {
        seatedCount = 0;
        for (int i = 0; i < 7; i++) {
            if (isSeated(i) == 1) {
                seatedCount++;
            }
        }
    }

    public final byte isSeated(int idx) {
        ChunkBuffer s;
        if ((s = getSeat(idx)) != null) {
            return s.seated;
        } else {
            return 0;
        }
    }

    public final void startHand() {
        initHand(mark);
    }

    /**
     * Order matters here. count is rebuilt before it seeds remaining, and maxPos is rebuilt before
     * setPos so the clamp uses the current seats.
     */
    private void initHand(int mark) {
        countSeated();
        for (int i = 0; i < seatCount(); i++) {
            if (isSeated(i) == 1)
                getSeat(i).startHand();
        }
        updateMaxBet();
        setCurrentBet(openingBet);
        inHandCount = seatedCount;
        pot = 0;
        this.mark = mark;
        street = 0;
        raiseCount = 0;
        betCount = 0;
        // Zeroed first so getLimit() ignores the old peak. At phase 0 both modes then give
        // limitMid, which is 10 after reset().
        largestRaise = 0;
        largestRaise = getBetSize();
        // A single space marks an empty log, and appendLog() relies on it.
        log.setString(" ");
        if (pots != null) {
            pots.release();
            pots = null;
        }
        pots = new Pot();
        pots.reset(this);
        bestHandScore = 300000; // 0x493e0
        newStreet = 0;
        flushEvents();
    }

    private void removeSeatAt(int idx) {
        // Only reached with an index from findSlot, so the slot is never null here.
        if (seats[idx] != null)
            seatedCount--;
        seats[idx].release();
        seats[idx] = null;
    }

    public final byte removeSeat(byte key[]) {
        int idx;
        if ((idx = findSeat(key)) >= 0) {
            removeSeatAt(idx);
            return 1;
        } else {
            return 0;
        }
    }

    public final void setStakes(int lo, int mid, int hi) {
        smallBlind = lo;
        bigBlind = mid;
        bigBet = hi;
    }

    public final byte isFlop() {
        if (street == 1)
            return 1;
        return 0;
    }

    public final byte isTurn() {
        if (street == 2)
            return 1;
        return 0;
    }

    public final byte isRiver() {
        if (street == 3)
            return 1;
        return 0;
    }

    public final int getMainPot() {
        if (pots != null)
            return pots.total;
        return 0;
    }

    public final int sumSidePots() {
        int total = 0;
        if (pots != null) {
            for (Pot n = pots.next; n != null; n = n.next)
                total += n.total;
        }
        return total;
    }

    public final Card getBoardCard(int idx) {
        return board[idx];
    }

    /**
     * Phase 1 shows three cards, phase 2 four, and phase 3 and later all five. Phase 0 pushes
     * nothing.
     */
    public final void collectBoard(CardStack stack) {
        stack.reset();
        if (board != null) {
            if (street >= 1) {
                stack.push(board[0]);
                stack.push(board[1]);
                stack.push(board[2]);
            }
            if (street >= 2)
                stack.push(board[3]);
            if (street >= 3)
                stack.push(board[4]);
        }
    }

    public final int findSeat(byte key[]) {
        for (int i = 0; i < 7; i++) {
            if (getSeat(i) == null)
                continue;
            if (Engine.compareCStrings(getSeat(i).getName(), key) == 0)
                return i;
        }
        return -1;
    }

    public final byte[] getName(int idx) {
        ChunkBuffer s;
        if (idx >= 0 && idx < 7) {
            if ((s = getSeat(idx)) != null)
                return s.getName();
            else
                return null;
        } else {
            return null;
        }
    }

    public final byte[] getCurrentName() {
        return getName(current);
    }

    public final ChunkBuffer getSeat(int idx) {
        if (idx >= 0 && idx < seatCount())
            return seats[idx];
        return null;
    }

    public final ChunkBuffer findSeatByName(byte key[]) {
        for (int i = 0; i < 7; i++) {
            ChunkBuffer s;
            if ((s = getSeat(i)) != null && Engine.compareCStrings(s.getName(), key) == 0)
                return s;
        }
        return null;
    }

    public final ChunkBuffer getCurrentSeat() {
        return getSeat(current);
    }

    public final int nextTurn() {
        current = nextInHand(current);
        return current;
    }

    /**
     * Returns the next seat with priority 1 after from, wrapping 6 to 0. Returns from itself when
     * no other seat qualifies. An out-of-range from is treated as 0.
     */
    public final int nextOccupied(int from) {
        if (from < 0 || from >= seatCount())
            from = 0;
        for (int next = (from + 1) % seatCount(); next != from; next = (next + 1) % seatCount()) {
            if (isSeated(next) == 1)
                return next;
        }
        return from;
    }

    /**
     * Mirror of nextOccupied, wrapping 0 to 6.
     */
    public final int previousOccupied(int from) {
        if (from < 0 || from >= 7)
            from = 0;
        int prev;
        if ((prev = from - 1) < 0)
            prev = 6;
        while (prev != from) {
            if (isSeated(prev) == 1)
                return prev;
            if (--prev < 0)
                prev = 6;
        }
        return from;
    }

    /**
     * Skips occupied seats whose state is 0, and gives back from once it wraps around.
     */
    public final int nextInHand(int from) {
        int next;
        for (next = nextOccupied(from); isInHand(next) == 0 && next != from; )
            next = nextOccupied(next);
        return next;
    }

    private byte isInHand(int idx) {
        ChunkBuffer s;
        if ((s = getSeat(idx)) == null)
            return 0;
        else
            return s.inHand;
    }

    /**
     * Returns 1 when exactly one seat is left after this turn.
     */
    public final byte foldCurrent() {
        getCurrentSeat().fold();
        inHandCount--;
        updateMaxBet();
        if (inHandCount == 1)
            return 1;
        else
            return 0;
    }

    /**
     * Position is scoreBase + limitLow, capped at maxPos. With the defaults, pos becomes 5.
     */
    public final int postSmallBlind() {
        setCurrentBet(openingBet + smallBlind);
        int v;
        pot += v = getCurrentSeat().payTo(currentBet);
        getCurrentSeat().markSmallBlind();
        return v;
    }

    /**
     * Same as takeLeft but at scoreBase + limitMid, which is 10 with the defaults.
     */
    public final int postBigBlind() {
        setCurrentBet(bigBlind + openingBet);
        int v;
        pot += v = getCurrentSeat().payTo(currentBet);
        getCurrentSeat().markBigBlind();
        return v;
    }

    public final int callCurrent() {
        int v = Engine.abs(getCurrentSeat().callTo(currentBet));
        pot += v;
        return v;
    }

    private int capRaise(int idx) {
        return getCurrentSeat().capRaise(idx);
    }

    /**
     * The fixed read returns 0 and is taken at most once until countB is cleared. Every other call
     * takes the aligned read, counts toward countA and returns 1.
     */
    public final byte betOrRaise(int v) {
        if ((v = capRaise(v)) > largestRaise)
            largestRaise = v;
        setCurrentBet(currentBet + v);
        int gain;
        if (betCount == 0) {
            if (getSeat(previousOccupied(current)).streetAction == 3 || stage > 3 && getCurrentSeat().streetAction == -1) {
                pot += getCurrentSeat().betTo(currentBet);
                gain = 0;
                betCount++;
            } else {
                pot += getCurrentSeat().raiseTo(currentBet);
                gain = 1;
                raiseCount++;
            }
        } else {
            pot += getCurrentSeat().raiseTo(currentBet);
            gain = 1;
            raiseCount++;
        }
        return (byte) gain;
    }

    /**
     * Cards are stored by reference, not copied. Each new phase rewinds reads on valid seats,
     * clears events and countA, then recomputes peak. countB is kept here, but setHand4 and
     * setHand5 clear it.
     */
    public final void dealFlop(Card a, Card b, Card c) {
        street = 1;
        board[0] = a;
        board[1] = b;
        board[2] = c;
        for (int i = 0; i < seatCount(); i++) {
            if (isInHand(i) == 1)
                getSeat(i).startStreet();
        }
        newStreet = 1;
        raiseCount = 0;
        flushEvents();
        // Set after phase so that mode 0 picks limitMid here and limitHigh from phase 2 on (10 and
        // 20 with the defaults). In mode 1 a positive peak carries over.
        largestRaise = getBetSize();
    }

    public final void dealTurn(Card c) {
        street = 2;
        board[3] = c;
        for (int i = 0; i < seatCount(); i++) {
            if (isInHand(i) == 1)
                getSeat(i).startStreet();
        }
        newStreet = 1;
        raiseCount = 0;
        betCount = 0;
        flushEvents();
        largestRaise = getBetSize();
    }

    public final void dealRiver(Card c) {
        street = 3;
        board[4] = c;
        for (int i = 0; i < seatCount(); i++) {
            if (isInHand(i) == 1)
                getSeat(i).startStreet();
        }
        newStreet = 1;
        raiseCount = 0;
        betCount = 0;
        flushEvents();
        largestRaise = getBetSize();
    }

    /**
     * Phase 4 is set only when more than one seat remains. Otherwise the phase is left as it was.
     */
    public final void finishHand() {
        if (inHandCount > 1)
            street = 4;
        newStreet = 0;
        flushEvents();
    }

    public final void showCards(int idx, Card a, Card b) {
        ChunkBuffer s;
        if ((s = getSeat(idx)) == null)
            return;
        s.showCards(a, b);
    }

    /**
     * The first entry replaces the single-space placeholder. Later entries are joined with one
     * space.
     */
    public final void appendLog(byte text[]) {
        if (this.log.equalsString(" ") == 1) {
            this.log.setBytes(text);
            return;
        } else {
            this.log.appendString(" ");
            this.log.appendBytes(text);
            return;
        }
    }

    public final int getToCall(int idx) {
        if (getSeat(idx) != null)
            return getSeat(idx).amountTo(currentBet);
        else
            return 0;
    }

    /**
     * Unlike getSlotScore, this needs an existing slot. The integer division throws
     * ArithmeticException when getLimit() is 0.
     */
    public final int getToCallInBets(int idx) {
        return getSeat(idx).amountTo(currentBet) / getBetSize();
    }

    /**
     * Caps pos from above only. No lower bound is applied.
     */
    private void setCurrentBet(int p) {
        currentBet = p;
        if (currentBet > maxBet)
            currentBet = maxBet;
    }

    /**
     * maxPos is the furthest end (position + remaining) among valid seats. For example, position
     * 30 with 70 remaining gives 100. It is 0 when no seat is valid, and pos is re-clamped
     * afterwards.
     */
    private void updateMaxBet() {
        int max = 0;
        for (int s = 0; s < seatCount(); s++) {
            int end;
            ChunkBuffer slot;
            if (isInHand(s) == 1 && (end = (slot = getSeat(s)).chips + slot.totalBet) > max)
                max = end;
        }
        maxBet = max;
        setCurrentBet(currentBet);
    }

    /**
     * Mode 1 uses peak, falling back to limitMid until peak is positive. Otherwise it returns
     * limitMid before phase 2 and limitHigh from then on.
     */
    public final int getBetSize() {
        if (noLimit == 1) {
            if (largestRaise <= 0)
                return bigBlind;
            else
                return largestRaise;
        }
        if (street < 2)
            return bigBlind;
        return bigBet;
    }

    private void flushEvents() {
        events.removeAll();
    }

    public static int seatCount() {
        return 7;
    }

    public final byte canCurrentRaise() {
        return canRaise(getCurrentSeat());
    }

    /**
     * A countA of 3 blocks mode 0, and a countA above 50 blocks the other modes. A play also needs
     * the seat to have more, and more than one non-empty seat remaining.
     */
    public final byte canRaise(ChunkBuffer s) {
        if (raiseCount >= 3) {
            if (noLimit == 0)
                return 0;
            if (raiseCount > 50)
                return 0;
            if (noLimit == 0 && inHandCount != 2)
                return 0;
        }
        if (s.hasChipsBeyondCall() == 0)
            return 0;
        if (countCanBet() > 1)
            return 1;
        return 0;
    }

    /**
     * Counts valid seats whose slot reports empty. getAvailable() subtracts these from remaining.
     */
    private int countAllIn() {
        int n = 0;
        for (int i = 0; i < seatCount(); i++) {
            if (isInHand(i) == 1 && getSeat(i).isAllIn() == 1)
                n++;
        }
        return n;
    }

    public final int countCanBet() {
        return inHandCount - countAllIn();
    }

   
    /**
     * Sums each marked seat's position, capped at the end of seat idx, and includes idx itself.
     * For example, an end of 100 with positions 40 and 150 gives 140. idx must hold a slot.
     */
    public final int getWinnablePot(int idx) {
        int sum = 0;
        int limit = getSeat(idx).totalBet + getSeat(idx).chips;
        for (int i = 0; i < seatCount(); i++) {
            if (isSeated(i) == 1) {
                int addend;
                if ((addend = getSeat(i).totalBet) > limit)
                    addend = limit;
                sum += addend;
            }
        }
        return sum;
    }

    public final Pot getPots() {
        if (pots == null) {
            pots = new Pot();
            pots.reset(this);
        }
        return pots;
    }

    /**
     * run must already exist, created by start() or getRun().
     */
    public final void addToPots(int idx, ChunkBuffer src) {
        pots.add(idx, src);
    }

    /**
     * The trimmed amount comes off both pos and score. pos bypasses setPos here, so it is not
     * clamped.
     */
    public final int returnUncalledBet() {
        int n = pots.returnUncalledBet();
        currentBet -= n;
        pot -= n;
        return n;
    }

    public final byte addSeatAt(int idx, byte key[]) {
        if (seats[idx] != null) {
            seats[idx].release();
            seats[idx] = null;
            seatedCount--;
        }
        seats[idx] = new ChunkBuffer();
        seats[idx].attach(key, this);
        getSeat(idx).setSeated((byte) 1);
        seatedCount++;
        return 1;
    }

    /**
     * Fills slots[count], so seats must have been filled from 0 upward without gaps, and count
     * must be below 7.
     */
    public final byte addSeat(byte key[]) {
        if (seats[seatedCount] != null) {
            seats[seatedCount].release();
            seats[seatedCount] = null;
        }
        seats[seatedCount] = new ChunkBuffer();
        seats[seatedCount].attach(key, this);
        getSeat(seatedCount).setSeated((byte) 1);
        seatedCount++;
        return 1;
    }

    /**
     * Only ever raises the timeout.
     */
    public final void noteHandScore(int v) {
        if (v > bestHandScore)
            bestHandScore = v;
    }

    /**
     * Skips empty or invalid seats and stops once it wraps back to idx. The slot at idx must
     * exist, because nextOccupied falls back to idx when no other seat is occupied.
     */
    public final int nextToAct(int idx) {
        int nxt;
        for (nxt = nextOccupied(idx); getSeat(nxt).isAllIn() == 1 || isInHand(nxt) == 0; ) {
            if (nxt == idx)
                break;
            nxt = nextOccupied(nxt);
        }
        return nxt;
    }

    public final TableRule getRule(int idx) {
        return rules[idx];
    }

    /**
     * Each rule's first argument equals its array index. Rule 7 is also given timer 1.
     */
    public final void initRules() {
rules[0].configure(0, (short)301,  5, 15,   0,  500, (byte)0, (byte)2);
rules[1].configure(1, (short)302,  4, 25,   0, 2500, (byte)1, (byte)1);
rules[2].configure(2, (short)303,  5, 20, 100, 1000, (byte)0, (byte)4);
rules[3].configure(3, (short)304,  0,  0,   0,    0, (byte)-1, (byte)-1);
rules[4].configure(4, (short)305,  4, 10,  50,  500, (byte)2, (byte)6);
rules[5].configure(5, (short)306,  3,  5,   0,  100, (byte)3, (byte)6);
rules[6].configure(6, (short)307,  4,  5,   0,  100, (byte)2, (byte)5);
rules[7].configure(7, (short)308,  1, 100,  0, 10000, (byte)1, (byte)0);
rules[7].noLimit=1;
rules[8].configure(8, (short)309,  5,  5, 20,  100, (byte)3, (byte)1);
rules[9].configure(9, (short)310,  4, 30, 250, 2500, (byte)2, (byte)4);
rules[10].configure(10, (short)311,  3, 30, 0, 4000, (byte)1, (byte)3);
rules[11].configure(11, (short)312,  6, 50, 500, 5000, (byte)3, (byte)0);
rules[12].configure(12, (short)313,  6, 50, 500, 5000, (byte)3, (byte)6);
rules[13].configure(13, (short)314,  6, 50, 500, 5000, (byte)0, (byte)3);
    }

    public int returnedBet;

}
