/*
 * Decodes a reply made of a kind byte, then a one-byte length, then that many payload bytes.
 * decode returns this on success, or null when a read fails.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

public class ByteArrayPacket extends ResponseMessage {
  /**
   * 未知
   */
  public byte kind = 0;
  /**
   * 未知
   */
  byte[] payload4 = null;

  /**
   * 构造
   */
  public ByteArrayPacket(BaseMessage header) {
    copyHeader(header);
  }

  @Override
  public Object decode(Object body) {
    ByteArrayPacket h = null;
    try {
      ByteReader in = (ByteReader) body;
      this.kind = in.readByte();
      byte len = in.readByte();
      // The length is a signed byte, so only 0 to 127 is accepted. A negative length raises
      // IOException and decode returns null. Example: a length of 3 reads three payload bytes.
      if (len < 0) {
        throw new IOException("invalid length: " + len);
      }
      this.payload4 = new byte[len];
      for (byte i = 0; i < len; i++) {
        this.payload4[i] = in.readByte();
      }
      h = this;
    } catch (IOException e) {
    }
    return h;
  }
}
