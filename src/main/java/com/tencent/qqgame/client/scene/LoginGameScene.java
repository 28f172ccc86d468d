/*
 * Runs the login screen: it builds an account box and a password box over a loaded scene layout,
 * fills them from saved account records, and turns button presses into a login request.
 * GameSession.loginInfo is the state shared by the input handlers, onLogin and the reply handler,
 * and AccountManager persists it between runs. A login starts in onLogin, which shows a progress
 * scene, arms a 120-second timeout that update checks, and sends an encoded message. The reply
 * arrives as command 100 in dispatchCommand and ends in onLoginResponse, which either shows an
 * error and returns to a login scene or stores the account and moves on to the zone list or a
 * resumed table. Static helpers let other scenes send a login or update the stored record without
 * holding an instance.
 */
package com.tencent.qqgame.client.scene;

import android.content.Intent;
import android.view.ViewConfiguration;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.client.account.AccountInfo;
import com.tencent.qqgame.client.account.AccountManager;
import com.tencent.qqgame.client.account.HeadIcon;
import com.tencent.qqgame.client.account.ReportStats;
import com.tencent.qqgame.client.broadcast.BroadcastReceiverManager;
import com.tencent.qqgame.client.table.TableScreen;
import com.tencent.qqgame.core.config.GameConfig;
import com.tencent.qqgame.a.d.message.EnterTableCSMsg;
import com.tencent.qqgame.a.d.message.LoginSCMsg;
import com.tencent.qqgame.core.util.PasswordEncoder;
import com.tencent.qqgame.util.BarRenderer;
import com.tencent.qqgame.util.CommonUtil;
import com.tencent.qqgame.util.Logger;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.ConfirmDialog;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.EditBox;
import com.tencent.qqgame.ui.widget.GlyphText;
import com.tencent.qqgame.ui.widget.KeyboardListener;
import com.tencent.qqgame.ui.widget.MenuDialog;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.ui.widget.ScrollView;
import com.tencent.qqgame.ui.widget.TextFieldWidget;
import com.tencent.qqgame.ui.widget.TextWidget;

/**
 * Acts as both the scene and the keyboard listener for its own two text boxes, so focus, change
 * and selection events from them come back into onShow, onHide and notifyListener.
 */
public class LoginGameScene extends GameMapView implements KeyboardListener {

    private static final String TAG = LoginGameScene.class.getSimpleName();

    /**
     * Layer index of the login page; notifyListener treats a pressed clip as a login button only
     * when it comes from this layer of the hall pak.
     */
    private static final int MODE_IDLE = 1;

    /**
     * Counts update calls up to 2. Auto login is tried once, on the second update. Being static,
     * the counter stays at 2 across new instances, so a rebuilt login scene does not try again.
     */
    public static int resumeCount;

    /**
     * Account of the last successful login. notifyAccountChange sends its report only when the
     * logged-in account differs from this value.
     */
    public static long lastUin = 0L;

    /**
     * Set while a login or verification step is waiting. Once more than 120000 ms have passed
     * since timeoutStartMillis, update clears it and shows the timeout dialog.
     */
    private static boolean networkTimeout = false;

    /**
     * Stamped on every setTimeoutFlag call, whether arming or disarming, so each new attempt gets
     * a full two minutes.
     */
    private static long timeoutStartMillis;

    private Object lock = new Object();

    private MenuDialog accountInput;

    private EditBox passwordInput;

    private TextWidget loginLabel = new TextWidget("登陆");

    private TextWidget clearAccountLabel = new TextWidget("清除此QQ号");

    private TextWidget applyQqLabel = new TextWidget("申请QQ号");

    private TextWidget retryLabel = new TextWidget("重试");

    private DialogWidget rebindDialog;

    private DialogWidget timeoutDialog;

    private DialogWidget exitDialog;

    private DialogWidget deleteConfirm;

    /**
     * Row of the history list picked for deletion. Together with selectedAccount it is held
     * between opening deleteConfirm and handling its answer, and both are reset to -1 and null on
     * either answer.
     */
    private int selectedIndex = -1;

    private String selectedAccount;

    /**
     * Becomes true when a character is typed in the password box while its caret shows. onLogin
     * then ignores any stored password bytes and encodes the typed text instead. It is cleared by
     * fillAccountById and by a successful login.
     */
    private boolean passwordModified;

    private boolean customLayout;

    private Component[] historyItems = null;

    /**
     * Set each time a box is shown for editing. The first edit in the account box afterwards
     * clears the password box and the remembered password text, and then resets this flag.
     */
    private boolean pendingClear;

    private static boolean askScreenNoMatch; // 是否提示屏幕分辨率和资源不匹配

    /**
     * Public and static so other scenes can offer it. notifyListener answers a press on it by
     * bringing this scene back to the front.
     */
    public static TextWidget cancelLabel = new TextWidget("取消");

    private TextWidget yesLabel = new TextWidget("是");

    private TextWidget noLabel = new TextWidget("否");

    /**
     * Uses the given pak file as the scene, or loads the default hall pak when it is null. All the
     * sprites, items and buttons looked up later come from this one scene.
     */
    public LoginGameScene(PakFile pakFile) {
        scene = pakFile;
        if (scene == null) {
            loadScene("/CommHall.pak");
        }

        // Must run before initViews, which finds the background items and buttons of this layer by
        // id.
        loadLayer(MODE_IDLE);

        setKeyCodes(0, 0);

        // In debug mode every scroll view shares a scrollbar painter built from clip 0 of group 5,
        // and takes its default bar width from that painter.
        if (ScreenManager.getInstance().isDebug()) {
            BarRenderer barRenderer = new BarRenderer((MovingClip) scene.get(5, 0));
            ScrollView.defaultScrollBarWidth = barRenderer.getPartWidth();
            ScrollView.setScrollbarPainter(barRenderer);
        }

        initViews();
    }

    /**
     * Reads the flag from app SharedPreferences in mode 0. A missing key yields true.
     */
    public static void loadScreenNoMatch() {
        askScreenNoMatch = ScreenManager.getInstance().getContext()
                .getSharedPreferences("RMS_SCREEN_NOMATCH", 0).getBoolean("KEY_ASKSCREENNOMATCH",
                        true);
    }

