package com.tencent.qqgame.ui.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 触发下一个Run的定时器
 */
class FrameHandler extends Handler {
    
    /** 所属的游戏view */
    final GameView view; // view
    
    /**
     * 在一个指定的view上构建消息处理器
     * @param view view
     */
    FrameHandler(GameView view) {
        this.view = view;
    }
    
    /**
     * 安排一个定时消息后执行run方法
     * @param delayMillis 延迟执行的毫秒数目
     */    
    public void schedule(long delayMillis) {
        // 0是msg的标识
        sendMessageDelayed(this.obtainMessage(0), delayMillis);
    }
    /**
     * 消息处理机制
     * @param msg 接收到的消息
     */
    @Override
    public void handleMessage(Message msg) {
    	  // One message runs one frame. run() schedules the next message itself, so the loop stops
    	  // as soon as no message is sent.
    	  view.run();   
        }
    
}
