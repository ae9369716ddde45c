package unnamed;

/**
 * Table state for seven seats (ChunkBuffer) and a five-card board. Seat indices run 0..6, and getSeat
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
     * seats stays null until reset() allocates it, so reset() must run before any seat accessor is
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
     * Returns to a fresh table with limits 5/10/20. Every board card is cleared to -1, and every
     * seat is released and replaced by an empty array of seven.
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
            for (int i = 0; i < seatCount(); i++) {
                if (seats[i] != null) {
                    seats[i].release();
                    seats[i] = null;
                }
            }
            seats = null;
        }
        seats = new ChunkBuffer[seatCount()];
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
            for (int i = 0; i < seatCount(); i++) {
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
        for (int i = 0; i < seatCount(); i++) {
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
     * Order matters here. seatedCount is rebuilt before it seeds inHandCount, and maxBet is rebuilt before
     * setCurrentBet so the clamp uses the current seats.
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
        // Zeroed first so getBetSize() ignores the old largestRaise. At street 0 both modes then give
        // bigBlind, which is 10 after reset().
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
        // Only reached with an index from findSeat, so the seat is never null here.
        if (seats[idx] != null)
            seatedCount--;
        seats[idx].release();
        seats[idx] = null;
    }

    public final byte removeSeat(byte name[]) {
        int idx;
        if ((idx = findSeat(name)) >= 0) {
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
     * Street 1 shows three cards, street 2 four, and street 3 and later all five. Street 0 pushes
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

    public final int findSeat(byte name[]) {
        for (int i = 0; i < seatCount(); i++) {
            if (getSeat(i) == null)
                continue;
            if (Engine.compareCStrings(getSeat(i).getName(), name) == 0)
                return i;
        }
        return -1;
    }

    public final byte[] getName(int idx) {
        ChunkBuffer s;
        if (idx >= 0 && idx < seatCount()) {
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

    public final ChunkBuffer findSeatByName(byte name[]) {
        for (int i = 0; i < seatCount(); i++) {
            ChunkBuffer s;
            if ((s = getSeat(i)) != null && Engine.compareCStrings(s.getName(), name) == 0)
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
     * Returns the next seat with seated 1 after from, wrapping 6 to 0. Returns from itself when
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
        if (from < 0 || from >= seatCount())
            from = 0;
        int prev;
        if ((prev = from - 1) < 0)
            prev = seatCount() - 1;
        while (prev != from) {
            if (isSeated(prev) == 1)
                return prev;
            if (--prev < 0)
                prev = seatCount() - 1;
        }
        return from;
    }

    /**
     * Skips occupied seats whose inHand is 0, and gives back from once it wraps around.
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
     * currentBet is openingBet + smallBlind, capped at maxBet. With the defaults, currentBet becomes 5.
     */
    public final int postSmallBlind() {
        setCurrentBet(openingBet + smallBlind);
        int paid;
        pot += paid = getCurrentSeat().payTo(currentBet);
        getCurrentSeat().markSmallBlind();
        return paid;
    }

    /**
     * Same as postSmallBlind but at openingBet + bigBlind, which is 10 with the defaults.
     */
    public final int postBigBlind() {
        setCurrentBet(bigBlind + openingBet);
        int paid;
        pot += paid = getCurrentSeat().payTo(currentBet);
        getCurrentSeat().markBigBlind();
        return paid;
    }

    public final int callCurrent() {
        int paid = Engine.abs(getCurrentSeat().callTo(currentBet));
        pot += paid;
        return paid;
    }

    private int capRaise(int amount) {
        return getCurrentSeat().capRaise(amount);
    }

    /**
     * The opening bet returns 0 and is taken at most once until betCount is cleared. Every other call
     * takes the raiseTo path, counts toward raiseCount and returns 1.
     */
    public final byte betOrRaise(int raiseBy) {
        if ((raiseBy = capRaise(raiseBy)) > largestRaise)
            largestRaise = raiseBy;
        setCurrentBet(currentBet + raiseBy);
        int raised;
        if (betCount == 0) {
            if (getSeat(previousOccupied(current)).streetAction == 3 || stage > 3 && getCurrentSeat().streetAction == -1) {
                pot += getCurrentSeat().betTo(currentBet);
                raised = 0;
                betCount++;
            } else {
                pot += getCurrentSeat().raiseTo(currentBet);
                raised = 1;
                raiseCount++;
            }
        } else {
            pot += getCurrentSeat().raiseTo(currentBet);
            raised = 1;
            raiseCount++;
        }
        return (byte) raised;
    }

    /**
     * Cards are stored by reference, not copied. Each new street restarts counters on live seats,
     * clears events and raiseCount, then recomputes largestRaise. betCount is kept here, but dealTurn and
     * dealRiver clear it.
     */
    public final void dealFlop(Card first, Card second, Card third) {
        street = 1;
        board[0] = first;
        board[1] = second;
        board[2] = third;
        for (int i = 0; i < seatCount(); i++) {
            if (isInHand(i) == 1)
                getSeat(i).startStreet();
        }
        newStreet = 1;
        raiseCount = 0;
        flushEvents();
        // Set after street so that noLimit 0 picks bigBlind here and bigBet from street 2 on (10 and
        // 20 with the defaults). In noLimit 1 a positive largestRaise carries over.
        largestRaise = getBetSize();
    }

    public final void dealTurn(Card card) {
        street = 2;
        board[3] = card;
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

    public final void dealRiver(Card card) {
        street = 3;
        board[4] = card;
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
     * Street 4 is set only when more than one seat remains. Otherwise the street is left as it was.
     */
    public final void finishHand() {
        if (inHandCount > 1)
            street = 4;
        newStreet = 0;
        flushEvents();
    }

    public final void showCards(int idx, Card first, Card second) {
        ChunkBuffer s;
        if ((s = getSeat(idx)) == null)
            return;
        s.showCards(first, second);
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
     * Unlike getToCall, this needs an existing seat. The integer division throws
     * ArithmeticException when getBetSize() is 0.
     */
    public final int getToCallInBets(int idx) {
        return getSeat(idx).amountTo(currentBet) / getBetSize();
    }

    /**
     * Caps currentBet from above only. No lower bound is applied.
     */
    private void setCurrentBet(int bet) {
        currentBet = bet;
        if (currentBet > maxBet)
            currentBet = maxBet;
    }

    /**
     * maxBet is the furthest end (totalBet + chips) among live seats. For example, totalBet
     * 30 with 70 chips gives 100. It is 0 when no seat is live, and currentBet is re-clamped
     * afterwards.
     */
    private void updateMaxBet() {
        int max = 0;
        for (int i = 0; i < seatCount(); i++) {
            int end;
            ChunkBuffer seat;
            if (isInHand(i) == 1 && (end = (seat = getSeat(i)).chips + seat.totalBet) > max)
                max = end;
        }
        maxBet = max;
        setCurrentBet(currentBet);
    }

    /**
     * noLimit 1 uses largestRaise, falling back to bigBlind until largestRaise is positive. Otherwise it returns
     * bigBlind before street 2 and bigBet from then on.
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
     * A raiseCount of 3 blocks noLimit 0, and a raiseCount above 50 blocks the other modes. A raise also needs
     * the seat to have more, and more than one non-empty seat remaining.
     */
    public final byte canRaise(ChunkBuffer s) {
        if (raiseCount >= 3) {
            if (noLimit == 0)
                return 0;
            if (raiseCount > 50)
                return 0;
        }
        if (s.hasChipsBeyondCall() == 0)
            return 0;
        if (countCanBet() > 1)
            return 1;
        return 0;
    }

    /**
     * Counts live seats whose stack is empty. countCanBet() subtracts these from inHandCount.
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
     * Sums each seated player's totalBet, capped at the end of seat idx, and includes idx itself.
     * For example, an end of 100 with totalBets 40 and 150 gives 140. idx must hold a seat.
     */
    public final int getWinnablePot(int idx) {
        int sum = 0;
        int cap = getSeat(idx).totalBet + getSeat(idx).chips;
        for (int i = 0; i < seatCount(); i++) {
            if (isSeated(i) == 1) {
                int bet;
                if ((bet = getSeat(i).totalBet) > cap)
                    bet = cap;
                sum += bet;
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
     * pots must already exist, created by initHand() or getPots().
     */
    public final void addToPots(int amount, ChunkBuffer seat) {
        pots.add(amount, seat);
    }

    /**
     * The trimmed amount comes off both currentBet and pot. currentBet bypasses setCurrentBet here, so it is not
     * clamped.
     */
    public final int returnUncalledBet() {
        int n = pots.returnUncalledBet();
        currentBet -= n;
        pot -= n;
        return n;
    }

    public final byte addSeatAt(int idx, byte name[]) {
        if (seats[idx] != null) {
            seats[idx].release();
            seats[idx] = null;
            seatedCount--;
        }
        seats[idx] = new ChunkBuffer();
        seats[idx].attach(name, this);
        getSeat(idx).setSeated((byte) 1);
        seatedCount++;
        return 1;
    }

    /**
     * Fills seats[seatedCount], so seats must have been filled from 0 upward without gaps, and seatedCount
     * must be below 7.
     */
    public final byte addSeat(byte name[]) {
        if (seats[seatedCount] != null) {
            seats[seatedCount].release();
            seats[seatedCount] = null;
        }
        seats[seatedCount] = new ChunkBuffer();
        seats[seatedCount].attach(name, this);
        getSeat(seatedCount).setSeated((byte) 1);
        seatedCount++;
        return 1;
    }

    /**
     * Only ever raises the bestHandScore.
     */
    public final void noteHandScore(int score) {
        if (score > bestHandScore)
            bestHandScore = score;
    }

    /**
     * Skips empty or folded seats and stops once it wraps back to from. The seat at from must
     * exist, because nextOccupied falls back to from when no other seat is occupied.
     */
    public final int nextToAct(int from) {
        int next;
        for (next = nextOccupied(from); getSeat(next).isAllIn() == 1 || isInHand(next) == 0; ) {
            if (next == from)
                break;
            next = nextOccupied(next);
        }
        return next;
    }

    public final TableRule getRule(int idx) {
        return rules[idx];
    }

    /**
     * Each rule's first argument equals its array index. Rule 7 is also given noLimit 1.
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
