/*
 * Shows queued hall messages (MenuEntry) first as an animated indicator and, after a tap, as a
 * dialog. Entries enter the static pendingQueue through addPending. Once an entry's delay has
 * elapsed, update() either opens it straight away as a dialog (types 108, 109, 116) or moves it to
 * readyQueue, which is signalled by a clip child. A touch moves the oldest ready entry to
 * waitingQueue, and the next update with no dialog or overlay up shows it. dismissCurrent() runs
 * the entry's action and clears the single static popupLayer so the next dialog can appear.
 */
package com.tencent.qqgame.client.scene;

import android.graphics.Rect;

import com.tencent.qqgame.anim.AnimSprite;
import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.client.account.ReportStats;
import com.tencent.qqgame.core.config.GameConfig;
import com.tencent.qqgame.protocol.message.MenuEntry;
import com.tencent.qqgame.util.CommonUtil;
import com.tencent.qqgame.util.SoundPlayer;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.TextWidget;

import java.util.Vector;

public class MessagePopup extends Component{

	public GameMapView screen;

	/**
	 * These static queues and popupLayer are shared by every MessagePopup instance and outlive any
	 * one of them.
	 */
	private static Vector pendingQueue = new Vector();
	private static Vector readyQueue = new Vector();

	private static Vector waitingQueue = new Vector();
	private static DialogWidget popupLayer;

	private MenuEntry current;

	private PakFile pak;
	private MovingClip popupData;

	/**
	 * Restarts the delay clock of every pending entry, so delays count from the moment this popup
	 * is built. The pak comes from the screen, or from /CommHall.pak when the screen has none.
	 * Frame (5, 40) sets the size and is added as the indicator if ready entries exist.
	 */
	public MessagePopup(int x, int y, GameMapView hallScreen) {
		this.x = x;
		this.y = y;
		this.screen = hallScreen;
		pak = this.screen.getScene();
		if (pak == null) {
			pak = PakFile.load("/CommHall.pak");
		}
		popupData = (MovingClip) pak.get(5, 40);

		if (popupData != null) {
			if (pendingQueue != null) {
				for (int i = 0; i < pendingQueue.size(); i++) {
					MenuEntry menu = (MenuEntry) pendingQueue.elementAt(i);
					menu.createdAt = System.currentTimeMillis();
				}
			}
			setSize(popupData.getWidth(), popupData.getHeight());
			if (readyQueue.size() > 0) {
				addChild((MovingClip) pak.get(5, 40));
			}
		}
	}

	/**
	 * Caps the pending queue at 20 entries; any further entries are dropped.
	 */
	public static void addPending(MenuEntry menuEntry) {
		if (pendingQueue == null) {
			pendingQueue = new Vector();
		}
		if (pendingQueue.size() < 20) {
			pendingQueue.addElement(menuEntry);
		}
	}

