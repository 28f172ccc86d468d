/*
 * Keeps up to three saved accounts in a vector, oldest first and newest last, and mirrors them to
 * Android SharedPreferences under ConfigKeys.uinPwdKey. Each field is stored under its own key,
 * suffixed with the slot index. loadAccountsFromRms rebuilds the list and may copy the last entry
 * into GameSession.loginInfo. addOrUpdateAccount and removeByUin change the list and then rewrite
 * the store through saveAccountsToRms. Both reading and writing use the context from
 * ScreenManager, so that context must be set up before either is called.
 */
package com.tencent.qqgame.client.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqgame.client.scene.GameSession;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.util.CommonUtil;
import com.tencent.qqgame.util.ConfigKeys;
import com.tencent.qqgame.util.Logger;

import java.util.Vector;

/**
 * 账号管理类
 * 
 */ 
public class AccountManager {

	/**
	 * Created on the first call to getInstance and reused after that.
	 */
	private static AccountManager instance = null;

	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}
	
	
	
	/**
	 * Order matters here: index 0 holds the oldest entry and the last index holds the most recent
	 * login.
	 */
	private Vector accounts = new Vector();

	
	
	
	/**
	 * Copies the account's fields into the shared session login info, but recordZoneId is not
	 * copied; a null account changes nothing.
	 */
	private void applyLoginInfo(AccountInfo account){
		if(account != null){
			GameSession.loginInfo.uin =  account.uin;
			GameSession.loginInfo.savePwd =  account.savePwd;
			GameSession.loginInfo.autoLogin =  account.autoLogin;
			GameSession.loginInfo.pwdBytes =  account.pwdBytes;
			GameSession.loginInfo.autoSelectZone =  account.autoSelectZone;
			GameSession.loginInfo.hasPwdBytes =  account.hasPwdBytes;
			GameSession.loginInfo.enabled =  account.enabled;
			GameSession.loginInfo.headId =  account.headId;
			GameSession.loginInfo.nickName =  account.nickName;
		}
	}
	
	
	/**
	 * Scans the list and returns the first entry with a matching uin, or null when nothing matches
	 * or the list is empty.
	 */
	public AccountInfo findByUin(long uin) {
		if(accounts != null){
			final int count = accounts.size();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					AccountInfo acc = (AccountInfo) accounts.elementAt(i);
					if (acc.uin == uin) {
						return acc;
					}
				}
				return null;
			}
		}
		return null;
	}
	
	
	
	
	/**
	 * 新增或者更新一个账号记录，最多保留3个
	 */
	public void addOrUpdateAccount(long uin, boolean savePwd,
			boolean autoLogin, boolean hasPwdBytes, byte[] pwdBytes,
			int headId, String nickName, boolean autoSelectZone,
			short recordZoneId, boolean enabled) {
		// A uin of zero or less is ignored, and nothing is saved in that case.
		if (uin > 0) {
			boolean found = false;
			if(accounts == null){
				accounts = new Vector(); 
			}
			final int count = accounts.size();
			AccountInfo acc0 =  new AccountInfo(uin, savePwd, autoLogin, hasPwdBytes,
					pwdBytes, headId, nickName, autoSelectZone, recordZoneId,
					enabled);
			// An existing entry with the same uin is removed so that the new record takes its
			// place at the end; for example, updating B in [A,B,C] gives [A,C,B].
			for (int i = 0; i < count; i++) {
				AccountInfo acc = (AccountInfo) accounts.elementAt(i);
				if (acc.uin == uin) {
					// 原来就有，当成最新的LoginInfo，放到最后去
					accounts.removeElementAt(i);
					found = true;
					break;
				}
			}
			// 非最新进来的，把旧的删掉
			if (!found) {
				// Only a new uin can grow the list, so dropping index 0 when three entries are
				// held keeps the cap at three and discards the oldest.
				if (accounts.size() == 3) {
					accounts.removeElementAt(0);
				}
			}
			// 将最新的登陆存入最后
			accounts.addElement(acc0);
			// 存档
			saveAccountsToRms();
		}
	}

	
	
	public void loadAccountsFromRms() {

		Context context = ScreenManager.getInstance().getContext();
		SharedPreferences prefs_reader = context.getSharedPreferences(
				ConfigKeys.uinPwdKey, 0);

		byte savePwd = 0;
		byte autoLogin = 0;
		byte ifHasPwdBytes = 0;
		byte[] pwdBytes = null;
		int headID = 0;
		String nickName = "";
		byte autoSelectZone = 0;
		short recordZoneID = -1;
		long uin = 0;
		// Count is the number of slots written by saveAccountsToRms; missing keys read as 0.
		int count = prefs_reader.getInt("Count", 0);
		if (accounts == null) {
			accounts = new Vector();
		}
		accounts.removeAllElements();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				try {
					uin = prefs_reader.getLong("uin_" + i, 0);
					savePwd = (byte) (prefs_reader.getBoolean("savePwd_" + i, true) ? 1
							: 0);
					autoLogin = (byte) (prefs_reader.getBoolean("autoLogin_"
							+ i, true) ? 1 : 0);
					ifHasPwdBytes = (byte) (prefs_reader.getBoolean("ifHasPwdBytes_"
							+ i, true) ? 1 : 0);
					// The hex string is converted back to bytes only when the flag is set;
					// otherwise the bytes left from the previous slot are cleared.
					if (ifHasPwdBytes == 1) {
						String hex = prefs_reader.getString("pwdBytes_" + i, "");
						pwdBytes = CommonUtil.hexToBytes(hex);
					} else {
						pwdBytes = null;
					}
					headID = prefs_reader.getInt("headID_" + i, 0);
					nickName = prefs_reader.getString("nickName_" + i, "");
					autoSelectZone = (byte) (prefs_reader.getBoolean(
							"autoSelectZone_" + i, false) ? 1 : 0);
					// A missing zone key reads as 0 here, not as the -1 that AccountInfo uses by
					// default.
					recordZoneID = (short) prefs_reader.getInt("recordZoneID_"
							+ i, 0);
					// Records built while loading always get enabled set to false.
					AccountInfo acc = 
							new AccountInfo(uin, savePwd != 0,
							autoLogin != 0, ifHasPwdBytes != 0, pwdBytes, headID, nickName,
							autoSelectZone != 0, recordZoneID, false);
					
					// 读取最后一个记录进入GameSession登录
					if (GameSession.loginInfo.uin == 0 && i == count - 1) {
						applyLoginInfo(acc);
					}
					
					// Slots with uin 0 are skipped, so the list can end up shorter than Count.
					if(uin>0){
						 accounts.addElement(acc);
					}
					System.out.println("loadAllUinPwdFromRMS>>" + acc);
				} catch (Exception e) {
					Logger.logError("LoginGameScene", "load error", e);
				}
			}
		}

		System.out.println("LoginGameScene.loadAllUinPwdFromRMS(),"
				+ count + ",size=" + accounts.size());
	}

	
	
	/**
	 * 根据账号，删除账号记录
	 */
	public void removeByUin(long uin) {
		// Removes only the first matching entry, and rewrites the store only if something was
		// actually removed.
		if (accounts != null) {
			int count = accounts.size();
			boolean removed = false;
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					AccountInfo acc = (AccountInfo) accounts.elementAt(i);
					if (acc.uin == uin) {
						removed = true;
						accounts.removeElementAt(i);
						break;
					}
				}
			}
			if (removed) {
				saveAccountsToRms();
			}
		}
	}
	
	
	
	/**
	 * 将玩家的id序列分离出来，组成一个字符串数组
	 * 
	 * @return 所有玩家id的字符串，最新的在前；没有记录时为null
	 */
	public String[] getUinStrings() {
		try {
			if(accounts != null){
				int count = accounts.size();
				if (count > 0) {
					String[] result = new String[count];
					for (int i = 0; i < count; i++) {
						AccountInfo acc = (AccountInfo) accounts.elementAt(i);
						// Fills the array in reverse so the newest account comes first; for
						// example, [A,B,C] gives ["C","B","A"].
						result[count - i - 1] = Long.toString(acc.uin);
					}
					return result;
				}
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}	
	
	
	
	
	public void saveAccountsToRms() {

		Context context = ScreenManager.getInstance().getContext();
		SharedPreferences.Editor prefs_saver = context
				.getSharedPreferences(ConfigKeys.uinPwdKey, 0).edit();

		if(accounts != null){
			int count = accounts.size();
			if (count >= 0) {
				// Count is written even when it is 0, so an empty list reads back as empty; old
				// slot keys beyond Count stay in the store but are never read.
				prefs_saver.putInt("Count", count);
				for (int i = 0; i < count; i++) {
					try {
						AccountInfo acc = (AccountInfo) accounts.elementAt(i);
						// An entry with a uin of zero or less leaves its slot keys unwritten,
						// although Count still includes that slot.
						if (acc.uin > 0) {
							prefs_saver.putLong("uin_" + i, acc.uin);
							prefs_saver.putBoolean("savePwd_" + i,
									acc.savePwd);
							prefs_saver.putBoolean("autoLogin_" + i,
									acc.autoLogin);
							prefs_saver.putBoolean("ifHasPwdBytes_" + i,
									acc.getHasPwdBytes());
							// The password key is written only when the flag is set, matching the
							// check made when loading.
							if (acc.getHasPwdBytes()) {
								prefs_saver.putString("pwdBytes_" + i,
										CommonUtil.toHex(acc.pwdBytes));
							}
							prefs_saver.putInt("headID_" + i, acc.headId);
							prefs_saver.putString("nickName_" + i,
									acc.nickName);
							prefs_saver.putBoolean("autoSelectZone_" 
									+ i, acc.autoSelectZone);
							prefs_saver.putInt("recordZoneID_" + i,
									acc.recordZoneId);
						}
					} catch (Exception e) {
						// do nothing
					}
				}
			}
		}

		// None of the puts above take effect until this commit.
		prefs_saver.commit();
	}
	
	
	// 已保存的账号数量
	public int getAccountCount(){
		// Counts the entries held in memory, which after loading leaves out slots with uin 0.
		return accounts.size();
	}
	
}
