package unnamed;

/**
 * Runs one hand at a time for up to seven seats. Players are keyed by byte arrays in playerMap,
 * and gameState.lastIdx tracks the stage of the hand.
 */
final public class Dealer implements Palette
{

	public Card[] communityCards = new Card[] {
		new Card(), new Card(), new Card(), new Card(), new Card()
	};

	public Deck deck;
	public ByteKeyMap playerMap = new ByteKeyMap();

	/* Hole cards for each of the seven seats */
	public CardStack[] holeCards = new CardStack[] {
		new CardStack(), new CardStack(), new CardStack(), new CardStack(),
		new CardStack(), new CardStack(), new CardStack()
	};

	public CardStack tempHand = new CardStack();
	public int actionsLeft;
	public PokerCanvas table;
	public int startSeat, tieCount;
	public Pot pots[];
	public int winnerSeat;
	public Table gameState;

	final public byte placeBet(byte[] keyBytes, Player slot)
	{
		// Seven seats at most. A key that is already present returns 0 and leaves both the map and
		// the seats unchanged.
		if (gameState.count == 7 || playerMap.contains(keyBytes) == 1)
		{
			return 0;
		}

		playerMap.add(keyBytes, slot);
		return gameState.addSlot(keyBytes);
	}

	final public byte isSeated(byte[] keyBytes)
	{
		return playerMap.contains(keyBytes);
	}

	final public byte actAt(int seat, byte[] keyBytes, Player slot)
	{
		if (gameState.count == 7 || playerMap.contains(keyBytes) == 1)
		{
			return 0;
		}

		// Unlike placeBet, this asks for a specific seat and refuses it if its state is already 1.
		if (gameState.getState(seat) == 1)
		{
			return 0;
		}

		playerMap.add(keyBytes, slot);
		return gameState.setSlot(seat, keyBytes);
	}

	final public void startGame(PokerCanvas rf)
	{
		table = rf;
		// Seats and the player map are cleared before the new deck is built, so a restarted table
		// never keeps players from the last game.
		resetState();

		if (deck != null)
		{
			deck = null;
		}

		deck = new Deck();
		deck.reset();
	}

	private void resetState()
	{
		int i;

		for (i = 0; i < 7; i++)
		{
			holeCards[i].reset();
		}

		tempHand.reset();
		playerMap.reset();

		if (gameState != null)
		{
			gameState.dispose();	
			gameState = null;
		}

		gameState = new Table();
		gameState.reset();
	}

	final public void endGame()
	{
		if (deck != null)
		{
			deck = null;
		}

		// Occupied slots are looked up and reset before removeAll, because the lookup needs the
		// map entries still present.
		for (int i = 0; i < Table.slotCount(); i++)
		{
			if (gameState.getState(i) == 1)
			{
				Player s;

				s = (Player) playerMap.get(gameState.getSlotData(i));

				if (s != null)
				{
					s.reset();
				}
			}
		}

		playerMap.removeAll();

		if (gameState != null)
		{
			gameState.dispose();	
			gameState = null;
		}

		if (pots != null)
		{
			pots[0].release();
			pots = null;
		}

	}

