/*
 * Modal overlay that sits on a parent scene, holds one child widget and removes itself when
 * dismissed. attachTo (or setParentScene) registers it as a sorted overlay on the scene. dismiss
 * undoes that, notifies the listener with the dialog itself, repaints the whole scene and clears
 * parentScene, so later dismiss calls do nothing. Dismissal comes from a timeout checked in
 * update, from key handling, from a release outside its bounds when closeable is false, or from a
 * listener notification once the dismissed flag is set. showMessageBox builds a text field and
 * installs it as the child through setOwnerWidget.
 */
package com.tencent.qqgame.ui.widget;

import android.graphics.Rect;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.anim.SpriteGroup;

/**
 * 对话框控件
 */
public class DialogWidget extends GameMapView {

    /**
     * Reference time for the unpaused timeout check in update, compared with
     * System.currentTimeMillis().
     */
    private long startTime;
    /**
     * 判断是否被打断
     */
    private boolean paused;

    /**
     * The child placed through setOwnerWidget; swapping it detaches the previous one first, so
     * that method keeps at most one such child attached.
     */
    private Component ownerWidget;
    /**
     * 是否结束
     */
    private boolean dismissed;

    /**
     * Scene the dialog is overlaid on; null means detached, and then dismiss and the
     * outside-release check do nothing.
     */
    protected Component parentScene;
    /**
     * 组件
     */
    private SpriteGroup callback;
    /**
     * 自动关闭的时长，小于0时不自动关闭
     */
    private long timeout;
    /**
     * 是否关闭
     */
    public boolean closeable;
    /**
     * 是否可以取消
     */
    private boolean cancelable;
    /**
     * 为向后按压状态
     */
    private boolean backPressed;

    public DialogWidget() {
        // A negative timeout means update never auto-dismisses.
        this.timeout = -1;
        this.closeable = true;
        this.cancelable = true;
        this.backPressed = false;

        setKeyCodes(0, 0);
        setConfirmKey(0);
    }

    public DialogWidget(PakFile pak, int layer) {
        super(pak);
        this.timeout = -1;
        this.closeable = true;
        this.cancelable = true;
        this.backPressed = false;
        loadLayer(layer);

        setKeyCodes(0, 0);
    }

    public DialogWidget(PakFile pak) {
        super(pak);
        this.timeout = -1;
        this.closeable = true;
        this.cancelable = true;
        this.backPressed = false;
    }

    /**
     * 加载场景文件及图层
     * @param pakFilePath
     * @param layer
     */
    public DialogWidget(String pakFilePath, int layer) {
        // No pak goes to a super constructor here, so the scene is loaded from the path first and
        // the layer is then chosen from it.
        this.timeout = -1;
        this.closeable = true;
        this.cancelable = true;
        this.backPressed = false;
        loadScene(pakFilePath);
        loadLayer(layer);
    }

    @Override
    public void update() {
        super.update();
        // Auto-dismiss runs only while a timeout is set. While paused, wall-clock time is ignored
        // and each update call takes 100 off the remaining timeout: a timeout of 250 reaches -50
        // on the third paused update and the dialog is dismissed. Unpaused, it closes once more
        // than timeout milliseconds have passed since startTime. Because dismiss clears
        // parentScene, later calls made here do nothing.
        if (this.timeout >= 0) {
            if (this.paused) {
                this.timeout -= 100;
                if (this.timeout < 0) {
                    dismiss();
                }
            } else if (System.currentTimeMillis() - this.startTime > this.timeout) {
                dismiss();
            }
        }
    }


    /**
     * Shorthand for showMessageBox with the border flag on.
     */
    public TextFieldWidget showMessage(String content, Rect r) {
        return showMessageBox(content, true, r);
    }

    /**
     * 显示对话框
     * @param message
     * @param bBroder
     * @param r
     * @return
     */
    public TextFieldWidget showMessageBox(String message, boolean bBroder, Rect r) {
        // The field first fills the rectangle r at text size 30, unfocused, and gets gravity 4
        // when its layout produced a single line.
        TextFieldWidget tf = new TextFieldWidget();
        tf.setLocation(r.left, r.top);
        tf.setSize(r.width(), r.height());
        tf.setTextSize(30);
        tf.setTextInternal(message, bBroder);
        tf.setFocused(false);
        tf.setKeyCodes(0, 0);
        if (tf.getLayout().getLines().length == 1) {
            tf.getLayout().setGravity(4);
        }
        tf.setMaxLength(-6204873);
        //设置对话框大小
        if (tf.getContentHeight() < r.height()) {
            tf.setLocation(r.left + ((r.width() - tf.getWidth()) / 2), r.top + ((r.height() - tf.getContentHeight()) / 2));
            tf.setSize(tf.getWidth(), tf.getContentHeight() + (tf.paddingY * 2));
        }
        // Replaces any previous child and refocuses, so the returned field is what the dialog now
        // shows.
        setOwnerWidget(tf);
        return tf;
    }

