package unnamed;

/**
 * Table state for seven seats (slots) and a five-card hand. Seat indices run 0..6, and getSlot
 * treats any index outside that range as an empty seat.
 */
public final class Table implements Palette {
    public Card[] hand;
    public Seat[] slots;
    public TableRule[] rules;
    public Pot run;
    public ByteKeyMap events;
    public TableRule sheet;
    public ByteText text;

    public int scoreBase;
    public int limitLow, limitMid, limitHigh;
    public int current, count, countA, countB, peak, remaining;
    public int pos, maxPos, mark, phase, score, timeout, tickA, tickB;
    public int lastIdx, lastSlot;
    public byte dirty, mode;

    /**
     * slots stays null until reset() allocates it, so reset() must run before any slot accessor is
     * used. dispose() sets it back to null.
     */
    public Table() {
        tick = 0;
        hand = new Card[]{ new Card(), new Card(), new Card(), new Card(), new Card() };
        rules = new TableRule[]{
            new TableRule(), new TableRule(), new TableRule(), new TableRule(), new TableRule(),
            new TableRule(), new TableRule(), new TableRule(), new TableRule(), new TableRule(),
            new TableRule(), new TableRule(), new TableRule(), new TableRule()
        };
        text = new ByteText();
        events = new ByteKeyMap();
        sheet = new TableRule();
    }

    /**
     * Returns to a fresh table with limits 5/10/20. Every hand card is cleared to -1, and every
     * slot is released and replaced by an empty array of seven.
     */
    public final void reset() {
        remaining = 0;
        countB = 0;
        lastIdx = -1;
        current = 0;
        dirty = 0;
        phase = 0;
        score = 0;
        countA = 0;
        tick = 0;
        limitLow = 5;
        limitMid = 10;
        limitHigh = 20;
        scoreBase = 0;
        mode = 0;
        for (int i = 0; i < 5; i++)
            hand[i].setCard(-1);
        if (slots != null) {
            for (int i = 0; i < 7; i++) {
                if (slots[i] != null) {
                    slots[i].release();
                    slots[i] = null;
                }
            }
            slots = null;
        }
        slots = new Seat[7];
        lastSlot = -1;
        count = 0;
        pos = 0;
        mark = 0;
        peak = 0;
        timeout = 300000; // 0x493e0
    }

    public final void dispose() {
        if (run != null) {
            run.release();
            run = null;
        }
        if (slots != null) {
            for (int i = 0; i < 7; i++) {
                if (slots[i] != null) {
                    slots[i].release();
                    slots[i] = null;
                }
            }
            slots = null;
        }
        text.clear();
    }

    private void countMarked() {
        count = 0;
        for (int i = 0; i < 7; i++) {
            if (getState(i) == 1) {
                count++;
            }
        }
    }

    public final byte getState(int idx) {
        Seat s;
        if ((s = getSlot(idx)) != null) {
            return s.priority;
        } else {
            return 0;
        }
    }

    public final void restart() {
        start(mark);
    }

    /**
     * Order matters here. count is rebuilt before it seeds remaining, and maxPos is rebuilt before
     * setPos so the clamp uses the current seats.
     */
    private void start(int mark) {
        countMarked();
        for (int i = 0; i < slotCount(); i++) {
            if (getState(i) == 1)
                getSlot(i).resetCounters();
        }
        updateMaxPos();
        setPos(scoreBase);
        remaining = count;
        score = 0;
        this.mark = mark;
        phase = 0;
        countA = 0;
        countB = 0;
        // Zeroed first so getLimit() ignores the old peak. At phase 0 both modes then give
        // limitMid, which is 10 after reset().
        peak = 0;
        peak = getLimit();
        // A single space marks an empty log, and appendLog() relies on it.
        text.setString(" ");
        if (run != null) {
            run.release();
            run = null;
        }
        run = new Pot();
        run.reset(this);
        timeout = 300000; // 0x493e0
        dirty = 0;
        flushEvents();
    }

    private void removeSlot(int idx) {
        // Only reached with an index from findSlot, so the slot is never null here.
        if (slots[idx] != null)
            count--;
        slots[idx].release();
        slots[idx] = null;
    }

    public final byte removeByKey(byte key[]) {
        int idx;
        if ((idx = findSlot(key)) >= 0) {
            removeSlot(idx);
            return 1;
        } else {
            return 0;
        }
    }

