package unnamed;

public final class BetDecision implements Palette {
    public byte action;
    public int amount;
    public int toCall;

    public final void setFold(int newArg) {
        action = 0;
        amount = 0;
        toCall = newArg;
    }

    public final void setFoldOrCheck(int newArg) {
        if (newArg > 0) {
            action = 0;
            amount = 0;
            toCall = newArg;
        } else {
            action = 1;
            amount = 0;
            toCall = 0;
        }
    }

    public final void setCheckOrCall(int newArg) {
        if (newArg == 0) {
            action = 1;
            amount = 0;
            toCall = 0;
        } else {
            action = 2;
            amount = 0;
            toCall = newArg;
        }
    }

    public final void setBetOrRaise(int resultCode, int index) {
        if (resultCode <= 0) {
            setCheckOrCall(index);
            return;
        }

        if (index == 0) {
            action = 3;
            amount = resultCode;
            toCall = index;
        } else {
            action = 4;
            amount = resultCode;
            toCall = index;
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

    // A raise larger than any stack; GameState.draw caps it at the seat's stack through clampToChunk.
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

    // Maps the state to 0, 1 or 2; -1 for any other state.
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

    public final void setFromCode(int newState, int newAux) {
        switch (newState) {
            case 0:
                action = 0;
                break;
            case 1:
                if (newAux == 0) {
                    action = 1;
                } else {
                    action = 2;
                }
                break;
            case 2:
                action = 4;
                break;
        }

        amount = newAux;
    }
}
