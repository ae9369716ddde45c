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
     * Collects the board into a fresh CardStack each call and scores it with the static
     * evaluate. The evaluator field is not used here.
     */
    private int evaluateHand() {
        CardStack board = new CardStack();
        this.table.collectBoard(board);

        return HandEvaluator.evaluate(this.holeCard1, this.holeCard2, board);
    }

    /**
     * Stores the references as given.
     */
    public final void configure(GameState table, Card holeCard1, Card holeCard2, int seat) {
        this.holeCard1 = holeCard1;
        this.holeCard2 = holeCard2;
        this.seat = seat;
        this.table = table;
    }

    /**
     * A seat with no chips left (all in) is skipped before any evaluation happens.
     */
    public final void decide(BetDecision decision) {
        if (table.getCurrentSeat().isAllIn() == 1) {
            decision.skip();
            return;
        }
        this.decideAction(decision);
    }

    // Picks a random flag from a table chosen by the seat bluffLevel; higher levels give 1 more often
    private byte rollBluff() {
        int level;
        byte bluff = 0;
        byte[] odds = null;
        
        // Levels above 100 match no table, so the flag is 0.
        if ((level = this.table.getCurrentSeat().bluffLevel) <= 30) {
            odds = new byte[]{0x00,0x00,0x01,
                        0x00,0x00,0x00,0x00,0x00,0x01,0x00};
        } else if (level <= 0x3c) {
            odds = new byte[]{0x01,0x00,0x01,
                        0x00,0x01,0x00,0x01,0x00,0x01,0x00};
        } else if (level <= 0x64) {
            odds = new byte[]{0x01,0x01,0x01,
                        0x01,0x01,0x01,0x00,0x01,0x01,0x01};
        }
        if (null != odds) {
            // Each table has ten entries and is indexed by random(10).
            bluff = odds[Engine.randomBelow(10)];
        }
        this.table.getCurrentSeat().bluffing = bluff;
        
        return bluff;
    }
    
    private void decideAction(BetDecision decision) {
        int raise, handScore;
        int potPerCall, toCall, current, button;
        byte draw, style;

        if (this.table.getCurrentSeat().isAllIn() == 0x01) {
            decision.skip();
            return;
        }
        
        toCall = this.table.getToCall(this.seat);
        potPerCall = 0;
        // draws a random value that is not used
        Engine.randomBelow(100);
        // Cleared first so that paths which never call rollBluff leave the bluffing flag at 0.
        this.table.getCurrentSeat().bluffing = (byte) 0;
           
        handScore = this.evaluateHand();
        // The bestHandScore is updated with this hand's value before any of the handScore - bestHandScore
        // comparisons below, so those comparisons see the updated value.
        this.table.noteHandScore(handScore);
        
        if (toCall > 0) {
            // Integer division, guarded because the toCall amount can be zero. potPerCall stays 0 when
            // the amount is not positive.
            potPerCall = this.table.getMainPot() / toCall;
        }
        button = this.table.buttonSeat;
        current = this.table.current;
        
        switch (style = (byte) this.table.getCurrentSeat().style) {
        case 0x01:
        case 0x00:
            if (this.table.street < 0x03) {
                if (1 == this.rollBluff() && handScore < 100) {
                    if (this.table.canCurrentRaise() == 1) {
                        // In noLimit mode 1 the raise is the limit plus limit * random(15) / 10. The
                        // multiplication comes before the division. For example, a limit of 20 and
                        // a draw of 7 give 20 + 14 = 34.
                        raise = this.table.noLimit != 0x01 ? this.table.getBetSize() :  (this.table.getBetSize() * Engine.randomBelow(15) / 10) + this.table.getBetSize();
                        decision.raise(raise, toCall);
                        return;
                    }
                    decision.call(toCall);
                    return;
                }
                // Draws of 5 or less raise, or call when raising is not allowed. Draws of 6 to 8
                // call, and higher draws fold.
                if ((draw = Engine.randomBelow(10)) <= 5) {
                    if (this.table.canCurrentRaise() == 1) {
                        raise = this.table.noLimit != 0x01 ? this.table.getBetSize() :  (this.table.getBetSize() * Engine.randomBelow(15) / 10) + this.table.getBetSize();
                        decision.raise(raise, toCall);
                        return;
                    }
                    decision.call(toCall);
                    return;
                } else if (draw <= 8) {
                    decision.call(toCall);
                    return;
                }
                decision.fold(toCall);
                return;
            }
            // From street 3 on, a draw below 6 folds.
            if ((draw = Engine.randomBelow(10)) < 6) {
                decision.fold(toCall);
                return;
            } 
            else if (this.table.canCurrentRaise() == 1) {
                raise = this.table.noLimit != 0x01 ? this.table.getBetSize() :  (this.table.getBetSize() * Engine.randomBelow(15) / 10) + this.table.getBetSize();
                decision.raise(raise, toCall);
                return;
            }
            decision.call(toCall);
          
            return;
        case 0x03:
        case 0x02:
            switch (this.table.street) {
                case 0x00:
                    if (1 == this.rollBluff() && handScore < 100) {
                        if (this.table.canCurrentRaise() == 1) {
                            raise = this.table.noLimit != 0x01 ? this.table.getBetSize() :  (this.table.getBetSize() * Engine.randomBelow(15) / 10) + this.table.getBetSize();
                            decision.raise(raise, toCall);
                            return;
                        }
                        decision.call(toCall);
                        return;
                    }
                    // The threshold is 7 for bot style 2 and 6 for style 3. On a high draw the bot
                    // folds, unless handScore leads bestHandScore by at least 4000 (0xfa0) or handScore equals
                    // bestHandScore; in those cases it breaks out to the raise/call after the switch.
                    if (false == ((draw = Engine.randomBelow(10)) < (style != 0x02 ? 0x06 : 0x07))) {
                        if (!(handScore - this.table.bestHandScore < 0x00000fa0)) {
                            break;
                        }
                        if (handScore == this.table.bestHandScore) {
                            break;
                        }
                        decision.fold(toCall);
                        return;
                    }
                    this.decideWithOdds(decision, toCall, handScore);
                    return;
                case 0x01:
                    if (1 == this.rollBluff() && handScore < 100) {
                        if (this.table.canCurrentRaise() == 1) {
                            raise = this.table.noLimit != 0x01 ? this.table.getBetSize() :  (this.table.getBetSize() * Engine.randomBelow(15) / 10) + this.table.getBetSize();
                            decision.raise(raise, toCall);
                            return;
                        }
                        decision.call(toCall);
                        return;
                    }
                    if (false == ((draw = Engine.randomBelow(10)) < (style != 0x02 ? 0x06 : 0x07))) {
                        if (!(handScore - this.table.bestHandScore < 0x00000fa0)) {
                            break;
                        }
                        if (handScore == this.table.bestHandScore) {
                            break;
                        }
                        decision.fold(toCall);
                        return;
                    }
                    this.decideWithOdds(decision, toCall, handScore);
                    return;
                case 0x02:
                    if (false == ((draw = Engine.randomBelow(10)) < (style != 0x02 ? 0x06 : 0x07))) {
                        // In street 2 the lead threshold is 5000 (0x1388), and in street 3 it is
                        // 7000 (0x1b58).
                        if (!(handScore - this.table.bestHandScore < 0x00001388)) {
                            break;
                        }
                        if (handScore == this.table.bestHandScore) {
                            break;
                        }
                        decision.fold(toCall);
                        return;
                    }
                    this.decideWithOdds(decision, toCall, handScore);
                    return;
                case 0x03:
                    if (false == ((draw = Engine.randomBelow(10)) < (style != 0x02 ? 0x06 : 0x07))) {
                        if (!(handScore - this.table.bestHandScore < 0x00001b58)) {
                            break;
                        }
                        if (handScore == this.table.bestHandScore) {
                            break;
                        }
                        decision.fold(toCall);
                        return;
                    }
                    this.decideWithOdds(decision, toCall, handScore);
                    return;
                default:
                    // Any other street returns without an action.
                    return;
            }
            // Only reached by a break from the street switch above.
            if (this.table.canCurrentRaise() == 1) {
                raise = this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize();
                decision.raise(raise, toCall);
                return;
            }
            decision.call(toCall);
            
            return;
        case 0x05:
        case 0x04:
            // The bot goes all-in only when both the draw is above 6 and handScore is below 100.
            if ((draw = Engine.randomBelow(10)) <= 6 || handScore >= 100) {
                if (this.table.street >= 0x03) {
                    if ((draw = Engine.randomBelow(10)) >= 4) {
                        if (current >= button - 1 && handScore - this.table.bestHandScore >= 10000) {
                            if (this.table.canCurrentRaise() != 1) {
                                decision.call(toCall);
                                return;
                            }
                            decision.raise(this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize(), toCall);
                            return;
                        }
                        if (handScore - this.table.bestHandScore < 10000) {
                            decision.call(toCall);
                            return;
                        }
                        if (1 != this.table.canCurrentRaise()) {
                            decision.call(toCall);
                            return;
                        }
                        decision.raise((this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize()), toCall);
                        return;
                    }
                    this.decideWithOdds(decision, toCall, handScore);
                    return;
                }
                if (this.table.street == 0x02) {
                    if (false == ((draw = Engine.randomBelow(10)) < (style != 0x04 ? 0x05 : 0x06))) {
                        // The bot raises when current is at or after the seat before buttonSeat, the lead is at
                        // least 1000 and potPerCall is at least 4.
                        if (!(current >= button - 1 && handScore - this.table.bestHandScore >= 1000 && potPerCall >= 4)) {
                            if (!(handScore - this.table.bestHandScore >= 10000)) {
                                if (!((draw = Engine.randomBelow(10)) >= 5)) {
                                    decision.call(toCall);
                                    return;
                                }
                                decision.fold(toCall);
                                return;
                            }
                            if (1 == this.table.canCurrentRaise()) {
                                decision.raise(this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize(), toCall);
                                return;
                            }
                            decision.call(toCall);
                            return;
                        }
                        if (1 == this.table.canCurrentRaise()) {
                            decision.raise(this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize(), toCall);
                            return;
                        }
                        decision.call(toCall);
                        return;
                    }
                    this.decideWithOdds(decision, toCall, handScore);
                    return;
                }
                if ((draw = Engine.randomBelow(10)) < (style != 0x04 ? 0x05 : 0x06)) {
                    this.decideWithOdds(decision, toCall, handScore);
                    return;
                }
                // The same as current >= button.
                if (current > button - 1) {
                    if (!(handScore - this.table.bestHandScore < 10000)) {
                        if ((draw = Engine.randomBelow(10)) >= 2) {
                            if (draw >= 6) {
                                decision.fold(toCall);
                                return;
                            }
                            decision.call(toCall);
                            return;
                        }
                        if (1 != this.table.canCurrentRaise()) {
                            decision.call(toCall);
                            return;
                        }
                        int amount = (this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize());
                        decision.raise(amount, toCall);
                        return;
                    }
                    if (false == ((draw = Engine.randomBelow(10)) < 5)) {
                        decision.fold(toCall);
                        return;
                    }
                    decision.call(toCall);
                    return;
                }
                if (1 != this.table.canCurrentRaise()) {
                    decision.call(toCall);
                    return;
                }
                decision.raise(this.table.noLimit != 0x01 ? this.table.getBetSize() : this.computeBetSize(), toCall);
                return;
            }
            decision.allIn(toCall);
            return;
        default:
            return;
        }
    }
        
    /**
     * Chooses among fold, call, raise and all-in from a random draw of 4. The raise size grows
     * with the street. The toCall argument is forwarded unchanged as the second argument of every
     * action.
     */
    private void decideWithOdds(BetDecision decision, int toCall, int handScore) {
        int raise = 0,percent;
        byte draw = Engine.randomBelow(4);
        int sizedRaise = this.table.getBetSize();
        int style = this.table.getCurrentSeat().style;
        switch (this.table.street) {
        case 0x00:
            // For example, in street 1 a draw of 5 gives percent 25, so a limit of 200 adds 50.
            sizedRaise += this.table.smallBlind * Engine.randomBelow(4);
            break;
        case 0x01:
            percent = Engine.randomBelow(10) + 0x14;
            sizedRaise += this.table.getBetSize() * percent / 100;
            break;
        case 0x02:
            percent = Engine.randomBelow(20) + 0x1e;
            sizedRaise += (this.table.getBetSize() * percent / 100);
            break;
        case 0x03:
            percent = Engine.randomBelow(40) + 90;
            sizedRaise += (this.table.getBetSize() * percent / 100);
            break;
        }
        // The randomized size is used only when table.noLimit is nonzero; otherwise the raise is the
        // plain limit.
        raise = (this.table.noLimit != 0x00 ? sizedRaise : this.table.getBetSize());
        switch (draw) {
        // Covers every draw other than 0, 1 and 2.
        default:
            if (handScore >= 100) {
                decision.fold(toCall);
                return;
            }
            decision.allIn(toCall);
            return;
        case 0x02:
            if (handScore >= 100) {
                decision.call(toCall);
                return;
            }
            decision.allIn(toCall);
            return;
        case 0x01:
            decision.call(toCall);
            return;
        case 0x00:
            // The threshold is 7 for bot styles 2 and 3 and 8 otherwise. A lower draw breaks to
            // the raise/call at the end.
            if (!((draw = Engine.randomBelow(10)) < (style == 0x02 || style == 0x03 ? 0x07 : 0x08))) {
                if (1 != this.table.canCurrentRaise()) {
                    decision.call(toCall);
                    return;
                }
                if (style == 0x04 || style == 0x05) {
                    if (handScore - this.table.bestHandScore < 0x00002328) {
                        decision.call(toCall);
                        return;
                    }
                    decision.raise(raise, toCall);
                    return;
                }
                decision.raise(raise, toCall);
                return;
            }
            break;
        }
        // This is the table field raiseCount, not the local raise.
        if (1 == this.table.canCurrentRaise()) {
            if (this.table.raiseCount < 2) {
                decision.raise(raise, toCall);
                return;
            }
        }
        decision.call(toCall);
    }
        

    /**
     * Works out the raise size from the bot style, the street and how far a fresh hand evaluation
     * is above table.bestHandScore. The evaluation is redone here rather than passed in.
     */
    private int computeBetSize() {
        byte style = (byte) this.table.getCurrentSeat().style;
        int betSize = this.table.getBetSize();
        int handScore = this.evaluateHand();
        int bet = 0;
        
        // bet holds only the amount above the limit. Bot styles outside 2 to 5 add nothing, so
        // they bet exactly the limit.
        switch (style) {
        case 0x04:
        case 0x05:
            switch (this.table.street) {
            default:
                break;
            case 0x00:
                bet += this.table.smallBlind * 3;
                break;
            case 0x01:
                bet += this.table.getBetSize() * 5 / 100;
                break;
            case 0x02:
                int percent = 0x1e;
                if (handScore - this.table.bestHandScore >= 4000) {
                    percent = 0x5a;
                } else if (handScore - this.table.bestHandScore >= 1000) {
                    percent = 0x3c;
                }
                // For example, with a limit of 200 and a lead of 1500 over bestHandScore, percent is 60 and
                // bet is 120, for a total of 320 before rounding.
                bet += this.table.getBetSize() * percent / 100;
                break;
            case 0x03:
                percent = 0x5a;
                if (handScore - this.table.bestHandScore >= 4000) {
                    percent = 0x78;
                } else if (handScore - this.table.bestHandScore >= 1000) {
                    percent = 0x64;
                }
                bet += this.table.getBetSize() * percent / 100;
                break;
            }
            break;
        case 0x02:
        case 0x03:
            switch (this.table.street) {
            default:
                break;
            case 0x00:
                bet += this.table.smallBlind * 3;
                break;
            case 0x01:
                bet += this.table.getBetSize() * 5 / 100;
                break;
            case 0x02:
                int percent = 0x0a;
                if (handScore - this.table.bestHandScore >= 4000) {
                    percent = 0x3c;
                } else if (handScore - this.table.bestHandScore >= 1000) {
                    percent = 0x1e;
                }
                bet += this.table.getBetSize() * percent / 100;
                break;
            case 0x03:
                bet += this.table.getBetSize() * 0x14 / 100;
                break;
            }
            break;
        }
        // The bonus in bet is added to the limit here. Totals above 10 are rounded down to a
        // multiple of 5, e.g. 237 becomes 235. A total of 10 or less is left unrounded.
        if ((bet += betSize) > 0x0a) {
            byte remainder = (byte) (bet % 0x05);
            bet -= remainder;
        }
        // A zero or negative total falls back to the absolute value of the current limit.
        if (bet <= 0) {
            bet = Engine.abs(this.table.getBetSize());
        }
        return bet;
    }
}
