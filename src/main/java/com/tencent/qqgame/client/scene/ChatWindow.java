/*
 * A chat dialog with three tabbed views that share one list area: a phrase list read from a table
 * sprite, an emoji grid, and a log of received messages. The log lives in static parallel vectors
 * of name and text widgets, capped at 20 entries, so `addMessage` can run with or without an open
 * window and every instance shows the same log. Tapping a phrase, an emoji or a log row fills the
 * input box, and the send button encodes the editor text and sends it through the session.
 * Dragging a phrase or emoji runs through three steps: `handleNearbyTouch` creates a hidden copy,
 * `dragCaptured` shows it once the drag leaves the list area, and `finishPress` sends it if it is
 * dropped outside the window.
 */
package com.tencent.qqgame.client.scene;

import android.graphics.Rect;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.anim.SpriteHolder;
import com.tencent.qqgame.anim.TableSprite;
import com.tencent.qqgame.client.account.HeadIcon;
import com.tencent.qqgame.a.d.message.SetNickNameCSMsg;
import com.tencent.qqgame.util.Logger;
import com.tencent.qqgame.util.ResourceLoader;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.InputBox;
import com.tencent.qqgame.ui.widget.ItemList;
import com.tencent.qqgame.ui.widget.TextWidget;

import java.util.Vector;

public class ChatWindow extends DialogWidget {
  /**
   * The last three statics are shared by every instance: the log panel, name widgets and text
   * widgets, with one index per message in each vector.
   */
  private static String[] sNames = null;
  
  private static int[] sIndexes = null;
  
  private static ItemList sPanel = new ItemList();
  
  private static Vector sMessages = new Vector();
  
  private static Vector sReplies = new Vector();
  
  /**
   * List area that all three tabs use; each constructor overwrites it, and until then the log is
   * laid out into an empty rectangle.
   */
  private static Rect sBounds = new Rect(0, 0, 0, 0);
  
  private ItemList chatPanel;
  
  private ItemGridView historyView;
  
  /**
   * Id of the visible tab, one of the values in `tabIds`; -1 until the constructor selects tab 3.
   */
  private int mode;
  
  /**
   * Drag copy of a phrase or emoji cell, added to the dialog while a drag is in progress and
   * removed by `dismissPending`.
   */
  private Component pendingSprite;
  
  private InputBox chatInput;
  
  private final int[] tabIds;
  
  private final Component[] tabViews;
  
  /**
   * Reads column 0 of each row of the table sprite at (0, 0) as the phrase list; a missing table
   * or any exception leaves `phrases` null, which falls back to a single placeholder line.
   */
  private Component buildChatList(Rect bounds) {
    String[] phrases;
    try {
      TableSprite tableSprite = (TableSprite)scene.get(0, 0);
      if (tableSprite != null) {
        Object[] values = new Object[tableSprite.getRows().size()];
        for (byte b = 0; b < values.length; b++)
          values[b] = tableSprite.getValue(b, 0); 
        phrases = new String[values.length];
        System.arraycopy(values, 0, phrases, 0, values.length);
      } else {
        phrases = null;
      } 
    } catch (Exception exception) {
      phrases = null;
    } 
    if (phrases == null)
      phrases = new String[] { "\u8bf7\u628a\u804a\u5929\u8bed\u53e5\u653e\u5230CommGame.prj\u4e2d" }; 
    TextWidget[] items = new TextWidget[phrases.length];
    for (byte b = 0; b < items.length; b++) {
      items[b] = new TextWidget();
      items[b].setAutoWrap(false);
      items[b].setTextSize(26);
      items[b].foregroundColor = -6204873;
      items[b].backgroundColor = -16777216;
      // Each phrase leaves room for the list's scroll bar so that text is not drawn under it.
      items[b].setSize(bounds.width() - this.chatPanel.getScrollBarWidth(), items[b].getHeight());
      items[b].setFocus(true);
      items[b].setTextWrapped(phrases[b], this.chatPanel.getWidth(), false);
    } 
    this.chatPanel.setBarSize(0, 0);
    this.chatPanel.setListener(this);
    this.chatPanel.setLocation(bounds.left, bounds.top);
    this.chatPanel.setSize(bounds.width(), bounds.height());
    this.chatPanel.setItems(0, (Component[])items);
    return this.chatPanel;
  }
  
  /**
   * Does nothing on an empty log; otherwise empties both vectors together so their indexes stay
   * paired, then gives the panel an empty item set.
   */
  public static void clearMessages() {
    if (sMessages != null && sMessages.size() > 0) {
      sMessages.removeAllElements();
      sReplies.removeAllElements();
      sPanel.setItems(0, new Component[0]);
    } 
  }
  