    public final void setLimits(int lo, int mid, int hi) {
        limitLow = lo;
        limitMid = mid;
        limitHigh = hi;
    }

    public final byte isPhaseOne() {
        if (phase == 1)
            return 1;
        return 0;
    }

    public final byte isPhaseTwo() {
        if (phase == 2)
            return 1;
        return 0;
    }

    public final byte isPhaseThree() {
        if (phase == 3)
            return 1;
        return 0;
    }

    public final int getRunLength() {
        if (run != null)
            return run.total;
        return 0;
    }

    public final int sumRunLengths() {
        int total = 0;
        if (run != null) {
            for (Pot n = run.next; n != null; n = n.next)
                total += n.total;
        }
        return total;
    }

    public final Card getHand(int idx) {
        return hand[idx];
    }

    /**
     * Phase 1 shows three cards, phase 2 four, and phase 3 and later all five. Phase 0 pushes
     * nothing.
     */
    public final void render(CardStack stack) {
        stack.reset();
        if (hand != null) {
            if (phase >= 1) {
                stack.push(hand[0]);
                stack.push(hand[1]);
                stack.push(hand[2]);
            }
            if (phase >= 2)
                stack.push(hand[3]);
            if (phase >= 3)
                stack.push(hand[4]);
        }
    }

    public final int findSlot(byte key[]) {
        for (int i = 0; i < 7; i++) {
            if (getSlot(i) == null)
                continue;
            if (Engine.compareCStrings(getSlot(i).toByteArray(), key) == 0)
                return i;
        }
        return -1;
    }

    public final byte[] getSlotData(int idx) {
        Seat s;
        if (idx >= 0 && idx < 7) {
            if ((s = getSlot(idx)) != null)
                return s.toByteArray();
            else
                return null;
        } else {
            return null;
        }
    }

    public final byte[] getCurrentData() {
        return getSlotData(current);
    }

    public final Seat getSlot(int idx) {
        if (idx >= 0 && idx < slotCount())
            return slots[idx];
        return null;
    }

    public final Seat findSlotByData(byte key[]) {
        for (int i = 0; i < 7; i++) {
            Seat s;
            if ((s = getSlot(i)) != null && Engine.compareCStrings(s.toByteArray(), key) == 0)
                return s;
        }
        return null;
    }

    public final Seat getCurrentSlot() {
        return getSlot(current);
    }

    public final int nextSlot() {
        current = nextValid(current);
        return current;
    }

    /**
     * Returns the next seat with priority 1 after from, wrapping 6 to 0. Returns from itself when
     * no other seat qualifies. An out-of-range from is treated as 0.
     */
    public final int nextOccupied(int from) {
        if (from < 0 || from >= slotCount())
            from = 0;
        for (int next = (from + 1) % slotCount(); next != from; next = (next + 1) % slotCount()) {
            if (getState(next) == 1)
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
            if (getState(prev) == 1)
                return prev;
            if (--prev < 0)
                prev = 6;
        }
        return from;
    }

    /**
     * Skips occupied seats whose state is 0, and gives back from once it wraps around.
     */
    public final int nextValid(int from) {
        int next;
        for (next = nextOccupied(from); isValid(next) == 0 && next != from; )
            next = nextOccupied(next);
        return next;
    }

    private byte isValid(int idx) {
        Seat s;
        if ((s = getSlot(idx)) == null)
            return 0;
        else
            return s.state;
    }

    /**
     * Returns 1 when exactly one seat is left after this turn.
     */
    public final byte finishTurn() {
        getCurrentSlot().beginRead();
        remaining--;
        updateMaxPos();
        if (remaining == 1)
            return 1;
        else
            return 0;
    }

    /**
     * Position is scoreBase + limitLow, capped at maxPos. With the defaults, pos becomes 5.
     */
    public final int takeLeft() {
        setPos(scoreBase + limitLow);
        int v;
        score += v = getCurrentSlot().readBytes(pos);
        getCurrentSlot().beginTransfer();
        return v;
    }

    /**
     * Same as takeLeft but at scoreBase + limitMid, which is 10 with the defaults.
     */
    public final int takeRight() {
        setPos(limitMid + scoreBase);
        int v;
        score += v = getCurrentSlot().readBytes(pos);
        getCurrentSlot().beginFinish();
        return v;
    }

    public final int addScore() {
        int v = Engine.abs(getCurrentSlot().readChunk(pos));
        score += v;
        return v;
    }