	final public void dealRound()
	{
		deck.shuffle();
		deck.shuffle();
		deck.shuffle();

		// Layout is 0-4 for the community cards, 5 for the count of dealt seats, and three entries
		// per seat from 6 on. Seat 6 uses 24, 25 and 26, so 27 entries fit seven seats.
		int[] replayBuf = new int[27];

		// Filled only when the table is active. Seats that are not dealt keep -1.
		if (table.active == 1)
		{
			for (int i = 0; i < 27; i++)
			{
				replayBuf[i] = -1;
			}

			replayBuf[5] = 0;
		}

		for (int i = 0; i < 7; i++)
		{
			// Every seat with a nonzero state must have a Player in playerMap under its slot data,
			// or the start call below throws NullPointerException.
			if (gameState.getState(i) != 0)
			{
				CardStack hand = new CardStack();

				hand.reset();

				// In active mode 0 the hole cards come from the sheet instead of the deck.
				if (table.active != 1 || table.battleState.isMyTurn() != 0)
				{
					hand.push(deck.draw());
					hand.push(deck.draw());	
				}
				else
				{
					hand.push(table.battleState.tableState.cells[i].hand.getEntry(1));
					hand.push(table.battleState.tableState.cells[i].hand.getEntry(2));
				}

				// The stack is replaced, not refilled, so showdown's pushes onto it never carry
				// over into the next hand.
				holeCards[i].reset();
				holeCards[i] = hand;

				if (table.active == 1 && table.battleState.isMyTurn() == 1)
				{
					replayBuf[5]++;
					replayBuf[3 * i + 6] = i;
					replayBuf[3 * i + 7] = hand.getEntry(1).value;
					replayBuf[3 * i + 8] = hand.getEntry(2).value;
				}

				Player slot = (Player) playerMap.get(gameState.getSlotData(i));
				slot.start(gameState, hand.getEntry(1), hand.getEntry(2), i);	
			}
		}

		// Hole cards are drawn before the board, and mode 1 records the board only after all hands
		// are recorded.
		if (table.active == 1)
		{
			if (table.battleState.isMyTurn() == 1)
			{
				for (int i = 0; i < 5; i++)
				{
					communityCards[i].setCardUnchecked(deck.draw().value);
					replayBuf[i] = communityCards[i].value;
				}
				table.battleState.sendEvent(replayBuf);
			}
			else
			{
				for (int i = 0; i < 5; i++)
				{
					communityCards[i].setCardUnchecked(table.battleState.tableState.units[i].value);
				}
			}
		}
		else
		{
			for (int i = 0; i < 5; i++)
			{
				communityCards[i].setCardUnchecked(deck.draw().value);
			}
		}
	}

