package com.tencent.qqgame.util;

final class StopBackgroundThread extends Thread {

    @Override
    public void run() {
        try {
            synchronized (SoundPlayer.bgLock) {
                SoundPlayer.stopPlayer(SoundPlayer.bgPlayer);
                // Cleared under the lock, so a player that a following play puts in is kept.
                // stopPlayer logs its own failures, so this is reached even if stopping failed.
                SoundPlayer.bgPlayer = null;
            }
        }
        catch (Exception e) {
            Logger.logError("SoundPlayer", "stopBackGroundSound()", e);
        }
    }
}
