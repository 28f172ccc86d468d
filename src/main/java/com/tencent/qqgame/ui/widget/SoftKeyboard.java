/*
 * On-screen keyboard drawn from a scene pack that slides up as an overlay and edits a
 * TextFieldWidget's text. Each KEY_LAYOUTS entry lists key strings whose positions match the
 * pressable ids of the loaded layer; setLayout loads that layer and labels the one-character keys.
 * show() adds the overlay and starts sliding up, update() moves the keyboard 80 pixels per frame,
 * keys are enabled only once the state is SHOWING, and reaching HIDED after hide() removes the
 * overlay. Drags and releases highlight a key and drive the enlarged popup, while handleTouch
 * applies the key to the text.
 */
package com.tencent.qqgame.ui.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;

public class SoftKeyboard extends GameMapView {
	

	public static final int MODE_ENGLISH_NUMBER = 0;
	
	public static final int MODE_CHINESE_NUMBER = 1;
	
	private static final int DEFAULT_KEY_TEXT_SIZE = 25;
	
	private static final String SC_SWITCH = "SC_SWITCH";
	
	private static final String NL_SWITCH = "NL_SWITCH";
	
	private static final String BACKSPACE = "BACKSPACE";
	
	private static final String CLOSE = "CLOSE";
	
	private static final String TAG = SoftKeyboard.class.getSimpleName(); 
	
	/**
	 * This is the starting screen size; adjustForStatusBar lowers the height by the status bar
	 * height when the app is not fullscreen.
	 */
	private int screenWidth = 480;
	
	private int screenHeight = 800;
	
	/**
	 * The mode picks the layer set: the Chinese mode uses layers 0 to 2 and the English mode
	 * layers 3 to 5.
	 */
	private int inputMode = MODE_ENGLISH_NUMBER;
	
	private int keyTextSize;
	
	/**
	 * This holds the pressable id of the last key hit, or -1 before any.
	 */
	private int currentKey;
	
	private TextFieldWidget input;
	
	/**
	 * It holds one of the four state constants below; only SHOWING enables the keys.
	 */
	private int state;
	
	private static final int SHOWING = 0;
	
	private static final int SHOW_ANIMATION_PROGRESSING = 1;
	
	private static final int HIDE_ANIMATION_PROGRESSING = 2;
	
	private static final int HIDED = 3;
	
	private boolean keysEnabled;
	
	private boolean keyPressed;
	
	private int layout;
	
	private static final int LOWER_ENGLISH = 0;
	
	private static final int UPPER_ENGLISH = 1;
	
	private static final int SYMBOL = 2;
	
	private static final int LOWER_NUMBER = 3;
	
	/**
	 * Entry i is the key for pressable id i, so list order must match the scene. The letter
	 * layouts have 37 entries with SC_SWITCH at 19, symbols have 38 and numbers 12.
	 */
	private static final String[][] KEY_LAYOUTS = new String[4][];
	static {
		KEY_LAYOUTS[0] = new String[] {
				"q", "w", "e", "r", "t", "y", "u", "i", "o", "p",
		        "a", "s", "d", "f", "g", "h", "j", "k", "l", 
		        SC_SWITCH, "z", "x", "c", "v", "b", "n", "m", BACKSPACE, 
		        CLOSE, "!", "@", "#", "$", "%", "^", "&", NL_SWITCH
		};
		
		KEY_LAYOUTS[1] = new String[] { 
				"Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
	            "A", "S", "D", "F", "G", "H", "J", "K", "L", 
	            SC_SWITCH, "Z", "X", "C", "V", "B", "N", "M", BACKSPACE, 
	            CLOSE, "!", "@", "#", "$", "%", "^", "&", NL_SWITCH
		};
		
		KEY_LAYOUTS[2] = new String[] {
				"1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
	            "*", "(", ")", "[", "]", "{", "}", "<", ">",
	            "/", "\\", "·", "~", "-", "_", "=", "+", "|",
	            BACKSPACE, CLOSE, ",", ".", ";", ":", "'", "\"", "?", NL_SWITCH
		};
		
		KEY_LAYOUTS[3] = new String[] {
			"1", "2", "3", "4", "5", "6", "7", "8", "9", 
	        CLOSE, "0", BACKSPACE
		};
	}
		
	/**
	 * This is the key whose highlight is cleared on the next touch event.
	 */
	private int prevKeyId;
	
