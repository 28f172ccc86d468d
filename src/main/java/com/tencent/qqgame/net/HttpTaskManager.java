/*
 * Serves as the HTTP listener and as a queue of finished exchanges. onSuccess appends each
 * request/response pair, and processNextTask later takes out one pair per call, decodes the
 * response body and hands the message to ScreenManager under its command. start2 also records the
 * current network type, APN and scaled screen size into ClientInfo after the base communicator
 * starts. Failure and progress callbacks leave the queue untouched.
 */
package com.tencent.qqgame.net;

import android.util.DisplayMetrics;

import com.tencent.qqgame.net.http.HttpCommunicator;
import com.tencent.qqgame.net.http.HttpListener;
import com.tencent.qqgame.net.http.HttpRequest;
import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.protocol.MessageDispatcher;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.util.ApnUtil;
import com.tencent.qqgame.util.Logger;

import java.util.Vector;

/**
 * 用于管理Http请求<br>
 */
public class HttpTaskManager extends HttpCommunicator implements HttpListener
{
	public static String gameHallUrl = "http://portal.example/m/";
	public static String gameHallMirrorUrl = "http://portal.example/m/";
	public static String dataUrl = "http://203.0.113.3/mobile/data/";

	// 已完成、待处理的请求和响应
	private final Vector pendingTasks = new Vector();

	public HttpTaskManager(int maxTaskCount, int pool_size)
	{
		super(maxTaskCount, pool_size); 
	}

	@Override
	public void start2()
	{
		super.start2();
		// Network details are read through ScreenManager's context, so ScreenManager must already
		// hold a context when start2 runs.
		String netWorkName = ApnUtil.getNetworkTypeName(ScreenManager.getInstance().getContext());
		String apnName = ApnUtil.getApnName(ScreenManager.getInstance().getContext());
		byte apnType = ApnUtil.getApnTypeCode(ScreenManager.getInstance().getContext());
		ClientInfo.networkName = netWorkName;
		ClientInfo.apnName = apnName;
		ClientInfo.apnType = apnType;
		
		//屏幕分辨率
		DisplayMetrics dm = ScreenManager.getInstance().getMetrics(); 
		// Pixels are scaled by scaledDensity and rounded half up by adding 0.5 before truncation:
		// 480 px at 1.5 gives 720.5, truncated to 720; 481 px gives 721.5 + 0.5 = 722.
		ClientInfo.screenWidth = (int) (dm.widthPixels * dm.scaledDensity + 0.5f);
		ClientInfo.screenHeight = (int) (dm.heightPixels * dm.scaledDensity + 0.5f);
	}

	@Override
	public void onSuccess(HttpRequest request, HttpRequest request1)
	{
		// Each entry is a two-element array, request first and response second, which
		// processNextTask unpacks by position.
		pendingTasks.addElement(new HttpRequest[] { request, request1 });
	}

	@Override
	public boolean onProgress(HttpRequest request, HttpRequest response, int count)
	{
		return true;
	}

	@Override
	public void onFailure(HttpRequest request, HttpRequest respone)
	{

	}

	public void processNextTask()
	{
		// Handles at most one entry per call, oldest first, and does nothing when the queue is
		// empty; only the response element is used.
		HttpRequest[] ret = pollTask();
		if (ret != null)
		{
			HttpRequest request = ret[0];
			HttpRequest response = ret[1];
			handleResponse(response.getBody());
		}
	}
	
	/**
	 * A null body is ignored, and a result that is not a BaseMessage is logged and dropped.
	 */
	public void handleResponse(byte[] data)
	{
		if (data != null)
		{
			try
			{
				// Decoded with mode 1 here; the socket path uses 2. Decode errors are logged.
				Object msg = MessageDispatcher.decodeMessage(data,(byte) 1);
				if (msg instanceof BaseMessage) {
					BaseMessage receivedMsg = (BaseMessage) msg;
					if (receivedMsg != null)
					{
						ScreenManager.getInstance().dispatchCommand(receivedMsg.cmd, receivedMsg);
					}
				}else{
					Logger.logInfo("error! <> http <>  msg == null");
				}
			}
			catch (Exception e)
			{
				Logger.logError("HttpTaskManager", "http message dropped", e);
			}
		}
	}
	
	private HttpRequest[] pollTask()
	{
		HttpRequest[] ret = null;
		// Returns null on an empty queue, which processNextTask treats as no work.
		if (pendingTasks.size() > 0)
		{
			ret = (HttpRequest[]) pendingTasks.elementAt(0);
			pendingTasks.removeElementAt(0);
		}
		return ret;
	}
}
