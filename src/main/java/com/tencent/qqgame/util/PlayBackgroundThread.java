/*
 * Replaces the background track under bgLock: the old player is stopped and released, and a new
 * one is prepared with the looping flag. It starts only while the renderer is active; otherwise it
 * stays prepared until resumeBackgroundSound starts it.
 */
package com.tencent.qqgame.util;

import com.tencent.qqgame.ui.widget.ScreenManager;

final class PlayBackgroundThread extends Thread {

    final String soundName;

    final boolean loop;

    PlayBackgroundThread(String name, boolean flag) {
        super();
        soundName = name;
        loop = flag;
    }

    @Override
    public void run() {
        try {
            synchronized (SoundPlayer.bgLock) {
                SoundPlayer.stopPlayer(SoundPlayer.bgPlayer);
                SoundPlayer.bgPlayer = null;
                SoundPlayer.bgPlayer = SoundPlayer.createPlayer(soundName);
                SoundPlayer.bgPlayer.setLooping(loop);

                if (ScreenManager.getInstance().getRenderer().isActive()) {
                    SoundPlayer.bgPlayer.start();
                }

            }
        }
        catch (Exception e) {
            Logger.logError("SoundPlayer", "playBackgroudSound(String name, boolean loop)", e);
        }
    }
}
