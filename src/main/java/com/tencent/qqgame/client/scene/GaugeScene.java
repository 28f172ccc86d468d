/*
 * A popup scene drawn over an optional child component: for modes 0 and 1 it shows a number in
 * sprite digits, along with a message or a random line from the scene's table. Close button 5
 * stays hidden at first, and `update` shows it ten seconds after construction. Closing, by button
 * 5 or key code 4, works only while button 5 is visible; it clears the child, and in mode 2 it
 * requests a seat on the table screen.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.anim.AnimSprite;
import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.anim.TableSprite;
import com.tencent.qqgame.client.table.TableScreen;
import com.tencent.qqgame.util.CommonUtil;
import com.tencent.qqgame.util.Logger;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.GlyphText;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.ui.widget.TextWidget;

public class GaugeScene extends GameMapView {
  /**
   * Display mode passed to the constructor; closing checks it again, and only mode 2 requests a
   * seat.
   */
  private int mode;
  
  /**
   * Time the scene was built, in milliseconds; -1 once button 5 has been revealed, so the reveal
   * happens only once.
   */
  private long startTime;
  
  /**
   * Reads column 0 of every row of table sprite (0, 0) and returns one entry chosen by
   * `CommonUtil.randomInt`; it returns null when the table is missing.
   */
  private String pickRandomLine() {
    String[] lines;
    TableSprite tableSprite = (TableSprite)this.scene.get(0, 0);
    if (tableSprite != null) {
      Object[] values = new Object[tableSprite.getRows().size()];
      for (byte b = 0; b < values.length; b++)
        values[b] = tableSprite.getValue(b, 0); 
      lines = new String[values.length];
      System.arraycopy(values, 0, lines, 0, values.length);
    } else {
      lines = null;
    } 
    return (lines != null) ? lines[CommonUtil.randomInt(0, lines.length - 1)] : null;
  }
  
  /**
   * The visibility test makes both the back path and button 5 do nothing until the close button
   * appears, and it requires a child to clear.
   */
  private void closeGauge() {
    MovingClip movingClip = getPressableById(5);
    if (getChild() != null && 
      movingClip.visible) {
      ScreenManager.disable();
      clearChild();
      if (this.mode == 2)
        TableScreen.requestSeat(TableScreen.seatId, TableScreen.tableId); 
    } 
  }
  
  /**
   * Modes 0 and 1 show number as digits. A null message picks a random line. Modes 2
   * and 4, and mode 3, replace button 6 with a centred frame of pressable 3 or 2 respectively. All
   * other modes show both buttons at once.
   */
  public GaugeScene(Component content, String number, String message, int mode, PakFile pak) {
    this.mode = -1;
    this.startTime = -1L;
    // A null pack falls back to loading "/CommHall.pak"; layer 3 must be loaded before the item
    // and pressable lookups below.
    this.scene = pak;
    if (this.scene == null)
      loadScene("/CommHall.pak"); 
    loadLayer(3);
    if (content != null)
      setChild(content); 
    setBarSize(0, -1);
    this.mode = mode;
    if (0 == mode || 1 == mode)
      if (number != null && number.length() > 0) {
        SpriteGroup spriteGroup = findItemById(0, 1);
        MovingClip movingClip = (MovingClip)this.scene.get(5, 38);
        GlyphText glyphText = new GlyphText("0123456789", movingClip, new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 
              9 });
        glyphText.setLocation(spriteGroup.getX(), spriteGroup.getY());
        glyphText.setText(number);
        addChild(glyphText);
      }  
    SpriteGroup spriteGroup1 = findItemById(0, 2);
    TextWidget textWidget = new TextWidget();
    textWidget.setLocation(spriteGroup1.getX(), spriteGroup1.getY());
    textWidget.setSize(spriteGroup1.getWidth(), textWidget.getHeight());
    textWidget.foregroundColor = -6204873;
    textWidget.setTextSize(22);
    textWidget.setTextWrapped((message == null) ? 
        pickRandomLine() : message, spriteGroup1.getWidth(), false);
    // Gravity 4 is applied only when wrapping produced exactly one line; longer text keeps the
    // default gravity.
    if (textWidget.getLines() != null && textWidget.getLines().length == 1)
      textWidget.setGravity(4); 
    addChild(textWidget);
    // the close button only appears after a delay, see update()
    getPressableById(5).visible = false;
    this.startTime = System.currentTimeMillis();
    if (mode == 2 || 4 == mode) {
      getPressableById(6).visible = false;
      AnimSprite animSprite = new AnimSprite();
      animSprite.copyFrom(getPressable(3).getSprite(0));
      SpriteGroup spriteGroup = animSprite;
      // The minus is evaluated before the shift, so this is (width - spriteWidth) / 2; a 200-pixel
      // frame in a 480-pixel scene lands at x = 140, on button 6's row.
      spriteGroup.setLocation(width - spriteGroup.width >> 1, 
          getPressableById(6).getY());
      addChild(spriteGroup);
    } else if (mode == 3) {
      getPressableById(6).visible = false;
      AnimSprite animSprite = new AnimSprite();
      animSprite.copyFrom(getPressable(2).getSprite(0));
      SpriteGroup spriteGroup = animSprite;
      spriteGroup.setLocation(width - spriteGroup.width >> 1, 
          getPressableById(6).getY());
      addChild(spriteGroup);
    } else {
      // In these modes button 5 is shown at once, which overrides the hidden state set above; the
      // later reveal in `update` then has no visible effect.
      getPressableById(6).visible = true;
      getPressableById(5).visible = true;
    } 
  }
  
  @Override
  public void update() {
    // The child is updated along with the scene so that its animations keep running under the
    // popup.
    super.update();
    if (getChild() != null)
      getChild().update(); 
    // The reveal fires only after more than 10000 ms have passed, and it repaints just the
    // button's own rectangle.
    if (this.startTime >= 0L && 
      System.currentTimeMillis() - this.startTime > 10000L) {
      this.startTime = -1L;
      MovingClip movingClip = getPressableById(5);
      movingClip.visible = true;
      invalidate(movingClip.getX(), movingClip.getY(), movingClip.getWidth(), movingClip.getHeight());
    } 
  }
  
  @Override
  public boolean notifyListener(Object parameter, Component sender) {
    if (super.notifyListener(parameter, sender))
      return true; 
    if (parameter instanceof MovingClip) {
      MovingClip movingClip = (MovingClip)parameter;
      // Only button 5 is acted on; the method still returns false after closing.
      switch (movingClip.parentIndex) {
        case 5:
          closeGauge();
          break;
      } 
    } 
    return false;
  }
  
  @Override
  public boolean handleKey(int keyCode) {
    Logger.logDebugChecked("GaugeScene", "keyPressed: keyCode=" + keyCode);
    if (super.handleKey(keyCode))
      return true; 
    // Key code 4 follows the same path as button 5 and is consumed even while closing is blocked.
    if (4 == keyCode) {
      closeGauge();
      return true;
    } 
    return false;
  }
}
