/*
 * Holds one player's per-seat state and moves chips from the player into the table's pots through
 * payTo. Call attach once per seat, startHand at the start of each hand and startStreet at the
 * start of each betting round; callTo, betTo, raiseTo and fold record actions in between.
 * streetAction holds -1 for none, 0 fold, 1 call, 2 bet, 3 check, 4 raise, 5 small blind and 6 big
 * blind, and getStreetAction reports 7 when the player has no chips left. save and load must list
 * the same fields in the same order, because the stream has no field tags.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One seat at the table: the player's name, chips, bets and state in the hand, and the avatar.
 * save and load write the fields in the save format's order.
 */
public final class ChunkBuffer implements Palette {
	/**
	 * Chips paid by the last call, bet or raise; a check sets it to 0, and a blind records
	 * totalBet at that moment.
	 */
	public int lastAmount;
	public Avatar avatar;
	public GameState table;
	/**
	 * 0 after a fold, 1 after a call or check, 2 after a bet or raise, and -1 at the start of a
	 * hand.
	 */
	public int lastActionCode;
	/**
	 * Zero-terminated name in a fixed 20-byte buffer; save and load always move all 20 bytes.
	 */
	public byte[] name = new byte[20];
	public byte paidThisStreet;
	public byte actedThisStreet;
	public int packetSize;
	public int chips;
	public byte seated;
	/**
	 * Number of whole bets tied to the last action. callTo sets it to the amount paid divided by
	 * the table's bet size, raiseTo to the remaining amount to call divided by that size, and fold
	 * to the table's count of bets to call.
	 */
	public int itemCount;
	public int lastIndex;
	public int startChips;
	public int cursor;
	/**
	 * Chips put in over the whole hand. startHand resets it and startStreet does not.
	 */
	public int totalBet;
	public CardStack shownCards;
	/**
	 * totalBet as it stood when the current street began, so totalBet minus this value is what the
	 * player has put in on this street.
	 */
	public int streetStartBet;
	public int streetAction;
	public int lengthA;
	public int lengthB;
	public int lengthC;
	public int lengthD;
	public CardStack listData = new CardStack();
	public byte kind;
	public byte inHand;
	public byte finished;
	public int maxSize;
	public int winnablePot;
	public int handScore;
	public byte won;
	public byte bluffing;
	public int bluffLevel;
	public int style;

	public ChunkBuffer() {
		this.name[0] = 0;
	}

	/**
	 * Exceptions are swallowed, so a failed write can leave a partly written record with no signal
	 * to the caller. won, handScore, bluffing, bluffLevel, style, winnablePot, avatar and
	 * shownCards are not written.
	 */
	public final void save(DataOutputStream dos) {
		try {
			dos.write(this.name);
			dos.writeInt(this.chips);
			dos.writeInt(this.totalBet);
			dos.writeInt(this.streetStartBet);
			dos.writeInt(this.startChips);
			dos.writeInt(this.lastAmount);
			dos.writeInt(this.itemCount);
			dos.writeInt(this.lastActionCode);
			dos.writeByte(this.paidThisStreet);
			dos.writeByte(this.inHand);
			dos.writeByte(this.seated);
			dos.writeByte(this.actedThisStreet);
			dos.writeInt(this.lastIndex);
			dos.writeByte(this.finished);
			dos.write(this.listData.toBytes());
			dos.writeInt(this.streetAction);
			dos.writeInt(this.maxSize);
			dos.writeInt(this.cursor);
			dos.writeByte(this.kind);
			dos.writeInt(this.lengthA);
			dos.writeInt(this.lengthB);
			dos.writeInt(this.lengthC);
			dos.writeInt(this.lengthD);
			dos.writeInt(this.packetSize);
		}
		catch (Exception ex) {
			return;
		}
	}

	public final void load(DataInputStream dis) {
		try {
			dis.readFully(this.name);
			this.chips = dis.readInt();
			this.totalBet = dis.readInt();
			this.streetStartBet = dis.readInt();
			this.startChips = dis.readInt();
			this.lastAmount = dis.readInt();
			this.itemCount = dis.readInt();
			this.lastActionCode = dis.readInt();
			this.paidThisStreet = dis.readByte();
			this.inHand = dis.readByte();
			this.seated = dis.readByte();
			this.actedThisStreet = dis.readByte();
			this.lastIndex = dis.readInt();
			this.finished = dis.readByte();
			// Reads back the block that listData.toBytes produced in save, at the same position in
			// the stream.
			this.listData.read(dis);
			this.streetAction = dis.readInt();
			this.maxSize = dis.readInt();
			this.cursor = dis.readInt();
			this.kind = dis.readByte();
			this.lengthA = dis.readInt();
			this.lengthB = dis.readInt();
			this.lengthC = dis.readInt();
			this.lengthD = dis.readInt();
			this.packetSize = dis.readInt();
		}
		catch (Exception ex) {
			return;
		}
	}

