/*
 * Holds the GameView at full size with id 1 and lets other views be laid over it. Adds and removes
 * are posted as messages to the main looper, so they run on the main thread whichever thread calls
 * them, and they act on the screen manager's input handler.
 */
package com.tencent.qqgame.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

public class OverlayLayout extends RelativeLayout {

    public OverlayLayout(Activity activity, GameView view) {
        super(activity);
        setBackgroundDrawable(null);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        view.setId(1);
        addView(view, params);
    }

    public void removeOverlay(View overlayView) {
        // The view with id 1, the game view, is never removed.
        if (overlayView.getId() != 1) {
            Handler h = new RemoveOverlayHandler(this, Looper.getMainLooper());
            Message msg = new Message();
            msg.obj = overlayView;
            h.sendMessage(msg);
        }
    }

    public void addOverlay(View overlayView, int x, int y) {
        addOverlayWithMargins(overlayView, x, y, 0, 0);
    }

    public void addOverlayWithMargins(View overlayView, int x, int y, int w,
            int h) {
        Handler aHandler = new AddOverlayHandler(this, Looper.getMainLooper());
        Message msg = new Message();
        msg.obj = overlayView;
        Bundle bundle = new Bundle();
        // addOverlay passes 0 for the right and bottom margins.
        int[] margins = { x, y, w, h };
        bundle.putIntArray("margin", margins);
        msg.setData(bundle);
        aHandler.sendMessage(msg);
    }
}
