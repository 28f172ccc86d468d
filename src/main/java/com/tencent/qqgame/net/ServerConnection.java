/*
 * Manages one TCP link to a game server chosen from host:port;flags lists. start3 launches run on
 * a low-priority thread, which tries servers in turn through openSocket. The loop gives up after
 * three failures in total or on a permission error; on success it starts the writer and reader
 * threads on the opened streams. Outgoing byte arrays wait in outQueue under its own monitor, and
 * received ones wait in inQueue until processNext decodes one per call and shows any pending error
 * on the login scene. The server lists, the chosen index and the failure count are static and
 * outlive a single connection.
 */
package com.tencent.qqgame.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.client.scene.GameSession;
import com.tencent.qqgame.client.scene.LoginGameScene;
import com.tencent.qqgame.client.scene.PopupFactory;
import com.tencent.qqgame.core.config.GameConfig;
import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.protocol.MessageDispatcher;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.util.ApnUtil;
import com.tencent.qqgame.util.ConfigKeys;
import com.tencent.qqgame.util.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * 负责通信底层，socket
 *
 */
public class ServerConnection implements Runnable {
	/**
	 * Entries use host:port;flags, where the text after ';' is a decimal bitmask that
	 * filterServers matches against connectFlags.
	 */
	public static String[] defaultServers = new String[] {
						"203.0.113.1:6666;128",
						"203.0.113.2:6666;128"	}; 

	public static String[] cdmaServers = new String[] {
			"10.199.3.230:6666;128"	}; 

	/**
	 * The active lists start as the built-in arrays and are replaced by saveServerList or
	 * loadServerList; the built-ins remain the last fallback in selectServers.
	 */
	public static String[] serverList = defaultServers;
	
	public static String[] cdmaServerList = cdmaServers;

	/**
	 * -1 means no server chosen yet, and getCurrentServer then picks a clock-based start;
	 * recordFailure advances the index, and getCurrentServer wraps it to 0 once it passes the end.
	 */
	public static int serverIndex = -1; // 服务器序号

	public static int failCount = 0;
	
	/**
	 * start3 substitutes this for an apnType of 0, so it picks the connectFlags entry used to
	 * filter servers in that case.
	 */
	public static int defaultServerIndex = 0;
	
	private String currentServer;

	/** 套接字 */
	Socket socket = null;

	/** 输入流 */
	DataInputStream input = null;

	/** 输出流 */
	DataOutputStream output = null;

	private Thread readThread = null;

	private Thread writeThread = null;

	/**
	 * Set once by stop; run checks it before each connect attempt and again before starting the
	 * worker threads.
	 */
	volatile boolean stopped = false;


	/***
	 * 待发送的数据
	 */
	final Vector outQueue = new Vector();

	/**
	 * 接收到的数据
	 */
	final Vector inQueue = new Vector();

	/**
	 * 0 before start3, 1 while connecting, 2 once the streams are open and 3 after stop; start3
	 * launches the thread only from 0.
	 */
	private int state = 0;// 当前状态

	/**
	 * 待提示的错误代码和错误描述
	 */
	private int pendingErrorCode = Integer.MAX_VALUE;

	private String pendingErrorMsg = null;

	/**
	 * Repeat calls do nothing because of the stopped flag; the closing runs on a ConnectionCloser
	 * thread so the caller never blocks on closing streams or the socket.
	 */
	public void stop() {
		if (!stopped) {
			stopped = true;
			state = 3;
			new ConnectionCloser(this).start();
		}

	}

	/**
	 * 去掉地址中";"之后的属性部分
	 */
	private String stripAttributes(String url) {
		if(url == null) {
			return null;
		}
		// Example: "host:6666;128" becomes "host:6666", and a string without ';' is returned
		// unchanged.
		int posPar = url.indexOf(";");
		if (posPar != -1)
			return url.substring(0, posPar);
		return url;
	}

	void setError(int code, String msg) {

		this.pendingErrorCode = code;
		this.pendingErrorMsg = msg;
		// The code and message are kept in every case, but the connection is stopped and
		// GameConfig's send state cleared only when not already stopped and GameConfig is not
		// initialized.
		if (stopped || GameConfig.isInitialized())
			return;

		stop();
		GameConfig.resetSending();
		return;

	}

