/*
 * Loads named sounds into the shared SoundPool on its own thread, so SoundPlayer.loadSounds
 * returns at once. Each name maps to its sound id in SoundPlayer.soundIds, which playEffect reads.
 */
package com.tencent.qqgame.util;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.tencent.qqgame.ui.widget.ScreenManager;

import java.util.HashMap;

final class LoadSoundsThread extends Thread {

    final String[] sounds;

    LoadSoundsThread(String args[]) {
        super();
        sounds = args;
    }

    @Override
    public void run() {
        try {
            if (SoundPlayer.soundIds == null) {
                SoundPlayer.soundIds = new HashMap();
            }
            if (SoundPlayer.soundPool == null) {
                // The pool and its stream limit are made once, sized by the first call's list;
                // later calls reuse it until releaseSoundPool clears it.
                SoundPlayer.soundPool = new SoundPool(this.sounds.length, AudioManager.STREAM_MUSIC, 100);
            }

            final AssetManager am = ScreenManager.getInstance().getContext().getAssets();
            for (int i = 0; i < this.sounds.length; ++i) {
                // Names already loaded are skipped, so loading the same list twice costs nothing.
                if (!SoundPlayer.soundIds.containsKey(this.sounds[i])) {
                    int soundID = -1;
                    if (ScreenManager.getInstance().isDebug() && ScreenManager.getInstance().getVersionTag() != null) {
                        soundID = SoundPlayer.soundPool.load(ScreenManager.getInstance().getVersionTag()
                                + ResourceLoader.getSoundPath(this.sounds[i]), 1);
                    } else {
                        AssetFileDescriptor afd = am.openFd(ResourceLoader.getSoundPath(this.sounds[i]));
                        // load returns an id at once while decoding goes on, so an early play of
                        // that id may be silent.
                        soundID = SoundPlayer.soundPool.load(afd, 1);
                        afd.close();
                    }
                    Logger.logDebugChecked("SoundPlayer", new StringBuilder().append(this.sounds[i]).append(" soundIDs[").append(i).append("]=")
                            .append(soundID).toString());
                    SoundPlayer.soundIds.put(this.sounds[i], Integer.valueOf(soundID));
                }
            }
        }
        catch (Exception e) {
            // One failure ends the loop; names after it stay unloaded, and playEffect skips them.
            Logger.logError("SoundPlayer", "create failed:", e);
        }
    }
}
