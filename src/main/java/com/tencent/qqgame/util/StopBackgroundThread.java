package com.tencent.qqgame.util;

final class StopBackgroundThread extends Thread {

    @Override
    public void run() {
        try {
            synchronized (SoundPlayer.bgLock) {
                SoundPlayer.stopPlayer(SoundPlayer.bgPlayer);
            }
        }
        catch (Exception e) {
            Logger.logError("SoundPlayer", "stopBackGroundSound()", e);
        }
        finally {
            // Cleared even if stopping failed, so later pause/resume calls see null and start no
            // thread.
            SoundPlayer.bgPlayer = null;
        }
    }
}
