/*
 * Decodes a table reply into header fields and an array of ServerRecord, one per entry. Each
 * record keeps its id, level, visibility flags and first 64-bit value. A nonzero leading short
 * leaves every field unset, yet decode still returns this; null comes only from an IOException.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

public class ItemTable extends ResponseMessage {
  public long timestamp;
  public int sessionId3;
  public short flags;
  public long address;
  public int count;
  public ServerRecord[] records;

  public ItemTable() {
  }

  /**
   * 构造
   */
  public ItemTable(BaseMessage header) {
    super(header);
  }

  @Override
  public Object decode(Object body) {
    ItemTable h = null;
    try {
      ByteReader in = (ByteReader) body;
      if (in.readShort() == 0) {
        this.timestamp = 0xffffffffL & in.readInt();
        this.sessionId3 = in.readInt();
        this.flags = in.readShort();
        this.address = 0xffffffffL & in.readInt();
        this.count = in.readInt();
        int s = 0xffff & in.readShort();
        // The record count is read as unsigned, and a count of zero leaves records null rather
        // than empty.
        if (s > 0) {
          this.records = new ServerRecord[s];
          for (int i = 0; i < s; i++) {
            short level = in.readShort();
            short id = in.readShort();
            short type = in.readShort();
            int n = 0xffff & in.readShort();
            this.records[i] = new ServerRecord();
            this.records[i].id = id;
            this.records[i].level = level;
            // Type 1 hides the record and leaves enabled false. Types 3 and 4 are visible and
            // enabled. Any other type, such as 2, is visible but disabled.
            if (type == 1) {
              this.records[i].visible = false;
            } else {
              this.records[i].visible = true;
              this.records[i].enabled = false;
              if (type == 3 || type == 4) {
                this.records[i].enabled = true;
              }
            }
            // All n longs are read so the stream stays aligned for the next record, but only the
            // first is stored. An n of 0 leaves value at 0.
            for (int j = 0; j < n; j++) {
              long value = in.readLong();
              if (j == 0) {
                this.records[i].value = value;
              }
            }
          }
        }
      }
      h = this;
    } catch (IOException e) {
    }
    return h;
  }
}
