/*
 * Shows a settings dialog built from layer 0 of the common pak, with two sliders and three pairs
 * of toggle clips, and keeps them in step with the SettingsManager singleton and the current login
 * info. The constructor builds both sliders once into static fields and reuses them on later
 * opens. Each open only rebinds this instance as their listener, adds them and calls
 * refreshSliders to pull current values. Slider callbacks and taps on toggle clips write straight
 * back to SettingsManager, except the auto-login pair, which goes to the account store. The music
 * slider drives volume on stream 3, while soundSlider drives brightness through getLight and
 * updateBrightness.
 */
package com.tencent.qqgame.client.scene;

import android.view.ViewConfiguration;

import com.tencent.qqgame.anim.AnimSprite;
import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.LayoutSprite;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.client.account.AccountManager;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.SliderListener;
import com.tencent.qqgame.ui.widget.SliderWidget;
import com.tencent.qqgame.ui.widget.TextWidget;
import com.tencent.qqgame.util.ResourceLoader;
import com.tencent.qqgame.util.SettingsManager;

import java.util.Vector;

public class SettingScene extends DialogWidget implements SliderListener {

	
	/**
	 * Static, so the slider outlives a single dialog: only the first construction binds sprites
	 * and sizes it, and later dialogs just rebind the listener and add it again.
	 */
	private static SliderWidget musicSlider;
	private static SliderWidget soundSlider;
	private String[] labels = { "音乐", "音效" };
	private Component[] items = new Component[labels.length];
	private Component[][] subItems = new Component[labels.length][];
	private TextWidget doneLabel = new TextWidget("完成");
	public static boolean musicEnabled = true;

	public static boolean soundEnabled = true;

	private boolean soundOn;

	public static Vector pendingItems = new Vector();
	
	private static String settingKey = "QQRMS_LoginSetting";
	
	public static String updateKey = "QQRMS_update";
	
	public static boolean loaded = false;

	
	public SettingScene() {
		scene = ResourceLoader.getCommPak();
		loadLayer(0);
		setBarSize(0, -1);
		closeable = false;
		
		// Runs only while the static field is null, so sprite binding, sizing from item 1 of layer
		// 0 and the maximum from stream 3 happen once for the life of the field.
		if (musicSlider == null) {
			musicSlider = new SliderWidget();
			musicSlider.repeatable = false;
			musicSlider.setMarginLeft((short) (byte) ViewConfiguration.getTouchSlop());
			SpriteGroup sprite = getPressableById(0);
			((MovingClip) sprite).looping = false;
			// Child 0 of the pressable sprite is bound as the track and child 1 as the thumb, each
			// as its inner LayoutSprite plus the AnimSprite around it.
			musicSlider.bindTrack((LayoutSprite) sprite.getSprite(0).getSprite(0),
					2, (AnimSprite) sprite.getSprite(0));
			musicSlider.bindThumb((LayoutSprite) sprite.getSprite(1).getSprite(0),
					2, (AnimSprite) sprite.getSprite(1));
			SpriteGroup bar = findItemById(0, 1);
			musicSlider.setSize(bar.getWidth(), bar.getHeight());
			musicSlider.setLocation(bar.getX(), bar.getY());
			musicSlider.setMax(SettingsManager.getInstance().getStreamMaxVolume(3));
		}
		musicSlider.setSliderListener(this);
		addChild(musicSlider);
		
		
		// No maximum is set for this slider; refreshSliders and the callbacks scale brightness by
		// whatever getMax returns.
		if (soundSlider == null) {
			soundSlider = new SliderWidget();
			soundSlider.repeatable = false;
			soundSlider.setMarginLeft((short) (byte) ViewConfiguration.getTouchSlop());
			SpriteGroup sprite = getPressableById(1);
			((MovingClip) sprite).looping = false;
			soundSlider.bindTrack((LayoutSprite) sprite.getSprite(0).getSprite(0),
					2, (AnimSprite) sprite.getSprite(0));
			soundSlider.bindThumb((LayoutSprite) sprite.getSprite(1).getSprite(0),
					2, (AnimSprite) sprite.getSprite(1));
			SpriteGroup bar = findItemById(0, 2);
			soundSlider.setSize(bar.getWidth(), bar.getHeight());
			soundSlider.setLocation(bar.getX(), bar.getY());
		}
		soundSlider.setSliderListener(this);
		addChild(soundSlider);
		
		
		// Must follow both blocks above, because refreshSliders dereferences both static sliders.
		refreshSliders();

		// Clips 6 and 7 are the auto-login pair, and the first argument of selectItem is the clip
		// matching the current state, as notifyListener also uses it.
		if (GameSession.loginInfo.autoLogin) {
			selectItem(6, 7);
		} else {
			selectItem(7, 6);
		}
	}
	
	
	/**
	 * Pushes stored state into the widgets. In power-save mode, stream 3 volume is first forced to
	 * 0, so the music slider shows 0. The brightness slider gets getLight times its max, e.g.
	 * light 0.5 with max 10 gives progress 5. Brightness is then reapplied, and the vibrate pair
	 * (2/3) and power-save pair (4/5) are selected to match.
	 */
	private void refreshSliders() {
		SettingsManager settings = SettingsManager.getInstance();
		if (settings.getPowerSave() == true) {
			settings.setVolume(3, 0);
		}
		musicSlider.setProgress(settings.getStreamVolume(3));
		soundSlider.setProgress((int) (settings.getLight() * soundSlider.getMax()));

		settings.updateBrightness(settings.getLight());

		if (settings.getVibrate() == true) {
			selectItem(2, 3);
		} else {
			selectItem(3, 2);
		}

		
		if (settings.getPowerSave() == true) {
			selectItem(4, 5);
		} else {
			selectItem(5, 4);
		}
	}

