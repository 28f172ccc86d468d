package com.tencent.qqgame.protocol.message;

/// <summary>
/// 菜单项条目
/// </summary>
public class MenuEntry
{
	/// <summary>
	/// 条目ID
	/// </summary>
	public int entryId;

	/// <summary>
	/// 条目的类型
	/// </summary>
	public byte type;

	/// <summary>
	/// 条目的内容
	/// </summary>
	public String content;

	/// <summary>
	/// 条目的网址
	/// </summary>
	public String url;
	
	/// <summary>
	/// 条目左边的按钮值
	/// </summary>
	public String leftButton;
	
	/// <summary>
	/// 延迟时间(单位:秒)
	/// </summary>
	public int delaySecond;

	/// <summary>
	/// 标记内容
	/// </summary>
	public String tag = "";

	/// <summary>
	/// 创建时间
	/// </summary>
	public long createdAt;

	
	/**
	 * createdAt is stamped in milliseconds when the entry is built, not taken from the wire.
	 */
	public MenuEntry()
	{
		createdAt = System.currentTimeMillis();
	}
}