  /**
   * Ignores a repeat of the current tab and negative ids. Each button whose id differs from the
   * new mode gets frame 0, is enabled and its view is hidden. The matching button gets frame 2, is
   * disabled and its view is shown, but only if the clip has at least three frames; otherwise that
   * view keeps its old visibility.
   */
  private void switchTab(int tab) {
    if (this.mode != tab && tab >= 0) {
      this.mode = tab;
      for (byte b = 0; b < this.tabIds.length; b++) {
        MovingClip movingClip = getPressableById(this.tabIds[b]);
        if (movingClip != null) {
          if (this.tabIds[b] != this.mode) {
            movingClip.setCurrentIndex(0);
            movingClip.enabled = true;
            this.tabViews[b].visible = false;
          } else if ((movingClip.sprites).length >= 3) {
            movingClip.setCurrentIndex(2);
            movingClip.enabled = false;
            this.tabViews[b].visible = true;
          } 
        } 
      } 
    } 
  }
  
  /**
   * Falls back to the numeric user id when the nickname is null or empty, and abbreviates the name
   * to fit 80 pixels. The text widget is wrapped with width 0 and is given its real width later,
   * in `layoutMessages`.
   */
  public static void addMessage(HeadIcon icon, String text) {
    String name = icon.info.nickname;
    if (name == null || name.length() <= 0)
      name = Long.toString(icon.info.userId); 
    TextWidget textWidget = new TextWidget();
    textWidget.setAutoWrap(false);
    textWidget.foregroundColor = -6204873;
    textWidget.focusable = false;
    textWidget.setTextWrapped(PopupFactory.abbreviateLabel(name, 80, textWidget
          .getPaint()), 80, false);
    TextWidget textWidget1 = new TextWidget();
    textWidget1.foregroundColor = -6204873;
    textWidget1.backgroundColor = -16777216;
    textWidget1.setTextWrapped(text, 0, true);
    // keep at most 20 entries
    if (sMessages.size() == 20) {
      sMessages.removeElementAt(0);
      sReplies.removeElementAt(0);
    } 
    sMessages.addElement(textWidget);
    sReplies.addElement(textWidget1);
    refreshMessages();
  }
  
  /**
   * Creates the emoji grid once and reuses it on later calls; only the listener is set again each
   * time.
   */
  private Component buildHistoryView(Rect bounds) {
    if (this.historyView == null)
      this.historyView = new ItemGridView(this.scene, bounds); 
    this.historyView.getContainer().setListener(this);
    return this.historyView;
  }
  
  /**
   * Lists messages newest first: row b takes element size - b - 1, so with three messages row 0
   * shows element 2. Each row is as tall as its name widget. The name is fixed at 80 pixels wide,
   * and the text starts right after it and fills the rest of the width, minus the scroll bar.
   */
  private static void layoutMessages(Rect bounds) {
    Component[] rows = new Component[sMessages.size()];
    for (byte b = 0; b < sMessages.size(); b++) {
      TextWidget textWidget1 = (TextWidget)sMessages.elementAt(sMessages.size() - b - 1);
      rows[b] = new Component();
      rows[b].setSize(bounds.width(), textWidget1.getHeight());
      textWidget1.foregroundColor = -6204873;
      textWidget1.backgroundColor = -16777216;
      textWidget1.setSize(80, textWidget1.getHeight());
      textWidget1.setGravity(2);
      rows[b].addChild(textWidget1);
      TextWidget textWidget2 = (TextWidget)sReplies.elementAt(sReplies.size() - b - 1);
      textWidget2.setLocation(textWidget1.getX() + textWidget1.getWidth(), textWidget2.getY());
      textWidget2.foregroundColor = -6204873;
      textWidget2.backgroundColor = -16777216;
      textWidget2.setSize(bounds.width() - textWidget1
          .getWidth() - sPanel.getScrollBarWidth(), textWidget2.getHeight());
      textWidget2.attachTo(true, rows[b]);
      rows[b].addChild(textWidget2);
    } 
    sPanel.setBarSize(0, 0);
    sPanel.setLocation(bounds.left, bounds.top);
    sPanel.setSize(bounds.width(), bounds.height());
    sPanel.setItems(0, rows);
  }
  
  private boolean isTab(int tab) {
    return (this.mode == tab);
  }
  
  /**
   * Removes the old rows before rebuilding them from the vectors, so widgets are never added to
   * the panel twice.
   */
  private static void refreshMessages() {
    sPanel.clearChildren();
    layoutMessages(sBounds);
  }
  
