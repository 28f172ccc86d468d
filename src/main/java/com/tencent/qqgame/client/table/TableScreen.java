/*
 * Base screen for a game table with a fixed number of seats. Server events reach dispatchCommand,
 * then onBatchUpdate and dispatchMessage, which update, add or remove HeadIcon seats. The seats
 * are painted with a marker for status 3, and the ready countdown starts or shortens as seats
 * change. The static room, table, seat and game-type ids are set by initTable and read by
 * requestSeat and the hall calls. Button presses, dialog choices and timer ticks all arrive at
 * notifyListener. The suspended flag is set by pauseGame and cleared by resumeGame, and it gates
 * markers, seat timers and button refresh. Most hooks are empty or return null so that subclasses
 * can fill them in.
 */
package com.tencent.qqgame.client.table;

import android.graphics.Canvas;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.client.scene.AdLoadScene;
import com.tencent.qqgame.client.scene.ChatWindow;
import com.tencent.qqgame.client.scene.GameSession;
import com.tencent.qqgame.client.scene.GaugeScene;
import com.tencent.qqgame.client.scene.HallMessageHandler;
import com.tencent.qqgame.client.scene.LoadingScene;
import com.tencent.qqgame.client.scene.LoginGameScene;
import com.tencent.qqgame.client.scene.PopupFactory;
import com.tencent.qqgame.client.scene.SettingScene;
import com.tencent.qqgame.client.account.HeadIcon;
import com.tencent.qqgame.client.account.ReportStats;
import com.tencent.qqgame.client.findsame.GameScene;
import com.tencent.qqgame.a.d.message.ResultSCMsg;
import com.tencent.qqgame.a.d.message.ReadyCSMsg;
import com.tencent.qqgame.a.d.message.RoomEventSCMsg;
import com.tencent.qqgame.a.d.message.SetSeatCSMsg;
import com.tencent.qqgame.a.d.message.SetUserIdCSMsg;
import com.tencent.qqgame.a.d.message.UserInfoSCMsg;
import com.tencent.qqgame.util.ResourceLoader;
import com.tencent.qqgame.util.SoundPlayer;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.ui.widget.TextWidget;
import com.tencent.qqgame.ui.widget.TimerComponent;
import com.tencent.qqgame.ui.widget.ToolBar;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TableScreen extends GameMapView {
  /**
   * Wraps the widget built by startSeatTimer for a newly seated player; clearPendingTimer removes
   * it and nulls it.
   */
  public TimerComponent seatTimer;
  public DialogWidget leaveDialog;
  public Component mainWidget;
  /**
   * Counts down once per paintOverlay call while deferredWidget is shown; at zero or below the
   * overlay is dropped and onTimeout runs.
   */
  public int countdownFrames;
  /**
   * -1 after resumeGame or a successful cancel, 1 after the trustee button; while it is 0 the
   * cancel button only shows a message.
   */
  public byte trusteeState = -1;
  /**
   * Selects the branch taken in handleServerNotice: when true, notices remove seats or call
   * onSettingChanged instead of showing the kick dialog.
   */
  public boolean leaving = false;

  /**
   * These ids are static, so every TableScreen instance shares the values last written by
   * initTable; -1 means no value has been set yet.
   */
  public static short roomId = -1;
  public static short tableId = -1;
  public static short seatId = -1;
  public static short gameType = -1;
  public static short mySeat = -1;
  /**
   * Expected to be ascending; levelLabels needs an entry for each index levelIndex can return.
   * Both arrays must be assigned before levelIndex or levelLabel is called.
   */
  protected static int levelThresholds[];
  protected static String[] levelLabels;
  /**
   * altPageName is the page passed to createWidget by showMainWidget; both names are replaced on
   * every initTable call.
   */
  public static String mainPageName, altPageName;

  /**
   * Searched by identity in indexOfSeatWidget; while it is null every lookup gives -1.
   */
  private Component widgetOrder[] = null;

  /**
   * True between activate and deactivate.
   */
  private boolean active2 = true;

  /**
   * Set as a side view by refreshButtons; pressing it calls showMainMenu.
   */
  protected Component menuButton = new TextWidget("菜单");

  /**
   * At most one such child exists; setMessageWidget removes the previous one before adding a new
   * one.
   */
  private Component messageWidget;

  /**
   * The ready countdown. It is created by startCountdown and detached by dismissTurnTimer. When it
   * reaches zero, notifyListener shows timeoutDialog.
   */
  private TimerComponent turnTimer;

  /**
   * Overlay built by pauseGame; paintOverlay removes it when countdownFrames runs out.
   */
  private Component deferredWidget;

  /**
   * Built by handleServerNotice; its two buttons are handled in the parentIndex 2 branch of
   * notifyListener.
   */
  private DialogWidget kickDialog;

  private DialogWidget timeoutDialog;

  /**
   * The returned object is a GameScene, so that class must extend TableScreen.
   */
  public static TableScreen create() {
    return new GameScene();
  }

  protected Component swapTableButton = new TextWidget("换桌");
  protected Component raiseHandButton = new TextWidget("举手");
  protected Component chatButton = new TextWidget("聊天(0键)");
  protected Component infoButton = new TextWidget("信息(*键)");
  protected Component changeTableButton = new TextWidget("换桌");
  protected Component trusteeButton = new TextWidget("托管");
  protected Component cancelTrusteeButton = new TextWidget("取消托管");
  protected Component settingsButton = new TextWidget("游戏设置");
  protected Component helpButton = new TextWidget("帮助");
  protected Component backButton = new TextWidget("返回");
  protected Component quitButton = new TextWidget("退出");
  /**
   * Drawn next to every seat whose status is 3, unless the table is suspended.
   */
  protected Component raiseHandMarker;
  public Component widgets[] = null;
  /**
   * True from pauseGame until resumeGame; isGamePaused and isPaused both report it.
   */
  private boolean suspended;

  protected DialogWidget exitDialog;

  private DialogWidget quitDialog;

  /**
   * One-shot 10-second timer started by resumeGame when a special event is shown; its tick is
   * handled in notifyListener like continueButton.
   */
  private TimerComponent idleTimer;

  /**
   * Indexed by info.seatIndex. The length is fixed by the constructor and equals the number of
   * seats at the table.
   */
  public final HeadIcon seats[];

  protected Component continueButton = new TextWidget("继续");

  protected Component leaveButton = new TextWidget("退出");

  /**
   * When true, handleSeatAction resumes a suspended table before removing the seat.
   */
  protected boolean autoResume = true;

  /**
   * Pressing it sends requestSeat and shows AdLoadScene; acknowledgeKey2 instead stops the
   * renderer and finishes the ScreenManager.
   */
  protected Object acknowledgeKey = new TextWidget("知道了");

  protected Object acknowledgeKey2 = new TextWidget("知道了");

  /**
   * Non-null only while a special event from createSpecialEvent is on screen. While it is set,
   * checkAllReady does not start the 10-second countdown.
   */
  protected ToolBar pendingEvent;

  /**
   * Compared by identity only in notifyListener, where a match shows AdLoadScene and sends
   * requestSeat.
   */
  protected Object lock = new Object();

  /**
   * i is the seat count and sizes both seats and widgets. initLayout runs last, after the arrays
   * exist. A subclass override of initLayout runs before that subclass's own field initializers.
   */
  public TableScreen(int i) {
    enabled = false;
    raiseHandMarker = new TextWidget("举手");
    seats = new HeadIcon[i];
    widgets = new Component[i];
    // 0xFFD203 is an RGB colour value for the raise-hand label.
    raiseHandButton.foregroundColor = 0xFFD203;
    initLayout();
  }

  private void showChatDialog() {
    ChatWindow chat = new ChatWindow();
    chat.setChild(this);
    // Subtraction binds tighter than >>, so this is (width - w) / 2 for non-negative sizes and
    // centres the chat window.
    chat.setLocation(width - chat.getWidth() >> 1, height - chat
        .getHeight() >> 1);
    chat.attachTo(this);
  }

  public void initLayout() {}

  private void onSeatsChanged() {}

  /**
   * Sends a SetSeatCSMsg for the given seat and table, but only once the static seatId is 0 or
   * more. Every caller in this file passes (seatId, tableId) just before leaving the table.
   */
  public static void requestSeat(short seat, short table) {
    if (seatId >= 0) {
      SetSeatCSMsg msg = new SetSeatCSMsg(seat, table);
      GameSession.getSession()
          .sendBytes(msg.encode());
    }
    return;
  }

  /**
   * Sends a SetUserIdCSMsg for the given id with no state check.
   */
  public static void requestLeave(long userId_) {
    SetUserIdCSMsg msg2 = new SetUserIdCSMsg(userId_);
    GameSession.getSession()
        .sendBytes(msg2.encode());
    return;
  }

  public static String levelLabel(int level) {
    return levelLabels[levelIndex(level)];
  }

  /**
   * Returns the index of the last threshold that level reaches, clamped to 0. For thresholds
   * {0,100,500}: level 250 breaks at i=2 and returns 1; level 600 ends with i=3 and returns 2;
   * level -5 breaks at i=0, goes to -1 and is clamped to 0.
   */
  public static int levelIndex(int level) {
    int i = 0;
    for (; i < levelThresholds.length; i++) {
      if (level < levelThresholds[i])
        break;
    }
    if (--i < 0)
      i = 0;
    return i;
  }

  /**
   * -1 when no countdown is running.
   */
  public int getTimerValue() {
    return turnTimer != null ? turnTimer.getRemaining() : -1;
  }

  public TimerComponent getTurnTimer() {
    return turnTimer;
  }

  public void clearPendingTimer() {
    if (seatTimer != null) {
      removeChild(seatTimer);
      seatTimer = null;
    }
  }

  /**
   * Only acts when the local seat has status 1 or 2. It counts other seats in status 3; empty
   * seats do not count, so a partly filled table never qualifies. With 4 seats, the count must be
   * 3. If every other seat qualifies and no special event is shown, a 10-second countdown starts.
   */
  public void checkAllReady() {
    HeadIcon player = findSeat(mySeat, -1);
    if (player != null && (player.info.status == 1 || player.info.status == 2)) {
      int count = 0;
      for (int i = 0; i < seats.length; i++) {
        if (null != seats[i]) {
          if (seats[i].info.status == 3) {
            if (seats[i].info.seatIndex != mySeat) {
              count++;
            }
          }
        }
      }
      if (count == seats.length - 1) {
        if (!hasSpecialEvent()) {
          startCountdown(10);
        }
      }
    }
  }

  /**
   * Uses the same count as checkAllReady but always picks a countdown: 10 seconds when all others
   * are at status 3, otherwise 30. It indexes seats[mySeat] directly, so mySeat must be a valid
   * index.
   */
  protected void updateReadyTimer() {
    HeadIcon player = seats[mySeat];
    if (null != player) {
      if (player.info.status == 1 || player.info.status == 2) {
        int count = 0;
        for (int i = 0; i < seats.length; i++) {
          if (null != seats[i]) {
            if (seats[i].info.status == 3) {
              if (seats[i].info.seatIndex != mySeat) {
                count++;
              }
            }
          }
        }
        if (count == seats.length - 1) {
          startCountdown(10);
        } else {
          startCountdown(30);
        }
      }
    }
  }

  public void onRoundStart() {}

  public void onRoundEnd() {}

  /**
   * Chat history is cleared, and images and sound released, only when GameSession reports no game
   * layer.
   */
  @Override
  public void deactivate() {
    super.deactivate();
    active2 = false;
    if (!GameSession.hasGameLayer()) {
      ChatWindow.clearMessages();
      stopTimers();
    }
  }

  @Override
  public void activate() {
    super.activate();
    active2 = true;
  }

  /**
   * Releases the current scene's images, if there is a scene, and stops background sound.
   */
  public void stopTimers() {
    if (getScene() != null) getScene().releaseImages();
    SoundPlayer.stopBackgroundSound();
  }

  /**
   * Sends a ReadyCSMsg; the raise-hand button calls it after marking the local seat as status 3.
   */
  public void requestQuit() {
    ReadyCSMsg msg = new ReadyCSMsg();
    GameSession.getSession()
        .sendBytes(msg.encode());
    return;
  }

  /**
   * Identity search; the index found is passed to ReportStats as the key for a button press.
   */
  protected int indexOfSeatWidget(Component widget) {
    for (int i = 0, len = widgetOrder != null ? widgetOrder.length : 0; i < len; i++) {
      if (widgetOrder[i] == widget) return i;
    }
    return -1;
  }

  /**
   * A uin of 0 or more takes priority and the seat is ignored; only a negative uin selects by
   * index. Out-of-range indices and unmatched uins give null, for example findSeat(mySeat, -1)
   * when mySeat is -1.
   */
  public HeadIcon findSeat(short seat, long uin) {
    if (seats != null) {
      if (uin >= 0) {
        for (int i = 0; i < seats.length; i++) {
          if (seats[i] != null && (seats[i].info.userId == uin))
            return seats[i];
        }
        return null;
      }

      if (seat >= 0 && seat < seats.length) {
        return seats[seat];
      }
    }
    return null;
  }

  public void refreshScreen() {
    ResourceLoader.getSpritePak();
    invalidate(0, 0, width, height);
  }

  /**
   * The lookup result is discarded. removeSeat then removes by uin when it is 0 or more, otherwise
   * by seat index.
   */
  public void handleSeatEvent(byte seat, long uin) {
    findSeat(seat, uin);
    removeSeat(seat, uin);
  }

  public void drawSeat(Canvas g, HeadIcon player) {
    player.draw(g);
  }

  /**
   * Places the marker 6 px right of the icon, bottom-aligned. It flips to the left when it would
   * reach the screen edge. Example: width 240, icon x 180 and width 40, marker 20 gives r=226;
   * 226+20+6=252 ≥ 240, so r=180-6-20=154.
   */
  public void drawSeatMarker(Canvas g, HeadIcon player, Component marker) {
    int r = player.getX() + player.getWidth() + 6, t = marker
        .getWidth();
    if (r + t + 6 >= width)
      r = player.getX() - 6 - marker.getWidth();
    marker.setLocation(r, player.getY() + player.getHeight() - marker.getHeight());
    marker.draw(g);
  }

  @Override
  public void paint(Canvas g) {
    super.paint(g);
    HeadIcon player;
    if (seats != null) {
      for (int i = 0; i < seats.length; i++) {
        if ((player = seats[i]) != null) {
          drawSeat(g, player);
          // Status 3 marks a raised hand; markers are hidden while suspended.
          if (!suspended && player.info.status == 3) {
            drawSeatMarker(g, player, raiseHandMarker);
          }
        }
      }
    }
  }

  public void onSeatClicked(HeadIcon player, byte seat, long uin) {
    GameSession.showObject((Object) this);
  }

  /**
   * Marks the player as raised-hand unless paused, then always rechecks whether every seat is
   * ready.
   */
  public void onSeatStateChange(byte seat, long uin, HeadIcon player) {
    if (player != null && !isGamePaused()) {
      player.info.status = 3;
      invalidate(0, 0, width, height);
    }
    checkAllReady();
  }

  protected void showSeatMessage(HeadIcon player, String msg) {}

  public Component createDeferredWidget() {
    return null;
  }

  /**
   * Only acts while paused: the first seat with that user id goes to status 4. Otherwise the call
   * does nothing.
   */
  public void setSeatWaiting(long uin) {
    if (isGamePaused()) {
      for (int i = 0; i < seats.length; i++) {
        HeadIcon player = seats[i];
        if (player != null && player.info.userId == uin) {
          player.info.status = 4;
          break;
        }
      }
      return;
    }
  }

  /**
   * notice comes from dispatchMessage as the length of extra, so notice 4 means a 4-byte payload
   * and notice 6 means at least 6 bytes. The local player, when not leaving, gets a dialog.
   * Another player is removed by uin. While leaving, the local player triggers onSettingChanged
   * and other players are removed by initPlayer's seat and id.
   */
  public void handleServerNotice(long uin, short notice, byte[] extra,
      HeadIcon initPlayer) {
    if (!leaving && uin == GameSession.loginInfo.uin) {
      String msg = null;
      if (notice == 4) {
        ByteArrayInputStream stream = new ByteArrayInputStream(extra);
        DataInputStream input = new DataInputStream(stream);
        try {
          // The first 4 bytes are read as a big-endian int. The mask keeps the low 32 bits
          // unsigned, so 0xFFFFFFFF becomes 4294967295 rather than -1.
          uin = input.readInt() & 0x00ffffffffL;
        } catch (IOException e) {
          uin = 0;
        }
        msg = "您被QQ号为" + uin + "的玩家踢出桌子!";
      } else if (notice == 6) {
        // Bytes 4 and 5 form a big-endian reason code that selects the prefix below; an unlisted
        // code is shown with its number.
        byte[] noticeBytes = new byte[2];
        noticeBytes[0] = extra[4];
        noticeBytes[1] = extra[5];

        ByteArrayInputStream stream = new ByteArrayInputStream(noticeBytes);
        DataInputStream input = new DataInputStream(stream);
        try {
          notice = input.readShort();
        } catch (IOException e) {
          notice = -1;
        }
        msg = notice == 0 ? "由于系统升级,"
            : notice == 1 ? "由于重复登陆,"
                : notice == 2 ? "由于游戏长时间未开始,"
                    : notice == 3 ? "竞技活动专用"
                        : notice == 1000 ? "由于掉线"
                            : notice == 1001 ? "由于财富值不够"
                                : "未知原因(ID:" + notice
                                    + ")";
        msg = msg + "系统请您离开!";
      } else {
        msg = "系统请您离开!";
      }
      // Drops the ready countdown so it cannot raise the timeout dialog on top of this one.
      dismissTurnTimer();
      // No dialog is built while a GaugeScene is the current scene.
      if (!(ScreenManager.getScene() instanceof GaugeScene)) {
        kickDialog = PopupFactory.createTextSprite(msg);
        kickDialog.setCancelable(false);
        kickDialog.setListener(this);
        kickDialog.setCallback(kickDialog.getPressableById(1));

        // The dialog is inserted below the top overlay when that overlay is a settings or loading
        // scene, already holds a kick or timeout dialog, or has a higher zOrder. Otherwise all
        // overlays are cleared and the dialog goes on top.
        if ((getOverlayCount() > 0 && (getTopOverlay() instanceof SettingScene
            || getTopOverlay() instanceof LoadingScene || containsOverlay(kickDialog)))
            || containsOverlay(timeoutDialog)
            || (getTopOverlay() != null && getTopOverlay().zOrder > kickDialog.zOrder)) {
          addOverlay(kickDialog, getOverlayCount() - 1);
        } else {
          clearOverlays();
          kickDialog.attachTo(this);
        }
        kickDialog.setLocation((width - kickDialog.getWidth()) / 2, (height - kickDialog.getHeight()) / 2);
      }
    } else if (!leaving && uin != GameSession.loginInfo.uin) {
      removeSeat((short) -1, uin);
    } else if (leaving) {
      if (uin == GameSession.loginInfo.uin) {
        onSettingChanged(true);
      } else {
        // initPlayer must be non-null here. Its user id is normally 0 or more, so removal is by id
        // and the seat index is ignored.
        removeSeat((short) initPlayer.info.seatIndex, initPlayer.info.userId);
      }
    }
  }

  public void onTimeout() {}

  public void onSeatRemoved(HeadIcon player) {
  }

  @Override
  public void paintOverlay(Canvas g) {
    super.paintOverlay(g);
    // The countdown runs per painted frame, not per second, so its duration depends on the frame
    // rate.
    if (deferredWidget != null) {
      countdownFrames--;
      if (countdownFrames <= 0) {
        removeOverlay(deferredWidget);
        deferredWidget = null;
        onTimeout();
      }
    }
  }

  /**
   * Registers the player first. A seat timer is then started only if a main widget exists, the
   * table is not suspended and the player is not the local user. Any exception from the timer is
   * swallowed, so the seat stays registered.
   */
  public void placeSeat(HeadIcon player) {
    registerSeat(player);
    if (mainWidget != null && !suspended && player.info.userId != GameSession.loginInfo.uin) {
      try {
        startSeatTimer(player);
      } catch (Exception e) {
      }
    }
  }

  public void registerSeat(HeadIcon player) {
    if (null != player) {
      // Status 6 means the player has left; such icons are never stored.
      if (player.info.status != 6) {
        // Overwrites whatever icon held that index; seatIndex must lie within seats.
        seats[player.info.seatIndex] = player;
        if (player.info.userId == GameSession.loginInfo.uin) {
          // Login info is told about the new table and seat only when the local player's
          // server-side position differs from the stored one.
          if ((player.info.tableId != GameSession.loginInfo.tableId)
              || (player.info.seatId != GameSession.loginInfo.seatId)) {
            LoginGameScene.notifyAccountChange(player.info.tableId,
                player.info.seatId);
          }
        }
        onSeatsChanged();
        checkAllReady();
      }
    }
  }

  public void handleSeatAction(HeadIcon player, byte seat, long uin) {
    // Seats in status 6 are ignored. For others, a suspended table resumes first when autoResume
    // is set, then the seat is removed and the screen repainted.
    if (player != null && player.info.status != 6) {
      if (suspended && autoResume)
        resumeGame();
      removeSeat((short) seat, uin);
      invalidate(0, 0, width, height);
    }
  }

  /**
   * Entry i of each parallel array in the RoomEventSCMsg is passed positionally to
   * dispatchMessage. Non-null players are wrapped in a fresh HeadIcon.
   */
  public void onBatchUpdate(Object extra) {
    RoomEventSCMsg nti = (RoomEventSCMsg) extra;
    for (int i = 0; i < nti.count; i++) {
      dispatchMessage(nti.eventIds[i], nti.players[i] == null ? null : new HeadIcon(
          nti.players[i]), nti.tableIds[i], nti.seatIds[i],
          nti.eventFlags[i], nti.flags[i], nti.extras[i]);
    }
  }

  /**
   * The argument is the tick count and the timer ticks every 1000 ms; for 30 the third argument is
   * 30*1000-5000 = 25000. An existing timer restarts only when its remaining count exceeds the
   * argument, so it can shorten but never lengthen. Remaining 30 with a call of 10 restarts at 10;
   * remaining 5 with a call of 30 stays at 5.
   */
  protected void startCountdown(int ms) {
    if (turnTimer == null) {
      turnTimer = new TimerComponent();
      turnTimer.setListener(this);
      turnTimer.start(1000, ms, ms * 1000 - 5000);
    } else {
      if (turnTimer.getRemaining() > ms) {
        turnTimer.start(1000, ms, ms * 1000 - 5000);
      }
    }
    onLayoutChanged();
    afterLayout();
  }

  /**
   * After initTable, a suspended table calls onRoundStart and resumes; otherwise the main widget
   * is shown. The final 30-second countdown leaves a shorter running timer untouched.
   */
  public void resetTable(short reservedId, short roomId2, short seatId2, short tableId2,
      short gameType2, short mySeatId2, HeadIcon players[],
      String hintImgPath, String createRoomImgPath) {
    initTable(reservedId, roomId2, seatId2, tableId2, gameType2, mySeatId2,
        players, hintImgPath, createRoomImgPath);
    if (suspended) {
      onRoundStart();
      resumeGame();
    } else {
      showMainWidget();
    }
    startCountdown(30);
  }

  public void dispatchMessage(byte eventType, HeadIcon player,
      long userId_, short seat, byte data1, byte data2, byte[] data3) {
    // players in state 6 have already left and are ignored
    if (null == player || player.info.status != 6) {
      // data1 is the seat index used when userId_ is negative. Incoming data is copied into the
      // existing icon so the child already on screen is updated, and the incoming icon is used
      // only when no seat matches.
      HeadIcon local = findSeat((short) data1, userId_);
      if (local != null && player != null) {
        local.copyFrom(player);
      }
      if (local == null) {
        local = player;
      }
      switch (eventType) {
        case 1:
        case 17:
          setSeatWaiting(userId_);
          break;
        case 2:
          handleSeatEvent(data1, userId_);
          break;
        case 3:
          placeSeat(local);
          break;
        case 4:
          handleSeatAction(local, data1, userId_);
          break;
        case 5:
          onSeatStateChange(data1, userId_, local);
          break;
        case 9:
          GameSession.showObject((Object) this);
          break;
        case 10:
          onSeatClicked(local, data1, userId_);
          break;
        case 11:
          onSeatRemoved(local);
          break;
        case 13:
          // The length of data3 is passed as the notice, 0 when null; handleServerNotice picks its
          // message branch from that value.
          handleServerNotice(userId_,
              data3 == null ? (short) 0 : (short) data3.length, data3, local);
          break;
        case 16:
          setSeatLeaving(data1, userId_);
          break;
        default:
          break;
      }
      // Runs for every event that was not skipped, including unknown codes.
      refreshButtons();
    }
  }

  public void onSettingChanged(boolean forReplay) {}

  public boolean onTouchOutside(int x, int y) {
    return false;
  }

  public void onSeatEvent(Object extra) {
    UserInfoSCMsg evt = (UserInfoSCMsg) extra;
    showChatLine(evt.name, evt.userId);
  }

  /**
   * Keeps the text after the first colon, so "name:hello" becomes "hello". A sound plays if the
   * sender is seated with a status other than 6. The line goes to the first seat with that user id
   * and to the ChatWindow. Lines from users with no seat are not shown.
   */
  public void showChatLine(String text, long uin) {
    if (text != null) {
      int offset = text.indexOf(":");
      String line;
      if (offset != -1) {
        line = text.substring(offset + 1);
      } else {
        line = text;
      }

      HeadIcon seat = findSeat((short) -1, uin);
      if (seat != null) {
        if (seat.info.status != 6) {
          SoundPlayer.playSound("/msg.mid", false);
        }
      }
      for (int i = 0, len = seats != null ? seats.length : 0; i < len; i++) {
        HeadIcon player = seats[i];
        if (player != null && player.info.userId == uin) {
          showSeatMessage(player, line);
          ChatWindow.addMessage(player, line);
          break;
        }
      }
    }
  }

  public void setMessageWidget(String message) {
    Component deferredWidget;
    // Only one message widget is kept; the previous one is removed before the replacement is
    // added.
    if (messageWidget != null)
      removeChild(messageWidget);
    deferredWidget = createWidget(message);
    messageWidget = deferredWidget;
    addChild(messageWidget);
    return;
  }

  public Component createWidget(String message) {
    return null;
  }

  /**
   * Clears both the per-seat timer and the ready countdown.
   */
  public void resetState() {
    clearPendingTimer();
    dismissTurnTimer();
  }

  public void dismissTurnTimer() {
    if (turnTimer != null) {
      turnTimer.detach();
      turnTimer = null;
    }
  }

  public boolean isGamePaused() {
    return suspended;
  }

  public boolean hasDeferred() {
    return deferredWidget != null;
  }

  // remove child
  public boolean removeSeat(short seat, long uin) {
    // A uin of 0 or more removes the first seat holding that user id; otherwise the seat index is
    // used. Returns true when a slot was cleared, and onSeatsChanged runs after each removal.
    if (seats != null) {
      if (uin >= 0) {
        for (int i = 0; i < seats.length; i++) {
          if (seats[i] != null && (seats[i].info.userId == uin)) {
            removeChild(seats[i]);
            seats[i] = null;
            onSeatsChanged();
            return true;
          }
        }
        return false;
      }

      if (seat >= 0 && seat < seats.length) {
        removeChild(seats[seat]);
        seats[seat] = null;
        onSeatsChanged();
        return true;
      }
    }
    return false;
  }

  /**
   * Status 5 is set only when the occupant at that index has the given user id.
   */
  public void setSeatLeaving(byte seat, long uin) {
    HeadIcon player = findSeat((short) seat, -1L);
    if (player != null && uin == player.info.userId) {
      player.info.status = 5;
    }
  }

  protected void afterLayout() {}

  /**
   * One-shot timer with a 3000 ms interval and a count of 1. The previous seatTimer is removed as
   * a child before being replaced.
   */
  public void startSeatTimer(HeadIcon player) {
    TimerComponent timer = new TimerComponent();
    timer.addChild(createSeatWidget(player));
    timer.setListener(this);
    timer.setIntervalAndCount(3000, 1);
    removeChild(seatTimer);
    seatTimer = timer;
  }

  public Component createSeatWidget(HeadIcon player) {
    return null;
  }

  /**
   * The top overlay is deactivated and all overlays cleared before the deferred overlay is added.
   * Every seated player is then set to status 4 and the seat timer and main widget are removed.
   * suspended is set last.
   */
  public void pauseGame() {
    deferredWidget = createDeferredWidget();
    Component generic = getTopOverlay();
    if (generic != null) {
      generic.deactivate();
      clearOverlays();
    }
    if (deferredWidget != null) {
      addOverlaySorted(deferredWidget);
    }

    for (int i = 0; i < seats.length; i++) {
      if (seats[i] != null)
        seats[i].info.status = 4;
    }
    clearPendingTimer();
    hideMainWidget();
    suspended = true;
  }

  /**
   * Clears suspension and trustee state, then clears overlays. With a special event, the bar is
   * hidden, the event is shown and a 10-second idle timer starts. Without one, the ready countdown
   * is set through updateReadyTimer.
   */
  public void resumeGame() {
    GameSession.getSession().getRenderer().lockCount = 8;
    suspended = false;
    trusteeState = -1;
    Component generic = getTopOverlay();
    if (generic != null) {
      generic.deactivate();
      clearOverlays();
    }
    pendingEvent = createSpecialEvent();
    if (pendingEvent != null) {
      setBarSize(-1, 0);
      addOverlaySorted(pendingEvent);
      idleTimer = new TimerComponent();
      idleTimer.setListener(this);
      idleTimer.setIntervalAndCount(10000, 1);
    } else {
      updateReadyTimer();
    }
    refreshButtons();
    return;
  }

  public ToolBar createSpecialEvent() {
    return null;
  }

  public boolean hasSpecialEvent() {
    return pendingEvent != null;
  }

  public void showMainWidget() {
    // The page is the hint path stored by initTable; the base createWidget returns null.
    mainWidget = createWidget(altPageName);
    addChild(mainWidget);
  }

  public void hideMainWidget() {
    if (mainWidget != null)
      removeChild(mainWidget);
  }

  public void dismissSpecialEvent() {
    if (pendingEvent != null) {
      removeOverlay(pendingEvent);
      pendingEvent = null;
    }
    updateReadyTimer();
  }

  /**
   * Any special event is closed first. Then, if the local seat is no longer at status 1 or 2 (for
   * example 3 after raising a hand), the ready countdown is dropped.
   */
  public void refreshMyState() {
    HeadIcon player;
    if (hasSpecialEvent()) {
      dismissSpecialEvent();
      showMainWidget();
    }
    player = findSeat(mySeat, -1);
    if (player != null && player.info.status != 1 && player.info.status != 2) {
      dismissTurnTimer();
    }
    return;
  }

  /**
   * Only while not suspended: the bar is set to 100 by 40 and the menu is placed beside a
   * raise-hand button. The raise-hand button is left out once the local seat is at status 3.
   */
  public void refreshButtons() {
    if (!suspended) {
      removeOverlay(overlay);
      setBarSize(100, 40);
      HeadIcon player = findSeat(mySeat, -1);
      if (player != null) {
        setSideViews(menuButton, player.info.status == 3 ? null : raiseHandButton);
      }
    }

    return;
  }

  public void showMainMenu() {}

  public void onExitGame() {}

  /**
   * Clears overlays, asks for garbage collection, and shows a GaugeScene that holds this screen as
   * its child.
   */
  protected void returnToHall() {
    clearOverlays();
    System.gc();
    GaugeScene gauge = new GaugeScene(null, null, null, 3, null);
    gauge.setChild(this);
    GameSession.enable();
    GameSession.showObject((Object) gauge);
  }

  protected void showHallPrompt() {
    LoadingScene prompt = new LoadingScene("/CommHall.pak");
    prompt.setLocation(width - prompt.getWidth() >> 1, height - prompt.getHeight() >> 1);
    prompt.attachTo(this);
  }

  @Override
  public boolean handleKey(int key) {
    boolean ret = super.handleKey(key);
    return ret;
  }

  /**
   * Touches go to the base view first, then to the onTouchOutside hook, then to the first seat hit
   * by a zero-size point test. A seat touch is consumed only if isSeatSelectable returns true,
   * which the base never does.
   */
  @Override
  public boolean handleTouch(int x, int y) {
    HeadIcon player;
    if (super.handleTouch(x, y))
      return true;
    if (seats != null) {
      if (onTouchOutside(x, y))
        return true;
      for (int i = 0; i < seats.length; i++) {
        if ((player = seats[i]) != null
            && player.intersects(x, y, 0, 0))
          return isSeatSelectable(player);
      }
    }
    return false;
  }

  @Override
  public boolean dispatchCommand(int command, Object source) {
    boolean ret = true;

    switch (command) {
      // These command codes are consumed with no action and report handled.
      case 105:
      case 112:
      case 113:
        break;
      case 114:
        onKickMessage(source);
        break;
      case 127:
        ret = onGameMessage(source);
        break;
      case 129:
        onSeatEvent(source);
        break;
      case 410:
        onBatchUpdate(source);
        break;
      default:
        ret = super.dispatchCommand(command, source);
        break;
    }
    return ret;
  }

  public boolean isSeatSelectable(HeadIcon player) {
    return false;
  }

  public boolean onGameMessage(Object message) {
    return false;
  }

  protected void onLayoutChanged() {}

  @Override
  public boolean notifyListener(Object parameter, Component source) {
    // Handling here runs only when the base class did not consume the event.
    boolean ret = super.notifyListener(parameter, source);
    if (!ret) {
      if ((source instanceof GameMapView)) {
        GameMapView dialog = (GameMapView) source;
        if (dialog.getLayer() != null) {
          // The dialog layer's parentIndex selects the group: 2 for kick or timeout, 3 for quit or
          // exit, 4 for leave. The clip's parentIndex selects the button.
          boolean firstListener = dialog.getLayer().parentIndex == 2;
          boolean secondListener = dialog.getLayer().parentIndex == 3;
          boolean myListener = dialog.getLayer().parentIndex == 4;
          MovingClip clip;
          if ((parameter instanceof MovingClip)) {
            clip = (MovingClip) parameter;
            if (dialog.getSceneName() == "/Comm.pak") {
              if (myListener) {
                switch (clip.parentIndex) {
                  case 0:
                    if (dialog == leaveDialog) {
                      requestSeat(seatId, tableId);
                      GameSession.showObject((Object) AdLoadScene
                          .create(true, null));
                      return true;
                    }
                    break;
                  default:
                    break;
                }
              } else if (firstListener) {
                switch (clip.parentIndex) {
                  case 0:
                    // Button 0 returns to the hall and calls HallMessageHandler with the room id;
                    // button 1 leaves the seat to AdLoadScene. Either button returns true even for
                    // other dialogs in this layer.
                    if (dialog == kickDialog || dialog == timeoutDialog) {
                      ChatWindow.clearMessages();
                      resetState();
                      returnToHall();
                      HallMessageHandler.executeAccelerate_FF((short) 4, roomId);
                      ((DialogWidget) dialog).dismiss();
                    }
                    return true;
                  case 1:
                    if (dialog == kickDialog || dialog == timeoutDialog) {
                      GameSession.showObject((Object) AdLoadScene
                          .create(true, null));
                      requestSeat(seatId, tableId);
                      ((DialogWidget) dialog).dismiss();
                    }
                    return true;
                  default:
                    break;
                }
              } else if (secondListener) {
                switch (clip.parentIndex) {
                  case 0:
                    if (dialog == quitDialog) {
                      quitDialog.dismiss();
                    } else if (dialog == exitDialog) {
                      exitDialog.dismiss();
                    }
                    return true;
                  case 1:
                    // Confirming quit sends the leave message, waits 100 ms and finishes the
                    // ScreenManager. Confirming exit leaves to AdLoadScene instead.
                    if (dialog == quitDialog) {
                      requestSeat(seatId, tableId);
                      try {
                        Thread.sleep(100);
                      } catch (Exception e) {
                      }
                      ScreenManager.getInstance().finish();
                    } else if (dialog == exitDialog) {
                      requestSeat(seatId, tableId);
                      GameSession.showObject((Object) AdLoadScene
                          .create(true, null));
                    }
                    return true;
                  default:
                    break;
                }
              }
            }
          }
        }
      }
      if (parameter == menuButton) {
        showMainMenu();
        refreshButtons();
        return true;
      }

      // Every tick returns true. The timeout dialog appears only when not paused and the count has
      // reached 0; the same insertion rule as the kick dialog applies, and requestSeat is sent.
      if (parameter != null && parameter == turnTimer) {
        if (!isGamePaused() && turnTimer.getRemaining() == 0) {
          timeoutDialog = PopupFactory.createTextSprite("对不起，由于您长时间没有开始，服务器请您离开座位!");
          timeoutDialog.setCancelable(false);
          timeoutDialog.setListener(this);
          timeoutDialog.setCallback(timeoutDialog.getPressableById(1));

          if (getOverlayCount() > 0
              && (getTopOverlay() instanceof SettingScene || getTopOverlay() instanceof LoadingScene || containsOverlay(kickDialog))) {
            addOverlay(timeoutDialog, getOverlayCount() - 1);
          } else {
            clearOverlays();
            timeoutDialog.attachTo(this);
          }
          timeoutDialog.setLocation((width - timeoutDialog.getWidth()) / 2, (height - timeoutDialog.getHeight()) / 2);
          requestSeat(seatId, tableId);
        }
        return true;
      }
      // 退出游戏
      if (parameter == backButton) {
        ReportStats.incrementKeyedCount(
            105, indexOfSeatWidget(backButton), -1);
        // getQuitMessage(false) is non-null only while paused; with no text the player leaves at
        // once.
        String quitText = getQuitMessage(false);
        if (quitText != null) {
          exitDialog = PopupFactory.createPopup(quitText);
          exitDialog.setListener(this);
          exitDialog.setCancelable(false);
          exitDialog.setCallback(exitDialog.getPressableById(0));
        } else {
          requestSeat(seatId, tableId);
          GameSession.showObject((Object) AdLoadScene.create(true, null));
        }
        return true;
      }
      if (parameter == acknowledgeKey) {
        requestSeat(seatId, tableId);
        GameSession.showObject((Object) AdLoadScene.create(true, null));
        return true;
      }
      if (parameter == leaveButton || parameter == quitButton) {
        // Closes any special event and cancels the idle timer before asking for confirmation.
        if (hasSpecialEvent()) {
          dismissSpecialEvent();
          showMainWidget();
          idleTimer = null;
        }
        if (parameter == leaveButton) {
          ReportStats.incrementKeyedCount(
              105, indexOfSeatWidget(leaveButton), -1);
        }
        quitDialog = PopupFactory.createPopup(getQuitMessage(true));
        quitDialog.setListener(this);
        quitDialog.setCancelable(false);
        quitDialog.setCallback(quitDialog.getPressableById(0));
        return true;
      }
      if (parameter == acknowledgeKey2) {
        requestSeat(seatId, tableId);
        GameSession.getSession().getRenderer()
            .stop();
        try {
          Thread.sleep(100);
        } catch (Exception e) {
        }
        ScreenManager.getInstance().finish();
        return true;
      }
      // 举手
      if (parameter == raiseHandButton) {
        ReportStats.incrementSlot(17);
        // The local seat must be occupied, since status is set on the result without a null check.
        // Setting 3 before refreshing hides the raise-hand button, and refreshMyState then drops
        // the countdown.
        HeadIcon player = findSeat(mySeat, -1);
        player.info.status = 3;
        invalidate(0, 0, width, height);
        refreshButtons();
        requestQuit();
        refreshMyState();
        return true;
      }
      // 聊天
      if (parameter == chatButton) {
        ReportStats.incrementKeyedCount(
            105, indexOfSeatWidget(chatButton), -1);
        showChatDialog();
        return true;
      }
      // 信息
      if (parameter == infoButton) {
        return true;
      }
      // 换桌
      if (parameter == changeTableButton || parameter == swapTableButton) {
        ChatWindow.clearMessages();
        if (parameter == changeTableButton) {
          ReportStats.incrementKeyedCount(
              105, indexOfSeatWidget(changeTableButton), -1);
        }

        // A non-null idleTimer means a special event is showing; it is closed before returning to
        // the hall.
        if (idleTimer != null) {
          dismissSpecialEvent();
          showMainWidget();
          idleTimer = null;
        }
        resetState();
        returnToHall();
        HallMessageHandler.executeAccelerate_FF((short) 4, roomId);
        return true;
      }

      // 设置
      if (parameter == settingsButton) {
        ReportStats.incrementKeyedCount(
            105, indexOfSeatWidget(settingsButton), -1);
        showSettingDialog(false);
        return true;
      }
      if (parameter == helpButton) {
        ReportStats.incrementKeyedCount(
            105, indexOfSeatWidget(helpButton), -1);
        showHallPrompt();
        return true;
      }

      // The idle timer's expiry and the continue button share one path: close the special event,
      // call onExitGame and clear the timer.
      if (parameter == idleTimer || parameter == continueButton) {
        if (parameter == continueButton) {
          ReportStats.incrementSlot(17);
        }
        if (hasSpecialEvent()) {
          dismissSpecialEvent();
          showMainWidget();
        }
        onExitGame();
        idleTimer = null;
        return true;
      }
      if (parameter == trusteeButton) {
        trusteeState = 1;
        onTrusteeChanged();
        return true;
      }
      if (parameter == cancelTrusteeButton) {
        // Cancelling works for any state except 0; in state 0 a message widget is shown and
        // trustee mode stays on.
        if (trusteeState != 0) {
          trusteeState = -1;
          onTrusteeChanged();
        } else {
          setMessageWidget("你已经超时两次，将被系统托管至游戏结束。");
        }
        return true;
      }
      if (parameter == lock) {
        GameSession.showObject((Object) AdLoadScene.create(true, null));
        requestSeat(seatId, tableId);
        return true;
      }
    }
    return ret;
  }

  public void showKickMessage(String message) {
    // A null message or one shorter than 4 characters is replaced by the default failure text.
    PopupFactory.createDismissPopup((message != null && message.length() >= 4) ? message : "踢人失败!");
  }

  public void onKickMessage(Object extra) {
    showKickMessage(((ResultSCMsg) extra).message);
  }

  public boolean isPaused() {
    return suspended;
  }

  /**
   * With false: the alternate text while paused, else null. With true: the confirm text while
   * paused, else the default prompt.
   */
  public String getQuitMessage(boolean isTrue) {
    String string = !isTrue ? (isPaused() ? getAltQuitText() : null)
        : (isPaused() ? getQuitConfirmText() : "是否退出游戏？");
    return string;
  }

  protected String getAltQuitText() {
    return null;
  }

  protected String getQuitConfirmText() {
    return null;
  }

  public void showSettingDialog(boolean fromTable) {
    SettingScene dialog = new SettingScene();
    dialog.setChild(this);
    dialog.setSoundEnabled(fromTable);
    dialog.setLocation(width - dialog.getWidth() >> 1, height - dialog.getHeight() >> 1);
    dialog.attachTo(this);
  }

  public void onTrusteeChanged() {}

  /**
   * The static ids are stored first, so requestSeat sees the new seatId. All slots are then
   * cleared and each given player is registered. Null entries and status-6 players are skipped by
   * registerSeat.
   */
  public void initTable(short reservedId, short roomId2, short seatId2, short tableId2,
      short gameType2, short mySeatId2, HeadIcon players2[],
      String hintImgPath, String createRoomImgPath) {
    roomId = roomId2;
    seatId = seatId2;
    tableId = tableId2;
    gameType = gameType2;
    mySeat = mySeatId2;
    altPageName = hintImgPath;
    mainPageName = createRoomImgPath;
    for (int i = 0; i < seats.length; i++) {
      seats[i] = null;
    }
    for (int i = 0; players2 != null && i < players2.length; i++) {
      registerSeat(players2[i]);
    }
    refreshButtons();
    hideMainWidget();
  }
}