	public static void saveServerList(String[] commonServerList,String[] commonCdmaServerList)
	{
		// The static lists change at once, while a null list leaves its earlier saved keys
		// untouched.
		serverList = commonServerList;
		cdmaServerList = commonCdmaServerList;
		String serverListKey = ConfigKeys.serverListKey;
		
		SharedPreferences.Editor editor = ScreenManager.getInstance().getContext().getSharedPreferences(serverListKey, Context.MODE_PRIVATE).edit();

		//通用服务器列表
		if(serverList != null)
		{
			// Keys are Count with serverList_i, and Count_cdma with serverList_cdmai, which has no
			// separator before the index; loadServerList reads the same keys.
			editor.putInt("Count", serverList.length);
			for (int i = 0; i < serverList.length; i++)
			{
				editor.putString("serverList_" + i, serverList[i]);
			}
		}
		
		//CDMA列表
		if(cdmaServerList != null)
		{
			editor.putInt("Count_cdma", cdmaServerList.length);
			for (int i = 0; i < cdmaServerList.length; i++)
			{
				editor.putString("serverList_cdma" + i, cdmaServerList[i]);
			}
		}
		
		//保存
		editor.commit();
            
	}  
	
	/**
	 * 按接入点类型选择服务器列表，没有匹配时退回通用列表或默认列表
	 */
	private String[] selectServers(byte type)
	{
		// Fallback order is entries matching this type, then entries matching type 0, then the
		// built-in CDMA or default array, chosen by whether apnType is 9.
		String[] servers = filterServers(type);		
		if(servers == null)//类型匹配的列表为空
		{
			servers = filterServers((byte)0);			
			if(servers == null)//通用列表为空
			{
				if(ClientInfo.apnType == 9){
					servers = cdmaServers;
				}else{
					servers = defaultServers;
				}
			}
		}
		return servers;
	}
	
	/**
	 * Indexed by APN type code; an entry qualifies for a type when its flags contain every bit of
	 * the flag at that index.
	 */
	private int[] connectFlags = new int[]{0x0080,0x0004,0x0001,0x0002,0x0008,0x0010,0x0020,0x0040,0x0100,0x0200};
	
	private String[] filterServers(byte type)
	{
		// An out-of-range type, including a negative byte, yields null, so selectServers falls
		// back to type 0.
		if(type < 0 || type >= connectFlags.length)
		{
			return null;
		}
		String[] ret = null;
		Vector serversV = new Vector();
		String[] src = serverList;
		// When apnType is 9, the CDMA list is filtered instead of the general one.
		if(ClientInfo.apnType == 9){
			src = cdmaServerList;
		}
		try
		{
			for(int i = 0; src != null && i < src.length; ++i)
			{
				int pos = src[i].indexOf(";");
				// Entries without ';' are skipped, and an unparseable flag field defaults to
				// 0x0080, the type-0 flag. Example: flags 128 (0x80) match type 0, but not type 1,
				// because 128 & 0x0004 is 0.
				if(pos != -1)
				{
					int eig = 0x0080;
					try
					{
						eig = Integer.parseInt(src[i].substring(pos + 1));
					}
					catch(Exception e)
					{
					}
					
                    if ((( eig & connectFlags[type]) == connectFlags[type])
                            && !src[i].startsWith("0.0.0.0")) {
                        serversV.addElement(src[i]);
                    }
                    
				}
			}    
			
			int serverCount = serversV.size();
			// No match returns null rather than an empty array, and that null is what triggers the
			// fallback in selectServers.
			if( serverCount > 0)
			{
				ret = new String[serverCount];
				serversV.copyInto(ret);
				serversV.removeAllElements();                
			}			
		}
		catch(Exception e)
		{
		}
		return ret;
	}
	
	public static void loadServerList()
	{
		String serverListKey = ConfigKeys.serverListKey; 
		SharedPreferences sp = ScreenManager.getInstance().getContext().getSharedPreferences(serverListKey, Context.MODE_PRIVATE);
		//通用列表
		serverList = new String[sp.getInt("Count", 0)];
		for (int i = 0; i < serverList.length; i++)
        {
			serverList[i] = sp.getString("serverList_" + i, "");
        }
		
		//CDMA列表
		cdmaServerList = new String[sp.getInt("Count_cdma", 0)];
		for (int i = 0; i < cdmaServerList.length; i++)
        {
			cdmaServerList[i] = sp.getString("serverList_cdma" + i, "");
        }
		
	}

