/*
 * Keeps one process-wide instance whose first getInstance registers a receiver for ACTION on
 * ScreenManager's context. sendBroadcast goes out through that same context, so ScreenManager must
 * hold its context before either call.
 */
package com.tencent.qqgame.client.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.qqgame.ui.widget.ScreenManager;

/**
 * Sends the game's notifications to the hall and hands the ones it receives on the same action to
 * the listener.
 */
public class BroadcastReceiverManager {
	private static final String ACTION = "com.tencent.qqgame.gamenotification";

	private static BroadcastReceiverManager instance;

	ReceiverListener listener;

	private BroadcastReceiverManager() {
		// RECEIVER_EXPORTED lets broadcasts that other apps send on this action reach the
		// receiver.
		ScreenManager.getInstance().getContext().registerReceiver(new ActionReceiver(this),
				new IntentFilter(ACTION), Context.RECEIVER_EXPORTED);
	}

	public static synchronized BroadcastReceiverManager getInstance() {
		if (instance == null) {
			instance = new BroadcastReceiverManager();
		}
		return instance;
	}

	public void sendBroadcast(Intent intent) {
		ScreenManager.getInstance().getContext().sendBroadcast(intent);
	}
}