	final public void advance()
	{
		StringBuffer buf = new StringBuffer();

		if (gameState.dirty == 1)
		{
			gameState.current = gameState.nextFree(gameState.lastSlot);

			if (gameState.getCurrentSlot().state == 0)
			{
				gameState.nextSlot();
			}

			table.activeSeat = gameState.current;
			gameState.dirty = 0;
		}

		table.battleState.timeoutCounter = 0;

		// Stage order: -3 does nothing, -2 applies pending seat changes, -1 and 0 deal, 1 and 2
		// post the blinds, and 3 to 5 finish a betting round before dealing flop, turn and river.
		// 6 finishes the last round and goes to showdown.
		switch (gameState.lastIdx)
		{
			case -3:
			return;
			case -2:
			{
				if (table.active == 1)
				{
					// queuedActions[0] holds the count, and queuedActions[1..count] hold seat numbers. Each
					// one is zeroed once it is handled.
					for (int x = 0; x < table.battleState.queuedActions[0]; x++)
					{
						if (gameState.getState(table.battleState.queuedActions[x + 1]) == 1)
						{
							removePlayer(gameState.getSlotData(table.battleState.queuedActions[x + 1]));
						}

						table.battleState.queuedActions[x + 1] = 0;
					}

					table.battleState.queuedActions[0] = 0;

					if (table.battleState.isMyTurn() == 1 && table.battleState.waitingBet == 0)
					{
						gameState.lastSlot = gameState.nextOccupied(gameState.lastSlot);
						table.battleState.tableState.height = gameState.lastSlot;

						for (int x = 0; x < 7; x++)
						{
							if (gameState.getState(x) == 1)
							{
								table.battleState.tableState.cells[x].chips = gameState.getSlot(x).remaining;
							}
						}

						table.battleState.sendGameAction(2, null);
					}
					else
					{
						if (table.battleState.waitingBet == 1)
						{
							table.battleState.waitingBet = 0;
						}

						gameState.lastSlot = table.battleState.tableState.height;
					}

					if (table.battleState.allInFlag == 1)
					{
						Player loadSlot;
						Avatar panel;
						Avatar seatPanel;
						byte b = table.battleState.foldMask;
						int bit;
		
						table.loadImages();

						// Bit x of foldMask marks seat x. For example, a mask of 5 loads seats
						// 0 and 2.
						for (int x = 0; x < 7; x++)
						{
							bit = (b & 1);
							if (bit == 1)
							{
								table.dealtCards++;

								loadSlot = new Player((byte) 1);
								actAt(x, table.battleState.tableState.cells[x].name, loadSlot); 
			
								gameState.getSlot(x).setRemaining(table.battleState.tableState.cells[x].chips);
			
								panel = new Avatar();
								panel.setAll(table.battleState.tableState.cells[x].profile.sessionId, table.battleState.tableState.cells[x].profile.flagC,
								table.battleState.tableState.cells[x].profile.flagD, table.battleState.tableState.cells[x].profile.flagE,
								table.battleState.tableState.cells[x].profile.flagF, table.battleState.tableState.cells[x].profile.flagG,
								table.battleState.tableState.cells[x].profile.flagH, table.battleState.tableState.cells[x].profile.flagI,
								table.battleState.tableState.cells[x].profile.flagJ, table.battleState.tableState.cells[x].profile.flagK,
								table.battleState.tableState.cells[x].profile.flagL, table.battleState.tableState.cells[x].profile.flagM,
								table.battleState.tableState.cells[x].profile.flagB);

								gameState.getSlot(x).setSnapshot(panel);
								seatPanel = gameState.getSlot(x).snapshot;
								table.drawLayout(seatPanel);
							}
			
							b = (byte) (b >>> 1);
						}		
	
						table.freeImages();
					}

					table.battleState.allInFlag = 0;
					table.battleState.foldMask = 0;
					table.battleState.roundStarted = 0;
					// Setting -1 makes the next advance deal a fresh hand.
					gameState.lastIdx = -1;

					for (int x = 0; x < 7; x++)
					{
						table.battleState.tableState.cells[x].queued = 0;
					}

					table.okFlag = 1;
					table.actionCode = 0;
					gameState.restart();
				}
				break;
			}
			case -1:
			case 0:
			{

				table.fireFlag = 0;
				table.autoPlay = 0;

				// No hand starts with fewer than two players.
				if (gameState.count < 2)
				{
					return;
				}

				gameState.restart();

				table.setOverlay(null);
				table.sendBytes(" ".getBytes());

				table.setPendingChoice(-1);
				tempHand.clear();
				table.hasMoved = 0;

				if (table.actionType == 52)
				{
					table.gameData.stats[0].totalGames++;
					table.gameData.stats[1].totalGames++;
				}

				dealRound();

				actionsLeft = gameState.remaining;
				gameState.lastIdx = 1;
	
				// Inactive tables rotate lastSlot here. Active tables take it from case -2.
				if (table.active != 1)
				{
					gameState.lastSlot = gameState.nextValid(gameState.lastSlot);
				}

				// With two players the first to act is the seat after lastSlot. Otherwise it is
				// lastSlot itself.
				if (gameState.count == 2)
				{
					gameState.current = gameState.nextValid(gameState.lastSlot);
				}
				else
				{
					gameState.current = gameState.lastSlot;
				}

				table.nextScreen = 23;
				table.activeSeat = gameState.current;

				// Panels show the seat before the active one and the two seats after it.
				int bottomSeat = gameState.previousOccupied(table.activeSeat);

				table.leftNode = gameState.getSlot(bottomSeat).snapshot;
				table.leftNode.flagN = bottomSeat;
				int secondSeat = gameState.nextOccupied(table.activeSeat);

				table.bottomSeatPanel = gameState.getSlot(secondSeat).snapshot;
				table.bottomSeatPanel.flagN = secondSeat;

				int thirdSeat = gameState.nextOccupied(secondSeat);

				table.centerPanel = gameState.getSlot(thirdSeat).snapshot;
				table.centerPanel.flagN = thirdSeat;

				table.centerSprite = gameState.getSlot(table.activeSeat).snapshot;

				table.centerSprite.flagN = table.activeSeat;
				gameState.tickB = gameState.getSlot(table.activeSeat).remaining;
				gameState.tickA = gameState.tickB;

				return;
			}
			case 1:
			{
				gameState.tickB = gameState.getSlot(table.activeSeat).remaining;
				int slot = gameState.takeLeft();

				gameState.tickA = gameState.getSlot(table.activeSeat).remaining;

				if (gameState.getCurrentSlot().isEmpty() == 1)
				{
					buf.append("ALL IN FOR $");
					buf.append(slot);
				}
				else
				{
					buf.append("SMALL BLIND $");
					buf.append(slot);
				}

				table.sendBytes(buf.toString().getBytes());
				gameState.lastIdx = 2;

				return;
			}
			case 2:
			{
				gameState.tickB = gameState.getSlot(table.activeSeat).remaining;
				int e = gameState.takeRight();

				gameState.tickA = gameState.getSlot(table.activeSeat).remaining;

				if (gameState.getCurrentSlot().isEmpty() == 1)
				{
					buf.append("ALL IN FOR $");
					buf.append(e);
				}
				else
				{
					buf.append("BIG BLIND $");
					buf.append(e);
				}

				table.sendBytes(buf.toString().getBytes());
				gameState.lastIdx = 3;
				return;
			}
			case 3:
			{
				// playTurn returns 1 while the betting round still has actions, or when a fold
				// ended the hand. lastIdx then stays put.
				if (playTurn() == 1)
				{
					return;
				}

				table.setPendingChoice(0);
				gameState.setHand3(communityCards[0], communityCards[1], communityCards[2]);
				gameState.lastIdx = 4;
				return;
			}
			case 4:
			{
				if (playTurn() == 1)
				{	
					return;
				}

				table.setPendingChoice(1);
				gameState.setHand4(communityCards[3]);
				gameState.lastIdx = 5;
				return;
			}
			case 5:
			{
				if (playTurn() == 1)
				{
					return;
				}

				table.setPendingChoice(2);
				gameState.setHand5(communityCards[4]);
				gameState.lastIdx = 6;
				return;
			}
			case 6:
			{
				if (playTurn() == 1)
				{
					return;
				}

				showdown();
				table.hasMoved = 1;

				for (int j = 0; j < Table.slotCount(); j++)
				{
					if (gameState.getState(j) == 1)
					{
						gameState.setSlotCards(j, holeCards[j].getEntry(1), holeCards[j].getEntry(2));
					}
				}
			}
		}
	}

