/*
 * Callback that receives the KEY_ID extra of a broadcast together with its intent.
 */
package com.tencent.qqgame.client.broadcast;

import android.content.Intent;

public interface ReceiverListener {
	
	public void onBroadcast(int id, Intent intent);
}
