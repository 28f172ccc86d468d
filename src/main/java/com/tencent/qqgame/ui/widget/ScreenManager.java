/*
 * Root component for the game screen: it hosts the current scene as child 0, owns the GameView
 * renderer and the OverlayLayout input view, and places a fixed 480 x 800 area centred in the
 * visible window. One instance is reached through static methods; setScene and postObjectTask
 * dereference it directly, so setInstance must come first. Scene changes are deferred:
 * postObjectTask raises a lock count and queues an ObjectTask, update runs queued tasks after the
 * component's own update, and the task switches the scene and drops the lock, so isLocked reports
 * that a switch is still pending.
 */
package com.tencent.qqgame.ui.widget;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.tencent.qqgame.util.SettingsManager;

import java.util.Vector;

/**
 * 主屏幕类
 */
public class ScreenManager extends Component {
    Activity activity;

    /**
     * View returned by getInputHandler; built last in the constructor around the renderer and
     * redrawn through postRedraw when the first scene is shown.
     */
    protected final OverlayLayout inputHandler;

    protected final GameView renderer;
    /**
     * Set only through setInstance; the constructor does not assign it.
     */
    private static ScreenManager instance;

    public boolean debugMode;

    private boolean fullscreen = false;

    private DisplayMetrics metrics;

    /**
     * 移动追踪器
     */
    private VelocityTracker velocityTracker;

    /**
     * Number of outstanding scene-switch requests; unlock never takes it below zero.
     */
    private int lockCount = 0;

    private int screenHeight;

    private int screenWidth;

    private Resources resources;

    private Display display;

    public String versionTag;

    private NotificationManager notificationManager;

    /**
     * Runnables appended by postTask and run, oldest first, in the next update.
     */
    private Vector pendingTasks = new Vector();

    /**
     * Flag toggled by enable and disable; the three static accessors synchronise on the class.
     */
    private static boolean initialized;

    /**
     * 激活状态
     */
    public final static synchronized void enable() {
        disable();
        initialized = true;
    }

    /**
     * 取消激活
     */
    public final static synchronized void disable() {
        initialized = false;
    }

    public final static synchronized boolean isEnabled() {
        return initialized;
    }

    /**
     * 设置当前场景/对话框
     * @param scene
     */
    public final static void setScene(Component scene) {
        // The scene goes in at child index 0, where getCurrentScene reads it; the renderer's frame
        // rate is taken from the scene's longPressTicks and the whole screen is marked for
        // repaint.
        instance.addChildAt(scene, 0);
        getInstance().getRenderer().setFrameRate(scene.longPressTicks);
        instance.invalidate(0, 0, instance.width, instance.height);
    }

    /**
     * 获取屏幕实体
     * @return
     */
    public final static ScreenManager getInstance() {
        return instance;
    }

    /**
     * 获取当前场景
     * @return
     */
    public final static Component getCurrentScene() {
        // Returns null rather than failing when no instance has been set.
        return (instance != null ? instance.getChild(0) : null);
    }

    public final static Component getScene() {
        return ScreenManager.getCurrentScene();
    }

    public final static void setInstance(ScreenManager manager) {
        instance = manager;
    }


    public final static void postObjectTask(Object target) {
        // The lock is taken before queueing, so isLocked is already true when this returns;
        // ObjectTask releases it after the switch.
        ScreenManager.getInstance().lock();
        ScreenManager.getInstance().postTask(new ObjectTask(target));
    }

    public final static void postRedraw(View view) {
        // The empty message goes to a ContentViewHandler bound to the main looper, so it is
        // handled on the UI thread whichever thread calls this.
        new ContentViewHandler(Looper.getMainLooper(), view).sendEmptyMessage(0);
    }

    private final static void switchScene(Component from, Component to) {
        // Both scenes are hidden while the new one is installed and the old one deactivated, and
        // the new one is made visible only after activate returns.
        if (to != from) {
            if (from != null) {
                from.visible = false;
            }
            to.visible = false;
            ScreenManager.setScene(to);
            if (from != null) {
                from.deactivate();
            }
            to.activate();
            to.visible = true;
        }
        // With no previous scene this is the first one shown, so the input view is also asked to
        // redraw.
        if (from == null) {
            ScreenManager.postRedraw(ScreenManager.getInstance().inputHandler);
        }
        System.gc();
    }

    public final static void showObject(Object target) {
        // A Component replaces the current scene unless it already is it; a View is only redrawn;
        // any other object is ignored.
        if (target instanceof Component) {
            Component current = ScreenManager.getCurrentScene();
            if (current != target) {
                switchScene(current, (Component) target);
            }
        } else if (target instanceof View) {
            ScreenManager.postRedraw((View) target);
        }
    }

    /**
     * 增加锁定计数
     */
    public void lock() {
        this.lockCount++;
    }

    public boolean isLocked() {
        return this.lockCount > 0;
    }

    public void unlock() {
        // The guard keeps an unmatched unlock from pushing the count negative.
        if (isLocked()) {
            this.lockCount--;
        }
    }