	private byte playTurn()
	{
		// actionCode 0 marks the start of a round, so every remaining player gets one action.
		if (table.actionCode == 0)
		{
			this.actionsLeft = gameState.remaining;
			table.actionCode = 1;
		}
		
		byte[] keyBytes = gameState.getCurrentData();
		BetDecision hand = new BetDecision();
		gameState.tickB = gameState.getSlot(table.activeSeat).remaining;

		int lo, hi;

		// Inactive tables and the dealerSeat2 seat decide through their Player. Other seats on an
		// active table read the amounts from the sheet, unless they are all in.
		if (table.active != 1 || gameState.current == table.dealerSeat2)
		{
			Player slot = (Player) playerMap.get(gameState.getCurrentData());
			slot.paint(hand);
			hand.aux = Engine.abs(hand.aux);
			table.setOverlay(hand);

			lo = table.gameState2.getCode();
			hi = Engine.abs(table.gameState2.aux);
			table.gameState2.aux = Engine.abs(table.gameState2.aux);
		}
		else
		{
			if (gameState.getCurrentSlot().isEmpty() == 1)
			{
				Player slot = (Player) playerMap.get(gameState.getCurrentData());
				slot.paint(hand);

				lo = hand.getCode();
				hi = hand.aux;
			}
			else
			{
				lo = table.battleState.tableState.cells[gameState.current].bet;
				hi = table.battleState.tableState.cells[gameState.current].raise;
				hand.setState(lo, hi);
			}

			table.setOverlay(hand);
		}

		// Code 0 folds, 1 calls or checks, 2 bets or raises, and anything else passes as all in.
		switch (lo)
		{
			case 0:
			{
				String[] phrases = new String[] {
					"I FOLD", "COUNT ME OUT", "I FOLD THIS TIME"
				};

				// phrases has three entries, so the index chosen must be 0 to 2.
				this.actionsLeft--;

				if (gameState.getCurrentSlot().computeAvailable() != table.dealerSeat2)
				{
					byte x = Engine.randomBelow(3);
					table.sendBytes(phrases[x].getBytes());
				}

				byte result;

				if ((result = gameState.finishTurn()) == 1)
				{
					gameState.tickA = gameState.getCurrentSlot().remaining;
					return 1;
				}
				break;			
			}


			case 1:
			{
				this.actionsLeft--;
				announceCall();
				break;
			}
			case 2:
			{
				this.actionsLeft--;

				// With mode 0, once countA reaches 3 a raise is turned into a call.
				if (gameState.countA < 3 || gameState.mode != 0)
				{
					// A raise reopens the round. Every other remaining player must act again.
					this.actionsLeft = gameState.remaining - 1;
					int _t = 0;
					announceBet(hi);
				}
				else
				{
					announceCall();
				}

				break;
			}
			default:
			{
				table.sendBytes("ALL IN PASS".getBytes());
				this.actionsLeft--;
				break;
			}
		}

		if (table.autoPlay == 0 && gameState.current == getSeatCount() && table.active == 0 && gameState.getCurrentSlot().isEmpty() == 1)
		{
			if (table.actionType == 52)
			{
				table.autoPlay = 1;
			}
			else
			{
				if (table.rebuyFlag == 0)
				{
					table.autoPlay = 1;
				}
				else
				{
					if (gameState.findSlotByData("WORM".getBytes()).isEmpty() == 1)
					{
						table.autoPlay = 1;
					}
				}
			}
		}

		gameState.tickA = gameState.getSlot(table.activeSeat).remaining;

		// The round ends when the count reaches zero. The counters are reset for the next street
		// and 0 is returned.
		if (actionsLeft <= 0)
		{
			actionsLeft = gameState.remaining;
			table.actionCode = 0;
			return 0;	
		}

		return 1;
	}