	public final void attach(byte[] name, GameState table) {
		this.totalBet = 0;
		this.streetStartBet = 0;
		this.startChips = 0;
		this.paidThisStreet = 0;
		this.inHand = 0;
		this.seated = 0;
		this.actedThisStreet = 0;
		Engine.copyBytes(this.name, name);
		this.table = table;
		this.chips = 0;
		this.lastIndex = 0;
		// -1 means the player has not acted yet; inHand and seated start at 0 until setSeated is
		// called.
		this.streetAction = -1;
	}

	public final void release() {
		this.shownCards = null;
		if (this.avatar != null) {
			this.avatar.clearCache();
			this.avatar = null;
		}
	}

	public final void setAvatar(Avatar avatar) {
		// The previous avatar's cache is cleared before a new Avatar is made and filled with
		// copyFrom.
		if (this.avatar != null) {
			this.avatar.clearCache();
			this.avatar = null;
		}
		this.avatar = new Avatar();
		this.avatar.copyFrom(avatar);
	}

	public final void setChips(int chips) {
		if (chips < 0) {
			chips = 0;
		}
		this.chips = chips;
	}

	public final void setSeated(byte seated) {
		this.seated = seated;
		// Being seated also counts as being in the hand, so inHand always follows seated here.
		this.inHand = this.seated;
	}

	public final int getSeatIndex() {
		return this.table.findSeat(this.name);
	}

	public final void startHand() {
		this.actedThisStreet = 0;
		this.shownCards = null;
		this.totalBet = 0;
		this.streetStartBet = this.totalBet;
		this.startChips = this.chips;
		this.lastAmount = 0;
		this.itemCount = 0;
		this.paidThisStreet = 0;
		this.lastActionCode = -1;
		this.lastIndex = 0;
		this.inHand = 1;
		this.streetAction = -1;
		this.finished = 0;
		this.won = 0;
	}

	public final byte[] getName() {
		int len;
		// The name buffer must hold a zero byte; a name that fills all 20 bytes would run past the
		// end of the array.
		for (len = 0; this.name[len] != 0; ++len) {
		}
		byte[] bs = new byte[len];
		Engine.copyBytes(bs, this.name);
		return bs;
	}

	public final byte isAllIn() {
		if (this.chips <= 0) {
			return 1;
		}
		return 0;
	}

	public final void fold() {
		int seat = this.getSeatIndex();
		// Looked up before inHand is cleared and then kept in itemCount as the number of bets the
		// player gave up.
		int toCallInBets = this.table.getToCallInBets(seat);
		this.inHand = 0;
		this.actedThisStreet = 1;
		this.itemCount = toCallInBets;
		this.lastActionCode = 0;
		this.streetAction = 0;
	}

	public final void markSmallBlind() {
		this.lastAmount = this.totalBet;
		this.streetAction = 5;
		this.actedThisStreet = 1;
	}

	public final void markBigBlind() {
		this.lastAmount = this.totalBet;
		this.streetAction = 6;
		this.actedThisStreet = 1;
	}

	public final int callTo(int target) {
		// When the player has already matched target, the call is recorded as a check and no chips
		// move.
		if (target - this.totalBet == 0) {
			this.check();
			return 0;
		}
		int paid = this.payTo(target);
		// Integer division. For example, with totalBet 20, target 60 and 100 chips, 40 is paid and
		// a bet size of 20 gives 2 bets; with only 30 chips, 30 is paid and the result is 1.
		int bets = paid / this.table.getBetSize();
		this.lastActionCode = 1;
		this.actedThisStreet = 1;
		this.itemCount = bets;
		this.lastAmount = paid;
		this.paidThisStreet = 1;
		this.streetAction = 1;
		return paid;
	}

	public final int betTo(int target) {
		int paid = this.payTo(target);
		this.lastActionCode = 2;
		this.paidThisStreet = 1;
		this.actedThisStreet = 1;
		this.streetAction = 2;
		this.lastAmount = paid;
		this.itemCount = 0;
		return paid;
	}