	private void dispatchPendingError() {
		// Both parts must be set, and both are cleared after the popup, so each recorded error is
		// shown once.
		if ((pendingErrorCode != Integer.MAX_VALUE) && (pendingErrorMsg!= null)){
			// Assumes the current scene is a GameMapView; the login scene keeps the current pak
			// only when its path is null or "/CommHall.pak".
			PakFile currentPak = ((GameMapView) ScreenManager.getCurrentScene()).getScene();
			PakFile loginPak;
			if (currentPak.getPath() == null || currentPak.getPath().equals("/CommHall.pak")){
				loginPak = currentPak;
			}else{
				loginPak = null;
			}
			
			GameSession.showObject(new LoginGameScene(loginPak));
			PopupFactory.createDismissPopup(pendingErrorMsg);
			pendingErrorCode = Integer.MAX_VALUE;
			pendingErrorMsg = null;
		}
	}

	/**
	 * Returns and removes the oldest received item, or returns null when nothing is queued.
	 */
	private Object pollInQueue() {
		Object ret = null;
		if (inQueue.size() > 0) {
			ret = inQueue.elementAt(0);
			inQueue.removeElementAt(0);
		}
		return ret;

	}

	public void handleMessage(Object msg) {
		if (msg != null)
		{
			try
			{
				// Items must be byte arrays; any other type throws ClassCastException, which the
				// catch below logs before dropping the item.
				Object message = MessageDispatcher.decodeMessage((byte[])msg,(byte) 2);
				if (message instanceof BaseMessage) {
					BaseMessage receivedMsg = (BaseMessage) message;
					if (receivedMsg != null)
					{
						ScreenManager.getInstance().dispatchCommand(receivedMsg.cmd, receivedMsg);
					}
				} else {
					Logger.logInfo("error! <> socket <> msg == null");
				}
			} catch (Exception e) {
				Logger.logError("ServerConnection", "socket message dropped", e);
			}
		}
	}	

	// -------------------------------
	// 外部接口
	// -------------------------------

	/**
	 * 
	 * 加入发送队列，本类外部接口
	 */
	public void enqueueOutgoing(byte[] data) {
		// Appends and wakes all waiters under the queue's monitor, the same lock ConnectionCloser
		// notifies on during shutdown.
		synchronized (outQueue) {
			outQueue.addElement(data);
			outQueue.notifyAll();

		}
	}

	public void start3() {
		// The guard keeps repeated calls from launching a second connection thread, while apnType
		// is still refreshed on every call.
		if (state == 0) {

			Thread location = new Thread(this);
			state = 1;
			// Priority 1 equals Thread.MIN_PRIORITY.
			location.setPriority(1);
			location.start();
		}
		// run sleeps 80 ms before getCurrentServer reads apnType, so this assignment normally
		// comes first, though no lock orders the two.
		ClientInfo.apnType = ApnUtil.getApnTypeCode(ScreenManager.getInstance().getContext());
		if (ClientInfo.apnType == 0) {
			ClientInfo.apnType = (byte) defaultServerIndex;
		}
	}
	
	// ----------------------------------------------------
	// Socket操作
	// ----------------------------------------------------

