/*
 * Worker loop: waits on the owner's lock until the queue has a request, removes the first one,
 * then runs it through processRequest outside the lock. It exits when owner.running is false at
 * the top of the loop.
 */
package com.tencent.qqgame.net.http;

class HttpWorker extends Thread {
	final HttpCommunicator owner;
	int requestId = -1;
	volatile boolean cancelled = false;

	HttpWorker(HttpCommunicator own) {
		owner = own;
	}

	@Override
	public void run() {
		while (true) {
			if (!owner.running) {
				break;
			}
			HttpRequest request = null;
			synchronized (owner.lock) {
				if (owner.pendingQueue.size() == 0) {
					try {
						owner.lock.wait();
					} catch (InterruptedException ex) {
					}
					continue;
				}
				request = (HttpRequest) owner.pendingQueue.firstElement();

				// high-priority workers leave low-priority requests to the other workers
				if (getPriority() == MAX_PRIORITY - 5 && request.getRetryCount() == 1) {
					try {
						owner.lock.wait(400);
					} catch (InterruptedException ex1) {
					}
					continue;
				}
				// Keeps highPriorityCount equal to the number of retry-count-5 requests at the
				// queue front.
				if (request.getRetryCount() == 5) {
					owner.highPriorityCount--;
				}
				owner.pendingQueue.removeElement(request);
				requestId = request.getStatusCode();
			}

			try {
				sleep(100);
			} catch (InterruptedException ex2) {
			}

			// Clears a cancel meant for an earlier transfer.
			cancelled = false;
			owner.processRequest(request, this, false);
			requestId = -1;
		}
	}
}
