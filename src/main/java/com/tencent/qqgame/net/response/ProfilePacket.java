/*
 * Decodes a profile reply into flag bytes, optional ids, a names array and three optional slot
 * lists. Each is stored in a fixed-width region, so later fields keep fixed offsets whatever the
 * flags say. Any IOException, including one raised for a negative name count, makes decode return
 * null.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;
import java.util.Vector;

public class ProfilePacket extends ResponseMessage {
  public byte kind = 0;
  public byte level = 0;
  public byte rank = 0;
  public byte grade = 0;
  public byte mode = 0;
  public boolean enabled = false;
  public byte[] ids = null;
  public boolean hasData = false;
  public byte[] names = null;
  public Vector[] slots = null;
  public byte[] tails = new byte[3];

  /**
   * 构造
   */
  public ProfilePacket(BaseMessage header) {
    copyHeader(header);
  }

  @Override
  public Object decode(Object body) {
    ProfilePacket h = null;
    try {
      ByteReader in = (ByteReader) body;
      in.skip(6);
      this.kind = in.readByte();
      this.level = in.readByte();
      this.rank = in.readByte();
      this.grade = in.readByte();
      this.mode = in.readByte();
      // Reads and drops one byte between mode and the enabled flag.
      in.readByte();
      this.enabled = in.readByte() == 1;

      // Both branches consume three bytes, and ids stays null when the flag is not 1.
      if (this.enabled) {
        this.ids = new byte[3];
        for (int i = 0; i < 3; i++) {
          this.ids[i] = in.readByte();
        }
      } else {
        in.skip(3);
      }

      this.hasData = in.readByte() == 1;
      byte num = in.readByte();
      if (num < 0) {
        throw new IOException("invalid length: " + num);
      }
      this.names = new byte[num];
      // The names occupy a 20-byte region. With data, num bytes are read and 20 minus num are
      // skipped, so num 6 skips 14. Without data, names holds num copies of 0x37 and all 20 bytes
      // are skipped.
      if (this.hasData) {
        for (byte i = 0; i < num; i++) {
          this.names[i] = in.readByte();
        }
        in.skip(20 - num);
      } else {
        for (byte i = 0; i < num; i++) {
          this.names[i] = 0x37;
        }
        in.skip(20);
      }

      this.slots = new Vector[3];
      // Each slot takes 22 bytes: a presence byte, then either a length byte, that many values and
      // 20 minus length of padding, or 21 skipped bytes when absent, which leaves that slot null.
      // Example: length 4 keeps four Integers and skips 16.
      for (int i = 0; i < 3; i++) {
        if (in.readByte() == 1) {
          byte len = in.readByte();
          Vector v = new Vector();
          for (int j = 0; j < len; j++) {
            v.addElement(new Integer(in.readByte()));
          }
          this.slots[i] = v;
          in.skip(20 - len);
        } else {
          in.skip(21);
        }
      }

      for (int i = 0; i < 3; i++) {
        this.tails[i] = in.readByte();
      }

      h = this;
    } catch (IOException e) {
    }
    return h;
  }
}
