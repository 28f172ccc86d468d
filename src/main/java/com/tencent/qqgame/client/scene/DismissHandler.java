/*
 * Listener that only dismisses the sending DialogWidget when a MovingClip event with parentIndex 0
 * arrives and the base handler has not already consumed it. Every other event returns false so it
 * can propagate.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;

final class DismissHandler extends Component {
	@Override
	public boolean notifyListener(Object param, Component sender) {
		if (super.notifyListener(param, sender)) {
			return true;
		}

		if ((param instanceof MovingClip)) {
			switch (((MovingClip) param).parentIndex) {
			case 0:
				if ((sender instanceof DialogWidget)) {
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
