/*
 * Handles hall-level server replies and sends hall requests for the game client, keeping its state
 * in static fields shared by all methods. dispatchMessage routes incoming message ids to the
 * unpackage_ methods, which update that state and open scenes or popups. Start-info replies
 * compare per-command stamps with the server's, flag and persist the newer ones, then
 * executeStartReply decides on an update prompt and either requests a device id or fetches the
 * flagged commands. Room replies go through onStartReplay, which builds a new table screen on a
 * thread or reuses the current one. The stamp arrays are filled by loadCmdStamps, which the
 * start-reply handlers read and write.
 */
package com.tencent.qqgame.client.scene;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.client.account.HeadIcon;
import com.tencent.qqgame.client.account.ReportStats;
import com.tencent.qqgame.client.table.TableScreen;
import com.tencent.qqgame.core.config.GameConfig;
import com.tencent.qqgame.net.http.HttpRequest;
import com.tencent.qqgame.core.settings.ProtocolConfig;
import com.tencent.qqgame.net.HttpTaskManager;
import com.tencent.qqgame.net.ServerConnection;
import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.protocol.message.AppDetailReply;
import com.tencent.qqgame.protocol.message.BannerInfoReply;
import com.tencent.qqgame.protocol.message.EmptyRequest;
import com.tencent.qqgame.protocol.message.KeyPicReply;
import com.tencent.qqgame.protocol.message.MenuInfoReply;
import com.tencent.qqgame.protocol.message.NoticeReply;
import com.tencent.qqgame.protocol.message.PushDataRequest;
import com.tencent.qqgame.protocol.message.SimpleCommand;
import com.tencent.qqgame.protocol.message.StartInfoReply;
import com.tencent.qqgame.protocol.message.StringRequest;
import com.tencent.qqgame.protocol.message.TimeSettingRequest;
import com.tencent.qqgame.a.d.message.ResultSCMsg;
import com.tencent.qqgame.a.d.message.RoomInfoSCMsg;
import com.tencent.qqgame.a.d.message.SeatInfoCSMsg;
import com.tencent.qqgame.a.d.message.SitDownCSMsg;
import com.tencent.qqgame.a.d.message.TableInfoSCMsg;
import com.tencent.qqgame.a.d.message.TimeSyncCSMsg;
import com.tencent.qqgame.a.d.message.SpeedTestSCMsg;
import com.tencent.qqgame.util.CommonUtil;
import com.tencent.qqgame.util.Logger;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.ui.widget.ToolBar;

public class HallMessageHandler {

	private static String cmdStampRmsName = "QQRMS_cmdStamp";// 网关拉取命令 时间戳及状态
	private static String uuidRmsName = "QQRMS_UUID";

	private static String hallVisitUrlRmsName = "HALL_VISIT_URL";
	private static String startInfoRmsName = "START_INFO";
	/**
	 * cmdList, stampList and needSendFlags are parallel arrays sharing one index: the stamp is the
	 * highest value seen for that command, and the flag marks it for sendMsg_getOtherConfig.
	 */
	public static short[] cmdList;
	public static int[] stampList;
	public static boolean[] needSendFlags;
	/**
	 * Mode passed to the last executeAccelerate_FF, kept so onStartReplay can resend the same
	 * mode.
	 */
	public static short currentStatus = 0;
	public static short zoneId = (short) 0;
	/**
	 * Reset to 0 on a successful start reply and whenever an error popup ends the retry path.
	 */
	public static int retryCount = 0;

	/**
	 * Every listed code gets its own message and any other code falls to the default with the code
	 * appended, so tag 7 yields the network message ending in "(错误ID:7)"; every path sets a
	 * non-null result.
	 */
	public static String getErrorMessage(int tag) { // 速配返回的错误码
		String result = null;
		switch (tag) {
		case 86:
		case 104:
		case 92:
		case 65:
			result = "速配失败，请重新选择分区进入或稍后再试.";
			break;
		case 42:
			result = "进入超时，请重新选择分区进入或稍后再试.";
			break;
		case 43:
			result = "系统错误，请重新选择分区进入或稍后再试.";
			break;
		case 103:
			result = "所选分区已满，请重新选择分区进入或稍后再试.";
			break;
		case 31:
			result = "房间已满，请重新选择分区进入或稍后再试.";
			break;
		case 32:
			result = "没有找到空桌，请重新选择分区进入或稍后再试.";
			break;
		default:
			result = "由于网络问题速配失败,请稍后再试.(错误ID:" + tag + ")";
			break;
		}
		return result;
	}