    private int slotValue(int idx) {
        return getCurrentSlot().clampToChunk(idx);
    }

    /**
     * The fixed read returns 0 and is taken at most once until countB is cleared. Every other call
     * takes the aligned read, counts toward countA and returns 1.
     */
    public final byte draw(int v) {
        if ((v = slotValue(v)) > peak)
            peak = v;
        setPos(pos + v);
        int gain;
        if (countB == 0) {
            if (getSlot(previousOccupied(current)).phase == 3 || lastIdx > 3 && getCurrentSlot().phase == -1) {
                score += getCurrentSlot().readFixed(pos);
                gain = 0;
                countB++;
            } else {
                score += getCurrentSlot().readAligned(pos);
                gain = 1;
                countA++;
            }
        } else {
            score += getCurrentSlot().readAligned(pos);
            gain = 1;
            countA++;
        }
        return (byte) gain;
    }

    /**
     * Cards are stored by reference, not copied. Each new phase rewinds reads on valid seats,
     * clears events and countA, then recomputes peak. countB is kept here, but setHand4 and
     * setHand5 clear it.
     */
    public final void setHand3(Card a, Card b, Card c) {
        phase = 1;
        hand[0] = a;
        hand[1] = b;
        hand[2] = c;
        for (int i = 0; i < slotCount(); i++) {
            if (isValid(i) == 1)
                getSlot(i).resetRead();
        }
        dirty = 1;
        countA = 0;
        flushEvents();
        // Set after phase so that mode 0 picks limitMid here and limitHigh from phase 2 on (10 and
        // 20 with the defaults). In mode 1 a positive peak carries over.
        peak = getLimit();
    }

    public final void setHand4(Card c) {
        phase = 2;
        hand[3] = c;
        for (int i = 0; i < slotCount(); i++) {
            if (isValid(i) == 1)
                getSlot(i).resetRead();
        }
        dirty = 1;
        countA = 0;
        countB = 0;
        flushEvents();
        peak = getLimit();
    }

    public final void setHand5(Card c) {
        phase = 3;
        hand[4] = c;
        for (int i = 0; i < slotCount(); i++) {
            if (isValid(i) == 1)
                getSlot(i).resetRead();
        }
        dirty = 1;
        countA = 0;
        countB = 0;
        flushEvents();
        peak = getLimit();
    }

    /**
     * Phase 4 is set only when more than one seat remains. Otherwise the phase is left as it was.
     */
    public final void finish() {
        if (remaining > 1)
            phase = 4;
        dirty = 0;
        flushEvents();
    }

    public final void setSlotCards(int idx, Card a, Card b) {
        Seat s;
        if ((s = getSlot(idx)) == null)
            return;
        s.setHandlers(a, b);
    }

    /**
     * The first entry replaces the single-space placeholder. Later entries are joined with one
     * space.
     */
    public final void appendLog(byte text[]) {
        if (this.text.equalsString(" ") == 1) {
            this.text.setBytes(text);
            return;
        } else {
            this.text.appendString(" ");
            this.text.appendBytes(text);
            return;
        }
    }

    public final int getSlotScore(int idx) {
        if (getSlot(idx) != null)
            return getSlot(idx).clampToRemaining(pos);
        else
            return 0;
    }

    /**
     * Unlike getSlotScore, this needs an existing slot. The integer division throws
     * ArithmeticException when getLimit() is 0.
     */
    public final int getSlotAverage(int idx) {
        return getSlot(idx).clampToRemaining(pos) / getLimit();
    }

    /**
     * Caps pos from above only. No lower bound is applied.
     */
    private void setPos(int p) {
        pos = p;
        if (pos > maxPos)
            pos = maxPos;
    }

    /**
     * maxPos is the furthest end (position + remaining) among valid seats. For example, position
     * 30 with 70 remaining gives 100. It is 0 when no seat is valid, and pos is re-clamped
     * afterwards.
     */
    private void updateMaxPos() {
        int max = 0;
        for (int s = 0; s < slotCount(); s++) {
            int end;
            Seat slot;
            if (isValid(s) == 1 && (end = (slot = getSlot(s)).remaining + slot.position) > max)
                max = end;
        }
        maxPos = max;
        setPos(pos);
    }