    /** Broadcasts the current login account and settings to the game. */
    private void sendGameNotification(int id) {
        if (ScreenManager.getInstance().isDebug()) {
            Intent notification = new Intent("com.tencent.qqgame.gamenotification");
            notification.putExtra("KEY_ID", id);
            notification.putExtra("KEY_LOGIN_ACCOUNT", GameSession.loginInfo.uin);
            notification.putExtra("KEY_LOGIN_PWD", GameSession.loginInfo.pwdBytes);
            notification.putExtra("KEY_SAVE_PWD", GameSession.loginInfo.savePwd);
            notification.putExtra("KEY_AUTO_LOGIN", GameSession.loginInfo.autoLogin);
            BroadcastReceiverManager.getInstance().sendBroadcast(notification);
            Logger.logDebugChecked(TAG, "--sendBroadcast-- id=" + id);
        }
    }

    /**
     * Stores the head id and nickname in the shared login info and writes the whole record back.
     * Every other field is therefore saved exactly as it stands in loginInfo at the time of the
     * call.
     */
    public static void updateAccountInfo(int flag, String extra) {
        GameSession.loginInfo.headId = flag;
        GameSession.loginInfo.nickName = extra;
        AccountManager
                .getInstance()
                .addOrUpdateAccount(GameSession.loginInfo.uin, GameSession.loginInfo.savePwd,
                        GameSession.loginInfo.autoLogin, GameSession.loginInfo.hasPwdBytes,
                        GameSession.loginInfo.pwdBytes, GameSession.loginInfo.headId,
                        GameSession.loginInfo.nickName, GameSession.loginInfo.autoSelectZone,
                        GameSession.loginInfo.recordZoneId, GameSession.loginInfo.enabled);
    }

    /**
     * Rebuilds loginInfo for a login attempt. It resets first so nothing from a previous account
     * survives, copies the display fields from the saved record when the account is known, and
     * then overwrites with the values for this attempt. Arguments are evaluated before the reset,
     * so callers may pass current loginInfo fields and they carry over.
     */
    private void fillLoginFields(long uin, String nickName, byte[] pwdBytes, boolean savePwd,
            boolean autoLogin, boolean autoSelectZone) {
        GameSession.loginInfo.reset();
        AccountInfo accountInfo = AccountManager.getInstance().findByUin(uin);
        if (accountInfo != null) {
            GameSession.loginInfo.nickName = accountInfo.nickName;
            GameSession.loginInfo.headId = accountInfo.headId;
            GameSession.loginInfo.recordZoneId = accountInfo.recordZoneId;
            GameSession.loginInfo.enabled = accountInfo.enabled;
        }
        GameSession.loginInfo.extra = nickName;
        GameSession.loginInfo.uin = uin;
        GameSession.loginInfo.pwdBytes = pwdBytes;
        GameSession.loginInfo.savePwd = savePwd;
        GameSession.loginInfo.autoLogin = autoLogin;
        GameSession.loginInfo.autoSelectZone = autoSelectZone;
    }

    /**
     * Records the account, clears GameConfig.initialized, opens the socket and sends the encoded
     * message. A logFlag of 2 also attaches the room, seat, table and game type kept in
     * TableScreen so the server can seat the player again. Other flags, such as the 0 from
     * onLogin, send only the account and the password bytes.
     */
    public static void sendLoginMsg(long uid, byte[] encPassword, short logFlag) {
        System.out.println("sendLoginMsg uid:" + uid + "...logFlag:" + logFlag);
        GameSession.loginInfo.uin = uid;
        GameConfig.initialized = false;
        GameSession.getSession().openSocketCenter();
        EnterTableCSMsg loginCMsg = new EnterTableCSMsg(uid, encPassword, logFlag);
        if (logFlag == 2) { // reEnter
            loginCMsg.setSeatInfo(TableScreen.roomId, TableScreen.seatId, TableScreen.tableId,
                    TableScreen.gameType, TableScreen.mySeat);
        }
        GameSession.getSession().sendBytes(loginCMsg.encode());
    }

    /**
     * Copies a saved record into loginInfo field by field. recordZoneId is not among the copied
     * fields, so it keeps whatever loginInfo already held. A null record changes nothing.
     */
    private void loadAccountRecord(AccountInfo accountInfo) {
        if (accountInfo != null) {
            GameSession.loginInfo.uin = accountInfo.uin;
            GameSession.loginInfo.savePwd = accountInfo.savePwd;
            GameSession.loginInfo.extra = accountInfo.extra;
            GameSession.loginInfo.autoLogin = accountInfo.autoLogin;
            GameSession.loginInfo.pwdBytes = accountInfo.pwdBytes;
            GameSession.loginInfo.autoSelectZone = accountInfo.autoSelectZone;
            GameSession.loginInfo.hasPwdBytes = accountInfo.hasPwdBytes;
            GameSession.loginInfo.enabled = accountInfo.enabled;
            GameSession.loginInfo.headId = accountInfo.headId;
            GameSession.loginInfo.nickName = accountInfo.nickName;
        }
    }

    private void setPasswordText(String text) {
        passwordInput.setText(text);
    }

    private void setAccountFields(String uin, String password) {
        accountInput.setText(uin);
        setPasswordText(password);
    }

    /**
     * Updates only the save-password and auto-login flags of an already saved account, then
     * persists the list. An empty or null text is skipped, and a text that fails to parse is
     * looked up as -1 after the error is logged.
     */
    private void saveLoginItem(String uin, boolean savePwd, boolean enabled) {
        Logger.logDebugChecked(TAG, "saveLoginItem, account =" + uin + " savePwd =" + savePwd
                + "autoLogin =" + enabled);
        if (uin != null && uin.length() > 0) {
            long account = -1;
            try {
                account = Long.parseLong(uin);
            } catch (Exception e) {
                Logger.logError(TAG, "", e);
            }
            AccountInfo accountInfo = AccountManager.getInstance().findByUin(account);
            if (accountInfo != null) {
                accountInfo.savePwd = savePwd;
                accountInfo.autoLogin = enabled;
                AccountManager.getInstance().saveAccountsToRms();
            }
        }
    }

