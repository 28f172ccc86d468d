/*
 * Scrollable grid of Components in which every slot is as large as the largest cell, with D-pad
 * and touch navigation over focusable cells. setCells swaps the child set and calls layoutCells,
 * which measures the cells, derives spacing, positions each cell in on-screen coordinates and sets
 * the content size. cursorColumn and cursorRow follow the focused cell through setFocusIndex;
 * arrow keys ask the find methods for a wrapped target and move focus with startFling. The center
 * key, or a second tap on the focused cell, notifies the listener.
 */
package com.tencent.qqgame.ui.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;

public class TableWidget extends ScrollView
{
    
    /**
     * Rows may have different lengths and may hold null slots.
     */
    private Component cells[][];
    public boolean showGrid;
    
    /**
     * A negative value (the default) spreads columns evenly and centres cells in their slots; zero
     * or more gives fixed spacing with cells left-aligned.
     */
    public int cellSpacingX;
    public int cellSpacingY;
    
    /**
     * These only grow: layoutCells never lowers them, so the largest size seen in any earlier
     * layout still applies.
     */
    private int maxCellWidth;
    private int maxCellHeight;
    
    /**
     * Grid position of the focused cell, kept in step by setFocusIndex.
     */
    private int cursorColumn;
    private int cursorRow;
    
    private FrameSprite headerWidget;
    /**
     * Frame indices for headerWidget: element 0 for a normal child, element 1 for a highlighted
     * one.
     */
    private int stateColors[];

    public TableWidget()
    {
        cells = new Component[0][0];
        cellSpacingX = -1;
        cellSpacingY = 0;
        maxCellWidth = 0;
        maxCellHeight = 0;
        
        setKeyCodes(-1, -1);
    }
    
    public void layoutCells()
    {
        int maxColumns = 0;
        
        // setCells allows a null array and null rows; a null row is an empty one
        for (int row = 0; cells != null && row < cells.length; row++)
        {
            // Null slots are skipped when measuring, but they still count toward the row's column
            // count below.
            for (int column = 0; cells[row] != null && column < cells[row].length; column++)
            {
                Component cell = cells[row][column];
                if (cell != null)
                {
                    maxCellWidth = Math.max(maxCellWidth, cell.getWidth());
                    maxCellHeight = Math.max(maxCellHeight, cell.getHeight());
                }
            }
            
            // The longest row fixes the number of columns used for spacing.
            maxColumns = Math.max(maxColumns, cells[row] == null ? 0 : cells[row].length);
        }
        
        // Auto spacing shares the leftover width among the columns+1 gaps; usable width 300,
        // largest cell 80 and 3 columns give (300 - 240) / 4 = 15.
        int spacingX = cellSpacingX >= 0 ? cellSpacingX
                : // determine horizontal spacing between cells
                (getUsableWidth() - (maxCellWidth * maxColumns))
                        / (maxColumns + 1);
        
        // Subtracting the scroll offset places cells at their on-screen position for the current
        // scroll.
        int baseY = getViewY() - getScrollY();
        int maxRowWidth = 0;
        
        int currentRowY = 0;
        for (int row = 0; cells != null && row < cells.length; row++)
        {
            int rowWidth = 0;
            for (int column = 0; cells[row] != null && column < cells[row].length; column++)
            {
                Component cell = cells[row][column];
                // x is viewX + spacing*(column+1) + column*maxCellWidth, plus half the spare slot
                // width when auto-spaced; spacing 15, slot 80, column 1 and cell width 60 give
                // viewX + 30 + 80 + 10.
                if (cell != null)
                {
                    // position cell
                    cell.setLocation(
                            getViewX() + spacingX * (column + 1) + column * maxCellWidth
                                    + (cellSpacingX >= 0 ? 0 // cell is
                                    // left-aligned
                                            : (maxCellWidth - cell.getWidth()) / 2), // within
                                    // column
                            baseY + currentRowY);
                    
                    // set padding
                    cell.setPadding((byte) spacingX, (byte) cellSpacingY);
                }
                // Null slots still take up width, so rows keep their column positions.
                rowWidth += maxCellWidth + spacingX;
            }
            
            if (maxRowWidth < rowWidth) maxRowWidth = rowWidth;
            // Every row is as tall as the tallest cell plus cellSpacingY; 3 rows of height 40 with
            // no spacing give a content height of 120.
            currentRowY += maxCellHeight + cellSpacingY;
        }
        setContentHeight(currentRowY);
        // Content width is only set when horizontal scrolling is on.
        if (horizontalScrollable) setContentWidth(maxRowWidth);
    }
    
