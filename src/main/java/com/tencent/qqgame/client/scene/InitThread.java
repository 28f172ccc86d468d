/*
 * Builds the loading dialog's widgets on a background thread: it loads layer 6 of the owner's
 * scene, shows the loading bar and creates the underlined notice label, which reports to the
 * owner. It then allocates the id and entry arrays. Only after both arrays exist does it select
 * entry 1, and only if nothing is selected yet. Finally it hides the bar.
 */
package com.tencent.qqgame.client.scene;

import android.view.ViewConfiguration;

import com.tencent.qqgame.ui.widget.TextFieldWidget;
import com.tencent.qqgame.ui.widget.TextWidget;

final class InitThread extends Thread {
	final LoadingScene owner;

	InitThread(LoadingScene loadingscene) {
		super();
		owner = loadingscene;
	}

	@Override
	public void run() {
		owner.loadLayer(6);
		owner.closeable = false;
		owner.loadingBar = owner.getPressableById(2);
		owner.loadingBar.visible = true;
		owner.noticeLabel = new TextWidget();
		owner.noticeLabel.setUnderline(true);
		// The padding is half the platform touch slop, narrowed through byte, so a value above 127
		// wraps before it becomes a short.
		owner.noticeLabel.setPadding((short) (byte) (ViewConfiguration
				.getTouchSlop() >> 1), (short) (byte) (ViewConfiguration
				.getTouchSlop() >> 1));
		owner.noticeLabel.setText("\u89E3\u9664\u9632\u6C89\u8FF7");
		owner.noticeLabel.textHighlightColor = 0xffff0000;
		owner.noticeLabel.foregroundColor = 0xff0000ff;
		owner.noticeLabel.forwardUnhandled = true;
		owner.noticeLabel.setListener(owner);
		owner.ids = (new int[] { 1, 0, 3 });
		owner.items = new TextFieldWidget[owner.ids.length];
		// This locks the owner because selectIndex is synchronized on it. The -1 check keeps a
		// selection that a tap made once the arrays existed.
		synchronized (owner) {
			if (owner.currentIndex == -1) {
				owner.selectIndex(1);
			}
		}

		owner.loadingBar.visible = false;
	}
}
