package unnamed;

public final class BettingStrategy implements Palette {
    public int seat;
    public Card holeCard1;
    public Card holeCard2;
    public GameState table;
    public HandEvaluator evaluator = new HandEvaluator();

    /**
     * Resets only the evaluator. The references set by configure are kept.
     */
    public final void reset() {
        this.evaluator.reset();
    }

    /**
     * Renders the table into a fresh CardStack each call and scores it with the static
     * evaluate. The evaluator field is not used here.
     */
    private int evaluateHand() {
        CardStack replay = new CardStack();
        this.table.collectBoard(replay);

        return HandEvaluator.evaluate(this.holeCard1, this.holeCard2, replay);
    }

    /**
     * Stores the references as given.
     */
    public final void configure(GameState g, Card c1, Card c2, int seat) {
        this.holeCard1 = c1;
        this.holeCard2 = c2;
        this.seat = seat;
        this.table = g;
    }

    /**
     * A slot with no chips left (all in) is skipped before any evaluation happens.
     */
    public final void decide(BetDecision rp) {
        if (table.getCurrentSeat().isAllIn() == 1) {
            rp.skip();
            return;
        }
        this.decideAction(rp);
    }

    // Picks a random flag from a table chosen by the slot level; higher levels give 1 more often
    private byte rollBluff() {
        int temp;
        byte temp1 = 0;
        byte[] tbl = null;
        
        // Levels above 100 match no table, so the flag is 0.
        if ((temp = this.table.getCurrentSeat().bluffLevel) <= 30) {
            tbl = new byte[]{0x00,0x00,0x01,
                        0x00,0x00,0x00,0x00,0x00,0x01,0x00};
        } else if (temp <= 0x3c) {
            tbl = new byte[]{0x01,0x00,0x01,
                        0x00,0x01,0x00,0x01,0x00,0x01,0x00};
        } else if (temp <= 0x64) {
            tbl = new byte[]{0x01,0x01,0x01,
                        0x01,0x01,0x01,0x00,0x01,0x01,0x01};
        }
        if (null != tbl) {
            // Each table has ten entries and is indexed by random(10).
            temp1 = tbl[Engine.randomBelow(10)];
        }
        this.table.getCurrentSeat().bluffing = temp1;
        
        return temp1;
    }
    
