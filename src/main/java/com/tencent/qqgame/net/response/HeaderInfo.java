/*
 * Decodes a fixed header record of five fields, widening the unsigned values so they never appear
 * negative.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

public class HeaderInfo extends ResponseMessage {
  public long offset;
  public short kind;
  public int count;
  public boolean active;
  public long serial;

  public HeaderInfo() {
  }

  /**
   * 构造
   */
  public HeaderInfo(BaseMessage header) {
    super(header);
  }

  @Override
  public Object decode(Object body) {
    HeaderInfo h = null;
    try {
      ByteReader in = (ByteReader) body;
      // Masking the int into a long keeps it unsigned, so a read value of -1 becomes 4294967295.
      // serial is widened the same way.
      this.offset = 0xffffffffL & in.readInt();
      this.kind = in.readShort();
      // kind stays a signed short, while count is masked to 0..65535, so -1 reads as 65535.
      this.count = 0xffff & in.readShort();
      this.active = in.readByte() != 0;
      this.serial = 0xffffffffL & in.readInt();
      h = this;
    } catch (IOException e) {
    }
    return h;
  }
}