	/**
	 * 连接当前服务器
	 * @return  0 表示成功，否则为错误代码
	 */
	public int openSocket() {

		try {
			state = 1;
			currentServer = getCurrentServer();
			// Host and port are split at the last ':', so "host:6666" gives host and 6666. With no
			// ':', substring throws and the generic catch returns 44; a non-numeric port throws
			// NumberFormatException, an IllegalArgumentException, and returns 40.
			int posColon = currentServer.lastIndexOf(":");
			this.socket = new Socket();
			InetSocketAddress socketAddress = new InetSocketAddress( 
					currentServer.substring(0, posColon),
					Integer.parseInt(currentServer.substring(posColon + 1))
			);
			// The connect attempt waits up to 30 s, Nagle's algorithm is turned off, and SO_LINGER
			// is enabled so a close waits for unsent data within the given timeout.
			this.socket.connect(socketAddress, 30000);
			this.socket.setTcpNoDelay(true);
			this.socket.setSoLinger(true, 2000); 
		} catch (IllegalArgumentException e) {
			return  40;
		}catch (SecurityException e) {
			return  42;
		}catch (IOException e) {
			// Refusals, timeouts and unresolved hosts all arrive as IOException and map to 43.
			return  43;
		} catch (Exception e) {
			return  44;
		}


		try {
			output = new DataOutputStream(this.socket.getOutputStream());
			input = new DataInputStream(this.socket.getInputStream());
		} catch (IOException e) {
			return  45;
		}
		catch (Exception e) {
			return  46;
		}
		// Socket连接已建立
		state = 2;
		return  0;
	}

	

	/**
	 * Both worker threads get this connection, and run starts them only after openSocket has
	 * succeeded, writer first.
	 */
	public void startWriter() {
		this.writeThread = new Thread(new SocketWriter(this));
		this.writeThread.setPriority(Thread.NORM_PRIORITY);
		this.writeThread.start();
	}
	
	public void startReader()
	{
		this.readThread = new Thread(new SocketReader(this));
		this.readThread.setPriority(Thread.NORM_PRIORITY);
		this.readThread.start();
	}

    
	public String getCurrentServer()
	{
		// One shared index is applied to whichever list selectServers returns for the current
		// apnType.
		String[] servers = selectServers(ClientInfo.apnType);
		
        if (serverIndex < 0)
        {
            // The first pick comes from the clock: at 1234567 ms, 12345 % 2 = 1 selects the second
            // of two servers.
            serverIndex = (int)((System.currentTimeMillis()/100) % servers.length);
        }
        
        // When recordFailure moves past the end, or a shorter list is now in use, the index wraps
        // to 0.
        if (serverIndex >= servers.length)
        {
            serverIndex = 0;
        }
        
        return stripAttributes(servers[serverIndex]);
	}

	
	public void resetFailCount()
	{
		failCount = 0;
	}
	
	/**
	 * 记录失败并切换到下一个服务器
	 */
	public void recordFailure()
	{
		// Both counters are static, so failures from earlier connections count toward the limit
		// until a successful open resets failCount.
		failCount++;
		serverIndex++ ;
	}
	
	public boolean hasTooManyFailures()
	{
		// Three failures in total, across all servers tried, end the retry loop.
		return (failCount >= 3);
	}

	/**
	 * Each call handles at most one received message and then shows a pending error if one was
	 * recorded.
	 */
	public void processNext()
	{
		Object data = pollInQueue();
		if (data != null)
		{
			handleMessage(data);
		}
		dispatchPendingError();
	}
	
	@Override
	public void run()
	{
		try
		{
			// The 80 ms pause comes before the first connect attempt.
			Thread.sleep(80);
		}
		catch(Exception e)
		{ // 不抛出异常

		}

		int code = 0;
		while (!stopped)
		{
    		// A failed attempt retries at once with the next server, with no delay between
    		// attempts.
    		if ((code = openSocket()) != 0)
			{
				// The failure limit is checked before code 42, which comes from a
				// SecurityException in openSocket, so a permission failure on the third attempt
				// shows the general message.
				this.recordFailure();
				if (hasTooManyFailures())
				{
					// 彻底中断重连
					setError(code, "网络异常，请尝试重新登录！");
					return;
				}

				// code = 42:缺少联网权限的错误

				if (code == 42)
				{
					setError(code, "程序无法获得访问网络的权限，请退出程序后在系统中设置允许程序访问网络，重新启动程序，看到允许访问网络的提示时选择“确认”。");
					return;// 彻底中断重连
				}

			}else
			{
				resetFailCount();// 正常
				break;
			}
		}

		try
		{
			Thread.sleep(80);
		}
		catch(Exception e)
		{ // 不抛出异常

		}

		// A stop during the pause or the connect loop keeps the worker threads from starting.
		if (!stopped)
		{
			startWriter();
			startReader();
		}
	}

}
