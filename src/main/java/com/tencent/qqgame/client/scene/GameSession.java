/*
 * Runs the client's main loop on top of ScreenManager and owns the HTTP and socket channels. Each
 * update pumps one HTTP task and one socket step and updates a table screen nested in the scene.
 * While GameConfig.paused is set, it also checks how old the connection is and drives reconnection
 * through the shared loginInfo. Commands go to overlays from the top down, then to the scene, then
 * to HallMessageHandler. The channels are opened on demand and closed on stop or on a forced
 * logout, which returns the user to a LoginGameScene.
 */
package com.tencent.qqgame.client.scene;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.qqgame.client.account.AccountInfo;
import com.tencent.qqgame.client.account.ReportStats;
import com.tencent.qqgame.client.table.TableScreen;
import com.tencent.qqgame.core.config.GameConfig;
import com.tencent.qqgame.net.http.HttpRequest;
import com.tencent.qqgame.net.HttpTaskManager;
import com.tencent.qqgame.net.ServerConnection;
import com.tencent.qqgame.core.settings.ProtocolConfig;
import com.tencent.qqgame.util.Logger;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.ui.widget.ToolBar;

public class GameSession extends ScreenManager {
	/**
	 * Shared credentials; reconnect() reads uin and pwdBytes from here to log in again.
	 */
	public static final AccountInfo loginInfo = new AccountInfo();
	private long lastGcTime = System.currentTimeMillis();
	private HttpTaskManager httpCenter;
	private ServerConnection socketCenter;
	private short flag = 0;
	/**
	 * Zero means the first reconnect attempt is never held back by the 20 s spacing.
	 */
	private long lastReconnectTime = 0L;
	private long checkTime = 0L;
	private static String account;

	public static void setAccount(String account2) {
		account = account2;
	}

	public GameSession(Activity activity) {
		super(activity);
	}

	public static final GameSession getSession() {
		return (GameSession) ScreenManager.getInstance();
	}

