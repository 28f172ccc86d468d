/*
 * Listener that closes a dialog when its first pressable fires. Once the base handler declines, a
 * MovingClip event with parentIndex 0 from a DialogWidget clears the current scene's child and
 * then dismisses the dialog. The current scene must be a ToolBar.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.ui.widget.ToolBar;

final class CloseHandler extends Component {
	@Override
	public boolean notifyListener(Object param, Component sender) {
		if (super.notifyListener(param, sender)) {
			return true;
		}

		if ((param instanceof MovingClip)) {
			switch (((MovingClip) param).parentIndex) {
			case 0:
				if ((sender instanceof DialogWidget)) {
					ToolBar scene = (ToolBar) ScreenManager.getScene();
					scene.clearChild();
					((DialogWidget) sender).dismiss();
					return true;
				}
				break;
			default:
				break;
			}

		}

		return false;
	}
}
