/*
 * Carries out InputBox requests on the main looper, switching on msg.what. Code 7 creates the
 * EditText once, 1 places it as an overlay and shows it, and 2 clears focus and removes it. Code 3
 * replaces the text, 4 inserts at the caret, 5 forces focus and the soft keyboard, and 6 drops
 * focus and hides the keyboard. Every branch except 7 does nothing while editText is still null,
 * and 40 characters is the text limit throughout. Every exception is printed and swallowed, so one
 * failing request does not stop later messages.
 */
package com.tencent.qqgame.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class InputBoxHandler extends Handler
{
    final InputBox inputBox;
    
    InputBoxHandler(InputBox inputbox, Looper looper)
    {
        super(looper);
        inputBox = inputbox;
    }
    
    public void handleMessage(Message msg)
    {
        try
        {
            if (msg.what == 7)
            {
                // init
                if (inputBox.editText == null)
                {
                    // The EditText is built only when none exists, so a repeated code 7 keeps the
                    // current view and its text.
                    inputBox.editText = new EditText(ScreenManager.getInstance().getContext());
                    inputBox.editText.setBackgroundDrawable(null);
                    inputBox.editText.setBackgroundColor(Color.TRANSPARENT);
                    inputBox.editText.setPadding(0, 0, 0, 0);
                    inputBox.editText.setWidth(inputBox.width);
                    inputBox.editText.setHeight(inputBox.height);
                    inputBox.editText.setSingleLine(true);
                    inputBox.editText.setTextColor(Color.BLACK);
                    InputFilter[] FilterArray = new InputFilter[1];
                    // The input filter caps typed text at 40 characters; codes 3 and 4 apply the
                    // same limit to text set from code.
                    FilterArray[0] = new InputFilter.LengthFilter(40);
                    inputBox.editText.setFilters(FilterArray);
                    inputBox.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }
            else if (msg.what == 1)
            {
                boolean bCreateEditText = false;
                // Checks whether the EditText is already a child of the overlay container, so
                // repeated show requests do not add it twice.
                for (int i = 0; i < ScreenManager.getInstance().getInputHandler().getChildCount(); i++)
                {
                    if (ScreenManager.getInstance().getInputHandler().getChildAt(i) == inputBox.editText)
                    {
                        bCreateEditText = true;
                    }
                }
                
                if (!bCreateEditText)
                {
                    // Screen position is the box offset plus the screen's left/top plus the
                    // parent's position when one is set; for example box x 10, screen left 5 and
                    // parent x 100 give 115.
                    int iX = inputBox.x + ScreenManager.getInstance().getLeft();
                    int iY = inputBox.y + ScreenManager.getInstance().getTop();
                    
                    if (inputBox.parentComponent != null)
                    {
                        iX += inputBox.parentComponent.getX();
                        iY += inputBox.parentComponent.getY();
                    }
                    
                    if (inputBox.editText != null)
                    {
                        // Size is applied again because the box may have been resized since the
                        // view was created.
                        inputBox.editText.setWidth(inputBox.width);
                        inputBox.editText.setHeight(inputBox.height);
                        ScreenManager.getInstance().getInputHandler().addOverlay(inputBox.editText, iX, iY);
                    }
                    
                }
                inputBox.editText.setVisibility(View.VISIBLE);
                inputBox.invalidate(inputBox.x, inputBox.y, inputBox.width, inputBox.height);
            }
            else if (msg.what == 2)
            {
                if (inputBox.editText != null)
                {
                    // Focus and the keyboard are cleared at once, while the view still has its
                    // window.
                    handleMessage(obtainMessage(6));
                    
                    inputBox.editText.setVisibility(View.INVISIBLE);
                    // Because the overlay is removed, the next code 1 finds it absent and adds it
                    // again at the box's current position.
                    ScreenManager.getInstance().getInputHandler().removeOverlay(inputBox.editText);
                    
                    inputBox.invalidate(inputBox.x, inputBox.y, inputBox.width, inputBox.height);
                }
            }
            else if (msg.what == 3)
            {
                // set text
                if (inputBox.editText != null)
                {
                    // Overlong text is cut rather than refused: 45 characters become the first 40,
                    // and the caret goes to the start.
                    String newTxt = (String)msg.obj;
                    if (newTxt != null && newTxt.length() > 40)
                    {
                        newTxt = newTxt.substring(0, 40);
                    }
                    inputBox.editText.setText(newTxt);
                    Selection.setSelection(inputBox.editText.getText(), 0);
                }
            }
            else if (msg.what == 4)
            {
                if (inputBox.editText != null)
                {
                    String newTxt = (String)msg.obj;
                    String lastText = inputBox.getEditorText();
                    int selectionIndex = 0;
                    // With an empty field the new text becomes the whole content and the caret
                    // moves to its end.
                    if (lastText == null || lastText.length() <= 0)
                    {
                        lastText = newTxt;
                        selectionIndex = newTxt.length();
                    }
                    else
                    {
                        // Inserts at the end of the selection; "abcd" with the caret at 2 and "XY"
                        // gives "abXYcd" with the caret at 4.
                        selectionIndex = Selection.getSelectionEnd(inputBox.editText.getText());
                        if (selectionIndex > 0)
                        {
                            lastText = lastText.substring(0, selectionIndex) + newTxt + lastText.substring(selectionIndex);
                            selectionIndex = selectionIndex + newTxt.length();
                        }
                        else
                        {
                            // A selection end of 0, or -1 when there is no selection, makes the
                            // new text a prefix.
                            lastText = newTxt + lastText;
                            selectionIndex = newTxt.length();
                        }
                    }
                    
                    // Unlike code 3, an insertion that would exceed 40 characters is dropped whole
                    // and the field keeps its old text.
                    if (lastText != null && lastText.length() > 40) return;
                    
                    inputBox.editText.setText(lastText);
                    Selection.setSelection(inputBox.editText.getText(), selectionIndex);
                }
            }
            else if (msg.what == 5)
            {
                if (inputBox.editText != null)
                {
                    // force focus
                    inputBox.editText.requestFocus();
                    // SHOW_FORCED keeps the keyboard up even though focus was requested from code
                    // rather than by a tap.
                    InputMethodManager imm = (InputMethodManager)ScreenManager.getInstance().getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputBox.editText, InputMethodManager.SHOW_FORCED);
                }
            }
            else if (msg.what == 6)
            {
                if (inputBox.editText != null)
                {
                    inputBox.editText.clearFocus();
                    InputMethodManager imm = (InputMethodManager)ScreenManager.getInstance().getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputBox.editText.getWindowToken(), 0); // 强制隐藏键盘
                    
                    // Redraws the overlay container after the focus change.
                    ScreenManager.getInstance().getInputHandler().invalidate();
                }
            }
        }
        catch (Exception ex)
        {
            // Swallowing here keeps the handler's message loop running.
            ex.printStackTrace();
        }
    }
    
}