    public void setCallback(SpriteGroup cb) {
        this.callback = cb;
    }

    @Override
    public boolean notifyListener(Object param, Component source) {
        // The base class gets the first chance; if it does not handle the notification and the
        // dismissed flag is set, the notification closes the dialog.
        if (super.notifyListener(param, source)) {
            return true;
        }
        if (isDismissed()) {
            dismiss();
            return true;
        }
        return false;
    }

    public void setDismissed(boolean dis) {
        this.dismissed = dis;
    }

    @Override
    public boolean handleKey(int keyCode) {
        // Children handle the key first. Key 82 closes the dialog only when backPressed is set.
        // Key 4 closes it when the dismissed flag or cancelable is set (cancelable starts true);
        // otherwise it forwards the callback group to the listener and reports the key handled.
        // Any other key, or key 4 with neither flag and no listener, returns false.
        if (super.handleKey(keyCode)) {
            return true;
        }
        if (keyCode == 82 && isBackPressed()) {
            dismiss();
            return true;
        } else if (keyCode == 4) {
            if (isDismissed()) {
                dismiss();
                return true;
            } else if (isCancelable()) {
                //否则结束对话框显示
                dismiss();
                return true;
            } else if (this.listener != null) {
                this.listener.notifyListener(this.callback, this);
                return true;
            }
        }
        return false;
    }

    public void setCloseable(boolean close) {
        this.closeable = close;
    }

    public boolean isDismissed() {
        return this.dismissed;
    }

    @Override
    public boolean handleRelease(int x, int y) {
        if (super.handleRelease(x, y)) {
            return true;
        }
        //点击在对话框区域外时关闭
        if (!this.closeable && this.parentScene != null) {
            if (!intersects(this.x + x, this.y + y, 0, 0)) {
                dismiss();
                return true;
            }
        }
        return false;
    }

    public void dismiss() {
        // Removal, listener notification and the full-scene repaint happen only while attached;
        // parentScene is cleared last, after the repaint request that still needs it, and its null
        // value turns later calls into no-ops.
        if (this.parentScene != null) {
            this.parentScene.removeOverlay(this);
            //对话框储存的Listener
            if (this.listener != null) {
                this.listener.notifyListener(this, null);
            }
            this.parentScene.invalidate(0, 0, this.parentScene.width, this.parentScene.height);
            this.parentScene = null;
        }
    }

    public void setCancelable(boolean close) {
        this.cancelable = close;
    }

    public boolean isCancelable() {
        return this.cancelable;
    }

    public void setBackPressed(boolean pressed) {
        this.backPressed = pressed;
    }

    public boolean isBackPressed() {
        return this.backPressed;
    }

    @Override
    public void setListener(Component cl) {
        super.setListener(cl);
    }

    /**
     * 设置对话框中的子控件
     * @param owner 子控件
     */
    public void setOwnerWidget(Component owner) {
        // The previous child is detached before the reference changes; passing null just removes
        // it without adding anything.
        if (this.ownerWidget != null) {
            removeChild(this.ownerWidget);
        }
        this.ownerWidget = owner;
        if (owner != null) {
            addChild(owner);
            refocus();
        }
    }

    public void setParentScene(Component scene) {
        attachTo(scene);
    }

    public void attachTo(Component scene) {
        // Detaches from the old scene first. Before the sorted add, the dialog is also removed
        // from the new scene when that scene has any overlays, so re-attaching goes through the
        // same remove-then-add path.
        if (this.parentScene != null) {
            this.parentScene.removeOverlay(this);
        }
        this.parentScene = scene;
        if (this.parentScene != null) {
            if (this.parentScene.getOverlayCount() > 0) {
                this.parentScene.removeOverlay(this);
            }
            this.parentScene.addOverlaySorted(this);
        }
    }
}
