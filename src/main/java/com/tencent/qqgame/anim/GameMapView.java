/*
 * A ToolBar view that shows one layer Group taken from a PakFile scene, updates and paints its
 * children, and turns touches into presses on layer-1 clips and triggers on layer-2 items. The
 * layer field stays null until loadLayer runs, and most accessors depend on it. activate and
 * deactivate load or release the layer node on the scene, with attached preventing doing either
 * twice. A press runs across three handlers: handleRelease picks pressedItem and activates it,
 * handleDrag switches it on or off as the finger moves, and handleTouch clears it and notifies the
 * listener if it is still active.
 */
package com.tencent.qqgame.anim;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.ToolBar;
import com.tencent.qqgame.util.SoundPlayer;

import java.util.Vector;

public class GameMapView extends ToolBar {

    /**
     * Only stores the scene; nothing is shown until loadLayer is called.
     */
    public GameMapView(PakFile s) {
        setScene(s);
        setBarSize(0, -1);
    }

    public GameMapView() {
        setBarSize(0, -1);
    }

    @Override
    public void deactivate() {
        super.deactivate();

        if (!enabled)
            return;

        // The press is dropped and the node released only once per attach, so repeated calls do
        // nothing more.
        if (attached) {
            if (pressedItem != null) {
                pressedItem.setActive(false);
                pressedItem = null;
            }
            attached = false;
            if (scene != null && layer != null)
                scene.releaseNode(layer);
        }
    }

    @Override
    public void activate() {
        super.activate();

        if (!enabled)
            return;

        // attached stops the node being loaded twice when activate is called repeatedly.
        if (!attached) {
            attached = true;
            if (scene != null && layer != null)
                scene.loadNode(layer);
        }
    }


    // scene item management

    @Override
    public void update() {
        super.update();

        if (null != layer) {

            // update animation if necessary
            for (int i = layer.getChildren().size() - 1; i >= 0; i--) {
                TiledSprite item = layer.getLayer(i);
                if (item != null) {
                    item.update();
                    flushDirty(item);
                }
            }

        }
    }

    public Group getLayer() {
        return layer;
    }