	/**
	 * Posts the uin with all three command arrays to gameHallUrl, not the mirror URL the other
	 * HTTP senders use.
	 */
	public static void sendMsg_AutoConfig_FF() {
		TimeSettingRequest pack = new TimeSettingRequest(
				GameSession.loginInfo.uin, cmdList, stampList, needSendFlags);
		HttpRequest req = new HttpRequest(HttpTaskManager.gameHallUrl,
				pack.encode(), null);
		req.setMethod("POST");
		GameSession.getSession().sendRequest(req);
	}

	/**
	 * Sent as a raw packet over the session socket rather than as an HTTP request.
	 */
	public static void sendMsg_SQA(int sessionId, int retcode, int tag,
			byte apnType, int url) {
		TimeSyncCSMsg pack = new TimeSyncCSMsg(sessionId, retcode, tag,
				apnType, url);
		GameSession.getSession().sendBytes(pack.buildPacket());
	}

	public static void executeStartReply(int appId, String appName,
			String mgHallDownUrl, String DataServeUrlvar, String innerImageUrl,
			String[] serverNames, String[] cdmaAddress, int serverListSize,
			int gateway) {
		// The mirror URL is replaced before sendMsg_getUUID or sendMsg_getOtherConfig run below,
		// so their POSTs already go to the newly announced host.
		HttpTaskManager.dataUrl = DataServeUrlvar;
		if (appName != null && appName.length() > 0) {
			// Compared before the assignment so saveHallUrl writes preferences only when the host
			// really changed.
			boolean changed = !appName.equals(HttpTaskManager.gameHallUrl);
			HttpTaskManager.gameHallMirrorUrl = appName;
			HttpTaskManager.gameHallUrl = appName;

			if (changed) {
				saveHallUrl();
			}
			System.out.println("动态域名GAME_HALL_URL="
					+ HttpTaskManager.gameHallMirrorUrl);
		}

		// Callers pass their computed update mode here: 1 or 2 leads to a prompt, 0 skips it.
		if (appId > 0) {

			// while a game is running the update prompt is stored and shown later
			if (GameSession.hasGameLayer()) {
				// During a game the prompt is stored with the current appVersion and build tag;
				// getUpdateInfo shows it later only if both still match.
				saveUpdateInfo(true, GameConfig.appVersion, "build0031",
						mgHallDownUrl, appId);
			} else {
				showUpdateDialog(mgHallDownUrl, appId);
			}
		}

		// "0000000" marks a device without an assigned UUID
		if ((ClientInfo.deviceId.trim().length() == 0)
				|| ClientInfo.deviceId.equals("0000000")) {
			sendMsg_getUUID();
			System.out.println("==sendMsg_getUUID_FF==");
		} else {
			System.out.println("==sendMsg_getOtherConfig_FF==,UUID "
					+ ClientInfo.deviceId);
			sendMsg_getOtherConfig();
		}

		// The server list is replaced only when at least one name arrives, and serverIndex goes
		// back to 0 so the next connection starts at the first entry.
		if (serverNames != null && serverNames.length >= 1) {
			ServerConnection.defaultServerIndex = serverListSize;
			ServerConnection.saveServerList(serverNames, cdmaAddress);
			ServerConnection.serverIndex = 0;
		}

		ReportStats.sendReport();
	}

	public static void sendMsg_ReportRMS_FF(long uin, byte[] info,
			String serial, String fix) {
		PushDataRequest pack = new PushDataRequest(uin, info, serial, fix);
		HttpRequest req = new HttpRequest(HttpTaskManager.gameHallMirrorUrl,
				pack.encode(), null);
		req.setMethod("POST");
		GameSession.getSession().sendRequest(req);
	}

