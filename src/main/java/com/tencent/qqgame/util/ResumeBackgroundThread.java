/*
 * Starts the background player under bgLock, which resumes a paused track or begins one that was
 * prepared while inactive.
 */
package com.tencent.qqgame.util;

final class ResumeBackgroundThread extends Thread {

    @Override
    public void run() {
        try {
            synchronized (SoundPlayer.bgLock) {
                SoundPlayer.bgPlayer.start();
            }
        }
        catch (Exception ie) {
            Logger.logError("SoundPlayer", "resumeBackgroundSound()", ie);
        }
    }
}