	private void check() {
		this.lastActionCode = 1;
		this.actedThisStreet = 1;
		this.lastAmount = 0;
		this.itemCount = 0;
		this.streetAction = 3;
	}

	public final int raiseTo(int target) {
		int paid = this.payTo(target);
		// Worked out after payTo, so it uses the amount still to call once this raise has been
		// paid.
		int bets = this.getToCall() / this.table.getBetSize();
		this.lastActionCode = 2;
		this.itemCount = bets;
		this.paidThisStreet = 1;
		this.actedThisStreet = 1;
		this.lastAmount = paid;
		this.streetAction = 4;
		return paid;
	}

	/**
	 * Pays at most the remaining chips, which turns a short call into an all-in. For example,
	 * totalBet 10, target 50 and 25 chips pay 25, leaving totalBet 35 and chips 0. The amount goes
	 * to the table's pots.
	 */
	public final int payTo(int target) {
		int amount = target - this.totalBet;
		if (this.chips < amount) {
			amount = this.chips;
		}
		this.totalBet += amount;
		this.chips -= amount;
		this.table.addToPots(amount, this);
		return amount;
	}

	public final void startStreet() {
		this.actedThisStreet = 0;
		this.paidThisStreet = 0;
		this.lastAmount = 0;
		this.itemCount = 0;
		this.streetStartBet = this.totalBet;
		this.streetAction = -1;
	}

	public final void addChips(int amount) {
		this.chips += amount;
	}

	/**
	 * The first call stores both cards. Later calls fill positions 1 and 2, as getCard numbers
	 * them, only where the stored card is not valid.
	 */
	public final void showCards(Card first, Card second) {
		if (this.shownCards == null) {
			this.shownCards = new CardStack();
			this.shownCards.reset();
			this.shownCards.push(first);
			this.shownCards.push(second);
		} else {
			if (this.shownCards.getCard(1).isValid() == 0) {
				this.shownCards.setCard(1, first);
			}
			if (this.shownCards.getCard(2).isValid() == 0) {
				this.shownCards.setCard(2, second);
			}
		}
	}

	/**
	 * Same cap as payTo, but nothing is moved; it only reports what payTo would pay.
	 */
	public final int amountTo(int target) {
		int amount = target - this.totalBet;
		if (amount > this.chips) {
			amount = this.chips;
		}
		return amount;
	}

	public final int getToCall() {
		int seat = this.getSeatIndex();
		return this.table.getToCall(seat);
	}

	public final byte isButton() {
		if (this.table.buttonSeat == this.getSeatIndex()) {
			return 1;
		}
		return 0;
	}

	public final byte hasChipsBeyondCall() {
		if (this.chips > this.table.getToCall(this.getSeatIndex())) {
			return 1;
		}
		return 0;
	}

	/**
	 * The smaller of the chips left after calling and the table's largestRaise. For example, 100
	 * chips with 30 to call gives 70 when largestRaise is 80, and 50 when it is 50. It is 0 if
	 * calling uses up all the chips.
	 */
	public final int maxRaise() {
		if (this.hasChipsBeyondCall() == 1) {
			int room = this.chips - this.table.getToCall(this.getSeatIndex());
			if (room < this.table.largestRaise) {
				return room;
			}
			return this.table.largestRaise;
		}
		return 0;
	}

	/**
	 * Returns the chips still needed to call, limited to the chips the player holds.
	 */
	public final int callAmount() {
		int toCall = this.table.getToCall(this.getSeatIndex());
		if (this.chips < toCall) {
			return this.chips;
		}
		return toCall;
	}

	/**
	 * Moves chips back from this hand's bet to the stack; the pots themselves are not changed
	 * here.
	 */
	public final void returnChips(int amount) {
		this.chips += amount;
		this.totalBet -= amount;
	}

	/**
	 * Lowers a raise so that the call plus the raise fits the stack. For example, 100 chips, 30 to
	 * call and a raise of 90 give 70. The result is negative when the player cannot even call.
	 */
	public final int capRaise(int amount) {
		int raise = amount;
		int toCall = this.getToCall();
		if (this.chips < raise + toCall) {
			raise = this.chips - toCall;
		}
		return raise;
	}

	public final int getStreetAction() {
		// Having no chips overrides whatever action was recorded, so an all-in player reports 7.
		if (this.isAllIn() == 1) {
			return 7;
		}
		return this.streetAction;
	}

	public final void setPacketInfo(int packetSize2, int maxSize2) {
		this.packetSize = packetSize2;
		this.maxSize = maxSize2;
	}
}
