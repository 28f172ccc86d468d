/*
 * Releases the shared SoundPool and drops the id map, so the next loadSounds builds both again.
 */
package com.tencent.qqgame.util;

final class ReleaseSoundPoolThread extends Thread {

    @Override
    public void run() {
        SoundPlayer.soundPool.release();
        SoundPlayer.soundPool = null;
        if (SoundPlayer.soundIds != null) {
            SoundPlayer.soundIds.clear();
            SoundPlayer.soundIds = null;
        }
        Logger.logDebugChecked("SoundPlayer", "release soundpool released");
    }
}
