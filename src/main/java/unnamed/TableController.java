package unnamed;

import AlveNor.Nazara.RMIDlet;

import java.util.Hashtable;

public final class TableController implements Palette
{
  public Engine context;
  public RMIDlet midlet;
  public int currentPlayer; // seat of the last joined actor
  public int buyIn;
  public byte tableActive;
  public byte inRoom;
  public byte joinedRoom;
  public byte awaitingActorInfo;
  public byte connectState;
  public byte pendingSeats;
  public byte bettingRound;
  public int spareCount;
  public int budOnCount;
  public int onlineCount;
  public int inviteCount;
  public byte loginPending;
  public byte roundStarted;
  public byte actionPending;
  public byte rakeTaken;
  public byte waitingBet;
  public byte actionRequested;
  public byte allInFlag;
  public byte exitRequested;
  public byte tableMode;
  public byte pendingJoin;
  public byte waitingForBlinds;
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
  public byte showBlind;
  public byte extraBet;
  public byte seatMask;
  public byte foldMask;
  public byte allInMask;
  public byte spareMode;
  public int[] queuedActions;
  public GameClient networkClient;
  public LobbyData lobbyData;
  public int lastEventCode;
  public int errorCode;
  public int actorCount;
  public byte activeMask;
  public byte dealtFlag;
  public MultiTapField roomState;
  public OnlineTable tableState;
  public ChatQueue chatQueue;
  public byte flagY, flagZ, ready;

  public TableController(RMIDlet midlet)
  {
    queuedActions = new int[8];
    lobbyData = new LobbyData();
    roomState = new MultiTapField();
    tableState = new OnlineTable();
    chatQueue = new ChatQueue();
    this.midlet = midlet;
  }

  public final void onJoinGame(int result, byte type, short code, String[] params)
  {
    onTableLoaded(context, result);
  }

  public final void sendGameAction(int code, int[] params)
  {
    int[] event;

    switch(code)
    {
      case 1:
        if(seatedPlayer == 0)
          return;
        if(context.game.connection == null)
        {
          context.game.beginUpdate();
          context.game.connection = new Avatar();
          context.game.connection.copyFrom(context.game.snapshot.connectionState);
          context.game.setConnection(context.game.connection);
          context.game.endUpdate();
        }
        (event = new int[17])[0] = tableState.score;
        event[1] = code;
        event[2] = context.game.connection.sessionId;
        event[3] = context.game.connection.flagC;
        event[4] = context.game.connection.flagD;
        event[5] = context.game.connection.flagE;
        event[6] = context.game.connection.flagF;
        event[7] = context.game.connection.flagG;
        event[8] = context.game.connection.flagH;
        event[9] = context.game.connection.flagI;
        event[10] = context.game.connection.flagJ;
        event[11] = context.game.connection.flagK;
        event[12] = context.game.connection.flagL;
        event[13] = context.game.connection.flagM;
        event[14] = context.game.connection.flagB;
        event[15] = buyIn;
        event[16] = tableState.height;
        break;

      case 2:
      {
        (event = new int[20])[0] = tableState.score;
        event[1] = code;
        event[2] = tableState.height;
        event[3] = 7;
        event[4] = 0;
        event[5] = tableState.cells[0].chips;
        event[6] = 1;
        event[7] = tableState.cells[1].chips;
        event[8] = 2;
        event[9] = tableState.cells[2].chips;
        event[10] = 3;
        event[11] = tableState.cells[3].chips;
        event[12] = 4;
        event[13] = tableState.cells[4].chips;
        event[14] = 5;
        event[15] = tableState.cells[5].chips;
        event[16] = 6;
        event[17] = tableState.cells[6].chips;
        event[18] = foldMask;
        byte mask = foldMask;
        for(int i1 = 0; i1 < 7; i1++)
        {
          if(context.game.isOnlineSeat(i1) == 1)
          {
            mask = setMaskBit(i1, mask);
          }
        }
        event[19] = mask;
        break;
      }

      case 3:
        waitingForBlinds = 1;
        (event = new int[3])[0] = tableState.score;
        event[1] = code;
        event[2] = tableState.turnCount;
        break;

      case 4:
        (event = new int[29])[0] = tableState.score;
        event[1] = code;
        for(int i1 = 0; i1 < 27; i1++)
        {
          event[i1 + 2] = params[i1];
        }
        break;

      case 5:
        (event = new int[4])[0] = tableState.score;
        event[1] = code;
        event[2] = params[0];
        event[3] = params[1];
        SessionManager.queueRetry();
        break;

      case 6:
        (event = new int[3])[0] = tableState.score;
        event[1] = code;
        event[2] = params[0];
        break;

      case 7:
        (event = new int[14])[0] = tableState.score;
        event[1] = code;
        for(int j1 = 0; j1 < 7; j1++)
        {
          event[j1 + 2] = tableState.cells[j1].actorId;
        }

        event[9] = tableState.moveCount;
        event[10] = tableState.phase;
        event[11] = tableState.lives;
        event[12] = tableState.flags;
        if(inRoom == 1)
          event[13] = 1;
        else
          event[13] = 0;
        break;

      case 8:
        (event = new int[2])[0] = tableState.score;
        event[1] = code;
        break;

      default:
        (event = new int[2])[0] = tableState.score;
        event[1] = code;
        break;
    }
    networkClient.pendingRequest.sendData(event);
  }

