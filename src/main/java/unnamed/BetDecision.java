/*
 * Records one betting decision as an action code, an amount and the sum to call. The set methods
 * choose the code from toCall: 0 fold, 1 check, 2 call, 3 bet, 4 raise and 8 pass. skip, raise,
 * call and fold forward to them. getActionCode folds the codes into three groups and setFromCode
 * maps them back, so a bet (3) returns as a raise (4).
 */
package unnamed;

public final class BetDecision implements Palette {
    public byte action;
    public int amount;
    public int toCall;

    public final void setFold(int toCall) {
        action = 0;
        amount = 0;
        this.toCall = toCall;
    }

    /**
     * With nothing to call, a fold is recorded as a check instead.
     */
    public final void setFoldOrCheck(int toCall) {
        if (toCall > 0) {
            action = 0;
            amount = 0;
            this.toCall = toCall;
        } else {
            action = 1;
            amount = 0;
            this.toCall = 0;
        }
    }

    /**
     * A call always stores amount 0; the sum owed stays in toCall.
     */
    public final void setCheckOrCall(int toCall) {
        if (toCall == 0) {
            action = 1;
            amount = 0;
            this.toCall = 0;
        } else {
            action = 2;
            amount = 0;
            this.toCall = toCall;
        }
    }

    /**
     * A zero or negative amount falls back to check or call. Otherwise toCall 0 makes a bet and
     * any other toCall a raise.
     */
    public final void setBetOrRaise(int amount, int toCall) {
        if (amount <= 0) {
            setCheckOrCall(toCall);
            return;
        }

        if (toCall == 0) {
            action = 3;
            this.amount = amount;
            this.toCall = toCall;
        } else {
            action = 4;
            this.amount = amount;
            this.toCall = toCall;
        }
    }

    public final void setPass() {
        action = 8;
        amount = 0;
        toCall = 0;
    }

    public final void skip() { setPass(); }

    public final void raise(int amount, int toCall) { setBetOrRaise(amount, toCall); }

    public final void call(int toCall) { setCheckOrCall(toCall); }

    public final void fold(int toCall) { setFoldOrCheck(toCall); }

    // A raise larger than any stack; GameState.betOrRaise caps it at the seat's stack through capRaise.
    public final void allIn(int toCall) { raise(Integer.MAX_VALUE >> 1, toCall); }

    public final byte isFold() {
        return action == 0 ? (byte) 1 : 0;
    }

    public final byte isCheck() {
        return action == 1 ? (byte) 1 : 0;
    }

    public final byte isPass() {
        return action == 8 ? (byte) 1 : 0;
    }

    // Maps the action to 0, 1 or 2; -1 for any other action.
    public final int getActionCode() {
        switch (action) {
            case 0:
                return 0;
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * An unknown code keeps the previous action but still sets amount, and toCall is never
     * touched. Code 1 with amount 5 gives call (2).
     */
    public final void setFromCode(int actionCode, int amount) {
        switch (actionCode) {
            case 0:
                action = 0;
                break;
            case 1:
                if (amount == 0) {
                    action = 1;
                } else {
                    action = 2;
                }
                break;
            case 2:
                action = 4;
                break;
        }

        this.amount = amount;
    }
}
