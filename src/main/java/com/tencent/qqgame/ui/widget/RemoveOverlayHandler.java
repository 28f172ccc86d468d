/*
 * Removes the view carried in msg.obj from the screen manager's input handler; OverlayLayout posts
 * here with the main looper, so removal happens on the main thread.
 */
package com.tencent.qqgame.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class RemoveOverlayHandler extends Handler {

    /**
     * OverlayLayout对象，其中应该有一个View
     */
    final OverlayLayout container;

    RemoveOverlayHandler(OverlayLayout container, Looper looper) {
        super(looper);
        this.container = container;
    }

    @Override
    public void handleMessage(Message msg) {
        ScreenManager.getInstance().getInputHandler().removeView(
                (View) msg.obj);

    }

}
