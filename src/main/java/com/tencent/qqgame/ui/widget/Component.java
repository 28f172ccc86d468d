package com.tencent.qqgame.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.ViewConfiguration;

import com.tencent.qqgame.util.DrawUtil;
import com.tencent.qqgame.util.Logger;
import com.tencent.qqgame.util.ScaledPaint;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base widget: keeps children in index order and a stack of overlays whose last element is the top
 * one. Only that top overlay is drawn by paintOverlay and receives key, touch and drag input.
 * Children are hit-tested from the last index down.
 */
public class Component
{
	// 定义全局变量
	public int x = 0;
    public int y = 0;
    public int width = 480;
    public int height = 800;
    public boolean visible = true;
    public boolean focusable = true;
    private boolean modal = false;

    /** 按键定义
     * 
     */
    private int prevKey = 19;
    private int nextKey = 20;
    private int confirmKey = 23;

    /** 背景色
     * 
     */
    public int backgroundColor; // only drawn when the alpha byte is non-zero
    public int highlightColor; // for highlighting selection
    public int foregroundColor; // for the foreground
    public int focusColor;
    public int fillColor; // outline drawn beneath the overlays

    /** 圆角半径
     * 
     */
    public int cornerRadius; // if 0, rectangular corners are used

    /** 选中时的渐变背景
     * 
     */
    public int[] highlightNinePatch; // gradient colors used when highlighted
    public int[] backgroundNinePatch; // gradient colors used otherwise

    /** 背景图片
     * 
     */
    private Component backgroundComponent; // drawn as background when highlighted
    private Component fillComponent; // drawn as background when not highlighted
    private Component foregroundComponent; // drawn on top when highlighted

    /** 边界线颜色
     * 
     */
    public int[] borderColors; // border colors, outermost first
    
    protected Component parent;
    protected Component listener;
    public boolean forwardUnhandled;
    /**
     * Dirty rectangle in this component's own coordinates, stored as edges. It counts as empty
     * whenever left equals right or top equals bottom.
     */
    public int dirtyLeft, dirtyTop, dirtyRight, dirtyBottom;
    protected ScaledPaint textPaint = new ScaledPaint(1);
    private Vector<Component> children;
    private Vector<Component> overlays;
    private int focusIndex;
    protected boolean active;
    private Component capturedChild;
    private boolean selected;
    private boolean clipToBounds;
    public byte touchSlop;
    public int longPressTicks;
    public boolean repeatable;
    public int zOrder;
    /**
     * Margins only widen the hit area used by intersects. They do not move or resize what is
     * drawn.
     */
    private short marginLeft, marginRight, marginTop, marginBottom;
    public static final Object EMPTY_OBJECT_ARRAY[] = new Object[0];
    public static final int EMPTY_INT_ARRAY[] = new int[0];
    private int[] intData;
    private Object[] data;

    public static boolean rectsOverlap(int left1, int top1, int width1, int height1, int left2, int top2, int width2, int height2)
    {
    	// Comparisons are strict, so rectangles that only share an edge do not overlap. A
    	// zero-sized rectangle overlaps only when it lies strictly inside the other.
    	return (left1+width1>left2) && (top1+height1>top2) && (left2+width2>left1) && (top2+height2>top1);
    }
    
    public Component()
    {
        textPaint.setAntiAlias(true);
        textPaint.setSubpixelText(true);
        textPaint.setTextSize(26);
        // Stored as a byte, so a platform slop above 127 wraps on the cast.
        touchSlop = (byte)ViewConfiguration.getTouchSlop();
        longPressTicks = 10;
        repeatable = true;
        zOrder = 5;
        // Both stores start on the shared empty arrays. They are replaced, not written, when they
        // first grow.
        intData = EMPTY_INT_ARRAY;
        data = EMPTY_OBJECT_ARRAY;
    }

    /**
     * Returns null unless the child at the focus index is also selected.
     */
    public Component getFocusedChild()
	{
        int index = focusIndex;
        if (index>=0 && index<getChildCount()) {
            Component child=getChild(index);
            if (!child.selected) {
                child = null;
            }
            return child;
        } else {
            return null;
        }
	}

	public int getFocusIndex()
	{
		return focusIndex;
	}
	
	/**
	 * Scans upward from the current focus index and returns -1 when no later child is focusable.
	 * findPrevFocusable mirrors this downward.
	 */
	public int findNextFocusable()
	{
		int newIndex = focusIndex+1;
		while (newIndex<getChildCount()) {
			Component child = getChild(newIndex);
			if (child!=null && child.focusable) {
				return newIndex;
			}
			newIndex++;
		}
		return -1;
	}
	
