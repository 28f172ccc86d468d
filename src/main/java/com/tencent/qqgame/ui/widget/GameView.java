/*
 * Runs a frame loop on a SurfaceView: FrameHandler calls run on the thread that called resume, and
 * run updates the bound scene, draws only its dirty rectangle while active, then schedules the
 * next frame to keep about frameDelay milliseconds per frame. Key and touch callbacks only queue
 * input in pendingKey and touchEvents, and update hands that input to the scene between frames.
 * resume and pause start and stop the loop, while start and stop switch drawing on and off and
 * pass lifecycle events to the sound player and screen manager. While lockCount is positive, new
 * input is dropped.
 */
package com.tencent.qqgame.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.qqgame.util.Logger;
import com.tencent.qqgame.util.SettingsManager;
import com.tencent.qqgame.util.SoundPlayer;

import java.util.Vector;

public class GameView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder holder;
    private long frameStartTime = System.currentTimeMillis(); // 本帧开始时间
    /**
     * Static, so a frame length set on one GameView applies to every instance; 50 ms is 20 frames
     * per second.
     */
    private static long frameDelay = 50; // 一帧的时间(毫秒)

    private int surfaceWidth;
    private int surfaceHeight;
    private boolean active;
    private boolean paused; // 暂停

    // 定时执行器
    private FrameHandler frameHandler;

    private long sleepTime;
    private Rect dirtyRect;
    private boolean needsRedraw;
    private int pendingKey;

    /** 待处理的触摸事件队列 */
    private Vector touchEvents = new Vector();

    public int lockCount;
    
    Component scene;

    public GameView(Context c) {
        super(c);
        holder = getHolder();
        holder.addCallback(this);
        this.setFocusable(true); // 设置是否可以获取焦点
    }

    public static long getFrameDelay() {
        return frameDelay;
    }

    /**
     * 设置每秒的执行帧数。
     * @param  fps Frames number in one second.
     */
    public void setFrameRate(int fps) {
        // 限定最小帧数为1
        if (fps < 1) {
            fps = 1;
        }

        // 单位为毫秒
        long delay = 1000;
        // Integer division: 30 fps gives 33 ms and 60 gives 16; a request of 0 or less is raised
        // to 1 and gives 1000 ms.
        frameDelay = delay / fps;
    }

    protected void drawScene(Canvas canvas) {
        Component component = scene;
        if (!paused && component != null) {
            component.draw(canvas);
        }
    }

    /**
     * 设置一个特定的Component绑定到游戏view
     */
    public void setScene(Component component) {
        scene = component;
    }

    /**
     * 开启整个游戏的消息循环。
     */
    public void resume() {
        paused = false;
        if (frameHandler == null) { // 防止重复调用
            frameHandler = new FrameHandler(this);
            frameHandler.schedule(getFrameDelay());
        }
    }

    /**
     * 暂停游戏的消息循环。
     */
    public void pause() {
        paused = true;
        if (frameHandler != null) { // 将frameHandler置为空，终止活动的运行
            // Removing the queued message stops the next run, and clearing the field keeps a run
            // already under way from scheduling another frame.
            frameHandler.removeMessages(0);
            frameHandler = null;
        }
    }

    /**
     * 停止活动：暂停背景声音并通知屏幕管理器。
     */
    public void stop() {
        active = false;
        // 请求垃圾回收
        System.gc();
        SoundPlayer.pauseBackgroundSound();
        ScreenManager.getInstance().onPause();

    }

    /**
     * 重启活动，恢复背景声音并请求整屏重绘。
     */
    public void start() {
        active = true;
        // 请求垃圾回收
        System.gc();
        if (SettingsManager.getInstance().getPowerSave()) {
            SettingsManager.getInstance().setVolume(3, 0);
        }
        SoundPlayer.resumeBackgroundSound();
        if (scene != null) {
            // The full invalidation is posted to this thread's looper rather than done at once;
            // InvalidateHandler needs a scene, hence the null check.
            new InvalidateHandler(this).sendEmptyMessage(0);
        }
        ScreenManager.getInstance().onResume();
    }

    /**
     * 释放资源
     */
    public void release() {
        ScreenManager.getInstance().onDestroy();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * 更新场景：处理输入事件并计算需要重绘的区域。
     */
    public void update() {
        Component current = scene;
        if (!paused && current != null) {
            // While locked, each frame uses up one lock count and leaves queued key and touch
            // input in place, though the scene still updates.
            if (lockCount > 0) {
                lockCount--;
            } else {
                processKey();
                processTouch();
            }
            // 调用正在运行的Component
            current.update();
            // 计算出“脏”矩形
            Rect r = new Rect(
                    current.x + (current.dirtyLeft < 0 ? 0 : current.dirtyLeft),
                    current.y + (current.dirtyTop < 0 ? 0 : current.dirtyTop),
                    current.x + (current.dirtyRight > current.width ? current.width : current.dirtyRight),
                    current.y + (current.dirtyBottom > current.height ? current.height : current.dirtyBottom)
                    );
            // The bounds are clamped to the component (left and top at least 0, right and bottom
            // at most its size) and moved to screen coordinates; at x 10, width 480, dirtyLeft -5
            // and dirtyRight 500, the rect runs from 10 to 490.
            dirtyRect = r;
            current.clearDirty();
        }
    }

    public void processKey() {
        Component component = scene;
        // Only the latest key since the previous frame is kept, because onKeyDown overwrites it; 0
        // means no key is waiting.
        if (pendingKey != 0) {
            if (pendingKey == KeyEvent.KEYCODE_VOLUME_DOWN
                    || pendingKey == KeyEvent.KEYCODE_VOLUME_UP) {
                SettingsManager.getInstance().disablePowerSaveMode();
            }
            if (component != null) {
                component.handleKey(pendingKey);
            }
            pendingKey = 0;
        }
    }

    public void processTouch() {
        Component current = scene;
        if (current != null) {
            if (touchEvents.size() > 0) {
                // One queued event is handled per frame, so a quick press, move and lift reach the
                // scene over three frames; coordinates are made relative to the component.
                MotionEvent event = (MotionEvent) touchEvents.firstElement();
                touchEvents.removeElementAt(0);

                int x = (int) event.getX();
                int y = (int) event.getY();
                int action = event.getAction();
                switch (action) {
                // 当手拖动屏幕，发送拖动事件
                case MotionEvent.ACTION_MOVE:
                    current.handleDrag(x - current.getX(), y
                            - current.getY());
                    break;

                // A press is delivered through handleRelease and a lift through handleTouch;
                // ScrollView uses the press to record where the touch started.
                case MotionEvent.ACTION_DOWN:
                    current.handleRelease(x - current.getX(), y
                            - current.getY());
                    break;

                // 当手离开屏幕，发送松手事件
                case MotionEvent.ACTION_UP:
                    current.handleTouch(x - current.getX(), y
                            - current.getY());
                    ScreenManager.getInstance().recycleTracker();
                    break;

                }
            }
        }
    }

    /**
     * 请求重绘当前屏幕
     */
    public void requestRedraw() {
        needsRedraw = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = false;

        // 如果view被锁，不发送Key事件
        if (lockCount > 0)
            flag = false;
        else {
            pendingKey = keyCode;
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean flag = false;

        // 如果view被锁，不发送Touch事件
        if (lockCount > 0) {
            flag = false;
        } else {
            flag = true;
            int action = event.getAction();
            // A copy is queued because the framework may reuse the original event after this
            // returns; the copy also feeds the screen manager's motion tracker.
            MotionEvent copy = MotionEvent.obtain(event);
            ScreenManager.getInstance().trackMotion(copy);

            // 在touch事件队列里记录触摸点坐标
            if (action == MotionEvent.ACTION_DOWN) {
                touchEvents.add((MotionEvent) copy);
            } else if (action == MotionEvent.ACTION_MOVE) {
                // Moves in a row collapse into one, so only the newest position counts and the
                // queue does not grow while frames lag. Actions other than down, move and up are
                // tracked but not queued.
                if (touchEvents.size() > 0
                        && ((MotionEvent) touchEvents.lastElement()).getAction() == MotionEvent.ACTION_MOVE) {
                    touchEvents.set(touchEvents.size() - 1, copy);
                } else {
                    touchEvents.add((MotionEvent) copy);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                touchEvents.add((MotionEvent) copy);
            }
        }
        return flag;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void run() {

        if (paused) {
            return;
        }

        frameStartTime = System.currentTimeMillis();
        Canvas canvas = null;

        try {

            update();

            if (active) {
                if (dirtyRect != null) {
                    boolean hasChange = (dirtyRect.left != dirtyRect.right
                            || dirtyRect.top != dirtyRect.bottom || needsRedraw);
                    if (hasChange) { // 只重绘脏矩形区域
                        needsRedraw = false;
                        // A null canvas means the surface is not ready, and the frame is skipped.
                        canvas = holder.lockCanvas(dirtyRect);

                        if (canvas != null) {
                            synchronized (holder) {
                                drawScene(canvas);
                            }
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // An error in a frame is logged and the loop carries on; the finally block still posts
            // any locked canvas so the surface is not left locked.
            Logger.logError("Robin", "Main loop Exception", e);
        } finally {
            if (canvas != null)
                holder.unlockCanvasAndPost(canvas);
        }

        // The next frame is timed from this frame's start: with a 50 ms delay, a 20 ms frame waits
        // 30 ms, while a 60 ms frame gives -10, which is raised to 5.
        sleepTime = frameStartTime + frameDelay - System.currentTimeMillis();
        if (frameHandler != null) {
            // 最少间隔5毫秒
            frameHandler.schedule(sleepTime < 5 ? 5 : sleepTime);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // Only the first non-zero size is kept; later size changes leave these fields as they are.
        if (surfaceWidth == 0 || surfaceHeight == 0) {
            if (width != 0 && height != 0) {
                surfaceWidth = width;
                surfaceHeight = height;
            }
        }
        // The whole scene is invalidated so the next frame redraws all of it on the new surface.
        if (scene != null) {
            scene.invalidate(0, 0, scene.getWidth(), scene.getHeight()); // 整屏重绘
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (scene != null) {
            scene.invalidate(0, 0, scene.getWidth(), scene.getHeight()); // 整屏重绘
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
