/*
 * Runs the online poker session: it logs in or registers through a network client, turns the
 * replies into a bankroll, error messages and lobby lists, and keeps a seven-seat table model in
 * step with the other players in the room. Outgoing table messages are built by sendTableMessage
 * as int arrays whose element 0 is the sender's seat and element 1 the message type, and the code
 * 8 branch of onEvent reads that same layout back. Several fields track seats as byte masks with
 * one bit for each seat 0 to 6, through setMaskBit, testMaskBit and clearMaskBit. startSession
 * must run before most other methods, because it sets the engine and the network client they use,
 * and endSession releases the lists and logs out. Notices, chat lines and queued actions are small
 * bounded queues kept in the table state.
 */
package unnamed;

import AlveNor.Nazara.RMIDlet;

import java.util.Hashtable;

/**
 * The online session's listener: it handles the login, the lobby lists, invitations and chat, and
 * keeps the online table in step with the other players through the room's messages.
 */
public final class TableController implements Palette
{
  /**
   * Set by startSession; most methods reach the game, its scenes and this controller through
   * engine.game.
   */
  public Engine engine;
  public RMIDlet midlet;
  public int joinedSeat; // seat of the last joined actor
  /**
   * Chip count sent in this player's profile message and stored online by saveBankroll; it is set
   * to 1000 when the stored value is empty or 100 or less.
   */
  public int bankroll;
  public byte profileReceived;
  /**
   * 1 once a hand-start message includes this client's own seat; it changes how join, leave and
   * action messages are handled.
   */
  public byte inPlay;
  public byte joinedRoom;
  public byte awaitingActorInfo;
  public byte loggedIn;
  /**
   * Set to 1 by resetTableState and raised for each joiner while it is above 0. Each seat list
   * that names this client lowers it, and seatsSynced is set once it reaches 0 or below.
   */
  public byte pendingSeats;
  public byte bettingRound;
  public int spareCount;
  public int buddiesOnline;
  public int onlineCount;
  public int inviteCount;
  public byte loginPending;
  public byte dealReceived;
  public byte actionReceived;
  public byte rakeTaken;
  public byte handStartReceived;
  public byte joinAccepted;
  public byte joinersWaiting;
  public byte loggedOut;
  public byte limitTables;
  public byte joinRequestDue;
  public byte joinRequested;
  /**
   * 1 once this client's own seat is known; profile messages (type 1) are sent only after that.
   */
  public byte seatedPlayer;
  /**
   * Gates holdsButton, and once set, later seat-list messages (type 7) are ignored.
   */
  public byte seatsSynced;
  public byte reconnecting;
  public byte spareFlag;
  public byte pendingProfiles; // joined actors whose profile has not arrived yet
  public byte resetFlag;
  public int spareValue;
  public byte tickCounter;
  public byte lastTick;
  /**
   * Lowered by each ranking reply and kept from going below 0.
   */
  public byte pendingRequests;
  public byte timeoutCounter;
  public byte spareState;
  public byte aloneAtTable;
  public byte extraBet;
  /**
   * One bit for each seat that holds an actor, including this client's own seat.
   */
  public byte seatMask;
  /**
   * Seats waiting to join the running hand; sent as element 18 of the hand-start message.
   */
  public byte joinMask;
  /**
   * Seats that are cleared at once when their actor leaves, with the button passed on if it sat
   * there.
   */
  public byte allInMask;
  public byte listOrigin;
  /**
   * Element 0 counts the seats whose actor left during a hand, and elements 1 onward hold those
   * seat numbers in order.
   */
  public int[] leavingSeats;
  public GameClient networkClient;
  public LobbyData lobbyData;
  public int loginResult;
  public int errorCode;
  public int actorCount;
  /**
   * Seats whose profile message is still awaited after joining. When it empties before a hand, the
   * join request (type 3) is sent, or it is marked due until the own seat is known.
   */
  public byte profilesDueMask;
  public byte dealtFlag;
  public MultiTapField roomState;
  public OnlineTable tableState;
  public ChatQueue chatQueue;
  public byte flagY, flagZ, bankrollLow;

  public TableController(RMIDlet midlet)
  {
    // Eight entries: one count in element 0 followed by up to seven seat numbers. The engine is
    // not set here; startSession sets it.
    leavingSeats = new int[8];
    lobbyData = new LobbyData();
    roomState = new MultiTapField();
    tableState = new OnlineTable();
    chatQueue = new ChatQueue();
    this.midlet = midlet;
  }

  /**
   * Callback for the reply to a join; only the result is used, and the waiting flag, join code and
   * names are ignored.
   */
  public final void onJoinGame(int result, byte waiting, short joinCode, String[] names)
  {
    onTableJoined(engine, result);
  }

  /**
   * Builds one table message and sends it to the room. Types 1 to 7 carry the profile, hand start,
   * join request, deal, action, join answer and the settings with the seat list; type 8 and any
   * other type carry only the seat and the type.
   */
  public final void sendTableMessage(int type, int[] values)
  {
    int[] message;

    switch(type)
    {
      case 1:
        // Without an own seat the method returns before anything is sent.
        if(seatedPlayer == 0)
          return;
        // The first profile send copies the snapshot avatar into a new online avatar, inside
        // beginUpdate and endUpdate, so that later sends reuse it.
        if(engine.game.onlineAvatar == null)
        {
          engine.game.beginUpdate();
          engine.game.onlineAvatar = new Avatar();
          engine.game.onlineAvatar.copyFrom(engine.game.snapshot.avatar);
          engine.game.setConnection(engine.game.onlineAvatar);
          engine.game.endUpdate();
        }
        (message = new int[17])[0] = tableState.ownSeat;
        message[1] = type;
        message[2] = engine.game.onlineAvatar.gender;
        message[3] = engine.game.onlineAvatar.face;
        message[4] = engine.game.onlineAvatar.glasses;
        message[5] = engine.game.onlineAvatar.hat;
        message[6] = engine.game.onlineAvatar.beard;
        message[7] = engine.game.onlineAvatar.hair;
        message[8] = engine.game.onlineAvatar.hairColor;
        message[9] = engine.game.onlineAvatar.mouth;
        message[10] = engine.game.onlineAvatar.shirt;
        message[11] = engine.game.onlineAvatar.eyes;
        message[12] = engine.game.onlineAvatar.eyeColor;
        message[13] = engine.game.onlineAvatar.flagM;
        message[14] = engine.game.onlineAvatar.skin;
        message[15] = bankroll;
        message[16] = tableState.buttonSeat;
        break;

      case 2:
      {
        (message = new int[20])[0] = tableState.ownSeat;
        message[1] = type;
        message[2] = tableState.buttonSeat;
        message[3] = 7;
        message[4] = 0;
        message[5] = tableState.seats[0].chips;
        message[6] = 1;
        message[7] = tableState.seats[1].chips;
        message[8] = 2;
        message[9] = tableState.seats[2].chips;
        message[10] = 3;
        message[11] = tableState.seats[3].chips;
        message[12] = 4;
        message[13] = tableState.seats[4].chips;
        message[14] = 5;
        message[15] = tableState.seats[5].chips;
        message[16] = 6;
        message[17] = tableState.seats[6].chips;
        message[18] = joinMask;
        // Element 19 is joinMask plus every seat that isOnlineSeat reports. For example, joinMask
        // 8 (seat 3) with online seats 0 and 2 gives 8 | 1 | 4 = 13.
        byte mask = joinMask;
        for(int seat = 0; seat < 7; seat++)
        {
          if(engine.game.isOnlineSeat(seat) == 1)
          {
            mask = setMaskBit(seat, mask);
          }
        }
        message[19] = mask;
        break;
      }

      case 3:
        // Marks that this client asked to join; a later hand start that leaves out its seat
        // resends the request while joinAccepted is still 0.
        joinRequested = 1;
        (message = new int[3])[0] = tableState.ownSeat;
        message[1] = type;
        message[2] = tableState.joinState;
        break;

      case 4:
        (message = new int[29])[0] = tableState.ownSeat;
        message[1] = type;
        // values must hold 27 entries: five community cards, a count of dealt entries, then seven
        // triples of seat, card and card, since 5 + 1 + 7 * 3 = 27.
        for(int i = 0; i < 27; i++)
        {
          message[i + 2] = values[i];
        }
        break;

      case 5:
        (message = new int[4])[0] = tableState.ownSeat;
        message[1] = type;
        message[2] = values[0];
        message[3] = values[1];
        // Action messages alone also queue a session poll.
        SessionManager.queuePoll();
        break;

      case 6:
        (message = new int[3])[0] = tableState.ownSeat;
        message[1] = type;
        // onEvent passes the received join request here, so values[0] is the requesting seat,
        // which the receiver compares with its own seat.
        message[2] = values[0];
        break;

      case 7:
        (message = new int[14])[0] = tableState.ownSeat;
        message[1] = type;
        // Layout: 2 to 8 hold the actor number for each seat (0 when empty), 9 the small blind, 10
        // the fixed-limit flag, 11 lives, 12 flags and 13 is 1 while a hand is in play. Receivers
        // find their own seat by matching their actor number.
        for(int seat = 0; seat < 7; seat++)
        {
          message[seat + 2] = tableState.seats[seat].actorNr;
        }

        message[9] = tableState.smallBlind;
        message[10] = tableState.fixedLimit;
        message[11] = tableState.lives;
        message[12] = tableState.flags;
        if(inPlay == 1)
          message[13] = 1;
        else
          message[13] = 0;
        break;

      case 8:
        (message = new int[2])[0] = tableState.ownSeat;
        message[1] = type;
        break;

      default:
        (message = new int[2])[0] = tableState.ownSeat;
        message[1] = type;
        break;
    }
    networkClient.roster.sendData(message);
  }