  public final void createTable(int i)
  {
    byte[] s = new byte[20];
    tableState.phase = 0;
    int mode;
    if(tableMode == 1)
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
        tableState.moveCount = 5;
        break;
      case 1:
        Engine.copyBytes(s, "NO-LIMIT-10/20");
        tableState.moveCount = 10;
        break;
      case 2:
        Engine.copyBytes(s, "NO-LIMIT-25/50");
        tableState.moveCount = 25;
        break;
      case 3:
        Engine.copyBytes(s, "NO-LIMIT-100/200");
        tableState.moveCount = 100;
        break;
      case 4:
        Engine.copyBytes(s, "LIMIT-5/10");
        tableState.phase = 1;
        tableState.moveCount = 5;
        break;
      case 5:
        Engine.copyBytes(s, "LIMIT-10/20");
        tableState.phase = 1;
        tableState.moveCount = 10;
        break;
      case 6:
        Engine.copyBytes(s, "LIMIT-25/50");
        tableState.phase = 1;
        tableState.moveCount = 25;
        break;
      case 7:
        Engine.copyBytes(s, "LIMIT-100/200");
        tableState.phase = 1;
        tableState.moveCount = 100;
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

  private void onTableLoaded(Engine context, int i)
  {
    TableController controller = context.game.controller;
    if(i != 0)
    {
      controller.resetGameState();
      context.game.showMessage(context, "TABLE NOT FOUND");
      context.game.messageScene = 18;
      context.game.sceneId = 9;
      return;
    }
    controller.resetFlag = 0;
    controller.joinedRoom = 1;
    int n = networkClient.pendingRequest.countActive();
    controller.actorCount = n;
    controller.activeMask = setMaskBit(0, controller.activeMask);
    controller.activeMask = setMaskBit(1, controller.activeMask);
    controller.activeMask = setMaskBit(2, controller.activeMask);
    controller.activeMask = setMaskBit(3, controller.activeMask);
    controller.activeMask = setMaskBit(4, controller.activeMask);
    controller.activeMask = setMaskBit(5, controller.activeMask);
    controller.activeMask = setMaskBit(6, controller.activeMask);

    controller.tableState.width = networkClient.pendingRequest.timeoutSecs;
    if(n == 1)
    {
      // first actor at the table
      controller.tableState.lives = Engine.randomBelow(7);
      controller.tableState.flags = Engine.randomBelow(4);

      controller.activeMask = 0;
      controller.tableState.score = 0;
      context.game.moveCount = controller.tableState.score;

      controller.tableState.cells[controller.tableState.score].chips = controller.buyIn;
      controller.tableState.cells[controller.tableState.score].actorId = controller.tableState.width;

      byte[] nameBytes = networkClient.pendingRequest.getUsername(controller.tableState.width).getBytes();

      controller.seatMask = setMaskBit(controller.tableState.score, controller.seatMask);
      Engine.toUpperCase(nameBytes);
      controller.setSeatName(controller.tableState.score, nameBytes);

      controller.tableState.cells[controller.tableState.score].occupied = 1;
      controller.tableState.cells[controller.tableState.score].active = 1;
      controller.tableState.cells[controller.tableState.score].acted = 1;
      controller.seatedPlayer = 1;
      controller.seatsSynced = 1;
      controller.tableState.turnCount = 1;
      context.game.sceneId = 3;

      controller.tableState.height = controller.tableState.score;
      controller.pendingSeats = 0;
      return;
    }
    if(n == 2)
    {
      controller.tableState.turnCount = 2;
      context.game.sceneId = 5;
      return;
    }
    controller.waitingForBlinds = 0;
    controller.tableState.turnCount = 3;
    controller.actionRequested = 0;
    context.game.sceneId = 5;
  }

  public final void login(Engine context, int i)
  {
    String username = new String(context.game.nameField.getText());
    String password = new String(context.game.passwordField.getText());
    if(i == 0)
    {
      networkClient.login2(username, password, "en-");
      return;
    }
    networkClient.register2(username, password, "en-");
  }

  public final void handleServerError(int event)
  {
    if(context.game.controller.loginPending == 0)
      return;
    context.game.controller.loginPending = 0;
    context.game.controller.awaitingActorInfo = 1;
    context.game.controller.lastEventCode = event;
    connectState = 1;
    switch(event)
    {
      case 0:
        context.game.controller.errorCode = 0;
        context.game.chatBox.setString(new String(context.game.nameField.getText()));
        context.game.balanceBox.setString(new String(context.game.passwordField.getText()));
        break;
      case 67:
        context.game.controller.errorCode = 9;
        context.game.showMessage(context, "SORRY, SUBSCRIPTION NOT ALLOWED");
        context.game.messageScene = 0;
        context.game.sceneId = 9;
        break;
      case 101:
        context.game.controller.errorCode = 4;
        context.game.showMessage(context, "NOT REGISTERED, REGISTER?");
        break;
      case 102:
        context.game.controller.errorCode = 2;
        context.game.showMessage(context, "USERNAME ALREADY REGISTERED");
        context.game.messageScene = 0;
        context.game.sceneId = 9;
        break;
      case 103:
        context.game.controller.errorCode = 5;
        context.game.showMessage(context, "WRONG PASSWORD ENTERED");
        context.game.messageScene = 0;
        context.game.sceneId = 9;
        break;
      case 117:
        context.game.controller.errorCode = 8;
        context.game.showMessage(context, "SORRY, SUBSCRIPTION EXPIRED");
        context.game.messageScene = 0;
        context.game.sceneId = 9;
        break;
      case 119:
        context.game.controller.errorCode = 6;
        context.game.showMessage(context, "USERNAME SHOULD BE MORE THAN 2 CHARACTERS");
        context.game.messageScene = 0;
        context.game.sceneId = 9;
        break;
      case 120:
        context.game.controller.errorCode = 7;
        context.game.showMessage(context, "PASSWORD SHOULD BE MORE THAN 3 CHARACTERS, AND NOT SAME AS USERNAME");
        context.game.messageScene = 0;
        context.game.sceneId = 9;
        break;
      case 202:
        context.game.controller.errorCode = 3;
        context.game.showMessage(context, "NETWORK SETUP ERROR");
        context.game.messageScene = 0;
        context.game.sceneId = 9;
        break;
      default:
        context.game.controller.errorCode = 10;
        context.game.showMessage(context, "PLEASE EXIT 'ROUNDERS POKER' AND SET THE NETWORK CONNECTIVITY PERMISSIONS, FOR 'ROUNDERS POKER', TO 'ALWAYS ALLOW'.");
        context.game.messageScene = 0;
        context.game.sceneId = 9;
        break;
    }
  }

  public final void setBuyIn(int buyIn)
  {
    StringBuffer b = new StringBuffer();
    b.append(buyIn);
    String[] strlist = new String[1];
    strlist[0] = new String(b.toString());
    context.game.controller.buyIn = buyIn;
    networkClient.joinRandomGame(strlist);
    networkClient.raiseEvent(buyIn, (byte)0, new String[0], "");
  }

  public final void removeUserEntry(int n)
  {
    if(n <= 7 && n < tableState.menu.count)
    {
      if(n == tableState.menu.count - 1)
      {
        if(tableState.menu.names[n] != null)
          tableState.menu.names[n] = null;
        if(tableState.menu.ids[n] != null)
          tableState.menu.ids[n] = null;
        tableState.menu.count-=1;
        if(tableState.menu.count < 0)
          tableState.menu.count = 0;
      }
      else
      {
        for(int i2 = n; i2 < tableState.menu.count - 1; i2++)
        {
          if(tableState.menu.names[i2 + 1] != null)
          {
            if(tableState.menu.names[i2] != null)
              tableState.menu.names[i2] = null;
            tableState.menu.names[i2] = new byte[Engine.cStringLength(tableState.menu.names[i2 + 1]) + 1];
            Engine.copyBytes(tableState.menu.names[i2], tableState.menu.names[i2 + 1]);
            if(tableState.menu.ids[i2] != null)
              tableState.menu.ids[i2] = null;
            tableState.menu.ids[i2] = new byte[Engine.cStringLength(tableState.menu.ids[i2 + 1]) + 1];
            Engine.copyBytes(tableState.menu.ids[i2], tableState.menu.ids[i2 + 1]);
          }
        }
        tableState.menu.count-=1;
        if(tableState.menu.count < 0)
          tableState.menu.count = 0;
        if(tableState.menu.names[tableState.menu.count] != null)
          tableState.menu.names[tableState.menu.count] = null;
        if(tableState.menu.ids[tableState.menu.count] != null)
          tableState.menu.ids[tableState.menu.count] = null;
      }
      if(context.game.scrollIndex >= tableState.menu.count)
      {
        context.game.scrollIndex = (byte)(tableState.menu.count - 1);
        if(context.game.scrollIndex < 0)
          context.game.scrollIndex = 0;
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
        context.game.controller.setBuyIn(1000);
      }
    }
    else
    {
      amount = 1000;
      context.game.controller.setBuyIn(1000);
    }
    context.game.controller.buyIn = amount;
    context.game.nextScreen = 127;
    context.game.sceneId = 1;
  }

  public final void onLobbyResponse(Engine context)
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
    this.context = context;
    networkClient = new GameClient(midlet, "cns2://a=rounders;b=Dummy-US;","sector", this);
    if(networkClient != null)
    {
      networkClient.setServerUrl("http://test.neutron.us.exitgames.com/router");
      GameClient.setOffline(true);
      networkClient.actorName = "";
      GameClient.clearQueue();
      bettingRound = 0;
      tickCounter = 0;
      timeoutCounter = 0;
      lastTick = 0;
      pendingRequests = 0;
      context.game.screenState = 1;
      context.game.cursorIndex = 0;
      resetGameState();
      for(int i7 = 0;i7 < 8;i7++)
      {
         if(tableState.menu.names[i7] != null)
           tableState.menu.names[i7] = null;
         if(tableState.menu.ids[i7] != null)
           tableState.menu.ids[i7] = null;
      }
      tableState.menu.count = 0;
      return;
    }
  }