	/**
	 * Any vibrate tap or finished drag leaves power-save mode this way; when power save is off,
	 * nothing happens and the sliders are not refreshed.
	 */
	private void resetMusic() {
		SettingsManager settings = SettingsManager.getInstance();
		if (settings.getPowerSave() == true) {
			settings.disablePowerSaveMode();
			refreshSliders();
		}
	}

	
	// Saves the login information of the current user
	private void saveSettings() {
		// Password bytes are passed only when savePwd is set; otherwise null goes to the account
		// store with the rest of loginInfo.
		AccountManager.getInstance().addOrUpdateAccount(
				GameSession.loginInfo.uin, GameSession.loginInfo.savePwd,
				GameSession.loginInfo.autoLogin, GameSession.loginInfo.hasPwdBytes,
				GameSession.loginInfo.savePwd ? GameSession.loginInfo.pwdBytes : null,
				GameSession.loginInfo.headId, GameSession.loginInfo.nickName,
				GameSession.loginInfo.autoSelectZone, GameSession.loginInfo.recordZoneId,
				GameSession.loginInfo.enabled);
	}

	public void setSoundEnabled(boolean enabled) {
		soundOn = enabled;
	}

	@Override
	public void onSliderStart(SliderWidget sw) {
		// Persists current settings as a drag begins, before onSliderMove changes anything.
		SettingsManager.getInstance().saveSettings();
	}

	@Override
	public void onSliderMove(SliderWidget sw, int progress) {
		// Live preview while dragging: progress over max gives a fraction, e.g. 3 of 12 gives 0.25
		// brightness, while music progress goes to stream 3 unscaled.
		if (sw == soundSlider) {
			SettingsManager.getInstance().updateBrightness((float) progress
					/ sw.getMax());
		} else if (sw == musicSlider) {
			SettingsManager.getInstance().setVolume(3, progress);
		}
	}

	@Override
	public boolean notifyListener(Object sender, Component target) {
		// Dialog-level handling in the superclass gets first claim on every tap.
		if (super.notifyListener(sender, target))
			return true;
		SettingsManager settings =SettingsManager.getInstance();
		if (target instanceof GameMapView) {
			GameMapView gmv = (GameMapView) target;
			// Only clips on layer 0 are toggles; the clip's parentIndex picks which one was
			// tapped.
			if (gmv.getLayer() != null && gmv.getLayer().parentIndex == 0
					&& sender instanceof MovingClip) {
				switch (((MovingClip) sender).parentIndex) {
				// The vibrate pair first leaves power-save mode through resetMusic, then updates
				// the highlight, stores the flag and saves.
				case 2:
					// vibrate
					resetMusic();
					selectItem(2, 3);
					settings.setVibrate(true);

					SettingsManager.getInstance().saveSettings();
					return true;
				case 3:
					// no vibrate
					resetMusic();
					selectItem(3, 2);
					settings.setVibrate(false);
					
					SettingsManager.getInstance().saveSettings();
					return true;
				// Power save is stored and saved before refreshSliders, so the refresh sees it on
				// and zeroes stream 3 volume.
				case 4:
					// power save
					settings.setPowerSave(true);
					settings.saveSettings();
					refreshSliders();
					return true;
				// Reloads stored settings so getBgVolume returns the saved value, restores stream
				// 3 to it, clears power save and saves; the refresh then shows the restored
				// volume.
				case 5:
					settings.loadSettings();
					settings.setVolume(3,settings.getBgVolume());
					settings.setPowerSave(false);
					settings.saveSettings();
					refreshSliders();
					return true;
				// Auto-login choices change GameSession.loginInfo and are written to the account
				// store rather than to SettingsManager.
				case 6:
					selectItem(6,7);
					GameSession.loginInfo.autoLogin =true;
					saveSettings();
					return true;
				case 7:
					selectItem(7,6);
					GameSession.loginInfo.autoLogin =false;
					saveSettings();
					return true;
				default:
					break;
				}
			}
		}

		return false;
	}

	@Override
	public void onSliderEnd(SliderWidget sw, int value) {
		// resetMusic may refresh the sliders from stored values, so the final dragged value is
		// applied after it and is not overwritten.
		resetMusic();
		if (sw == soundSlider) {
			SettingsManager.getInstance().updateBrightness((float) value
					/ sw.getMax());
		} else if (sw == musicSlider) {
			SettingsManager.getInstance().setVolume(3, value);
		}
	}

	@Override
	public boolean handleKey(int keyCode) {
		if (super.handleKey(keyCode))
			return true;
		// Key 4 closes the dialog, and keys 0x18 and 0x19 resync both sliders from
		// SettingsManager; false is returned even after either.
		if (keyCode == 0x04) {
			dismiss();
		} else if(keyCode == 0x19 || keyCode == 0x18)
		{
			refreshSliders();
		}
		return false;
	}

}
