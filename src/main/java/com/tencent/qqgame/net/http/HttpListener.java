/*
 * Callbacks a request's listener receives on success, on failure, and as bytes are read.
 */
package com.tencent.qqgame.net.http;

public interface HttpListener {
	public void onSuccess(HttpRequest httpInfo,HttpRequest requestInfo);
	
	public void onFailure(HttpRequest httpInfo,HttpRequest requestInfo);

	public boolean onProgress(HttpRequest requestInfo,HttpRequest requestInfo2,
			int readBytes);
}
