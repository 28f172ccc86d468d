/*
 * Builds a table screen off the UI thread for joining, resetting it with a fixed leading 0, the
 * given coordinates, flag, head icons, title and message. If the session is still enabled, the
 * screen is posted; otherwise its timers are stopped. Either way, the session is then disabled and
 * the screen manager unlocked.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.client.account.HeadIcon;
import com.tencent.qqgame.client.table.TableScreen;
import com.tencent.qqgame.ui.widget.ScreenManager;

final class RoomJoinThread extends Thread {
	final short startX;

	final short startY;

	final short endX;

	final short endY;

	final short flag;

	final HeadIcon[] buttons;

	final String title;

	final String message;

	RoomJoinThread(short startX, short startY, short endX, short endY,
			short flag, HeadIcon[] buttons, String title, String message) {
		super();
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.flag = flag;
		this.buttons = buttons;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		TableScreen tableScreen = TableScreen.create();
		tableScreen.refreshScreen();
		// Compared with RoomCreateThread's call, the arguments shift one place: 0 comes first and
		// flag takes the last short slot.
		tableScreen.resetTable((short) 0, startX, startY, endX, endY, flag,
				buttons, title, message);
		if (GameSession.isEnabled()) {
			GameSession.postObjectTask(tableScreen);
		} else {
			tableScreen.stopTimers();
		}
		GameSession.disable();
		ScreenManager.getInstance().unlock();
	}
}