  public final void resetGameState()
  {
    context.game.loginState = 0;
    context.game.tableFlag = 0;
    inRoom = 0;
    joinedRoom = 0;
    tableState.lives = 0;
    tableState.flags = 0;
    dealtFlag = 0;
    clearChatQueue();
    tableActive = 0;
    loginPending = 0;
    tableState.height = -1;
    roundStarted = 0;
    actionPending = 0;
    rakeTaken = 0;
    reconnecting = 0;
    seatMask = 0;
    foldMask = 0;
    allInMask = 0;
    seatedPlayer = 0;
    seatsSynced = 0;
    pendingProfiles = 0;
    errorCode = 0;
    queuedActions[0] = 0;
    pendingSeats = 1;
    tableState.level = 0;
    pendingJoin = 0;
    waitingBet = 0;
    extraBet = 0;
    resetSeats();
    resetTimer();
  }

  public final void onDisconnect(int cause)
  {
    if(cause != 0)
    {
      if(context.game.controller.inRoom == 1)
      {
        context.game.leaveTable(context);
        context.game.resetView();
        context.game.clearDialog(context);
        context.game.controller.resetGameState();
        context.game.nextScreen = 127;
      }
      // The session is over, so the next login starts a new one.
      SessionManager.reset(false);
      context.game.showMessage(context, "NETWORK FAILURE. PLEASE LOGIN  AGAIN.");
      context.game.messageScene = 17;
      context.game.sceneId = 9;
    }
  }

