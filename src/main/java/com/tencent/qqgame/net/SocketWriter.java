/*
 * Drains the shared outbound queue in order, writing and flushing one packet per pass until the
 * connection stops; any exception records an error code and ends the thread.
 */
package com.tencent.qqgame.net;

import java.io.IOException;

final class SocketWriter implements Runnable {
	final ServerConnection connection;

	SocketWriter(ServerConnection connection) {
		this.connection = connection;
	}

	public void run() {
		while (connection.stopped == false) {
			try {
				byte[] data = null;
				if (!connection.outQueue.isEmpty()) {
					data = (byte[]) connection.outQueue.elementAt(0);
					connection.outQueue.removeElementAt(0);
				}
				if (data != null) {
					connection.output.write(data, 0, data.length);
					connection.output.flush();
				}
			} catch (IOException e) {
				connection.setError(51, "网络异常，请重新连接！");
				break;
			} catch (Throwable t) {
				connection.setError(52, "系统异常！");
				break;
			}
			// With nothing queued, waits on the queue for up to 5 seconds, so a notify on it can
			// wake the thread early and the stopped flag is still rechecked.
			synchronized (connection.outQueue) {
				if (connection.outQueue.isEmpty()) {
					try {
						connection.outQueue.wait(5000);
					} catch (Throwable t) {
					}
				}
			}
		}
	}
}
