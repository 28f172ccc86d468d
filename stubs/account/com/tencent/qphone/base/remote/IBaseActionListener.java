/*
 * Stand-in for the phone account service's SDK callback interface (not rebuilt here): how the
 * service hands a FromServiceMsg back to the caller of a ToServiceMsg.
 */
package com.tencent.qphone.base.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBaseActionListener extends IInterface {
	String DESCRIPTOR = "com.tencent.qphone.base.remote.IBaseActionListener";

	void onRecvFromMsg(FromServiceMsg msg) throws RemoteException;

	abstract class Stub extends Binder implements IBaseActionListener {
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		/** The listener behind a binder of this process, or null. */
		public static IBaseActionListener asInterface(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			// A remote binder gives null here; an AIDL-generated Stub wraps it in a proxy.
			return local instanceof IBaseActionListener ? (IBaseActionListener) local : null;
		}
	}
}
