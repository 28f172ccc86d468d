/*
 * Invalidates the whole area of the GameView's current scene when a message arrives, then drops
 * other queued messages with code 0, so repeated requests collapse into one.
 */
package com.tencent.qqgame.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 请求整屏重绘的处理器。
 */
final class InvalidateHandler extends Handler {

    /** 所属的游戏view */
    final GameView view;

    /**
     * 在特定的view上构建消息处理器。
     * @param view view
     */
    InvalidateHandler(GameView view) {
        this.view = view;
    }

    /**
     * 接收消息。
     * @param msg 消息
     */
    @Override
    public void handleMessage(Message msg) {
        // 整屏重绘Scene
        Component comp = view.scene;
        Component c = comp;
        c.invalidate(0, 0, comp.width, comp.height);
        removeMessages(0);
    }

}