    public void drawChild(Canvas g, Component child)
    {
        super.drawChild(g, child);
        
        // The header sprite is drawn over each child after the child itself.
        if (headerWidget != null)
        {
            if (child.isHighlighted())
            {
                headerWidget.setFrame(stateColors[1]);
            }
            else
            {
                headerWidget.setFrame(stateColors[0]);
            }
            // Placed 2 px inside the child's left edge and centred vertically on it.
            headerWidget.setLocation(child.x + 2, child.y + (child.getHeight() - headerWidget.getHeight()) / 2);
            headerWidget.draw(g);
        }
    }
    
    public void setCells(Component[][] cells)
    {
        // Old cells are deselected and detached before the new array is installed, so no stale
        // child keeps drawing or taking input.
        if (this.cells != null)
        {
            for (int row = 0; row < this.cells.length; row++)
            {
                if (this.cells[row] != null)
                {
                    for (int column = 0; column < this.cells[row].length; column++)
                    {
                        if (this.cells[row][column] != null)
                        {
                            this.cells[row][column].setSelected(false);
                            removeChild(this.cells[row][column]);
                        }
                    }
                }
            }
        }
        this.cells = cells;
        
        if (this.cells != null)
        {
            for (int row = 0; row < this.cells.length; row++)
            {
                if (this.cells[row] != null)
                {
                    for (int column = 0; column < this.cells[row].length; column++)
                    {
                        if (this.cells[row][column] != null) addChild(this.cells[row][column]);
                    }
                }
            }
        }
        // Layout runs at once, with the cell-size maxima still holding values from earlier
        // layouts.
        layoutCells();
    }
    
    public boolean handleTouch(int x, int y)
    {
        boolean success = false;
        // Focus is read before super handles the touch, so only a tap on the already-focused cell
        // counts as a select.
        Component oldFocused = getFocusedChild();
        
        if (super.handleTouch(x, y))
        {
            success = true;
        }
        else if (active)
        {
            Component focused = getFocusedChild();
            if (focused != null && focused == oldFocused)
            {
                // Hit test against a square of side 2*touchSlop centred on the touch, with y moved
                // into content coordinates by the scroll offset.
                if (focused.intersects((x - touchSlop), (getScrollY() + y - touchSlop), touchSlop << 1,
                        (touchSlop << 1)))
                {
                    handleArrowKey(KeyEvent.KEYCODE_DPAD_CENTER);
                    success = true;
                }
            }
        }
        return success;
    }
    
    public boolean handleDrag(int x, int y)
    {
        return super.handleDrag(x, y);
    }
    