	private TextWidget popupLabel;
		
	private int popupOffsetY;
		
	private int popupTextSize;
	
	private KeyboardListener keyboardListener;
	
	private Component target;
	

	public SoftKeyboard(TextFieldWidget textfield, int inputMethod) {
		// The scene must be loaded before setLayout looks up layers and pressables.
		this.loadScene("/CommKeyboard.pak");
		adjustForStatusBar();
		this.touchSlop = 0;
		this.currentKey = -1;
		this.input = textfield;
		this.state = HIDED;
		this.keysEnabled = true;
		
		// The bar height -1 is not 0, so setSideViews does not restore the default and drawBar
		// draws no bar.
		setBarSize(-1, -1);
		// The keyboard starts just below the bottom of the screen, so the slide brings it in from
		// below.
		setLocation(0, screenHeight);
		this.popupLabel = new TextWidget();
		
		// Label size, popup size and popup lift come from the screen size; only screens no larger
		// than 320x480 in either orientation get the smaller values.
		if((screenWidth <= 320 && screenHeight <= 480)
				|| (screenWidth <= 480 && screenHeight <= 320)){
			this.keyTextSize = DEFAULT_KEY_TEXT_SIZE;
			this.popupTextSize = 30;
			this.popupOffsetY = 53;
		}else if((screenWidth <= 480 && screenHeight <= 800)
				|| (screenWidth <= 480 && screenHeight <= 854) ){
			this.keyTextSize = 37;
			this.popupTextSize = 45;
			this.popupOffsetY = 60;
		}else if((screenWidth <= 800 && screenHeight <= 480)
				|| (screenWidth <= 854 && screenHeight <= 480) ){
			this.keyTextSize = 37;
			this.popupTextSize = 45;
			this.popupOffsetY = 60;
		}else{
			this.keyTextSize = 37;
			this.popupTextSize = 45;
			this.popupOffsetY = 60;
		}
		
		setLayout(inputMethod);
	}
	
	private void setLayout(int layout) {
		this.layout = layout;
		// Old key labels are dropped before the new layout adds its own.
		clearChildren();
		if(inputMode==MODE_CHINESE_NUMBER){
			
		switch (layout) {
		case LOWER_ENGLISH:
			loadLayer(0);
			// Pressable 19 is the SC_SWITCH slot and 37 lies past the end of the letter list, so
			// it is never hit-tested as a key; lowercase shows 19, uppercase shows 37.
			getPressableById(19).visible = true;
			getPressableById(37).visible = false;
			break;
		case UPPER_ENGLISH:
			loadLayer(0);
			getPressableById(19).visible = false;
			getPressableById(37).visible = true;
			break;
		case SYMBOL:
			loadLayer(1);
			break;
		case LOWER_NUMBER:
			loadLayer(2);
			break;
		default:
			Log.e("inputMethod error!", Integer.toString(layout));
			break;
		}
	}else if(inputMode==MODE_ENGLISH_NUMBER){
		switch(layout){
		case LOWER_ENGLISH:
			loadLayer(3);
			getPressableById(19).visible=true;
			getPressableById(37).visible =false;
			break;
		case UPPER_ENGLISH:
			loadLayer(3);
			getPressableById(19).visible=false;
			getPressableById(37).visible=true;
			break;
		case SYMBOL:
			loadLayer(4);
			break;
		case LOWER_NUMBER:
			loadLayer(5);
			break;
		default:
			Log.e("inputMethod error!",Integer.toString(layout));
			break;
			
		}
	}
		
		int keyCount = KEY_LAYOUTS[layout].length;
		for (int i = 0; i < keyCount; i++) {
			String keyText = KEY_LAYOUTS[layout][i];
			MovingClip key = getPressableById(i);
			
			// remember the key's index in the layout
			key.setIntAt(1, i);
			// matches(".") holds only for a single character, so control keys such as BACKSPACE
			// get no label and keep their scene art.
			if (keyText.matches(".")) {
				TextWidget tf = new TextWidget(keyText, keyTextSize);
				tf.underlined = true;
				tf.foregroundColor = 0xff646464;
				tf.lineStart = -1;
				// The label is centred on its key: a key at x 10 and 48 wide with a 20-wide label
				// puts the label at x 24.
				int x = key.x + (key.width - tf.width) / 2;
				int y = key.y;
				tf.setLocation(x, y + (key.height - tf.height) / 2);
				this.addChild(tf);
			}
		}
	}	
		
