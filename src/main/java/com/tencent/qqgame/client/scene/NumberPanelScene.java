/*
 * A lobby panel scene built on `AdLoadScene`: it shows the first three `itemIds` as sprite-digit
 * numbers and wires buttons on layer 5 of "/CommHall.pak". The numbers are redrawn when views are
 * initialised and again when zones finish loading, and each refresh replaces the old digit widgets
 * rather than stacking new ones. Buttons 5, 8 and 9 request the entries of `itemFlags` at 0, 1 and
 * 2 behind a loading dialog, button 6 opens the exit dialog and button 7 opens the other dialog.
 */
package com.tencent.qqgame.client.scene;

import android.view.ViewConfiguration;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.GlyphText;

public class NumberPanelScene extends AdLoadScene {
  /**
   * Cleared when the exit dialog opens; nothing else in this class reads it.
   */
  private Object pendingItem;
  
  private GlyphText digitOne;
  
  private GlyphText digitTwo;
  
  private GlyphText digitThree;
  
  public NumberPanelScene(boolean havegame, PakFile pak) {
    super(havegame, pak);
    // Pads buttons 6 and 7 by half the touch slop in each direction, which makes them easier to
    // hit.
    getPressableById(6).setPadding((short)(byte)(ViewConfiguration.getTouchSlop() >> 1), (short)(byte)(ViewConfiguration.getTouchSlop() >> 1));
    getPressableById(7).setPadding((short)(byte)(ViewConfiguration.getTouchSlop() >> 1), (short)(byte)(ViewConfiguration.getTouchSlop() >> 1));
  }
  
  @Override
  protected void initViews() {
    // Redraw is requested here only when ads are enabled; the zone callback always passes false.
    refreshDigits(adEnabled);
  }
  
  @Override
  public void onZoneSelected(int zone) {}
  
  /**
   * Runs only when `itemNames` is non-empty and `itemIds` exists, and it then reads `itemIds` 0 to
   * 2, so three entries are needed. The numbers go to item groups 1, 4 and 3 in that order.
   */
  public void refreshDigits(boolean redraw) {
    if (this.itemNames != null && this.itemNames.length > 0 && 
      itemIds != null) {
      int[] digitFrames = { 0, 1, 2, 3, 4, 5, 6, 
          7, 8, 9 };
      MovingClip movingClip1 = (MovingClip)this.scene.get(5, 37);
      SpriteGroup spriteGroup = findItemById(0, 1);
      if (this.digitOne != null)
        removeChild(this.digitOne); 
      this.digitOne = new GlyphText("0123456789", movingClip1, digitFrames);
      this.digitOne.focusable = false;
      this.digitOne.repeatable = false;
      this.digitOne.setLocation(spriteGroup.getX(), spriteGroup.getY());
      this.digitOne.setText(String.valueOf(itemIds[0]));
      addChild(this.digitOne);
      spriteGroup = findItemById(0, 4);
      if (this.digitTwo != null)
        removeChild(this.digitTwo); 
      this.digitTwo = new GlyphText("0123456789", movingClip1, digitFrames);
      this.digitTwo.focusable = false;
      this.digitTwo.repeatable = false;
      this.digitTwo.setLocation(spriteGroup.getX(), spriteGroup.getY());
      this.digitTwo.setText(String.valueOf(itemIds[1]));
      addChild(this.digitTwo);
      spriteGroup = findItemById(0, 3);
      if (this.digitThree != null)
        removeChild(this.digitThree); 
      this.digitThree = new GlyphText("0123456789", movingClip1, digitFrames);
      this.digitThree.focusable = false;
      this.digitThree.repeatable = false;
      this.digitThree.setLocation(spriteGroup.getX(), spriteGroup.getY());
      this.digitThree.setText(String.valueOf(itemIds[2]));
      addChild(this.digitThree);
      if (redraw)
        ScreenManager.getInstance().getRenderer().requestRedraw(); 
      invalidate(0, 0, width, height);
    } 
  }
  
  @Override
  public boolean notifyListener(Object parameter, Component sender) {
    // Starts out true, so anything the base class handles is reported as consumed.
    boolean bool = true;
    if (super.notifyListener(parameter, sender))
      return bool; 
    if (sender instanceof GameMapView) {
      GameMapView gameMapView = (GameMapView)sender;
      if (gameMapView.getLayer() != null) {
        int i = gameMapView.getLayer().parentIndex;
        if (parameter instanceof MovingClip) {
          MovingClip movingClip = (MovingClip)parameter;
          if (gameMapView.getSceneName() == "/CommHall.pak" && i == 5) {
            // index into itemFlags of the entry to request, or -1 for none
            int index;
            switch (movingClip.parentIndex) {
              case 5:
                bool = true;
                index = 0;
                break;
              case 6:
                this.pendingItem = null;
                showExitDialog();
                index = -1;
                bool = true;
                break;
              case 7:
                showDialog(false);
                index = -1;
                bool = true;
                break;
              case 8:
                bool = true;
                index = 1;
                break;
              case 9:
                index = 2;
                bool = true;
                break;
              default:
                index = -1;
                bool = false;
                break;
            } 
            // A request is sent only for indexes 0 to 2 that exist in `itemFlags`; after sending,
            // the pending flag on the login info is cleared.
            if (index >= 0 && 
              this.itemFlags != null && this.itemFlags.length > index) {
              showLoadingDialog();
              HallMessageHandler.executeAccelerate_FF((short)0, this.itemFlags[index]);
              GameSession.loginInfo.pending = false;
            } 
            // Buttons 5 to 9 are consumed; any other clip falls through and returns false.
            if (bool)
              return bool; 
          } 
        } 
      } 
    } 
    return false;
  }
  
  @Override
  public void onZonesLoaded() {
    refreshDigits(false);
  }
}
