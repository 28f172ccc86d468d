/*
 * Handler that, on any message it receives, installs the held view as the content view of the
 * ScreenManager's activity, running on the looper it was built with.
 */
package com.tencent.qqgame.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class ContentViewHandler extends Handler
{
    final View hostView;
    
    ContentViewHandler(Looper looper, View view) {
        super(looper);
        this.hostView = view;
    }
    public void handleMessage(Message msg)
    {
        ScreenManager.getInstance().activity.setContentView(hostView);
    }
    
}
