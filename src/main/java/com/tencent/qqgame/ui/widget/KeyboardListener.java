/*
 * Callbacks a SoftKeyboard makes when it starts showing or hiding for a field.
 */
package com.tencent.qqgame.ui.widget;

public interface KeyboardListener {
	
	public void onShow(TextFieldWidget textField);
	
	public void onHide(TextFieldWidget textField);

}