    /**
     * Mode 1 uses peak, falling back to limitMid until peak is positive. Otherwise it returns
     * limitMid before phase 2 and limitHigh from then on.
     */
    public final int getLimit() {
        if (mode == 1) {
            if (peak <= 0)
                return limitMid;
            else
                return peak;
        }
        if (phase < 2)
            return limitMid;
        return limitHigh;
    }

    private void flushEvents() {
        events.removeAll();
    }

    public static int slotCount() {
        return 7;
    }

    public final byte canPlayCurrent() {
        return canPlay(getCurrentSlot());
    }

    /**
     * A countA of 3 blocks mode 0, and a countA above 50 blocks the other modes. A play also needs
     * the seat to have more, and more than one non-empty seat remaining.
     */
    public final byte canPlay(Seat s) {
        if (countA >= 3) {
            if (mode == 0)
                return 0;
            if (countA > 50)
                return 0;
            if (mode == 0 && remaining != 2)
                return 0;
        }
        if (s.hasMore() == 0)
            return 0;
        if (getAvailable() > 1)
            return 1;
        return 0;
    }

    /**
     * Counts valid seats whose slot reports empty. getAvailable() subtracts these from remaining.
     */
    private int countSpecial() {
        int n = 0;
        for (int i = 0; i < slotCount(); i++) {
            if (isValid(i) == 1 && getSlot(i).isEmpty() == 1)
                n++;
        }
        return n;
    }

    public final int getAvailable() {
        return remaining - countSpecial();
    }

   
    /**
     * Sums each marked seat's position, capped at the end of seat idx, and includes idx itself.
     * For example, an end of 100 with positions 40 and 150 gives 140. idx must hold a slot.
     */
    public final int sumSlotsAbove(int idx) {
        int sum = 0;
        int limit = getSlot(idx).position + getSlot(idx).remaining;
        for (int i = 0; i < slotCount(); i++) {
            if (getState(i) == 1) {
                int addend;
                if ((addend = getSlot(i).position) > limit)
                    addend = limit;
                sum += addend;
            }
        }
        return sum;
    }

    public final Pot getRun() {
        if (run == null) {
            run = new Pot();
            run.reset(this);
        }
        return run;
    }

    /**
     * run must already exist, created by start() or getRun().
     */
    public final void setRunSlot(int idx, Seat src) {
        run.accumulate(idx, src);
    }

    /**
     * The trimmed amount comes off both pos and score. pos bypasses setPos here, so it is not
     * clamped.
     */
    public final int removeRun() {
        int n = run.trim();
        pos -= n;
        score -= n;
        return n;
    }

    public final byte setSlot(int idx, byte key[]) {
        if (slots[idx] != null) {
            slots[idx].release();
            slots[idx] = null;
            count--;
        }
        slots[idx] = new Seat();
        slots[idx].attach(key, this);
        getSlot(idx).setPriority((byte) 1);
        count++;
        return 1;
    }

    /**
     * Fills slots[count], so seats must have been filled from 0 upward without gaps, and count
     * must be below 7.
     */
    public final byte addSlot(byte key[]) {
        if (slots[count] != null) {
            slots[count].release();
            slots[count] = null;
        }
        slots[count] = new Seat();
        slots[count].attach(key, this);
        getSlot(count).setPriority((byte) 1);
        count++;
        return 1;
    }

    /**
     * Only ever raises the timeout.
     */
    public final void updateTimeout(int v) {
        if (v > timeout)
            timeout = v;
    }

    /**
     * Skips empty or invalid seats and stops once it wraps back to idx. The slot at idx must
     * exist, because nextOccupied falls back to idx when no other seat is occupied.
     */
    public final int nextFree(int idx) {
        int nxt;
        for (nxt = nextOccupied(idx); getSlot(nxt).isEmpty() == 1 || isValid(nxt) == 0; ) {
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
rules[7].timer=1;
rules[8].configure(8, (short)309,  5,  5, 20,  100, (byte)3, (byte)1);
rules[9].configure(9, (short)310,  4, 30, 250, 2500, (byte)2, (byte)4);
rules[10].configure(10, (short)311,  3, 30, 0, 4000, (byte)1, (byte)3);
rules[11].configure(11, (short)312,  6, 50, 500, 5000, (byte)3, (byte)0);
rules[12].configure(12, (short)313,  6, 50, 500, 5000, (byte)3, (byte)6);
rules[13].configure(13, (short)314,  6, 50, 500, 5000, (byte)0, (byte)3);
    }

    public int tick;

}