	/**
	 * Reads a start reply: for each reported command found in cmdList, a strictly higher server
	 * value replaces the stamp, sets the flag and is saved at once; stored 10 against server 12
	 * becomes 12 and flagged, 10 against 10 is left alone, and ids not in cmdList are skipped.
	 */
	public static void unpackage_StartSC(Object pkg) {
		try {
			AppDetailReply startSC = (AppDetailReply) pkg;
			for (int i = 0; i < startSC.screenCount; i++) {
				int index = CommonUtil.indexOf(startSC.commandIds[i], cmdList);
				if (index >= 0 && stampList[index] < startSC.commandValues[i]) {
					System.out.println("needSendReq " + index + ",cmd = 0x"
							+ Integer.toHexString(startSC.commandIds[i]));
					stampList[index] = startSC.commandValues[i];
					needSendFlags[index] = true;
					saveCmdStamps();
				}
			}

			int updateInfo;
			// Version below the first bound gives mode 1, inside the range mode 2, otherwise 0;
			// with bounds 6 and 9, version 5 gives 1, 7 gives 2 and 9 gives 0.
			if (ClientInfo.hallVersion < startSC.appId) {
				updateInfo = 1;
			} else if (ClientInfo.hallVersion >= startSC.appId
					&& ClientInfo.hallVersion < startSC.updateTime) {
				updateInfo = 2;
			} else {
				updateInfo = 0;
			}
			executeStartReply(updateInfo, startSC.name, startSC.iconUrl,
					startSC.downloadUrl, startSC.description,
					startSC.serverNames, null, startSC.level, startSC.rating);
		} catch (Exception ex) {
			// Any cast or array error is only logged; if it happens before executeStartReply, no
			// device-id or configuration request is sent for this reply.
			System.out.println("  >>Err unpackage_StartSC:" + ex.toString());
		}
	}

	public static void sendMsg_getHallUrl_FF(String key) {
		StringRequest pack = new StringRequest(key);
		HttpRequest req = new HttpRequest(HttpTaskManager.gameHallMirrorUrl,
				pack.encode(), null);
		req.setMethod("POST");
		GameSession.getSession().sendRequest(req);
	}

	/**
	 * Clears login inputs when the login scene is showing, then opens a dialog that cannot be
	 * cancelled; mode 1 selects the "too old" text and any other mode the "new version found"
	 * text, and MenuButtonListener receives the URL and mode.
	 */
	public static void showUpdateDialog(String mgHallDownUrl, int updateInfo) {
		Logger.logDebug("MsgHandle", "showUpdate MgHallDownUrl:" + mgHallDownUrl);

		if (ScreenManager.getScene() instanceof LoginGameScene) {
			((LoginGameScene) ScreenManager.getScene()).resetInputs();
		}
		String description = updateInfo == 1 ? "您的版本过旧，是否立即更新？"
				: "发现游戏新版本，是否立即更新？";

		final DialogWidget dialog = PopupFactory.createPopupAt(description,
				ScreenManager.getInstance(), null);
		dialog.setCancelable(false);
		dialog.setCallback(dialog.getPressableById(0));

		MenuButtonListener button = new MenuButtonListener(mgHallDownUrl,
				updateInfo);

		dialog.setListener(button);
	}

	public static void executeAccelerate_FF(short area, short mode) {
		// Stored before sending so a later retry in onStartReplay can reuse the same mode.
		currentStatus = mode;
		SitDownCSMsg pack = new SitDownCSMsg(area, mode);
		GameSession.getSession().sendBytes(pack.buildPacket());
	}

	public static void sendMsg_AccelerateDown_FF(short level, short regionId,
			short desk, short area, short gameId) {
		SeatInfoCSMsg body = new SeatInfoCSMsg(level, regionId, desk, area,
				gameId);
		GameSession.getSession().sendBytes(body.buildPacket());
	}

	public static void onStartReplay(short result, short roomId, short x,
			short y, short w, short h, HeadIcon[] playerList, String gameName,
			String description) {

		// Cleared first so new requests are allowed whatever the outcome below.
		GameConfig.sending = false;
		if (result != 0) {
			// These two codes end the attempt by disabling the session without any popup.
			if ((result == 30) || (result == 106)) {
				GameSession.disable();
			} else {
				String message = getErrorMessage(result);
				if ((message == null) && (retryCount < 3)) {
					executeAccelerate_FF(
							GameSession.hasGameLayer() ? (short) 4
									: (short) 0, currentStatus);
					++retryCount;
					GameSession.disable();
				} else {
					retryCount = 0;

					// The current scene is cast to ToolBar and its children cleared before the
					// dismissable error popup appears.
					if (message != null) {
						((ToolBar) ScreenManager.getScene()).clearChild();
						PopupFactory.createDismissPopup(message);
					}

					GameSession.disable();
				}
			}
		} else {

			String decorateTitle = AdLoadScene.stripTag(gameName);
			// On success the zone id is stored and the retry count reset before any screen
			// changes.
			zoneId = roomId;
			retryCount = 0;

			LoginGameScene.updateLoginFlags(GameSession.loginInfo.autoSelectZone,
					roomId);

			TableScreen gWin = GameSession
					.findGameLayer(GameSession.getScene());
			if (gWin == null) {
				// With no table screen and an enabled session, the screen is locked and
				// RoomCreateThread builds the room on a new thread; the early return leaves
				// GameSession.disable to that path.
				if (GameSession.isEnabled()) {
					ScreenManager.getInstance().lock();
					RoomCreateThread createRoomThread = new RoomCreateThread(
							result, roomId, x, y, w, h, playerList,
							decorateTitle, description);
					createRoomThread.start();
					return;
				}

				TableScreen
						.requestSeat(x, y);
			} else {
				Logger.logInfo("gameWindow!=null");
				// An existing table screen is reset in place with the new room data and shown
				// again.
				gWin.resetTable(result, roomId, x, y, w, h, playerList,
						decorateTitle, description);
				GameSession.showObject(gWin);
			}

			GameSession.disable();
		}
	}

