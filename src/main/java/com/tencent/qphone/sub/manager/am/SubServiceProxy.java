/*
 * Wraps a remote IBaseService so callers can send ToServiceMsg requests before the service is
 * bound. When no binder is held, sending starts and binds the service, then resends from a new
 * thread after a 200 ms pause until onServiceConnected supplies the binder. Past the retry limit,
 * the request's listener gets a failure reply instead. The connection callbacks set or clear
 * baseService and reset the shared retry counter, and stop unbinds the connection that startConn
 * bound.
 */
package com.tencent.qphone.sub.manager.am;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.IBaseService;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Forwards messages to the bound IBaseService, binding it on demand.
 */
public class SubServiceProxy implements IBaseService {
	private static int MAX_RETRY_TIME = 15;
	/**
	 * Static, so every proxy instance shares this count; it returns to 0 on connect, on disconnect
	 * and after a failure reply.
	 */
	private static int retryTime = 0;
	private IBaseService baseService;
	private Context context;
	private String serviceAction = "";
	ConcurrentHashMap<String, ConcurrentLinkedQueue<IBaseActionListener>> pushListenerMap = new ConcurrentHashMap<String, ConcurrentLinkedQueue<IBaseActionListener>>();

	public SubServiceProxy(Context context, String serviceAction) {
		this.context = context;
		this.serviceAction = serviceAction;
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			retryTime = 0;
			baseService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			retryTime = 0;
			baseService = IBaseService.Stub.asInterface(service);
		}

	};

	@Override
	public void sendToServiceMsg(ToServiceMsg request) throws RemoteException {
		try{
			sendToServiceMsg(request,false);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * With toFail false, a missing binder schedules a delayed resend; with toFail true, it sends
	 * an immediate failure reply. In both cases startConn is called once more first.
	 */
	public void sendToServiceMsg(ToServiceMsg request,boolean toFail) throws RemoteException{
		if(baseService == null){
			tryConn(request,toFail);
		}else{
			baseService.sendToServiceMsg(request);
		}
	}

	private void tryConn(final ToServiceMsg request,final boolean toFail) {
		startConn();
		if(false == toFail){
			// Retry after a short delay until the service is bound
			Thread t = new Thread(){
				@Override
				public void run() {
					try {
						sleep(200L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try{
						// Each pass increments the counter after its resend, so with a limit of 15
						// the request is resent up to 15 times, about 3 s of 200 ms waits, before
						// a final attempt runs with toFail true. If the binder arrives in between,
						// the resend goes straight to the service.
						if(retryTime < MAX_RETRY_TIME){
							sendToServiceMsg(request,false);
							retryTime ++;	
						}else{
							sendToServiceMsg(request,true);
						}
					}catch(RemoteException e){
						e.printStackTrace();
					}
				}
			};
			t.start();
		}else{
			// The failure reply copies the request's response object, id, uin and command so the
			// listener can match it to the request; a RemoteException from the listener is
			// ignored.
			retryTime = 0;
			FromServiceMsg fromServiceMsg = new FromServiceMsg(request.getRespObj(), request.getRequestId(), request.getUin(),request.getServiceCmd());
			fromServiceMsg.setBusinessFail(1004);
			try {
				request.actionListener.onRecvFromMsg(fromServiceMsg);
			} catch (RemoteException e2) {
			}
		}
	}

	@Override
	public IBinder asBinder() {
		// Requires a bound service, because baseService is dereferenced without a null check.
		return this.baseService.asBinder();
	}

	public void startConn() {
		// Starting the service before binding keeps it running as a started service after an
		// unbind; both intents use the same action and package.
		Intent it = new Intent(serviceAction).setPackage(BaseConstants.MAIN_SERVICE);
		context.startService(it);

		context.bindService(new Intent(serviceAction).setPackage(BaseConstants.MAIN_SERVICE), conn, Context.BIND_AUTO_CREATE);
	}

	public void stop() {
		// Must follow startConn, because Android throws IllegalArgumentException when asked to
		// unbind a connection that was never bound.
		context.unbindService(conn);
	}
}
