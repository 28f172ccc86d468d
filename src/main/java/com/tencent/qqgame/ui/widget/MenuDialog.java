/*
 * Pops a list of choices under a target component. open loads the items into a MenuPanel and
 * records the target and its scroll offset. When a child is captured, commitText lays the panel
 * out below the target's focused component and adds it as an overlay on the target. Picks from the
 * panel or the select button go to the selection listener with the panel's focused item, and
 * hideMenu removes the overlay. The target is cast to GameMapView when the menu is shown or
 * hidden, so it must be one.
 */
package com.tencent.qqgame.ui.widget;

import android.graphics.Canvas;

import com.tencent.qqgame.anim.GameMapView;

public class MenuDialog extends EditBox {

    private Component target; // 菜单指定目标
    private TextWidget selectButton = new TextWidget("选择"); // 选择按钮
    private TextWidget cancelButton = new TextWidget("取消"); // 取消按钮

    private int panelBottom;
    private int panelRight;
    private int panelLeft;
    private int panelOffsetX;
    private int panelOffsetY;
    private int itemMargin;

    private int menuState; // 0,显示菜单;1,否则不显示
    private ItemList menuPanel;
    private Component selectionListener; // MenuDialog的监听

    public MenuDialog(String title, int flag, int height) {

        super(title, flag, height);
        itemMargin = 20;
        panelBottom = this.height - 2;
        panelRight = width - itemMargin - 1;
        panelLeft = 1; // 设置边框信息

        menuState = 1;

        panelOffsetX = -2;
        panelOffsetY = 0;
        menuPanel = new MenuPanel(this);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        onOpen();
    }

    public void open(String title, Component[] choice, Component target) {
        menuPanel.setItems(0, choice);
        if (title != null)
            setText(title);// 设置菜单标题

        this.target = target;
        
        if (target instanceof ScrollView) {
            // A scrolled target moves the panel up by its scroll amount: at scrollY 40 the panel
            // sits 40 pixels higher.
            panelOffsetY = -((ScrollView) target).getScrollY();
        } else {
            panelOffsetY = 0;
        }

    }

    @Override
    public boolean notifyListener(Object source, Component listener) {
        boolean flag = super.notifyListener(source, listener);
        // 如果菜单部件触发或选择按钮被按下(忽略取消按钮),调用监听部件
        if (listener == menuPanel || source == selectButton) {
            if (selectionListener != null) {
                selectionListener.notifyListener((Object) menuPanel.getFocusedChild(),
                        (Component) listener);
            }
            flag = true;
        }

        return flag;
    }

    @Override
    public void commitText() {
        if (getCapturedChild() == null) {
            super.commitText();
        } else { // 有捕获的子部件时显示菜单
            // The result is not used; with no items, nothing is shown.
            isOverflowing();
        }
    }

    @Override
    public void paintForeground(Canvas g) {
        super.paintForeground(g);
    }

    public void setSelectionListener(Component listener) {
        selectionListener = listener;
    }

    public boolean isOverflowing() {
        boolean isShown;

        if (menuPanel.getItems().length > 0) {

            menuPanel.setSideViews(selectButton, cancelButton);

            menuPanel.setBarSize(0, -1);

            // 最多显示4行
            int rows = Math.min(menuPanel.getItems().length, 4);
            // The height assumes every row is as tall as the first item: 6 items 30 high with a
            // view y of 3 give 4 × 30 + 6 + 2 = 128.
            int menuHeight = rows * menuPanel.getItems()[0].getHeight()
                    + menuPanel.getViewY() * 2 + 2;

            // 累加目标焦点链上各部件的坐标
            Component focusedChild = target.getFocusedChild();
            int dx = 0, dy = 0;
            // Summing x and y down the focus chain gives the position of the deepest focused
            // component inside the target.
            while (focusedChild != null){
                dx += focusedChild.x;
                dy += focusedChild.y;
                focusedChild = focusedChild.getFocusedChild();
            }
            menuPanel.setBounds(dx + panelOffsetX, dy + height + panelOffsetY,
                    width - 2, menuHeight);
            menuPanel.backgroundColor = 0xFFFFE6BE;
            menuPanel.fillColor = 0xFF785028;
            menuPanel.setListener(this);

            int selectedIndex = menuPanel.getSelectedIndex();
            // The selection is saved before the items are set again and restored afterwards, so
            // the earlier choice stays selected.
            menuPanel.setItems(-1, menuPanel.getItems());
            menuPanel.selectIndex(selectedIndex);
            Component focused = menuPanel.getFocusedChild();
            if (focused != null) {
                int newScrollY = focused.getY();
                // Scrolls to the focused item without passing the end: item y 150, view 128 and
                // content 180 give 52.
                if ((newScrollY + menuPanel.getViewHeight()) > menuPanel.getContentHeight()) {
                    newScrollY = menuPanel.getContentHeight()	
                                    - menuPanel.getViewHeight();
                }
                menuPanel.setScrollY(newScrollY);
            }

            ((GameMapView) target).showHighlight = false;
            // The target's highlight stays off while the menu is shown; hideMenu turns it back on.
            target.addOverlaySorted(menuPanel);
            menuPanel.setActive(true);

            menuState = 0;
            isShown = true;

        } else {
            isShown = false;
        }

        return isShown;

    }

    public boolean hideMenu() {

        ((GameMapView) target).showHighlight = true;
        target.removeOverlay(menuPanel);
        menuState = 1;

        return true;
    }

    public void onOpen() {
    }

    public ItemList getMenuPanel() {
        return menuPanel;
    }

}