    private void decideAction(BetDecision rp) {
        int offset, mode;
        int maDepth, spDepth, kV, rQ;
        byte m, roundType;

        if (this.table.getCurrentSeat().isAllIn() == 0x01) {
            rp.skip();
            return;
        }
        
        spDepth = this.table.getToCall(this.seat);
        maDepth = 0;
        // draws a random value that is not used
        Engine.randomBelow(100);
        // Cleared first so that paths which never call chooseFlag leave the slot flag at 0.
        this.table.getCurrentSeat().bluffing = (byte) 0;
           
        mode = this.evaluateHand();
        // The timeout is updated with this hand's value before any of the mode - timeout
        // comparisons below, so those comparisons see the updated value.
        this.table.noteHandScore(mode);
        
        if (spDepth > 0) {
            // Integer division, guarded because the slot score can be zero. maDepth stays 0 when
            // the score is not positive.
            maDepth = this.table.getMainPot() / spDepth;
        }
        m = (byte) 0;
        rQ = this.table.buttonSeat;
        kV = this.table.current;
        
        switch (roundType = (byte) this.table.getCurrentSeat().style) {
        case 0x01:
        case 0x00:
            if (this.table.street < 0x03) {
                if (1 == this.rollBluff() && mode < 100) {
                    if (this.table.canCurrentRaise() == 1) {
                        // In table mode 1 the raise is the limit plus limit * random(15) / 10. The
                        // multiplication comes before the division. For example, a limit of 20 and
                        // a draw of 7 give 20 + 14 = 34.
                        offset = this.table.noLimit != 0x01 ? this.table.getBetSize() :  (0x00000000 + this.table.getBetSize() * Engine.randomBelow(15) / 10) + this.table.getBetSize();
                        rp.raise(offset, spDepth);
                        return;
                    }
                    rp.call(spDepth);
                    return;
                }
                // Draws of 5 or less raise, or call when raising is not allowed. Draws of 6 to 8
                // call, and higher draws fold.
                if ((m = Engine.randomBelow(10)) <= 5) {
                    if (this.table.canCurrentRaise() == 1) {
                        offset = this.table.noLimit != 0x01 ? this.table.getBetSize() :  (0x00000000 + this.table.getBetSize() * Engine.randomBelow(15) / 10) + this.table.getBetSize();
                        rp.raise(offset, spDepth);
                        return;
                    }
                    rp.call(spDepth);
                    return;
                } else if (m <= 8) {
                    rp.call(spDepth);
                    return;
                }
                rp.fold(spDepth);
                return;
            }
            // From phase 3 on, a draw below 6 folds.
            if ((m = Engine.randomBelow(10)) < 6) {
                rp.fold(spDepth);
                return;
            } 
            else if (this.table.canCurrentRaise() == 1) {
                offset = this.table.noLimit != 0x01 ? this.table.getBetSize() :  (0x00000000 + this.table.getBetSize() * Engine.randomBelow(15) / 10) + this.table.getBetSize();
                rp.raise(offset, spDepth);
                return;
            }
            rp.call(spDepth);
          
            return;
        case 0x03:
        case 0x02:
            switch (this.table.street) {
                case 0x00:
                    if (1 == this.rollBluff() && mode < 100) {
                        if (this.table.canCurrentRaise() == 1) {
                            offset = this.table.noLimit != 0x01 ? this.table.getBetSize() :  (0x00000000 + this.table.getBetSize() * Engine.randomBelow(15) / 10) + this.table.getBetSize();
                            rp.raise(offset, spDepth);
                            return;
                        }
                        rp.call(spDepth);
                        return;
                    }
                    // The threshold is 7 for round type 2 and 6 for type 3. On a high draw the bot
                    // folds, unless mode leads timeout by at least 4000 (0xfa0) or mode equals
                    // timeout; in those cases it breaks out to the raise/call after the switch.
                    if (false == ((m = Engine.randomBelow(10)) < (roundType != 0x02 ? 0x06 : 0x07))) {
                        if (!(mode - this.table.bestHandScore < 0x00000fa0)) {
                            break;
                        }
                        if (mode == this.table.bestHandScore) {
                            break;
                        }
                        rp.fold(spDepth);
                        return;
                    }
                    this.decideWithOdds(rp, spDepth, mode);
                    return;
                case 0x01:
                    if (1 == this.rollBluff() && mode < 100) {
                        if (this.table.canCurrentRaise() == 1) {
                            offset = this.table.noLimit != 0x01 ? this.table.getBetSize() :  (0x00000000 + this.table.getBetSize() * Engine.randomBelow(15) / 10) + this.table.getBetSize();
                            rp.raise(offset, spDepth);
                            return;
                        }
                        rp.call(spDepth);
                        return;
                    }
                    if (false == ((m = Engine.randomBelow(10)) < (roundType != 0x02 ? 0x06 : 0x07))) {
                        if (!(mode - this.table.bestHandScore < 0x00000fa0)) {
                            break;
                        }
                        if (mode == this.table.bestHandScore) {
                            break;
                        }
                        rp.fold(spDepth);
                        return;
                    }
                    this.decideWithOdds(rp, spDepth, mode);
                    return;
                case 0x02:
                    if (false == ((m = Engine.randomBelow(10)) < (roundType != 0x02 ? 0x06 : 0x07))) {
                        // In phase 2 the lead threshold is 5000 (0x1388), and in phase 3 it is
                        // 7000 (0x1b58).
                        if (!(mode - this.table.bestHandScore < 0x00001388)) {
                            break;
                        }
                        if (mode == this.table.bestHandScore) {
                            break;
                        }
                        rp.fold(spDepth);
                        return;
                    }
                    this.decideWithOdds(rp, spDepth, mode);
                    return;
                case 0x03:
                    if (false == ((m = Engine.randomBelow(10)) < (roundType != 0x02 ? 0x06 : 0x07))) {
                        if (!(mode - this.table.bestHandScore < 0x00001b58)) {
                            break;
                        }
                        if (mode == this.table.bestHandScore) {
                            break;
                        }
                        rp.fold(spDepth);
                        return;
                    }
                    this.decideWithOdds(rp, spDepth, mode);
                    return;
                default:
                    // Any other phase returns without an action.
                    return;
            }
            // Only reached by a break from the phase switch above.
            if (this.table.canCurrentRaise() == 1) {
                offset = this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize();
                rp.raise(offset, spDepth);
                return;
            }
            rp.call(spDepth);
            
            return;
        case 0x05:
        case 0x04:
            // The bot goes all-in only when both the draw is above 6 and mode is below 100.
            if ((m = Engine.randomBelow(10)) <= 6 || mode >= 100) {
                if (this.table.street >= 0x03) {
                    if ((m = Engine.randomBelow(10)) >= 4) {
                        if (kV >= rQ - 1 && mode - this.table.bestHandScore >= 10000) {
                            if (this.table.canCurrentRaise() != 1) {
                                rp.call(spDepth);
                                return;
                            }
                            rp.raise(this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize(), spDepth);
                            return;
                        }
                        if (mode - this.table.bestHandScore < 10000) {
                            rp.call(spDepth);
                            return;
                        }
                        if (1 != this.table.canCurrentRaise()) {
                            rp.call(spDepth);
                            return;
                        }
                        rp.raise((this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize()), spDepth);
                        return;
                    }
                    this.decideWithOdds(rp, spDepth, mode);
                    return;
                }
                if (this.table.street == 0x02) {
                    if (false == ((m = Engine.randomBelow(10)) < (roundType != 0x04 ? 0x05 : 0x06))) {
                        // The bot raises when current is at or after the seat before lastSlot, the lead is at
                        // least 1000 and maDepth is at least 4.
                        if (!(kV >= rQ - 1 && mode - this.table.bestHandScore >= 1000 && maDepth >= 4)) {
                            if (!(mode - this.table.bestHandScore >= 10000)) {
                                if (!((m = Engine.randomBelow(10)) >= 5)) {
                                    rp.call(spDepth);
                                    return;
                                }
                                rp.fold(spDepth);
                                return;
                            }
                            if (1 == this.table.canCurrentRaise()) {
                                rp.raise(this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize(), spDepth);
                                return;
                            }
                            rp.call(spDepth);
                            return;
                        }
                        if (1 == this.table.canCurrentRaise()) {
                            rp.raise(this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize(), spDepth);
                            return;
                        }
                        rp.call(spDepth);
                        return;
                    }
                    this.decideWithOdds(rp, spDepth, mode);
                    return;
                }
                if ((m = Engine.randomBelow(10)) < (roundType != 0x04 ? 0x05 : 0x06)) {
                    this.decideWithOdds(rp, spDepth, mode);
                    return;
                }
                // The same as kV >= rQ.
                if (kV > rQ - 1) {
                    if (!(mode - this.table.bestHandScore < 10000)) {
                        if ((m = Engine.randomBelow(10)) >= 2) {
                            if (m >= 6) {
                                rp.fold(spDepth);
                                return;
                            }
                            rp.call(spDepth);
                            return;
                        }
                        if (1 != this.table.canCurrentRaise()) {
                            rp.call(spDepth);
                            return;
                        }
                        int bonus = (this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize());
                        rp.raise(bonus, spDepth);
                        return;
                    }
                    if (false == ((m = Engine.randomBelow(10)) < 5)) {
                        rp.fold(spDepth);
                        return;
                    }
                    rp.call(spDepth);
                    return;
                }
                if (1 != this.table.canCurrentRaise()) {
                    rp.call(spDepth);
                    return;
                }
                rp.raise(this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize(), spDepth);
                return;
            }
            rp.allIn(spDepth);
            return;
        default:
            return;
        }
    }
        
