package com.tencent.qqgame.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.tencent.qqgame.client.Launcher;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.EditBox;
import com.tencent.qqgame.ui.widget.ItemList;
import com.tencent.qqgame.ui.widget.TextWidget;
import com.tencent.qqgame.util.ResourceLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The engine rules the screens rest on: packs, pressing, masked text and list scrolling. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {
	@Before
	public void start() {
		Launcher.start(false, "127.0.0.1:1", "http://127.0.0.1:1/");
	}

	@Test
	public void aMissingPackOrHeadGivesNothing() {
		Bitmap[] faces = ResourceLoader.loadBitmaps(new int[] { 3, 99 }, "/CommHead.pak");
		assertEquals(32, faces[0].getHeight());
		assertNull(faces[1]);
		assertNull(PakFile.load("/Missing.pak"));
	}

	@Test
	public void aPressableFiresOnlyWhenTheFingerLiftsOnIt() {
		GameMapView view = new GameMapView(PakFile.load("/CommMainMenu.pak"));
		view.loadLayer(0);
		final List<Object> fired = new ArrayList<Object>();
		view.setListener(new Component() {
			@Override
			public boolean notifyListener(Object item, Component source) {
				fired.add(item);
				return true;
			}
		});
		view.handleRelease(240, 635);
		assertTrue(view.getPressableById(4).isActive());
		view.handleTouch(240, 635);
		assertEquals(1, fired.size());
		assertEquals(4, ((MovingClip) fired.get(0)).parentIndex);
		view.handleRelease(240, 535);
		view.handleDrag(20, 20);
		view.handleTouch(20, 20);
		assertEquals(1, fired.size());
		view.handleRelease(20, 20);
		view.handleTouch(20, 20);
		assertEquals(1, fired.size());
	}

	@Test
	public void aPasswordShowsOnlyMasks() {
		EditBox box = new EditBox("", 2, 16);
		box.setText("ab");
		box.setText("abc");
		TextWidget shown = box.getLayout();
		assertEquals("**c", shown.getText());
		for (int i = 0; i < 20; i++) {
			box.update();
		}
		assertEquals("***", shown.getText());
		assertEquals("abc", box.getText2());
	}

	@Test
	public void aListScrollsNoFurtherThanItsContent() {
		ItemList list = new ItemList();
		Component[] items = new Component[10];
		for (int i = 0; i < items.length; i++) {
			items[i] = new TextWidget("item " + i, 20);
		}
		list.setSize(200, 100);
		list.setItems(0, items);
		int end = list.getContentHeight() - list.getViewHeight();
		assertTrue(end > 0);
		for (int i = 0; i < 50; i++) {
			list.handleArrowKey(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		assertEquals(end, list.getScrollY());
		for (int i = 0; i < 50; i++) {
			list.handleArrowKey(KeyEvent.KEYCODE_DPAD_UP);
		}
		assertEquals(0, list.getScrollY());
	}
}