    /**
     * Tiled layers answer through getTileAt; otherwise overlays are scanned from the end, so the
     * highest-indexed intersecting item is returned. The result is null when there is no layer
     * loaded, no layer at layerIndex, or no hit.
     */
    public SpriteGroup hitTestItem(int x, int y, int w, int h, int layerIndex) {
        if (null != layer) {

            // hit test
            TiledSprite lay = layer.getLayer(layerIndex);
            if (null != lay) {
                if (lay.isTiled()) {
                    return lay.getTileAt(x, y, w, h);
                } else {
                    Vector v = lay.getOverlays();
                    for (int i = v.size() - 1; i >= 0; i--) {
                        SpriteGroup item = (SpriteGroup) v.elementAt(i);
                        if (item != null && item.intersects(x, y, w, h)) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void paint(Canvas g) {
        super.paint(g);
        if (null != layer)
            layer.draw(g);
    }

    private MovingClip pressedItem;

    /**
     * Completes the press started in handleRelease. hover records whether handleDrag left the item
     * active; forward items are switched off, and pressedItem is cleared on every path. The
     * listener, or this view when none is set, is notified only if the item was still active and
     * enabled.
     */
    @Override
    public boolean handleTouch(int x, int y) {
        // base class first
        if (super.handleTouch(x, y))
            return true;

        boolean hover = false;

        if (null != pressedItem) {
            // deactivate release
            MovingClip item = pressedItem;
            hover = item.isActive();
            if (item.forward)
                item.setActive(false);

            pressedItem = null;
            if (!hover || !item.enabled)
                return false;

            // push button
            return (listener != null ? listener : this).notifyListener(item, this);
        }

        return false;
    }


    /**
     * Drops the pending press; a forward, enabled item is switched back to inactive so no item
     * stays active after capture ends.
     */
    @Override
    public void releaseCapture(Component c) {
        super.releaseCapture(c);
        if (pressedItem != null && pressedItem.forward && pressedItem.enabled) {
            pressedItem.setActive(false);
        }
        pressedItem = null;
    }

    @Override
    public boolean handleDrag(int x, int y) {
        // base class first
        if (super.handleDrag(x, y))
            return true;

        if (null != pressedItem) {
            // activate/deactivate on hover
            if (pressedItem.forward) {
                // The test box is centred on the touch point and 2*touchSlop wide: with touchSlop
                // 8 at (100,50) it tests (92,42,16,16).
                if (pressedItem.intersects(x - touchSlop, y - touchSlop, touchSlop << 1, touchSlop << 1))
                    pressedItem.setActive(true);
                else
                    pressedItem.setActive(false);
            }
            // A pending press consumes the drag even when the item is not forward.
            return true;
        }
        return false;
    }


    public PakFile getScene() {
        return scene;
    }

    /**
     * Requires a scene to have been set.
     */
    public String getSceneName() {
        return scene.getPath();
    }

    /**
     * Pressables live in layer 1 and are looked up by their position in its tiles vector.
     */
    public MovingClip getPressable(int index) {
        return (MovingClip) getItem(1, index);
    }

    public MovingClip getPressableById(int id) {
        return (MovingClip) findItemById(1, id);
    }

    /**
     * Reads the layer's tiles, not its overlays. An out-of-range index gives null, but a layer
     * must be loaded and layerIndex must exist.
     */
    public SpriteGroup getItem(int layerIndex, int index) {
        Vector v = layer.getLayer(layerIndex).getTiles();
        if (index >= 0 && index < v.size())
            return (SpriteGroup) v.elementAt(index);
        return null;
    }

    /**
     * Matches on parentIndex, scanning overlays from the end, so the last matching item in the
     * vector wins.
     */
    public SpriteGroup findItemById(int layerIndex, int id) {
        if (null != layer && layer.getLayer(layerIndex) != null) {
            Vector v = layer.getLayer(layerIndex).getOverlays();
            for (int i = v.size() - 1; i >= 0; i--) {
                SpriteGroup item = (SpriteGroup) v.elementAt(i);
                if (item.parentIndex == id)
                    return item;
            }
        }
        return null;
    }

    // widen the search box step by step until a pressable is found
    public MovingClip findPressableAt(int x, int y) {
        final int range = 15;
        int step;
        for (step = 0; step <= range; step += 5) {
            MovingClip clip = findPressableIn(x - step, y - step, step << 1, step << 1);
            if (clip != null)
                return clip;
        }
        return null;
    }

    public MovingClip findPressableIn(int x, int y, int w, int h) {
        if (null != layer) {
            // check buttons
            TiledSprite items = layer.getLayer(1);
            if (items != null) {
                Vector v = items.getOverlays();
                for (int i = v.size() - 1; i >= 0; i--) {
                    MovingClip clip = (MovingClip) v.elementAt(i);
                    // A clip must be focusable and visible, and either enabled or forward. A
                    // disabled forward clip can still be picked, but handleTouch will not notify
                    // for it.
                    if (clip != null && clip.focusable && clip.visible && (clip.enabled || clip.forward) && clip.intersects(x, y, w, h)) {
                        return clip;
                    }
                }
            }
        }
        return null;
    }

    protected void playPressSound() {
        SoundPlayer.playSound("/press.ogg", false);
    }

    @Override
    public boolean handleRelease(int x, int y) {
        // base class first
        if (super.handleRelease(x, y))
            return true;

        // a captured repeatable child keeps the touch
        if (getCapturedChild() != null && getCapturedChild().repeatable) {
            return true;
        }

        boolean handled = false;

        // pressedItem is replaced on every release, and is set to null when nothing is in range.
        pressedItem = findPressableAt(x, y);
        if (null != pressedItem && pressedItem.forward) {
            // activate release
            if (pressedItem.looping && pressedItem.sprites != null && pressedItem.sprites.length > 1) {
                // Only looping clips with more than one sprites entry play the press sound.
                playPressSound();
            }
            pressedItem.setActive(true);
            handled = true;
        }

        // trigger event item
        RawDataSprite item = (RawDataSprite) hitTestItem(x - 8, y - 8, 16, 16, 2);
        if (item != null) {
            layer.applyToChildren((byte) 0x07, item, variables);
            handled = true;
        }

        return handled;
    }

    // actions

    public void setScene(PakFile s) {
        scene = s;
        if (scene != null)
            longPressTicks = scene.getTag();
    }

    public void loadScene(String name) {
        setScene(PakFile.load(name));
    }

    public void loadLayer(int i) {
        // Takes entry i of type 0x06 as the group, loads it on the scene and offsets it vertically
        // by getLeftWidth(). scrollLayer uses the view's size from before setSize adopts the
        // layer's size, and code 0x01 then goes to all children. A scene must already be set, and
        // attached is set even when the view is disabled.
        longPressTicks = scene.getTag();
        layer = (Group) scene.get(0x06, i);
        attached = true;
        scene.loadNode(layer);
        layer.setLocation(0, getLeftWidth());
        scrollLayer(0, 0, width, height);
        setSize(layer.getWidth(), layer.getHeight());
        layer.applyToChildren((byte) 0x01, null, variables);
    }

    // attributes
    protected Group layer;

    /**
     * Passed to every applyToChildren call from this view, so values written by one trigger are
     * seen by later ones.
     */
    private VariableStore variables = new VariableStore();

    /**
     * Each overlay whose parentIndex equals id is replaced by tile index of the same layer. The
     * replacement is moved to the old position and both rectangles are repainted. With several
     * matches, the same tile object fills every matching slot.
     */
    public void replaceItems(int layerIndex, int id, int index) {
        if (layer != null) {
            TiledSprite tileSprite = layer.getLayer(layerIndex);
            if (tileSprite != null) {
                Vector v = tileSprite.getOverlays();
                for (int i = v.size() - 1; i >= 0; i--) {
                    SpriteGroup prevItem = (SpriteGroup) v.elementAt(i);
                    if (prevItem.parentIndex == id) {
                        SpriteGroup item = getItem(layerIndex, index);
                        item.setLocation(prevItem.getX(), prevItem.getY());
                        v.set(i, item);
                        invalidate(prevItem.x, prevItem.y, prevItem.width, prevItem.getHeight());
                        invalidate(item.x, item.y, item.width, item.getHeight());
                    }
                }
            }
        }
    }

    /**
     * Always works on layer 1: the argument named layer is the id to match, and id is the tile
     * index used as the replacement.
     */
    public void selectItem(int layer, int id) {
        replaceItems(1, layer, id);
    }

    private boolean attached;

    public PakFile scene;

    /**
     * When true, open overlays get a dim backdrop, and adding or removing one repaints the whole
     * view.
     */
    public boolean showHighlight = true;

    @Override
    public void paintOverlay(Canvas g) {
        if (showHighlight && getOverlayCount() > 0) {
            // draw shadow
            textPaint.setStyle(Paint.Style.FILL);
            // Half-transparent black (alpha 0x88) covers the whole view beneath the overlays; the
            // paint is set back to white afterwards.
            textPaint.setColor(0x88000000);
            g.drawRect(0, 0, width, height, textPaint);
            textPaint.setColor(0xFFFFFFFF);
        }
        super.paintOverlay(g);
    }

    @Override
    public void removeOverlay(Component component) {
        super.removeOverlay(component);
        if (showHighlight)
            invalidate(0, 0, width, height);
    }

    @Override
    public void addOverlaySorted(Component component) {
        super.addOverlaySorted(component);
        if (showHighlight)
            invalidate(0, 0, width, height);
    }

    /**
     * When false, activate and deactivate run only the base class and leave the layer node
     * untouched.
     */
    protected boolean enabled = true;

    /**
     * Sets which part of the layer is shown; does nothing before a layer is loaded.
     */
    public void scrollLayer(int offset, int offsetY, int width, int height) {
        if (layer != null) {
            layer.setArea(offset, offsetY, width, height);
        }
    }

}