    public boolean handleArrowKey(int code)
    {
        switch (code)
        {
            // Moves to the nearest focusable cell above in the same column, wrapping. If the new
            // cell's top is in view the key is consumed; otherwise the scroll step becomes the
            // cell height and super scrolls.
            case KeyEvent.KEYCODE_DPAD_UP:
                int nextRow = findPrevEnabledRow(cursorColumn, cursorRow);
                if (nextRow != -1)
                {
                    startFling(cursorColumn, nextRow);
                    Component focused = getFocusedChild();
                    if (focused != null && focused.getY() - getScrollY() >= getViewY())
                    {
                        return true;
                    }
                    else
                    {
                        if (focused != null) setKeyScrollStepY(focused.getHeight());
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                nextRow = findNextEnabledRow(cursorColumn, cursorRow);
                if (nextRow != -1)
                {
                    startFling(cursorColumn, nextRow);
                    Component focused = getFocusedChild();
                    // Same as UP, but the cell's bottom edge must fit above the view's bottom.
                    if (focused != null && focused.getY() - getScrollY() + focused.getHeight() <= getViewY() + getViewHeight())
                    {
                        return true;
                    }
                    else
                    {
                        if (focused != null) setKeyScrollStepY(focused.getHeight());
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // The find methods return a flat index over all rows, which is turned back into
                // column and row below.
                int nextCell = findPrevEnabledCell(cursorColumn, cursorRow);
                // The flat index counts the cells of the rows before. Example: rows of 4 and index 9
                // give column 1, row 2.
                int nextCursorX = nextCell;
                int nextCursorY = 0;
                while (nextCursorX >= cells[nextCursorY].length) nextCursorX -= cells[nextCursorY++].length;
                if (nextCursorX >= 0 && nextCursorY >= 0)
                {
                    startFling(nextCursorX, nextCursorY);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                nextCell = findNextEnabledCell(cursorColumn, cursorRow);
                nextCursorX = nextCell;
                nextCursorY = 0;
                while (nextCursorX >= cells[nextCursorY].length) nextCursorX -= cells[nextCursorY++].length;
                if (nextCursorX >= 0 && nextCursorY >= 0)
                {
                    startFling(nextCursorX, nextCursorY);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Component focused = getFocusedChild();
                if (focused != null)
                {
                    // Falls back to the table itself when no listener is set.
                    Component listener = this.listener;
                    if (listener == null) listener = this;
                    if (cells != null && cells.length > 0)
                        listener.notifyListener(focused, this);
                }
                return true;
        }
        return super.handleArrowKey(code);
    }
    
    public void drawContent(Canvas g)
    {
        super.drawContent(g);
        
        if (showGrid)
        {
            if (cells != null)
            {
                textPaint.setColor(Color.BLACK);
                // draw horizontal lines
                int cellHeight = maxCellHeight + cellSpacingY;
                // cells.length + 1 horizontal lines, one row height apart, starting at the view
                // top.
                for (int row = 0; row < cells.length + 1; row++)
                {
                    int lineY = getViewY() + row * cellHeight;
                    g.drawLine(getViewX(), lineY, getViewX() + getUsableWidth(), lineY, textPaint);
                }
                
                // draw vertical lines
                if (cells.length > 0)
                {
                    // Vertical lines split the usable width evenly by the first row's length, not
                    // by the laid-out cell positions.
                    int cellWidth = getUsableWidth() / cells[0].length;
                    
                    for (int column = 0; column < cells[0].length + 1; column++)
                    {
                        int lineX = getViewX() + column * cellWidth;
                        g.drawLine(lineX, getViewY(), lineX, getViewY() + getViewHeight() - 1, textPaint);
                    }
                }
            }
        }
    }
    
    public void setFocusIndex(int index)
    {
        // After super focuses the child, the grid is scanned to sync the cursor; a child not found
        // in cells leaves the cursor unchanged.
        super.setFocusIndex(index);
        Component child = getFocusedChild();
        for (int row = 0; row < cells.length; row++)
        {
            if (cells[row] != null)
            {
                for (int column = 0; column < cells[row].length; column++)
                {
                    if (cells[row][column] == child)
                    {
                        cursorColumn = column;
                        cursorRow = row;
                        return;
                    }
                }
            }
        }
    }
    
    public void startFling(int nextMotionX, int nextMotionY)
    {
        // Negative or out-of-range targets, null slots and the current cursor cell are ignored.
        if (cells.length <= 0 || nextMotionX < 0 || nextMotionY < 0) return;
        if (cursorColumn != nextMotionX || cursorRow != nextMotionY)
        {
            if (nextMotionY >= 0 && nextMotionY < cells.length)
            {
                if (nextMotionX >= 0 && nextMotionX < cells[nextMotionY].length
                        && cells[nextMotionY][nextMotionX] != null)
                {
                    focusChild(cells[nextMotionY][nextMotionX]);
                }
            }
        }
    }
    
    // find the previous row with a focusable cell in the same column as the cursor
    public int findPrevEnabledRow(int cursorColumn, int cursorRow)
    {
        int rows = cells.length;
        
        // Adding rows before the modulo makes -1 wrap to the last row. The loop makes rows + 1
        // tries, so the starting row is checked last. Rows that do not reach cursorColumn are
        // passed over.
        if (rows == 0) return -1;
        // Example with 4 rows and the cursor on row 0: the search starts at row 3, then goes 2, 1,
        // 0.
        int nextRow = (cursorRow - 1 + rows) % rows;
        
        for (int tries = rows; tries >= 0; --tries)
        {
            if (nextRow < rows && nextRow >= 0 && cursorColumn < cells[nextRow].length)
            {
                Component cell = cells[nextRow][cursorColumn];
                if (cell != null && cell.focusable) return nextRow;
            }
            nextRow--;
            nextRow = (nextRow + rows) % rows;
        }
        return -1;
    }
    
    /**
     * Mirror of findPrevEnabledRow, stepping down; with 4 rows and the cursor on row 3 the search
     * starts at row 0.
     */
    public int findNextEnabledRow(int cursorColumn, int cursorRow)
    {
        int rows = cells.length;
        if (rows == 0) return -1;
        int nextRow = (cursorRow + 1 + rows) % rows;
        for (int tries = rows; tries >= 0; --tries)
        {
            if (nextRow < rows && nextRow >= 0 && cursorColumn < cells[nextRow].length)
            {
                Component cell = cells[nextRow][cursorColumn];
                if (cell != null && cell.focusable) return nextRow;
            }
            nextRow++;
            nextRow = (nextRow + rows) % rows;
        }
        return -1;
    }
    
    /**
     * Steps right from the cursor, moving to the next row's first slot at a row's end and from the
     * last row back to the first. The loop stops only on a non-null focusable cell.
     */
    public int findNextEnabledCell(int cursorColumn, int cursorRow)
    {
        Component cell;
        do
        {
            if (cursorColumn + 1 == cells[cursorRow].length) // check if we've hit the right margin
            {
                cursorRow++;
                cursorRow %= cells.length;
                // the next row starts at its first cell
                cursorColumn = -1;
            }
            cursorColumn++;
            cursorColumn %= cells[cursorRow].length;
            cell = cells[cursorRow][cursorColumn];
        }
        while (cell == null || !cell.focusable); // keep moving until we find a cell with contents
        // Converts to a flat index by adding the lengths of earlier rows; rows of 4 with the
        // result at row 2, column 1 give 9.
        for (int row = 0; row < cursorRow; row++) cursorColumn += cells[row].length;
        return cursorColumn;
    }
    
    /**
     * Steps left, wrapping to the last slot of the previous row, and from row 0 to the last row.
     */
    public int findPrevEnabledCell(int cursorColumn, int cursorRow)
    {
        Component cell;
        do
        {
            // Leaving column 0 first moves to the previous row; the modulo below then lands on
            // that row's last column, so with 3 rows of 4, column 0 of row 0 goes to row 2, column
            // 3.
            if (cursorColumn - 1 < 0) // check if we've hit the left margin
            {
                cursorRow = (cursorRow - 1 + cells.length) % cells.length;
            }
            cursorColumn = (cursorColumn - 1 + cells[cursorRow].length) % cells[cursorRow].length;
            cell = cells[cursorRow][cursorColumn];
        }
        while (cell == null || !cell.focusable);
        // Flattened the same way as in findNextEnabledCell.
        for (int row = 0; row < cursorRow; row++) cursorColumn += cells[row].length;
        return cursorColumn;
    }
}
