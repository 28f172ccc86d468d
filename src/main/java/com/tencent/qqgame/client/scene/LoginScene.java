/*
 * The first scene: it loads CommHall.pak layer 0, applies saved settings and installs a scroll-bar
 * painter taken from clip (5, 0). Update spreads startup work over the first 12 frames. Tick 5
 * loads stored hall and server data. Tick 8 loads accounts, asks the account engine for a main
 * account, opens the HTTP center and sends an auto-config message. After frame 12 it records a
 * start time and, once more than 2000 ms have passed, starts music and shows the main menu sharing
 * this scene's pak.
 */
package com.tencent.qqgame.client.scene;

import android.os.Handler;

import com.tencent.qphone.sub.manager.am.AMEngine;
import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.client.account.AccountManager;
import com.tencent.qqgame.net.ServerConnection;
import com.tencent.qqgame.util.BarRenderer;
import com.tencent.qqgame.util.Logger;
import com.tencent.qqgame.util.SettingsManager;
import com.tencent.qqgame.util.SoundPlayer;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.ui.widget.ScrollView;

public class LoginScene extends GameMapView {
	private int tickCount;

	private long startTime;

	/**
	 * This stays null unless loginMainAccount found no stored accounts; LoginHandler destroys it
	 * once the result arrives.
	 */
	AMEngine amEngine = null;

	/**
	 * This field and pwdBytes are written by LoginHandler on a successful main-account result.
	 */
	public static String mainUserName;

	public static byte[] pwdBytes;

	/**
	 * A Handler built without a looper argument binds to the constructing thread's looper, so
	 * LoginHandler runs on that thread.
	 */
	Handler handler = new LoginHandler(this);

	public LoginScene() {
		super();
		super.setSize(-1, -1);
		loadScene("/CommHall.pak");
		loadLayer(0);
		initSession();
	}

	private void initSession() {
		SettingsManager.getInstance().loadSettings();
		SettingsManager.getInstance().updateBrightness(
				SettingsManager.getInstance().getLight());
		BarRenderer barWatcher = new BarRenderer(
				(MovingClip) scene.get(5, 0));
		ScrollView.defaultScrollBarWidth = barWatcher.getPartWidth();
		ScrollView.setScrollbarPainter(barWatcher);
	}

	private void loginMainAccount() {
		if (AccountManager.getInstance().getUinStrings() == null
				|| AccountManager.getInstance().getUinStrings().length == 0) {
			// The engine reports back through MainAccountListener, which posts to this scene's
			// handler.
			amEngine = new AMEngine(134, ScreenManager
					.getInstance().getContext(), new MainAccountListener(this));
			amEngine.getMainAccount(11);
		}
	}

	@Override
	public void update() {
		super.update();
		// Initialisation is spread over the first frames, then the main menu follows after a delay
		if (tickCount < 12) {
			tickCount++;
			// loginMainAccount runs after loadAccountsFromRms at tick 8, so its empty-account check
			// sees the stored accounts.
			if (tickCount == 5) {
				HallMessageHandler.loadUUIDFromRMS();
				HallMessageHandler.loadCmdStamps();
				HallMessageHandler.loadHallUrl();
				ServerConnection.loadServerList();
				LoginGameScene.loadScreenNoMatch();
			} else if (tickCount == 8) {
				AccountManager.getInstance().loadAccountsFromRms();
				loginMainAccount();
				GameSession.getSession().openHttpCenter();
				HallMessageHandler.sendMsg_AutoConfig_FF();
			}
		} else if (startTime == 0) {
			startTime = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - startTime > 2000) {
			LoginGameScene.resumeCount = 0;
			Logger.logDebugChecked("Morgan", "Create Login game scene");
			SoundPlayer.playBackgroundSound("/bg.ogg", true);
			MainMenuScene menuScene = new MainMenuScene();
			menuScene.setPakFile(scene);
			GameSession.showObject(menuScene);
		}
		invalidate(0, 0, width, height);
	}
}
