package com.tencent.qqgame.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tencent.qqgame.common.config.AppConfig;
import com.tencent.qqgame.common.net.NetConfig;
import com.tencent.qqgame.ui.widget.GameRuntime;
import com.tencent.qqgame.util.Logger;
import com.tencent.qqgame.ui.util.SoundManager;
import com.tencent.qqgame.client.app.ClientRuntime;

/**
 * Runs standalone, or hosted from the hall when the bundle's KEY_START_FROM_HALL flag is true. The
 * isDebug flag tracks the hosted case.
 */
public class QQGameActivity extends Activity
{
	private Activity m_activity;
	
    @Override
	protected void onCreate(Bundle arg0) {
		// isDebug stays false when there is no bundle, so a plain launch always takes the
		// standalone path.
		boolean isDebug = false;
		String versionTag = null;
		if (null != arg0) {
			isDebug = arg0.getBoolean("KEY_START_FROM_HALL",
					false);
			if (isDebug) {
				versionTag = arg0.getString("KEY_RESBASE");
				NetConfig.defaultServerIndex = arg0.getInt(
						"KEY_ACCESSTYPE", 0);
				ClientRuntime.setFeedUrl(arg0.getString("KEY_FEEDURL"));
				AppConfig.setAppVersion(arg0.getInt("KEY_GAMEVERSION"));
			}
		}
		// When started from the hall, the host activity handles the lifecycle callbacks
		if (!isDebug) {
			super.onCreate(arg0);
		}
		// m_activity is set only through setActivity, so the host has to call it before onCreate.
		// Otherwise the runtime wraps this activity.
		if (m_activity != null && isDebug) {
			GameRuntime.setInstance(new ClientRuntime(m_activity));
		} else {
			GameRuntime.setInstance(new ClientRuntime(this));
		}
        // Every later lifecycle callback reads this flag from the runtime to decide whether to
        // call super, so it must be set here.
        GameRuntime.getInstance().setDebug(isDebug);
        GameRuntime.getInstance().setVersionTag(versionTag);
    }

    @Override
	protected void onDestroy() {
		if (!GameRuntime.getInstance().isDebug()) {
			super.onDestroy();
		}
		// Cleanup order is notification, sounds, then runtime stop. System.exit ends the process,
		// so nothing after it runs.
		GameRuntime.getInstance().cancelNotification();
		SoundManager.releaseAll();
		GameRuntime.getInstance().stop();
		System.exit(0);
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return ClientRuntime.getInstance().getRenderer().onKeyDown(
				keyCode, event);
    }
    
    @Override
	protected void onPause() {
		if (!GameRuntime.getInstance().isDebug()) {
			super.onPause();
		}
        GameRuntime.getInstance().getRenderer().onPause();
    }
    
    @Override
	protected void onRestart() {
		if (!GameRuntime.getInstance().isDebug()) {
			super.onRestart();
		}
        GameRuntime.getInstance().getRenderer().onRestart();
    }

    @Override
	protected void onResume() {
		if (!GameRuntime.getInstance().isDebug()) {
			super.onResume();
		}
        GameRuntime.getInstance().getRenderer().onResume();
    }
    
    @Override
	protected void onStart() {
		if (!GameRuntime.getInstance().isDebug()) {
			super.onStart();
		}
        ClientRuntime.getInstance().start();
    }
    
    @Override
	protected void onStop() {
		if (!GameRuntime.getInstance().isDebug()) {
			super.onStop();
		}
    }
    
    public void setActivity(Activity activity)
    {
        Logger.logDebug("QQGameActivity", (new StringBuilder("setActivity...")).append(activity).toString());
        m_activity = activity;
    }
    
}
