/*
 * Broadcast receiver that reads the int extra KEY_ID (0 when absent) and passes it, with the
 * intent, to the manager's current listener if one is set.
 */
package com.tencent.qqgame.client.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qqgame.util.Logger;

final class ActionReceiver extends BroadcastReceiver {
	final BroadcastReceiverManager manager;
	
	ActionReceiver(BroadcastReceiverManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
			
		int id = intent.getIntExtra("KEY_ID", 0);
		
		Logger.logDebugChecked("", "--BroadcastReceiverManager-- id=" + id);
		
		// The listener is looked up on each broadcast, so a listener changed on the manager is
		// used from the next broadcast on.
		if(manager.listener != null){
			manager.listener.onBroadcast(id, intent);
		}
		
	}

}
