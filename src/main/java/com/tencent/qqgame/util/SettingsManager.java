/*
 * Singleton that holds the game settings in memory and in two SharedPreferences files. Power save
 * gates light and vibrate: while it is on, their setters do nothing and their getters return 0 and
 * false. loadSettings and saveSettings always handle the power save flag and the background
 * volume, and handle the rest only outside power save. updateBrightness stores a light value and
 * posts to BrightnessHandler, which reads it back through getInstance.
 */
package com.tencent.qqgame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qqgame.ui.widget.ScreenManager;

public class SettingsManager {

    private static SettingsManager instance = null;

    private static Context context;

    public AudioManager audioManager;

    /**
     * Created before the constructor body runs; its messages are handled on the main thread.
     */
    private Handler handler = new BrightnessHandler(this, Looper.getMainLooper());

    public SettingsManager() {
        // Needs ScreenManager to hold a context when this runs.
        context = ScreenManager.getInstance().getContext();

        vibrate = true;
        light = 0.8f;
        hint = true;

        lightMode = false;
        setPowerSave(false);
        bgSound = true;
        effectSound = true;
        ext1 = false;
        ext2 = true;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static SettingsManager getInstance() {
        // Created on first use with the constructor's defaults; nothing is read from storage until
        // loadSettings is called.
        if (instance == null) instance = new SettingsManager();
        return instance;
    }

    private int bgVolume;

    private float light;

    private boolean vibrate;

    private boolean hint;

    private boolean lightMode;

    private boolean powerSave;

    private boolean bgSound;

    private boolean effectSound;

    private boolean ext1;

    private boolean ext2;

    /*
     * stream 为铃声类型 such as AudioManager.STREAM_MUSIC, volume 为音量
     */
    private void applyVolume(int stream, int volume) {
        // FLAG_REMOVE_SOUND_AND_VIBRATE asks the system not to play a sound or vibrate for the
        // change.
        audioManager.setStreamVolume(stream, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * Expected in 0..1, which BrightnessHandler maps to window brightness 0.2..1.0.
     */
    public void setLight(float light) {
        if (!getPowerSave()) {
            this.light = light;
        }
    }

    public void setBgVolume(int volume) {
        this.bgVolume = volume;
    }

    public void setVolume(int stream, int volume) {
        applyVolume(stream, volume);
    }

    public void setVibrate(boolean vibrate) {
        if (!getPowerSave()) {
            this.vibrate = vibrate;
        }
    }

    public int getBgVolume() {
        return this.bgVolume;
    }

    public int getStreamVolume(int stream) {
        return audioManager.getStreamVolume(stream);
    }

    public void updateBrightness(float light) {
        getInstance().setLight(light);
        // The change is posted rather than applied here, so this may be called off the main
        // thread; the handler reads the light value when it runs.
        handler.sendEmptyMessage(1);
    }

    public void setHint(boolean hint) {
        this.hint = hint;
    }

    public int getStreamMaxVolume(int stream) {
        return audioManager.getStreamMaxVolume(stream);
    }

    public void setBgSound(boolean bgSound) {
        this.bgSound = bgSound;
    }

    public boolean getVibrate() {
        return getPowerSave() ? false : this.vibrate;
    }

    public float getLight() {
        return getPowerSave() ? 0 : this.light;
    }

    /* 是否开启提示功能，预留 */
    public boolean isHintEnabled() {
        return false;
    }

    public void setEffectSound(boolean effectSound) {
        this.effectSound = effectSound;
    }

    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
    }

    public void setExt1(boolean ext1) {
        this.ext1 = ext1;
    }

    public boolean getBgSound() {
        return this.bgSound;
    }

    public void setExt2(boolean ext2) {
        this.ext2 = ext2;
    }

    public boolean getEffectSound() {
        return this.effectSound;
    }

    public void setPowerSave(boolean powerSave) {
        this.powerSave = powerSave;
    }

    public boolean getLightMode() {
        return this.lightMode;
    }

    public boolean getExt1() {
        return this.ext1;
    }

    public boolean getExt2() {
        return this.ext2;
    }

    public void loadSettings() {
        final SharedPreferences prefs = context.getSharedPreferences("powerSaveSP", 0);
        // Loaded first because it decides whether the NormalSP values below are read at all.
        setPowerSave(prefs.getBoolean("key_powersave", getPowerSave()));
        // Defaults to the music stream's current volume when nothing was saved.
        setBgVolume(prefs.getInt("key_volumne_bg", getStreamVolume(AudioManager.STREAM_MUSIC))); // 记忆背景音乐音量
        if (!getPowerSave()) {
            final SharedPreferences normalPrefs = context.getSharedPreferences("NormalSP", 0);
            setBgSound(normalPrefs.getBoolean("key_bgsound", getBgSound()));
            setEffectSound(normalPrefs.getBoolean("key_effectsound", getEffectSound()));
            setLight(normalPrefs.getFloat("key_light", getLight()));
            setHint(normalPrefs.getBoolean("key_hint", isHintEnabled()));
            setVibrate(normalPrefs.getBoolean("key_vibrate", getVibrate()));
            setLightMode(normalPrefs.getBoolean("key_lightmode", getLightMode()));
            setExt1(normalPrefs.getBoolean("key_ext1", getExt1()));
            setExt2(normalPrefs.getBoolean("key_ext2", getExt2()));
        }
    }

    public void saveSettings() {
        // Mode 0 is a private file; commit writes synchronously before the second file is touched.
        SharedPreferences.Editor editor = context.getSharedPreferences("powerSaveSP", 0).edit();
        editor.putBoolean("key_powersave", getPowerSave());
        // Saves the music stream's current volume, not the bgVolume field.
        editor.putInt("key_volumne_bg", getStreamVolume(AudioManager.STREAM_MUSIC)); // 记忆背景音乐音量
        editor.commit();
        // While power save is on, NormalSP keeps the values from the last save made outside it.
        if (!getPowerSave()) {
            SharedPreferences.Editor normalEdit = context.getSharedPreferences("NormalSP", 0).edit();
            normalEdit.putBoolean("key_bgsound", getBgSound());
            normalEdit.putBoolean("key_effectsound", getEffectSound());
            normalEdit.putFloat("key_light", getLight());
            normalEdit.putBoolean("key_hint", isHintEnabled());
            normalEdit.putBoolean("key_vibrate", getVibrate());
            normalEdit.putBoolean("key_lightmode", getLightMode());
            normalEdit.putBoolean("key_ext1", getExt1());
            normalEdit.putBoolean("key_ext2", getExt2());
            normalEdit.commit();
        }
    }

    public boolean getPowerSave() {
        return powerSave;
    }

    /**
     * Once power save is cleared the gated setters work again, so light ends at 0 and vibrate at
     * false; light 0 gives window brightness 0.2 on the next update.
     */
    public void disablePowerSaveMode() {
        if (getPowerSave()) {
            setPowerSave(false);
            setLight(0f);
            setVibrate(false);
        }
    }

    /**
     * Always false, so the silence checks in SoundPlayer never block playback.
     */
    public boolean isSilenced() {
        return false;
    }
}