  /**
   * Order matters here: the sprite pack and layer 0 must be loaded before `findItemById`. Group 4
   * gives the input box rectangle and group 5 the list area that all three views share.
   */
  public ChatWindow() {
    this.chatPanel = new ItemList();
    this.mode = -1;
    this.scene = ResourceLoader.getSpritePak();
    loadLayer(0);
    setBarSize(0, -1);
    this.closeable = false;
    sPanel.setListener(this);
    SpriteGroup spriteGroup = findItemById(0, 4);
    this.chatInput = new InputBox();
    this.chatInput.forwardUnhandled = true;
    this.chatInput.setParentComponent(this);
    this.chatInput.setLocation(spriteGroup.getX(), spriteGroup.getY());
    this.chatInput.setSize(spriteGroup.getWidth(), spriteGroup.getHeight());
    this.chatInput.setListener(this);
    addChild(this.chatInput);
    spriteGroup = findItemById(0, 5);
    int left = spriteGroup.getX(), top = spriteGroup.getY();
    int right = spriteGroup.getX() + spriteGroup.getWidth();
    int bottom = spriteGroup.getHeight() + spriteGroup.getY();
    sBounds = new Rect(left, top, right, bottom);
    addChild(buildChatList(sBounds));
    addChild(buildHistoryView(sBounds));
    refreshMessages();
    addChild(sPanel);
    // Tab ids and views pair by index (3 is phrases, 2 is emojis, 1 is the log). They must be set
    // before `switchTab(3)`, which iterates over them.
    this.tabIds = new int[] { 3, 2, 1 };
    this.tabViews = new Component[] { this.chatPanel, this.historyView, sPanel };
    switchTab(3);
  }
  
  /**
   * Hides the input editor along with the dialog; `activate` shows it again.
   */
  @Override
  public void deactivate() {
    super.deactivate();
    if (this.chatInput != null) {
      Logger.logDebugChecked("GameChatWindow", "hideNotify");
      this.chatInput.hideEditor();
    } 
  }
  
  @Override
  public void activate() {
    super.activate();
    if (this.chatInput != null) {
      Logger.logDebugChecked("GameChatWindow", "showNotify");
      this.chatInput.showEditor();
    } 
  }
  
  /**
   * Encodes the text into a client message and sends the raw bytes on the current session; nothing
   * is added to the local log here.
   */
  public void sendMessage(String text) {
    SetNickNameCSMsg msg = new SetNickNameCSMsg(text);
    GameSession.getSession().sendBytes(msg.encode());
    System.out.println(" <<sendChatMsg ");
  }
  
  @Override
  public boolean notifyListener(Object parameter, Component sender) {
    if (super.notifyListener(parameter, sender))
      return true; 
    Logger.logDebugChecked("GameChatWindow", parameter.toString());
    if (sender instanceof GameMapView) {
      GameMapView gameMapView = (GameMapView)sender;
      // Button clips count only when they come from layer 0 of the dialog's map.
      if (gameMapView.getLayer() != null && gameMapView.getLayer().parentIndex == 0)
        if (parameter instanceof MovingClip) {
          MovingClip movingClip = (MovingClip)parameter;
          switch (movingClip.parentIndex) {
            case 0:
              // Button 0 sends. An empty editor only repaints, and nothing is sent unless both the
              // grid and the input box exist.
              if (this.historyView != null && this.chatInput != null) {
                String text = this.chatInput.getEditorText();
                if (text == null || text.length() <= 0) {
                  invalidate(0, 0, width, height);
                  return true;
                } 
                sendMessage(text);
                ScreenManager.getInstance().getRenderer().requestRedraw();
              } 
              invalidate(0, 0, width, height);
              return true;
            case 1:
            case 2:
            case 3:
              // Buttons 1 to 3 match the tab ids; tapping the current tab only puts its clip back
              // on frame 2.
              this.chatInput.clearEditorFocus();
              if (isTab(movingClip.parentIndex)) {
                movingClip.setCurrentIndex(2);
              } else {
                switchTab(movingClip.parentIndex);
              } 
              invalidate(0, 0, width, height);
              return true;
          } 
        }  
    } 
    if (sender == this.chatPanel) {
      // Choosing a phrase replaces the editor text, while choosing an emoji (below) inserts its
      // "/" + name path into the existing text.
      this.chatInput.setEditorText(((TextWidget)parameter).getText());
      return true;
    } 
    if (this.historyView != null && sender == this.historyView.getContainer()) {
      this.chatInput.insertEditorText(this.historyView.getPath());
      return true;
    } 
    if (sender == sPanel) {
      // A log row holds the name widget as child 0 and the message text as child 1, so the message
      // text is what gets copied into the editor.
      Component component = (Component)parameter;
      if (component != null && component.getChildCount() >= 1) {
        this
          .chatInput.setEditorText(((TextWidget)component.getChild(1)).getText());
        invalidate(0, 0, width, height);
      } 
      return true;
    } 
    return false;
  }
  
