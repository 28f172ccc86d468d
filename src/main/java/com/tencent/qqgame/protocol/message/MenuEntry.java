package com.tencent.qqgame.protocol.message;

/** 菜单项条目 */
public class MenuEntry
{
	/** 条目ID */
	public int entryId;

	/** 条目的类型 */
	public byte type;

	/** 条目的内容 */
	public String content;

	/** 条目的网址 */
	public String url;
	
	/** 条目左边的按钮值 */
	public String leftButton;
	
	/** 延迟时间(单位:秒) */
	public int delaySecond;

	/** 标记内容 */
	public String tag = "";

	/** 创建时间 */
	public long createdAt;

	
	/**
	 * createdAt is stamped in milliseconds when the entry is built, not taken from the wire.
	 */
	public MenuEntry()
	{
		createdAt = System.currentTimeMillis();
	}
}
