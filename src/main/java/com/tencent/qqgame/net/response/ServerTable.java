/*
 * Decodes a server list reply into header fields and ServerEntry objects. Each entry keeps its id,
 * level, enabled flag, index and first 64-bit value. A nonzero leading short leaves every field
 * unset, but decode still returns this; an IOException returns null.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

public class ServerTable extends ResponseMessage {
  public long timestamp;
  public int sessionId2;
  public short flags;
  public long address;
  public int count;
  public ServerEntry[] entries;

  public ServerTable() {
  }

  /**
   * 构造
   */
  public ServerTable(BaseMessage header) {
    super(header);
  }

  @Override
  public Object decode(Object body) {
    ServerTable h = null;
    try {
      ByteReader in = (ByteReader) body;
      if (in.readShort() == 0) {
        this.timestamp = 0xffffffffL & in.readInt();
        this.sessionId2 = in.readInt();
        this.flags = in.readShort();
        this.address = 0xffffffffL & in.readInt();
        this.count = in.readInt();
        int s = 0xffff & in.readShort();
        // The entry count is read as unsigned, and a count of zero leaves entries null.
        if (s > 0) {
          this.entries = new ServerEntry[s];
          for (int i = 0; i < s; i++) {
            short level = in.readShort();
            short id = in.readShort();
            byte enabled = in.readByte();
            long index = 0xffffffffL & in.readInt();
            int n = 0xffff & in.readShort();
            this.entries[i] = new ServerEntry();
            this.entries[i].id = id;
            this.entries[i].level = level;
            this.entries[i].enabled = (enabled != 0);
            // index is read as an unsigned 32-bit value and then narrowed back to int, so
            // 4294967295 is stored as -1.
            this.entries[i].index = (int) (0xffffffffL & index);
            // All n longs are read so the stream stays aligned with the next entry, but only the
            // first is kept. An n of 0 leaves value at 0.
            for (int j = 0; j < n; j++) {
              long value = in.readLong();
              if (j == 0) {
                this.entries[i].value = value;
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
