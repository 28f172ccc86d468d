/*
 * Holds one HTTP exchange: the URL, method (GET unless changed), body, headers, retry count and
 * listener for the request, plus public fields for response length, timing, bytes read and
 * keep-alive. The constructor stores the given URL as both originalUrl and url, so setUrl can
 * later replace the working URL while originalUrl keeps the first value.
 */
package com.tencent.qqgame.net.http;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpRequest {
	private HttpListener listener;
	private String url ;
	private String originalUrl;
	/**
	 * Starts at 1; only setRetryCount changes it here.
	 */
	private int retryCount = 1;
	private int timeoutSeconds = 50;
	private String userAgent=null;
	private String method="GET";
	private byte[] body = null;
	private int statusCode = 0;
	private Hashtable headers = new Hashtable();
	private boolean chunked = false;
	private boolean done = false;
	/**
	 * 16384 bytes, readable through getBufferSize; this class has no setter for it.
	 */
	private int bufferSize = 16 * 1024;
	private OutputStream outputStream = null;
	public int contentLength = -1;
	public long startTime = 0;
	public long endTime = 0;
	public int totalRead = 0;
	public boolean keepAlive = false;
	/**
	 * Fixed at construction; the three-argument constructor passes false.
	 */
	public final boolean useProxy;
	private String location = null;
	
	private short flags = 0;

	public HttpRequest(String url, byte[] body, HttpListener listener)
	{
		this(url,body,listener,false);
	}
	
	public HttpRequest(String url, byte[] body, HttpListener listener,boolean useProxy)
	{
		this.originalUrl = url;
		if(url!=null)
			this.url=url.substring(0,url.length());
		else
			this.url=null;
		this.listener = listener;
		this.body = body;
		this.useProxy=useProxy;
	}

	public String getLocation() 
	{
		return location;
	}

	public void setStatusCode(int responseCode) 
	{
		this.statusCode = responseCode;
	}

	public void setListener(HttpListener listener) 
	{
		this.listener = listener;
	}

	public void setUrl(String resolvedURL) 
	{
		this.url = resolvedURL;
	}

	public void addHeader(String key, String value) 
	{
		// Hashtable rejects a null key or value with NullPointerException, and a repeated name
		// keeps only the last value.
		headers.put(key, value);
	}

	public void setBody(byte[] body) 
	{
		this.body = body;
	}

	public String getUrl() 
	{
		return url;
	}

	public void setRetryCount(int retryCount) 
	{
		this.retryCount = retryCount;
	}

	public void setUserAgent(String userAgnet) 
	{
		this.userAgent = userAgnet;
	}

	public HttpListener getListener() 
	{
		return listener;
	}

	public void setMethod(String url2) 
	{
		method = url2;
	}

	public String getHeader(String header) 
	{
		// Returns null when the name was never added; lookup is case-sensitive.
		return (String)headers.get(header);
	}

	public byte[] getBody() 
	{
		return body;
	}

	public int getStatusCode() 
	{
		return statusCode;
	}

	public String getMethod() 
	{
		return method;
	}

	public int getRetryCount() 
	{
		return retryCount;
	}

	public Enumeration getHeaderNames() 
	{
		return headers.keys();
	}

	public boolean isDone()
	{
		// Starts false and no method in this class sets it.
		return done;
	}

	public int getBufferSize() 
	{
		return bufferSize;
	}

	public OutputStream getOutputStream() 
	{
		return outputStream;
	}
}
