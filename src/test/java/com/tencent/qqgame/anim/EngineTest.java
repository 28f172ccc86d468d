/*
 * Runs engine classes under Robolectric at 480x800 with real graphics, starting the program before
 * each test so ScreenManager, its context and the packs exist. Each test builds widgets or views
 * directly, drives them through their input and update calls, and checks the state they end in.
 */
package com.tencent.qqgame.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.tencent.qqgame.client.Launcher;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.EditBox;
import com.tencent.qqgame.ui.widget.ItemList;
import com.tencent.qqgame.ui.widget.TableWidget;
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
		// Both servers point at port 1 of this machine; the tests use only the program's screen
		// and assets, not a connection.
		Launcher.start(false, "127.0.0.1:1", "http://127.0.0.1:1/");
	}

	@Test
	public void aMissingPackOrHeadGivesNothing() {
		// From slot 1 of CommHead.pak, head 3 exists and is 32 pixels tall, while id 99 does not.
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
		// The first call at the button's point arms pressable 4 without firing. The matching
		// handleTouch at the same point then fires it once, passing the clip with parentIndex 4.
		view.handleRelease(240, 635);
		assertTrue(view.getPressableById(4).isActive());
		view.handleTouch(240, 635);
		assertEquals(1, fired.size());
		assertEquals(4, ((MovingClip) fired.get(0)).parentIndex);
		// The press is armed at 240,535, then dragged to 20,20 before handleTouch; nothing fires
		// for a finger that moved away.
		view.handleRelease(240, 535);
		view.handleDrag(20, 20);
		view.handleTouch(20, 20);
		assertEquals(1, fired.size());
		// Arming and handleTouch at 20,20 fire nothing either.
		view.handleRelease(20, 20);
		view.handleTouch(20, 20);
		assertEquals(1, fired.size());
	}

	@Test
	public void aPasswordShowsOnlyMasks() {
		EditBox box = new EditBox("", 2, 16);
		box.setText("ab");
		// The newest character shows plain while the earlier ones are masked. After 20 updates it
		// is masked too, while getText keeps the real text.
		box.setText("abc");
		TextWidget shown = box.getLayout();
		assertEquals("**c", shown.getText());
		for (int i = 0; i < 20; i++) {
			box.update();
		}
		assertEquals("***", shown.getText());
		assertEquals("abc", box.getText());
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
		// Ten items overflow a 100-high view, so the furthest scroll is the content height minus
		// the view height.
		int end = list.getContentHeight() - list.getViewHeight();
		assertTrue(end > 0);
		for (int i = 0; i < 50; i++) {
			// Fifty presses overshoot the end and must stop at it.
			list.handleArrowKey(KeyEvent.KEYCODE_DPAD_DOWN);
		}
		assertEquals(end, list.getScrollY());
		// the content gone while scrolled down, a tap on the bar moves nothing
		list.setContentHeight(0);
		// With zero content, a tap near the right edge, where the bar is, must not move the
		// scroll.
		list.handleTouch(list.getWidth() - 2, 50);
		assertEquals(end, list.getScrollY());
		list.setContentHeight(end + list.getViewHeight());
		for (int i = 0; i < 50; i++) {
			list.handleArrowKey(KeyEvent.KEYCODE_DPAD_UP);
		}
		assertEquals(0, list.getScrollY());
	}

	@Test
	public void aTurnedFrameOrACopiedMapKeepsItsSize() {
		ImageFrame frame = new ImageFrame();
		// A 10 by 20 region at scale 1; transforms 4 and 7 swap the sides, so width reads 20 and
		// height reads 10.
		frame.setImageRegion(null, 0, 0, 10, 20, 1f);
		frame.setTransform(4);
		assertEquals(20, frame.getScaledWidth());
		frame.setTransform(7);
		assertEquals(10, frame.getScaledHeight());
		GameMapView view = new GameMapView(PakFile.load("/CommMainMenu.pak"));
		view.loadLayer(0);
		TiledSprite map = view.getLayer().getLayer(0);
		// The copy constructor keeps the map's width.
		assertEquals(map.getWidth(), new TiledSprite(map).getWidth());
	}

	@Test
	public void removingAChildBeforeTheFocusKeepsOneSelected() {
		Component parent = new Component();
		Component[] children = new Component[4];
		for (int i = 0; i < children.length; i++) {
			children[i] = new Component();
			children[i].focusable = true;
			parent.addChild(children[i]);
		}
		parent.setFocusIndex(2);
		// Removing a child before the focus shifts the indexes down by one. Focus must stay on the
		// same child, and the next child must not become selected.
		parent.removeChild(children[0]);
		assertSame(children[2], parent.getFocusedChild());
		assertFalse(children[3].isSelected());
	}

	@Test
	public void aTableWalksRowsOfAnyLength() {
		Component[][] cells = new Component[4][];
		int[] lengths = { 2, 3, 1, 3 };
		for (int row = 0; row < cells.length; row++) {
			cells[row] = new Component[lengths[row]];
			for (int column = 0; column < lengths[row]; column++) {
				cells[row][column] = new TextWidget(row + "" + column, 20);
				cells[row][column].focusable = true;
			}
		}
		TableWidget table = new TableWidget();
		table.setSize(300, 300);
		table.setCells(cells);
		// Index 1 counts across rows, so focus starts at the end of the first row, cells[0][1].
		table.setFocusIndex(1);
		// right from a row's end goes to the next row's first cell, then along it
		table.handleArrowKey(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertSame(cells[1][0], table.getFocusedChild());
		table.handleArrowKey(KeyEvent.KEYCODE_DPAD_RIGHT);
		table.handleArrowKey(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertSame(cells[1][2], table.getFocusedChild());
		// down passes a shorter row for the next one that reaches the column
		table.handleArrowKey(KeyEvent.KEYCODE_DPAD_DOWN);
		assertSame(cells[3][2], table.getFocusedChild());
		// with no rows, the keys and a null array change nothing
		TableWidget empty = new TableWidget();
		empty.handleArrowKey(KeyEvent.KEYCODE_DPAD_UP);
		empty.setCells(null);
	}
}