	private void showMessage(MenuEntry menuEntry) {
		if (menuEntry != null) {
			this.current = menuEntry;
			// Uses the two-button layout when the type is neither 84 nor 116 and leftButton has
			// non-blank text; otherwise uses the single-button layout.
			if ((menuEntry.type != 84) && (menuEntry.type != 116)
					&& (menuEntry.leftButton != null)
					&& !(menuEntry.leftButton.trim().equals(""))) {
				// Dialog with an action button and a back button
				popupLayer = new DialogWidget("/Comm.pak", 5);
				SpriteGroup sg = popupLayer.findItemById(0, 0);

				popupLayer.showMessage(menuEntry.content, new Rect(sg.getX(), sg
						.getY(), sg.getX() + sg.getWidth(), sg.getY() + sg.getHeight()));

				sg = popupLayer.getPressableById(0);
				Rect r = new Rect(sg.getX(), sg.getY(), sg.getX() + sg.getWidth(), sg
						.getY()
						+ sg.getHeight());
				TextWidget button = new TextWidget();
				String label = menuEntry.leftButton;
				// The label is cut to its first 3 characters.
				if (label.length() > 3) {
					label = label.substring(0, 3);
				}
				button.setTextWithSize(label, 26);
				button.focusable = false;
				button.setKeyCodes(0, 0);
				button.textColor = -463158;

				// Centres the label on its button. A button rect at left 10 and width 100 with a
				// 40-wide label gives x = 10 + 30 = 40.
				button.setLocation(r.left + (r.width() - button.getWidth()) / 2,
						r.top + (r.height() - button.getHeight()) / 2);
				popupLayer.addChild(button);

				sg = popupLayer.getPressableById(1);
				r = new Rect(sg.getX(), sg.getY(), sg.getX() + sg.getWidth(), sg
						.getY()
						+ sg.getHeight());
				button = new TextWidget();

				button.setTextWithSize("返回", 26);
				button.focusable = false;
				button.setKeyCodes(0, 0);
				button.textColor = -463158;

				button.setLocation(r.left + (r.width() - button.getWidth()) / 2,
						r.top + (r.height() - button.getHeight()) / 2);
				popupLayer.addChild(button);

				popupLayer.setLocation(
						(this.screen.getWidth() - popupLayer.getWidth()) / 2,
						(this.screen.getHeight() - popupLayer.getHeight()) / 2);
				popupLayer.setListener(this.screen);
				popupLayer.setCancelable(false);
				// Pressable 1, the back button, is registered as the callback.
				popupLayer.setCallback(popupLayer.getPressableById(1));
				popupLayer.setParentScene(this.screen);
			} else {
				popupLayer = new DialogWidget("/Comm.pak", 4);
				SpriteGroup sg = popupLayer.findItemById(0, 1);

				popupLayer.showMessage(menuEntry.content, new Rect(sg.getX(),
						sg.getY(), sg.getX() + sg.getWidth(), sg.getY()
								+ sg.getHeight()));

				popupLayer.setLocation(
						(this.screen.getWidth() - popupLayer.getWidth()) / 2,
						(this.screen.getHeight() - popupLayer.getHeight()) / 2);
				popupLayer.setListener(this.screen);
				popupLayer.setCancelable(false);
				popupLayer.setCallback(popupLayer.getPressableById(0));
				popupLayer.setParentScene(this.screen);
			}

			((AnimSprite) popupData.getSprite(0)).looping = false;
			waitingQueue.remove(menuEntry);
			// Removes the indicator once no ready entries remain.
			if (!hasWaiting()) {
				clearChildren();
			}
			invalidate(0, 0, this.width, height);
		}
	}

	public static DialogWidget getPopupLayer() {
		return popupLayer;
	}

	private boolean hasWaiting() {
		return readyQueue.size() > 0;
	}

	@Override
	public void update() {
		super.update();
		// Shows the head of waitingQueue only when no dialog and no overlay is up, so at most one
		// message dialog exists at a time.
		if ((popupLayer == null) && (getTopOverlay() == null)
				&& (waitingQueue.size() > 0)) {
			showMessage((MenuEntry) waitingQueue.elementAt(0));
		}
		// Pending entries are not promoted while anything is being shown.
		if ((getTopOverlay() != null) || (popupLayer != null))
			return;
		long now = System.currentTimeMillis();
		// Move entries whose delay has elapsed out of the pending queue
		for (int i = pendingQueue.size() - 1; i >= 0; i--) {
			MenuEntry menuEntry = (MenuEntry) pendingQueue.elementAt(i);
			// An entry is due once strictly more than delaySecond seconds have passed. With
			// delaySecond 3, it moves when now - createdAt exceeds 3000 ms.
			if ((menuEntry == null)
					|| (now - menuEntry.createdAt <= menuEntry.delaySecond * 1000))
				continue;

			pendingQueue.remove(menuEntry);
			SoundPlayer.playSound("/msg.mid",false);
			// Types 108, 116 and 109 open immediately. The break ends this pass, so the remaining
			// entries wait until this dialog closes.
			if ((menuEntry.type == 108) || (menuEntry.type == 116)
					|| (menuEntry.type == 109)) {
				showMessage(menuEntry);
				break;
			}
			readyQueue.addElement(menuEntry);

			if (getChildCount() == 0) {
				addChild((MovingClip) pak.get(5, 40));
			}
		}
		invalidate(-20, 0, this.width + 20, this.height);
	}