	/**
	 * Handles the login reply: on failure it maps the code to a message, returns to a fresh login
	 * scene and pops the message; on success it either resumes a previous table or reports a
	 * failed reconnect.
	 */
	public static void executeLoginReplay(short result, String[] ip,
			short[] port, int[] ports, short reconnectType,
			short reconnectResult, short regionId, short desk, short area,
			short chair, short gameId, HeadIcon[] playerList, String gameName,
			String description) {
		System.out.println("executeLoginReplay:" + result);

		GameConfig.resetSending();
		String message;
		// Codes 4 and 95 share the password message and 99 and 102 the refusal message; any other
		// non-zero code gets the generic network message.
		if (result != 0) {
			if (result == 82)
				message = "您的软件版本有点旧,请及时更新!";
			else if (result == 83)
				message = "您的软件版本太旧,无法登录,请下载最新版本!";
			else if (result == 81)
				message = "游戏暂时不支持您的手机, 请留意我们的新版本发布!";
			else if (result == 4)
				message = "QQ密码错误,请检查密码与QQ号是否输入正确!";
			else if (result == 95)
				message = "QQ密码错误,请检查密码与QQ号是否输入正确!";
			else if (result == 101)
				message = "该用户正在游戏,您现在无法登录!";

			else if (result == 96)
				message = "您的QQ号码没有权限使用手机游戏业务,请尽快开通!";
			else if (result == 102)
				message = "服务器拒绝该类用户访问,请咨询客服查询具体事项!";
			else if (result == 99)
				message = "服务器拒绝该类用户访问,请咨询客服查询具体事项!";
			else
				message = "网络异常无法登录";
			GameConfig.paused = false;
			GameSession.showObject(new LoginGameScene(null));
			PopupFactory.createDismissPopup(message);
		} else {
			GameConfig.paused = true;
			// Only reconnect type 2 with reconnect result 0 on a client whose clientType low bit
			// is set resumes the game; true is passed as cdma because that bit was just checked.
			boolean cdma = (GameConfig.clientType & 0x1) == 1;
			if ((reconnectResult == 0) && (cdma) && (reconnectType == 2)) {
				readd_StartReplay(true, regionId, desk, area, chair, gameId,
						playerList, gameName, description);
			} else {
				// paused was set true above and is cleared again when the resume path is not
				// taken.
				GameConfig.paused = false;
				GameSession.showObject(new LoginGameScene(null));

				PopupFactory.createDismissPopup("网络不好，重连失败，请重新登录! ");
			}
		}
	}

	/**
	 * Closes the socket first; the login scene is shown only when asked for and initialization had
	 * not completed, and initialized is cleared in every case.
	 */
	public static void onDisconnect(boolean showLogin) {
		GameSession.getSession().closeSocketCenter();

		if ((showLogin) && (!GameConfig.initialized))
			GameSession.showObject(new LoginGameScene(null));
		GameConfig.initialized = false;
	}

