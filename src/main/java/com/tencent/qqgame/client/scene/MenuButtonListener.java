/*
 * Handles a two-button dialog. Clip 0 finishes the screen manager when mode is 1 and otherwise
 * just closes the dialog. Clip 1 closes the dialog and returns to the hall unless the current
 * scene is a LoginGameScene. It then shows an UpdateScene built from the current scene's pak,
 * sceneName and mode, with that scene as its child.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.ScreenManager;

final class MenuButtonListener extends Component {
	final String sceneName;

	final int mode;

	MenuButtonListener(String sceneName, int mode) {
		super();
		this.sceneName = sceneName;
		this.mode = mode;
	}

	@Override
	public boolean notifyListener(Object source, Component container) {
		if (super.notifyListener(source, container)) {
			return true;
		}

		if (source instanceof MovingClip) {
			switch (((MovingClip) source).parentIndex) {
			case 0:
				if (mode == 1) {
					ScreenManager.getInstance().finish();
				} else {
					// The container must be a DialogWidget, otherwise the cast throws
					// ClassCastException.
					DialogWidget dialog = (DialogWidget) container;
					dialog.dismiss();
				}
				return true;

			case 1:
				DialogWidget dialog = (DialogWidget) container;
				dialog.dismiss();
				if (!(ScreenManager.getScene() instanceof LoginGameScene)) {
					HallMessageHandler.returnToHall();
				}
				UpdateScene updateScene = new UpdateScene(
						((GameMapView) GameSession.getScene()).getScene(),
						sceneName, mode);
				updateScene.setChild(GameSession.getScene());
				GameSession.showObject(updateScene);
				return true;
			}
		}
		return false;
	}
}
