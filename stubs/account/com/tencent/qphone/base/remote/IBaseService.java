/*
 * Stand-in for the phone account service's SDK interface (not rebuilt here): the AIDL-style
 * interface SubServiceProxy implements and binds to. No such service runs on this machine.
 */
package com.tencent.qphone.base.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBaseService extends IInterface {
	String DESCRIPTOR = "com.tencent.qphone.base.remote.IBaseService";

	void sendToServiceMsg(ToServiceMsg msg) throws RemoteException;

	abstract class Stub extends Binder implements IBaseService {
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		/** The service behind a binder of this process, or null. */
		public static IBaseService asInterface(IBinder binder) {
			IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
			// A remote binder gives null here; an AIDL-generated Stub wraps it in a proxy.
			return local instanceof IBaseService ? (IBaseService) local : null;
		}
	}
}