    /**
     * Called after a successful login. It sends the report and updates lastUin when resultCode is
     * 0 or userStatus is not 2. The report goes out only on a change of account: logging in twice
     * as account 12345 reports once.
     */
    public static void notifyAccountChange(short resultCode, short userStatus) {
        if (resultCode == 0 || userStatus != 2) {
            if (lastUin != GameSession.loginInfo.uin) {
                HallMessageHandler.sendMsg_ReportRMS_FF(GameSession.loginInfo.uin,
                        GameSession.loginInfo.pwdBytes, "", "");
            }
            lastUin = GameSession.loginInfo.uin;
        }
    }

    public static void setTimeoutFlag(boolean status) {
        timeoutStartMillis = System.currentTimeMillis();
        networkTimeout = status;
    }

    /**
     * Stores the zone choice in loginInfo and writes the whole record back, in the same way as
     * updateAccountInfo.
     */
    public static void updateLoginFlags(boolean autoSelectZone, short recordZoneId) {
        GameSession.loginInfo.autoSelectZone = autoSelectZone;
        GameSession.loginInfo.recordZoneId = recordZoneId;
        AccountManager
                .getInstance()
                .addOrUpdateAccount(GameSession.loginInfo.uin, GameSession.loginInfo.savePwd,
                        GameSession.loginInfo.autoLogin, GameSession.loginInfo.hasPwdBytes,
                        GameSession.loginInfo.pwdBytes, GameSession.loginInfo.headId,
                        GameSession.loginInfo.nickName, GameSession.loginInfo.autoSelectZone,
                        GameSession.loginInfo.recordZoneId, GameSession.loginInfo.enabled);
    }

    /**
     * Shows the drop-down list of saved accounts.
     * 
     * @param accounts
     */
    private void showHistoryMenu(String[] accounts) {
        if (accounts == null || accountInput == null) {
            return;
        }

        // Frame indexes for each digit, in the same order as the "0123456789" string passed
        // alongside them.
        final int[] FILTER = {
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9
        };

        // Clip 36 of group 5 supplies the digit glyphs. Its height sets the height of each row.
        MovingClip testers = (MovingClip) scene.get(5, 36);

        Component[] items = new Component[accounts.length];

        accountInput.getMenuPanel().setPadding(0, 8);

        SpriteGroup dropdownItem = getPressableById(6);

        for (int i = 0; i < items.length; i++) {

            // child 0: delete button, child 1: account text
            items[i] = new Component();
            // Each row is the box width plus 16 wide and the glyph height plus 16 tall.
            items[i].setSize(accountInput.getWidth() + 16, testers.getHeight() + 16);

            GlyphText accountText = new GlyphText("0123456789", testers, FILTER);
            accountText.highlightColor = 0xFFF4CAA0;
            accountText.setText(accounts[i]);

            accountText.setLocation(accountText.getX() + 3, accountText.getY() + 8);

            MovingClip delBtn = new MovingClip();
            // Each row gets its own copy of pressable 5, so rows select independently.
            // notifyListener reads child 0 as this delete button and child 1 as the number text,
            // so the order of the addChild calls matters.
            delBtn.copyFrom(getPressable(5));

            Component delBtn2 = delBtn.createHolder(true);
            // The delete button lines up horizontally with the drop-down arrow (pressable 6),
            // converted into the box's coordinates, and is centred vertically on the number text.
            delBtn2.setLocation(dropdownItem.getX() - this.accountInput.getX(), accountText.getY()
                    + (accountText.getHeight() - delBtn2.getHeight()) / 2);
            delBtn2.setPadding((short) 8, (short) 8);
            items[i].addChild(delBtn2);

            items[i].addChild(accountText);
        }

        // Opens the list showing the current text and makes this scene the listener. Row presses
        // then reach notifyListener with source equal to the menu panel.
        accountInput.open(
                accountInput.getText(), items, this);
        focusChild(accountInput);
        accountInput.isOverflowing();

        SpriteGroup emailBg = findItemById(0, 1);
        // The panel is widened after opening so it spans from the account background to the right
        // edge of the drop-down arrow.
        accountInput.getMenuPanel().setSize(
                dropdownItem.getX() - emailBg.getX() + dropdownItem.getWidth(),
                accountInput.getMenuPanel().getHeight());

    }

    /**
     * Loads a saved account into loginInfo and the form, and selects the save-password pair (2/4)
     * and the auto-login pair (9/3) to match it. The password box shows six asterisks only when a
     * password is saved and stored bytes exist; onLogin treats exactly that text as "use the
     * stored bytes". For an unknown account it returns false and changes nothing but
     * passwordModified.
     */
    private boolean fillAccountById(long accountId) {
        passwordModified = false;
        AccountInfo accountInfo = AccountManager.getInstance().findByUin(accountId);
        boolean bIsExisted = false;
        if (accountInfo != null) {
            bIsExisted = true;
            loadAccountRecord(accountInfo);
            if (accountInfo.savePwd) {
                selectItem(2, 4);
            } else {
                selectItem(4, 2);
            }
            if (accountInfo.autoLogin) {
                selectItem(9, 3);
            } else {
                selectItem(3, 9);
            }
            if (accountInfo.savePwd && accountInfo.uin > 0 && accountInfo.getHasPwdBytes()) {
                setAccountFields(accountId + "", "******");
            } else if (accountInfo.uin > 0) {
                setAccountFields(accountId + "", "");
            } else {
                setAccountFields("", "");
            }
        }
        return bIsExisted;
    }

    /**
     * Centres the settings panel on screen, where >> 1 halves the leftover width and height, and
     * attaches it to this scene.
     */
    private void showPopupMenu(boolean isSoundOn) {
        SettingScene settings = new SettingScene();
        settings.setSoundEnabled(isSoundOn);
        settings.setLocation((ScreenManager.getInstance().getScreenWidth() - settings.getWidth()) >> 1,
                (ScreenManager.getInstance().getScreenHeight() - settings.getHeight()) >> 1);
        settings.attachTo(this);
    }

