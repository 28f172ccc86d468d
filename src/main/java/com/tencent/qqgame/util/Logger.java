/*
 * Writes to android.util.Log, under the fixed tag for info and under the caller's tags otherwise.
 */
package com.tencent.qqgame.util;

import android.util.Log;

import com.tencent.qqgame.ui.widget.ScreenManager;

/**
 * Log output over android.util.Log; the checked debug lines only while the runtime is in debug mode.
 */
public class Logger {
	private static final String TAG = "FindSame";

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logDebugChecked(String tag, String msg) {
		// The null check drops debug lines logged before ScreenManager exists, instead of
		// throwing.
		if (ScreenManager.getInstance() != null && ScreenManager.getInstance().isDebug()) {
			Log.d(tag, msg);
		}
	}

	public static void logError(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
