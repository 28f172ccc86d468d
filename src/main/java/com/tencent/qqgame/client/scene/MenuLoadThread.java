/*
 * Builds and refreshes a table screen off the UI thread for MainMenuScene.enterGame. If the
 * session is still enabled it posts the screen; otherwise it releases the screen's images. Either
 * way it unlocks the screen manager.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.client.table.TableScreen;
import com.tencent.qqgame.ui.widget.ScreenManager;

final class MenuLoadThread extends Thread {
	final MainMenuScene owner;

	MenuLoadThread(MainMenuScene mainmenuscene) {
		super();
		owner = mainmenuscene;
	}

	@Override
	public void run() {
		TableScreen tableScreen = TableScreen.create();
		tableScreen.refreshScreen();
		tableScreen.onRoundEnd();
		if (GameSession.isEnabled()) {
			ScreenManager.postObjectTask(tableScreen);
		} else {
			tableScreen.getScene().releaseImages();
		}
		ScreenManager.getInstance().unlock();
	}
}