    /**
     * 屏幕实体，游戏主类
     *
     * @param context Activity类
     */
    public ScreenManager(Activity context) {
        this.velocityTracker = null;
        this.metrics = new DisplayMetrics();
        this.activity = context;
        this.resources = this.activity.getResources();
        // 竖屏
        setOrientation((byte) 0);
        // 全屏
        setFullscreen(true);
        // 保持屏幕常亮
        keepScreenOn(true);
        // 裁剪
        setClipToBounds(true);
        //Notification service
        this.notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        this.renderer = new GameView(context);
        // The game works in a fixed logical 480 x 800 area; the visible window frame only decides
        // where that area sits.
        setSize(480, 800);

        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        setScreenWidth(frame.width());
        setScreenHeight(frame.height());

        if (this.display == null) {
            // The default display is fetched once and its metrics copied into the field returned
            // by getMetrics.
            this.display = context.getWindowManager().getDefaultDisplay();
        }
        this.display.getMetrics(this.metrics);
        // Centres the logical area: a 720 x 1280 visible frame gives (120, 240), and a frame
        // smaller than 480 x 800 gives negative offsets, for example 480 x 762 gives (0, -19).
        setLocation(
                (getScreenWidth() - 480) / 2,
                (getScreenHeight() - 800) / 2);
        setSelected(true);

        // Created after the renderer exists, because it wraps that renderer.
        this.inputHandler = new OverlayLayout(context, this.renderer);
    }

    public void recycleTracker() {
        // Releases the tracker and clears the field so the next trackMotion obtains a new one.
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    public VelocityTracker getVelocityTracker() {
        return this.velocityTracker;
    }

    public void cancelNotification() {
        // Cancels the notification with id 1; onDestroy calls this.
        this.notificationManager.cancel(1);
    }

    /**
     * 是否是调试状态
     */
    public boolean isDebug() {
        return this.debugMode;
    }

    public String getVersionTag() {
        return this.versionTag;
    }

    /**
     * 数据更新
     */
    @Override
    public void update() {
        super.update();
        //Perform all pending RunnableTasks
        int taskCount = this.pendingTasks.size();
        // taskCount is read before running, so tasks posted while these run stay queued for the
        // next update; running the batch first and then removing the same number from the front
        // leaves those later tasks in place.
        if (taskCount > 0) {
            // Perform all pending tasks
            for (int i = 0; i < taskCount; i++) {
                ((Runnable) this.pendingTasks.elementAt(i)).run();
            }
            // Now remove them
            for (int i = 0; i < taskCount; i++) {
                this.pendingTasks.removeElementAt(0);
            }
        }
    }

    public void setOrientation(byte orientation) {
        if (this.activity != null) {
            // 0 selects the orientation the constructor labels portrait; any other value selects
            // the other one.
            if (orientation == 0) {
                this.activity.setRequestedOrientation(1);
                return;
            }
            this.activity.setRequestedOrientation(0);
        }
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void trackMotion(MotionEvent event) {
        // The tracker is obtained lazily on the first movement and reused until recycleTracker
        // releases it.
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
    }

    /**
     * 暂停渲染
     */
    public void stop() {
        this.renderer.pause();
    }

    public void postTask(Runnable task) {
        this.pendingTasks.add(task);
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * 启动渲染
     */
    public void start() {
        // The renderer is given this component as its scene before it resumes.
        this.renderer.setScene(this);
        this.renderer.resume();
    }

    public void setFullscreen(boolean enable) {
        this.fullscreen = enable;
        // Window changes are applied only when enabling; passing false just clears the flag.
        if (this.activity != null && enable) {
            this.activity.requestWindowFeature(1);
            this.activity.getWindow().setFlags(1024, 1024);
        }
    }

    public void setVersionTag(String version) {
        this.versionTag = version;
    }

    public void keepScreenOn(boolean enabled) {
        // Only true applies the window flag; false leaves the window unchanged.
        if (this.activity != null && enabled) {
            this.activity.getWindow().setFlags(128, 128);
        }
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public boolean vibrate(int duration) {
        // Vibrates only when the user setting allows it and the renderer is active; the return
        // value tells whether a vibration was started.
        if (SettingsManager.getInstance().getVibrate() && getRenderer().isActive()) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate((long) duration);
            return true;
        }
        return false;
    }

    public void setDebug(boolean enabled) {
        this.debugMode = enabled;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public boolean isFullscreen() {
        return this.fullscreen;
    }

    public DisplayMetrics getMetrics() {
        return this.metrics;
    }

    public String getSizeString() {
        return this.width + "x" + this.height;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public Context getContext() {
        return this.activity;
    }

    public final GameView getRenderer() {
        return this.renderer;
    }

    public final OverlayLayout getInputHandler() {
        return this.inputHandler;
    }

    public void onPause() {
    }

    /**
     * 游戏结束
     */
    public void finish() {
        this.activity.finish();
    }

    public void onResume() {
    }

    public void onDestroy() {
        cancelNotification();
    }


}
