/*
 * Runs HTTP requests on a pool of worker threads that take them from a shared queue guarded by the
 * lock array. enqueue adds a request and wakes the workers. Each worker takes a request and calls
 * processRequest, which connects, follows redirects and reads the body into memory or into the
 * request's own stream. It reports progress and then success or failure to the request's listener.
 * start2 must be called once before any worker runs; shutdown and cancelAll empty the queue, and
 * shutdown also stops the workers and makes enqueue refuse further requests.
 */
package com.tencent.qqgame.net.http;

import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.util.ApnUtil;
import com.tencent.qqgame.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class HttpCommunicator {
	private int requestCounter = 0;
	/**
	 * Waiting HttpRequest objects; the first highPriorityCount entries are the retry-count-5
	 * requests, in arrival order, and all other requests follow them.
	 */
	Vector pendingQueue = new Vector();
	int highPriorityCount = 0;
	volatile boolean running = false;
	private boolean disposed = false;

	/**
	 * Zero-length array used only as the monitor for pendingQueue and highPriorityCount; idle
	 * workers wait on it.
	 */
	int[] lock = new int[0];
	private final int maxQueueSize;
	private final int threadCount;
	private HttpWorker[] workers;

	static private String deviceModel = "Nokia5300";
	static private String productName = "KMTT";
	static private String productVersion = "01.02.00";
	private String clientName = "KMTT";
	private String clientVersion = "01.00.00";
	/**
	 * Sent as the Q-UA header; the concatenation runs once per instance, so setClientInfo must
	 * rebuild it after a change.
	 */
	private String userAgent = clientName + '-' + deviceModel + '/' + clientVersion + ' ' + productName + '/' + productVersion;

	private boolean useProxy;
	private String proxyHost;
	private String proxyPort;

	public HttpCommunicator(int maxThreadCount, int maxQueueCount) {
		threadCount = maxThreadCount;
		maxQueueSize = maxQueueCount;
		highPriorityCount = 0;
		// Two extra workers at indexes 0 and 1 get priority MAX_PRIORITY - 5 (5), which HttpWorker
		// checks for; with maxThreadCount 3, five threads exist: two at 5 and three at
		// MIN_PRIORITY.
		workers = new HttpWorker[threadCount + 2];
		for (int i = 0; i < 2; i++) {
			workers[i] = new HttpWorker(this);
			workers[i].setPriority(Thread.MAX_PRIORITY - 5);
		}
		for (int i = 2; i < threadCount + 2; i++) {
			workers[i] = new HttpWorker(this);
			workers[i].setPriority(Thread.MIN_PRIORITY);
		}

	}

	private HttpURLConnection openConnection2(HttpRequest req, boolean useProxy) throws IOException {
		HttpURLConnection con = null;
		String url = ((HttpRequest) req).getUrl();
		if (useProxy) {
			// route through the WAP proxy, naming the real host in X-Online-Host
			int offset = "http://".length();
			int index = url.indexOf('/', offset);
			String face = "";
			String address;
			// With no path after the host, face stays empty and the proxy URL ends at the port.
			if (index < 0) {
				address = url.substring(offset);
			} else {
				address = url.substring(offset, index);
				face = url.substring(index);
			}
			String newAddress = "http://" + proxyHost
					+ ":"
					+ proxyPort
					+ face;
			URL newURL = new URL(newAddress);
			con = (HttpURLConnection) newURL.openConnection();
			con.setRequestProperty("X-Online-Host", address);
		} else {
			URL newURL = new URL(url);
			con = (HttpURLConnection) newURL.openConnection();
		}
		con.setRequestMethod(req.getMethod());
		con.setRequestProperty("Q-UA", userAgent);
		Enumeration headerNames = req.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			String header = (String) headerNames.nextElement();
			String value = req.getHeader(header);
			con.setRequestProperty(header, value);
		}
		// POST needs a non-null body because its length sets Content-Length.
		if (req.getMethod().equals("POST")) {
			int len = req.getBody().length;
			con.setRequestProperty("Content-Length", String.valueOf(len));
		}
		con.setDoInput(true);
		con.setDoOutput(req.getMethod().equals("POST"));
		// 180000 ms is a three-minute connect timeout; no read timeout is set here.
		con.setConnectTimeout(180000);
		con.setRequestProperty("accept", "*/*");
		con.connect();
		return con;

	}

	/**
	 * Listener order: state 1 before the first connect, 2 after a non-redirect reply, 3 before
	 * reading (false skips the body), 4 after, 5 at the end, then one onFailure or onSuccess;
	 * retry true suppresses states 1 and 2.
	 */
	void processRequest(HttpRequest request, HttpWorker worker, boolean retry) {
		HttpRequest response = new HttpRequest(null, null, null);
		DataInputStream dis = null;

		OutputStream dos = null;
		ByteArrayOutputStream bout = null;
		HttpURLConnection con = null;
		String responseMsg = "";
		boolean berr = false;
		int status = 0;

		HttpListener listener = request.getListener();
		// redirects are followed at most 16 times
		for (int k = 0; k <= 16; k++) {
			try {
				if (k == 0) {
					notifyState(request, null, 1, retry);
				}
				con = openConnection2(request, useProxy);
				if (request.getMethod().equals("POST")) {
					byte[] b = request.getBody();
					dos = con.getOutputStream();
					dos.write(b);
					dos.flush();
					dos.close();
				}
				int respCode = con.getResponseCode();
				status = respCode;

				if ((respCode == HttpURLConnection.HTTP_MOVED_TEMP || respCode == HttpURLConnection.HTTP_MOVED_PERM)
						&& (k < 16)) {
					String loc = con.getHeaderField("Location");
					if (loc == null) {
						throw new IOException("Redirect failed!");
					}
					try {
						if (dos != null) {
							dos.close();
						}
						con.disconnect();
						Thread.sleep(80);
					} catch (Throwable t) {
					}

					short type = UrlUtils.getProtocolType(loc);
					Logger.logDebug("xiaoming", "loc=" + loc + ",type=" + type);
					// The Location value is resolved against the current URL, and the method
					// becomes GET, so a redirected POST is resent without its body.
					loc = UrlUtils.resolveUrl(loc, type, request.getUrl());

					Logger.logDebug("xiaoming", "loc=" + loc + ",url=" + request.getUrl());

					request.setUrl(loc);
					request.setMethod("GET");
					// continue still runs the finally block, which disconnects this connection
					// before the next pass.
					continue;

				}

				notifyState(request, null, 2, retry);
				if (respCode == HttpURLConnection.HTTP_OK || respCode == HttpURLConnection.HTTP_PARTIAL) {
					String type = con.getContentType();
					if (type == null) {
						type = "";
					} else {
						type = type.toLowerCase();
					}
					// WML content on a first pass with keepAlive reruns the whole request with
					// retry true, which skips this check, so the recursion is one level deep.
					if (!retry && request.keepAlive && (type.indexOf("text/vnd.wap.wml") != -1 || type.indexOf("application/vnd.wap.wmlc") != -1)) {
						processRequest(request, worker, true);
						return;
					}

					//handle the mimetype check here
					response.addHeader("Content-Type", type);
					// getLocation acts as an expected MIME substring: with "image/png" and a
					// "text/html" reply, onFailure is called and the method returns without states
					// 4 and 5; null or empty accepts any type.
					if (request.getLocation() != null && (request.getLocation().length() > 0 && type.indexOf(request.getLocation()) == -1)) {
						//wrong type is returned
						response.setUserAgent("UNNeeded content type" + type);
						listener.onFailure(request, response);
						return;
					}

					String cache = con.getHeaderField("cache-control");
					if (cache != null) {
						response.addHeader("cache-control", cache);
					}
					response.addHeader("last-modified", Long.toString(con.getLastModified()));
					cache = con.getHeaderField("Set-Cookie");
					if (cache != null) {
						response.addHeader("Set-Cookie", cache);
					}
					response.contentLength = con.getContentLength();
					request.contentLength = response.contentLength;
					boolean overlimit = false;
					// If the listener returns false, no body is read and body stays unset, yet
					// success is still reported.
					if (listener.onProgress(request, response, 3)) {
						dis = new DataInputStream(con.getInputStream());
						OutputStream stream = request.getOutputStream();
						byte[] body = null;
						if (stream == null) {
							bout = new ByteArrayOutputStream();
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = dis.read(buffer)) > 0) {
								request.totalRead += len;
								// In memory, reading stops at 409600 bytes (400 KB) unless
								// isDone() is true; the chunk that reaches the cap is not kept and
								// the request fails.
								if (!request.isDone() && request.totalRead >= (1024 * 400)) {
									overlimit = true;
									break;
								}
								// Checked per chunk, so shutdown or cancelAll turns an ongoing
								// read into an IOException and a failure.
								if (!running || worker.cancelled) {
									throw new IOException("HttpCommunicator closed or msg caceled!");
								} else {
									bout.write(buffer, 0, len);
								}
							}
							bout.flush();
							body = bout.toByteArray();
							response.contentLength = body.length;
							request.contentLength = body.length;
						} else {
							// Stream path: no size cap, each chunk is flushed at once, and the
							// response gets no body.
							byte[] buffer = new byte[request.getBufferSize()];
							int len = 0;
							int allread = 0;
							while ((len = dis.read(buffer)) > 0) {
								if (!running || worker.cancelled) {
									throw new IOException("HttpCommunicator closed or msg caceled!");
								} else {
									stream.write(buffer, 0, len);
									stream.flush();
									allread += len;
									request.totalRead += len;
								}
							}
							request.contentLength = allread;
							response.contentLength = allread;
						}

						if (overlimit) {
							berr = true;
							responseMsg = "the package is over max limit";
						} else {
							response.setBody(body);
						}
					}
				} else {
					berr = true;
					responseMsg = "Response code: " + respCode + " " + con.getResponseMessage();
				}
				listener.onProgress(request, null, 4);
				break;
			} catch (IllegalArgumentException ex) {
				berr = true;
				status = 16842754;
				responseMsg = "IllegalArgumentException: " + ex.getMessage();
				break;
			} catch (IOException ex) {
				berr = true;
				responseMsg = "IOException: " + ex.getMessage();
				status = 16777216;
				break;
			} catch (SecurityException ex) {
				berr = true;
				status = 16842755;
				responseMsg = "SecurityException: " + ex.getMessage();
				break;
			} catch (Throwable t) {
				berr = true;
				status = 16777216;
				responseMsg = "Throwable: " + t.getMessage();
				break;
			} finally {
				if (bout != null) {
					try {
						bout.close();
					} catch (IOException e) {
					}
				}
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException e) {
					}
				}
				if (dos != null) {
					try {
						dos.close();
					} catch (IOException e) {
					}
				}
				if (con != null) {
					try {
						con.disconnect();
					} catch (Exception e) {
					}
				}
			}
		}

		// On failure the message is carried in the response's user agent field along with the
		// status.
		listener.onProgress(request, null, 5);
		if (berr) {
			try {
				Logger.logDebug("xiaoming", "berr = true" + responseMsg);
				response.setUserAgent(responseMsg);
				response.setStatusCode(status);
				listener.onFailure(request, response);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} else {
			try {
				Logger.logDebug("xiaoming", "responseMsg ok" + response.contentLength);
				listener.onSuccess(request, response);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	private void notifyState(HttpRequest request, HttpRequest response, int state, boolean retry) {
		if (!retry) {
			HttpListener listener = request.getListener();
			listener.onProgress(request, response, state);
		}
	}

	/**
	 * Returns -1 when disposed or full; otherwise the new id, also stored as the request's status
	 * code. A retry-count-5 request with highPriorityCount 2 goes to index 2 and the count becomes
	 * 3. The listener's state 0 runs while the lock is held.
	 */
	public int enqueue(HttpRequest request) {
		synchronized (lock) {
			int result;
			if ((disposed) || (pendingQueue.size() >= maxQueueSize)) {
				result = -1;
			} else {
				request.setStatusCode(++requestCounter);
				if (request.getRetryCount() == 5) {
					pendingQueue.insertElementAt(request, highPriorityCount++);
				} else {
					pendingQueue.addElement(request);
				}
				request.getListener().onProgress(request, null, 0);
				lock.notifyAll();
				result = requestCounter;
			}
			return result;
		}
	}

	/**
	 * A second call, or a call after shutdown, throws; proxy settings are read here once.
	 */
	public void start2() {
		if (disposed || running) {
			throw new IllegalStateException("HttpCommunicator already in using or disposed!");
		}
		running = true;
		useProxy = ApnUtil.isWapNetwork(ScreenManager.getInstance().getContext());
		if (useProxy) {
			proxyHost = ApnUtil.queryProxy(ScreenManager.getInstance().getContext());
			proxyPort = ApnUtil.queryPort(ScreenManager.getInstance().getContext());
		}
		for (int i = 0; i < threadCount + 2; i++) {
			workers[i].start();
		}
		Logger.logDebugChecked("", "useProxy:" + useProxy + " proxyIP:" + proxyHost + " proxyPort:" + proxyPort);
	}

	/**
	 * Empty arguments keep the current value; deviceModel is static, so a new model is shared by
	 * every instance.
	 */
	public void setClientInfo(String client, String version, String model) {
		if (client.length() > 0) {
			clientName = client;
		}
		if (version.length() > 0) {
			clientVersion = version;
		}
		if (model.length() > 0) {
			deviceModel = model;
		}
		userAgent = clientName + '-' + deviceModel + '/' + clientVersion + ' ' + productName + '/' + productVersion;
	}

	/**
	 * Flags are set before taking the lock; waiting workers wake, see running false and exit, and
	 * in-flight reads abort at the next chunk.
	 */
	public void shutdown() {
		disposed = true;
		running = false;
		synchronized (lock) {
			pendingQueue.removeAllElements();
			highPriorityCount = 0;
			lock.notifyAll();
		}
	}

	/**
	 * Only transfers already running abort, since each worker clears cancelled before its next
	 * request.
	 */
	public void cancelAll() {
		synchronized (lock) {
			pendingQueue.removeAllElements();
			highPriorityCount = 0;
			lock.notifyAll();
		}
		for (int i = 0; i < threadCount + 2; i++) {
			workers[i].cancelled = true;
		}
	}
}
