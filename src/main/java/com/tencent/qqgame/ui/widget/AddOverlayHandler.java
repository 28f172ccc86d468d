/*
 * Adds the view carried in msg.obj to the screen manager's input handler, on the looper the
 * handler was built with. The view is aligned with the top-left of the view whose id is 1 and
 * offset by the four margins sent under "margin".
 */
package com.tencent.qqgame.ui.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

final class AddOverlayHandler extends Handler {

    /**
     * OverlayLayout对象，其中应该放有View
     */
    final OverlayLayout container;

    AddOverlayHandler(OverlayLayout container, Looper looper) {
        super(looper);
        this.container = container;
    }

    @Override
    public void handleMessage(Message msg) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP, 1);
        params.addRule(RelativeLayout.ALIGN_LEFT, 1);
        Bundle bundle = msg.getData();
        // The array is read as left, top, right, bottom, in the same order that
        // addOverlayWithMargins packs x, y, w and h.
        int[] margins = bundle.getIntArray("margin");
        params.leftMargin = margins[0];
        params.topMargin = margins[1];
        params.rightMargin = margins[2];
        params.bottomMargin = margins[3];
        ScreenManager.getInstance().getInputHandler().addView(
                (View) msg.obj, params);
    }

}
