/*
 * Relays the account engine's main-account result to LoginScene's handler. The "ret" code becomes
 * arg1 and the bundle becomes obj, so LoginHandler handles it.
 */
package com.tencent.qqgame.client.scene;

import android.os.Bundle;

import com.tencent.qphone.sub.manager.am.AMActionLister;

class MainAccountListener extends AMActionLister {
	final LoginScene owner;

	MainAccountListener(LoginScene loginscene) {
		super();
		owner = loginscene;
	}

	@Override
	public void onGetMainAccountResult(Bundle bundle) {
		int i = bundle.getInt("ret");
		owner.handler.obtainMessage(0, i, 0, bundle).sendToTarget();
	}
}
