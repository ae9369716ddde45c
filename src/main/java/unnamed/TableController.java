package unnamed;

import AlveNor.Nazara.RMIDlet;

import java.util.Hashtable;

public final class TableController implements Palette
{
  public Engine engine;
  public RMIDlet midlet;
  public int joinedSeat; // seat of the last joined actor
  public int bankroll;
  public byte profileReceived;
  public byte inPlay;
  public byte joinedRoom;
  public byte awaitingActorInfo;
  public byte loggedIn;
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
  public byte seatedPlayer;
  public byte seatsSynced;
  public byte reconnecting;
  public byte spareFlag;
  public byte pendingProfiles; // joined actors whose profile has not arrived yet
  public byte resetFlag;
  public int spareValue;
  public byte tickCounter;
  public byte lastTick;
  public byte pendingRequests;
  public byte timeoutCounter;
  public byte spareState;
  public byte aloneAtTable;
  public byte extraBet;
  public byte seatMask;
  public byte joinMask;
  public byte allInMask;
  public byte listOrigin;
  public int[] leavingSeats;
  public GameClient networkClient;
  public LobbyData lobbyData;
  public int loginResult;
  public int errorCode;
  public int actorCount;
  public byte profilesDueMask;
  public byte dealtFlag;
  public MultiTapField roomState;
  public OnlineTable tableState;
  public ChatQueue chatQueue;
  public byte flagY, flagZ, bankrollLow;

  public TableController(RMIDlet midlet)
  {
    leavingSeats = new int[8];
    lobbyData = new LobbyData();
    roomState = new MultiTapField();
    tableState = new OnlineTable();
    chatQueue = new ChatQueue();
    this.midlet = midlet;
  }

  public final void onJoinGame(int result, byte type, short code, String[] params)
  {
    onTableJoined(engine, result);
  }

  public final void sendTableMessage(int code, int[] params)
  {
    int[] event;

    switch(code)
    {
      case 1:
        if(seatedPlayer == 0)
          return;
        if(engine.game.onlineAvatar == null)
        {
          engine.game.beginUpdate();
          engine.game.onlineAvatar = new Avatar();
          engine.game.onlineAvatar.copyFrom(engine.game.snapshot.avatar);
          engine.game.setConnection(engine.game.onlineAvatar);
          engine.game.endUpdate();
        }
        (event = new int[17])[0] = tableState.ownSeat;
        event[1] = code;
        event[2] = engine.game.onlineAvatar.gender;
        event[3] = engine.game.onlineAvatar.face;
        event[4] = engine.game.onlineAvatar.glasses;
        event[5] = engine.game.onlineAvatar.hat;
        event[6] = engine.game.onlineAvatar.beard;
        event[7] = engine.game.onlineAvatar.hair;
        event[8] = engine.game.onlineAvatar.hairColor;
        event[9] = engine.game.onlineAvatar.mouth;
        event[10] = engine.game.onlineAvatar.shirt;
        event[11] = engine.game.onlineAvatar.eyes;
        event[12] = engine.game.onlineAvatar.eyeColor;
        event[13] = engine.game.onlineAvatar.flagM;
        event[14] = engine.game.onlineAvatar.skin;
        event[15] = bankroll;
        event[16] = tableState.buttonSeat;
        break;

      case 2:
      {
        (event = new int[20])[0] = tableState.ownSeat;
        event[1] = code;
        event[2] = tableState.buttonSeat;
        event[3] = 7;
        event[4] = 0;
        event[5] = tableState.seats[0].chips;
        event[6] = 1;
        event[7] = tableState.seats[1].chips;
        event[8] = 2;
        event[9] = tableState.seats[2].chips;
        event[10] = 3;
        event[11] = tableState.seats[3].chips;
        event[12] = 4;
        event[13] = tableState.seats[4].chips;
        event[14] = 5;
        event[15] = tableState.seats[5].chips;
        event[16] = 6;
        event[17] = tableState.seats[6].chips;
        event[18] = joinMask;
        byte mask = joinMask;
        for(int i1 = 0; i1 < 7; i1++)
        {
          if(engine.game.isOnlineSeat(i1) == 1)
          {
            mask = setMaskBit(i1, mask);
          }
        }
        event[19] = mask;
        break;
      }

      case 3:
        joinRequested = 1;
        (event = new int[3])[0] = tableState.ownSeat;
        event[1] = code;
        event[2] = tableState.joinState;
        break;

      case 4:
        (event = new int[29])[0] = tableState.ownSeat;
        event[1] = code;
        for(int i1 = 0; i1 < 27; i1++)
        {
          event[i1 + 2] = params[i1];
        }
        break;

      case 5:
        (event = new int[4])[0] = tableState.ownSeat;
        event[1] = code;
        event[2] = params[0];
        event[3] = params[1];
        SessionManager.queuePoll();
        break;

      case 6:
        (event = new int[3])[0] = tableState.ownSeat;
        event[1] = code;
        event[2] = params[0];
        break;

      case 7:
        (event = new int[14])[0] = tableState.ownSeat;
        event[1] = code;
        for(int j1 = 0; j1 < 7; j1++)
        {
          event[j1 + 2] = tableState.seats[j1].actorNr;
        }

        event[9] = tableState.smallBlind;
        event[10] = tableState.fixedLimit;
        event[11] = tableState.lives;
        event[12] = tableState.flags;
        if(inPlay == 1)
          event[13] = 1;
        else
          event[13] = 0;
        break;

      case 8:
        (event = new int[2])[0] = tableState.ownSeat;
        event[1] = code;
        break;

      default:
        (event = new int[2])[0] = tableState.ownSeat;
        event[1] = code;
        break;
    }
    networkClient.roster.sendData(event);
  }

