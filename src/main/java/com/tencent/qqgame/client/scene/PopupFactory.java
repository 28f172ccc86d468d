/*
 * Builds DialogWidgets from layouts 3, 4 and 2 of the common pak and centres them on a target
 * component. The message rect is taken from item (0, 0) or (0, 1) of the chosen layout. Helper
 * methods attach CloseHandler or DismissHandler to single-button dialogs. The class also wraps
 * seat data into head icons and shortens labels to fit a pixel width.
 */
package com.tencent.qqgame.client.scene;

import android.graphics.Paint;
import android.graphics.Rect;

import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.client.account.HeadIcon;
import com.tencent.qqgame.protocol.PlayerInfo;
import com.tencent.qqgame.util.CommonUtil;
import com.tencent.qqgame.util.ResourceLoader;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.ScreenManager;

public class PopupFactory extends CommonUtil {
	/**
	 * Parent and listener are both the current scene, so the scene receives the dialog's events.
	 */
	public static DialogWidget createPopup(String text) {
		return createPopupAt(text, ScreenManager.getScene(), ScreenManager
				.getScene());
	}

	/**
	 * Not cancelable, with pressable 0 as the callback; on it, CloseHandler clears the scene's
	 * child and then dismisses the dialog.
	 */
	public static DialogWidget createSingleButtonPopup(String text) {
		DialogWidget widget = createSingleButtonPopupAt(text, ScreenManager
				.getScene(), null);

		CloseHandler closeHandler = new CloseHandler();
		widget.setCancelable(false);
		widget.setListener(closeHandler);
		widget.setCallback(widget.getPressableById(0));

		return widget;
	}

	/**
	 * Sets setDismissed(true) and uses DismissHandler, which closes only the dialog itself.
	 */
	public static DialogWidget createDismissPopup(String text) {
		DialogWidget widget = createSingleButtonPopupAt(text, ScreenManager
				.getScene(), null);
		DismissHandler dismissHandler = new DismissHandler();

		widget.setDismissed(true);
		widget.setListener(dismissHandler);

		return widget;
	}

	public static DialogWidget createTextSprite(String text) {
		DialogWidget widget = new DialogWidget(ResourceLoader.getCommPak(), 2);
		SpriteGroup buttonBg = widget.findItemById(0, 0);
		widget.showMessage(text, new Rect(buttonBg.getX(), buttonBg.getY(),
				buttonBg.getX() + buttonBg.getWidth(), buttonBg.getY()
						+ buttonBg.getHeight()));
		return widget;
	}

	public static DialogWidget createCenteredPopup(String text) {
		return createSingleButtonPopupAt(text, ScreenManager.getScene(),
				ScreenManager.getScene());
	}

	public static DialogWidget createPopupAt(String text, Component popTarget,
			Component popChild) {
		DialogWidget widget = new DialogWidget(ResourceLoader.getCommPak(), 3);

		SpriteGroup buttonBg = widget.findItemById(0, 0);
		widget.showMessage(text, new Rect(buttonBg.getX(), buttonBg.getY(),
				buttonBg.getX() + buttonBg.getWidth(), buttonBg.getY()
						+ buttonBg.getHeight()));

		if (popTarget != null) {
			// Centres the widget in popTarget; with a null target the layout's own position is
			// kept.
			widget.setLocation((popTarget.getWidth() - widget.getWidth()) / 2,
					(popTarget.getHeight() - widget.getHeight()) / 2);
		}

		widget.setListener(popChild);

		widget.setParentScene(popTarget);
		return widget;
	}

	public static DialogWidget createSingleButtonPopupAt(String text,
			Component popTarget, Component popChild) {
		DialogWidget widget = new DialogWidget(ResourceLoader.getCommPak(), 4);

		SpriteGroup buttonBg = widget.findItemById(0, 1);
		widget.showMessage(text, new Rect(buttonBg.getX(), buttonBg.getY(),
				buttonBg.getX() + buttonBg.getWidth(), buttonBg.getY()
						+ buttonBg.getHeight()));

		if (popTarget != null) {
			widget.setLocation((popTarget.getWidth() - widget.getWidth()) / 2,
					(popTarget.getHeight() - widget.getHeight()) / 2);
		}

		widget.setListener(popChild);

		widget.setParentScene(popTarget);

		return widget;
	}

	/**
	 * Returns null for null input; otherwise returns an array of equal length in which empty seats
	 * stay null.
	 */
	public static HeadIcon[] wrapItems(PlayerInfo[] seats) {
		HeadIcon[] res = null;

		if (seats == null) {
			res = null;
		} else {
			int count = seats.length;
			res = new HeadIcon[count];

			for (int i = 0; i < count; i++)
				if (seats[i] != null) {
					res[i] = new HeadIcon(seats[i]);
				}
		}
		return res;
	}

	/**
	 * Returns prefix plus ':' when that fits maxWidth. Otherwise it keeps the characters that fit
	 * in maxWidth minus the width of '...:' and appends '...:'. With maxWidth 100 and '...:' 20
	 * wide, the budget is 80; if the first 5 characters measure 80, the loop stops at i = 5 and 4
	 * characters are kept.
	 */
	public static String abbreviateLabel(String prefix, int maxWidth, Paint font) {
		String str = prefix + ":";

		int fullWidth = (int) font.measureText(str);
		if (fullWidth > maxWidth) {
			int ellipsisWidth = (int) font.measureText("...:");
			maxWidth -= ellipsisWidth;
			int i = 1;
			// Find the longest prefix that still fits before the ellipsis
			while (true) {
				int width = (int) font.measureText(prefix.substring(0, i));
				if (width >= maxWidth) {
					break;
				}
				i++;
			}
			str = prefix.substring(0, i - 1) + "...:";
		}

		return str;
	}
}