  /**
   * On the phrase tab, also releases the list's own capture so that it stops scrolling while a
   * drag copy moves.
   */
  public void releaseCaptures() {
    releaseCapture(this);
    if (this.mode == 3 && this.chatPanel != null)
      this.chatPanel.releaseCapture(this.chatPanel); 
  }
  
  public void dismissPending() {
    if (this.pendingSprite != null) {
      // Repaints the copy's area before removing it so no trace of it is left on screen.
      invalidate(this.pendingSprite.x, this.pendingSprite.y, this.pendingSprite.width, this.pendingSprite.height);
      removeChild(this.pendingSprite);
      this.pendingSprite = null;
    } 
  }
  
  @Override
  public boolean handleNearbyTouch(int touchX, int touchY) {
    if (super.handleNearbyTouch(touchX, touchY))
      return true; 
    switch (this.mode) {
      case 1:
        break;
      case 2:
        // The touch is tested as a zero-size rectangle at the finger. On the emoji tab, the copy
        // is made only when the grid holds the capture, and it clones the grid's captured cell.
        if (rectsOverlap(touchX, touchY, 0, 0, this.historyView
            .getX(), this.historyView
            .getY(), this.historyView
            .getWidth(), this.historyView
            .getHeight()) && 
          getCapturedChild() == this.historyView) {
          this.pendingSprite = new SpriteHolder();
          ((SpriteHolder)this.pendingSprite).cloneFrom((SpriteHolder)this.historyView
              .getContainer().getCapturedChild());
          this.pendingSprite.visible = false;
          addChild(this.pendingSprite);
          return true;
        } 
        break;
      case 3:
        // On the phrase tab, a touch inside the list area over a captured `ItemList` copies the
        // focused phrase's text, size and color into a new text widget. Tab 1 never starts a drag.
        if (rectsOverlap(touchX, touchY, 0, 0, sBounds.left, sBounds.top, sBounds
            .width(), sBounds.height())) {
          Component component = getCapturedChild();
          if (component instanceof ItemList) {
            this.pendingSprite = new TextWidget(((TextWidget)component
                .getFocusedChild()).getText(), ((TextWidget)component
                .getFocusedChild()).getTextSize());
            this.pendingSprite.foregroundColor = ((TextWidget)component
              .getFocusedChild()).foregroundColor;
            this.pendingSprite.visible = false;
            addChild(this.pendingSprite);
            return true;
          } 
        } 
        break;
    } 
    return false;
  }
  
  @Override
  public boolean dragCaptured(int touchX, int touchY) {
    if (super.dragCaptured(touchX, touchY))
      return true; 
    // While the finger stays in the list area the copy stays hidden, so ordinary scrolling still
    // works. Once the finger leaves, the copy is shown centred on it and the captures are
    // released. Returns false whether or not the copy moved.
    if (this.pendingSprite != null && !rectsOverlap(touchX, touchY, 0, 0, sBounds.left, sBounds.top, sBounds
        .width(), sBounds.height())) {
      this.pendingSprite.visible = true;
      this.pendingSprite.setPosition(touchX - this.pendingSprite.getWidth() / 2, touchY - this.pendingSprite
          .getHeight() / 2);
      releaseCaptures();
    } 
    return false;
  }
  
  @Override
  public boolean finishPress(int touchX, int touchY) {
    // If the base class consumes the release, any drag copy is dropped without sending and the
    // whole screen repaints.
    if (super.finishPress(touchX, touchY)) {
      dismissPending();
      ScreenManager.getInstance().invalidate(0, 0, ScreenManager.getInstance().getScreenWidth(), ScreenManager.getInstance().getScreenHeight());
      return true;
    } 
    if (this.pendingSprite != null) {
      // dropped outside the window: send the dragged text
      if (touchX < 0 || touchX > width || touchY < 0 || touchY > height) {
        String text = null;
        if (this.mode == 3) {
          text = ((TextWidget)this.pendingSprite).getText();
        } else if (this.mode == 2) {
          text = this.historyView.getPath();
        } 
        if (text != null) {
          sendMessage(text);
          ScreenManager.getInstance().invalidate(0, 0, ScreenManager.getInstance().getScreenWidth(), ScreenManager.getInstance().getScreenHeight());
          ScreenManager.getInstance().getRenderer().requestRedraw();
        } 
      } 
      dismissPending();
      return true;
    } 
    return false;
  }
}
