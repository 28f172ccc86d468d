/*
 * A dialog of three text entries tied to clip ids 1, 0 and 3, where only the selected entry's text
 * field is attached and its clip shows frame 2. Construction starts InitThread, which fills ids,
 * items and the notice label and then selects id 1. Taps on layer 6 clips 0, 1 and 3 select an
 * entry, or put an already selected clip back on frame 2. Clip 4 dismisses the dialog. A tap on
 * the notice label opens a hall page with the session key.
 */
package com.tencent.qqgame.client.scene;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.anim.TableSprite;
import com.tencent.qqgame.core.config.GameConfig;
import com.tencent.qqgame.util.CommonUtil;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.TextFieldWidget;
import com.tencent.qqgame.ui.widget.TextWidget;

public class LoadingScene extends DialogWidget {
  MovingClip loadingBar;

  TextWidget noticeLabel;

  /**
   * Parallel to ids: items[i] is the text field for clip ids[i], and stays null until that clip is
   * first selected.
   */
  TextFieldWidget[] items;

  int[] ids;

  /**
   * Holds the selected clip id, not an array position; -1 means nothing has been selected yet.
   */
  int currentIndex = -1;

  public LoadingScene(PakFile file) {
    super();
    super.scene = file;
    this.startLoading();
  }

  public LoadingScene(String sceneName) {
    super();
    if (super.scene == null) {
      loadScene(sceneName);
    }

    this.startLoading();
  }

  /**
   * Loading runs on its own thread, so ids and items stay null until InitThread fills them.
   * selectIndex ignores a selection before that.
   */
  private void startLoading() {
    new InitThread(this).start();
  }

  /**
   * The index is a clip id. Each other listed clip is reset to frame 0, playing forward, with its
   * field removed. The matching clip gets its field created the first time and re-attached on
   * later selections. For example, selecting 3 after 1 resets clips 1 and 0 and creates items[2].
   */
  synchronized void selectIndex(int index) {
    if (currentIndex != index && index >= 0 && ids != null && items != null) {
      currentIndex = index;
      for (int i = 0; i < ids.length; i++) {
        MovingClip item = getPressableById(ids[i]);
        if (item != null) {
          if (ids[i] != currentIndex) {
            item.setCurrentIndex(0);
            item.forward = true;
            if (items[i] != null) {
              removeChild(items[i]);
            }
          } else {
            if (items[i] != null) {
              updateItem(i);
            } else {
              createItem(i);
            }
          }
        }
      }
    }
  }

  private boolean isSelected(int index) {
    return currentIndex == index;
  }

  private void createItem(int i) {
    if (items[i] == null) {
      items[i] = new TextFieldWidget();
      // Every entry takes the bounds of item (0, 1), so all fields share one position and rely on
      // selectIndex removing the others.
      SpriteGroup header = findItemById(0, 1);
      items[i]
          .setBounds(header.x, header.y, header.width, header.height);
      items[i].foregroundColor = 0xff000000;

      String text = null;
      TableSprite tableSprite = (TableSprite) scene.get(0, 1);
      if (tableSprite != null) {
        // The table row is the array position i, not the clip id, so clip 3 reads row 2. If the
        // table sprite is missing, the text stays null.
        text = (String) tableSprite.getValue(i, 0);
        if (ids[i] == 3) {
          // Replace the build number shown before "(for Android)"
          int k = text.indexOf("build");
          int l = text.indexOf("(for Android)");
          // The rewrite happens only when "(for Android)" begins 1 to 12 characters after "build".
          // For "v1 build0020 (for Android)", k is 3 and l is 13, so the text becomes "v1
          // build0031(for Android)" and the space is dropped.
          if (k >= 0 && l > k && l <= k + 12) {
            text = new StringBuilder(text.substring(0, k)).append(
                "build0031").append(text.substring(l)).toString();
          }
        }
      }
      items[i].setTextInternal(text, true);
      items[i].setKeyCodes(0, 0);
      // updateItem attaches the new field and moves its clip to frame 2, so createItem must run
      // only for the selected entry.
      updateItem(i);

      // Entry id 0 grows by the notice label height plus 6 px and carries the label inside it, 3
      // px below the text.
      if (ids[i] == 0) {
        items[i].setSize(items[i].getWidth(), items[i].getContentHeight()
            + noticeLabel.getHeight() + 6);
        noticeLabel.setLocation(items[i].innerX,
                                items[i].getHeight()
                                    - noticeLabel.getHeight() - 3);
        items[i].addChild(noticeLabel);
      }
    }
  }

  private void updateItem(int i) {
    MovingClip item = getPressableById(ids[i]);
    // Clips with fewer than three sprites never change frame and never get their field attached.
    if (item != null && item.sprites.length >= 3) {
      item.setCurrentIndex(2);
      item.forward = false;
      if (items[i] != null) {
        addChild(items[i]);
      }
    }
  }

  @Override
  public boolean notifyListener(Object source, Component fromWidget) {
    if (super.notifyListener(source, fromWidget)) {
      return true;
    }

    if (fromWidget instanceof GameMapView) {
      GameMapView map = (GameMapView) fromWidget;
      if (map.getLayer() != null && map.getLayer().parentIndex == 6
          && source instanceof MovingClip) {
        MovingClip item = (MovingClip) source;
        // The tapped clip's parentIndex is used directly as the clip id for selection.
        switch (item.parentIndex) {
          case 0:
          case 1:
          case 3:
            if (isSelected(item.parentIndex)) {
              item.setCurrentIndex(2);
            } else {
              selectIndex(item.parentIndex);
            }
            invalidate(0, 0, width, height);
            return true;
          case 4:
            dismiss();
            invalidate(0, 0, width, height);
            return true;
        }
      }
    }

    // The notice label reports itself as the source because InitThread registered this dialog as
    // its listener.
    if (source == noticeLabel) {
      CommonUtil.openUrl(
          "http://hall.example/i/226/@{MGHALLGID}",
          GameConfig.sessionKey);
      return true;
    }
    return false;
  }
}
