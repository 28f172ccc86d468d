/*
 * Builds a table screen off the UI thread and resets it with the given coordinates, size, head
 * icons, title and message. If the session is still enabled, the screen is posted through
 * GameSession; otherwise its timers are stopped. Either way, the session is then disabled and the
 * screen manager unlocked.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.client.account.HeadIcon;
import com.tencent.qqgame.client.table.TableScreen;
import com.tencent.qqgame.ui.widget.ScreenManager;

final class RoomCreateThread extends Thread {
	/**
	 * These fields are copied once in the constructor and passed unchanged to resetTable.
	 */
	final short startX;

	final short startY;

	final short endX;

	final short endY;

	final short width;

	final short height;

	final HeadIcon[] buttons;

	final String title;

	final String message;

	RoomCreateThread(short startX, short startY, short endX, short endY,
			short width, short height, HeadIcon[] buttons, String title,
			String message) {
		super();
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.width = width;
		this.height = height;
		this.buttons = buttons;
		this.title = title;
		this.message = message;
	}

	@Override
	public void run() {
		TableScreen tableScreen = TableScreen.create();
		tableScreen.refreshScreen();
		tableScreen.resetTable(startX, startY, endX, endY, width, height,
				buttons, title, message);
		if (GameSession.isEnabled()) {
			GameSession.postObjectTask(tableScreen);
		} else {
			tableScreen.stopTimers();
		}
		// After this, a later load must enable the session again before its thread checks
		// isEnabled, as enterGame does.
		GameSession.disable();
		ScreenManager.getInstance().unlock();
	}
}
