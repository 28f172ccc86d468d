/*
 * Decodes a fixed-layout status reply into single-byte fields, a serial int, three ids, three
 * names, a 33-byte bit array and three slot lists. Every read and skip count is constant, so field
 * offsets never depend on the data. Any IOException makes decode return null.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;
import java.util.Vector;

public class ExtendedStatus extends ResponseMessage {
  public byte kind = 0;
  public byte level = 0;
  public byte grade = 0;
  public byte rank = 0;
  public int serial = 0;
  public byte[] ids = new byte[3];
  public byte[] names = new byte[3];
  public byte[] bits = null;
  /**
   * decode fills this with one Vector of Integer per slot; the array itself is allocated at
   * construction.
   */
  public Vector[] slots = new Vector[3];
  public byte code = 0;
  public byte tail = 0;

  /**
   * 构造
   */
  public ExtendedStatus(BaseMessage header) {
    copyHeader(header);
  }

  @Override
  public Object decode(Object body) {
    ExtendedStatus h = null;
    try {
      ByteReader in = (ByteReader) body;

      this.kind = in.readByte();
      in.skip(6);
      this.level = in.readByte();
      this.grade = in.readByte();
      this.rank = in.readByte();
      this.serial = in.readInt();
      in.skip(3);

      for (int i = 0; i < 3; i++) {
        this.ids[i] = in.readByte();
      }

      in.skip(5);

      byte[] head = new byte[4];
      for (int i = 0; i < 4; i++) {
        head[i] = in.readByte();
      }

      for (int i = 0; i < 3; i++) {
        this.names[i] = in.readByte();
      }

      in.skip(1);

      this.bits = new byte[33];
      for (int i = 0; i < 33; i++) {
        this.bits[i] = in.readByte();
      }

      byte[] unk = new byte[3];
      for (int i = 0; i < 3; i++) {
        unk[i] = in.readByte();
      }

      in.skip(1);

      byte[] slotSizes = new byte[3];
      for (int i = 0; i < 3; i++) {
        slotSizes[i] = in.readByte();
      }

      in.skip(1);

      // Each slot block is always read as 33 bytes so later fields stay aligned, but only the
      // first slotSizes[i] values are kept. Example: sizes 5, 0 and 40 keep 5 values, none, and
      // all 33. A negative size keeps none.
      for (int i = 0; i < 3; i++) {
        this.slots[i] = new Vector();
        for (int j = 0; j < 33; j++) {
          byte slot = in.readByte();
          if (j < slotSizes[i]) {
            this.slots[i].addElement(new Integer(slot));
          }
        }
      }

      in.skip(33);

      this.code = in.readByte();

      in.skip(5);

      unk = new byte[3];
      for (int i = 0; i < 3; i++) {
        unk[i] = in.readByte();
      }

      this.tail = in.readByte();

      h = this;
    } catch (IOException e) {
    }
    return h;
  }
}
