package unnamed;

/**
 * Runs one hand at a time for up to seven seats. Players are keyed by byte arrays in playerMap,
 * and table.stage tracks the stage of the hand.
 */
final public class PokerBot implements Palette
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
	public PokerCanvas canvas;
	public int bestSeat, tieCount;
	public Pot pots[];
	public int potIndex;
	public GameState table;

	final public byte addPlayer(byte[] name, Player player)
	{
		// Seven seats at most. A key that is already present returns 0 and leaves both the map and
		// the seats unchanged.
		if (table.seatedCount == GameState.seatCount() || playerMap.contains(name) == 1)
		{
			return 0;
		}

		playerMap.add(name, player);
		return table.addSeat(name);
	}

	final public byte isSeated(byte[] name)
	{
		return playerMap.contains(name);
	}

	final public byte addPlayerAt(int seat, byte[] name, Player player)
	{
		if (table.seatedCount == GameState.seatCount() || playerMap.contains(name) == 1)
		{
			return 0;
		}

		// Unlike addPlayer, this asks for a specific seat and refuses it if its seated flag is 1.
		if (table.isSeated(seat) == 1)
		{
			return 0;
		}

		playerMap.add(name, player);
		return table.addSeatAt(seat, name);
	}

	final public void startGame(PokerCanvas pokerCanvas)
	{
		canvas = pokerCanvas;
		// Seats and the player map are cleared before the new deck is built, so a restarted table
		// never keeps players from the last game.
		resetState();

		deck = new Deck();
		deck.reset();
	}

	private void resetState()
	{
		int i;

		for (i = 0; i < GameState.seatCount(); i++)
		{
			holeCards[i].reset();
		}

		tempHand.reset();
		playerMap.reset();

		if (table != null)
		{
			table.dispose();	
			table = null;
		}

		table = new GameState();
		table.reset();
	}

	final public void endGame()
	{
		deck = null;

		// Occupied seats are looked up and reset before removeAll, because the lookup needs the
		// map entries still present.
		for (int i = 0; i < GameState.seatCount(); i++)
		{
			if (table.isSeated(i) == 1)
			{
				Player player;

				player = (Player) playerMap.get(table.getName(i));

				if (player != null)
				{
					player.reset();
				}
			}
		}

		playerMap.removeAll();

		if (table != null)
		{
			table.dispose();	
			table = null;
		}

		if (pots != null)
		{
			pots[0].release();
			pots = null;
		}

	}

	final public void deal()
	{
		deck.shuffle();
		deck.shuffle();
		deck.shuffle();

		// Layout is 0-4 for the community cards, 5 for the count of dealt seats, and three entries
		// per seat from 6 on. Seat 6 uses 24, 25 and 26, so 27 entries fit seven seats.
		int[] dealRecord = new int[27];

		// Filled only when the table is online. Seats that are not dealt keep -1.
		if (canvas.online == 1)
		{
			for (int i = 0; i < 27; i++)
			{
				dealRecord[i] = -1;
			}

			dealRecord[5] = 0;
		}

		for (int i = 0; i < GameState.seatCount(); i++)
		{
			// Every seat with a nonzero isSeated must have a Player in playerMap under its seat name,
			// or the receiveCards call below throws NullPointerException.
			if (table.isSeated(i) != 0)
			{
				CardStack hand = new CardStack();

				hand.reset();

				// Online, unless this client holds the button, the hole cards come from tableState
				// instead of the deck.
				if (canvas.online != 1 || canvas.controller.holdsButton() != 0)
				{
					hand.push(deck.draw());
					hand.push(deck.draw());	
				}
				else
				{
					hand.push(canvas.controller.tableState.seats[i].holeCards.getCard(1));
					hand.push(canvas.controller.tableState.seats[i].holeCards.getCard(2));
				}

				// The stack is replaced, not refilled, so showdown's pushes onto it never carry
				// over into the next hand.
				holeCards[i].reset();
				holeCards[i] = hand;

				if (canvas.online == 1 && canvas.controller.holdsButton() == 1)
				{
					dealRecord[5]++;
					dealRecord[3 * i + 6] = i;
					dealRecord[3 * i + 7] = hand.getCard(1).value;
					dealRecord[3 * i + 8] = hand.getCard(2).value;
				}

				Player player = (Player) playerMap.get(table.getName(i));
				player.receiveCards(table, hand.getCard(1), hand.getCard(2), i);	
			}
		}

		// Hole cards are drawn before the board, and the button holder records the board only after all hands
		// are recorded.
		if (canvas.online == 1)
		{
			if (canvas.controller.holdsButton() == 1)
			{
				for (int i = 0; i < 5; i++)
				{
					communityCards[i].setCardUnchecked(deck.draw().value);
					dealRecord[i] = communityCards[i].value;
				}
				canvas.controller.sendDeal(dealRecord);
			}
			else
			{
				for (int i = 0; i < 5; i++)
				{
					communityCards[i].setCardUnchecked(canvas.controller.tableState.communityCards[i].value);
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

		if (table.newStreet == 1)
		{
			table.current = table.nextToAct(table.buttonSeat);

			if (table.getCurrentSeat().inHand == 0)
			{
				table.nextTurn();
			}

			canvas.activeSeat = table.current;
			table.newStreet = 0;
		}

		canvas.controller.timeoutCounter = 0;

		// Stage order: -3 does nothing, -2 applies pending seat changes, -1 and 0 deal, 1 and 2
		// post the blinds, and 3 to 5 finish a betting round before dealing flop, turn and river.
		// 6 finishes the last round and goes to showdown.
		switch (table.stage)
		{
			case -3:
			return;
			case -2:
			{
				if (canvas.online == 1)
				{
					// leavingSeats[0] holds the count, and leavingSeats[1..count] hold seat numbers. Each
					// one is zeroed once it is handled.
					for (int x = 0; x < canvas.controller.leavingSeats[0]; x++)
					{
						if (table.isSeated(canvas.controller.leavingSeats[x + 1]) == 1)
						{
							removePlayer(table.getName(canvas.controller.leavingSeats[x + 1]));
						}

						canvas.controller.leavingSeats[x + 1] = 0;
					}

					canvas.controller.leavingSeats[0] = 0;

					if (canvas.controller.holdsButton() == 1 && canvas.controller.handStartReceived == 0)
					{
						table.buttonSeat = table.nextOccupied(table.buttonSeat);
						canvas.controller.tableState.buttonSeat = table.buttonSeat;

						for (int x = 0; x < GameState.seatCount(); x++)
						{
							if (table.isSeated(x) == 1)
							{
								canvas.controller.tableState.seats[x].chips = table.getSeat(x).chips;
							}
						}

						canvas.controller.sendTableMessage(2, null);
					}
					else
					{
						if (canvas.controller.handStartReceived == 1)
						{
							canvas.controller.handStartReceived = 0;
						}

						table.buttonSeat = canvas.controller.tableState.buttonSeat;
					}

					if (canvas.controller.joinersWaiting == 1)
					{
						Player player;
						Avatar avatar;
						byte joinMask = canvas.controller.joinMask;
						int bit;
		
						canvas.loadImages();

						// Bit x of joinMask marks seat x. For example, a mask of 5 loads seats
						// 0 and 2.
						for (int x = 0; x < GameState.seatCount(); x++)
						{
							bit = (joinMask & 1);
							if (bit == 1)
							{
								canvas.dealtCards++;

								player = new Player((byte) 1);
								addPlayerAt(x, canvas.controller.tableState.seats[x].name, player); 
			
								table.getSeat(x).setChips(canvas.controller.tableState.seats[x].chips);
			
								avatar = new Avatar();
								avatar.setAll(canvas.controller.tableState.seats[x].avatar.gender, canvas.controller.tableState.seats[x].avatar.face,
								canvas.controller.tableState.seats[x].avatar.glasses, canvas.controller.tableState.seats[x].avatar.hat,
								canvas.controller.tableState.seats[x].avatar.beard, canvas.controller.tableState.seats[x].avatar.hair,
								canvas.controller.tableState.seats[x].avatar.hairColor, canvas.controller.tableState.seats[x].avatar.mouth,
								canvas.controller.tableState.seats[x].avatar.shirt, canvas.controller.tableState.seats[x].avatar.eyes,
								canvas.controller.tableState.seats[x].avatar.eyeColor, canvas.controller.tableState.seats[x].avatar.flagM,
								canvas.controller.tableState.seats[x].avatar.skin);

								table.getSeat(x).setAvatar(avatar);
								canvas.drawAvatar(table.getSeat(x).avatar);
							}
			
							joinMask = (byte) (joinMask >>> 1);
						}		
	
						canvas.freeImages();
					}

					canvas.controller.joinersWaiting = 0;
					canvas.controller.joinMask = 0;
					canvas.controller.dealReceived = 0;
					// Setting -1 makes the next advance deal a fresh hand.
					table.stage = -1;

					for (int x = 0; x < GameState.seatCount(); x++)
					{
						canvas.controller.tableState.seats[x].leaving = 0;
					}

					canvas.okFlag = 1;
					canvas.bettingStarted = 0;
					table.startHand();
				}
				break;
			}
			case -1:
			case 0:
			{

				canvas.fireFlag = 0;
				canvas.fastForward = 0;

				// No hand starts with fewer than two players.
				if (table.seatedCount < 2)
				{
					return;
				}

				table.startHand();

				canvas.setDecision(null);
				canvas.say(" ".getBytes());

				canvas.revealStreet(-1);
				tempHand.clear();
				canvas.shownDown = 0;

				if (canvas.playMode == 52)
				{
					canvas.gameData.stats[0].totalGames++;
					canvas.gameData.stats[1].totalGames++;
				}

				deal();

				actionsLeft = table.inHandCount;
				table.stage = 1;
	
				// Offline tables rotate buttonSeat here. Online tables take it from case -2.
				if (canvas.online != 1)
				{
					table.buttonSeat = table.nextInHand(table.buttonSeat);
				}

				// With two players the first to act is the seat after buttonSeat. Otherwise it is
				// buttonSeat itself.
				if (table.seatedCount == 2)
				{
					table.current = table.nextInHand(table.buttonSeat);
				}
				else
				{
					table.current = table.buttonSeat;
				}

				canvas.screenId = 23;
				canvas.activeSeat = table.current;

				// Avatars show the seat before the active one and the two seats after it.
				int prevSeat = table.previousOccupied(canvas.activeSeat);

				canvas.previousAvatar = table.getSeat(prevSeat).avatar;
				canvas.previousAvatar.seat = prevSeat;
				int secondSeat = table.nextOccupied(canvas.activeSeat);

				canvas.nextAvatar = table.getSeat(secondSeat).avatar;
				canvas.nextAvatar.seat = secondSeat;

				int thirdSeat = table.nextOccupied(secondSeat);

				canvas.afterNextAvatar = table.getSeat(thirdSeat).avatar;
				canvas.afterNextAvatar.seat = thirdSeat;

				canvas.activeAvatar = table.getSeat(canvas.activeSeat).avatar;

				canvas.activeAvatar.seat = canvas.activeSeat;
				table.chipsBefore = table.getSeat(canvas.activeSeat).chips;
				table.chipsAfter = table.chipsBefore;

				return;
			}
			case 1:
			{
				table.chipsBefore = table.getSeat(canvas.activeSeat).chips;
				int paid = table.postSmallBlind();

				table.chipsAfter = table.getSeat(canvas.activeSeat).chips;

				if (table.getCurrentSeat().isAllIn() == 1)
				{
					buf.append("ALL IN FOR $");
					buf.append(paid);
				}
				else
				{
					buf.append("SMALL BLIND $");
					buf.append(paid);
				}

				canvas.say(buf.toString().getBytes());
				table.stage = 2;

				return;
			}
			case 2:
			{
				table.chipsBefore = table.getSeat(canvas.activeSeat).chips;
				int paid = table.postBigBlind();

				table.chipsAfter = table.getSeat(canvas.activeSeat).chips;

				if (table.getCurrentSeat().isAllIn() == 1)
				{
					buf.append("ALL IN FOR $");
					buf.append(paid);
				}
				else
				{
					buf.append("BIG BLIND $");
					buf.append(paid);
				}

				canvas.say(buf.toString().getBytes());
				table.stage = 3;
				return;
			}
			case 3:
			{
				// playTurn returns 1 while the betting round still has actions, or when a fold
				// ended the hand. stage then stays put.
				if (playTurn() == 1)
				{
					return;
				}

				canvas.revealStreet(0);
				table.dealFlop(communityCards[0], communityCards[1], communityCards[2]);
				table.stage = 4;
				return;
			}
			case 4:
			{
				if (playTurn() == 1)
				{	
					return;
				}

				canvas.revealStreet(1);
				table.dealTurn(communityCards[3]);
				table.stage = 5;
				return;
			}
			case 5:
			{
				if (playTurn() == 1)
				{
					return;
				}

				canvas.revealStreet(2);
				table.dealRiver(communityCards[4]);
				table.stage = 6;
				return;
			}
			case 6:
			{
				if (playTurn() == 1)
				{
					return;
				}

				showdown();
				canvas.shownDown = 1;

				for (int j = 0; j < GameState.seatCount(); j++)
				{
					if (table.isSeated(j) == 1)
					{
						table.showCards(j, holeCards[j].getCard(1), holeCards[j].getCard(2));
					}
				}
			}
		}
	}

	private byte playTurn()
	{
		// bettingStarted 0 marks the start of a round, so every remaining player gets one action.
		if (canvas.bettingStarted == 0)
		{
			this.actionsLeft = table.inHandCount;
			canvas.bettingStarted = 1;
		}
		
		BetDecision decision = new BetDecision();
		table.chipsBefore = table.getSeat(canvas.activeSeat).chips;

		int actionCode, amount;

		// Offline tables and the mySeat seat decide through their Player. Other seats on an
		// online table read the amounts from the tableState, unless they are all in.
		if (canvas.online != 1 || table.current == canvas.mySeat)
		{
			Player player = (Player) playerMap.get(table.getCurrentName());
			player.decide(decision);
			decision.amount = Engine.abs(decision.amount);
			canvas.setDecision(decision);

			actionCode = canvas.decision.getActionCode();
			amount = Engine.abs(canvas.decision.amount);
		}
		else
		{
			if (table.getCurrentSeat().isAllIn() == 1)
			{
				Player player = (Player) playerMap.get(table.getCurrentName());
				player.decide(decision);

				actionCode = decision.getActionCode();
				amount = decision.amount;
			}
			else
			{
				actionCode = canvas.controller.tableState.seats[table.current].action;
				amount = canvas.controller.tableState.seats[table.current].amount;
				decision.setFromCode(actionCode, amount);
			}

			canvas.setDecision(decision);
		}

		// Code 0 folds, 1 calls or checks, 2 bets or raises, and anything else passes as all in.
		switch (actionCode)
		{
			case 0:
			{
				String[] phrases = new String[] {
					"I FOLD", "COUNT ME OUT", "I FOLD THIS TIME"
				};

				// phrases has three entries, so the index chosen must be 0 to 2.
				this.actionsLeft--;

				if (table.getCurrentSeat().getSeatIndex() != canvas.mySeat)
				{
					byte pick = Engine.randomBelow(3);
					canvas.say(phrases[pick].getBytes());
				}

				if (table.foldCurrent() == 1)
				{
					table.chipsAfter = table.getCurrentSeat().chips;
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

				// With noLimit 0, once raiseCount reaches 3 a raise is turned into a call.
				if (table.raiseCount < 3 || table.noLimit != 0)
				{
					// A raise reopens the round. Every other remaining player must act again.
					this.actionsLeft = table.inHandCount - 1;
					announceBet(amount);
				}
				else
				{
					announceCall();
				}

				break;
			}
			default:
			{
				canvas.say("ALL IN PASS".getBytes());
				this.actionsLeft--;
				break;
			}
		}

		if (canvas.fastForward == 0 && table.current == getMySeat() && canvas.online == 0 && table.getCurrentSeat().isAllIn() == 1)
		{
			if (canvas.playMode == 52)
			{
				canvas.fastForward = 1;
			}
			else
			{
				if (canvas.rebuyFlag == 0)
				{
					canvas.fastForward = 1;
				}
				else
				{
					if (table.findSeatByName("WORM".getBytes()).isAllIn() == 1)
					{
						canvas.fastForward = 1;
					}
				}
			}
		}

		table.chipsAfter = table.getSeat(canvas.activeSeat).chips;

		// The round ends when the count reaches zero. The counters are reset for the next street
		// and 0 is returned.
		if (actionsLeft <= 0)
		{
			actionsLeft = table.inHandCount;
			canvas.bettingStarted = 0;
			return 0;	
		}

		return 1;
	}

	final public void showdown()
	{
		this.potIndex = 0;
		StringBuffer buf = new StringBuffer();
		this.tieCount = 0;
		int oddChips = 0;

		if (canvas.online == 1)
		{
			canvas.tablePaused = 0;
			canvas.controller.actionReceived = 0;
		}
	
		canvas.infoText.setString(" ");
		HandEvaluator eval = new HandEvaluator();

		table.returnedBet = table.returnUncalledBet();
		int potCount = table.getPots().depth();

		if (pots != null)
		{
			pots[0].release();
			pots = null;
		}

		pots = new Pot[potCount];
		int i, j, k, cmp;

		for (i = 0; i < potCount; i++)
		{
			pots[i] = new Pot();
		}

		table.getPots().copyTo(pots);
		// Hand stacks get the five board cards appended to the two hole cards. showdown must
		// therefore run only once per deal.
		j = bestSeat = table.nextInHand(-1);

		/* Store the hand cards and evaluate hand strength for each seat */
		for (int c = 0; c < table.inHandCount; c++)
		{
			table.showCards(j, holeCards[j].getCard(1), holeCards[j].getCard(2));

			for (int v = 0; v < 5; v++)
			{
				holeCards[j].push(table.getBoardCard(v));
			}
		
			// Seats whose winnablePot is 0 or less are skipped when choosing a winner.
			table.getSeat(j).winnablePot = table.getWinnablePot(j);
			table.getSeat(j).handScore = HandEvaluator.evaluate(holeCards[j]);

			j = table.nextInHand(j);
		}

		k = bestSeat = table.nextInHand(-1);

		/* Compute the winner(s) */
		for (int b = 0; b < table.inHandCount; b++)
		{
			if (table.getSeat(k).winnablePot <= 0)
			{
				if (k == bestSeat)
				{
					bestSeat = table.nextInHand(k);
				}

				k = table.nextInHand(k);
				continue;
			}

			// A strictly better hand takes the lead and clears earlier ties. An equal hand adds
			// one tie.
			if (bestSeat != k)
			{
				cmp = HandEvaluator.compare(holeCards[k], holeCards[bestSeat]);

				if (cmp == 1)
				{
					bestSeat = k;
					tieCount = 0;
				}
				else
				{
					if (cmp == 0)
					{
						tieCount++;
					}
				}
			}

			k = table.nextInHand(k);
		}

		// potIndex is set to 0 at the top, so only pots[0] is reported and split.
		if (tieCount == 0)
		{
			try
			{
				buf.append(pots[potIndex].total);
				canvas.infoText.setBytes(table.getName(bestSeat));
				canvas.infoText.appendBytes(" WINS $".getBytes());
				canvas.infoText.appendBuffer(buf);
				canvas.infoText.appendBytes(" WITH ".getBytes());
				canvas.infoText.appendBytes(eval.describe(holeCards[bestSeat]));
				table.getSeat(bestSeat).won = 1;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			/* Handle odd chip payouts based on tie count and remainder */
			oddChips = pots[potIndex].total - (tieCount + 1) * (pots[potIndex].total / (tieCount + 1));

			// The leftover chips are the total modulo the number of winners. With 100 chips and
			// three winners each gets 33, and the first tied seat after buttonSeat gets 34.
			k = table.nextInHand(table.buttonSeat);

			/* Go through bets and split pot with whomever tied */
			int w, share = 0;
			for (w = 0; w < table.inHandCount; w++)
			{
				/* If the hands are equal, start the payout */
				if (table.getSeat(k).winnablePot > 0 && HandEvaluator.compare(holeCards[k], holeCards[bestSeat]) == 0)
				{
					// The share is added afresh for each tied seat, so the reported amount is the
					// last winner's share.
					share = (oddChips-- > 0) ? 1 : 0;
					share += pots[potIndex].total / (tieCount + 1);
					table.getSeat(k).won = 1;

					/* Append proper player names on the winner list */
					if (canvas.infoText.equalsString(" ") == 1)
					{
						canvas.infoText.setBytes(table.getName(k));
					}
					else
					{
						canvas.infoText.appendString(" AND ");	
						canvas.infoText.appendBytes(table.getName(k));
					}
				}

				k = table.nextInHand(k);
			}

			buf.append(" WIN $");
			buf.append(share);
			buf.append(" WITH ");
			canvas.infoText.appendBuffer(buf);
			canvas.infoText.appendBytes(eval.describe(holeCards[bestSeat]));
		}

		// Win statistics count only seat 0.
		if (canvas.playMode == 52 && table.getSeat(0).won == 1)
		{
			canvas.gameData.stats[0].totalWins++;
			canvas.gameData.stats[1].totalWins++;
		}

		eval.release();
	}

	private void announceCall()
	{
		int callCost = table.callCurrent();
		StringBuffer buf = new StringBuffer();

		// A zero-cost call is announced as a check.
		if (callCost == 0)
		{
			canvas.say("CHECK".getBytes());
			return;
		}
		
		if (table.getCurrentSeat().isAllIn() == 1)
		{
			buf.append(" I   WILL   GO   FOR    ALL  IN  $");
			buf.append(callCost);
			canvas.say(buf.toString().getBytes());
			return;
		}

		buf.append("I CALL $");
		buf.append(callCost);

		canvas.say(buf.toString().getBytes());
	}

	private void announceBet(int amount)
	{
		StringBuffer buf = new StringBuffer();

		if (table.betOrRaise(amount) == 1)
		{
			if (table.getCurrentSeat().isAllIn() == 1)
			{
				buf.append("I AM GONNA GO ALL IN FOR $");
				buf.append(table.getCurrentSeat().lastAmount);
				canvas.say(buf.toString().getBytes());
				return;
			}

			buf.append("I RAISE $");
			buf.append(amount);
			canvas.say(buf.toString().getBytes());
			return;
		}

		if (table.getCurrentSeat().isAllIn() == 1)
		{
			buf.append("I AM GONNA GO ALL IN FOR $");
			buf.append(table.getCurrentSeat().lastAmount);
			canvas.say(buf.toString().getBytes());
			return;
		}

		buf.append("I BET $");
		buf.append(amount);
		canvas.say(buf.toString().getBytes());
	}

	final public byte removePlayer(byte[] name)
	{
		// Returns 0 when nobody is seated or the key is unknown, with nothing changed.
		if (table.seatedCount == 0 || playerMap.contains(name) == 0)
		{
			return 0;
		}

		Player player;

		if ((player = (Player) playerMap.get(name)) != null)
		{
			player.reset();
		}

		playerMap.remove(name);
		return table.removeSeat(name);
	}

	final public byte isInGame(byte[] name)
	{
		return playerMap.contains(name);
	}

	final private int getMySeat()
	{
		return canvas.mySeat;
	}

}