	private void handleKey(String key) {
		String strInput = input.getText();
			
		if (key.equals(BACKSPACE)) {
			// Backspace on empty text does nothing.
			if (strInput.length() != 0) {
				strInput = strInput.substring(0, strInput.length() - 1);
				input.setText(strInput);
			}
		} else if (key.equals(SC_SWITCH)) {
			// Case switching only works in the two letter layouts.
			if (layout == LOWER_ENGLISH) 
				setLayout(UPPER_ENGLISH);
			else if (layout == UPPER_ENGLISH)
				setLayout(LOWER_ENGLISH);
		} else if (key.equals(NL_SWITCH)) {
			// NL_SWITCH goes from letters to symbols, and from symbols or numbers back to
			// lowercase letters.
			if (layout == UPPER_ENGLISH || layout == LOWER_ENGLISH)
				setLayout(SYMBOL);
			else
				setLayout(LOWER_ENGLISH);
		} else if (key.equals(CLOSE)) {
			hide();
		} else {
			// Characters are appended only while the text is shorter than input.maskDelay, which
			// caps its length.
			if(strInput.length() < input.maskDelay){
				strInput = strInput + key;
				input.setText(strInput);
			}
		}
	}
		
	private void setState(int state) {
		// Keys work only in SHOWING, so touches during either slide are ignored.
		if(state == 0){
			setEnabled(true);
		}else{
			setEnabled(false);
		}
		
		if(state == HIDED){
			unregister();
		}
		this.state = state;
	}
	
	private void adjustForStatusBar() {
		if (ScreenManager.getInstance().isFullscreen()) return;
		Rect rect = new Rect();
		ScreenManager.getInstance().getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top of the visible display frame is the status bar height.
		int statusBarHeight = rect.top;
		screenHeight = screenHeight - statusBarHeight;
	}
	
	private void unregister() {
		ScreenManager.getInstance().removeOverlay(this);
	}

	@Override
	public void update() {
		super.update();
		if (this.state == SHOW_ANIMATION_PROGRESSING) {
			// With screenHeight 800 and height 300, y goes 800, 720, 640, 560, then is clamped to
			// 500, and the next update sets SHOWING.
			if (y > (screenHeight - height)) {
				setPosition(x, (y - 80 < screenHeight - height) ?
						(screenHeight - height) : (y - 80));
				Component scene = ScreenManager.getScene();
				if (target != null) {
					// The scene is pushed up 80 per frame while the target's bottom edge lies
					// below the keyboard's top.
					if (target.getAbsoluteY() + target.getHeight() > getAbsoluteY()) {
						scene.setPosition(scene.x, scene.y - 80);
					}
				}
			} else {
				setState(SHOWING);
			}
		} else if (this.state == HIDE_ANIMATION_PROGRESSING) {
			// Falls 80 px per frame and becomes HIDED once y reaches screenHeight. The scene is
			// moved back down while its absolute y is negative.
			if (y < screenHeight) {
				setPosition(x, y + 80);
				Component scene = ScreenManager.getScene();
				if (scene.getAbsoluteY() < 0) {
					scene.setPosition(scene.x, scene.y + 80);
				}
			} else {
				setState(HIDED);
			}
		}
	}
		
	public void setListener(KeyboardListener l) {
		this.keyboardListener = l;
	}

	public boolean isShown() {
		return state == SHOWING;
	}
	