	/**
	 * Runs the current entry's action before closing the dialog. Types 76 and 108 open url with
	 * the session key when url is non-empty, and 84 and 116 do nothing. Types 77 and 109 always
	 * count a report; if url is "123,text" and the number passes isDigits, "text" is sent to "123"
	 * by SMS.
	 */
	public void dismissCurrent() {
		if (this.current != null) {
			if ((this.current.type == 76) || (this.current.type == 108)) {
				if (!this.current.url.equals("")) {
					ReportStats.incrementSlot(2);
					ReportStats.incrementIntCount(this.current.entryId);
					CommonUtil.openUrl(this.current.url, GameConfig.sessionKey);
				}
			} else if ((this.current.type == 84)
					|| (this.current.type == 116)) {
				// Plain notice, no action
			} else if ((this.current.type == 77)
					|| (this.current.type == 109)) {
				ReportStats.incrementSlot(2);
				ReportStats.incrementIntCount(this.current.entryId);

				// url holds "number,content" for an SMS
				if (!this.current.url.equals("")) {
					int index = this.current.url.indexOf(",");
					if (index != -1) {
						String dst = this.current.url.substring(0, index);
						if (CommonUtil.isDigits(dst)) {
							String content = this.current.url
									.substring(index + 1);
							CommonUtil.sendSms(dst, content, (byte) 4);
						}
					}
				}
			}

			((AnimSprite) popupData.getSprite(0)).looping = true;
			popupLayer.dismiss();
			this.current = null;
			popupLayer = null;
		}
	}

	@Override
	public boolean handleTouch(int x, int y) {
		super.handleTouch(x, y);
		// A tap hands the oldest ready entry to waitingQueue, and update() then opens it. The
		// indicator is rebuilt only if more ready entries remain.
		if (hasWaiting()) {
			MenuEntry menuEntry = (MenuEntry) readyQueue.elementAt(0);
			waitingQueue.addElement(menuEntry);
			readyQueue.remove(menuEntry);
		}
		invalidate(-20, 0, this.width + 20, this.height);
		clearChildren();
		if (hasWaiting()) {
			addChild((MovingClip) pak.get(5, 40));
		}
		return true;
	}

	/**
	 * Closes the dialog without running the entry's action; popupLayer must be non-null when this
	 * is called.
	 */
	public void clearCurrent() {
		((AnimSprite) popupData.getSprite(0)).looping = true;
		popupLayer.dismiss();
		this.current = null;
		popupLayer = null;
	}
	
	/**
	 * True when any of the three queues holds an entry of type 108, 116 or 109, the types that
	 * open without a tap.
	 */
	public boolean hasUrgentMessage() {
		if (pendingQueue != null && pendingQueue.size() > 0)
		{
			for (int i=pendingQueue.size()-1; i>=0; i--) {
				MenuEntry entry = (MenuEntry)pendingQueue.elementAt(i);
				if (entry != null)
				{
					if (entry.type==108 || entry.type==116 || entry.type==109)
					{
						return true;
					}
				}
			}
		}
		if (readyQueue != null && readyQueue.size() > 0)
		{
			for (int i=readyQueue.size()-1; i>=0; i--) {
				MenuEntry entry = (MenuEntry)readyQueue.elementAt(i);
				if (entry != null)
				{
					if (entry.type==108 || entry.type==116 || entry.type==109)
					{
						return true;
					}
				}
			}
		}
		if (waitingQueue != null && waitingQueue.size() > 0)
		{
			for (int i=waitingQueue.size()-1; i>=0; i--) {
				MenuEntry entry = (MenuEntry)waitingQueue.elementAt(i);
				if (entry != null)
				{
					if (entry.type==108 || entry.type==116 || entry.type==109)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean handleRelease(int x, int y) {
		super.handleRelease(x, y);
		// On release, while ready entries remain, the indicator is replaced by frame (5, 41).
		if (hasWaiting()) {
			clearChildren();
			MovingClip dataStartStatic = (MovingClip) pak.get(5, 41);
			addChild(dataStartStatic);
			invalidate(0, 0, this.width, this.height);
		}
		return true;
	}
}
