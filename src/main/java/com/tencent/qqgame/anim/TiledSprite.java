/*
 * A map sprite with two modes chosen by readFrom. In tiled mode a rows-by-cols byte grid indexes
 * into the tiles vector, and drawTiles draws only the cells that overlap a scrolled window.
 * Otherwise, each overlay is a copy of one tile placed at its own map position. It is drawn
 * shifted by the scroll, and update turns its dirty area into invalidation. layoutMode decides how
 * readElement reads each tile entry.
 */
package com.tencent.qqgame.anim;

import android.graphics.Canvas;

import com.tencent.qqgame.util.ScaledPaint;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

public class TiledSprite extends SpriteGroup {
  /**
   * 0: packed type and sprite index; 1 and 3: short id of kind 5; 2: RawDataSprite read inline.
   */
  protected int layoutMode;
  
  private Vector tiles = new Vector();
  
  /**
   * Tile ids, read unsigned. A byte of 0xFF marks an empty cell.
   */
  private byte[][] tileMap = new byte[0][0];
  
  private boolean tiled = true;
  
  private Vector tileOverlays = new Vector();
  
  private int rows;
  
  private int cols;
  
  private int cellWidth;
  
  private int cellHeight;
  
  public TiledSprite(int layoutMode) { this.layoutMode = layoutMode; }
  
  /**
   * Field initializers run before this body, so copyFrom finds the vectors already created.
   */
  public TiledSprite(TiledSprite tiledSprite) { copyFrom(tiledSprite); }
  
  @Override
  public void update() {
    super.update();
    Vector overlays = this.tileOverlays;
    if (!this.tiled && null != overlays)
      for (int i = overlays.size() - 1; i >= 0; i--) {
        SpriteGroup overlay = (SpriteGroup)overlays.elementAt(i);
        if (null == overlay || null == overlay.sprites)
          continue; 
        flushDirty(overlay);
        SpriteGroup sprite = overlay.getSprite(overlay.getCurrentIndex());
        if (null == sprite)
          continue; 
        invalidate(overlay.x + sprite.dirtyLeft, overlay.y + sprite.dirtyTop, sprite.dirtyRight - sprite.dirtyLeft, sprite.dirtyBottom - sprite.dirtyTop);
        sprite.clearDirty();
      }  
  }
  
  public boolean isTiled() { return this.tiled; }
  
  public void drawTiles(Canvas canvas, int sx, int sy, int w, int h, ScaledPaint paint) {
    if (this.tiled) {
      byte[][] map = this.tileMap;
      if (null == map)
        return; 
      if (0 == map.length)
        return; 
      if (null == map[0])
        return; 
    } 
    if (this.tiled) {
      // The save and restore pair keeps the clip to this call. Tiles are drawn relative to the
      // window, so the clip is (0,0,w,h).
      canvas.save(2);
      canvas.clipRect(0, 0, w, h);
      // cellWidth and cellHeight must be nonzero here. For example, cellWidth 32, sx 40 and w 100
      // give minX 1 and 4 columns, covering pixels 32 to 159.
      int minX = sx / this.cellWidth;
      int minY = sy / this.cellHeight;
      int x = (sx + w + this.cellWidth - 1) / this.cellWidth - minX;
      int y = (sy + h + this.cellHeight - 1) / this.cellHeight - minY;
      int dx = 0;
      int dy = 0;
      // staggered layout: one extra row and column, shifted by half a cell
      if (1 == this.layoutMode) {
        x++;
        y++;
        // With cells 32 wide, every tile shifts right by 16.
        dx = this.cellWidth / 2;
        dy = this.cellHeight / 2;
      } 
      int maxX = x + minX;
      int maxY = y + minY;
      int tileCount = this.tiles.size();
      for (y = minY; y < maxY; y++) {
        for (int col = minX; col < maxX; col++) {
          if (y < 0 || y >= this.tileMap.length)
            continue; 
          if (col < 0)
            continue; 
          if (col >= this.tileMap[y].length)
            continue; 
          // -1 is the signed value of the 0xFF empty marker.
          if ((byte)-1 == this.tileMap[y][col])
            continue; 
          int tile = this.tileMap[y][col] & 0xFF;
          if (tile >= tileCount)
            continue; 
          SpriteGroup ts = (SpriteGroup)this.tiles.elementAt(tile);
          // Cell column 1 with sx 40 lands at x = -8, partly clipped.
          ts.setLocation(this.cellWidth * col - sx + dx, this.cellHeight * y - sy + dy);
          ts.draw(canvas);
        } 
      } 
      canvas.restore();
    } else {
      for (int i = 0; i < this.tileOverlays.size(); i++) {
        SpriteGroup ts = (SpriteGroup)this.tileOverlays.elementAt(i);
        // Overlay positions are in map pixels, so subtracting the scroll gives window coordinates.
        ts.drawCurrent(canvas, ts.getX() - sx, ts.getY() - sy, paint);
      } 
    } 
  }
  
