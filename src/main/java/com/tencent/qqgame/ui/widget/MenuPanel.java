/*
 * A list inside a MenuDialog. A touch outside its own 0..width by 0..height area, or the back key,
 * closes the menu through owner.hideMenu and counts as handled; other input goes to ItemList.
 */
package com.tencent.qqgame.ui.widget;

import android.view.KeyEvent;

final class MenuPanel extends ItemList {

    final MenuDialog owner;

    MenuPanel(MenuDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleTouch(int x, int y) {
        if (x < 0 || x > width || y < 0 || y > height) {
            owner.hideMenu();
        } else {
            return super.handleTouch(x, y);
        }
        return true;
    }

    @Override
    public boolean handleKey(int key) {
        if (key == KeyEvent.KEYCODE_BACK) {
            owner.hideMenu();
        } else {
            return super.handleKey(key);
        }
        return true;
    }

}
