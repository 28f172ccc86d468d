/*
 * Checks AccountManager's saved account list through its singleton: three uins are removed,
 * accounts are added through add, and the list is read back with getUinStrings, then reloaded with
 * loadAccountsFromRms to check that a removal stays in place.
 */
package com.tencent.qqgame.client.account;

import static org.junit.Assert.assertArrayEquals;

import com.tencent.qqgame.client.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** At most three accounts are kept (listed newest first), and what is saved comes back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountManagerTest {
	/**
	 * Every account gets the same fixed flags, bytes and texts, so only the uin differs between
	 * entries.
	 */
	static void add(long uin) {
		AccountManager.getInstance().addOrUpdateAccount(uin, true, false, true, new byte[] { 1, 2 }, 0, "", true,
				(short) -1, true);
	}

	@Test
	public void aFourthAccountDropsTheOldestAndADeletedOneStaysGone() {
		Launcher.start(false, "127.0.0.1:1", "http://127.0.0.1:1/");
		AccountManager accounts = AccountManager.getInstance();
		for (long uin : new long[] { 10001, 10002, 10003 }) {
			accounts.removeByUin(uin);
		}
		add(10001);
		add(10002);
		add(10003);
		add(10001);
		add(10004);
		// Trace: after three adds the list is 10003, 10002, 10001. Adding 10001 again moves it to
		// the front. Adding 10004 then drops 10002, the oldest.
		assertArrayEquals(new String[] { "10004", "10001", "10003" }, accounts.getUinStrings());
		accounts.removeByUin(10003);
		// The reload reads storage again, so 10003 must be gone there too and not only in memory.
		accounts.loadAccountsFromRms();
		assertArrayEquals(new String[] { "10004", "10001" }, accounts.getUinStrings());
	}
}