    /**
     * Chooses among fold, call, raise and all-in from a random draw of 4. The raise size grows
     * with the phase. The offset argument is forwarded unchanged as the second argument of every
     * action.
     */
    private void decideWithOdds(BetDecision rp, int offset, int mode) {
        int countA = 0,mag;
        byte m = Engine.randomBelow(4);
        int uV = this.table.getBetSize();
        int roundType = this.table.getCurrentSeat().style;
        switch (this.table.street) {
        case 0x00:
            // For example, in phase 1 a draw of 5 gives mag 25, so a limit of 200 adds 50.
            uV += this.table.smallBlind * Engine.randomBelow(4);
            break;
        case 0x01:
            mag = (byte) (Engine.randomBelow(10) + 0x14);
            uV += this.table.getBetSize() * mag / 100;
            break;
        case 0x02:
            mag = (byte) (Engine.randomBelow(20) + 0x1e);
            uV += (this.table.getBetSize() * mag / 100);
            break;
        case 0x03:
            mag = Engine.randomBelow(40) + 90;
            uV += (this.table.getBetSize() * mag / 100);
            break;
        }
        // The randomized size is used only when table.mode is nonzero; otherwise the raise is the
        // plain limit.
        countA = (this.table.noLimit != 0x00 ? uV : this.table.getBetSize());
        switch (m) {
        // Covers every draw other than 0, 1 and 2.
        default:
            if (mode >= 100) {
                rp.fold(offset);
                return;
            }
            rp.allIn(offset);
            return;
        case 0x02:
            if (mode >= 100) {
                rp.call(offset);
                return;
            }
            rp.allIn(offset);
            return;
        case 0x01:
            rp.call(offset);
            return;
        case 0x00:
            // The threshold is 7 for round types 2 and 3 and 8 otherwise. A lower draw breaks to
            // the raise/call at the end.
            if (!((m = Engine.randomBelow(10)) < (roundType == 0x02 || roundType == 0x03 ? 0x07 : 0x08))) {
                if (1 != this.table.canCurrentRaise()) {
                    rp.call(offset);
                    return;
                }
                if (roundType == 0x04 || roundType == 0x05) {
                    if (mode - this.table.bestHandScore < 0x00002328) {
                        rp.call(offset);
                        return;
                    }
                    rp.raise(countA, offset);
                    return;
                }
                rp.raise(countA, offset);
                return;
            }
            break;
        }
        // This is the table field countA, not the local one.
        if (1 == this.table.canCurrentRaise()) {
            if (this.table.raiseCount < 2) {
                rp.raise(countA, offset);
                return;
            }
        }
        rp.call(offset);
    }
        

