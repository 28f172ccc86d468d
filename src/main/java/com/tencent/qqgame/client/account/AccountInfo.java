/*
 * Holds one saved login record as plain public fields: the account number, the remember-password
 * and auto-login flags, the stored password bytes, the avatar id, the nickname and the last zone.
 * The no-arg constructor and reset() give the same defaults. The full constructor fills every
 * field from its arguments except extra, tableId, seatId and pending, so in that case extra stays
 * null.
 */
package com.tencent.qqgame.client.account;

/**
 * 账号信息类
 * 
 */
public class AccountInfo{

	public String extra;
	
	public long uin = 0;

	public boolean savePwd = true;

	public boolean autoLogin = true;

	public boolean hasPwdBytes = false;

	public byte[] pwdBytes = null;

	public int headId = 0;

	public String nickName = "";

	public boolean autoSelectZone = true;

	/**
	 * -1 means no zone has been recorded, and reset() restores this value.
	 */
	public short recordZoneId = -1;

	public short tableId, seatId;

	public boolean pending;
	
	public boolean enabled = true;
	
	public AccountInfo(){
		reset();
	}
	
	
	/**
	 * 初始化账号信息
	 * 
	 * @param uin
	 *            账号
	 * @param savePwd
	 *            是否记住密码
	 * @param autoLogin
	 *            是否自动登录
	 * @param hasPwdBytes
	 *            是否存有密码字节
	 * @param pwdBytes
	 *            存储的密码字节
	 * @param headId
	 *            头像ID
	 * @param nickName
	 *            昵称，为空时使用账号
	 * @param autoSelectZone
	 *            是否自动选择大厅
	 * @param recordZoneId
	 *            最后一次登录大厅
	 * @param enabled
	 *            账号可用状态
	 */
	public AccountInfo(long uin, boolean savePwd, boolean autoLogin,
			boolean hasPwdBytes, byte[] pwdBytes, int headId, String nickName,
			boolean autoSelectZone, short recordZoneId, boolean enabled) {
		this.uin = uin;
		this.savePwd = savePwd;
		this.autoLogin = autoLogin;
		this.enabled = enabled;
		this.pwdBytes = pwdBytes;
		this.hasPwdBytes = hasPwdBytes;
		this.headId = headId;
		// A null or empty nickname falls back to the account number as text, so uin 12345 gives
		// the nickname "12345".
		if (nickName == null || nickName.length() == 0) {
			this.nickName = Long.toString(uin);
		} else {
			this.nickName = nickName;
		}
		this.autoSelectZone = autoSelectZone;
		this.recordZoneId = recordZoneId;
	}

	
	/**
	 * 新建一个默认账号
	 */
	public static AccountInfo newDefault(){
		return new AccountInfo();
	}
	
	public boolean getHasPwdBytes() {
		return hasPwdBytes;
	}

	/**
	 * reset also sets extra to "", which the full constructor leaves null; tableId, seatId and
	 * pending are left as they are.
	 */
	public void reset() {
		uin = 0;
		savePwd = true;
		autoLogin = true;
		hasPwdBytes = false;
		pwdBytes = null;
		headId = 0;
		nickName = "";
		extra = "";
		recordZoneId = -1;
		autoSelectZone = true;
		enabled = true;
	}

}