  @Override
  public void copyFrom(SpriteGroup src) {
    // tiles and tileOverlays receive the same element references as the source. tileMap is copied row
    // by row.
    super.copyFrom(src);
    if (null == src)
      return; 
    if (!(src instanceof TiledSprite))
      return; 
    TiledSprite tsrc = (TiledSprite)src;
    this.layoutMode = tsrc.layoutMode;
    this.tiled = tsrc.tiled;
    if (null != tsrc.tiles) {
      this.tiles.removeAllElements();
      int count = tsrc.tiles.size();
      for (int i = 0; i < count; i++) {
        SpriteGroup t = (SpriteGroup)tsrc.tiles.elementAt(i);
        this.tiles.add(t);
      } 
    } 
    this.cellWidth = tsrc.cellWidth;
    this.cellHeight = tsrc.cellHeight;
    this.rows = tsrc.rows;
    this.cols = tsrc.cols;
    if (null != tsrc.tileMap) {
      // Each row is copied, so editing the copy's map leaves the source map unchanged.
      this.tileMap = new byte[tsrc.tileMap.length][];
      for (int i = 0; i < this.tileMap.length; i++) {
        this.tileMap[i] = new byte[tsrc.tileMap[i].length];
        System.arraycopy(tsrc.tileMap[i], 0, this.tileMap[i], 0, this.tileMap[i].length);
      } 
    } 
    if (null != tsrc.tileOverlays) {
      this.tileOverlays.removeAllElements();
      this.tileOverlays.addAll(tsrc.tileOverlays);
    } 
  }
  
  @Override
  public void readFrom(DataInputStream dis, int dataCode) throws IOException, IllegalAccessException, InstantiationException {
    // Tiled when the high bit of the first byte is clear; the int from readByte is negative only
    // when that bit is set.
    this.tiled = (dis.readByte() >>> 7 == 0);
    int count = dis.readShort();
    this.tiles.removeAllElements();
    // For layout mode 0, typeIndices receives the type of each tile.
    if (this.layoutMode == 0 && null == this.typeIndices)
      this.typeIndices = new int[count]; 
    PakFile pak = PakFile.getCurrent();
    for (int i = 0; i < count; i++) {
      Object c = readElement(pak, dis, dataCode, this.typeIndices, i);
      this.tiles.addElement(c);
    } 
    this.cellWidth = dis.readShort();
    this.cellHeight = dis.readShort();
    this.rows = dis.readShort();
    this.cols = dis.readShort();
    if (this.tiled) {
      this.tileMap = (byte[][])Array.newInstance(byte.class, new int[] { this.rows, this.cols });
      for (int y = 0; y < this.rows; y++) {
        for (int x = 0; x < this.cols; x++) {
          // dis.read returns 0 to 255, so the cast turns 255 into the -1 empty marker.
          int id = dis.read();
          this.tileMap[y][x] = (byte)id;
        } 
      } 
    } else {
      this.tileOverlays.removeAllElements();
      int overlayCount = dis.readUnsignedShort();
      for (int i = 0; i < overlayCount; i++) {
        int id = dis.read();
        int x = dis.readUnsignedShort();
        int y = dis.readUnsignedShort();
        // Ids of 255, or ids past the tile count, place nothing.
        if (255 != id && id < count) {
          SpriteGroup sprite = (SpriteGroup)this.tiles.elementAt(id & 0xFF);
          Class cls = sprite.getClass();
          // The tile's class must have a no-argument constructor. Each overlay gets its own copy,
          // so its location does not move the shared tile.
          SpriteGroup copy = (SpriteGroup)cls.newInstance();
          copy.copyFrom(sprite);
          copy.setLocation(x, y);
          this.tileOverlays.addElement(copy);
        } 
      } 
    } 
  }
  
  public SpriteGroup getTileAt(int x, int y, int width, int height) {
    if (this.tiled) {
      // Picks the cell under the box's centre: x 50 and width 20 with cells 32 wide give column
      // 60/32 = 1.
      x = (x + width / 2) / this.cellWidth;
      y = (y + height / 2) / this.cellHeight;
      if (null != this.tileMap && y >= 0 && x >= 0 && y < this.tileMap.length && x < this.tileMap[y].length) {
        // read unsigned, as drawTiles does; 0xFF marks an empty cell
        int index = this.tileMap[y][x] & 0xFF;
        if (index != 0xFF && index < this.tiles.size())
          return (SpriteGroup)this.tiles.elementAt(index); 
      } 
    } 
    // Overlay mode, positions off the map and empty cells all give null.
    return null;
  }
  
  private int[] typeIndices;
  
  public Object readElement(PakFile pak, DataInputStream dis, int dataCode, int[] ps, int index) throws IOException, IllegalAccessException, InstantiationException {
    SpriteGroup c = null;
    switch (this.layoutMode) {
      case 3:
        int v = dis.readShort();
        c = (SpriteGroup)pak.get(5, v);
        c.parentIndex = index;
        break;
      case 2:
        c = new RawDataSprite();
        c.readFrom(dis, dataCode);
        c.parentIndex = index;
        break;
      case 0:
        // upper 4 bits: type, lower 12 bits: sprite index
        v = dis.readUnsignedShort();
        int type = v >>> 12;
        c = (SpriteGroup)pak.get(2, v & 0xFFF);
        c.parentIndex = index;
        if (null != ps)
          ps[index] = type; 
        break;
      case 1:
        v = dis.readShort();
        c = (SpriteGroup)pak.get(5, v);
        c.parentIndex = index;
        break;
    } 
    // A layout mode other than 0 to 3 returns null.
    return c;
  }
  
  public Vector getTiles() { return this.tiles; }
  
  public Vector getOverlays() { return this.tileOverlays; }
  
  /**
   * Width and height follow the grid in both modes.
   */
  public int getWidth() { return this.cellWidth * this.cols; }
  
  public int getHeight() { return this.cellHeight * this.rows; }
}
