/*
 * Holds one download's request as final fields, set once in the constructor and read through
 * getters. Nothing is checked here, so a null url or a threadCount of zero passes through as
 * given.
 */
package com.tencent.qqgame.client.download;

/**
 * What one download fetches and where it goes.
 */
public class DownloadInfo {
	private final String url;
	private final String savePath;
	private final String fileName;
	private final int threadCount;

	public DownloadInfo(String url, String savePath, String fileName, int threadCount) {
		this.url = url;
		this.savePath = savePath;
		this.fileName = fileName;
		this.threadCount = threadCount;
	}

	public String getUrl() {
		return url;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getFileName() {
		return fileName;
	}

	public int getThreadCount() {
		return threadCount;
	}
}
