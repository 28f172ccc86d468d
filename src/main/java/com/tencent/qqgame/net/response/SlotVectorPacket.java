/*
 * Decodes a reply into three leading ints and three slot lists taken from fixed 33-byte blocks. An
 * IOException makes decode return null.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;
import java.util.Vector;

public class SlotVectorPacket extends ResponseMessage {
  public Vector[] slots = null;
  /**
   * 未知整数组
   */
  public int[] header = new int[3];

  /**
   * 构造
   */
  public SlotVectorPacket(BaseMessage header) {
    copyHeader(header);
  }

  @Override
  public Object decode(Object body) {
    SlotVectorPacket h = null;
    try {
      ByteReader in = (ByteReader) body;

      for (int i = 0; i < 3; i++) {
        this.header[i] = in.readInt();
      }
      // A fourth int and 136 more bytes are consumed without being stored, which places the reader
      // at the four slot-size bytes.
      in.readInt();
      in.skip(4);
      in.skip(132);

      byte[] slotSizes = new byte[3];
      this.slots = new Vector[3];
      // Four sizes and four 33-byte blocks are always read so the whole layout is consumed, but
      // only the first three are kept, each trimmed to its size. Example: sizes 2, 0 and 40 keep 2
      // values, none, and all 33.
      for (int i = 0; i < 4; i++) {
        byte size = in.readByte();
        if (i < 3) {
          this.slots[i] = new Vector();
          slotSizes[i] = size;
        }
      }
      for (int i = 0; i < 4; i++) {
        for (int j = 0; j < 33; j++) {
          byte value = in.readByte();
          if (i < 3 && j < slotSizes[i]) {
            this.slots[i].addElement(new Integer(value));
          }
        }
      }

      h = this;
    } catch (IOException e) {
    }
    return h;
  }
}
