package unnamed;

public final class BetDecision implements Palette {
    public byte state;
    public int aux;
    public int arg;

    public final void reset(int newArg) {
        state = 0;
        aux = 0;
        arg = newArg;
    }

    public final void setCount(int newArg) {
        if (newArg > 0) {
            state = 0;
            aux = 0;
            arg = newArg;
        } else {
            state = 1;
            aux = 0;
            arg = 0;
        }
    }

    public final void setZero(int newArg) {
        if (newArg == 0) {
            state = 1;
            aux = 0;
            arg = 0;
        } else {
            state = 2;
            aux = 0;
            arg = newArg;
        }
    }

    public final void setRange(int resultCode, int index) {
        if (resultCode <= 0) {
            setZero(index);
            return;
        }

        if (index == 0) {
            state = 3;
            aux = resultCode;
            arg = index;
        } else {
            state = 4;
            aux = resultCode;
            arg = index;
        }
    }

    public final void markDone() {
        state = 8;
        aux = 0;
        arg = 0;
    }

    public final void skip() { markDone(); }

    public final void raise(int amount, int toCall) { setRange(amount, toCall); }

    public final void call(int toCall) { setZero(toCall); }

    public final void fold(int toCall) { setCount(toCall); }

    // A raise larger than any stack; GameState.draw caps it at the seat's stack through clampToChunk.
    public final void allIn(int toCall) { raise(Integer.MAX_VALUE >> 1, toCall); }

    public final byte isIdle() {
        return state == 0 ? (byte) 1 : 0;
    }

    public final byte isWaiting() {
        return state == 1 ? (byte) 1 : 0;
    }

    public final byte isDone() {
        return state == 8 ? (byte) 1 : 0;
    }

    // Maps the state to 0, 1 or 2; -1 for any other state.
    public final int getCode() {
        switch (state) {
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

    public final void setState(int newState, int newAux) {
        switch (newState) {
            case 0:
                state = 0;
                break;
            case 1:
                if (newAux == 0) {
                    state = 1;
                } else {
                    state = 2;
                }
                break;
            case 2:
                state = 4;
                break;
        }

        aux = newAux;
    }
}