	final public void showdown()
	{
		this.winnerSeat = 0;
		StringBuffer buf = new StringBuffer();
		this.tieCount = 0;
		int winnings = 0;

		if (table.active == 1)
		{
			table.clockMode = 0;
			table.battleState.actionPending = 0;
		}
	
		table.infoText.setString(" ");
		HandEvaluator eval = new HandEvaluator();

		gameState.tick = gameState.removeRun();
		int areas = gameState.getRun().depth();

		if (pots != null)
		{
			pots[0].release();
			pots = null;
		}

		pots = new Pot[areas];
		int i, j, k, m;

		for (i = 0; i < areas; i++)
		{
			pots[i] = new Pot();
		}

		gameState.getRun().copyTo(pots);
		// Hand stacks get the five board cards appended to the two hole cards. showdown must
		// therefore run only once per deal.
		j = startSeat = gameState.nextValid(-1);

		/* Store the hand cards and evaluate hand strength for each seat */
		for (int c = 0; c < gameState.remaining; c++)
		{
			gameState.setSlotCards(j, holeCards[j].getEntry(1), holeCards[j].getEntry(2));

			for (int v = 0; v < 5; v++)
			{
				holeCards[j].push(gameState.getHand(v));
			}
		
			// Seats whose handRank is 0 or less are skipped when choosing a winner.
			gameState.getSlot(j).handRank = gameState.sumSlotsAbove(j);
			gameState.getSlot(j).rank = HandEvaluator.evaluate(holeCards[j]);

			j = gameState.nextValid(j);
		}

		k = startSeat = gameState.nextValid(-1);

		/* Compute the winner(s) */
		for (int b = 0; b < gameState.remaining; b++)
		{
			if (gameState.getSlot(k).handRank <= 0)
			{
				if (k == startSeat)
				{
					startSeat = gameState.nextValid(k);
				}

				k = gameState.nextValid(k);
				continue;
			}

			// A strictly better hand takes the lead and clears earlier ties. An equal hand adds
			// one tie.
			if (startSeat != k)
			{
				m = HandEvaluator.compare(holeCards[k], holeCards[startSeat]);

				if (m == 1)
				{
					startSeat = k;
					tieCount = 0;
				}
				else
				{
					if (m == 0)
					{
						tieCount++;
					}
				}
			}

			k = gameState.nextValid(k);
		}

		// winnerSeat is set to 0 at the top, so only pots[0] is reported and split.
		if (tieCount == 0)
		{
			try
			{
				buf.append(pots[winnerSeat].total);
				table.infoText.setBytes(gameState.getSlotData(startSeat));
				table.infoText.appendBytes(" WINS $".getBytes());
				table.infoText.appendBuffer(buf);
				table.infoText.appendBytes(" WITH ".getBytes());
				table.infoText.appendBytes(eval.describe(holeCards[startSeat]));
				gameState.getSlot(startSeat).won = 1;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			/* Handle odd chip payouts based on tie count and remainder */
			winnings = pots[winnerSeat].total - (tieCount + 1) * (pots[winnerSeat].total / (tieCount + 1));

			// The leftover chips are the total modulo the number of winners. With 100 chips and
			// three winners each gets 33, and the first tied seat after lastSlot gets 34.
			k = gameState.nextValid(gameState.lastSlot);

			/* Go through bets and split pot with whomever tied */
			int w, _t = 0;
			for (w = 0; w < gameState.remaining; w++)
			{
				/* If the hands are equal, start the payout */
				if (gameState.getSlot(k).handRank > 0 && HandEvaluator.compare(holeCards[k], holeCards[startSeat]) == 0)
				{
					// The share is added afresh for each tied seat, so the reported amount is the
					// last winner's share.
					_t = (winnings-- > 0) ? 1 : 0;
					_t += pots[winnerSeat].total / (tieCount + 1);
					gameState.getSlot(k).won = 1;

					/* Append proper player names on the winner list */
					if (table.infoText.equalsString(" ") == 1)
					{
						table.infoText.setBytes(gameState.getSlotData(k));
					}
					else
					{
						table.infoText.appendString(" AND ");	
						table.infoText.appendBytes(gameState.getSlotData(k));
					}
				}

				k = gameState.nextValid(k);
			}

			buf.append(" WIN $");
			buf.append(_t);
			buf.append(" WITH ");
			table.infoText.appendBuffer(buf);
			table.infoText.appendBytes(eval.describe(holeCards[startSeat]));
		}

		// Win statistics count only seat 0.
		if (table.actionType == 52 && gameState.getSlot(0).won == 1)
		{
			table.gameData.stats[0].totalWins++;
			table.gameData.stats[1].totalWins++;
		}

		eval.release();
	}

	private void announceCall()
	{
		int callCost = gameState.addScore();
		StringBuffer buf = new StringBuffer();

		// A zero-cost call is announced as a check.
		if (callCost == 0)
		{
			table.sendBytes("CHECK".getBytes());
			return;
		}
		
		if (gameState.getCurrentSlot().isEmpty() == 1)
		{
			buf.append(" I   WILL   GO   FOR    ALL  IN  $");
			buf.append(callCost);
			table.sendBytes(buf.toString().getBytes());
			return;
		}

		buf.append("I CALL $");
		buf.append(callCost);

		table.sendBytes(buf.toString().getBytes());
	}

	private void announceBet(int x)
	{
		StringBuffer buf = new StringBuffer();

		if (gameState.draw(x) == 1)
		{
			if (gameState.getCurrentSlot().isEmpty() == 1)
			{
				buf.append("I AM GONNA GO ALL IN FOR $");
				buf.append(gameState.getCurrentSlot().chunkSize);
				table.sendBytes(buf.toString().getBytes());
				return;
			}

			buf.append("I RAISE $");
			buf.append(x);
			table.sendBytes(buf.toString().getBytes());
			return;
		}

		if (gameState.getCurrentSlot().isEmpty() == 1)
		{
			buf.append("I AM GONNA GO ALL IN FOR $");
			buf.append(gameState.getCurrentSlot().chunkSize);
			table.sendBytes(buf.toString().getBytes());
			return;
		}

		buf.append("I BET $");
		buf.append(x);
		table.sendBytes(buf.toString().getBytes());
	}

	final public byte removePlayer(byte[] keyBytes)
	{
		// Returns 0 when nobody is seated or the key is unknown, with nothing changed.
		if (gameState.count == 0 || playerMap.contains(keyBytes) == 0)
		{
			return 0;
		}

		Player slot;

		if ((slot = (Player) playerMap.get(keyBytes)) != null)
		{
			slot.reset();
		}

		playerMap.remove(keyBytes);
		return gameState.removeByKey(keyBytes);
	}

	final public byte isInGame(byte[] keyBytes)
	{
		return playerMap.contains(keyBytes);
	}

	final private int getSeatCount()
	{
		return table.dealerSeat2;
	}

}