	public int findPrevFocusable()
	{
		int newIndex = focusIndex-1;
		while (newIndex>=0) {
			Component child = getChild(newIndex);
			if (child!=null && child.focusable) {
				return newIndex;
			}
			newIndex--;
		}
		return -1;
	}

	/** 激活
	 * 
	 */
	public void activate()
	{
        for (int i = getOverlayCount()-1; i >= 0 ; i--) {
            Component overlay = getOverlay(i);
            if (overlay!=null) {
            	overlay.activate();
            }
        }
        for (int i = getChildCount()-1; i >= 0 ; i--) {
            getChild(i).activate();
        }
		invalidate(0,0, width, height);
	}
	
	/** 清除脏区域
	 * 
	 */
	public void clearDirty()
	{
		dirtyLeft = dirtyRight = dirtyTop = dirtyBottom = 0;
	}
	
	public void onChildRemoved(Component child)
	{
		// just implement it in a subclass and do something
	}
	
	public int getWidth()
	{
		return width;
	}
	
	/** 封装按键处理
	 * 
	 * @param keyCode
	 * @return whether the key has been handled
	 */
	public boolean handleKey(int keyCode)
	{
		boolean notified=false;
		// if there's any overlay, it gets the event first regardless
		Component selectedOverlay = getTopOverlay();
		// The top overlay always consumes the key, whether or not it handled it. It is selected
		// first so its focused chain is marked selected.
		if (selectedOverlay!=null) {
			selectedOverlay.setSelected(true);
			selectedOverlay.handleKey(keyCode);
			return true;
		} else {
			// no overlay to handle the event, so handle it in this component
			int focusIndex = this.focusIndex;
			if (focusIndex>=0 && focusIndex<getChildCount()) {
				Component focused = getChild(focusIndex);
				if (focused.focusable) {
					focused.setSelected(true);
					notified = focused.handleKey(keyCode);
				}
				// The default mapping runs only when a child sits at the focus index. prevKey
				// calls focusNext, which moves to a lower index, and nextKey calls focusPrevious,
				// which moves to a higher one.
				if (!focused.selected || !notified) { // the child doesn't want to handle the event
	
					// handle the default key mappings
					if (keyCode==prevKey && prevKey!=0) {
						notified = focusNext();
					} else if (keyCode==nextKey && nextKey!=0) {
						notified = focusPrevious();
					}
				}
			}
			// if the event has not been handled yet and the listener is attached, let it handle it
			if (!notified && confirmKey!=0 && keyCode==confirmKey && forwardUnhandled && listener!=null){
				// The listener receives this component as the parameter and a null sender.
				notified = listener.notifyListener(this, null);
			}
			return notified;
		}
	}

	public boolean isModal()
	{
		return modal;
	}
	