	@Override
	public boolean handleTouch(int x, int y) {
		if (keysEnabled) {
			// The highlights of the previous and current keys are cleared before hit-testing.
			MovingClip prevKey = getPressableById(prevKeyId);
			if (prevKey != null) {
				prevKey.setCurrentIndex(0);
			}
			MovingClip selctedKey = getPressableById(currentKey);
			if (selctedKey != null) {
				selctedKey.setCurrentIndex(0);
			}
			
			keyPressed = false;
			
			int keyCount = KEY_LAYOUTS[layout].length;
			prevKeyId = currentKey;
			MovingClip key = null;
			for (int i = 0; i < keyCount; i++) {
				key = getPressableById(i);
				// A zero-size rectangle at the touch point makes this a point-in-rectangle test,
				// and the first matching key wins.
				if (rectsOverlap(x, y, 0, 0, key.x, key.y, key.width, key.height)) {
					currentKey = i;                                                                                            
					break;
				}
				key = null;
			}
			
			// A miss returns false so the touch can go elsewhere, and currentKey keeps its old
			// value.
			if (key == null) 
				return false;
			
			// The index stored by setLayout maps the pressable back to its layout entry.
			int keyIdx = key.getIntAt(1);
			String keyValue = KEY_LAYOUTS[layout][keyIdx];
	
			handleKey(keyValue);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean handleDrag(int x, int y) {
		if (keysEnabled) {
			prevKeyId = currentKey;
			if (getPressableById(prevKeyId) != null)
				getPressableById(prevKeyId).setCurrentIndex(0);
			int keyCount = KEY_LAYOUTS[layout].length;
			for (int i = 0; i < keyCount; i++) {
				MovingClip key = getPressableById(i);
				// The key under the finger shows frame 1 and sets keyPressed so the popup is
				// drawn; moving off every key clears it.
				if (rectsOverlap(x, y, 0, 0, key.x, key.y, key.width, key.height)) {
					currentKey = i;
					key.setCurrentIndex(1);
					
					keyPressed = true;
					return true;
				}
			}
			keyPressed = false;
		}
		return false;
	}
	
	public void show() {
		// onShow is called when the slide starts, not when it ends.
		ScreenManager.getInstance().addOverlaySorted(this);
		setState(SHOW_ANIMATION_PROGRESSING);
		
		if(keyboardListener != null)
			keyboardListener.onShow(input);
	}
	
	public void setEnabled(boolean enabled) {
		this.keysEnabled = enabled;
	}
	
	@Override
	public boolean handleKey(int keyCode) {
		if (super.handleKey(keyCode)) 
			return true;
		
		if (keyCode == 4) // Back key
			hide();
		
		// Every key code is reported as consumed while the keyboard handles keys.
		return true;
	}
	
	public void hide() {
		keyPressed = false;

		// onHide is called when the downward slide starts, before the overlay is removed.
		if (getPressableById(currentKey) != null)
			getPressableById(currentKey).setCurrentIndex(0);
		setState(HIDE_ANIMATION_PROGRESSING);
		
		if (keyboardListener != null) {
			keyboardListener.onHide(input);
		}
	}
	
	@Override
	public void paintChildren(Canvas canvas) {
		super.paintChildren(canvas);
		
		// The number layout never shows a popup, and only one-character keys do.
		if (keyPressed && layout != LOWER_NUMBER) {
			int keyIdx = currentKey;
			String keyText = KEY_LAYOUTS[layout][keyIdx];
			
			MovingClip key = getPressableById(keyIdx);
			if (keyText.matches(".")) {
				key.draw(canvas);
				popupLabel.setTextWithSize(keyText, popupTextSize);
				popupLabel.foregroundColor = 0xff000000;
				popupLabel.underlined = false;
				// The popup is centred 2 pixels left of the key and raised by popupOffsetY: for a
				// key at y 100 and 60 high with a 50-high label and an offset of 60, the label top
				// is 100 + 5 - 60 = 45.
				int x = key.x + (key.width - popupLabel.width) / 2 - 2;
				int y = key.y;
				popupLabel.setLocation(x, y + (key.height - popupLabel.height) / 2 - popupOffsetY);
				popupLabel.draw(canvas);
			}
		}
	}
	
	@Override
	public boolean handleRelease(int x, int y) {
		// While SHOWING, a release with negative y, above the keyboard's top, hides it.
		if (state == SHOWING && y < 0) {
			hide();
			return true;
		}
		if (keysEnabled) {
			int keyCount = KEY_LAYOUTS[layout].length;
			prevKeyId = currentKey;
			if (getPressableById(prevKeyId) != null)
				getPressableById(prevKeyId).setCurrentIndex(0);
			for (int i = 0; i < keyCount; i++) {
				MovingClip key = getPressableById(i);
				if (rectsOverlap(x, y, 0, 0, key.x, key.y, key.width, key.height)) {
					currentKey = i;
					key.setCurrentIndex(1);
					
					keyPressed = true;
					return true;
				}
			}
			keyPressed = false;
		}
		return false;
	}
	
	/**
	 * The target is the component moved up with the scene so it stays above the keyboard.
	 */
	public void setTarget(Component widget) {
		this.target = widget;
	}
		


}