  /**
   * Stakes 0 to 3 are no-limit and 4 to 7 are limit tables, with small blinds of 5, 10, 25 and
   * 100. For example, stake 6 gives "LIMIT-25/50", a small blind of 25 and fixedLimit 1; any other
   * stake keeps the previous small blind and leaves the name buffer unfilled.
   */
  public final void createTable(int stake)
  {
    // Twenty bytes hold the longest name, "NO-LIMIT-100/200" at 16 characters, with room to spare.
    byte[] tableName = new byte[20];
    tableState.fixedLimit = 0;
    int mode;
    // The mode byte passed to createGame depends only on limitTables, not on the stake.
    if(limitTables == 1)
    {
      mode = 2;
    }
    else
    {
      mode = 3;
    }
    switch(stake)
    {
      case 0:
        Engine.copyBytes(tableName, "NO-LIMIT-5/10");
        tableState.smallBlind = 5;
        break;
      case 1:
        Engine.copyBytes(tableName, "NO-LIMIT-10/20");
        tableState.smallBlind = 10;
        break;
      case 2:
        Engine.copyBytes(tableName, "NO-LIMIT-25/50");
        tableState.smallBlind = 25;
        break;
      case 3:
        Engine.copyBytes(tableName, "NO-LIMIT-100/200");
        tableState.smallBlind = 100;
        break;
      case 4:
        Engine.copyBytes(tableName, "LIMIT-5/10");
        tableState.fixedLimit = 1;
        tableState.smallBlind = 5;
        break;
      case 5:
        Engine.copyBytes(tableName, "LIMIT-10/20");
        tableState.fixedLimit = 1;
        tableState.smallBlind = 10;
        break;
      case 6:
        Engine.copyBytes(tableName, "LIMIT-25/50");
        tableState.fixedLimit = 1;
        tableState.smallBlind = 25;
        break;
      case 7:
        Engine.copyBytes(tableName, "LIMIT-100/200");
        tableState.fixedLimit = 1;
        tableState.smallBlind = 100;
        break;
      default:
        break;
    }
    // Failures are printed and swallowed, so the caller gets no sign that creation failed; the
    // join reply arrives through onJoinGame.
    try {
      networkClient.createGame(null, 7, 2, Engine.bytesToString(tableName), 0, (byte)mode);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Decides this client's role from how many actors the room holds after joining. A nonzero result
   * resets the table state and shows a message, going on to scene 18 afterwards.
   */
  private void onTableJoined(Engine context, int result)
  {
    TableController controller = context.game.controller;
    if(result != 0)
    {
      controller.resetTableState();
      context.game.showMessage(context, "TABLE NOT FOUND");
      context.game.sceneAfterMessage = 18;
      context.game.onlineScene = 9;
      return;
    }
    controller.resetFlag = 0;
    controller.joinedRoom = 1;
    int actors = networkClient.roster.countActive();
    controller.actorCount = actors;
    // All seven bits are set, so a profile is expected from every seat until the seat list (type
    // 7) masks this down to the occupied seats.
    controller.profilesDueMask = setMaskBit(0, controller.profilesDueMask);
    controller.profilesDueMask = setMaskBit(1, controller.profilesDueMask);
    controller.profilesDueMask = setMaskBit(2, controller.profilesDueMask);
    controller.profilesDueMask = setMaskBit(3, controller.profilesDueMask);
    controller.profilesDueMask = setMaskBit(4, controller.profilesDueMask);
    controller.profilesDueMask = setMaskBit(5, controller.profilesDueMask);
    controller.profilesDueMask = setMaskBit(6, controller.profilesDueMask);

    controller.tableState.ownActorNr = networkClient.roster.ownActorNr;
    // The only actor founds the table: it takes seat 0, picks random lives and flags, is synced at
    // once and holds the button.
    if(actors == 1)
    {
      // first actor at the table
      controller.tableState.lives = Engine.randomBelow(7);
      controller.tableState.flags = Engine.randomBelow(4);

      // Alone at the table, no profile is awaited.
      controller.profilesDueMask = 0;
      controller.tableState.ownSeat = 0;
      context.game.moveCount = controller.tableState.ownSeat;

      controller.tableState.seats[controller.tableState.ownSeat].chips = controller.bankroll;
      controller.tableState.seats[controller.tableState.ownSeat].actorNr = controller.tableState.ownActorNr;

      byte[] nameBytes = networkClient.roster.getUsername(controller.tableState.ownActorNr).getBytes();

      controller.seatMask = setMaskBit(controller.tableState.ownSeat, controller.seatMask);
      // Names are uppercased before being copied into the seat, as for every other seat name.
      Engine.toUpperCase(nameBytes);
      controller.setSeatName(controller.tableState.ownSeat, nameBytes);

      controller.tableState.seats[controller.tableState.ownSeat].occupied = 1;
      controller.tableState.seats[controller.tableState.ownSeat].profileReceived = 1;
      controller.tableState.seats[controller.tableState.ownSeat].acted = 1;
      controller.seatedPlayer = 1;
      controller.seatsSynced = 1;
      controller.tableState.joinState = 1;
      context.game.onlineScene = 3;

      // Holding the button with seatsSynced set makes holdsButton return 1, so this client answers
      // newcomers with the seat list and the join answers.
      controller.tableState.buttonSeat = controller.tableState.ownSeat;
      // With pendingSeats at 0, later joiners no longer raise it.
      controller.pendingSeats = 0;
      return;
    }
    if(actors == 2)
    {
      // A second actor waits in scene 5 with joinState 2 until a seat list arrives.
      controller.tableState.joinState = 2;
      context.game.onlineScene = 5;
      return;
    }
    // A third or later actor starts with no join request or acceptance and joinState 3.
    controller.joinRequested = 0;
    controller.tableState.joinState = 3;
    controller.joinAccepted = 0;
    context.game.onlineScene = 5;
  }

  /**
   * Reads the name and password fields as they stand; register 0 logs in and any other value
   * registers. The reply arrives in onLoginResult.
   */
  public final void login(Engine context, int register)
  {
    String username = new String(context.game.nameField.getText());
    String password = new String(context.game.passwordField.getText());
    if(register == 0)
    {
      networkClient.login(username, password, "en-");
      return;
    }
    networkClient.register(username, password, "en-");
  }

  public final void onLoginResult(int result)
  {
    // Replies are taken only while a login is pending, and clearing the flag makes a second reply
    // for the same login be dropped.
    if(engine.game.controller.loginPending == 0)
      return;
    engine.game.controller.loginPending = 0;
    // Lets event 50 load the bankroll once after this reply.
    engine.game.controller.awaitingActorInfo = 1;
    engine.game.controller.loginResult = result;
    loggedIn = 1;
    // Success stores the entered name and password in the login fields. Each known failure code
    // maps to its own errorCode and message, and any unlisted code gets errorCode 10. Code 101
    // leaves the scenes unchanged, unlike the other failures, which switch to scene 9 and then
    // scene 0.
    switch(result)
    {
      case 0:
        engine.game.controller.errorCode = 0;
        engine.game.loginName.setString(new String(engine.game.nameField.getText()));
        engine.game.loginPassword.setString(new String(engine.game.passwordField.getText()));
        break;
      case 67:
        engine.game.controller.errorCode = 9;
        engine.game.showMessage(engine, "SORRY, SUBSCRIPTION NOT ALLOWED");
        engine.game.sceneAfterMessage = 0;
        engine.game.onlineScene = 9;
        break;
      case 101:
        engine.game.controller.errorCode = 4;
        engine.game.showMessage(engine, "NOT REGISTERED, REGISTER?");
        break;
      case 102:
        engine.game.controller.errorCode = 2;
        engine.game.showMessage(engine, "USERNAME ALREADY REGISTERED");
        engine.game.sceneAfterMessage = 0;
        engine.game.onlineScene = 9;
        break;
      case 103:
        engine.game.controller.errorCode = 5;
        engine.game.showMessage(engine, "WRONG PASSWORD ENTERED");
        engine.game.sceneAfterMessage = 0;
        engine.game.onlineScene = 9;
        break;
      case 117:
        engine.game.controller.errorCode = 8;
        engine.game.showMessage(engine, "SORRY, SUBSCRIPTION EXPIRED");
        engine.game.sceneAfterMessage = 0;
        engine.game.onlineScene = 9;
        break;
      case 119:
        engine.game.controller.errorCode = 6;
        engine.game.showMessage(engine, "USERNAME SHOULD BE MORE THAN 2 CHARACTERS");
        engine.game.sceneAfterMessage = 0;
        engine.game.onlineScene = 9;
        break;
      case 120:
        engine.game.controller.errorCode = 7;
        engine.game.showMessage(engine, "PASSWORD SHOULD BE MORE THAN 3 CHARACTERS, AND NOT SAME AS USERNAME");
        engine.game.sceneAfterMessage = 0;
        engine.game.onlineScene = 9;
        break;
      case 202:
        engine.game.controller.errorCode = 3;
        engine.game.showMessage(engine, "NETWORK SETUP ERROR");
        engine.game.sceneAfterMessage = 0;
        engine.game.onlineScene = 9;
        break;
      default:
        engine.game.controller.errorCode = 10;
        engine.game.showMessage(engine, "PLEASE EXIT 'ROUNDERS POKER' AND SET THE NETWORK CONNECTIVITY PERMISSIONS, FOR 'ROUNDERS POKER', TO 'ALWAYS ALLOW'.");
        engine.game.sceneAfterMessage = 0;
        engine.game.onlineScene = 9;
        break;
    }
  }

  /**
   * Stores the amount online as a decimal string in actor info, so 1500 is sent as "1500", then
   * raises an event carrying the same amount.
   */
  public final void saveBankroll(int amount)
  {
    StringBuffer text = new StringBuffer();
    text.append(amount);
    String[] info = new String[1];
    info[0] = text.toString();
    engine.game.controller.bankroll = amount;
    networkClient.sendActorInfo(info);
    networkClient.raiseEvent(amount, (byte)0, new String[0], "");
  }

  /**
   * Only an index of 7 or less that is below the count is handled; any other index leaves the list
   * unchanged.
   */
  public final void removeInvitation(int index)
  {
    if(index <= 7 && index < tableState.invitations.count)
    {
      // Removing the last entry only nulls its slot. For an earlier index, each later entry is
      // copied one place down into a new array sized to its length plus a terminator byte, and the
      // freed last slot is nulled.
      if(index == tableState.invitations.count - 1)
      {
        tableState.invitations.inviters[index] = null;
        tableState.invitations.tableNames[index] = null;
        tableState.invitations.count-=1;
        if(tableState.invitations.count < 0)
          tableState.invitations.count = 0;
      }
      else
      {
        for(int i = index; i < tableState.invitations.count - 1; i++)
        {
          if(tableState.invitations.inviters[i + 1] != null)
          {
            tableState.invitations.inviters[i] = new byte[Engine.cStringLength(tableState.invitations.inviters[i + 1]) + 1];
            Engine.copyBytes(tableState.invitations.inviters[i], tableState.invitations.inviters[i + 1]);
            tableState.invitations.tableNames[i] = new byte[Engine.cStringLength(tableState.invitations.tableNames[i + 1]) + 1];
            Engine.copyBytes(tableState.invitations.tableNames[i], tableState.invitations.tableNames[i + 1]);
          }
        }
        tableState.invitations.count-=1;
        if(tableState.invitations.count < 0)
          tableState.invitations.count = 0;
        tableState.invitations.inviters[tableState.invitations.count] = null;
        tableState.invitations.tableNames[tableState.invitations.count] = null;
      }
      // Keeps the selected row inside the shorter list; for example, the count dropping from 3 to
      // 2 with row 2 selected gives row 1, and an empty list gives row 0.
      if(engine.game.playerRow >= tableState.invitations.count)
      {
        engine.game.playerRow = (byte)(tableState.invitations.count - 1);
        if(engine.game.playerRow < 0)
          engine.game.playerRow = 0;
      }
      return;
    }
  }

  /**
   * The stored bankroll string decides the amount: a failed reply or no info gives 1000, which is
   * saved back; a value of 100 or less gives 1000, which is saved; an empty string gives 1000
   * without saving. For example, "80" becomes 1000 and "2500" stays 2500.
   */
  public final void onActorInfo(int result, String[] info)
  {
    int amount;
    if(info.length > 0 && result == 0)
    {
      if(Engine.compareCStrings(info[0], "") == 0)
      {
        amount = 1000;
      }
      else
      if((amount = Engine.parseInt(info[0])) <= 100)
      {
        amount = 1000;
        engine.game.controller.saveBankroll(1000);
      }
    }
    else
    {
      amount = 1000;
      engine.game.controller.saveBankroll(1000);
    }
    engine.game.controller.bankroll = amount;
    // Either way the online menu follows, in scene 1.
    engine.game.screenId = 127;
    engine.game.onlineScene = 1;
  }

  /**
   * Must be called first: it stores the engine and creates the network client with this controller
   * as its listener, which the other methods rely on.
   */
  public final void startSession(Engine context)
  {
    this.engine = context;
    networkClient = new GameClient(midlet, "cns2://a=rounders;b=Dummy-US;","sector", this);
    if(networkClient != null)
    {
      // Points the client at its router address.
      networkClient.setServerUrl("http://test.neutron.us.exitgames.com/router");
      GameClient.setEventsEnabled(true);
      networkClient.actorName = "";
      // Drops events left from an earlier session before new ones arrive.
      GameClient.clearPendingEvents();
      bettingRound = 0;
      tickCounter = 0;
      timeoutCounter = 0;
      lastTick = 0;
      pendingRequests = 0;
      context.game.screenState = 1;
      context.game.stakeRow = 0;
      // Needs engine to be set already, since resetTableState writes to engine.game.
      resetTableState();
      // All eight invitation slots are emptied, not only the counted ones.
      for(int i = 0;i < 8;i++)
      {
         tableState.invitations.inviters[i] = null;
         tableState.invitations.tableNames[i] = null;
      }
      tableState.invitations.count = 0;
      return;
    }
  }

  /**
   * Returns the table flags and masks to the state before any join. A button seat of -1 lets the
   * first profile message set the button, and pendingSeats of 1 means one seat list naming this
   * client completes the sync.
   */
  public final void resetTableState()
  {
    engine.game.loggingIn = 0;
    engine.game.tableFlag = 0;
    inPlay = 0;
    joinedRoom = 0;
    tableState.lives = 0;
    tableState.flags = 0;
    dealtFlag = 0;
    clearChatQueue();
    profileReceived = 0;
    loginPending = 0;
    tableState.buttonSeat = -1;
    dealReceived = 0;
    actionReceived = 0;
    rakeTaken = 0;
    reconnecting = 0;
    seatMask = 0;
    joinMask = 0;
    allInMask = 0;
    seatedPlayer = 0;
    seatsSynced = 0;
    pendingProfiles = 0;
    errorCode = 0;
    // Setting the count to 0 empties the leaving list without clearing its entries.
    leavingSeats[0] = 0;
    pendingSeats = 1;
    tableState.level = 0;
    joinRequestDue = 0;
    handStartReceived = 0;
    extraBet = 0;
    resetSeats();
    resetNotices();
  }

  public final void onDisconnect(int cause)
  {
    // Cause 0 is ignored. Any other cause ends the session, and a table in play is left and reset
    // first.
    if(cause != 0)
    {
      if(engine.game.controller.inPlay == 1)
      {
        engine.game.leaveTable(engine);
        engine.game.resetView();
        engine.game.clearMessage(engine);
        engine.game.controller.resetTableState();
        engine.game.screenId = 127;
      }
      // The session is over, so the next login starts a new one.
      SessionManager.reset(false);
      engine.game.showMessage(engine, "NETWORK FAILURE. PLEASE LOGIN  AGAIN.");
      // After the message, scene 17 follows.
      engine.game.sceneAfterMessage = 17;
      engine.game.onlineScene = 9;
    }
  }

  /**
   * Handles room events by code: 2 is a leave, 5 a join, 7 chat, 8 a table message from another
   * actor, 50 the actor info after login and 51 an invitation. Codes 0, 4 and 52 are ignored.
   */
  public final void onEvent(int code, Hashtable event)
  {
    TableController controller = engine.game.controller;
    switch(code)
    {
      case 0:
        return;
      case 2: // actor left the table
      {
        Object actorNr;
        if((actorNr = event.get("ActorNr")) != null)
        {
          // If only this client remains during a hand, the alone and extra-bet flags are raised.
          if(controller.networkClient.roster.countActive() == 1 && controller.inPlay == 1)
          {
            controller.aloneAtTable = 1;
            controller.extraBet = 1;
          }
          int seat;
          // A quit notice is shown only when the actor had a seat.
          if((seat = controller.findSeatByActor(((Integer)actorNr).intValue())) != -1)
          {
            StringBuffer text = new StringBuffer();
            text.append(Engine.bytesToString(Engine.toUpperCase(controller.tableState.seats[seat].name)));
            text.append(" HAS QUIT");
            controller.addNotice(text);
          }
          // The departing seat is handled in one of three ways: a seat in allInMask is cleared at
          // once; a seat still in the running hand is marked leaving and listed for the game; any
          // other seat updates the join or profile masks before being cleared. The button moves on
          // with seatAfter if it sat at the departing seat.
          if(testMaskBit(seat, controller.allInMask) == 1)
          {
            controller.clearSeat(seat);
            controller.allInMask = clearMaskBit(seat, controller.allInMask);
            if(controller.tableState.buttonSeat == seat)
            {
              controller.tableState.buttonSeat = engine.game.seatAfter(seat);
            }
          }
          else
          if(engine.game.isOnlineSeat(seat) == 1)
          {
            controller.tableState.seats[seat].leaving = 1;
            // Element 0 is the count, so the seat goes to index count + 1; for example, with a
            // count of 0 the seat is stored at index 1 and the count becomes 1.
            controller.leavingSeats[controller.leavingSeats[0] + 1] = seat;
            controller.clearSeat(seat);
            controller.leavingSeats[0]++;
            if(controller.tableState.buttonSeat == seat)
            {
              controller.tableState.buttonSeat = engine.game.seatAfter(seat);
            }
          }
          else
          if(seat != -1)
          {
            // A waiting joiner drops out of joinMask, and an empty mask clears joinersWaiting.
            if(testMaskBit(seat, controller.joinMask) == 1)
            {
              controller.joinMask = clearMaskBit(seat, controller.joinMask);
              if(controller.joinMask == 0)
              {
                controller.joinersWaiting = 0;
              }
            }
            else
            if(controller.inPlay == 0)
            {
              // Before a hand, a departed seat no longer owes a profile. If it was the last one
              // owed, the join request goes out now, or is marked due until the own seat is known.
              if(controller.profilesDueMask != 0)
              {
                controller.profilesDueMask = clearMaskBit(seat, controller.profilesDueMask);
              }
              controller.seatMask = clearMaskBit(seat, controller.seatMask);
              if(controller.profilesDueMask == 0 && controller.seatedPlayer == 1)
              {
                controller.sendTableMessage(3, null);
                controller.tableState.seats[controller.tableState.ownSeat].acted = 1;
              }
              else
              if(controller.profilesDueMask == 0 && controller.inPlay == 0)
              {
                controller.joinRequestDue = 1;
              }
            }
            controller.clearSeat(seat);
          }
          // Reached only when the event carries an actor number; without one the event falls
          // through to break.
          controller.actorCount-=1;
          return;
        }
        break;
      }
      case 4:
        return;
      case 5: // actor joined the table
      {
        int actorNr = ((Integer)event.get("ActorNr")).intValue();
        if(controller.aloneAtTable == 1)
        {
          controller.aloneAtTable = 0;
        }
        // Counts joiners whose profile has not come yet; the profile branch lowers it.
        controller.pendingProfiles++;
        controller.actorCount++;
        // Raised only while the sync is still in progress, that is, while the value is above 0.
        if(controller.pendingSeats > 0)
        {
          controller.pendingSeats++;
        }
        // findFreeSeat marks the first empty seat as occupied and returns it; a later seat list
        // from the button holder overwrites these local choices.
        controller.joinedSeat = controller.findFreeSeat();
        controller.tableState.seats[controller.joinedSeat].actorNr = actorNr;
        controller.seatMask = setMaskBit(controller.joinedSeat, controller.seatMask);
        byte[] serverName;
        Engine.toUpperCase(serverName = controller.networkClient.roster.getUsername(controller.tableState.seats[controller.joinedSeat].actorNr).getBytes());
        controller.setSeatName(controller.joinedSeat, serverName);
        StringBuffer text = new StringBuffer();
        text.append(Engine.bytesToString(Engine.toUpperCase(controller.tableState.seats[controller.joinedSeat].name)));
        text.append(" HAS JOINED");
        controller.addNotice(text);
        // Outside a hand, scene 5 is shown, and after joining a room it also follows the message.
        if(controller.inPlay == 0)
        {
          if(controller.joinedRoom == 1)
          {
            engine.game.sceneAfterMessage = 5;
          }
          engine.game.onlineScene = 5;
        }
        // The button holder answers a newcomer with the settings and seat list, and any seated
        // player sends its profile, so the newcomer hears from every seat.
        if(controller.holdsButton() == 1)
        {
          controller.sendTableMessage(7, null);
        }
        if(controller.seatedPlayer == 1)
        {
          controller.sendTableMessage(1, null);
        }
        break;
      }
      case 7: // chat text
      {
        // If no login is under way, the reconnecting flag is raised as well.
        if(engine.game.loggingIn == 0)
        {
          controller.reconnecting = 1;
        }
        // Chat arrives as a String and is kept as bytes in the chat queue.
        controller.pushChatLine(((String) event.get("Data")).getBytes());
        return;
      }
      case 8: // game action from another actor
      {
        Object data;
        // The data must be an int array with at least two entries and a seat 0 to 6 in element 0;
        // anything else is dropped.
        if(!((data = event.get("Data")) instanceof int[]))
          return;
        int[] values;
        if((values = (int[])data) == null)
          return;
        if(values.length < 2 || !isSeat(values[0]))
          return;

        // values[1] is the message type written by sendTableMessage.
        switch(values[1])
        {
          case 1: // actor profile
          {
            // A profile needs all 17 entries.
            if(values.length < 17)
              return;
            Object actorNr;
            if((actorNr = event.get("ActorNr")) != null)
            {
              ((Integer)actorNr).intValue();
            }
            // Only the first profile for each seat is accepted, until clearSeat or resetSeats
            // resets profileReceived.
            if(controller.tableState.seats[values[0]].profileReceived == 1)
            {
              return;
            }
            controller.tableState.seats[values[0]].profileReceived = 1;
            controller.tableState.seats[values[0]].avatar.gender = values[2];
            // Each avatar index is reduced modulo a count chosen by gender, where values[2] is 0
            // or not. For example, face 4 gives 4 % 3 = 1 for gender 1 and 4 % 2 = 0 for gender 0.
            controller.tableState.seats[values[0]].avatar.face = values[3] % (values[2] == 0 ? 2 : 3);
            controller.tableState.seats[values[0]].avatar.glasses = values[4] % (values[2] == 0 ? 3 : 2);
            controller.tableState.seats[values[0]].avatar.hat = values[5] % (values[2] == 0 ? 2 : 5);
            controller.tableState.seats[values[0]].avatar.beard = values[6] % (values[2] == 0 ? 2 : 3);
            controller.tableState.seats[values[0]].avatar.hair = values[7] % (values[2] == 0 ? 5 : 4);
            controller.tableState.seats[values[0]].avatar.hairColor = values[8];
            controller.tableState.seats[values[0]].avatar.mouth = values[9] % 5;
            controller.tableState.seats[values[0]].avatar.shirt = values[10];
            controller.tableState.seats[values[0]].avatar.eyes = values[11] % 4;
            controller.tableState.seats[values[0]].avatar.eyeColor = values[12];
            controller.tableState.seats[values[0]].avatar.flagM = values[13];
            controller.tableState.seats[values[0]].avatar.skin = values[14];
            controller.tableState.seats[values[0]].chips = values[15];
            // While the button is unknown (-1), the first profile supplies it from element 16.
            if(controller.tableState.buttonSeat == -1)
            {
              controller.tableState.buttonSeat = values[16];
              if(controller.inPlay == 0)
              {
                controller.tableState.seats[values[0]].acted = 1;
              }
            }
            controller.profileReceived = 1;
            if(controller.pendingProfiles > 0)
            {
              controller.pendingProfiles-=1;
            }
            // As in the leave branch, the last awaited profile triggers the join request or marks
            // it due.
            if(controller.profilesDueMask != 0)
            {
              controller.profilesDueMask = clearMaskBit(values[0], controller.profilesDueMask);
              if(controller.profilesDueMask == 0 && controller.inPlay == 0 && controller.seatedPlayer == 1)
              {
                controller.sendTableMessage(3, null);
                controller.tableState.seats[controller.tableState.ownSeat].acted = 1;
              }
              else
              if(controller.profilesDueMask == 0 && controller.inPlay == 0)
              {
                controller.joinRequestDue = 1;
              }
            }
            break;
          }
          case 2: // hand start
          {
            // A hand start needs all 20 entries.
            if(values.length < 20)
              return;
            byte joiningSeats = (byte)values[18];
            // The button is taken from element 2 when no hand is in play, or when the message
            // comes from the current button seat.
            if(controller.inPlay == 0 || controller.tableState.buttonSeat == values[0])
            {
              controller.tableState.buttonSeat = values[2];
              controller.handStartReceived = 1;
            }
            if(controller.inPlay == 0)
            {
              // If the own seat is in the joining mask (element 18), this client joins the hand:
              // it takes the seat mask from element 19 and the other seats' chips, then starts
              // play on screen 22.
              if(testMaskBit(controller.tableState.ownSeat, joiningSeats) == 1)
              {
                controller.seatMask = (byte) values[19];
                // Runs for values[3] pairs and stops early if a pair would pass the array end;
                // because pair i names seat i, skipping i equal to the own seat keeps this
                // client's own chips.
                for(int i = 0; i < values[3] && (i * 2) + 5 < values.length; i++)
                {
                  if(i != controller.tableState.ownSeat && isSeat(values[(i * 2) + 4]))
                  {
                    controller.tableState.seats[values[(i * 2) + 4]].chips = values[(i * 2) + 5];
                  }
                }
                controller.inPlay = 1;
                engine.game.refresh();
                controller.handStartReceived = 0;
                engine.game.screenId = 22;
              }
              else
              {
                controller.handStartReceived = 0;
                // Left out of the hand, the client resends its join request while it is still
                // unanswered.
                if(controller.joinRequested == 1 && controller.joinAccepted == 0)
                {
                  controller.sendTableMessage(3, null);
                }
              }
            }
            else
            {
              // During play, element 18 becomes the set of seats waiting to join.
              controller.joinMask = (byte) values[18];
              if(controller.joinMask > 0)
              {
                controller.joinersWaiting = 1;
              }
            }
            break;
          }
          case 3:
            if(values.length < 3)
              break;
            // The sender is marked as having acted whatever else happens.
            controller.tableState.seats[values[0]].acted = 1;
            // During play, or when this client's joinState is 1 or 2 and the request state is 3,
            // the sender is added to joinMask. In both branches only the button holder answers
            // with type 6.
            if(controller.inPlay == 1 || (controller.tableState.joinState == 1 || controller.tableState.joinState == 2) && values[2] == 3)
            {
              controller.joinersWaiting = 1;
              controller.joinMask = setMaskBit(values[0], controller.joinMask);
              if(controller.holdsButton() == 1)
              {
                controller.sendTableMessage(6, values);
              }
            }
            else
            if(controller.holdsButton() == 1)
            {
              controller.sendTableMessage(6, values);
            }
            break;
          case 4: // deal
            // A deal is accepted only from the button seat and only with at least 8 entries.
            if(values.length >= 8 && values[0] == controller.tableState.buttonSeat)
            {
              Card card = new Card();
              // Elements 2 to 6 are the five community cards.
              controller.tableState.communityCards[0].setCard(values[2]);
              controller.tableState.communityCards[1].setCard(values[3]);
              controller.tableState.communityCards[2].setCard(values[4]);
              controller.tableState.communityCards[3].setCard(values[5]);
              controller.tableState.communityCards[4].setCard(values[6]);
              int dealt = 0;
              int entry = 0;
              // values[7] entries are read as triples of seat, card and card from index 8. A -1
              // seat does not count toward the total but still advances to the next triple. For
              // example, a count of 2 with triples (-1, ...), (3, a, b) and (5, c, d) reads all
              // three and fills seats 3 and 5.
              while(dealt < values[7] && (entry * 3) + 10 < values.length)
              {
                if(values[(entry * 3) + 8] == -1)
                {
                  dealt--;
                }
                else
                if(isSeat(values[(entry * 3) + 8]))
                {
                  controller.tableState.seats[values[(entry * 3) + 8]].holeCards.reset();
                  card.setCard(values[(entry * 3) + 9]);
                  controller.tableState.seats[values[(entry * 3) + 8]].holeCards.push(card);
                  card.setCard(values[(entry * 3) + 10]);
                  controller.tableState.seats[values[(entry * 3) + 8]].holeCards.push(card);
                }
                dealt++;
                entry++;
              }
              controller.dealReceived = 1;
            }
            break;
          case 5: // action
            if(values.length < 4)
              break;
            // The first action is stored on its seat at once; while actionReceived is still 1,
            // later actions are queued, but only during play, for takeQueuedAction.
            if(controller.actionReceived == 0)
            {
              controller.tableState.seats[values[0]].action = values[2];
              controller.tableState.seats[values[0]].amount = values[3];
              controller.actionReceived = 1;
            }
            else
            if(controller.inPlay == 1)
            {
              controller.queueAction(values[2], values[0], values[3]);
            }
            break;
          case 6:
            // A join answer counts only if it names this client's seat, comes from the button seat
            // and arrives outside a hand.
            if(values.length >= 3 && values[2] == controller.tableState.ownSeat && controller.inPlay == 0 && values[0] == controller.tableState.buttonSeat)
            {
              controller.joinAccepted = 1;
            }
            break;
          case 7: // table settings and seat list
          {
            byte occupied = 0;
            // Ignored once the seats are synced or when shorter than 14 entries.
            if(controller.seatsSynced == 1 || values.length < 14)
            {
              return;
            }
            controller.tableState.smallBlind = values[9];
            if(values[10] == 0)
            {
              controller.tableState.fixedLimit = 0;
            }
            else
            {
              controller.tableState.fixedLimit = 1;
            }
            controller.tableState.lives = (byte)values[11];
            controller.tableState.flags = (byte)values[12];
            // A hand already in play moves a waiting joinState of 2 to 3.
            if(values[13] == 1 && controller.tableState.joinState == 2)
            {
              controller.tableState.joinState = 3;
            }
            // The own seat is found by matching actor numbers. The first time, this client seats
            // itself, sends its profile and any join request that is due.
            for(int seat = 0; seat < 7; seat++)
            {
              if(values[seat + 2] == controller.tableState.ownActorNr)
              {
                controller.tableState.ownSeat = seat;
                if(controller.seatedPlayer == 0)
                {
                  engine.game.moveCount = controller.tableState.ownSeat;
                  controller.tableState.seats[controller.tableState.ownSeat].chips = controller.bankroll;
                  controller.tableState.seats[controller.tableState.ownSeat].actorNr = controller.tableState.ownActorNr;

                  byte[] ownName = controller.networkClient.roster.getUsername(controller.tableState.ownActorNr).getBytes();
                  controller.seatMask = setMaskBit(controller.tableState.ownSeat, controller.seatMask);
                  Engine.toUpperCase(ownName);
                  controller.setSeatName(controller.tableState.ownSeat, ownName);

                  controller.tableState.seats[controller.tableState.ownSeat].profileReceived = 1;
                  controller.tableState.seats[controller.tableState.ownSeat].occupied = 1;
                  controller.tableState.seats[controller.tableState.ownSeat].acted = 1;
                  controller.seatedPlayer = 1;
                  controller.sendTableMessage(1, null);
                  if(controller.joinRequestDue == 1)
                  {
                    controller.sendTableMessage(3, null);
                    controller.tableState.seats[controller.tableState.ownSeat].acted = 1;
                    controller.joinRequestDue = 0;
                  }
                }
                // Each seat list naming this client lowers pendingSeats; at 0 or below the seats
                // count as synced, and further lists are ignored.
                controller.pendingSeats-=1;
                if(controller.pendingSeats <= 0)
                {
                  controller.seatsSynced = 1;
                }
              }
              else
              {
                // Other seats copy the actor number, and a nonzero number marks the seat occupied
                // and sets its name from the roster.
                controller.tableState.seats[seat].actorNr = values[seat + 2];
                if(controller.tableState.seats[seat].actorNr != 0)
                {
                  occupied = setMaskBit(seat, occupied);
                  controller.tableState.seats[seat].occupied = 1;

                  byte[] otherName;
                  Engine.toUpperCase(otherName = controller.networkClient.roster.getUsername(controller.tableState.seats[seat].actorNr).getBytes());
                  controller.setSeatName(seat, otherName);
                }
              }
            }

            // Profiles stay due only for occupied seats, and the seat mask is rebuilt from them
            // plus the own seat. For example, seats 1 and 3 occupied (mask 10) with own seat 0
            // give a seat mask of 11.
            controller.profilesDueMask &= occupied;
            controller.seatMask = occupied;
            controller.seatMask = setMaskBit(controller.tableState.ownSeat, controller.seatMask);
            break;
          }
          case 8:
            // Only while level is 1 does the sender become the button, after which level returns
            // to 0.
            if(controller.tableState.level == 1)
            {
              controller.tableState.buttonSeat = values[0];
              controller.tableState.level = 0;
            }
            break;
          default:
            break;
        }
        return;
      }
      case 50: // actor info after login
        // Handled only once after a login reply; awaitingActorInfo is cleared afterwards either
        // way.
        if(controller.awaitingActorInfo == 1)
        {
          int amount;
          Object info;
          if((info = event.get("ActorInfo")) != null)
          {
            String[] values;
            // Same bankroll rule as onActorInfo, except that an empty string is saved back here
            // too. A non-numeric value makes Integer.parseInt throw.
            if(Engine.compareCStrings((values = (String[])info)[0], "") == 0)
            {
              amount = 1000;
              controller.saveBankroll(1000);
            }
            else
            if((amount = Integer.parseInt(values[0])) <= 100)
            {
              amount = 1000;
              controller.saveBankroll(1000);
            }
          }
          else
          {
            amount = 1000;
            engine.game.controller.saveBankroll(1000);
          }
          engine.game.controller.bankroll = amount;
          engine.game.screenId = 127;
          engine.game.onlineScene = 1;
          Object online;
          if((online = event.get("NumOnline")) != null)
          {
            controller.onlineCount = ((Integer)online).intValue();
          }
          Object invites;
          if((invites = event.get("NumInv")) != null)
          {
            controller.inviteCount = ((Integer)invites).intValue();
          }
          Object buddies;
          if((buddies = event.get("NumBudOn")) != null)
          {
            controller.buddiesOnline = ((Byte)buddies).byteValue();
          }
          // The online count is raised to at least the number of buddies online.
          if(controller.onlineCount < controller.buddiesOnline)
          {
            controller.onlineCount = controller.buddiesOnline;
          }
        }
        controller.awaitingActorInfo = 0;
        return;
      case 51: // incoming table invitation
      {
        Object invites;
        if((invites = event.get("NumInv")) != null)
        {
          controller.inviteCount = ((Integer)invites).intValue();
        }
        Object inviter = event.get("UserID");
        // Any earlier invitation from the same inviter is removed, so each inviter keeps only the
        // newest entry.
        for(int i = 0; i < controller.tableState.invitations.count; i++)
        {
          if(Engine.cStringLength(controller.tableState.invitations.inviters[i]) == Engine.cStringLength((String) inviter) && Engine.compareCStrings(controller.tableState.invitations.inviters[i], (String)inviter) == 0)
          {
            controller.removeInvitation(i);
          }
        }

        // The list holds at most 8 entries, so when it is full the oldest, at index 0, is dropped
        // first.
        if(controller.tableState.invitations.count >= 8)
        {
          controller.removeInvitation(0);
        }
        // The inviter and the ASID table name are each copied into an array with one extra byte
        // for the terminator.
        controller.tableState.invitations.count = controller.tableState.invitations.count + 1;
        controller.tableState.invitations.inviters[controller.tableState.invitations.count - 1] = new byte[Engine.cStringLength((String)inviter) + 1];
        Engine.copyBytes(controller.tableState.invitations.inviters[controller.tableState.invitations.count - 1], (String)inviter);
        controller.tableState.invitations.tableNames[controller.tableState.invitations.count - 1] = null;
        Object tableName = event.get("ASID");
        controller.tableState.invitations.tableNames[controller.tableState.invitations.count - 1] = new byte[Engine.cStringLength((String) tableName) + 1];
        Engine.copyBytes(controller.tableState.invitations.tableNames[controller.tableState.invitations.count - 1], (String) tableName);
        return;
      }
      case 52:
        return;
      default:
        break;
    }
  }

  /**
   * Drops the chat, invitations, ranking and player lists, keys and seeds, then logs out if a
   * token exists. Afterwards the client is null, so startSession must run again before the next
   * session.
   */
  public final void endSession()
  {
    clearChatQueue();
    for(int i = 0;i < 8;i++)
    {
       tableState.invitations.inviters[i] = null;
       tableState.invitations.tableNames[i] = null;
    }

    if(lobbyData.lists.rankPositions != null)
    {
      for(int i = 0;i < lobbyData.lists.rankCount;i++)
      {
        lobbyData.lists.rankPositions[i] = null;
      }

      lobbyData.lists.rankPositions = null;
    }
    if(lobbyData.lists.rankNames != null)
    {
      for(int i = 0;i < lobbyData.lists.rankCount;i++)
      {
        lobbyData.lists.rankNames[i] = null;
      }

      lobbyData.lists.rankNames = null;
    }
    if(lobbyData.lists.rankScores != null)
    {
      for(int i = 0;i < lobbyData.lists.rankCount;i++)
      {
        lobbyData.lists.rankScores[i] = null;
      }

      lobbyData.lists.rankScores = null;
    }
    lobbyData.lists.ownRankPosition = null;
    lobbyData.lists.ownRankName = null;
    lobbyData.lists.ownRankScore = null;
    lobbyData.lists.playerFlags = null;
    if(lobbyData.lists.playerNames != null)
    {
      for(int i = 0;i < lobbyData.lists.playerCount;i++)
      {
        lobbyData.lists.playerNames[i] = null;
      }

      lobbyData.lists.playerNames = null;
    }
    if(lobbyData.lists.keys != null)
    {
      for(int i = 0;i < lobbyData.lists.keyCount;i++)
      {
        lobbyData.lists.keys[i] = null;
        lobbyData.lists.seeds[i] = null;
      }

      lobbyData.lists.keys = null;
      lobbyData.lists.seeds = null;
    }
    engine.game.screenState = 0;
    engine.game.dirty = 0;
    roomState.release();
    // The token is saved and restored around SessionManager.reset, so the logout that follows
    // still has it.
    if(networkClient != null && networkClient.token != null)
    {
      CancelRequest.cancel();
      byte[] token = networkClient.token;
      SessionManager.reset(false);
      networkClient.token = token;
      networkClient.logout();
      SessionManager.tick();
    }
    else if(networkClient != null)
    {
      // No login yet: a request still in flight is dropped with the session.
      SessionManager.reset(false);
    }
    networkClient = null;
    loggedIn = 0;
  }

  /**
   * Empties all seven seats, sets their names to "INVALID" and clears the leaving flag too, which
   * clearSeat does not.
   */
  private void resetSeats()
  {
    for(int seat = 0;seat < 7;seat++)
    {
      tableState.seats[seat].profileReceived = 0;
      tableState.seats[seat].occupied = 0;
      tableState.seats[seat].acted = 0;
      Engine.copyBytes(tableState.seats[seat].name, "INVALID");
      tableState.seats[seat].chips = 0;
      tableState.seats[seat].actorNr = 0;
      tableState.seats[seat].leaving = 0;
    }
  }

  /**
   * Empties one seat like resetSeats but keeps its leaving flag, so a seat listed in leavingSeats
   * stays marked.
   */
  private void clearSeat(int seat)
  {
    tableState.seats[seat].profileReceived = 0;
    tableState.seats[seat].occupied = 0;
    tableState.seats[seat].acted = 0;
    Engine.copyBytes(tableState.seats[seat].name, "INVALID");
    tableState.seats[seat].chips = 0;
    tableState.seats[seat].actorNr = 0;
  }

  public final void resetTimeoutCounter()
  {
    timeoutCounter = 0;
  }

  /**
   * cards must hold the 27 values of the deal layout.
   */
  public final void sendDeal(final int cards[])
  {
    sendTableMessage(4, cards);
  }

  public final byte holdsButton()
  {
    // Returns 1 only after the seats are synced and while the button is at the own seat, so an
    // unsynced client never answers joiners.
    if(seatsSynced == 0)
    {
      return 0;
    } else
    if(tableState.buttonSeat == tableState.ownSeat)
      return 1;
    else
      return 0;
  }

  /**
   * Sends an action message (type 5) carrying the action and the amount.
   */
  public final void sendAction(int action, int amount)
  {
    int values[];
    (values = new int[2])[0] = action;
    values[1] = amount;
    sendTableMessage(5, values);
  }

  private void setSeatName(int seat, byte[] name)
  {
    // Copies only up to the name's C-string length into the seat's name buffer.
    Engine.copyBytes(tableState.seats[seat].name, name, Engine.cStringLength(name));
  }

  // sets the bit of a seat (0-6) in a seat mask
  public static byte setMaskBit(int seat, byte mask)
  {
    // Seat n maps to bit 2 to the power n; seat 3 gives 8, so mask 1 becomes 9. A seat outside 0
    // to 6 adds no bit.
    int bit = 0;
    switch(seat)
    {
      case 0:
        bit = 1; break;
      case 1:
        bit = 2; break;
      case 2:
        bit = 4; break;
      case 3:
        bit = 8; break;
      case 4:
        bit = 16; break;
      case 5:
        bit = 32; break;
      case 6:
        bit = 64; break;
      default:
        break;
    }
    return (byte)(mask | bit);
  }

  // returns 1 if the bit of a seat (0-6) is set in a seat mask
  public static byte testMaskBit(int seat, byte mask)
  {
    // A seat outside 0 to 6 has no bit and returns 0; for example, seat -1 gives 0 with any mask.
    int bit = 0;
    switch(seat)
    {
      case 0:
        bit = 1; break;
      case 1:
        bit = 2; break;
      case 2:
        bit = 4; break;
      case 3:
        bit = 8; break;
      case 4:
        bit = 16; break;
      case 5:
        bit = 32; break;
      case 6:
        bit = 64; break;
      default:
        break;
    }
    byte result = (byte)(bit & mask);
    if(result == 0)
    {
      return 0;
    }
    else
    {
      return 1;
    }
  }

  // clears the bit of a seat (0-6) in a seat mask
  private static byte clearMaskBit(int seat, byte mask)
  {
    // Each value is the complement of the seat's bit, with -9 being ~8 for seat 3, so seat 3
    // cleared from mask 13 leaves 5.
    int bits = 0;
    switch(seat)
    {
      case 0:
        bits = -2; break;
      case 1:
        bits = -3; break;
      case 2:
        bits = -5; break;
      case 3:
        bits = -9; break;
      case 4:
        bits = -17; break;
      case 5:
        bits = -33; break;
      case 6:
        bits = -65; break;
      default:
        break;
    }
    return (byte)(mask & bits);
  }

  private void popQueuedAction(int action[], int seat[], int amount[])
  {
    // Takes the front entry and shifts the rest down by one; callers must first check that the
    // count is above 0.
    action[0] = tableState.actionQueue.actions[0];
    seat[0] = tableState.actionQueue.seats[0];
    amount[0] = tableState.actionQueue.amounts[0];
    tableState.queuedActionCount--;
    for(int i = 0; i < tableState.queuedActionCount; i++)
    {
      tableState.actionQueue.actions[i] = tableState.actionQueue.actions[i + 1];
      tableState.actionQueue.seats[i] = tableState.actionQueue.seats[i + 1];
      tableState.actionQueue.amounts[i] = tableState.actionQueue.amounts[i + 1];
    }
  }

  private void queueAction(int action, int seat, int amount)
  {
    // Holds at most 10 actions, and any further action is dropped.
    if(tableState.queuedActionCount >= 10)
    {
      return;
    }
    tableState.actionQueue.actions[tableState.queuedActionCount] = action;
    tableState.actionQueue.seats[tableState.queuedActionCount] = seat;
    tableState.actionQueue.amounts[tableState.queuedActionCount] = amount;
    tableState.queuedActionCount++;
  }

  public final void takeQueuedAction()
  {
    int action[] = new int[1];
    int seat[] = new int[1];
    int amount[] = new int[1];
    // Applies the oldest queued action to its seat and marks an action as received; an empty queue
    // does nothing.
    if(tableState.queuedActionCount > 0)
    {
      popQueuedAction(action, seat, amount);
      tableState.seats[seat[0]].action = action[0];
      tableState.seats[seat[0]].amount = amount[0];
      actionReceived = 1;
    }
  }

  private int findFreeSeat()
  {
    // The seat is marked occupied before it is returned, so two joins in a row get different
    // seats; with all seven occupied it returns -1.
    for(int i = 0; i < 7; i++)
    {
      if(tableState.seats[i].occupied == 0)
      {
        tableState.seats[i].occupied = 1;
        return i;
      }
    }

    return -1;
  }

  private static boolean isSeat(int seat)
  {
    return seat >= 0 && seat < 7;
  }

  private int findSeatByActor(int actorNr)
  {
    // Returns the first seat holding the actor, or -1; cleared seats hold actor 0.
    for(int seat = 0; seat < 7; seat++)
    {
      if(tableState.seats[seat].actorNr == actorNr)
      {
        return seat;
      }
    }

    return -1;
  }

  private void resetNotices()
  {
    tableState.notices.count = 0;
    // The same 5000 restarts the timer each time a notice expires in drawNotices.
    tableState.notices.timeLeft = 5000;
  }

  public final void drawNotices()
  {
    // Only the first notice is drawn, in a 9-pixel band across the panel. Its timer loses each
    // frame's time, and when it reaches 0 the later lines move down one place and the timer
    // restarts, so notices show one after another.
    if (tableState.notices.count > 0)
    {
      Rect rect = new Rect();
      rect.set(0, 0, engine.game.panelWidth, 9);
      Engine.drawFrame(Screen.graphics, rect, Engine.packRgb(60,190,181),  Engine.packRgb(6,60,46), (byte)2);

      engine.game.drawBytesText(engine, tableState.notices.lines[0], (byte)6, (byte)1, 0, 0, engine.game.panelWidth, 9, (byte)12);

      tableState.notices.timeLeft-=engine.game.frameTime;
      if (tableState.notices.timeLeft <= 0)
      {
        tableState.notices.timeLeft = 5000;
        tableState.notices.count-=1;
        for (int i=0;i<tableState.notices.count;i++)
          Engine.copyBytes(tableState.notices.lines[i],tableState.notices.lines[i+1]);
      }
    }
  }

  private void addNotice(StringBuffer message)
  {
    pushNotice(message.toString().getBytes());
  }

  private void pushNotice(byte[] text)
  {
    // Keeps at most 10 notices; a text of 30 or more characters is dropped without a trace.
    if(tableState.notices.count < 10 && Engine.cStringLength(text) < 30)
    {
      Engine.copyBytes(tableState.notices.lines[tableState.notices.count], text);
      Engine.toUpperCase(tableState.notices.lines[tableState.notices.count]);
      tableState.notices.count++;
    }
  }

  private void clearChatQueue()
  {
    // Removes from the head until the queue is empty, then resets the count and all pointers.
    while(chatQueue.head != null)
    {
      removeChatNode(chatQueue.head);
    }
    chatQueue.count = 0;
    chatQueue.head = null;
    chatQueue.tail = null;
    chatQueue.cursor = null;
  }

  private void removeChatNode(ChatLine line)
  {
    // Unlinks a line only when it is the head, and the cursor moves on if it pointed there. The
    // count drops for any non-null line, so callers pass only the head.
    if(line != null)
    {
      line.data = null;
      if(chatQueue.head == line)
      {
        chatQueue.head = line.next;
        if(chatQueue.cursor == line)
        {
          chatQueue.cursor = line.next;
        }
        if(chatQueue.head != null)
        {
          chatQueue.head.prev = null;
        }
      }
      chatQueue.count = chatQueue.count - 1;
    }
  }

  public final void addChatLine(StringBuffer message)
  {
    pushChatLine(message.toString().getBytes());
  }

  private void pushChatLine(byte text[])
  {
    // At 10 lines the oldest is dropped before the new line is appended at the tail.
    if(chatQueue.count == 10)
    {
      removeChatNode(chatQueue.head);
    }
    ChatLine line = new ChatLine();
    line.data = new byte[Engine.cStringLength(text) + 1];
    Engine.copyBytes(line.data, text);
    if(chatQueue.head == null)
    {
      chatQueue.head = line;
      chatQueue.head.prev = null;
      chatQueue.head.next = null;
      chatQueue.tail = chatQueue.head;
    } else
    {
      chatQueue.tail.next = line;
      line.prev = chatQueue.tail;
      line.next = null;
      chatQueue.tail = line;
    }
    chatQueue.count = chatQueue.count + 1;
    // If the cursor was on the previous last line, it follows the new line; otherwise it stays
    // where the reader scrolled. When the queue was empty, both the cursor and tail.prev are null,
    // so the cursor moves to the new line.
    if(chatQueue.cursor == chatQueue.tail.prev)
    {
      chatQueue.cursor = chatQueue.tail;
    }
    countLinesToCursor();
  }

  public final void countLinesToCursor()
  {
    ChatLine node = chatQueue.head;
    chatQueue.linesBeforeCursor = 0;
    // Counts nodes from the head up to the cursor; a null cursor counts every line.
    for(; node != chatQueue.cursor; node = node.next)
    {
      chatQueue.linesBeforeCursor = chatQueue.linesBeforeCursor + 1;
    }
  }

  public final void onPlayerList(int result, String[] names, byte[] flags)
  {
    int nameCount = names.length;
    int flagCount = flags.length;

    // Resets the tick counters whether or not the request succeeded.
    engine.game.controller.tickCounter = 0;
    engine.game.controller.lastTick = 0;
    if(result == 0)
    {
      if(engine.game.controller.lobbyData.lists.playerNames != null)
      {
        for(int i = 0;i < engine.game.controller.lobbyData.lists.playerCount;i++)
        {
          engine.game.controller.lobbyData.lists.playerNames[i] = null;
        }

        engine.game.controller.lobbyData.lists.playerNames = null;
      }
      // On success the old names are replaced; each name array is sized to the string length, with
      // no terminator byte.
      engine.game.controller.lobbyData.lists.playerNames = new byte[nameCount][];
      for(int i = 0; i < nameCount; i++)
      {
        engine.game.controller.lobbyData.lists.playerNames[i] = new byte[Engine.cStringLength(names[i])];
        Engine.copyBytes(engine.game.controller.lobbyData.lists.playerNames[i], names[i]);
      }

      engine.game.controller.lobbyData.lists.playerCount = nameCount;
      engine.game.controller.lobbyData.lists.playerFlags = new byte[flagCount];
      for(int i = 0; i < flagCount; i++)
      {
        engine.game.controller.lobbyData.lists.playerFlags[i] = flags[i];
      }

    }

    // Keeps the selection in range with pages of 8. For example, page 1 row 3 is index 11, and
    // with 11 players it becomes row 2; a row of -1 moves to row 7 of the previous page, and page
    // 0 clamps to row 0.
    if((engine.game.playerPage * 8) + engine.game.playerRow > engine.game.controller.lobbyData.lists.playerCount - 1)
    {
      engine.game.playerRow--;
    }
    if(engine.game.playerRow < 0)
    {
      engine.game.playerPage--;
      engine.game.playerRow = 7;
      if(engine.game.playerPage < 0)
      {
        engine.game.playerPage = 0;
        engine.game.playerRow = 0;
      }
    }
  }

  /**
   * A 3-string reply is this player's own position, name and score, each stored in uppercase with
   * a terminator byte. A pending request is used up even when the result fails.
   */
  private void applyOwnRankingLine(int result, String[] row)
  {
    LobbyLists lists = engine.game.controller.lobbyData.lists;
    int n = row.length;
    int rowCount = n / 3;
    engine.game.controller.pendingRequests-=1;
    if(engine.game.controller.pendingRequests < 0)
      engine.game.controller.pendingRequests = 0;
    if(result != 0)
      return;

    lists.ownRankPosition = null;
    lists.ownRankName = null;
    lists.ownRankScore = null;
    if(rowCount > 0)
    {
      lists.ownRankPosition = new byte[row[0].length() + 1];
      Engine.copyBytes(lists.ownRankPosition, row[0]);
      Engine.toUpperCase(lists.ownRankPosition);
      lists.ownRankName = new byte[row[1].length() + 1];
      Engine.copyBytes(lists.ownRankName, row[1]);
      Engine.toUpperCase(lists.ownRankName);
      lists.ownRankScore = new byte[row[2].length() + 1];
      Engine.copyBytes(lists.ownRankScore, row[2]);
      Engine.toUpperCase(lists.ownRankScore);
    }
  }

  public final void onRanking(int result, String[] rows)
  {
    int n = rows.length;
    // Exactly three strings mean this player's own line; any other count is read as rows of three,
    // so 9 strings give 3 rows, and strings beyond a multiple of three are ignored.
    if(n == 3)
    {
      applyOwnRankingLine(result, rows);
      return;
    }
    LobbyLists lists = engine.game.controller.lobbyData.lists;
    int rowCount = n / 3;
    engine.game.controller.pendingRequests-=1;
    if(engine.game.controller.pendingRequests < 0)
      engine.game.controller.pendingRequests = 0;
    if(result != 0)
      return;

    if(lists.rankPositions != null)
    {
      for(int i = 0;i < lists.rankCount;i++)
        lists.rankPositions[i] = null;
      lists.rankPositions = null;
    }
    if(lists.rankNames != null)
    {
      for(int i = 0;i < lists.rankCount;i++)
        lists.rankNames[i] = null;
      lists.rankNames = null;
    }
    if(lists.rankScores != null)
    {
      for(int i = 0;i < lists.rankCount;i++)
        lists.rankScores[i] = null;
      lists.rankScores = null;
    }

    if(rowCount > 0)
    {
      lists.rankPositions = new byte[rowCount][];
      lists.rankNames = new byte[rowCount][];
      lists.rankScores = new byte[rowCount][];
      for(int i = 0; i < rowCount; i++)
      {
        lists.rankPositions[i] = new byte[Engine.cStringLength(rows[(3 * i)])];
        Engine.copyBytes(lists.rankPositions[i], rows[(3 * i)]);
        Engine.toUpperCase(lists.rankPositions[i]);
        lists.rankNames[i] = new byte[Engine.cStringLength(rows[(3 * i) + 1])];
        Engine.copyBytes(lists.rankNames[i], rows[(3 * i) + 1]);
        Engine.toUpperCase(lists.rankNames[i]);
        lists.rankScores[i] = new byte[Engine.cStringLength(rows[(3 * i) + 2])];
        Engine.copyBytes(lists.rankScores[i], rows[(3 * i) + 2]);
        Engine.toUpperCase(lists.rankScores[i]);
      }
    }
    // rankCount is set even when no rows arrived, which makes the list empty.
    lists.rankCount = rowCount;
  }

  public final void onLoggedOut()
  {
    loggedOut = 1;
  }

  public final void onInviteReply()
  {
    // Shows scene 8 only while the menu is active; a new player list is requested in every case.
    if(engine.game.menuActive == 1)
    {
      engine.game.screenId = 127;
      engine.game.onlineScene = 8;
    }
    networkClient.requestPlayerList();
  }
}
