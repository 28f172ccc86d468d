package com.tencent.qqgame.util;

import android.media.MediaPlayer;

/**
 * Frees a finished one-shot player from playSound.
 */
final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(MediaPlayer mp) {
        SoundPlayer.stopPlayer(mp);
    }
}