  public final void createTable(int i)
  {
    byte[] s = new byte[20];
    tableState.fixedLimit = 0;
    int mode;
    if(limitTables == 1)
    {
      mode = 2;
    }
    else
    {
      mode = 3;
    }
    switch(i)
    {
      case 0:
        Engine.copyBytes(s, "NO-LIMIT-5/10");
        tableState.smallBlind = 5;
        break;
      case 1:
        Engine.copyBytes(s, "NO-LIMIT-10/20");
        tableState.smallBlind = 10;
        break;
      case 2:
        Engine.copyBytes(s, "NO-LIMIT-25/50");
        tableState.smallBlind = 25;
        break;
      case 3:
        Engine.copyBytes(s, "NO-LIMIT-100/200");
        tableState.smallBlind = 100;
        break;
      case 4:
        Engine.copyBytes(s, "LIMIT-5/10");
        tableState.fixedLimit = 1;
        tableState.smallBlind = 5;
        break;
      case 5:
        Engine.copyBytes(s, "LIMIT-10/20");
        tableState.fixedLimit = 1;
        tableState.smallBlind = 10;
        break;
      case 6:
        Engine.copyBytes(s, "LIMIT-25/50");
        tableState.fixedLimit = 1;
        tableState.smallBlind = 25;
        break;
      case 7:
        Engine.copyBytes(s, "LIMIT-100/200");
        tableState.fixedLimit = 1;
        tableState.smallBlind = 100;
        break;
      default:
        break;
    }
    try {
      networkClient.createGame(null, 7, 2, Engine.bytesToString(s), 0, (byte)mode);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  private void onTableJoined(Engine context, int i)
  {
    TableController controller = context.game.controller;
    if(i != 0)
    {
      controller.resetTableState();
      context.game.showMessage(context, "TABLE NOT FOUND");
      context.game.sceneAfterMessage = 18;
      context.game.onlineScene = 9;
      return;
    }
    controller.resetFlag = 0;
    controller.joinedRoom = 1;
    int n = networkClient.roster.countActive();
    controller.actorCount = n;
    controller.profilesDueMask = setMaskBit(0, controller.profilesDueMask);
    controller.profilesDueMask = setMaskBit(1, controller.profilesDueMask);
    controller.profilesDueMask = setMaskBit(2, controller.profilesDueMask);
    controller.profilesDueMask = setMaskBit(3, controller.profilesDueMask);
    controller.profilesDueMask = setMaskBit(4, controller.profilesDueMask);
    controller.profilesDueMask = setMaskBit(5, controller.profilesDueMask);
    controller.profilesDueMask = setMaskBit(6, controller.profilesDueMask);

    controller.tableState.ownActorNr = networkClient.roster.ownActorNr;
    if(n == 1)
    {
      // first actor at the table
      controller.tableState.lives = Engine.randomBelow(7);
      controller.tableState.flags = Engine.randomBelow(4);

      controller.profilesDueMask = 0;
      controller.tableState.ownSeat = 0;
      context.game.moveCount = controller.tableState.ownSeat;

      controller.tableState.seats[controller.tableState.ownSeat].chips = controller.bankroll;
      controller.tableState.seats[controller.tableState.ownSeat].actorNr = controller.tableState.ownActorNr;

      byte[] nameBytes = networkClient.roster.getUsername(controller.tableState.ownActorNr).getBytes();

      controller.seatMask = setMaskBit(controller.tableState.ownSeat, controller.seatMask);
      Engine.toUpperCase(nameBytes);
      controller.setSeatName(controller.tableState.ownSeat, nameBytes);

      controller.tableState.seats[controller.tableState.ownSeat].occupied = 1;
      controller.tableState.seats[controller.tableState.ownSeat].profileReceived = 1;
      controller.tableState.seats[controller.tableState.ownSeat].acted = 1;
      controller.seatedPlayer = 1;
      controller.seatsSynced = 1;
      controller.tableState.joinState = 1;
      context.game.onlineScene = 3;

      controller.tableState.buttonSeat = controller.tableState.ownSeat;
      controller.pendingSeats = 0;
      return;
    }
    if(n == 2)
    {
      controller.tableState.joinState = 2;
      context.game.onlineScene = 5;
      return;
    }
    controller.joinRequested = 0;
    controller.tableState.joinState = 3;
    controller.joinAccepted = 0;
    context.game.onlineScene = 5;
  }

  public final void login(Engine context, int i)
  {
    String username = new String(context.game.nameField.getText());
    String password = new String(context.game.passwordField.getText());
    if(i == 0)
    {
      networkClient.login(username, password, "en-");
      return;
    }
    networkClient.register(username, password, "en-");
  }

  public final void onLoginResult(int event)
  {
    if(engine.game.controller.loginPending == 0)
      return;
    engine.game.controller.loginPending = 0;
    engine.game.controller.awaitingActorInfo = 1;
    engine.game.controller.loginResult = event;
    loggedIn = 1;
    switch(event)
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

  public final void saveBankroll(int buyIn)
  {
    StringBuffer b = new StringBuffer();
    b.append(buyIn);
    String[] strlist = new String[1];
    strlist[0] = new String(b.toString());
    engine.game.controller.bankroll = buyIn;
    networkClient.sendActorInfo(strlist);
    networkClient.raiseEvent(buyIn, (byte)0, new String[0], "");
  }

  public final void removeInvitation(int n)
  {
    if(n <= 7 && n < tableState.invitations.count)
    {
      if(n == tableState.invitations.count - 1)
      {
        if(tableState.invitations.inviters[n] != null)
          tableState.invitations.inviters[n] = null;
        if(tableState.invitations.tableNames[n] != null)
          tableState.invitations.tableNames[n] = null;
        tableState.invitations.count-=1;
        if(tableState.invitations.count < 0)
          tableState.invitations.count = 0;
      }
      else
      {
        for(int i2 = n; i2 < tableState.invitations.count - 1; i2++)
        {
          if(tableState.invitations.inviters[i2 + 1] != null)
          {
            if(tableState.invitations.inviters[i2] != null)
              tableState.invitations.inviters[i2] = null;
            tableState.invitations.inviters[i2] = new byte[Engine.cStringLength(tableState.invitations.inviters[i2 + 1]) + 1];
            Engine.copyBytes(tableState.invitations.inviters[i2], tableState.invitations.inviters[i2 + 1]);
            if(tableState.invitations.tableNames[i2] != null)
              tableState.invitations.tableNames[i2] = null;
            tableState.invitations.tableNames[i2] = new byte[Engine.cStringLength(tableState.invitations.tableNames[i2 + 1]) + 1];
            Engine.copyBytes(tableState.invitations.tableNames[i2], tableState.invitations.tableNames[i2 + 1]);
          }
        }
        tableState.invitations.count-=1;
        if(tableState.invitations.count < 0)
          tableState.invitations.count = 0;
        if(tableState.invitations.inviters[tableState.invitations.count] != null)
          tableState.invitations.inviters[tableState.invitations.count] = null;
        if(tableState.invitations.tableNames[tableState.invitations.count] != null)
          tableState.invitations.tableNames[tableState.invitations.count] = null;
      }
      if(engine.game.playerRow >= tableState.invitations.count)
      {
        engine.game.playerRow = (byte)(tableState.invitations.count - 1);
        if(engine.game.playerRow < 0)
          engine.game.playerRow = 0;
      }
      return;
    }
  }

  public final void onActorInfo(int i, String[] info)
  {
    int amount;
    if(info.length > 0 && i == 0)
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
    engine.game.screenId = 127;
    engine.game.onlineScene = 1;
  }

  public final void startSession(Engine context)
  {
    int i = 0;
    byte[] marker = new byte[4];
    while(i < 4)
    {
      if(i == 3)
      {
        marker[3] = 97;
      }
      else
      {
        marker[i] = 0;
      }
      i+=1;
    }
    this.engine = context;
    networkClient = new GameClient(midlet, "cns2://a=rounders;b=Dummy-US;","sector", this);
    if(networkClient != null)
    {
      networkClient.setServerUrl("http://test.neutron.us.exitgames.com/router");
      GameClient.setEventsEnabled(true);
      networkClient.actorName = "";
      GameClient.clearPendingEvents();
      bettingRound = 0;
      tickCounter = 0;
      timeoutCounter = 0;
      lastTick = 0;
      pendingRequests = 0;
      context.game.screenState = 1;
      context.game.stakeRow = 0;
      resetTableState();
      for(int i7 = 0;i7 < 8;i7++)
      {
         if(tableState.invitations.inviters[i7] != null)
           tableState.invitations.inviters[i7] = null;
         if(tableState.invitations.tableNames[i7] != null)
           tableState.invitations.tableNames[i7] = null;
      }
      tableState.invitations.count = 0;
      return;
    }
  }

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
      engine.game.sceneAfterMessage = 17;
      engine.game.onlineScene = 9;
    }
  }

  public final void onEvent(int code, Hashtable message)
  {
    TableController controller = engine.game.controller;
    switch(code)
    {
      case 0:
        return;
      case 2: // actor left the table
      {
        Object actorObj;
        if((actorObj = message.get("ActorNr")) != null)
        {
          if(controller.networkClient.roster.countActive() == 1 && controller.inPlay == 1)
          {
            controller.aloneAtTable = 1;
            controller.extraBet = 1;
          }
          int seat;
          if((seat = controller.findSeatByActor(((Integer)actorObj).intValue())) != -1)
          {
            StringBuffer sb = new StringBuffer();
            sb.append(Engine.bytesToString(Engine.toUpperCase(controller.tableState.seats[seat].name)));
            sb.append(" HAS QUIT");
            controller.addNotice(sb);
          }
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
              if(controller.profilesDueMask != 0)
              {
                controller.profilesDueMask = clearMaskBit(seat, controller.profilesDueMask);
              }
              controller.seatMask = clearMaskBit(seat, controller.seatMask);
              if(controller.profilesDueMask == 0 && controller.seatedPlayer == 1)
              {
                controller.sendTableMessage(3, (int[])null);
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
          controller.actorCount-=1;
          return;
        }
        break;
      }
      case 4:
        return;
      case 5: // actor joined the table
      {
        int actorNr = ((Integer)message.get("ActorNr")).intValue();
        if(controller.aloneAtTable == 1)
        {
          controller.aloneAtTable = 0;
        }
        controller.pendingProfiles++;
        controller.actorCount++;
        if(controller.pendingSeats > 0)
        {
          controller.pendingSeats++;
        }
        controller.joinedSeat = controller.findFreeSeat();
        controller.tableState.seats[controller.joinedSeat].actorNr = actorNr;
        controller.seatMask = setMaskBit(controller.joinedSeat, controller.seatMask);
        byte[] serverName;
        Engine.toUpperCase(serverName = controller.networkClient.roster.getUsername(controller.tableState.seats[controller.joinedSeat].actorNr).getBytes());
        controller.setSeatName(controller.joinedSeat, serverName);
        StringBuffer sb = new StringBuffer();
        sb.append(Engine.bytesToString(Engine.toUpperCase(controller.tableState.seats[controller.joinedSeat].name)));
        sb.append(" HAS JOINED");
        controller.addNotice(sb);
        if(controller.inPlay == 0)
        {
          if(controller.joinedRoom == 1)
          {
            engine.game.sceneAfterMessage = 5;
          }
          engine.game.onlineScene = 5;
        }
        if(controller.holdsButton() == 1)
        {
          controller.sendTableMessage(7, (int[])null);
        }
        if(controller.seatedPlayer == 1)
        {
          controller.sendTableMessage(1, (int[])null);
        }
        break;
      }
      case 7: // chat text
      {
        if(engine.game.loggingIn == 0)
        {
          controller.reconnecting = 1;
        }
        controller.pushChatLine(((String) message.get("Data")).getBytes());
        return;
      }
      case 8: // game action from another actor
      {
        Object data;
        if(!((data = message.get("Data")) instanceof int[]))
          return;
        int[] params;
        if((params = (int[])data) == null)
          return;
        if(params.length < 2 || !isSeat(params[0]))
          return;

        switch(params[1])
        {
          case 1: // actor profile
          {
            if(params.length < 17)
              return;
            Object actorObj;
            if((actorObj = message.get("ActorNr")) != null)
            {
              ((Integer)actorObj).intValue();
            }
            if(controller.tableState.seats[params[0]].profileReceived == 1)
            {
              return;
            }
            controller.tableState.seats[params[0]].profileReceived = 1;
            controller.tableState.seats[params[0]].avatar.gender = params[2];
            controller.tableState.seats[params[0]].avatar.face = params[3] % (params[2] == 0 ? 2 : 3);
            controller.tableState.seats[params[0]].avatar.glasses = params[4] % (params[2] == 0 ? 3 : 2);
            controller.tableState.seats[params[0]].avatar.hat = params[5] % (params[2] == 0 ? 2 : 5);
            controller.tableState.seats[params[0]].avatar.beard = params[6] % (params[2] == 0 ? 2 : 3);
            controller.tableState.seats[params[0]].avatar.hair = params[7] % (params[2] == 0 ? 5 : 4);
            controller.tableState.seats[params[0]].avatar.hairColor = params[8];
            controller.tableState.seats[params[0]].avatar.mouth = params[9] % 5;
            controller.tableState.seats[params[0]].avatar.shirt = params[10];
            controller.tableState.seats[params[0]].avatar.eyes = params[11] % 4;
            controller.tableState.seats[params[0]].avatar.eyeColor = params[12];
            controller.tableState.seats[params[0]].avatar.flagM = params[13];
            controller.tableState.seats[params[0]].avatar.skin = params[14];
            controller.tableState.seats[params[0]].chips = params[15];
            if(controller.tableState.buttonSeat == -1)
            {
              controller.tableState.buttonSeat = params[16];
              if(controller.inPlay == 0)
              {
                controller.tableState.seats[params[0]].acted = 1;
              }
            }
            controller.profileReceived = 1;
            if(controller.pendingProfiles > 0)
            {
              controller.pendingProfiles-=1;
            }
            if(controller.profilesDueMask != 0)
            {
              controller.profilesDueMask = clearMaskBit(params[0], controller.profilesDueMask);
              if(controller.profilesDueMask == 0 && controller.inPlay == 0 && controller.seatedPlayer == 1)
              {
                controller.sendTableMessage(3, (int[])null);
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
          case 2: // seat update
          {
            if(params.length < 20)
              return;
            byte seatFlags = (byte)params[18];
            if(controller.inPlay == 0 || controller.tableState.buttonSeat == params[0])
            {
              controller.tableState.buttonSeat = params[2];
              controller.handStartReceived = 1;
            }
            if(controller.inPlay == 0)
            {
              if(testMaskBit(controller.tableState.ownSeat, seatFlags) == 1)
              {
                controller.seatMask = (byte) params[19];
                for(int j3 = 0; j3 < params[3] && (j3 * 2) + 5 < params.length; j3++)
                {
                  if(j3 != controller.tableState.ownSeat && isSeat(params[(j3 * 2) + 4]))
                  {
                    controller.tableState.seats[params[(j3 * 2) + 4]].chips = params[(j3 * 2) + 5];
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
                if(controller.joinRequested == 1 && controller.joinAccepted == 0)
                {
                  controller.sendTableMessage(3, (int[])null);
                }
              }
            }
            else
            {
              controller.joinMask = (byte) params[18];
              if(controller.joinMask > 0)
              {
                controller.joinersWaiting = 1;
              }
            }
            break;
          }
          case 3:
            if(params.length < 3)
              break;
            controller.tableState.seats[params[0]].acted = 1;
            if(controller.inPlay == 1 || (controller.tableState.joinState == 1 || controller.tableState.joinState == 2) && params[2] == 3)
            {
              controller.joinersWaiting = 1;
              controller.joinMask = setMaskBit(params[0], controller.joinMask);
              if(controller.holdsButton() == 1)
              {
                controller.sendTableMessage(6, params);
              }
            }
            else
            if(controller.holdsButton() == 1)
            {
              controller.sendTableMessage(6, params);
            }
            break;
          case 4: // deal
            if(params.length >= 8 && params[0] == controller.tableState.buttonSeat)
            {
              Card card = new Card();
              controller.tableState.communityCards[0].setCard(params[2]);
              controller.tableState.communityCards[1].setCard(params[3]);
              controller.tableState.communityCards[2].setCard(params[4]);
              controller.tableState.communityCards[3].setCard(params[5]);
              controller.tableState.communityCards[4].setCard(params[6]);
              int dealt = 0;
              int entry = 0;
              while(dealt < params[7] && (entry * 3) + 10 < params.length)
              {
                if(params[(entry * 3) + 8] == -1)
                {
                  dealt--;
                }
                else
                if(isSeat(params[(entry * 3) + 8]))
                {
                  controller.tableState.seats[params[(entry * 3) + 8]].holeCards.reset();
                  card.setCard(params[(entry * 3) + 9]);
                  controller.tableState.seats[params[(entry * 3) + 8]].holeCards.push(card);
                  card.setCard(params[(entry * 3) + 10]);
                  controller.tableState.seats[params[(entry * 3) + 8]].holeCards.push(card);
                }
                dealt++;
                entry++;
              }
              controller.dealReceived = 1;
            }
            break;
          case 5: // bet
            if(params.length < 4)
              break;
            if(controller.actionReceived == 0)
            {
              controller.tableState.seats[params[0]].action = params[2];
              controller.tableState.seats[params[0]].amount = params[3];
              controller.actionReceived = 1;
            }
            else
            if(controller.inPlay == 1)
            {
              controller.queueAction(params[2], params[0], params[3]);
            }
            break;
          case 6:
            if(params.length >= 3 && params[2] == controller.tableState.ownSeat && controller.inPlay == 0 && params[0] == controller.tableState.buttonSeat)
            {
              controller.joinAccepted = 1;
            }
            break;
          case 7: // table settings and seat list
          {
            byte seen = 0;
            if(controller.seatsSynced == 1 || params.length < 14)
            {
              return;
            }
            controller.tableState.smallBlind = params[9];
            if(params[10] == 0)
            {
              controller.tableState.fixedLimit = 0;
            }
            else
            {
              controller.tableState.fixedLimit = 1;
            }
            controller.tableState.lives = (byte)params[11];
            controller.tableState.flags = (byte)params[12];
            if(params[13] == 1 && controller.tableState.joinState == 2)
            {
              controller.tableState.joinState = 3;
            }
            for(int k3 = 0; k3 < 7; k3++)
            {
              if(params[k3 + 2] == controller.tableState.ownActorNr)
              {
                controller.tableState.ownSeat = k3;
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
                  controller.sendTableMessage(1, (int[])null);
                  if(controller.joinRequestDue == 1)
                  {
                    controller.sendTableMessage(3, (int[])null);
                    controller.tableState.seats[controller.tableState.ownSeat].acted = 1;
                    controller.joinRequestDue = 0;
                  }
                }
                controller.pendingSeats-=1;
                if(controller.pendingSeats <= 0)
                {
                  controller.seatsSynced = 1;
                }
              }
              else
              {
                controller.tableState.seats[k3].actorNr = params[k3 + 2];
                if(controller.tableState.seats[k3].actorNr != 0)
                {
                  seen = setMaskBit(k3, seen);
                  controller.tableState.seats[k3].occupied = 1;

                  byte[] otherName;
                  Engine.toUpperCase(otherName = controller.networkClient.roster.getUsername(controller.tableState.seats[k3].actorNr).getBytes());
                  controller.setSeatName(k3, otherName);
                }
              }
            }

            controller.profilesDueMask &= seen;
            controller.seatMask = seen;
            controller.seatMask = setMaskBit(controller.tableState.ownSeat, controller.seatMask);
            break;
          }
          case 8:
            if(controller.tableState.level == 1)
            {
              controller.tableState.buttonSeat = params[0];
              controller.tableState.level = 0;
            }
            break;
          default:
            break;
        }
        return;
      }
      case 50: // actor info after login
        if(controller.awaitingActorInfo == 1)
        {
          int amount;
          Object info;
          if((info = message.get("ActorInfo")) != null)
          {
            String[] values;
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
          if((online = message.get("NumOnline")) != null)
          {
            controller.onlineCount = ((Integer)online).intValue();
          }
          Object invites;
          if((invites = message.get("NumInv")) != null)
          {
            controller.inviteCount = ((Integer)invites).intValue();
          }
          Object buddies;
          if((buddies = message.get("NumBudOn")) != null)
          {
            controller.buddiesOnline = ((Byte)buddies).byteValue();
          }
          if(controller.onlineCount < controller.buddiesOnline)
          {
            controller.onlineCount = controller.buddiesOnline;
          }
        }
        controller.awaitingActorInfo = 0;
        return;
      case 51: // user list entry
      {
        Object invites;
        if((invites = message.get("NumInv")) != null)
        {
          controller.inviteCount = ((Integer)invites).intValue();
        }
        Object userId = message.get("UserID");
        for(int i5 = 0; i5 < controller.tableState.invitations.count; i5++)
        {
          if(Engine.cStringLength(controller.tableState.invitations.inviters[i5]) == Engine.cStringLength((String) userId) && Engine.compareCStrings(controller.tableState.invitations.inviters[i5], (String)userId) == 0)
          {
            controller.removeInvitation(i5);
          }
        }

        if(controller.tableState.invitations.count >= 8)
        {
          controller.removeInvitation(0);
        }
        controller.tableState.invitations.count = controller.tableState.invitations.count + 1;
        if(controller.tableState.invitations.inviters[controller.tableState.invitations.count - 1] != null)
        {
          controller.tableState.invitations.inviters[controller.tableState.invitations.count - 1] = null;
        }
        controller.tableState.invitations.inviters[controller.tableState.invitations.count - 1] = new byte[Engine.cStringLength((String)userId) + 1];
        Engine.copyBytes(controller.tableState.invitations.inviters[controller.tableState.invitations.count - 1], (String)userId);
        if(controller.tableState.invitations.tableNames[controller.tableState.invitations.count - 1] != null)
        {
          controller.tableState.invitations.tableNames[controller.tableState.invitations.count - 1] = null;
        }
        Object asid = message.get("ASID");
        controller.tableState.invitations.tableNames[controller.tableState.invitations.count - 1] = new byte[Engine.cStringLength((String) asid) + 1];
        Engine.copyBytes(controller.tableState.invitations.tableNames[controller.tableState.invitations.count - 1], (String) asid);
        return;
      }
      case 52:
        return;
      default:
        break;
    }
  }

  public final void endSession()
  {
    clearChatQueue();
    for(int i2 = 0;i2 < 8;i2++)
    {
       if(tableState.invitations.inviters[i2] != null)
         tableState.invitations.inviters[i2] = null;
       if(tableState.invitations.tableNames[i2] != null)
         tableState.invitations.tableNames[i2] = null;
    }

    if(lobbyData.lists.rankPositions != null)
    {
      for(int i3 = 0;i3 < lobbyData.lists.rankCount;i3++)
      {
        lobbyData.lists.rankPositions[i3] = null;
      }

      lobbyData.lists.rankPositions = (byte[][])null;
    }
    if(lobbyData.lists.rankNames != null)
    {
      for(int i4 = 0;i4 < lobbyData.lists.rankCount;i4++)
      {
        lobbyData.lists.rankNames[i4] = null;
      }

      lobbyData.lists.rankNames = (byte[][])null;
    }
    if(lobbyData.lists.rankScores != null)
    {
      for(int i5 = 0;i5 < lobbyData.lists.rankCount;i5++)
      {
        lobbyData.lists.rankScores[i5] = null;
      }

      lobbyData.lists.rankScores = (byte[][])null;
    }
    if(lobbyData.lists.ownRankPosition != null)
    {
      lobbyData.lists.ownRankPosition = null;
    }
    if(lobbyData.lists.ownRankName != null)
    {
      lobbyData.lists.ownRankName = null;
    }
    if(lobbyData.lists.ownRankScore != null)
    {
      lobbyData.lists.ownRankScore = null;
    }
    if(lobbyData.lists.playerFlags != null)
    {
      lobbyData.lists.playerFlags = null;
    }
    if(lobbyData.lists.playerNames != null)
    {
      for(int i6 = 0;i6 < lobbyData.lists.playerCount;i6++)
      {
        lobbyData.lists.playerNames[i6] = null;
      }

      lobbyData.lists.playerNames = (byte[][])null;
    }
    if(lobbyData.lists.keys != null)
    {
      for(int i7 = 0;i7 < lobbyData.lists.keyCount;i7++)
      {
        lobbyData.lists.keys[i7] = null;
        lobbyData.lists.seeds[i7] = null;
      }

      lobbyData.lists.keys = (byte[][])null;
      lobbyData.lists.seeds = (byte[][])null;
    }
    engine.game.screenState = 0;
    engine.game.dirty = 0;
    roomState.release();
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
    if(networkClient != null)
    {
      networkClient = null;
    }
    loggedIn = 0;
  }

  private void resetSeats()
  {
    for(int i1 = 0;i1 < 7;i1++)
    {
      tableState.seats[i1].profileReceived = 0;
      tableState.seats[i1].occupied = 0;
      tableState.seats[i1].acted = 0;
      Engine.copyBytes(tableState.seats[i1].name, "INVALID");
      tableState.seats[i1].chips = 0;
      tableState.seats[i1].actorNr = 0;
      tableState.seats[i1].leaving = 0;
    }
  }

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

  public final void sendDeal(final int eventData[])
  {
    sendTableMessage(4, eventData);
  }

  public final byte holdsButton()
  {
    if(seatsSynced == 0)
    {
      return 0;
    } else
    if(tableState.buttonSeat == tableState.ownSeat)
      return 1;
    else
      return 0;
  }

  public final void sendAction(int j, int k)
  {
    int ai[];
    (ai = new int[2])[0] = j;
    ai[1] = k;
    sendTableMessage(5, ai);
  }

  private void setSeatName(int seat, byte[] byteAN)
  {
    Engine.copyBytes(tableState.seats[seat].name, byteAN, Engine.cStringLength(byteAN));
  }

  // sets the bit of a seat (0-6) in a seat mask
  public static byte setMaskBit(int seat, byte mask)
  {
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

  private void popQueuedAction(int ai[], int ai1[], int ai2[])
  {
    ai[0] = tableState.actionQueue.actions[0];
    ai1[0] = tableState.actionQueue.seats[0];
    ai2[0] = tableState.actionQueue.amounts[0];
    tableState.queuedActionCount--;
    for(int i2 = 0; i2 < tableState.queuedActionCount; i2++)
    {
      tableState.actionQueue.actions[i2] = tableState.actionQueue.actions[i2 + 1];
      tableState.actionQueue.seats[i2] = tableState.actionQueue.seats[i2 + 1];
      tableState.actionQueue.amounts[i2] = tableState.actionQueue.amounts[i2 + 1];
    }
  }

  private void queueAction(int i, int j, int k)
  {
    if(tableState.queuedActionCount >= 10)
    {
      return;
    }
    tableState.actionQueue.actions[tableState.queuedActionCount] = i;
    tableState.actionQueue.seats[tableState.queuedActionCount] = j;
    tableState.actionQueue.amounts[tableState.queuedActionCount] = k;
    tableState.queuedActionCount++;
  }

  public final void takeQueuedAction()
  {
    int ai[] = new int[1];
    int ai1[] = new int[1];
    int ai2[] = new int[1];
    if(tableState.queuedActionCount > 0)
    {
      popQueuedAction(ai, ai1, ai2);
      tableState.seats[ai1[0]].action = ai[0];
      tableState.seats[ai1[0]].amount = ai2[0];
      actionReceived = 1;
    }
  }

  private int findFreeSeat()
  {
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

  private int findSeatByActor(int actor)
  {
    for(int i1 = 0; i1 < 7; i1++)
    {
      if(tableState.seats[i1].actorNr == actor)
      {
        return i1;
      }
    }

    return -1;
  }

  private void resetNotices()
  {
    tableState.notices.count = 0;
    tableState.notices.timeLeft = 5000;
  }

  public final void drawNotices()
  {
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

  private void pushNotice(byte[] data)
  {
    if(tableState.notices.count < 10 && Engine.cStringLength(data) < 30)
    {
      Engine.copyBytes(tableState.notices.lines[tableState.notices.count], data);
      Engine.toUpperCase(tableState.notices.lines[tableState.notices.count]);
      tableState.notices.count++;
    }
  }

  private void clearChatQueue()
  {
    while(chatQueue.head != null)
    {
      removeChatNode(chatQueue.head);
    }
    chatQueue.count = 0;
    chatQueue.head = null;
    chatQueue.tail = null;
    chatQueue.cursor = null;
  }

  private void removeChatNode(ChatLine chat)
  {
    if(chat != null)
    {
      if(chat.data != null)
      {
        chat.data = null;
      }
      if(chatQueue.head == chat)
      {
        chatQueue.head = chat.next;
        if(chatQueue.cursor == chat)
        {
          chatQueue.cursor = chat.next;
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

  private void pushChatLine(byte data[])
  {
    if(chatQueue.count == 10)
    {
      removeChatNode(chatQueue.head);
    }
    ChatLine chat = new ChatLine();
    chat.data = new byte[Engine.cStringLength(data) + 1];
    Engine.copyBytes(chat.data, data);
    if(chatQueue.head == null)
    {
      chatQueue.head = chat;
      chatQueue.head.prev = null;
      chatQueue.head.next = null;
      chatQueue.tail = chatQueue.head;
    } else
    {
      chatQueue.tail.next = chat;
      chat.prev = chatQueue.tail;
      chat.next = null;
      chatQueue.tail = chat;
    }
    chatQueue.count = chatQueue.count + 1;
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
    for(; node != chatQueue.cursor; node = node.next)
    {
      chatQueue.linesBeforeCursor = chatQueue.linesBeforeCursor + 1;
    }
  }

  public final void onPlayerList(int op, String[] keys, byte[] data)
  {
    int nkeys = keys.length;
    int ndata = data.length;

    engine.game.controller.tickCounter = 0;
    engine.game.controller.lastTick = 0;
    if(op == 0)
    {
      if(engine.game.controller.lobbyData.lists.playerNames != null)
      {
        for(int i1 = 0;i1 < engine.game.controller.lobbyData.lists.playerCount;i1++)
        {
          engine.game.controller.lobbyData.lists.playerNames[i1] = null;
        }

        engine.game.controller.lobbyData.lists.playerNames = (byte[][])null;
      }
      engine.game.controller.lobbyData.lists.playerNames = new byte[nkeys][];
      for(int i2 = 0; i2 < nkeys; i2++)
      {
        engine.game.controller.lobbyData.lists.playerNames[i2] = new byte[Engine.cStringLength(keys[i2])];
        Engine.copyBytes(engine.game.controller.lobbyData.lists.playerNames[i2], keys[i2]);
      }

      engine.game.controller.lobbyData.lists.playerCount = nkeys;
      if(engine.game.controller.lobbyData.lists.playerFlags != null)
      {
        engine.game.controller.lobbyData.lists.playerFlags = null;
      }
      engine.game.controller.lobbyData.lists.playerFlags = new byte[ndata];
      for(int i3 = 0; i3 < ndata; i3++)
      {
        engine.game.controller.lobbyData.lists.playerFlags[i3] = data[i3];
      }

    }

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

  private void applyOwnRankingLine(int op, String[] response)
  {
    LobbyLists keys = engine.game.controller.lobbyData.lists;
    int n = response.length;
    int nseats = n / 3;
    engine.game.controller.pendingRequests-=1;
    if(engine.game.controller.pendingRequests < 0)
      engine.game.controller.pendingRequests = 0;
    if(op != 0)
      return;

    if(keys.ownRankPosition != null)
      keys.ownRankPosition = null;
    if(keys.ownRankName != null)
      keys.ownRankName = null;
    if(keys.ownRankScore != null)
      keys.ownRankScore = null;
    if(nseats > 0)
    {
      keys.ownRankPosition = new byte[response[0].length() + 1];
      Engine.copyBytes(keys.ownRankPosition, response[0]);
      Engine.toUpperCase(keys.ownRankPosition);
      keys.ownRankName = new byte[response[1].length() + 1];
      Engine.copyBytes(keys.ownRankName, response[1]);
      Engine.toUpperCase(keys.ownRankName);
      keys.ownRankScore = new byte[response[2].length() + 1];
      Engine.copyBytes(keys.ownRankScore, response[2]);
      Engine.toUpperCase(keys.ownRankScore);
    }
  }

  public final void onRanking(int op, String[] response)
  {
    int n = response.length;
    if(n == 3)
    {
      applyOwnRankingLine(op, response);
      return;
    }
    LobbyLists keys = engine.game.controller.lobbyData.lists;
    int nseats = n / 3;
    engine.game.controller.pendingRequests-=1;
    if(engine.game.controller.pendingRequests < 0)
      engine.game.controller.pendingRequests = 0;
    if(op != 0)
      return;

    if(keys.rankPositions != null)
    {
      for(int i2 = 0;i2 < keys.rankCount;i2++)
        keys.rankPositions[i2] = null;
      keys.rankPositions = (byte[][])null;
    }
    if(keys.rankNames != null)
    {
      for(int i3 = 0;i3 < keys.rankCount;i3++)
        keys.rankNames[i3] = null;
      keys.rankNames = (byte[][])null;
    }
    if(keys.rankScores != null)
    {
      for(int i4 = 0;i4 < keys.rankCount;i4++)
        keys.rankScores[i4] = null;
      keys.rankScores = (byte[][])null;
    }

    if(nseats > 0)
    {
      keys.rankPositions = new byte[nseats][];
      keys.rankNames = new byte[nseats][];
      keys.rankScores = new byte[nseats][];
      for(int i6 = 0; i6 < nseats; i6++)
      {
        keys.rankPositions[i6] = new byte[Engine.cStringLength(response[(3 * i6)])];
        Engine.copyBytes(keys.rankPositions[i6], response[(3 * i6)]);
        Engine.toUpperCase(keys.rankPositions[i6]);
        keys.rankNames[i6] = new byte[Engine.cStringLength(response[(3 * i6) + 1])];
        Engine.copyBytes(keys.rankNames[i6], response[(3 * i6) + 1]);
        Engine.toUpperCase(keys.rankNames[i6]);
        keys.rankScores[i6] = new byte[Engine.cStringLength(response[(3 * i6) + 2])];
        Engine.copyBytes(keys.rankScores[i6], response[(3 * i6) + 2]);
        Engine.toUpperCase(keys.rankScores[i6]);
      }
    }
    keys.rankCount = nseats;
  }

  public final void onLoggedOut()
  {
    loggedOut = 1;
  }

  public final void onInviteReply()
  {
    if(engine.game.menuActive == 1)
    {
      engine.game.screenId = 127;
      engine.game.onlineScene = 8;
    }
    networkClient.requestPlayerList();
  }
}
