/*
 * Runs a verification-code step during login: an image decoded from an ImageMessage sits beside an
 * EditBox, and the player either submits text or taps the image to get a new one. Both actions go
 * out as ChatCSMsg bytes through the session, with a GaugeScene shown while waiting. Replies
 * arrive as command 415 and go to handleResponse. The static waitingResponse and requestTime track
 * one outstanding request across instances, and isTimedOut lets other code expire it after 120
 * seconds. Six wrong codes, or a reply without a usable image, close the socket and remove the
 * scene.
 */
package com.tencent.qqgame.client.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.qqgame.a.d.message.ChatCSMsg;
import com.tencent.qqgame.a.d.message.ImageMessage;
import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.EditBox;
import com.tencent.qqgame.ui.widget.FrameSprite;
import com.tencent.qqgame.util.Logger;

public class VerifyCodeScene extends GameMapView {
	private static final String TAG = VerifyCodeScene.class.getSimpleName();

	private EditBox inputField;
	private FrameSprite codeView;

	private short codeId;
	private Bitmap codeImage;

	private boolean submitting;

	/**
	 * Decremented only on replies to a submit; at 0, hasAttemptsLeft ends the login.
	 */
	private byte attemptsLeft = 6;
	
	/**
	 * Static, so the pending state survives scene changes; submitLogin sets it, and activate,
	 * resetWaiting and isTimedOut clear it.
	 */
	private static boolean waitingResponse;
	private static long requestTime;

	public VerifyCodeScene(Object config, PakFile sc) {
		scene = sc;
		loadLayer(2);
		setBarSize(0, -1);
		setKeyCodes(0, 0);

		// The first reply must be parsed before the EditBox exists, because codeId sizes it and
		// codeImage fills the image sprite.
		parseResponse(config);

		// codeId, taken from the reply's charNums, is passed with a floor of 20, e.g. 4 becomes 20
		// and 30 stays 30.
		inputField = new EditBox("", 1, codeId < 20 ? 20 : codeId);
		inputField.beginDrag(2);
		inputField.setFocusListener(this);
		SpriteGroup bar = findItemById(0, 1);
		inputField.setMaxLength(0xffa15237);
		inputField.setTextSize(26);
		inputField.setSize(bar.getWidth(), bar.getHeight());
		inputField.setLocation(bar.getX(), bar.getY());
		addChild(inputField);

		// codeImage is null here if decoding failed.
		FrameSprite backg = new FrameSprite(codeImage);
		updateCodeView(backg);
		inputField.setBackground(codeView);
	}

	// Replaces the clickable verify code image
	private void updateCodeView(FrameSprite view) {
		if (codeView != null) {
			removeChild(codeView);
			codeView = null;
		}
		codeView = view;
		SpriteGroup frame = findItemById(0, 2);
		codeView.setLocation(frame.getX(), frame.getY());
		codeView.forwardUnhandled = true;
		codeView.setListener(this);
		addChild(codeView);
	}

	/**
	 * Result Integer.MAX_VALUE brings a fresh image: after a submit it uses one attempt, then, if
	 * attempts remain and an image decoded, clears the field, shows the new image, re-shows the
	 * scene and, after a submit, pops the wrong-code message. Result 42 clears the submit flag,
	 * and only when no request is pending and attempts remain does it request a new image with the
	 * timeout message. Any other result is only logged.
	 */
	private void handleResponse(Object msg) {
		int result = parseResponse(msg);
		if (result == Integer.MAX_VALUE) {
			// only a wrong code uses up an attempt, not a new image asked for
			if (submitting)
				attemptsLeft--;
			if (hasAttemptsLeft() && hasCodeImage()) {
				inputField.setText("");
				FrameSprite backg = new FrameSprite(codeImage);
				updateCodeView(backg);
				GameSession.showObject((Object) this);
				if (submitting) {
					submitting = false;
					showError("验证码输入错误, 请重新输入");
				}
			}
		} else if (result == 42) {
			submitting = false;
			if (!waitingResponse && hasAttemptsLeft()) {
				refreshCode();
				showError("验证码输入超时, 请重新输入");
			}
		} else {
			Logger.logError(TAG, "Unknown return code: " + result, null);
		}
	}

	/**
	 * Type 0 carries the typed code, and refreshCode sends type 1 with null to ask for a new
	 * image.
	 */
	private void submitCode(String code) {
		submitting = true;
		sendVerifyRequest((short) 0, code);
	}

	private static void sendVerifyRequest(short type, String code) {
		ChatCSMsg csMsg = new ChatCSMsg(type, code);
		GameSession.getSession().sendBytes(csMsg.encode());

	}

	public static void resetWaiting() {
		waitingResponse = false;
	}

	// Return true if the request has timed out
	public static boolean isTimedOut() {
		if (waitingResponse) {
			if (System.currentTimeMillis() - requestTime > (1000 * 120)) {
				waitingResponse = false;
				return true;
			}
		}
		return false;
	}

