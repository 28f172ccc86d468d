/*
 * Pauses the background player under bgLock, so the pause cannot interleave with a replace or a
 * stop; failures are logged.
 */
package com.tencent.qqgame.util;

final class PauseBackgroundThread extends Thread {

    @Override
    public void run() {
        try {
            synchronized (SoundPlayer.bgLock) {
                SoundPlayer.bgPlayer.pause();
            }
        }
        catch (Exception e) {
            Logger.logError("SoundPlayer", "pauseBackgroundSound()", e);
        }
    }
}