	public boolean containsOverlay(Component overlay)
	{
		if (overlays!=null && overlay!=null) {
			Enumeration<Component> e = overlays.elements();
			while (e.hasMoreElements()) {
				Component each = e.nextElement();
				if (each==overlay) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Dispatch a command to all modal components.
	 * This is not for dispatching events, but commands!
	 * @param command
	 * @param parameter parameter object
	 * @return whether the command has been handled
	 */
	public boolean dispatchCommand(int command, Object parameter)
	{
		// propagate to the modal ones first
		for (int i=getOverlayCount()-1; i>=0; i--) {
			Component overlay = getOverlay(i);
			// Only modal overlays are asked, topmost first. The first one that handles the command
			// stops the walk.
			if (overlay!=null && overlay.isModal() && overlay.dispatchCommand(command, parameter)) {
				return true;
			}
		}
		// if no modal component handles the command, return false
		Logger.logDebugChecked("Component.excute", "CMD: "+command);
		return false;
	}
	
	/**
	 * Reports true whenever a listener is set, whatever the listener itself returns.
	 */
	public boolean notifyListener(Object parameter, Component sender)
	{
		boolean notified = false;
		if (this.listener!=null) {
			this.listener.notifyListener(parameter, sender);
			notified = true;
		}
		return notified;
	}
	
	public void forwardEvent(Component source, Component cursor)
	{
		// Bubbles focus changes toward the root. The self check stops a component that is its own
		// parent from recursing forever.
		if (parent!=null && parent!=this)
			parent.forwardEvent(source, cursor);
	}

	public boolean handleDrag(int x, int y)
	{
        boolean handled = false;
        
        // if there's any overlay, it gets the event first regardless
        // if an overlay could not handle the event, it's discarded
        Component selectedOverlay = getTopOverlay();
        if (selectedOverlay!=null) {
            // Coordinates are shifted into the overlay's own space.
            selectedOverlay.handleDrag(x-selectedOverlay.getLeft(), y-selectedOverlay.getTop());
            handled = true;
        } else {
            // no overlay to handle the event, so handle it in this component
        	handled = dragCaptured(x, y); // this method handles children, plus post-processing
        }
        return handled;
	}

	public boolean handleRelease(int x, int y)
	{
        boolean handled = false;
        
        // if there's any overlay, it gets the event first regardless
        // if an overlay could not handle the event, it's discarded
        Component selectedOverlay = getTopOverlay();
        if (selectedOverlay!=null) {
            selectedOverlay.handleRelease(x-selectedOverlay.getLeft(), y-selectedOverlay.getTop());
            handled = true;
        } else {
            // no overlay to handle the event, so handle it in this component
        	handled = handleNearbyTouch(x, y); // this method handles children, plus post-processing
        }
        return handled;
	}

	/**
	 * Tries hit boxes of 0, 10, 20 and 30 pixels square, centred on the point. At radius 0 the
	 * point must lie strictly inside a child's bounds plus margins. Children are tried from the
	 * last index, which paintChildren draws on top. The first hit is focused, captured and made
	 * active. dragCaptured and finishPress then use that capture.
	 */
	public boolean handleNearbyTouch(int x, int y)
	{
		boolean notified=false;
		// widen the hit area step by step until a child is found
		for (int radius=0; radius<=15; radius+=5) {
			for (int i=getChildCount()-1; i>=0; i--) {
				Component child = getChild(i);
				if (child.focusable && child.visible && child.intersects(x-radius, y-radius, radius*2, radius*2)) {
					focusChild(child);
					capturedChild = child;
					capturedChild.setActive(true);
					notified = child.handleRelease(x-child.getLeft(), y-child.getTop());
					return notified;
				}
			}
		}
		return notified;
	}	

    public boolean intersects(int x, int y, int w, int h)
	{
		return rectsOverlap(this.x-marginLeft, this.y-marginTop, width+marginLeft+marginRight, height+marginTop+marginBottom, x, y, w, h);
	}

    public boolean handleTouch(int x, int y)
    {
        boolean handled = false;
        
        // if there's any overlay, it gets the event first regardless
        // if an overlay could not handle the event, it's discarded
        Component selectedOverlay = getTopOverlay();
        if (selectedOverlay!=null) {
            // The capture is dropped before the overlay gets the event, so the child does not stay
            // active beneath it.
            if (capturedChild!=null) {
                capturedChild.setActive(false);
                capturedChild = null;
            }
            selectedOverlay.handleTouch(x-selectedOverlay.getLeft(), y-selectedOverlay.getTop());
            handled = true;
        } else {
            // no overlay to handle the event, so handle it in this component
        	handled = finishPress(x, y); // this method handles children, plus post-processing
            // The listener fallback applies only while this component is active.
            if (!handled && forwardUnhandled && listener!=null && isActive())
            	handled = listener.notifyListener(this, null);
        }
        return handled;
    }	
	
	public void paintOverlay(Canvas canvas)
	{
        // fillColor is stroked as an outline above the children, and then only the top overlay is
        // drawn.
        if ((fillColor&0xFF000000)!=0) {
            textPaint.setColor(fillColor);
            if (cornerRadius>0) {
                DrawUtil.strokeRoundRect(canvas, textPaint, 0, 0, width-1, height-1, cornerRadius, cornerRadius);
            } else {
                DrawUtil.strokeRect(canvas, textPaint, 0, 0, width-1, height-1);
            }
        }
		if (getOverlayCount()>0) {
			Component overlay = getOverlay(getOverlayCount()-1);
			overlay.draw(canvas);
		}
	}
	
	public boolean dragCaptured(int x, int y)
	{
        boolean handled = false;
        if (capturedChild!=null && capturedChild.focusable) {
            // handle the drag only if there is one present
            if (!capturedChild.intersects(x-touchSlop, y-touchSlop, touchSlop<<1, touchSlop<<1)) {
            	capturedChild.setActive(false);
            } else {
            	capturedChild.setActive(true);
            }
            handled = capturedChild.handleDrag(x-capturedChild.getLeft(), y-capturedChild.getTop());
        }
        return handled;
	}

	/** 释放捕获
	 * 
	 * @param childCanvas
	 */
	public void releaseCapture(Component childCanvas)
	{
		// release the capture of this canvas
		if (childCanvas!=null) {
			// The captured chain below the given child is cleared first. This component's own
			// capture is cleared whenever childCanvas is non-null, even if it is a different
			// child.
			if (childCanvas.capturedChild!=null) {
				childCanvas.releaseCapture(childCanvas.capturedChild);
			}
			if (capturedChild!=null) {
				capturedChild.setActive(false);
			}
			capturedChild = null;
		}
	}
	
	public boolean finishPress(int x, int y)
	{
        // dispatch the event to the captured child
        boolean handled = false;
		if (capturedChild!=null) {
			// A captured child that has since become unfocusable gets no touch, but it is still
			// made inactive.
			if (capturedChild.focusable) {
				handled = capturedChild.handleTouch(x-capturedChild.getLeft(), y-capturedChild.getTop());
			}
			capturedChild.setActive(false);
		}
		// release the capture of this child; otherwise it may continue receiving events forever
		capturedChild = null;
		return handled;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
	
	public boolean isHighlighted()
	{
		return selected && active;
	}
	
	/**
	 * A colour counts as set only when its alpha byte is non-zero. setActive repaints only when
	 * this returns true.
	 */
	public boolean hasDecoration()
	{
		return ((focusColor&0xFF000000)!=0 || (highlightColor&0xFF000000)!=0 || 
				highlightNinePatch!=null || // color coded 
				backgroundComponent!=null || foregroundComponent!=null); // use of background component
	}
	
	public void paint(Canvas canvas)
	{
        paintBackground(canvas);
        paintForeground(canvas);
	}
	
	/**
	 * <code>paintBackground</code> render the component's background 
	 * @param canvas context
	 */
	public void paintBackground(Canvas canvas)
    {
		// A highlight replaces the normal fill only when a highlight colour or gradient exists.
		// With just a backgroundComponent, the normal fill is drawn and that component goes on top
		// of it.
		boolean highlighted = isHighlighted() && ((highlightColor&0xFF000000)!=0 || highlightNinePatch!=null);
		if (!highlighted) {

	        // background
	        if ((backgroundColor&0xFF000000)!=0) {
	            textPaint.setColor(backgroundColor);
		        if (cornerRadius>0) {
		        	DrawUtil.fillRoundRect(canvas, textPaint, 0, 0, width, height, cornerRadius, cornerRadius);
	        	} else {
	        		DrawUtil.fillRect(canvas, textPaint, 0, 0, width, height);
	        	}
	        } else if (backgroundNinePatch != null) {
	        	// The gradient is inset by one pixel per border ring. With no borders and
	        	// fillColor not opaque white, it is inset by one pixel for the outline. Example:
	        	// two border colours on a 100 by 40 component give a gradient at (2,2) of 96 by
	        	// 36. Indexes 0 and 1 are read, so the array needs at least two colours.
	        	int margin = 0;
	        	int w1 = width, h1 = height;
	        	if (this.borderColors!=null) {
	        		margin = this.borderColors.length;
	        		w1 = width - borderColors.length*2;
	        		h1 = height - borderColors.length*2;
	        	} else if (fillColor!=0xFFFFFFFF) {
	        		margin = 1;
	        		w1 = width - 2;
	        		h1 = height - 2;
	        	}
        		DrawUtil.fillGradientRect(canvas, textPaint, margin, margin, w1, h1, 
        				backgroundNinePatch[0], backgroundNinePatch[1], true);
	        } else if (fillComponent!=null) {
	        	fillComponent.draw(canvas);
	        }
		}

		if (this.borderColors != null) {
			if (cornerRadius>0) {
				// Ring lv is inset lv pixels and its corner radius shrinks by lv, keeping the
				// rounded rings concentric.
				for (int lv=0; lv<borderColors.length; lv++) {
					textPaint.setColor(borderColors[lv]);
					DrawUtil.strokeRoundRect(canvas, textPaint, lv, lv, width-lv*2-1, height-lv*2-1, cornerRadius-lv, cornerRadius-lv);
				}
			} else {
				for (int lv=0; lv<borderColors.length; lv++) {
					textPaint.setColor(borderColors[lv]);
					DrawUtil.strokeRect(canvas, textPaint, lv, lv, width-lv*2-1, height-lv*2-1);
				}
			}
		}
		if (isHighlighted()) {
			// A solid highlight fill is drawn after the borders, so it covers the whole area,
			// borders included.
			if ((highlightColor&0xFF000000)!=0) {
				textPaint.setColor(highlightColor);
		        if (cornerRadius>0) {
		        	DrawUtil.fillRoundRect(canvas, textPaint, 0, 0, width, height, cornerRadius, cornerRadius);
					} else 
		        		DrawUtil.fillRect(canvas, textPaint, 0, 0, width, height);
			} else if (highlightNinePatch!=null) {
				int margin = 0;
	        	int w1 = width, h1 = height;
	        	if (this.borderColors!=null) {
	        		margin = this.borderColors.length;
	        		w1 = width - borderColors.length*2;
	        		h1 = height - borderColors.length*2;
	        	} else if (fillColor!=0xFFFFFFFF) {
	        		margin = 1;
	        		w1 = width - 2;
	        		h1 = height - 2;
	        	}
        		DrawUtil.fillGradientRect(canvas, textPaint, margin, margin, w1, h1, 
        				highlightNinePatch[0], highlightNinePatch[1], true);
			} else if (backgroundComponent!=null) {
				backgroundComponent.draw(canvas);
			}
		}
    }
	/**
	 * <code>paintForeground</code> Paint the foreground:
	 * the foreground component when highlighted, and the foreground color
	 * applied to the paint if one is defined.
	 * @param canvas is the object on which one can paint
	 */
	public void paintForeground(Canvas canvas)
	{
		// now we can draw the special effects
		if (isHighlighted() && foregroundComponent!=null) {
			foregroundComponent.draw(canvas);
		}
		// here we override the foreground color if one is defined
        if ((foregroundColor&0xFF000000)!=0) {
            textPaint.setColor(foregroundColor);
        }
	}
	
	public void paintChildren(Canvas g)
	{
		// Drawn in index order, so higher indexes paint over lower ones.
		for (int i=0; i<getChildCount(); i++) {
			Component child = getChild(i);
			child.draw(g);
		}
	}	
	
	public void update()
	{
		// An invisible component skips updating its whole subtree.
		if (!visible)
			return;
		
		// update overlays and collect their dirty regions
		for (int i = getOverlayCount()-1; i >= 0 ; i--) {
            Component overlay = getOverlay(i);
            if (overlay!=null) {
            	overlay.update();
            	flushDirty(overlay);
            }
        }
        // update children and collect their dirty regions
		for (int i = getChildCount()-1; i >= 0 ; i--) {
			Component child = getChild(i);
			if (child!=null) {
				child.update();
				invalidateChild(child);
			}
		}
	}	
	
	/** revalidate dirty region of a child
	 * 
	 * @param child
	 */
	public void invalidateChild(Component child)
	{
		flushDirty(child);
	}	
	
	public final void flushDirty(Component child)
    {
        if (child!=null) {
            // The child's dirty rectangle is shifted by the child's position into this component's
            // coordinates, then cleared. Example: a child at (10,20) dirty from (0,0) to (50,30)
            // becomes invalidate(10, 20, 50, 30). An empty child region has zero size and is
            // ignored.
            invalidate(child.x+child.dirtyLeft, child.y+child.dirtyTop,
                    child.dirtyRight-child.dirtyLeft, child.dirtyBottom-child.dirtyTop);
            child.clearDirty();
        }
    }

    public void draw(Canvas canvas)
    {
        if (!this.visible) {
            return;
        }
        int tx = getLeft();
        int ty = getTop();
        boolean clip = this.clipToBounds;
        if (clip) {
            // 2 is Canvas.CLIP_SAVE_FLAG. The clip is set in the parent's coordinates, before the
            // translate.
            canvas.save(2);
            // in this model the canvas' coordinates are used
            canvas.clipRect(tx, ty, tx+getWidth(), ty+getHeight());
        }
        canvas.translate(tx, ty);

        // Order is own background and foreground, a two-pixel focus frame, children, then outline
        // and top overlay. Each step paints over the earlier ones.
        paint(canvas);
        
        if (isHighlighted() && (focusColor&0xFF000000)!=0) {
        	if (cornerRadius>0) {
                textPaint.setColor(focusColor);
                DrawUtil.strokeRoundRect(canvas, textPaint, 0, 0, width-1, height-1, cornerRadius, cornerRadius);
                DrawUtil.strokeRoundRect(canvas, textPaint, 1, 1, width-3, height-3, cornerRadius, cornerRadius);            		
        	} else {
	        	textPaint.setColor(focusColor);
	            DrawUtil.strokeRect(canvas, textPaint, 0, 0, width-1, height-1);
	            DrawUtil.strokeRect(canvas, textPaint, 1, 1, width-3, height-3);
        	}
        }
        
        paintChildren(canvas);
        
        paintOverlay(canvas);
        // The translate is undone before restore, so the canvas comes back unchanged whether or
        // not it was saved.
        canvas.translate(-tx, -ty);
		if (clip) {
			canvas.restore();
		}
    }	
    
	public void invalidate(int left, int top, int width, int height)
	{
		// Non-positive sizes are dropped. The first rectangle replaces an empty region, and later
		// ones grow it to the bounding box. Example: (0,0,10,10) then (20,5,5,5) gives edges 0,0
		// to 25,10.
		if (width<=0 || height<=0) {
			return;
		}
		if (dirtyLeft==dirtyRight || dirtyTop==dirtyBottom) {
            dirtyLeft = left;
            dirtyTop = top;
			dirtyRight = left+width;
			dirtyBottom = top+height;
		} else {
			dirtyLeft = Math.min(left, dirtyLeft);
			dirtyTop = Math.min(top, dirtyTop);
			dirtyRight = Math.max(left+width, dirtyRight);
			dirtyBottom = Math.max(top+height, dirtyBottom);
		}
	}
	
	public void copyBounds(Component sample)
	{
		setLocation(sample.getLeft(), sample.getTop());
		setSize(sample.getWidth(), sample.getHeight());
	}
	
    public int getLeft()
    {
        return x;
    }
    
    public int getTop()
    {
        return y;
    }

    /**
     * y plus the y of each parent up the chain.
     */
    public int getAbsoluteY()
    {
        return parent != null ? parent.getAbsoluteY() + y : y;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }
    
    public int getHeight()
    {
        return height;
    }

	public void setMargins(short left, short right, short top, short bottom)
	{
		marginLeft = left;
		marginRight = right;
		marginTop = top;
		marginBottom = bottom;
	}

	/**
	 * Each value is applied to both opposite sides.
	 */
	public void setPadding(short horizPadding, short vertPadding)
	{
		setMarginLeft(horizPadding);
		setMarginTop(vertPadding);
	}
	
	public Component getChild(int index)
	{
		return index>=0 && index<getChildCount() ? (Component)children.elementAt(index) : null;
    }
    
    public int indexOfChild(Component comp)
    {
    	return (getChildCount()>0 && comp!=null) ? children.indexOf(comp) : -1;
    }

    public int getChildCount()
    {
        return children==null ? 0 : children.size();
    }

	/**
	 * set focus to the child. 
	 */
	public void focusChild(Object user)
	{
		// An object that is not a child gives -1, which setFocusIndex clamps to 0. The first child
		// then gets focus if it is focusable.
		setFocusIndex(children!=null ? children.indexOf(user) : -1);
	}
	
	public void setSelected(boolean selected)
	{
		// An unfocusable component never changes its selected flag.
		if (!focusable)
			return;
		
		if (this.selected!=selected) {
			invalidate(0, 0, width, height);
		}
		this.selected = selected;
		
		// recursively set this flag for any focused children
		if (children!=null && focusIndex>=0 && focusIndex<getChildCount()) {
			Component child = getChild(focusIndex);
			if (child!=null)
				child.setSelected(selected);
		}
	}
	
	public void setActive(boolean active)
	{
		if (this.active!=active) {
			this.active = active;
            if (hasDecoration()) {
                invalidate(0, 0, width, height);
            }
		}
	}

	/**
	 * Moves focus to the nearest focusable child at a lower index. When there is none, it
	 * reapplies the current focus and returns false.
	 */
	public boolean focusNext()
	{
		int index = findPrevFocusable();
		if (index!=-1) {
			setFocusIndex(index);
		} else {
			refocus();
		}
		return (index!=-1);
	}
	
	/**
	 * Moves focus to the nearest focusable child at a higher index. When there is none, it
	 * reapplies the current focus and returns false.
	 */
	public boolean focusPrevious()
	{
		int index = findNextFocusable();
		if (index!=-1) {
			setFocusIndex(index);
		} else {
			refocus();
		}
		return (index!=-1);
	}
	
	public final void setKeyCodes(int prevKey, int nextKey)
	{
		this.prevKey = prevKey;
		this.nextKey = nextKey;
	}
	
	public void setConfirmKey(int confirmKey)
	{
		this.confirmKey = confirmKey;
	}

	/**
	 * setFocusIndex moves the focus to the child at the given index,
	 * clamped to the range of children. Nothing happens if that child
	 * is not focusable.
	 */
	public void setFocusIndex(int index)
	{
		if (children==null)
			return;
		
        if (index<0) {
            index = 0;
        }
        if (index>=getChildCount()) {
            index = getChildCount()-1;
        }
        
		if (index>=0 && index<getChildCount()) {
			Component child = getChild(index);
	        if (child.focusable) {
	        	// getFocusedChild is null when the current child is not selected, so only a
	        	// selected previous child is deselected.
	        	Component focusedChild = getFocusedChild();
	        	if (focusedChild == child) {
	        		return;
	        	}
		        if (focusedChild!=null) {
		        	focusedChild.setSelected(false);
		        }
		        child.setSelected(true);
	            focusIndex = index;
	            if (focusedChild!=child) {
	            	// Components up the parent chain learn the old child, possibly null, and the
	            	// new one.
	            	forwardEvent(focusedChild, child);
	            }
	        }
		}
	}
	
	public void refocus()
	{
		// Clamps the stored index into the current child list. If that child ends up unselected,
		// focus moves to the next focusable child after it.
		setFocusIndex(focusIndex);
		// If nothing is focused or the focused one is unfocusable, then find the next focusable one.
		if (getFocusedChild()==null || !getFocusedChild().focusable) {
			int index = findNextFocusable();
			if (index!=-1) {
				setFocusIndex(index);
			}
		}
	}

	public void setClipToBounds(boolean clipToBounds)
	{
		this.clipToBounds = clipToBounds;
	}
	
	/** 添加一个子项
	 * 
	 * @param child
	 */
	public void addChild(Component child)
	{
		if (child != null) {
			if (children==null) {
				children = new Vector<Component>();
			}
			
			children.addElement(child);
			// Refocusing here gives the first focusable child focus once the list becomes
			// non-empty.
			refocus();
			
	        // The area comes from the child's bounds, which are in this component's coordinates.
	        invalidate(child.x, child.y, child.width, child.height);
		}
	}
    
	public void addChildAt(Component child, int index)
	{
        if (child != null) {
            if (children==null || index>=getChildCount()) {
                addChild(child);
            } else {
            	// Replaces the child at index instead of inserting. An index at or past the end
            	// appends.
            	children.setElementAt(child, index);
            	refocus();
            }
        }
	}
	
	public void removeChild(Component child)
	{
		if (child != null && children != null) {
			// a child removed before the focused one moves the focus index down with it
			int index = children.indexOf(child);
			if (index >= 0 && index < focusIndex) {
				focusIndex--;
			}
			children.removeElement(child);
			refocus();
			invalidate(child.x, child.y, child.width, child.height);
		}
	}
	
	public void setListener(Component client)
	{
		listener = client;
	}
    
	/** 停用
	 * 
	 */
	public void deactivate()
	{
        for (int i = getOverlayCount()-1; i >= 0 ; i--) {
            Component overlay = getOverlay(i);
            if (overlay!=null) {
            	overlay.deactivate();
            }
        }
        for (int i = getChildCount()-1; i >= 0 ; i--) {
            getChild(i).deactivate();
        }
        if (capturedChild!=null) {
            capturedChild.setActive(false);
            capturedChild = null;
        }
		invalidate(0,0, width, height);
	}

	public void clearChildren()
	{
		if (children!=null) {
			this.children.removeAllElements();
			refocus();
		}
	}

    public Component getCapturedChild()
    {
        return capturedChild;
    }
    
    /**
     * Negative indexes are ignored, and indexes past the end append. The previous top is
     * deactivated, and the new overlay is activated and selected whatever its position.
     */
    public void addOverlay(Component component, int index)
    {
        if (component!=null && (index>=0)) {
            if (overlays==null) {
                overlays = new Vector<Component>(1);
            }
            Component selectedOverlay = getTopOverlay();
            if (selectedOverlay!=null) {
                // deactivate the top one if there is
                selectedOverlay.deactivate();
            }
            if (index>=getOverlayCount()) {
	            overlays.addElement(component);
            } else {
            	overlays.insertElementAt(component, index);
            }
            component.activate();
            component.setSelected(true);
            invalidate(0, 0, width, height);
        }
    }
    
    /**
     * Inserts after the topmost overlay whose zOrder is not greater, so equal zOrders stack in
     * insertion order. Example: zOrders 3, 5, 7 and a new 5 go at index 2. With no lower or equal
     * zOrder the overlay goes to index 0.
     */
    public void addOverlaySorted(Component component)
    {
    	if (component!=null) {
    		int index = 0;
    		if (overlays!=null) {
	    		for (int i=overlays.size()-1; i>=0; i--) {
	    			Component overlay = overlays.elementAt(i);
	    			if (component.zOrder>=overlay.zOrder) {
	    				index = i+1;
	    				break;
	    			}
	    		}
    		}
    		addOverlay(component, index);
    	}
    }
    
    public void removeOverlay(Component component)
    {
        if (component!=null && overlays!=null) {
            overlays.removeElement(component);
            component.deactivate();
            // The overlay that is now on top is reactivated.
            Component top = getTopOverlay();
            if (top!=null) {
            	top.activate();
            }
            // invalidate the overlay area
            invalidate(component.x, component.y, component.width, component.height);
            onChildRemoved(component);
        }
    }
    
    public void clearOverlays()
    {
        if (overlays!=null) {
            while (overlays.size()>0) {
                // Removes from the top down, so each remaining top is reactivated in turn.
                Component component = overlays.elementAt(overlays.size()-1);
                if (component!=null) {
                    removeOverlay(component);
                    // invalidate the overlay area
                    invalidate(component.x, component.y, component.width, component.height);
                }
            }
        }
    }
    
    /** 获得顶层的覆盖层
     * 
     * @return the top overlay, or null if there is none
     */
    public Component getTopOverlay()
    {
        return (overlays!=null && overlays.size()>0) ? (Component)overlays.lastElement() : null;
    }
    
    public Component getOverlay(int number)
    {
        return (overlays!=null && number>=0 && number<overlays.size()) ? (Component)overlays.elementAt(number) : null;
    }
    
    public int getOverlayCount()
    {
        return overlays==null ? 0 : overlays.size();
    }
    
	public void setData(int index, Object data) // one or more objects of this for the component
	{
		if (index>=this.data.length) {
			// Grows to index+4 so the next few slots need no further copy. setData(2, x) on the
			// empty array gives length 6.
			Object[] data2 = new Object[index+4];
			System.arraycopy(this.data, 0, data2, 0, this.data.length);
			this.data = data2;
		}
		this.data[index] = data;
	}
	
	public Object getData(int index)
	{
		return index<data.length ? (Object)data[index] : null;
	}

	public int getIntAt(int index)
	{
		return index<intData.length ? intData[index] : 0;
	}
	
	public void setIntAt(int index, int value)
	{
		if (index>=intData.length) {
			int[] intData2 = new int[index+4];
			System.arraycopy(this.intData, 0, intData2, 0, this.intData.length);
			this.intData = intData2;
		}
		this.intData[index] = value;
	}
	
	public long getLongAt(int index)
	{
		// Low word at index, high word at index+1, and 0 unless both slots exist. Example:
		// setLongAt(0, 0x100000002L) stores 2 then 1.
		return (index+1<intData.length) ? ((intData[index]&0xFFFFFFFFL)|((intData[index+1]&0xFFFFFFFFL)<<32)) : 0;
	}
	
	public void setLongAt(int index, long value)
	{
		setIntAt(index, (int)(value&0xFFFFFFFF));
		setIntAt(index+1, (int)(value>>>32));
	}

	public void setIntArray(int[] intArray)
	{
		// The given array is used as is. setIntAt writes into it until a grow replaces it.
		intData = intArray;
	}
	
	/**
	 * Sets both the left and the right margin.
	 * @param marginLeft
	 */
	public void setMarginLeft(short marginLeft)
	{
		this.marginRight = this.marginLeft = marginLeft;
	}

	/**
	 * Sets both the top and the bottom margin.
	 * @param marginTop
	 */
	public void setMarginTop(short marginTop)
	{
		this.marginBottom = this.marginTop = marginTop;
	}
	
	/** 设置位置
	 * 
	 * @param x
	 * @param y
	 */
    public void setLocation(int x, int y)
    {
    	// No invalidation here; setPosition marks both the old and new areas.
    	this.x = x;
    	this.y = y;
    }

	/** 设置尺寸
	 * 
	 * @param width
	 * @param height
	 */
	public void setSize(int width, int height)
	{
        // invalidate the previous area
        invalidate(0, 0, this.width, this.height);
		this.width = width;
		this.height = height;
        // invalidate the new area
        invalidate(0, 0, this.width, this.height);
	}
	
	/** 设置边界
	 * 
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void setBounds(int x, int y, int w, int h)
	{
		setLocation(x, y);
		setSize(w, h);
	}

	public void setPosition(int x, int y)
	{
        // invalidate the previous bounds
        invalidate(this.x-x, this.y-y, width, height);
		this.x = x;
		this.y = y;
        // invalidate the new area
        invalidate(0, 0, width, height);
	}
	
	public void setTextSize(int size)
	{
		textPaint.setTextSize(size);
	}

	public void setStyle(int style)
	{
		textPaint.setTypeface(Typeface.defaultFromStyle(style));
	}

	public Paint getPaint()
	{
		return textPaint;
	}
	
	public int getTextSize()
	{
		return (int)textPaint.getTextSize();
	}

	public boolean isActive()
	{
		return active;
	}
}
