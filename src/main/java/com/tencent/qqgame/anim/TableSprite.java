/*
 * Reads a data table stored column by column. Each column has two strings, the second naming its
 * type, followed by one value per row. Rows are kept as Object arrays indexed by column, and
 * getValue reads them back.
 */
package com.tencent.qqgame.anim;

import com.tencent.qqgame.util.PackedIntReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class TableSprite extends SpriteGroup {
  private Vector rows = new Vector();
  
  private Vector columns = new Vector();
  
  public Vector getRows() { return this.rows; }
  
  @Override
  public void readFrom(DataInputStream dis, int dataCode) throws IOException, IllegalAccessException, InstantiationException {
    super.readFrom(dis, dataCode);
    // Both vectors are cleared, so reading again replaces the table.
    this.columns.removeAllElements();
    this.rows.removeAllElements();
    int columnCount = dis.readShort();
    int rowCount = dis.readShort();
    for (int row = 0; row < rowCount; row++) {
      Object[] rowArray = new Object[columnCount];
      this.rows.addElement(rowArray);
    } 
    for (int col = 0; col < columnCount; col++) {
      // The second string chooses how each cell of this column is parsed. The first is only
      // stored.
      Object[] columnDesc = { dis.readUTF(), dis.readUTF() };
      this.columns.addElement(columnDesc);
      String typeString = (String)columnDesc[1];
      for (int m = 0; m < rowCount; m++) {
        Object[] rowArray = (Object[])this.rows.elementAt(m);
        // A type name not listed below reads nothing and leaves the cell null.
        if ("String".equals(typeString)) {
          rowArray[col] = dis.readUTF();
          continue;
        } 
        if ("byte".equals(typeString)) {
          rowArray[col] = new Byte(dis.readByte());
          continue;
        } 
        if ("short".equals(typeString)) {
          rowArray[col] = new Short(dis.readShort());
          continue;
        } 
        if ("int".equals(typeString)) {
          rowArray[col] = new Integer(dis.readInt());
          continue;
        } 
        if ("boolean".equals(typeString)) {
          rowArray[col] = new Boolean(dis.readBoolean());
          continue;
        } 
        if ("Value".equals(typeString)) {
          // The packed value is stored as its decimal String.
          rowArray[col] = "" + PackedIntReader.readPackedIntSafe(dis);
          continue;
        } 
        if ("Enum".equals(typeString)) {
          // High word signed, low word unsigned: for example, 1 then 2 gives 65538.
          rowArray[col] = dis.readShort() << 16 | dis.readUnsignedShort();
          continue;
        } 
        if ("Sprite".equals(typeString)) {
          rowArray[col] = dis.readInt();
          continue;
        } 
        if ("Path".equals(typeString)) {
          rowArray[col] = dis.readInt();
          continue;
        } 
        if ("File".equals(typeString)) {
          rowArray[col] = dis.readInt();
          continue;
        } 
        if ("Clip".equals(typeString)) {
          rowArray[col] = dis.readInt();
          continue;
        } 
        if ("Frame".equals(typeString)) {
          rowArray[col] = dis.readInt();
          continue;
        } 
        if ("Action".equals(typeString)) {
          rowArray[col] = dis.readInt();
          continue;
        } 
        if ("Scene".equals(typeString)) {
          rowArray[col] = dis.readInt();
          continue;
        } 
        if ("Table".equals(typeString))
          rowArray[col] = dis.readInt(); 
      } 
    } 
  }
  
  public Object getValue(int row, int col) {
    if (row < 0 || row >= this.rows.size())
      return null; 
    Object[] rowObj = (Object[])this.rows.elementAt(row);
    // Only the row is range-checked. col must lie between 0 and the column count minus 1.
    return rowObj[col];
  }
}
