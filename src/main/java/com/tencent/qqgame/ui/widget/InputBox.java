/*
 * Text input component that never touches its Android EditText directly; each operation posts a
 * numbered message to an InputBoxHandler bound to the main looper, so the view is only changed on
 * the UI thread. The constructor posts 7 to create the EditText, and show, hide, set, insert and
 * clear-focus post 1, 2, 3, 4 and 6. Text travels in msg.obj, and null text is dropped before
 * posting.
 */
package com.tencent.qqgame.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

public class InputBox extends Component
{
    EditText editText;
    Component parentComponent;
    private Handler handler = new InputBoxHandler(this, Looper.getMainLooper());
    
    public InputBox()
    {
        handler.sendEmptyMessage(7);
    }
    
    public void showEditor()
    {
        handler.sendEmptyMessage(1);
    }
    
    public void setEditorText(String text)
    {
        if (text != null)
        {
            Message msg = handler.obtainMessage(3);
            msg.obj = text;
            handler.sendMessage(msg);
        }
    }
    
    public void hideEditor()
    {
        handler.sendEmptyMessage(2);
    }
    
    public void insertEditorText(String text)
    {
        if (text != null)
        {
            Message msg = handler.obtainMessage(4);
            msg.obj = text;
            handler.sendMessage(msg);
        }
    }
    
    public void clearEditorFocus()
    {
        handler.sendEmptyMessage(6);
    }
    
    public String getEditorText()
    {
        // Reads the field on the calling thread and returns null until message 7 has been handled.
        return editText != null ? editText.getText().toString() : null;
    }
    
    public void setParentComponent(Component parent)
    {
        parentComponent = parent;
    }
    
}
