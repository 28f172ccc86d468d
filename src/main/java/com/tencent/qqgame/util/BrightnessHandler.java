/*
 * Applies the stored light setting to the current activity's window. It runs on the looper it is
 * given, which SettingsManager sets to the main looper, so window attributes change on the UI
 * thread.
 */
package com.tencent.qqgame.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.qqgame.ui.widget.ScreenManager;

final class BrightnessHandler extends Handler {

    final SettingsManager settings;

    BrightnessHandler(SettingsManager settingsManager, Looper looper) {
        super(looper);
        settings = settingsManager;
    }

    @Override
    public void handleMessage(Message message) {
        Activity activity = ScreenManager.getInstance().getActivity();
        switch (message.what) {
        case 1:
            if (activity != null) {
                final Window aw = activity.getWindow();
                final WindowManager.LayoutParams lp = aw.getAttributes();
                // Maps light into 0.2..1.0, so 0.8 gives 0.84. In power save getLight returns 0,
                // which gives 0.2.
                float brightness = 0.2F + 0.8F * SettingsManager.getInstance().getLight();
                lp.screenBrightness = brightness;
                aw.setAttributes(lp);
            }
            break;
        }
    }
}
