/*
 * Wraps one download: the constructor names the saved file after the URL's last path segment and
 * builds the fetcher thread, which every other method controls or queries.
 */
package com.tencent.qqgame.client.download;

import java.io.File;

public class DownloadTask {
	
	DownloadInfo info;
	SiteFileFetch fetcher;
	
	public DownloadTask(String string, String sPath, int nCount,String userAgent) {
		String fileName;
		fileName = string.substring(string.lastIndexOf(File.separator) + 1, string.length());
		info = new DownloadInfo(string, sPath, fileName, nCount);
		fetcher = new SiteFileFetch(info,userAgent);
	}

	public String getUrl(){
		return info.getFileName();
	}
	
	/**
	 * Callable once per task, since a thread cannot be started twice.
	 */
	public void start(){
		fetcher.start();
	}
	
	public void stop(){
		fetcher.cancel();
	}
	
	public float getProgress(){
		return fetcher.getProgress();
	}
	
	public long getDownloaded(){
		return fetcher.getFileSize();
	}
	
	public boolean isDone(){
		return 	fetcher.isFinished();
	}
}
