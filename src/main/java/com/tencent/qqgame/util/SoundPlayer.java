/*
 * Plays game audio three ways: short effects from the shared SoundPool that loadSounds fills,
 * one-shot or looping MediaPlayers from playSound, and one background MediaPlayer held in
 * bgPlayer. Each background change runs on a new thread that takes bgLock, so the caller does not
 * wait on it. Effects need the effect sound switch and an active renderer, and background tracks
 * need the background sound switch. releaseAll tears down all three.
 */
package com.tencent.qqgame.util;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.tencent.qqgame.ui.widget.ScreenManager;

import java.io.IOException;
import java.util.Map;
import java.util.Vector;

public class SoundPlayer {

    /**
     * Holds only looping players from playSound, which never complete.
     */
    private static Vector activePlayers = new Vector(4);

    /**
     * Returns the SoundPool stream id, or 0 when nothing was played. loop goes to SoundPool.play,
     * where -1 repeats forever and 0 plays once; the current music stream volume is passed as both
     * channel volumes.
     */
    public static int playEffect(String soundName, int loop) {
        Logger.logDebugChecked("SoundPlayer", soundName);
        int streamId = 0;
        if (SettingsManager.getInstance().getEffectSound() && soundName != null && soundIds != null
                && ScreenManager.getInstance().getRenderer().isActive()) {
            if (soundIds.get(soundName) != null) {
                if (!SettingsManager.getInstance().isSilenced()) {
                    streamId = soundPool.play(((Integer) soundIds.get(soundName)).intValue(), SettingsManager.getInstance()
                            .getStreamVolume(AudioManager.STREAM_MUSIC), SettingsManager.getInstance().getStreamVolume(
                            AudioManager.STREAM_MUSIC), 1, loop, 1f);
                }
            }
        }
        return streamId;
    }

    /**
     * The worker threads read and replace it only while holding bgLock.
     */
    static MediaPlayer bgPlayer;

    static final Object bgLock = new Object();

    public static void stopBackgroundSound() {
        Logger.logDebugChecked("SoundPlayer", "stopBackGroundSound");
        if (bgPlayer != null) {
            new StopBackgroundThread().start();
        }
    }

    /**
     * Maps each sound name to its Integer SoundPool id; null until LoadSoundsThread first runs and
     * again after ReleaseSoundPoolThread.
     */
    static Map soundIds;

    static SoundPool soundPool;

    /**
     * Creates a fresh MediaPlayer per call. SoundCompletionListener releases it when playback
     * completes; a looping one never completes, so it is kept for releaseAll.
     */
    public static void playSound(String name, boolean loop) {
        if (name == null || name.equals("") || !SettingsManager.getInstance().getEffectSound()
                || !ScreenManager.getInstance().getRenderer().isActive() || SettingsManager.getInstance().isSilenced()) {
            return;
        }
        try {
            MediaPlayer mp;
            mp = createPlayer(name);
            if (mp == null) {
                return;
            }
            mp.setLooping(loop);
            if (loop) {
                activePlayers.addElement(mp);
            }
            mp.start();
            mp.setOnCompletionListener(new SoundCompletionListener());
        } catch (Exception e) {
            Logger.logError("SoundPlayer", "playSound(String name, boolean loop)", e);
        }
    }

    public static void loadSounds(String[] soundNames) {
        if (soundNames != null) new LoadSoundsThread(soundNames).start();
    }

    /**
     * Builds and synchronously prepares a player. In debug with a version tag, the source is that
     * tag followed by the sound path; otherwise it is the asset at the sound path. The offset and
     * length pick the sound out of the asset file, and the descriptor can be closed once
     * setDataSource returns. IO failures reach the caller.
     */
    static MediaPlayer createPlayer(String soundName) throws IOException {
        MediaPlayer retPlayer = new MediaPlayer();
        if (ScreenManager.getInstance().isDebug() && ScreenManager.getInstance().getVersionTag() != null) {
            retPlayer.setDataSource(ScreenManager.getInstance().getVersionTag() + ResourceLoader.getSoundPath(soundName));
        } else {
            AssetFileDescriptor afd = ScreenManager.getInstance().getContext().getAssets()
                    .openFd(ResourceLoader.getSoundPath(soundName));
            if (afd != null) {
                retPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                return null;
            }
        }
        retPlayer.prepare();
        return retPlayer;
    }

    public static void pauseBackgroundSound() {
        Logger.logDebugChecked("SoundPlayer", "pauseBackgroundSound");
        // isPlaying is checked on the caller's thread, so a track that has not yet started is not
        // paused.
        if (bgPlayer != null && bgPlayer.isPlaying()) {
            new PauseBackgroundThread().start();
        }
    }

    public static void playBackgroundSound(String soundName, boolean loop) {
        Logger.logDebugChecked("SoundPlayer", "playBackgroudSound(String name, boolean loop):" + soundName);

        if (soundName == null) {
            return;
        }

        // With background sound off, a track already playing keeps playing.
        if (!SettingsManager.getInstance().getBgSound()) {
            return;
        }
        new PlayBackgroundThread(soundName, loop).start();
    }

    public static void resumeBackgroundSound() {
        Logger.logDebugChecked("SoundPlayer", "resumeBackgroundSound");
        if (bgPlayer != null) {
            new ResumeBackgroundThread().start();
        }
    }

    /**
     * Stops a playing player and then releases it, so it cannot be used again; null is ignored and
     * failures are logged.
     */
    static void stopPlayer(MediaPlayer player) {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }

                player.release();
            } catch (Exception e) {
                Logger.logError("SoundPlayer", "stopSound(MediaPlayer player)", e);
            }
        }

    }

    public static void releaseSoundPool() {
        if (SoundPlayer.soundPool != null) {
            Thread releaseThread = new ReleaseSoundPoolThread();
            releaseThread.start();

            try {
                // Waits at most one second for the release, then returns whether or not it
                // finished.
                releaseThread.join(1000L);
            } catch (Exception e) {
                Logger.logError("SoundPlayer", "", e);
            }
        }

    }

    public static void releaseAll() {
        // Runs on the caller's thread: the background player first, then the looping players, then
        // the pool.
        stopPlayer(bgPlayer);
        bgPlayer = null;
        for (int i = 0; i < activePlayers.size(); i++) {
            stopPlayer((MediaPlayer) activePlayers.elementAt(i));
        }
        activePlayers.removeAllElements();
        releaseSoundPool();
    }

}