	// Show error message and return false if the code is empty
	private boolean validateInput(String code) {
		// Whitespace-only input counts as empty and gets the same wrong-code popup.
		if (code != null && code.trim().length() > 0) {
			return true;
		} else {
			showError("验证码输入错误, 请重新输入");
			return false;
		}
	}

	private void refreshCode() {
		inputField.setText("");
		sendVerifyRequest((short) 1, null);
	}

	// Return the result code in the response message
	private int parseResponse(Object msg) {
		// codeId is always updated, but when imgBytes is empty codeImage keeps its previous
		// bitmap; a decode failure leaves it null.
		ImageMessage image = (ImageMessage) msg;
		codeId = image.charNums;
		if (image.imgBytes == null || image.imgBytes.length <= 0)
			return image.result;
		codeImage = null;
		try {
			codeImage = BitmapFactory.decodeByteArray(image.imgBytes, 0,
					image.imgBytes.length);
		} catch (Exception ex) {
			Logger.logError(TAG, "decoding verify code image from byte[]", ex);
		}
		return image.result;
	}

	@Override
	public void activate() {
		// Coming back to this scene drops any pending request, so an old timer cannot expire it
		// later.
		waitingResponse = false;
		super.activate();
	}

	@Override
	public void deactivate() {
		if (inputField != null)
			inputField.hideCaret();
		super.deactivate();
	}

	@Override
	public final boolean dispatchCommand(int command, Object msg) {
		switch (command) {
		case 415:
			handleResponse(msg);
			return true;
		default:
			return super.dispatchCommand(command, msg);
		}
	}

	@Override
	public boolean notifyListener(Object sender, Component target) {
		if (super.notifyListener(sender, target))
			return true;
		if (target instanceof GameMapView) {
			GameMapView gmv = (GameMapView) target;
			if (gmv.getLayer() != null) {
				int layerId = gmv.getLayer().parentIndex;
				switch (layerId) {
				case 2:
					if (sender instanceof MovingClip) {
						MovingClip clip = (MovingClip) sender;
						switch (clip.parentIndex) {
						// submitLogin runs before the send, so the gauge and the 120-second timer
						// are in place when the request leaves.
						case 2:
							// submit
							String code = inputField.getText();
							if (!validateInput(code))
								return true;
							submitLogin(getChild());
							submitCode(code);
							return true;
						case 3:
							// cancel
							clearChild();
							return true;
						}
					}
					break;
				case 4:
					if (sender instanceof MovingClip) {
						MovingClip clip = (MovingClip) sender;
						switch (clip.parentIndex) {
						case 0:
							((DialogWidget) target).dismiss();
							return true;
						}
					}
					break;
				}
			}
		}

		// Tapping the image asks for a new one behind a gauge as well, and uses no attempt.
		if (sender == codeView) {
			submitLogin(getChild());
			refreshCode();
			return true;
		}
		return false;
	}

	@Override
	public boolean handleKey(int keyCode) {
		// Key 23 submits only when no overlay is up and the field holds text; whitespace text then
		// gets the error popup from validateInput.
		if (getOverlayCount() == 0 && keyCode == 23) { // center
			String code = inputField.getText();
			if (code != null && code.length() > 0) {
				if (!validateInput(code))
					return true;
				submitLogin(getChild());
				submitCode(code);
				return true;
			}
		}
		if (getOverlayCount() == 0 && keyCode == 0x04) {
			clearChild();
			return true;
		}
		return super.handleKey(keyCode);
	}

	/**
	 * More than a check: at 0 attempts it closes the session socket, clears the login timeout
	 * flag, shows the failure popup and removes this scene before returning false.
	 */
	private boolean hasAttemptsLeft() {
		if (attemptsLeft <= 0) {
			GameSession.getSession().closeSocketCenter();
			LoginGameScene.setTimeoutFlag(false);
			clearChild();
			showError("验证码输入有误, 登录失败");
			removeChild(this);
			return false;

		}
		return true;
	}

	/**
	 * Applies the same teardown when no image could be decoded, with its own message.
	 */
	private boolean hasCodeImage() {
		if (codeImage == null) {
			GameSession.getSession().closeSocketCenter();
			LoginGameScene.setTimeoutFlag(false);
			clearChild();
			showError("获取验证码失败");
			removeChild(this);
			return false;

		}
		return true;
	}

	private void showError(String errMsg) {
		if (inputField != null && inputField.getCaret() != null
				&& inputField.getCaret().isShown()) {
			inputField.hideCaret();
		}
		// Clears the current scene's overlays first, so only the new error popup remains.
		GameSession.getCurrentScene().clearOverlays();
		PopupFactory.createDismissPopup(errMsg);
	}

	/**
	 * Shows a GaugeScene for the current uin with this as listener, stores the given component as
	 * child and starts the timer that isTimedOut checks.
	 */
	private void submitLogin(Component component) {
		GaugeScene gauge = new GaugeScene(this, String
				.valueOf(GameSession.loginInfo.uin), null,
				1, scene);
		gauge.setListener(this);
		setChild(component);
		GameSession.showObject((Object) gauge);
		requestTime = System.currentTimeMillis();
		waitingResponse = true;
	}

}
