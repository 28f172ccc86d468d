/*
 * Polls the connection's input until it is stopped, reads packets that start with a 2-byte length,
 * and appends each payload to the shared inbound queue; any exception records an error code and
 * ends the loop.
 */
package com.tencent.qqgame.net;

import com.tencent.qqgame.core.config.GameConfig;
import java.io.IOException;

final class SocketReader implements Runnable {
	final ServerConnection connection;

	SocketReader(ServerConnection connection) {
		this.connection = connection;
	}

	public void run() {
		while (connection.stopped == false) {
			try {
				if (connection.input.available() > 0) {
					// packet length includes the 2-byte length header itself
					int head = connection.input.readUnsignedShort();
					// A head of 2 or less carries no payload, so nothing is queued and the
					// last-activity time is not updated.
					if (head > 2) {
						GameConfig.updateLastTime(false);
						byte[] data = new byte[head - 2];
						connection.input.readFully(data, 0, data.length);
						connection.inQueue.addElement(data);
					}
				} else {
					try {
						Thread.sleep(100);
					} catch (Exception e) {
					}
				}
			} catch (IOException e) {
				connection.setError(49, "网络异常！");
				break;
			} catch (Throwable e) {
				connection.setError(50, "系统异常！");
				break;
			}
		}
	}
}
