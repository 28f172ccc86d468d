/*
 * The game's Android entry activity. onCreate reads launch values from the bundle. When
 * KEY_START_FROM_HALL is true, it copies the server index, account and app version into static
 * holders and marks the session as debug. It then installs a GameSession as the ScreenManager
 * singleton. In debug mode every later lifecycle callback skips its super call and only drives the
 * renderer or session. onCreate must run before the others, because each of them reads
 * ScreenManager.getInstance().
 */
package com.tencent.qqgame.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.qqgame.core.config.GameConfig;
import com.tencent.qqgame.net.ServerConnection;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.util.Logger;
import com.tencent.qqgame.util.SoundPlayer;
import com.tencent.qqgame.client.scene.GameSession;

public class QQGameActivity extends Activity
{
	/**
	 * Set only through setActivity. onCreate uses it only in hall-launched mode, so it must be set
	 * before onCreate for the session to bind to it.
	 */
	private Activity m_activity;
	
    @Override
	protected void onCreate(Bundle arg0) {
		boolean isDebug = false;
		String versionTag = null;
		// On a fresh launch the bundle is null, so isDebug stays false and versionTag stays null.
		if (null != arg0) {
			isDebug = arg0.getBoolean("KEY_START_FROM_HALL",
					false);
			if (isDebug) {
				versionTag = arg0.getString("KEY_RESBASE");
				ServerConnection.defaultServerIndex = arg0.getInt(
						"KEY_ACCESSTYPE", 0);
				GameSession.setAccount(arg0.getString("KEY_FEEDURL"));
				GameConfig.setAppVersion(arg0.getInt("KEY_GAMEVERSION"));
			}
		}
		// When started from the hall, the host activity handles the lifecycle callbacks
		if (!isDebug) {
			super.onCreate(arg0);
		}
		// A hall launch without a supplied activity still falls back to this activity.
		if (m_activity != null && isDebug) {
			ScreenManager.setInstance(new GameSession(m_activity));
		} else {
			ScreenManager.setInstance(new GameSession(this));
		}
        // Every later callback reads this flag back to decide whether to call super.
        ScreenManager.getInstance().setDebug(isDebug);
        ScreenManager.getInstance().setVersionTag(versionTag);
    }

    @Override
	protected void onDestroy() {
		if (!ScreenManager.getInstance().isDebug()) {
			super.onDestroy();
		}
		// Cleanup runs before System.exit, because nothing after exit runs. Exit ends the whole
		// process, not just this activity.
		ScreenManager.getInstance().cancelNotification();
		SoundPlayer.releaseAll();
		ScreenManager.getInstance().stop();
		System.exit(0);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling goes entirely to the renderer, and its return value is what Android treats
		// as consumed.
		return GameSession.getInstance().getRenderer().onKeyDown(
				keyCode, event);
    }
    
    @Override
	protected void onPause() {
		if (!ScreenManager.getInstance().isDebug()) {
			super.onPause();
		}
        // Pausing stops the renderer and onResume starts it again, so no frames are drawn while
        // hidden.
        ScreenManager.getInstance().getRenderer().stop();
    }
    
    @Override
	protected void onRestart() {
		if (!ScreenManager.getInstance().isDebug()) {
			super.onRestart();
		}
        ScreenManager.getInstance().getRenderer().requestRedraw();
    }

    @Override
	protected void onResume() {
		if (!ScreenManager.getInstance().isDebug()) {
			super.onResume();
		}
        ScreenManager.getInstance().getRenderer().start();
    }
    
    @Override
	protected void onStart() {
		if (!ScreenManager.getInstance().isDebug()) {
			super.onStart();
		}
        GameSession.getInstance().start();
    }
    
    @Override
	protected void onStop() {
		if (!ScreenManager.getInstance().isDebug()) {
			super.onStop();
		}
    }
    
    public void setActivity(Activity activity)
    {
        Logger.logDebug("QQGameActivity", (new StringBuilder("setActivity...")).append(activity).toString());
        m_activity = activity;
    }
    
}