	/**
	 * Writes all five values under "RMS_UpdateInfo" with a synchronous commit; calling it with
	 * false, -1 and nulls clears the pending prompt, as getUpdateInfo does after showing it.
	 */
	private static void saveUpdateInfo(boolean updateflag, int hallVersion,
			String build, String MgHallDownUrl, int updateInfo) {

		SharedPreferences rms = ScreenManager.getInstance().getContext()
				.getSharedPreferences("RMS_UpdateInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = rms.edit();

		edit.putBoolean("UpdateInfo_updateflag", updateflag);

		edit.putInt("UpdateInfo_hallVersion", hallVersion);
		edit.putString("UpdateInfo_build", build);
		edit.putString("UpdateInfo_MgHallDownUrl", MgHallDownUrl);
		edit.putInt("UpdateInfo_updateMode", updateInfo);
		edit.commit();
	}

	public static void readd_StartReplay(boolean cdma, short regionId,
			short desk, short area, short chair, short gameId,
			HeadIcon[] playerList, String gameName, String description) {
		// A false cdma flag reports the game as interrupted and stops without touching any table.
		if (!cdma) {
			notifyInterrupted();
			GameSession.disable();
			return;
		}

		TableScreen gGameLayer = GameSession
				.findGameLayer(GameSession.getScene());

		// Without a table screen the screen is locked and RoomJoinThread joins the room on a new
		// thread, which then owns the rest of the flow.
		if (gGameLayer == null) {
			ScreenManager.getInstance().lock();

			RoomJoinThread enterRoomThread = new RoomJoinThread(regionId, desk,
					area, chair, gameId, playerList, gameName, description);
			enterRoomThread.start();
			return;
		}

		int players = (playerList != null) ? playerList.length : 0;
		HeadIcon player = gGameLayer.findSeat((short) -1, GameSession.loginInfo.uin);

		// The old table is resumed only when at least one player came back and the local uin is
		// found in a seat; otherwise the ad scene is shown with the interruption notice.
		if (players >= 1 && player != null) {
			gGameLayer.initTable((short) 0, regionId, desk, area, chair, gameId,
					playerList, gameName, description);
			GameSession.showObject(gGameLayer);
		} else {
			AdLoadScene endView = AdLoadScene.create(true, null);
			GameSession.showObject(endView);
			notifyInterrupted();
		}

		GameSession.disable();
	}

	/**
	 * Returns true for every id it handles, including 4108 which is accepted with no action, and
	 * false for unknown ids so the caller can route them elsewhere; id 100 builds a fresh
	 * LoginGameScene just to handle the reply.
	 */
	public static boolean dispatchMessage(int id, Object pkg) {
		boolean result = true;
		switch (id) {
		case 100:
			new LoginGameScene(null).handleLoginReply(pkg);
			break;
		case 101:
			onDisconnect(true);
			break;
		case 136:
			unpackage_LoginAck(pkg);
			break;
		case 407:
			unpackage_Login(pkg);
			break;
		case 411:
			unpackage_Kick(pkg);
			break;
		case 416:
			unpackage_MainTest(pkg);
			break;
		case 4097:
			unpackage_GetUinInfo(pkg);
			break;
		case 4099:
			unpackage_ServerInfo(pkg);
			break;
		case 4104:
			unpackage_SystemMsg(pkg);
			break;
		case 4108:
			break;
		case 4110:
			unpackage_getUUID(pkg);
			break;
		case 4123:
			unpackage_StartSC(pkg);
			break;
		case 4126:
			unpackage_StartScV2(pkg);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Same stamp merge and version-range rule as unpackage_StartSC, using the named fields of the
	 * newer reply, which also supplies the CDMA address list.
	 */
	public static void unpackage_StartScV2(Object pkg) {
		try {

			StartInfoReply startSC = (StartInfoReply) pkg;
			for (int i = 0; i < startSC.changedCmdCount; i++) {
				int index = CommonUtil.indexOf(startSC.changedCmdIds[i],
						cmdList);
				if (index >= 0
						&& stampList[index] < startSC.changedCmdValues[i]) {
					System.out.println("needSendReq " + index + ",cmd = 0x"
							+ Integer.toHexString(startSC.changedCmdIds[i]));
					stampList[index] = startSC.changedCmdValues[i];
					needSendFlags[index] = true;
					saveCmdStamps();
				}
			}

			int updateInfo;
			if (ClientInfo.hallVersion < startSC.minVersion)
				updateInfo = 1;
			else if (ClientInfo.hallVersion >= startSC.minVersion
					&& ClientInfo.hallVersion < startSC.maxVersion)
				updateInfo = 2;
			else
				updateInfo = 0;

			executeStartReply(updateInfo, startSC.mgHallBaseUrl,
					startSC.mgHallDownUrl, startSC.resBaseUrl,
					startSC.innerImageUrl, startSC.svrAddrs, startSC.cdmaAddrs,
					startSC.accessType, startSC.keepAliveInterval);
		} catch (Exception ex) {
			System.out
					.println("  >>Err unpackage_StartSC:" + ex.toString());
		}
	}

	private static void unpackage_MainTest(Object pkg) {
		SpeedTestSCMsg eventSC = (SpeedTestSCMsg) pkg;

		// The current time is passed as the start time, and the echoed sec and usec values go on
		// as the session id and return code of the result report.
		long testTime = System.currentTimeMillis();
		sendMsg_reportAccelerateResult(eventSC.sec, eventSC.usec,
				eventSC.playerCount, eventSC.tablePlayers, testTime);
	}

	/**
	 * The item count is recorded in report slot 0 and each item queued for MessagePopup; the
	 * current stamps are persisted afterwards.
	 */
	public static void unpackage_SystemMsg(Object pkg) {
		MenuInfoReply systemMsg = (MenuInfoReply) pkg;
		ReportStats.setSlotValue(0, systemMsg.count);
		System.out.println("handle_SystemMsg,arrayLength="
				+ systemMsg.count);
		for (int i = 0; i < systemMsg.items.length; i++) {
			MessagePopup.addPending(systemMsg.items[i]);
		}
		saveCmdStamps();
	}

	public static void sendMsg_getUUID() {
		System.out.println("sendMsg_getUUID");
		// The request carries no body fields; unpackage_getUUID stores the id that comes back.
		EmptyRequest pack = new EmptyRequest();
		HttpRequest req = new HttpRequest(HttpTaskManager.gameHallMirrorUrl,
				pack.encode(), null);
		req.setMethod("POST");
		GameSession.getSession().sendRequest(req);
	}

	/**
	 * Persists deviceId under key "UUID" in the QQRMS_UUID preferences so loadUUIDFromRMS can
	 * restore it on the next start.
	 */
	public static void saveUUIDToRMS() {

		SharedPreferences rms = ScreenManager.getInstance().getContext()
				.getSharedPreferences(uuidRmsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = rms.edit();
		edit.putString("UUID", ClientInfo.deviceId);
		edit.commit();
		System.out.println("saveUUIDToRMS UUID:" + ClientInfo.deviceId
				+ ",JceCommonData.UUID=" + ProtocolConfig.uuid);
	}

	/**
	 * The three banner arrays are assigned to the AdLoadScene statics by reference, mapped as
	 * linkUrls to sceneNames, imageUrls to sceneTexts and titles to sceneIcons.
	 */
	public static void unpackage_ServerInfo(Object pkg) {
		BannerInfoReply serverInfo = (BannerInfoReply) pkg;
		AdLoadScene.sceneNames = serverInfo.linkUrls;
		AdLoadScene.sceneTexts = serverInfo.imageUrls;
		AdLoadScene.sceneIcons = serverInfo.titles;

	}

	public static void loadUUIDFromRMS() {

		SharedPreferences rms = ScreenManager.getInstance().getContext()
				.getSharedPreferences(uuidRmsName, Context.MODE_PRIVATE);
		String uuid = rms.getString("UUID", "");
		// An empty stored value leaves the current deviceId in place, which executeStartReply then
		// treats as needing a new id if it is blank or the placeholder.
		if (uuid != null && uuid.length() > 0) {
			ClientInfo.deviceId = uuid;
		}
		System.out.println("loadUUIDFromRMS UUID:" + ClientInfo.deviceId
				+ ",JceCommonData.UUID=" + ProtocolConfig.uuid);
	}

	/**
	 * Adapts a room-info message into onStartReplay's arguments, wrapping the player list through
	 * PopupFactory.wrapItems.
	 */
	public static void unpackage_Login(Object pkg) {
		RoomInfoSCMsg loginSC = (RoomInfoSCMsg) pkg;
		onStartReplay(loginSC.result, loginSC.zoneId, loginSC.serverId,
				loginSC.roomId, loginSC.tableId, loginSC.seatId,
				PopupFactory.wrapItems(loginSC.players), loginSC.name,
				loginSC.desc);
	}

	/**
	 * Stores gameHallUrl under key FIRST_URL; loadHallUrl reads it back into both hall URL fields.
	 */
	public static void saveHallUrl() {

		SharedPreferences rms = ScreenManager.getInstance().getContext()
				.getSharedPreferences(hallVisitUrlRmsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = rms.edit();
		edit.putString("FIRST_URL", HttpTaskManager.gameHallUrl);
		edit.commit();
		System.out.println("save_HALL_VISIT_URL_ToRMS FIRST_URL:"
				+ HttpTaskManager.gameHallUrl);
	}

	/**
	 * The hall URL saved by saveHallUrl replaces the built-in one, so later starts go to the hall
	 * that was last announced.
	 */
	public static void loadHallUrl() {
		String url = ScreenManager.getInstance().getContext()
				.getSharedPreferences(hallVisitUrlRmsName, Context.MODE_PRIVATE)
				.getString("FIRST_URL", "");
		// The empty default means nothing was stored, so the built-in URLs stay.
		if (url.length() > 0) {
			HttpTaskManager.gameHallMirrorUrl = url;
			HttpTaskManager.gameHallUrl = url;
		}
	}

	/**
	 * Writes each array's length and then every element under indexed keys; needSendFlags is not
	 * stored, so after a restart commands are flagged again only by a higher server stamp.
	 */
	public static void saveCmdStamps() {
		SharedPreferences rms = ScreenManager.getInstance().getContext()
				.getSharedPreferences(cmdStampRmsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = rms.edit();

		edit.putInt("cmdList_Count", cmdList.length);
		for (int i = 0; i < cmdList.length; i++) {
			edit.putInt("cmdList_" + i, cmdList[i]);
		}

		edit.putInt("stampList_Count", stampList.length);
		for (int i = 0; i < stampList.length; i++) {
			edit.putInt("stampList_" + i, stampList[i]);
		}
		edit.commit();
	}

	public static void unpackage_Kick(Object pkg) {
		ResultSCMsg kickSC = (ResultSCMsg) pkg;
		// The status is narrowed to short for handleLoginError, which acts only on 1, 2 and 3.
		handleLoginError((short) kickSC.status, kickSC.message);
	}

	/**
	 * Adapts a table-info message into the same onStartReplay path as unpackage_Login.
	 */
	private static void unpackage_LoginAck(Object pkg) {
		TableInfoSCMsg loginAchieveSC = (TableInfoSCMsg) pkg;
		onStartReplay(loginAchieveSC.result, loginAchieveSC.roomId,
				loginAchieveSC.tableId, loginAchieveSC.seatId,
				loginAchieveSC.chairId, loginAchieveSC.level,
				PopupFactory.wrapItems(loginAchieveSC.players),
				loginAchieveSC.nickName, loginAchieveSC.avatar);
	}

	public static void sendMsg_getOtherConfig() {
		System.out.println("sendMsg_getOtherConfig");
		// One POST per flagged command to the mirror URL; a null flag array gives zero iterations,
		// and the report is sent either way.
		for (int i = 0; i < (needSendFlags != null ? needSendFlags.length : 0); i++) {
			if (needSendFlags[i]) {
				System.out
						.println("sendMsg_getOtherConfig cmd: 0x"
								+ Integer.toHexString(cmdList[i]));
				SimpleCommand pack = new SimpleCommand(
						cmdList[i]);
				HttpRequest req = new HttpRequest(
						HttpTaskManager.gameHallMirrorUrl, pack.encode(), null);
				req.setMethod("POST");
				GameSession.getSession().sendRequest(req);
			}
		}

		ReportStats.sendReport();
	}

	public static void loadCmdStamps() {

		SharedPreferences rms = ScreenManager.getInstance().getContext()
				.getSharedPreferences(cmdStampRmsName, Context.MODE_PRIVATE);
		// With a stored count of 4, cmdList gets four entries and stampList is sized by its own
		// stored count; the flags always start all false.
		int v = rms.getInt("cmdList_Count", 0);
		if (v > 0) {
			cmdList = new short[v];
			for (int i = 0; i < cmdList.length; i++) {
				cmdList[i] = (short) rms.getInt("cmdList_" + i, 0);
			}

			stampList = new int[rms.getInt("stampList_Count", 0)];
			for (int i = 0; i < stampList.length; i++) {
				stampList[i] = rms.getInt("stampList_" + i, 0);
			}
			needSendFlags = new boolean[cmdList.length];
		}

		// nothing stored yet: fall back to the default command list
		if (cmdList == null || stampList == null || needSendFlags == null) {
			cmdList = new short[] { 5, 3, 8, 13 };
			stampList = new int[cmdList.length];
			needSendFlags = new boolean[cmdList.length];
		}
	}

	public static void unpackage_GetUinInfo(Object pkg) {
		try {
			KeyPicReply userInfo = (KeyPicReply) pkg;
			// The session key is replaced only by a non-empty value, and any error is ignored.
			if (userInfo.key != null && userInfo.key.length() > 0)
				GameConfig.sessionKey = userInfo.key;
		} catch (Exception ex) {
		}
	}

	public static void sendMsg_reportAccelerateResult(int userId, int roomId,
			short gameId, long[][] users, long t) {
		// Elapsed time is measured from the time passed in by the caller.
		long usedTime = System.currentTimeMillis() - t;
		if (users != null) {
			for (int i = 0; i < users.length; i++) {
				long userUin = users[i][0];
				long serverId = users[i][1];
			}
		}
		// The elapsed value is parsed as an int; if it does not fit, the result stays 2, while 150
		// ms becomes 150.
		int testResult = 2;
		try {
			testResult = Integer.parseInt(Long.toString(usedTime));
		} catch (Exception ex) {
		}
		int gamePackId = 0;
		sendMsg_SQA(userId, roomId, testResult, ClientInfo.apnType,
				gamePackId);
	}

	public static void unpackage_getUUID(Object pkg) {
		try {
			NoticeReply info = (NoticeReply) pkg;
			// The device id is replaced only by a non-empty notice but saved either way; the
			// configuration fetch sits outside the try, so it runs even if the cast fails.
			if (info.notice != null && info.notice.length() > 0) {
				ClientInfo.deviceId = info.notice;
			}
			saveUUIDToRMS();
		} catch (Exception ex) {
		}
		sendMsg_getOtherConfig();
	}

	static void returnToHall() {
		// The current scene is assumed to be a GameMapView; its pak is handed to the new login
		// scene only when its path is null or "/CommHall.pak", and null is passed otherwise.
		GameMapView helloCanvas = (GameMapView) ScreenManager.getScene();
		PakFile loadingScreen = helloCanvas.getScene();
		if ((loadingScreen.getPath() == null)
				|| (loadingScreen.getPath().equals("/CommHall.pak"))) {
			LoginGameScene startView = new LoginGameScene(loadingScreen);
			GameSession.showObject(startView);
		} else {
			loadingScreen = null;
			LoginGameScene startView = new LoginGameScene(loadingScreen);
			GameSession.showObject(startView);
		}
	}

	/**
	 * Returns true only when a prompt was stored for the current appVersion and build tag with a
	 * URL and a mode; it then shows the dialog and clears the record, so a prompt stored under
	 * version 3 is ignored once the app reports 4.
	 */
	public static boolean getUpdateInfo() {

		SharedPreferences rms = ScreenManager.getInstance().getContext()
				.getSharedPreferences("RMS_UpdateInfo", Context.MODE_PRIVATE);
		boolean updateflag = rms.getBoolean("UpdateInfo_updateflag", false);
		if (updateflag) {
			int hallVersion = rms.getInt("UpdateInfo_hallVersion", -1);
			String build = rms.getString("UpdateInfo_build", null);
			String mgHallDownUrl = rms.getString("UpdateInfo_MgHallDownUrl",
					null);
			int updateMode = rms.getInt("UpdateInfo_updateMode", -1);
			System.out.println("load update hallVersion:" + hallVersion
					+ " build:" + build + " MgHallDownUrl:" + mgHallDownUrl);
			if (GameConfig.appVersion == hallVersion
					&& "build0031".equals(build)
					&& mgHallDownUrl != null && updateMode != -1) {
				showUpdateDialog(mgHallDownUrl, updateMode);
				saveUpdateInfo(false, -1, null, null, -1);
				return true;
			}
		}
		return false;
	}

	/**
	 * Tag 3 shows the server text only when non-null; tags 1 and 2 prefer non-empty server text
	 * over the built-in message, tag 1 also returns to the hall first, and other tags are ignored.
	 */
	public static void handleLoginError(short tag, String info) {
		switch (tag) {
		case 3:
			if (info != null) {
				PopupFactory.createSingleButtonPopup(info);
			}
			break;
		case 1:
		case 2:
			String message = null;
			if (tag == 1) {
				message = "对不起,您的号码在别处登录,您被迫下线!";
			} else {
				message = "您的号码可能有重复登录情况,建议退出游戏重新登录.";
			}

			if (tag == 1) {
				returnToHall();
			}
			String msg;
			if ((info != null) && (info.length() > 0)) {
				msg = info;
			} else {
				msg = message;
			}
			if (msg != null)
				PopupFactory.createSingleButtonPopup(msg);
			break;
		}
	}

	public static void notifyInterrupted() {
		// The ad scene is shown first so the dismissable interruption popup appears over it.
		AdLoadScene endView = AdLoadScene.create(true, null);
		GameSession.showObject(endView);
		PopupFactory.createDismissPopup("您上一个游戏局意外中断,时间太久已不能继续游戏！");
	}
}
