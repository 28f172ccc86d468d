/*
 * Receives the main-account result that MainAccountListener posts, with the return code in arg1
 * and the result bundle in obj, and handles it on the handler's thread. On code 0 it stores the
 * main user name and the transformed password in LoginScene's statics. If no accounts are stored,
 * it also registers a default account for that uin, with auto-login off when the password is
 * empty. Whatever the code, it then destroys the owner's account engine if one exists.
 */
package com.tencent.qqgame.client.scene;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.qqgame.client.account.AccountInfo;
import com.tencent.qqgame.client.account.AccountManager;
import com.tencent.qqgame.common.codec.PasswordCodec;
import com.tencent.qqgame.util.EncodedData;

final class LoginHandler extends Handler {
	final LoginScene owner;

	LoginHandler(LoginScene loginscene) {
		super();
		owner = loginscene;
	}

	@Override
	public void handleMessage(Message message) {
		Log.w("AmActivity", (new StringBuilder()).append("Return Code:")
				.append(message.arg1).toString());
		switch (message.arg1) {
		case 0:
			Bundle bundle = (Bundle) message.obj;
			LoginScene.mainUserName = bundle.getString("mainUser");
			// The password bytes pass through PasswordCodec with EncodedData.DATA before being
			// kept; a null or empty result later turns auto-login off.
			LoginScene.pwdBytes = (new PasswordCodec()).transform(
					bundle.getByteArray("pwd"), EncodedData.DATA);
			if (AccountManager.getInstance().getUinStrings() == null
					|| AccountManager.getInstance().getUinStrings().length == 0) {
				AccountInfo accountInfo = AccountInfo.newDefault();
				// Long.parseLong throws NumberFormatException if the main user name is null or not
				// a decimal number.
				accountInfo.uin = Long.parseLong(LoginScene.mainUserName);
				accountInfo.pwdBytes = LoginScene.pwdBytes;
				accountInfo.hasPwdBytes = true;
				if (LoginScene.pwdBytes == null
						|| LoginScene.pwdBytes.length == 0) {
					accountInfo.autoLogin = false;
				}
				// Apart from uin, the password fields and autoLogin, every value comes from
				// AccountInfo.newDefault.
				AccountManager.getInstance().addOrUpdateAccount(accountInfo.uin,
				                                                accountInfo.savePwd,
				                                                accountInfo.autoLogin,
				                                                accountInfo.hasPwdBytes,
				                                                accountInfo.pwdBytes,
				                                                accountInfo.headId,
				                                                accountInfo.nickName,
				                                                accountInfo.autoSelectZone,
				                                                accountInfo.recordZoneId,
				                                                accountInfo.enabled);
			}
			break;
		default:
			break;
		}
		if (owner.amEngine != null)
			owner.amEngine.onDestory();
	}
}
