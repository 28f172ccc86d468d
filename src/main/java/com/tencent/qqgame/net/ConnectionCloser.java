/*
 * Tears down a ServerConnection on its own thread. It first wakes any thread waiting on the
 * outgoing queue, then closes input, output and socket in that order. Each close has its own try,
 * so one failure does not skip the rest, and null members are passed over.
 */
package com.tencent.qqgame.net;

/**
 * 关闭 ServerConnection 的流和套接字的线程
 * 
 */
final class ConnectionCloser extends Thread {

	final ServerConnection owner;

	ConnectionCloser(ServerConnection connection) {
		this.owner = connection;
	}

	@Override
	public void run() {
		// notifyAll requires holding the queue's monitor, which is the same lock enqueueOutgoing
		// uses to wake waiters.
		synchronized (owner.outQueue) {
			owner.outQueue.notifyAll();
		}
		if(owner.input != null)
		{
			try {
				owner.input.close();
			} catch (Throwable ignore) {
			}
		}
		if(owner.output != null)
		{
			try {
				owner.output.close();
			} catch (Throwable ignore) {
			}
		}
		if(owner.socket != null)
		{
			try {
				owner.socket.close();
			} catch (Throwable ignore) {
			}
		}
	}
}
