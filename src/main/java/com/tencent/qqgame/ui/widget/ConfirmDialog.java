/*
 * Modal yes/no dialog built on ToolBar: the yes and no labels are the bar's left and right side
 * views, an optional body component sits above the bar, and the dialog is centred as an overlay on
 * a host component. Taps routed through notifyListener close the dialog when dismissOnTap is set,
 * then forward a result to the listener that was captured before closing. update() can close the
 * dialog after a timeout, either by counting down 100 per update or by wall-clock time, and only
 * when timeoutMs is zero or more.
 */
package com.tencent.qqgame.ui.widget;

public class ConfirmDialog extends ToolBar {

    protected Component host;

    protected Component body;

    private Object yesResult;

    private Object result;

    private boolean counting;

    /**
     * A negative timeoutMs turns the timeout off, which is how it starts.
     */
    private long startTime, timeoutMs = -1;

    public boolean dismissOnTap = true;

    public boolean cancelable = true;

    private Component messageView, noButton = new TextWidget("\u5426"),
            yesButton = new TextWidget("\u662f");

    /**
     * The bar is 30 high and keeps ToolBar's default 100-wide side slots; the dialog is three
     * quarters of the screen height, e.g. 600 on an 800-pixel screen.
     */
    public ConfirmDialog(String title, Component message, Object data) {
        sideGap = 1;
        sideMargin = 1;
        setListener(message);

        setData(data);
        setColors(DEFAULT_COLORS);
        setSideViews(yesButton, noButton);
        setBarSize(sideWidth, 30);
        backgroundColor = 0xff00bbff;
        setSize(width, ScreenManager.getInstance().getHeight() * 15 / 20);
    }

    @Override
    public void update() {
        super.update();
        if (timeoutMs >= 0) {
            if (counting) {
                // In counting mode each update takes 100 from timeoutMs, so a value of 250 closes
                // the dialog on the third update (150, 50, then -50).
                if ((timeoutMs -= 100) < 0) {
                    dismiss();
                }
            } else if (System.currentTimeMillis() - startTime > timeoutMs) {
                dismiss();
            }
        }
    }

    public TextFieldWidget createInput(String defaultText) {
        return createInput(defaultText, true);
    }

    public TextFieldWidget createInput(String defaultText, boolean singleLine) {
        TextFieldWidget textBox = new TextFieldWidget();
        textBox.setPadding(20, 30);
        textBox.setTextInternal(defaultText, singleLine);
        // The field is as tall as its text layout plus paddingY above and below, e.g. 24 + 2 * 30
        // = 84.
        textBox.setSize(textBox.getWidth(),
                textBox.getLayout().getHeight()
                        + textBox.paddingY * 2);
        textBox.setFocused(false);
        // Only a layout of exactly one line gets its alignment changed.
        if (textBox.getLayout().getLines().length == 1) {
            textBox.getLayout().setAlignment(4);
        }
        textBox.setMaxLength(0xffa15237);
        // setBody makes the field the dialog's body and resizes the dialog around it.
        setBody(textBox);
        return textBox;
    }

    public void show() {
        // dismiss() sets listener to null, so calling show() after it passes null to showIn and
        // nothing is displayed until a listener is set again.
        showIn(listener);
    }

    public void setData(Object result) {
        this.yesResult = result;
    }

    @Override
    public boolean notifyListener(Object key, Component src) {
        final boolean consume;
        // With no listener, the tap first goes to ToolBar's own handling, and if that consumes it
        // the dialog may close.
        if (listener == null && super.notifyListener(key, src)) {
            if (dismissOnTap) {
                dismiss();
            }
            consume = true;
        } else if (noButton != null && noButton.equals(key)) {
            // The listener is saved before dismiss(), which clears it, so the forward below still
            // reaches it; "no" reports result only when that is non-null.
            Component manager = listener;
            if (dismissOnTap) {
                dismiss();
            }

            if (manager != null && result != null) {
                manager.notifyListener(result, src);
            }
            consume = true;
        } else if (yesButton != null && yesButton.equals(key)) {

            Component manager = listener;
            if (dismissOnTap) {
                dismiss();
            }
            // "Yes" reports yesResult, or the yes button itself when yesResult is null.
            Object param = yesResult;
            if (param == null) {
                param = yesButton;
            }
            if (manager != null && param != null) {
                manager.notifyListener(param, src);
            }
            consume = true;
        } else if (centerView != null && centerView.equals(key)) {
            Component manager = listener;
            if (dismissOnTap) {
                dismiss();
            }
            if (manager != null && centerView != null) {
                manager.notifyListener(centerView, src);
            }
            consume = true;
        } else {
            // Keys that match no button are left unconsumed for the caller.
            consume = false;
        }
        return consume;
    }

    public void dismiss() {
        if (host != null) {
            // dismiss() clears host and listener, so a second call only clears fields that are
            // already null.
            host.removeOverlay(this);
        }
        host = null;
        listener = null;
    }

    @Override
    public void setSideViews(Component left, Component right) {
        // Left is "yes" and right is "no"; ToolBar.setBarSize re-runs this with the current side
        // views, so the two fields follow whatever views the bar holds.
        super.setSideViews(left, right);
        this.noButton = right;
        this.yesButton = left;
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        if (body != null) {
            body.setSize(w, h);
        }
    }

    public void setBody(Component newBody) {
        // Only the previous body is removed, so a new body replaces it instead of stacking, and
        // null just removes the old one.
        if (messageView != null) {
            removeChild(messageView);
        }
        messageView = newBody;
        if (newBody != null) {
            // The dialog becomes the body's height plus the bar's, e.g. 84 + 30 = 114.
            setSize(newBody.getWidth(), newBody.getHeight()
                    + getBarHeight());
            addChild(newBody);
            refocus();
        }
    }

    public void showIn(Component s) {
        if (host != null) {
            host.removeOverlay(this);
        }
        host = s;
        if (host != null) {
            // Centres the dialog in the host: a 480x600 dialog in a 480x800 host lands at (0,
            // 100).
            setLocation((host.getWidth() - getWidth()) / 2,
                    (host.getHeight() - getHeight()) / 2);
            // Any earlier registration is removed first so that addOverlaySorted does not hold the
            // dialog twice.
            if (host.getOverlayCount() > 0) {
                host.removeOverlay(this);
            }
            host.addOverlaySorted(this);
        }
    }
}
