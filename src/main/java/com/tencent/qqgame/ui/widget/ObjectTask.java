/*
 * Queued by postObjectTask: run shows the target, then releases the lock that call took.
 */
package com.tencent.qqgame.ui.widget;

/**
 * 切换显示对象的任务
 */
final class ObjectTask implements Runnable {
    final Object target;

    ObjectTask(Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        ScreenManager.showObject(this.target);
        ScreenManager.getInstance().unlock();
    }
}
