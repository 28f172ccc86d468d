/*
 * Stand-in for the phone account service's SDK engine (not rebuilt here). It asks the account
 * service for the phone's main account through SubServiceProxy and turns the reply into the
 * Bundle the caller reads: "ret" (0 = found), "mainUser" and "pwd". Where no service answers, the
 * proxy fails the request locally and "ret" carries its failure code.
 */
package com.tencent.qphone.sub.manager.am;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.ToServiceMsg;

public class AMEngine {
	private final SubServiceProxy proxy;
	private final AMActionLister lister;

	public AMEngine(int appId, Context context, AMActionLister lister) {
		this.proxy = new SubServiceProxy(context, BaseConstants.MAIN_SERVICE);
		this.lister = lister;
	}

	public void getMainAccount(int type) {
		ToServiceMsg msg = new ToServiceMsg(BaseConstants.MAIN_SERVICE, "0", BaseConstants.CMD_GET_ACCOUNT);
		msg.extraData.putString(BaseConstants.PARA_GET_MAIN_USER, BaseConstants.PARA_GET_MAIN_USER);
		msg.actionListener = new IBaseActionListener.Stub() {
			public void onRecvFromMsg(FromServiceMsg from) {
				Bundle ret = new Bundle();
				ret.putInt("ret", from.isSuccess() ? 0 : from.getBusinessFailCode(-1));
				ret.putString("mainUser", from.extraData.getString("mainUser"));
				ret.putByteArray("pwd", from.extraData.getByteArray("pwd"));
				lister.onGetMainAccountResult(ret);
			}
		};
		try {
			proxy.sendToServiceMsg(msg);
		} catch (RemoteException e) {
		}
	}

	public void onDestory() {
		try {
			proxy.stop();
		} catch (IllegalArgumentException notBound) {
		}
	}
}