    /**
     * show history accounts.
     */
    private void loadHistoryAccounts() {
        // With saved accounts, the first one in getUinStrings order fills the form. Otherwise the
        // boxes and check boxes follow loginInfo. Any exception is printed and leaves the form as
        // it was.
        try {
            String[] tmp = AccountManager.getInstance().getUinStrings();
            int accountCount = tmp != null ? tmp.length : 0;
            String[] accounts = new String[accountCount];

            if (accountCount > 0) {
                System.arraycopy(tmp, 0, accounts, 0, accountCount);
            }

            if (accountCount > 0) {
                fillAccountById(CommonUtil.parseLong(accounts[0]));
            } else {
                // no saved accounts: fall back to the current login info
                if (GameSession.loginInfo.uin > 0) {
                    if (GameSession.loginInfo.savePwd) {
                        setAccountFields(GameSession.loginInfo.uin + "", "******");
                    } else {
                        setAccountFields(GameSession.loginInfo.uin + "", "");
                    }
                } else {
                    clearAccountFields();
                }

                // These selections are needed only in this branch, because fillAccountById already
                // sets both pairs for a saved account.
                if (GameSession.loginInfo.savePwd) {
                    selectItem(2, 4);
                } else {
                    selectItem(4, 2);
                }

                if (GameSession.loginInfo.autoLogin) {
                    selectItem(9, 3);
                } else {
                    selectItem(3, 9);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearAccountFields() {
        setAccountFields("", "");
    }

    /**
     * Returns -1 for empty or non-digit text, so callers treat any negative value as "no account".
     */
    private long getAccountUin() {
        String inputText = accountInput.getText();
        return (inputText != null && inputText.length() > 0 && CommonUtil.isDigits(inputText)) ? CommonUtil
                .parseLong(inputText) : -1;
    }

    /**
     * Only when auto login, save password and stored bytes are all set does it simulate a press on
     * the login label. That enters the same path as a user tap, including the stats count.
     */
    private void tryAutoLogin() {
        if (GameSession.loginInfo.autoLogin && GameSession.loginInfo.savePwd
                && GameSession.loginInfo.getHasPwdBytes()) {
            notifyListener(loginLabel, this);
        }
    }

    private void initViews() {

        customLayout = true;

        setBarSize(-1, -1);

        SpriteGroup emailBg = findItemById(0, 1);

        if (accountInput == null) {
            // The boxes are created only once. If initViews runs again, the existing boxes keep
            // their text and listeners are set again.
            accountInput = new MenuDialog("", 0, 11);
        }
        accountInput.setSelectionListener(this);
        accountInput.setFocusListener(this);
        accountInput.setDropdown(this);
        accountInput.setChangeListener(this);
        accountInput.repeatable = false;

        MovingClip testers = (MovingClip) scene.get(5, 36);
        // The account box can show only the ten digit glyphs, and clip 11 of the same font is its
        // icon.
        accountInput.setGlyphText(
                "0123456789", testers,
                new int[] {
                        0, 1, 2, 3, 4, 5, 6, 7, 8, 9
                });

        accountInput.setIcon(testers.getSprite(11));

        SpriteGroup dropdownItem = getPressableById(6);
        // The account box stretches from its background's left edge to the drop-down arrow, so the
        // arrow stays outside the text area.
        accountInput.setSize(
                dropdownItem.getX() - emailBg.getX(),
                emailBg.getHeight());
        accountInput.setPadding(0, 0);
        accountInput.setLocation(emailBg.getX(), emailBg.getY());

        accountInput.setMargins((short) 0, (short) -ViewConfiguration.getTouchSlop(), (short) 0,
                (short) 0);

        SpriteGroup passwordBgItem = findItemById(0, 2);

        if (passwordInput == null) {
            passwordInput = new EditBox("", 2, 16);
        }
        passwordInput.setFocusListener(this);
        passwordInput.setDropdown(this);
        passwordInput.setChangeListener(this);
        passwordInput.repeatable = false;
        // The password box draws every character with the single "*" glyph, which maps to frame
        // 10.
        passwordInput.setGlyphText("*", testers, new int[] {
                10
        });
        passwordInput.setIcon(testers.getSprite(11));
        passwordInput.setSize(passwordBgItem.getWidth(), passwordBgItem.getHeight());
        passwordInput.setPadding(0, 0);
        passwordInput.setLocation(passwordBgItem.getX(), passwordBgItem.getY());

        addChild(accountInput);
        addChild(passwordInput);

        // Buttons 8, 6 and 7 get half the touch slop as padding or margins. The cast through byte
        // limits the value to -128..127 before it widens to short.
        getPressableById(8).setPadding((short) (byte) (ViewConfiguration.getTouchSlop() >> 1),
                (short) (byte) (ViewConfiguration.getTouchSlop() >> 1));

        getPressableById(6).setMargins((short) (byte) (ViewConfiguration.getTouchSlop() >> 1),
                (short) (byte) (ViewConfiguration.getTouchSlop() >> 1),
                (short) (byte) (ViewConfiguration.getTouchSlop() >> 1),
                (short) (byte) (ViewConfiguration.getTouchSlop() >> 1));

        getPressableById(7).setPadding((short) (byte) (ViewConfiguration.getTouchSlop() >> 1),
                (short) (byte) (ViewConfiguration.getTouchSlop() >> 1));

        // Must run last, because it calls setAccountFields, which needs both boxes to exist.
        loadHistoryAccounts();

    }

    /**
     * Validation runs in this order: non-empty text, at least 4 digits, a value above 10000, then
     * a non-empty password taken from loginInfo.extra or, failing that, from the box. For example,
     * "9999" passes the length and digit checks but fails the 10000 bound, while "10001" with the
     * text "abc" goes on to encode "abc".
     */
    private void onLogin() {
        String uinString = accountInput.getText();
        if (uinString != null && uinString.length() > 0) {
            if (uinString != null && uinString.length() >= 4 && CommonUtil.isDigits(uinString)) {
                long newlyAdded = CommonUtil.parseLong(uinString);
                if (newlyAdded > 10000) {
                    String extra = GameSession.loginInfo.extra;
                    if (extra == null || extra.length() <= 0) {
                        extra = passwordInput.getText();
                    }
                    if (extra != null && extra.length() != 0) {
                        // The progress scene is shown and the timeout armed before anything is
                        // sent, so update can recover if no reply ever comes.
                        GaugeScene gaugeScene = new GaugeScene(null,
                                String.valueOf(newlyAdded), null, 0, this.scene);
                        gaugeScene.setChild(this);
                        gaugeScene.setListener(this);
                        GameSession.showObject(gaugeScene);
                        setTimeoutFlag(true);
                        byte[] pwdBytes = null;
                        // "******" stands for the saved password
                        if (extra.length() == "******".length() && extra.startsWith("******")) {
                            // Only a saved account with stored bytes can supply them; otherwise
                            // pwdBytes stays null and the literal text is encoded below.
                            AccountInfo accountInfoImpl = AccountManager.getInstance().findByUin(
                                    newlyAdded);
                            if (accountInfoImpl != null && accountInfoImpl.getHasPwdBytes()) {
                                pwdBytes = accountInfoImpl.pwdBytes;
                            }
                        }
                        Logger.logDebugChecked(TAG, "hasModifyPwd," + passwordModified);
                        // A password typed into the box always wins over stored bytes.
                        if (passwordModified) {
                            pwdBytes = null;
                        }
                        if (pwdBytes == null || pwdBytes.length == 0) {
                            pwdBytes = PasswordEncoder.encode(extra);
                        }
                        // loginInfo fields are passed as arguments and read before fillLoginFields
                        // resets it, so the current flags and extra carry into the new state.
                        fillLoginFields(newlyAdded, GameSession.loginInfo.extra, pwdBytes,
                                GameSession.loginInfo.savePwd, GameSession.loginInfo.autoLogin,
                                GameSession.loginInfo.autoSelectZone);
                        sendLoginMsg(newlyAdded, pwdBytes, (short) 0);
                    } else {
                        PopupFactory.createDismissPopup("对不起，密码不能为空!");
                    }
                } else {
                    PopupFactory.createDismissPopup("QQ号不合法,请输入正确的QQ号!");
                }
            } else {
                PopupFactory.createDismissPopup("QQ号不合法,请输入正确的QQ号!");
            }
        } else {
            PopupFactory.createDismissPopup("对不起，账户不能为空!");
        }
    }

    /**
     * Clears the password box when the password is not saved.
     */
    private void autoSaveAccount() {
        // Also blanks loginInfo.extra, so onShow cannot put the old typed password back into the
        // box.
        if (!GameSession.loginInfo.savePwd && GameSession.loginInfo.uin > 0) {
            setAccountFields(GameSession.loginInfo.uin + "", "");
            GameSession.loginInfo.extra = "";
        }
    }

    private void openRegisterScene() {
        // Shows the main menu with the same pak and only then resets loginInfo, so the next visit
        // to the login form starts blank.
        MainMenuScene menuScene = new MainMenuScene();
        menuScene.setPakFile(scene);
        GameSession.showObject(menuScene);
        GameSession.loginInfo.reset();
    }

    /**
     * hasPwdBytes is true only when the password is kept and bytes exist. The bytes are written
     * only when savePwd is set, so unticking save password removes them from the store.
     * ReportStats.startTime is set once, at the first successful login.
     */
    private static void saveLoginState() {
        if (GameSession.loginInfo.savePwd && GameSession.loginInfo.pwdBytes != null) {
            GameSession.loginInfo.hasPwdBytes = true;
        } else {
            GameSession.loginInfo.hasPwdBytes = false;
        }
        AccountManager
                .getInstance()
                .addOrUpdateAccount(GameSession.loginInfo.uin, GameSession.loginInfo.savePwd,
                        GameSession.loginInfo.autoLogin, GameSession.loginInfo.hasPwdBytes,
                        GameSession.loginInfo.savePwd ? GameSession.loginInfo.pwdBytes : null,
                        GameSession.loginInfo.headId, GameSession.loginInfo.nickName,
                        GameSession.loginInfo.autoSelectZone, GameSession.loginInfo.recordZoneId,
                        GameSession.loginInfo.enabled);
        if (ReportStats.startTime == 0L) {
            ReportStats.startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void deactivate() {
        super.deactivate();
    }

    /**
     * Every return to this scene closes the socket, unpauses, disarms the timeout and clears an
     * unsaved password. A scene reached after a failed or finished session therefore starts fresh.
     */
    @Override
    public void activate() {
        super.activate();

        GameSession.getSession().closeSocketCenter();
        GameConfig.paused = false;

        setTimeoutFlag(false);
        autoSaveAccount();
    }

    @Override
    public void update() {
        super.update();

        if (resumeCount < 2) {

            ++resumeCount;

            // Auto login needs at least one saved account and no pending update reported by
            // HallMessageHandler.getUpdateInfo.
            if (resumeCount == 2) {
                if (AccountManager.getInstance().getAccountCount() != 0
                        && !HallMessageHandler.getUpdateInfo()) {
                    tryAutoLogin();
                }
            }

        }

        // The flag is cleared before the dialog is built, so this branch fires once per attempt.
        // The scene comes back to the front and a non-cancelable dialog is shown; its button is
        // handled in the layer 4 branch of notifyListener.
        if (networkTimeout && System.currentTimeMillis() - timeoutStartMillis > 120 * 1000) {
            setTimeoutFlag(false);
            GameSession.showObject(this);
            timeoutDialog = PopupFactory.createCenteredPopup("网络连接超时，请尝试重新登录。");
            timeoutDialog.setCancelable(false);
            timeoutDialog.setListener(this);
        } else if (VerifyCodeScene.isTimedOut()) {
            GameSession.showObject(this);
            timeoutDialog = PopupFactory.createCenteredPopup("网络连接超时，请尝试重新登录。");
            timeoutDialog.setCancelable(false);
            timeoutDialog.setListener(this);
        }
    }

    @Override
    public void onShow(TextFieldWidget object) {

        // Focus of pressables 1 and 10 goes back to index 0 whenever a box opens for editing.
        getPressableById(1).setFocusIndex(0);
        getPressableById(10).setFocusIndex(0);

        pendingClear = true;

        // Opening the password box puts back the real typed text held in extra, in place of the
        // mask that onHide left.
        if (object == passwordInput) {
            String extra = GameSession.loginInfo.extra;

            if (extra != null && extra.length() > 0) {
                setPasswordText(extra);
            }
        } else if (object == accountInput) {

        }
    }

    /**
     * Replies with extFlag 2 go to HallMessageHandler.executeLoginReplay along with the table page
     * names; all others go to onLoginResponse along with the player name and description.
     */
    public final void handleLoginReply(Object data) {
        LoginSCMsg loginSMsg = (LoginSCMsg) data;
        System.out.println("LoginGameScene.parseLogin()=" + loginSMsg);
        if (loginSMsg.extFlag == 2) {
            HallMessageHandler.executeLoginReplay(loginSMsg.result, loginSMsg.zoneNames,
                    loginSMsg.zoneIds, loginSMsg.playNums, loginSMsg.extFlag,
                    loginSMsg.extResultCode, loginSMsg.zoneIdEx, loginSMsg.serverIdEx,
                    loginSMsg.roomIdEx, loginSMsg.tableIdEx, loginSMsg.seatIdEx,
                    PopupFactory.wrapItems(loginSMsg.players), TableScreen.altPageName,
                    TableScreen.mainPageName);
        } else {
            onLoginResponse(loginSMsg.result, loginSMsg.zoneNames, loginSMsg.zoneIds,
                    loginSMsg.playNums, loginSMsg.extFlag, loginSMsg.extResultCode,
                    loginSMsg.zoneIdEx, loginSMsg.serverIdEx, loginSMsg.roomIdEx,
                    loginSMsg.tableIdEx, loginSMsg.seatIdEx, PopupFactory.wrapItems(loginSMsg.players),
                    loginSMsg.name, loginSMsg.desc);
        }
    }

    public void onLoginResponse(short result, String[] zoneNames, short[] zoneIds, int[] playNums,
            short extFlag, short extResultCode, short zoneIdEx, short serverIdEx, short roomIdEx,
            short tableIdEx, short seatIdEx, HeadIcon[] players, String name, String desc) {

        // Any reply ends the wait, so the timeout is disarmed and the verification and send state
        // are reset before the result is examined.
        setTimeoutFlag(false);

        VerifyCodeScene.resetWaiting();
        GameConfig.resetSending();

        // A nonzero result is mapped to a message, and unknown codes fall back to a generic
        // network error. After the message is chosen, a login scene is restored and a dismissable
        // popup shows it.
        if (result != 0) {
            String errorMessage = null;

            if (result == 82) {
                errorMessage = "您的软件版本有点旧,请及时更新!";
            } else if (result == 83) {
                errorMessage = "您的软件版本太旧,无法登录,请下载最新版本!";
            } else if (result == 81) {
                errorMessage = "游戏暂时不支持您的手机, 请留意我们的新版本发布!";
            } else if (result == 4) {
                errorMessage = "QQ密码错误,请检查密码与QQ号是否输入正确!";
            } else if (result == 95) {
                errorMessage = "QQ密码错误,请检查密码与QQ号是否输入正确!";

                // For result 95, the current scene, if it is a login scene, keeps the account but
                // empties the password box.
                Component current = GameSession.getCurrentScene();
                if (current instanceof LoginGameScene) {
                    ((LoginGameScene) current).setAccountOnly();
                }
            } else if (result == 101) {
                errorMessage = "该用户正在游戏,您现在无法登录!";
            } else if (result == 96) {
                errorMessage = "您的QQ号码没有权限使用手机游戏业务,请尽快开通!";
            } else if (result == 102) {
                errorMessage = "服务器拒绝该类用户访问,请咨询客服查询具体事项!";
            } else if (result == 99) {
                errorMessage = "服务器拒绝该类用户访问,请咨询客服查询具体事项!";
            } else {
                errorMessage = "网络异常无法登录";
            }

            restoreLoginScene();
            PopupFactory.createDismissPopup(errorMessage);
        } else {
            // On success the game is paused, the password stops counting as changed, and the
            // account is stored before extra is blanked. saveLoginState uses pwdBytes, not extra,
            // so the order is safe.
            GameConfig.paused = true;
            passwordModified = false;
            saveLoginState();

            GameSession.loginInfo.extra = "";

            AdLoadScene.setData(zoneNames, playNums, zoneIds);

            notifyAccountChange(extResultCode, extFlag);
            sendGameNotification(1);
            // Bit 0 of clientType decides whether a reply with extFlag 2 may resume a game from
            // here.
            boolean hasViewForTW = (GameConfig.clientType & 1) == 1;

            // There are three outcomes. extResultCode 0 with extFlag 1, or with extFlag 2 and the
            // bit set, resumes a game. A nonzero extResultCode with extFlag 1 or 2 reports a
            // failure. Everything else opens the zone list. For example, extResultCode 0, extFlag
            // 2 and clientType 0 fall to the last branch.
            if (extResultCode == 0
                    && (hasViewForTW && extFlag == 2 || extFlag == 1)) {

                if (extFlag == 1) {
                    HallMessageHandler.onStartReplay(extResultCode, zoneIdEx, serverIdEx,
                            roomIdEx, tableIdEx, seatIdEx, players, name, desc);
                } else {
                    HallMessageHandler.readd_StartReplay(true, zoneIdEx, serverIdEx, roomIdEx,
                            tableIdEx, seatIdEx, players, name, desc);
                }
            } else if (extResultCode != 0
                    && (extFlag == 1 || extFlag == 2)) {
                String errorMessage = null;

                if (extFlag == 1) {
                    // A failed quick match still goes on to the zone list, while a failed replay
                    // returns to the login scene.
                    GameSession.showObject(AdLoadScene.create(false, this.scene));
                    errorMessage = "速配失败! ";
                } else {
                    restoreLoginScene();
                    errorMessage = "断线重玩失败!";
                }
                PopupFactory.createDismissPopup(errorMessage);
            } else {
                AdLoadScene.retryCount = 0;// clear the retry count
                GameSession.showObject(AdLoadScene.create(false, this.scene));
            }
        }
    }

    @Override
    public final boolean dispatchCommand(final int commandType, final Object data) {

        // Command 100 is the login reply and 415 opens the verification code scene; any other
        // command goes to the parent.
        boolean success = false;

        switch (commandType) {
            case 100:
                handleLoginReply(data);
                success = true;
                break;
            case 415:
                openPopup(data);
                success = true;
                break;
            default:
                success = super.dispatchCommand(commandType, data);
        }

        return success;
    }

    @Override
    public boolean notifyListener(Object productId, final Component source) {
        // Parent handling runs first and wins. Presses from scene views are then routed by pak
        // name and layer index, and finally presses on this scene's labels and menu rows are
        // matched by identity.
        if (super.notifyListener(productId, source)) {
            return true;
        }

        if (source instanceof GameMapView) {

            GameMapView gameMapView = (GameMapView) source;

            if (gameMapView.getLayer() != null) {
                int layerIndex = gameMapView.getLayer().parentIndex;

                if (gameMapView.getSceneName() == "/CommHall.pak") {
                    /** login page buttons */
                    if (layerIndex == MODE_IDLE) {
                        if (productId instanceof MovingClip) {
                            int L = ((MovingClip) productId).parentIndex;

                            // The parentIndex of the pressed clip picks the button. Pairs 2/4 and
                            // 9/3 behave as linked boxes, where the index passed first to
                            // selectItem is the one that ends up selected.
                            switch (L) {
                                case 2: { // save password
                                    selectItem(2, 4);
                                    GameSession.loginInfo.savePwd = true;
                                    saveLoginItem(accountInput.getText(),
                                            GameSession.loginInfo.savePwd,
                                            GameSession.loginInfo.autoLogin);
                                    sendGameNotification(2);
                                    return true;
                                }

                                case 3: { // turn auto login off
                                    selectItem(3, 9);

                                    GameSession.loginInfo.autoLogin = false;
                                    saveLoginItem(accountInput.getText(),
                                            GameSession.loginInfo.savePwd,
                                            GameSession.loginInfo.autoLogin);
                                    sendGameNotification(2);
                                    return true;
                                }

                                case 4: { // don't save password, which also turns auto login off
                                    selectItem(4, 2);
                                    GameSession.loginInfo.savePwd = false;

                                    selectItem(3, 9);
                                    GameSession.loginInfo.autoLogin = false;

                                    saveLoginItem(accountInput.getText(),
                                            GameSession.loginInfo.savePwd,
                                            GameSession.loginInfo.autoLogin);
                                    sendGameNotification(2);
                                    return true;
                                }

                                case 6: { // account history drop-down
                                    String[] accounts = AccountManager.getInstance()
                                            .getUinStrings();
                                    // An empty history shows a notice instead of an empty list.
                                    if (accounts != null && accounts.length > 0) {
                                        showHistoryMenu(accounts);
                                        return true;
                                    } else {
                                        PopupFactory.createDismissPopup("没有账号历史记录");
                                        return true;
                                    }
                                }

                                case 7: {
                                    openRegisterScene();
                                    return true;
                                }

                                case 8: { // setting
                                    showPopupMenu(false);
                                    return true;
                                }

                                case 9: { // auto login, which also saves the password
                                    selectItem(9, 3);

                                    selectItem(2, 4);
                                    GameSession.loginInfo.savePwd = true;

                                    GameSession.loginInfo.autoLogin = true;
                                    saveLoginItem(accountInput.getText(),
                                            GameSession.loginInfo.savePwd,
                                            GameSession.loginInfo.autoLogin);
                                    sendGameNotification(2);
                                    return true;
                                }

                                case 11: { // login
                                    onLogin();
                                    return true;
                                }
                            }
                        }
                    }

                } else if (gameMapView.getSceneName() == "/Comm.pak") {
                    // In the shared dialog pak, layer 4 holds the single-button popup and layer 3
                    // the two-button one. In layer 3, each of buttons 0 and 1 acts according to
                    // which dialog, compared by identity, was pressed.
                    if (layerIndex == 4) {
                        if (productId instanceof MovingClip) {
                            int L = ((MovingClip) productId).parentIndex;

                            switch (L) {
                                case 0: {
                                    // Only dismissing the timeout dialog is counted in
                                    // ReportStats; any other single-button popup is simply
                                    // dismissed.
                                    if (timeoutDialog == gameMapView) {
                                        ReportStats.incrementKeyedCount(100,
                                                indexOfItem(loginLabel), -1);
                                        timeoutDialog.dismiss();
                                    } else {
                                        ((DialogWidget) source).dismiss();
                                    }

                                    return true;
                                }
                            }
                        }

                    } else if (layerIndex == 1) {
                        // Both buttons of layer 1 are consumed here, so they never reach the label
                        // handling below.
                        if (productId instanceof MovingClip) {
                            int L = ((MovingClip) productId).parentIndex;
                            switch (L) {
                                case 0: {
                                    return true;
                                }
                                case 1: {
                                    return true;
                                }
                            }
                        }
                    } else if (layerIndex == 3) {
                        if (productId instanceof MovingClip) {
                            int L = ((MovingClip) productId).parentIndex;
                            switch (L) {
                                case 0: {
                                    if (gameMapView == exitDialog) {
                                        exitDialog.dismiss();
                                    } else if (gameMapView == deleteConfirm) {
                                        selectedIndex = -1;
                                        selectedAccount = null;
                                        deleteConfirm.dismiss();
                                    } else if (gameMapView == rebindDialog) {
                                        ScreenManager.getInstance().finish();
                                    }
                                    return true;
                                }
                                case 1: {
                                    if (gameMapView == exitDialog) {
                                        ScreenManager.getInstance().finish();
                                    } else if (gameMapView == deleteConfirm) {
                                        // remove the confirmed account from the list and the store
                                        if (selectedIndex >= 0) {
                                            accountInput.getMenuPanel().selectIndex(
                                                    selectedIndex);
                                        }
                                        if (selectedAccount != null && selectedAccount.length() > 0) {
                                            AccountManager.getInstance().removeByUin(
                                                    Long.parseLong(selectedAccount));
                                        }
                                        // loginInfo is reset and the form reloaded from the
                                        // remaining accounts, so the first saved account, if there
                                        // is one, fills the boxes.
                                        GameSession.loginInfo.reset();
                                        loadHistoryAccounts();
                                        selectedIndex = -1;
                                        selectedAccount = null;
                                        ((DialogWidget) source).dismiss();
                                    } else if (gameMapView == rebindDialog) {
                                        rebindDialog.dismiss();
                                    }

                                    return true;
                                }

                            }
                        }
                        // Any other press in layer 3 is consumed as well.
                        return true;
                    }

                }

            }
        }

        if (productId == loginLabel) {
            // Both a user tap and auto login or retry arrive here. The press is counted, then the
            // login starts.
            System.gc();
            if (productId == loginLabel) {
                ReportStats.incrementKeyedCount(100, indexOfItem(loginLabel), -1);
            }
            onLogin();
            return true;
        } else if (productId == clearAccountLabel) {
            ReportStats.incrementKeyedCount(100, indexOfItem(clearAccountLabel), -1);

            // For a number other than the current login, the saved record is loaded into
            // loginInfo, so the later yes removes that account. A number that is not saved just
            // empties the boxes, and empty or non-digit text does nothing.
            long uin = getAccountUin();
            boolean hasItem = false;
            if (uin >= 0) {
                if (uin != GameSession.loginInfo.uin) {
                    AccountInfo accountInfoImpl = AccountManager.getInstance().findByUin(uin);
                    if (accountInfoImpl != null) {
                        loadAccountRecord(accountInfoImpl);
                        hasItem = true;
                    }
                } else {
                    hasItem = true;
                }

                if (hasItem) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(null, this, yesLabel);
                    confirmDialog.createInput("是否清除" + uin + "及其关联的密码信息？");
                    confirmDialog.setSideViews(yesLabel, noLabel);
                    confirmDialog.show();
                } else {
                    clearAccountFields();
                }
            }
            return true;
        } else if (productId == cancelLabel) {

            GameSession.showObject(this);

            return true;
        } else if (productId == yesLabel) {

            // Removes whichever account loginInfo holds, which the clear-account branch above has
            // set, then refills the form from the remaining list.
            AccountManager.getInstance().removeByUin(GameSession.loginInfo.uin);
            loadHistoryAccounts();

            return true;
        } else if (productId == applyQqLabel) {
            ReportStats.incrementKeyedCount(100, indexOfItem(applyQqLabel), -1);
            GameSession.openUrl("http://qq.3g.qq.com/g/s?aid=getQQ");
            return true;
        } else if (productId == retryLabel) {
            // Re-enters this method as a press on the login label.
            notifyListener(loginLabel, this);
            return true;
        } else if (source == accountInput.getMenuPanel()) {

            // History rows have the delete button at child 0 and the number at child 1. A selected
            // delete button stores the row and number and asks for confirmation, which the layer 3
            // handler answers. A selected number fills the form. The list closes in either case.
            Component itemGroup = ((Component) productId).getChild(0);
            Component accountLabel = ((Component) productId).getChild(1);

            if (itemGroup.isSelected()) {
                selectedIndex = accountInput.getMenuPanel().getFocusIndex();
                if (selectedIndex >= 0) {
                    selectedAccount = ((TextWidget) accountLabel).getText();

                    if (selectedAccount != null && selectedAccount.length() > 0) {

                        deleteConfirm = PopupFactory.createPopup("是否删除" + selectedAccount
                                + "及其关联的密码信息？");
                        deleteConfirm.setCancelable(false);
                    }
                }

            } else if (accountLabel.isSelected()) {
                fillAccountById(CommonUtil.parseLong((((TextWidget) accountLabel).getText())));
            }
            accountInput.hideMenu();
            return true;
        } else if (productId instanceof TextWidget) {
            // For other text widgets, the placeholder text clears the form and a digit text fills
            // it from the saved record. The result tells whether that account is saved.
            String text = ((TextWidget) productId).getText();
            if (text.startsWith("输入号码")) {
                clearAccountFields();
                return true;
            } else if (CommonUtil.isDigits(text)) {
                return fillAccountById(CommonUtil.parseLong(text));
            }

            return false;
        } else if (productId instanceof String && source == passwordInput) {
            // typing in the password box marks the password as changed
            if (passwordInput.getCaret() != null && passwordInput.getCaret().isShown()) {
                passwordModified = true;
            }
            return false;
        } else if (productId instanceof String && source == accountInput
                && accountInput.getCaret() != null
                && accountInput.getCaret().isShown() && pendingClear) {
            // The first edit of the account box after it opens clears the password, because a
            // typed password belongs to the previous account.
            pendingClear = false;
            setPasswordText("");
            GameSession.loginInfo.extra = "";
            return false;
        }

        return false;
    }

    public void resetInputs() {
        // Hides both carets. notifyListener checks caret visibility, so changes made afterwards no
        // longer count as typing.
        if (accountInput != null && accountInput.getCaret() != null) {
            accountInput.getCaret().hide();
        }

        if (passwordInput != null && passwordInput.getCaret() != null) {
            passwordInput.getCaret().hide();
        }
    }

    @Override
    public void onHide(TextFieldWidget object) {
        // When the password box closes, its real text is kept in loginInfo.extra and the box shows
        // six asterisks instead. Text equal to the mask is left alone, so the stored-password
        // marker survives. An empty password still clears extra and leaves the box empty.
        if (object == passwordInput && passwordInput != null) {
            String password = passwordInput.getText();
            if (password != null && password.length() >= 0) {
                if (!password.equals("******")) {
                    GameSession.loginInfo.extra = password;

                    if (password.length() > 0) {
                        setPasswordText("******");
                    }
                }
            }
        }
    }

    public void openPopup(Object data) {
        // Login continues in the verification code scene, so the network timeout is disarmed;
        // update watches that scene's own timeout.
        setTimeoutFlag(false);
        VerifyCodeScene verifyCodeScene = new VerifyCodeScene(data, this.scene);
        verifyCodeScene.setChild(this);
        GameSession.showObject(verifyCodeScene);
    }

    @Override
    public boolean handleKey(final int keyCode) {
        if (super.handleKey(keyCode)) {
            return true;
        }

        switch (keyCode) {
            // Key code 4 is Android's back key. It leaves for the main menu by the same path as
            // button 7.
            case 4: { // back
                openRegisterScene();
                return true;
            }
        }

        return false;
    }

    public void restoreLoginScene() {
        // Reuses an existing login scene found from the current scene, unpausing the game, or else
        // builds a new one from the same pak. Only the reuse branch clears GameConfig.paused.
        LoginGameScene loginScene = GameSession.findLoginScene(GameSession.getCurrentScene());
        if (loginScene != null) {
            GameConfig.paused = false;
            GameSession.showObject(loginScene);
        } else {
            GameSession.showObject(new LoginGameScene(scene));
        }
    }

    private int indexOfItem(Component item) {
        int count = historyItems != null ? historyItems.length : 0;
        int i = 0;

        for (; i < count; i++) {
            if (historyItems[i] == item) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Keeps the typed account and clears the password box.
     */
    private void setAccountOnly() {
        setAccountFields(accountInput.getText(), "");
    }

}