  public final void onLevelEvent(int code, Hashtable message)
  {
    TableController controller = context.game.controller;
    switch(code)
    {
      case 0:
        return;
      case 2: // actor left the table
      {
        Object actorObj;
        if((actorObj = message.get("ActorNr")) != null)
        {
          if(controller.networkClient.pendingRequest.countActive() == 1 && controller.inRoom == 1)
          {
            controller.showBlind = 1;
            controller.extraBet = 1;
          }
          int seat;
          if((seat = controller.findSeatByActor(((Integer)actorObj).intValue())) != -1)
          {
            StringBuffer sb = new StringBuffer();
            sb.append(Engine.bytesToString(Engine.toUpperCase(controller.tableState.cells[seat].name)));
            sb.append(" HAS QUIT");
            controller.logMessage(sb);
          }
          if(testMaskBit(seat, controller.allInMask) == 1)
          {
            controller.clearSeat(seat);
            controller.allInMask = clearMaskBit(seat, controller.allInMask);
            if(controller.tableState.height == seat)
            {
              controller.tableState.height = context.game.seatAfter(seat);
            }
          }
          else
          if(context.game.isOnlineSeat(seat) == 1)
          {
            controller.tableState.cells[seat].queued = 1;
            controller.queuedActions[controller.queuedActions[0] + 1] = seat;
            controller.clearSeat(seat);
            controller.queuedActions[0]++;
            if(controller.tableState.height == seat)
            {
              controller.tableState.height = context.game.seatAfter(seat);
            }
          }
          else
          if(seat != -1)
          {
            if(testMaskBit(seat, controller.foldMask) == 1)
            {
              controller.foldMask = clearMaskBit(seat, controller.foldMask);
              if(controller.foldMask == 0)
              {
                controller.allInFlag = 0;
              }
            }
            else
            if(controller.inRoom == 0)
            {
              if(controller.activeMask != 0)
              {
                controller.activeMask = clearMaskBit(seat, controller.activeMask);
              }
              controller.seatMask = clearMaskBit(seat, controller.seatMask);
              if(controller.activeMask == 0 && controller.seatedPlayer == 1)
              {
                controller.sendGameAction(3, (int[])null);
                controller.tableState.cells[controller.tableState.score].acted = 1;
              }
              else
              if(controller.activeMask == 0 && controller.inRoom == 0)
              {
                controller.pendingJoin = 1;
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
        if(controller.showBlind == 1)
        {
          controller.showBlind = 0;
        }
        controller.pendingProfiles++;
        controller.actorCount++;
        if(controller.pendingSeats > 0)
        {
          controller.pendingSeats++;
        }
        controller.currentPlayer = controller.findFreeSeat();
        controller.tableState.cells[controller.currentPlayer].actorId = actorNr;
        controller.seatMask = setMaskBit(controller.currentPlayer, controller.seatMask);
        byte[] serverName;
        Engine.toUpperCase(serverName = controller.networkClient.pendingRequest.getUsername(controller.tableState.cells[controller.currentPlayer].actorId).getBytes());
        controller.setSeatName(controller.currentPlayer, serverName);
        StringBuffer sb = new StringBuffer();
        sb.append(Engine.bytesToString(Engine.toUpperCase(controller.tableState.cells[controller.currentPlayer].name)));
        sb.append(" HAS JOINED");
        controller.logMessage(sb);
        if(controller.inRoom == 0)
        {
          if(controller.joinedRoom == 1)
          {
            context.game.messageScene = 5;
          }
          context.game.sceneId = 5;
        }
        if(controller.isMyTurn() == 1)
        {
          controller.sendGameAction(7, (int[])null);
        }
        if(controller.seatedPlayer == 1)
        {
          controller.sendGameAction(1, (int[])null);
        }
        break;
      }
      case 7: // chat text
      {
        if(context.game.loginState == 0)
        {
          controller.reconnecting = 1;
        }
        controller.enqueueChat(((String) message.get("Data")).getBytes());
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
            if(controller.tableState.cells[params[0]].active == 1)
            {
              return;
            }
            controller.tableState.cells[params[0]].active = 1;
            controller.tableState.cells[params[0]].profile.sessionId = params[2];
            controller.tableState.cells[params[0]].profile.flagC = params[3] % (params[2] == 0 ? 2 : 3);
            controller.tableState.cells[params[0]].profile.flagD = params[4] % (params[2] == 0 ? 3 : 2);
            controller.tableState.cells[params[0]].profile.flagE = params[5] % (params[2] == 0 ? 2 : 5);
            controller.tableState.cells[params[0]].profile.flagF = params[6] % (params[2] == 0 ? 2 : 3);
            controller.tableState.cells[params[0]].profile.flagG = params[7] % (params[2] == 0 ? 5 : 4);
            controller.tableState.cells[params[0]].profile.flagH = params[8];
            controller.tableState.cells[params[0]].profile.flagI = params[9] % 5;
            controller.tableState.cells[params[0]].profile.flagJ = params[10];
            controller.tableState.cells[params[0]].profile.flagK = params[11] % 4;
            controller.tableState.cells[params[0]].profile.flagL = params[12];
            controller.tableState.cells[params[0]].profile.flagM = params[13];
            controller.tableState.cells[params[0]].profile.flagB = params[14];
            controller.tableState.cells[params[0]].chips = params[15];
            if(controller.tableState.height == -1)
            {
              controller.tableState.height = params[16];
              if(controller.inRoom == 0)
              {
                controller.tableState.cells[params[0]].acted = 1;
              }
            }
            controller.tableActive = 1;
            if(controller.pendingProfiles > 0)
            {
              controller.pendingProfiles-=1;
            }
            if(controller.activeMask != 0)
            {
              controller.activeMask = clearMaskBit(params[0], controller.activeMask);
              if(controller.activeMask == 0 && controller.inRoom == 0 && controller.seatedPlayer == 1)
              {
                controller.sendGameAction(3, (int[])null);
                controller.tableState.cells[controller.tableState.score].acted = 1;
              }
              else
              if(controller.activeMask == 0 && controller.inRoom == 0)
              {
                controller.pendingJoin = 1;
              }
            }
            break;
          }
          case 2: // seat update
          {
            if(params.length < 20)
              return;
            byte seatFlags = (byte)params[18];
            if(controller.inRoom == 0 || controller.tableState.height == params[0])
            {
              controller.tableState.height = params[2];
              controller.waitingBet = 1;
            }
            if(controller.inRoom == 0)
            {
              if(testMaskBit(controller.tableState.score, seatFlags) == 1)
              {
                controller.seatMask = (byte) params[19];
                for(int j3 = 0; j3 < params[3] && (j3 * 2) + 5 < params.length; j3++)
                {
                  if(j3 != controller.tableState.score && isSeat(params[(j3 * 2) + 4]))
                  {
                    controller.tableState.cells[params[(j3 * 2) + 4]].chips = params[(j3 * 2) + 5];
                  }
                }
                controller.inRoom = 1;
                context.game.refresh();
                controller.waitingBet = 0;
                context.game.nextScreen = 22;
              }
              else
              {
                controller.waitingBet = 0;
                if(controller.waitingForBlinds == 1 && controller.actionRequested == 0)
                {
                  controller.sendGameAction(3, (int[])null);
                }
              }
            }
            else
            {
              controller.foldMask = (byte) params[18];
              if(controller.foldMask > 0)
              {
                controller.allInFlag = 1;
              }
            }
            break;
          }
          case 3:
            if(params.length < 3)
              break;
            controller.tableState.cells[params[0]].acted = 1;
            if(controller.inRoom == 1 || (controller.tableState.turnCount == 1 || controller.tableState.turnCount == 2) && params[2] == 3)
            {
              controller.allInFlag = 1;
              controller.foldMask = setMaskBit(params[0], controller.foldMask);
              if(controller.isMyTurn() == 1)
              {
                controller.sendGameAction(6, params);
              }
            }
            else
            if(controller.isMyTurn() == 1)
            {
              controller.sendGameAction(6, params);
            }
            break;
          case 4: // deal
            if(params.length >= 8 && params[0] == controller.tableState.height)
            {
              Card card = new Card();
              controller.tableState.units[0].setCard(params[2]);
              controller.tableState.units[1].setCard(params[3]);
              controller.tableState.units[2].setCard(params[4]);
              controller.tableState.units[3].setCard(params[5]);
              controller.tableState.units[4].setCard(params[6]);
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
                  controller.tableState.cells[params[(entry * 3) + 8]].hand.reset();
                  card.setCard(params[(entry * 3) + 9]);
                  controller.tableState.cells[params[(entry * 3) + 8]].hand.push(card);
                  card.setCard(params[(entry * 3) + 10]);
                  controller.tableState.cells[params[(entry * 3) + 8]].hand.push(card);
                }
                dealt++;
                entry++;
              }
              controller.roundStarted = 1;
            }
            break;
          case 5: // bet
            if(params.length < 4)
              break;
            if(controller.actionPending == 0)
            {
              controller.tableState.cells[params[0]].bet = params[2];
              controller.tableState.cells[params[0]].raise = params[3];
              controller.actionPending = 1;
            }
            else
            if(controller.inRoom == 1)
            {
              controller.enqueueItem(params[2], params[0], params[3]);
            }
            break;
          case 6:
            if(params.length >= 3 && params[2] == controller.tableState.score && controller.inRoom == 0 && params[0] == controller.tableState.height)
            {
              controller.actionRequested = 1;
            }
            break;
          case 7: // table settings and seat list
          {
            byte seen = 0;
            if(controller.seatsSynced == 1 || params.length < 14)
            {
              return;
            }
            controller.tableState.moveCount = params[9];
            if(params[10] == 0)
            {
              controller.tableState.phase = 0;
            }
            else
            {
              controller.tableState.phase = 1;
            }
            controller.tableState.lives = (byte)params[11];
            controller.tableState.flags = (byte)params[12];
            if(params[13] == 1 && controller.tableState.turnCount == 2)
            {
              controller.tableState.turnCount = 3;
            }
            for(int k3 = 0; k3 < 7; k3++)
            {
              if(params[k3 + 2] == controller.tableState.width)
              {
                controller.tableState.score = k3;
                if(controller.seatedPlayer == 0)
                {
                  context.game.moveCount = controller.tableState.score;
                  controller.tableState.cells[controller.tableState.score].chips = controller.buyIn;
                  controller.tableState.cells[controller.tableState.score].actorId = controller.tableState.width;

                  byte[] ownName = controller.networkClient.pendingRequest.getUsername(controller.tableState.width).getBytes();
                  controller.seatMask = setMaskBit(controller.tableState.score, controller.seatMask);
                  Engine.toUpperCase(ownName);
                  controller.setSeatName(controller.tableState.score, ownName);

                  controller.tableState.cells[controller.tableState.score].active = 1;
                  controller.tableState.cells[controller.tableState.score].occupied = 1;
                  controller.tableState.cells[controller.tableState.score].acted = 1;
                  controller.seatedPlayer = 1;
                  controller.sendGameAction(1, (int[])null);
                  if(controller.pendingJoin == 1)
                  {
                    controller.sendGameAction(3, (int[])null);
                    controller.tableState.cells[controller.tableState.score].acted = 1;
                    controller.pendingJoin = 0;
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
                controller.tableState.cells[k3].actorId = params[k3 + 2];
                if(controller.tableState.cells[k3].actorId != 0)
                {
                  seen = setMaskBit(k3, seen);
                  controller.tableState.cells[k3].occupied = 1;

                  byte[] otherName;
                  Engine.toUpperCase(otherName = controller.networkClient.pendingRequest.getUsername(controller.tableState.cells[k3].actorId).getBytes());
                  controller.setSeatName(k3, otherName);
                }
              }
            }

            controller.activeMask &= seen;
            controller.seatMask = seen;
            controller.seatMask = setMaskBit(controller.tableState.score, controller.seatMask);
            break;
          }
          case 8:
            if(controller.tableState.level == 1)
            {
              controller.tableState.height = params[0];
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
              controller.setBuyIn(1000);
            }
            else
            if((amount = Integer.parseInt(values[0])) <= 100)
            {
              amount = 1000;
              controller.setBuyIn(1000);
            }
          }
          else
          {
            amount = 1000;
            context.game.controller.setBuyIn(1000);
          }
          context.game.controller.buyIn = amount;
          context.game.nextScreen = 127;
          context.game.sceneId = 1;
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
            controller.budOnCount = ((Byte)buddies).byteValue();
          }
          if(controller.onlineCount < controller.budOnCount)
          {
            controller.onlineCount = controller.budOnCount;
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
        for(int i5 = 0; i5 < controller.tableState.menu.count; i5++)
        {
          if(Engine.cStringLength(controller.tableState.menu.names[i5]) == Engine.cStringLength((String) userId) && Engine.compareCStrings(controller.tableState.menu.names[i5], (String)userId) == 0)
          {
            controller.removeUserEntry(i5);
          }
        }

        if(controller.tableState.menu.count >= 8)
        {
          controller.removeUserEntry(0);
        }
        controller.tableState.menu.count = controller.tableState.menu.count + 1;
        if(controller.tableState.menu.names[controller.tableState.menu.count - 1] != null)
        {
          controller.tableState.menu.names[controller.tableState.menu.count - 1] = null;
        }
        controller.tableState.menu.names[controller.tableState.menu.count - 1] = new byte[Engine.cStringLength((String)userId) + 1];
        Engine.copyBytes(controller.tableState.menu.names[controller.tableState.menu.count - 1], (String)userId);
        if(controller.tableState.menu.ids[controller.tableState.menu.count - 1] != null)
        {
          controller.tableState.menu.ids[controller.tableState.menu.count - 1] = null;
        }
        Object asid = message.get("ASID");
        controller.tableState.menu.ids[controller.tableState.menu.count - 1] = new byte[Engine.cStringLength((String) asid) + 1];
        Engine.copyBytes(controller.tableState.menu.ids[controller.tableState.menu.count - 1], (String) asid);
        return;
      }
      case 52:
        return;
      default:
        break;
    }
  }

  public final void clearChat()
  {
    clearChatQueue();
    for(int i2 = 0;i2 < 8;i2++)
    {
       if(tableState.menu.names[i2] != null)
         tableState.menu.names[i2] = null;
       if(tableState.menu.ids[i2] != null)
         tableState.menu.ids[i2] = null;
    }

    if(lobbyData.store.tables != null)
    {
      for(int i3 = 0;i3 < lobbyData.store.tableCount;i3++)
      {
        lobbyData.store.tables[i3] = null;
      }

      lobbyData.store.tables = (byte[][])null;
    }
    if(lobbyData.store.masks != null)
    {
      for(int i4 = 0;i4 < lobbyData.store.tableCount;i4++)
      {
        lobbyData.store.masks[i4] = null;
      }

      lobbyData.store.masks = (byte[][])null;
    }
    if(lobbyData.store.salts != null)
    {
      for(int i5 = 0;i5 < lobbyData.store.tableCount;i5++)
      {
        lobbyData.store.salts[i5] = null;
      }

      lobbyData.store.salts = (byte[][])null;
    }
    if(lobbyData.store.nonce != null)
    {
      lobbyData.store.nonce = null;
    }
    if(lobbyData.store.tag != null)
    {
      lobbyData.store.tag = null;
    }
    if(lobbyData.store.digest != null)
    {
      lobbyData.store.digest = null;
    }
    if(lobbyData.store.iv != null)
    {
      lobbyData.store.iv = null;
    }
    if(lobbyData.store.rounds != null)
    {
      for(int i6 = 0;i6 < lobbyData.store.blockSize;i6++)
      {
        lobbyData.store.rounds[i6] = null;
      }

      lobbyData.store.rounds = (byte[][])null;
    }
    if(lobbyData.store.keys != null)
    {
      for(int i7 = 0;i7 < lobbyData.store.keyCount;i7++)
      {
        lobbyData.store.keys[i7] = null;
        lobbyData.store.seeds[i7] = null;
      }

      lobbyData.store.keys = (byte[][])null;
      lobbyData.store.seeds = (byte[][])null;
    }
    context.game.screenState = 0;
    context.game.dirty = 0;
    roomState.release();
    if(networkClient != null && networkClient.token != null)
    {
      CancelRequest.cancel();
      byte[] token = networkClient.token;
      SessionManager.reset(false);
      networkClient.token = token;
      networkClient.leave();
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
    connectState = 0;
  }

  private void resetSeats()
  {
    for(int i1 = 0;i1 < 7;i1++)
    {
      tableState.cells[i1].active = 0;
      tableState.cells[i1].occupied = 0;
      tableState.cells[i1].acted = 0;
      Engine.copyBytes(tableState.cells[i1].name, "INVALID");
      tableState.cells[i1].chips = 0;
      tableState.cells[i1].actorId = 0;
      tableState.cells[i1].queued = 0;
    }
  }

  private void clearSeat(int seat)
  {
    tableState.cells[seat].active = 0;
    tableState.cells[seat].occupied = 0;
    tableState.cells[seat].acted = 0;
    Engine.copyBytes(tableState.cells[seat].name, "INVALID");
    tableState.cells[seat].chips = 0;
    tableState.cells[seat].actorId = 0;
  }

  public final void resetTimeoutCounter()
  {
    timeoutCounter = 0;
  }

  public final void sendEvent(final int eventData[])
  {
    sendGameAction(4, eventData);
  }

  public final byte isMyTurn()
  {
    if(seatsSynced == 0)
    {
      return 0;
    } else
    if(tableState.height == tableState.score)
      return 1;
    else
      return 0;
  }

  public final void sendBet(int j, int k)
  {
    int ai[];
    (ai = new int[2])[0] = j;
    ai[1] = k;
    sendGameAction(5, ai);
  }

  private void setSeatName(int seat, byte[] byteAN)
  {
    Engine.copyBytes(tableState.cells[seat].name, byteAN, Engine.cStringLength(byteAN));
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

  private void dequeueItem(int ai[], int ai1[], int ai2[])
  {
    ai[0] = tableState.player.bets[0];
    ai1[0] = tableState.player.seats[0];
    ai2[0] = tableState.player.raises[0];
    tableState.tick--;
    for(int i2 = 0; i2 < tableState.tick; i2++)
    {
      tableState.player.bets[i2] = tableState.player.bets[i2 + 1];
      tableState.player.seats[i2] = tableState.player.seats[i2 + 1];
      tableState.player.raises[i2] = tableState.player.raises[i2 + 1];
    }
  }

  private void enqueueItem(int i, int j, int k)
  {
    if(tableState.tick >= 10)
    {
      return;
    }
    tableState.player.bets[tableState.tick] = i;
    tableState.player.seats[tableState.tick] = j;
    tableState.player.raises[tableState.tick] = k;
    tableState.tick++;
  }

  public final void dequeueTurn()
  {
    int ai[] = new int[1];
    int ai1[] = new int[1];
    int ai2[] = new int[1];
    if(tableState.tick > 0)
    {
      dequeueItem(ai, ai1, ai2);
      tableState.cells[ai1[0]].bet = ai[0];
      tableState.cells[ai1[0]].raise = ai2[0];
      actionPending = 1;
    }
  }

  private int findFreeSeat()
  {
    for(int i = 0; i < 7; i++)
    {
      if(tableState.cells[i].occupied == 0)
      {
        tableState.cells[i].occupied = 1;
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
      if(tableState.cells[i1].actorId == actor)
      {
        return i1;
      }
    }

    return -1;
  }

  private void resetTimer()
  {
    tableState.elapsed.count = 0;
    tableState.elapsed.limit = 5000;
  }

  public final void tickTimer()
  {
    if (tableState.elapsed.count > 0)
    {
      Rect rect = new Rect();
      rect.set(0, 0, context.game.panelWidth, 9);
      Engine.drawFrame(Screen.graphics, rect, Engine.packRgb(60,190,181),  Engine.packRgb(6,60,46), (byte)2);

      context.game.drawMessage(context, tableState.elapsed.messages[0], (byte)6, (byte)1, 0, 0, context.game.panelWidth, 9, (byte)12);

      tableState.elapsed.limit-=context.game.frameTime;
      if (tableState.elapsed.limit <= 0)
      {
        tableState.elapsed.limit = 5000;
        tableState.elapsed.count-=1;
        for (int i=0;i<tableState.elapsed.count;i++)
          Engine.copyBytes(tableState.elapsed.messages[i],tableState.elapsed.messages[i+1]);
      }
    }
  }

  private void logMessage(StringBuffer message)
  {
    pushMessage(message.toString().getBytes());
  }

  private void pushMessage(byte[] data)
  {
    if(tableState.elapsed.count < 10 && Engine.cStringLength(data) < 30)
    {
      Engine.copyBytes(tableState.elapsed.messages[tableState.elapsed.count], data);
      Engine.toUpperCase(tableState.elapsed.messages[tableState.elapsed.count]);
      tableState.elapsed.count++;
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
    chatQueue.next = null;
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
        if(chatQueue.next == chat)
        {
          chatQueue.next = chat.next;
        }
        if(chatQueue.head != null)
        {
          chatQueue.head.prev = null;
        }
      }
      chatQueue.count = chatQueue.count - 1;
    }
  }

  public final void addMessage(StringBuffer message)
  {
    enqueueChat(message.toString().getBytes());
  }

  private void enqueueChat(byte data[])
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
    if(chatQueue.next == chatQueue.tail.prev)
    {
      chatQueue.next = chatQueue.tail;
    }
    updateChatCount();
  }

  public final void updateChatCount()
  {
    ChatLine node = chatQueue.head;
    chatQueue.limit = 0;
    for(; node != chatQueue.next; node = node.next)
    {
      chatQueue.limit = chatQueue.limit + 1;
    }
  }

  public final void onCallbackData(int op, String[] keys, byte[] data)
  {
    int nkeys = keys.length;
    int ndata = data.length;

    context.game.controller.tickCounter = 0;
    context.game.controller.lastTick = 0;
    if(op == 0)
    {
      if(context.game.controller.lobbyData.store.rounds != null)
      {
        for(int i1 = 0;i1 < context.game.controller.lobbyData.store.blockSize;i1++)
        {
          context.game.controller.lobbyData.store.rounds[i1] = null;
        }

        context.game.controller.lobbyData.store.rounds = (byte[][])null;
      }
      context.game.controller.lobbyData.store.rounds = new byte[nkeys][];
      for(int i2 = 0; i2 < nkeys; i2++)
      {
        context.game.controller.lobbyData.store.rounds[i2] = new byte[Engine.cStringLength(keys[i2])];
        Engine.copyBytes(context.game.controller.lobbyData.store.rounds[i2], keys[i2]);
      }

      context.game.controller.lobbyData.store.blockSize = nkeys;
      if(context.game.controller.lobbyData.store.iv != null)
      {
        context.game.controller.lobbyData.store.iv = null;
      }
      context.game.controller.lobbyData.store.iv = new byte[ndata];
      for(int i3 = 0; i3 < ndata; i3++)
      {
        context.game.controller.lobbyData.store.iv[i3] = data[i3];
      }

    }

    if((context.game.pageIndex * 8) + context.game.scrollIndex > context.game.controller.lobbyData.store.blockSize - 1)
    {
      context.game.scrollIndex--;
    }
    if(context.game.scrollIndex < 0)
    {
      context.game.pageIndex--;
      context.game.scrollIndex = 7;
      if(context.game.pageIndex < 0)
      {
        context.game.pageIndex = 0;
        context.game.scrollIndex = 0;
      }
    }
  }

  private void applyShortSeatList(int op, String[] response)
  {
    LobbyLists keys = context.game.controller.lobbyData.store;
    int n = response.length;
    int nseats = n / 3;
    context.game.controller.pendingRequests-=1;
    if(context.game.controller.pendingRequests < 0)
      context.game.controller.pendingRequests = 0;
    if(op != 0)
      return;

    if(keys.nonce != null)
      keys.nonce = null;
    if(keys.tag != null)
      keys.tag = null;
    if(keys.digest != null)
      keys.digest = null;
    if(nseats > 0)
    {
      keys.nonce = new byte[response[0].length() + 1];
      Engine.copyBytes(keys.nonce, response[0]);
      Engine.toUpperCase(keys.nonce);
      keys.tag = new byte[response[1].length() + 1];
      Engine.copyBytes(keys.tag, response[1]);
      Engine.toUpperCase(keys.tag);
      keys.digest = new byte[response[2].length() + 1];
      Engine.copyBytes(keys.digest, response[2]);
      Engine.toUpperCase(keys.digest);
    }
  }

  public final void applyUserList(int op, String[] response)
  {
    int n = response.length;
    if(n == 3)
    {
      applyShortSeatList(op, response);
      return;
    }
    LobbyLists keys = context.game.controller.lobbyData.store;
    int nseats = n / 3;
    context.game.controller.pendingRequests-=1;
    if(context.game.controller.pendingRequests < 0)
      context.game.controller.pendingRequests = 0;
    if(op != 0)
      return;

    if(keys.tables != null)
    {
      for(int i2 = 0;i2 < keys.tableCount;i2++)
        keys.tables[i2] = null;
      keys.tables = (byte[][])null;
    }
    if(keys.masks != null)
    {
      for(int i3 = 0;i3 < keys.tableCount;i3++)
        keys.masks[i3] = null;
      keys.masks = (byte[][])null;
    }
    if(keys.salts != null)
    {
      for(int i4 = 0;i4 < keys.tableCount;i4++)
        keys.salts[i4] = null;
      keys.salts = (byte[][])null;
    }

    if(nseats > 0)
    {
      keys.tables = new byte[nseats][];
      keys.masks = new byte[nseats][];
      keys.salts = new byte[nseats][];
      for(int i6 = 0; i6 < nseats; i6++)
      {
        keys.tables[i6] = new byte[Engine.cStringLength(response[(3 * i6)])];
        Engine.copyBytes(keys.tables[i6], response[(3 * i6)]);
        Engine.toUpperCase(keys.tables[i6]);
        keys.masks[i6] = new byte[Engine.cStringLength(response[(3 * i6) + 1])];
        Engine.copyBytes(keys.masks[i6], response[(3 * i6) + 1]);
        Engine.toUpperCase(keys.masks[i6]);
        keys.salts[i6] = new byte[Engine.cStringLength(response[(3 * i6) + 2])];
        Engine.copyBytes(keys.salts[i6], response[(3 * i6) + 2]);
        Engine.toUpperCase(keys.salts[i6]);
      }
    }
    keys.tableCount = nseats;
  }

  public final void requestExit()
  {
    exitRequested = 1;
  }

  public final void sendPing()
  {
    if(context.game.menuActive == 1)
    {
      context.game.nextScreen = 127;
      context.game.sceneId = 8;
    }
    networkClient.disconnect();
  }
}