    /**
     * Works out the raise size from the round type, the phase and how far a fresh hand evaluation
     * is above table.timeout. The evaluation is redone here rather than passed in.
     */
    private int computeBetSize() {
        byte roundType = (byte) this.table.getCurrentSeat().style;
        int uV = this.table.getBetSize();
        int mag = this.evaluateHand();
        int res = 0;
        
        // res holds only the amount above the limit. Round types outside 2 to 5 add nothing, so
        // they bet exactly the limit.
        switch (roundType) {
        case 0x04:
        case 0x05:
            switch (this.table.street) {
            default:
                break;
            case 0x00:
                res += this.table.smallBlind * 3;
                break;
            case 0x01:
                res += this.table.getBetSize() * 5 / 100;
                break;
            case 0x02:
                int tmag = 0x1e;
                if (mag - this.table.bestHandScore >= 4000) {
                    tmag = 0x5a;
                } else if (mag - this.table.bestHandScore >= 1000) {
                    tmag = 0x3c;
                }
                // For example, with a limit of 200 and a lead of 1500 over timeout, tmag is 60 and
                // res is 120, for a total of 320 before rounding.
                res += this.table.getBetSize() * tmag / 100;
                break;
            case 0x03:
                tmag = 0x5a;
                if (mag - this.table.bestHandScore >= 4000) {
                    tmag = 0x78;
                } else if (mag - this.table.bestHandScore >= 1000) {
                    tmag = 0x64;
                }
                res += this.table.getBetSize() * tmag / 100;
                break;
            }
            break;
        case 0x02:
        case 0x03:
            switch (this.table.street) {
            default:
                break;
            case 0x00:
                res += this.table.smallBlind * 3;
                break;
            case 0x01:
                res += this.table.getBetSize() * 5 / 100;
                break;
            case 0x02:
                int tmag = 0x0a;
                if (mag - this.table.bestHandScore >= 4000) {
                    tmag = 0x3c;
                } else if (mag - this.table.bestHandScore >= 1000) {
                    tmag = 0x1e;
                }
                res += this.table.getBetSize() * tmag / 100;
                break;
            case 0x03:
                res += this.table.getBetSize() * 0x14 / 100;
                break;
            }
            break;
        }
        // The bonus in res is added to the limit here. Totals above 10 are rounded down to a
        // multiple of 5, e.g. 237 becomes 235. A total of 10 or less is left unrounded.
        if ((res += uV) > 0x0a) {
            byte crap = (byte) (res % 0x05);
            if (crap != 0) {
                res -= crap;
            }
        }
        // A zero or negative total falls back to the absolute value of the current limit.
        if (res <= 0) {
            res = Engine.abs(this.table.getBetSize());
        }
        return res;
    }
}