	public static void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		getInstance().getContext().startActivity(it);
	}

	/**
	 * Resets the connection bookkeeping in GameConfig and drops the socket channel so no more
	 * traffic is pumped. It then shows a fresh LoginGameScene.
	 */
	private void forceLogout() {
		GameConfig.resetSending();
		GameConfig.updateLastTime(false);
		getSession().closeSocketCenter();
		LoginGameScene gs = new LoginGameScene(null);
		showObject(gs);
	}

	/**
	 * Walks down through ToolBar children until a TableScreen is found; returns null on a null
	 * child or after 20 steps.
	 */
	public static TableScreen findGameLayer(Component component) {
		for (int count = 0; (count < 20) && (component != null); count++) {
			if (component == null)
				return null;
			if (component instanceof TableScreen) {
				return (TableScreen) component;
			}
			if (component instanceof ToolBar) {
				component = ((ToolBar) component).getChild();
			} else {
				component = component;
			}
		}
		return null;
	}

	public static LoginGameScene findLoginScene(Component component) {
		for (int count = 0; (count < 20) && (component != null); count++) {
			if (component == null)
				return null;
			if (component instanceof LoginGameScene) {
				return (LoginGameScene) component;
			}
			if (component instanceof ToolBar) {
				component = ((ToolBar) component).getChild();
			} else {
				component = component;
			}
		}
		return null;
	}

	public static boolean hasGameLayer() {
		return findGameLayer(getScene()) != null;
	}

	@Override
	public void update() {
		// While locked, neither channel is pumped and no connection check runs, but the base
		// update below still does.
		if (!isLocked()) {
			if (this.httpCenter != null) {
				this.httpCenter.processNextTask();
			}
			if (this.socketCenter != null) {
				this.socketCenter.processNext();
			}

			Component scene = getScene();
			TableScreen gameLayer = findGameLayer(scene);
			// A table screen wrapped inside a ToolBar is updated here; when it is the scene itself
			// this call skips it.
			if ((gameLayer != null) && (scene != gameLayer)) {
				gameLayer.update();
			}

			if (GameConfig.paused) {
				if (!checkConnection(gameLayer)) {
					reconnect();
				}
			}
		}
		super.update();

		// Requests a garbage collection at most once every 30 s.
		if (System.currentTimeMillis() - this.lastGcTime > 30000) {
			this.lastGcTime = System.currentTimeMillis();
			System.gc();
		}
	}

	public void sendRequest(HttpRequest request) {
		if (this.httpCenter != null) {
			if (request.getListener() == null) {
				request.setListener(this.httpCenter);
			}
			// Every request gets 5 retries and falls back to the HTTP center as its listener. With
			// no open center the request is dropped.
			request.setRetryCount(5);
			this.httpCenter.enqueue(request);
		}
	}

	public void sendBytes(byte[] data) {
		if (this.socketCenter != null) {
			this.socketCenter.enqueueOutgoing(data);
		}
	}

	@Override
	public boolean dispatchCommand(int cmd, Object data) {
		if (data == null) {
			return false;
		}

		// Overlays get the command from the highest index down, so the topmost one that consumes
		// it wins before the scene and the hall handler.
		for (int i = getOverlayCount() - 1; i >= 0; i--) {
			Component overlay = getOverlay(i);
			if ((overlay != null) && (overlay.dispatchCommand(cmd, data))) {
				return true;
			}
		}

		Component scene = getScene();
		if (scene.dispatchCommand(cmd, data)) {
			return true;
		}

		return HallMessageHandler.dispatchMessage(cmd, data);
	}

	/**
	 * Returns false while GameConfig.waiting is set, so update() goes on to call reconnect().
	 * Otherwise the connection counts as alive for 60 s after GameConfig.lastTime. With lastTime
	 * 1000 and now 61000, 61000 < 61000 fails, so the user is logged out and shown a popup.
	 */
	public boolean checkConnection(TableScreen activeScene) {
		if (GameConfig.waiting) {
			return false;
		}

		GameConfig.savedTime = System.currentTimeMillis();
		if (GameConfig.lastTime <= 0L) {
			GameConfig.lastTime = GameConfig.savedTime;
		}
		if (GameConfig.savedTime < GameConfig.lastTime + 60000L) {
			return true;
		}

		forceLogout();
		PopupFactory.createDismissPopup("网络连接已断开，请重新登录。");
		return false;
	}

	@Override
	public void start() {
		super.start();
		if (getScene() == null)
		{
			if (isDebug())
			{
				showObject(new StartScene());
			}
			else
			{
				showObject(new LoginScene());
			}
		}
	}

	@Override
	public void stop() {
		super.stop();

		closeHttpCenter();
		closeSocketCenter();

		ReportStats.buildReport();
	}

	public void openHttpCenter() {
		if (this.httpCenter != null)
			return;

		this.httpCenter = new HttpTaskManager(0, 80);
		this.httpCenter.setClientInfo("MQH2009(Java)_beta1", "40.00.00",
				ProtocolConfig.deviceModel);
		this.httpCenter.start2();
	}

	public void closeHttpCenter() {
		if (this.httpCenter != null) {
			try {
				this.httpCenter.cancelAll();
				this.httpCenter.shutdown();
			} catch (Exception ex) {
			}

			this.httpCenter = null;
			Logger.logDebugChecked("QQGameSystem",
					"closeHttpCommunicatorCenter()");
		}
	}

	public void openSocketCenter() {
		if (this.socketCenter != null)
			return;

		this.socketCenter = new ServerConnection();

		this.socketCenter.start3();
	}

	public void closeSocketCenter() {
		if (this.socketCenter != null) {
			try {
				this.socketCenter.stop();
			} catch (Exception ex) {
			}

			this.socketCenter = null;
			Logger.logDebugChecked("QQGameSystem",
					"closeSocketCommunicatorCenter()");
		}
	}

	/**
	 * Only acts while GameConfig.waiting is set. Attempts are at least 20 s apart and are allowed
	 * while retryCount is at most 6. Each attempt closes the socket and resends the login message
	 * with loginInfo and flag. Past that limit the user is logged out and shown a popup.
	 */
	public void reconnect() {
		if (GameConfig.waiting) {
			if (GameConfig.retryCount <= 6) {
				this.checkTime = System.currentTimeMillis();
				if (this.checkTime < this.lastReconnectTime + 20000L) {
					return;
				}

				GameConfig.retryCount += 1;
				this.lastReconnectTime = this.checkTime;
				System.out
						.println("QQGameSystem.reConnect(),uin=" + loginInfo.uin
								+ ",flag=" + this.flag);
				getSession().closeSocketCenter();
				LoginGameScene.sendLoginMsg(loginInfo.uin,
						loginInfo.pwdBytes, this.flag);
			} else {
				forceLogout();
				PopupFactory
						.createDismissPopup("由于您所在地当前的网络信号不好，重连多次未成功，请稍后尝试！");
			}
		}
	}

}
