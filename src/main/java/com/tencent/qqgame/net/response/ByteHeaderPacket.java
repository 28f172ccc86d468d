/*
 * Decodes a reply with one ignored leading byte, mode and state bytes, a length-prefixed payload
 * held in a fixed 53-byte region, and a trailing checksum byte. decode returns this, or null on a
 * read error.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

public class ByteHeaderPacket extends ResponseMessage {

  /**
   * 未知
   */
  public byte mode = 0;
  /**
   * 未知
   */
  public byte state = 0;
  /**
   * 未知
   */
  public byte[] payload3 = null;

  /**
   * 未知
   */
  public byte checksum = 0;

  /**
   * 构造
   */
  public ByteHeaderPacket(BaseMessage header) {
    copyHeader(header);
  }

  @Override
  public Object decode(Object body) {
    ByteHeaderPacket h = null;
    try {
      ByteReader in = (ByteReader) body;
      in.skip(1);
      this.mode = in.readByte();
      this.state = in.readByte();
      byte len = in.readByte();
      if (len < 0) {
        throw new IOException("invalid length: " + len);
      }
      this.payload3 = new byte[len];
      for (byte i = 0; i < len; i++) {
        this.payload3[i] = in.readByte();
      }
      // With len 0, no padding or checksum is read and checksum stays 0. Otherwise the rest of the
      // 53-byte region is skipped: len 10 skips 43 bytes before the checksum.
      if (len > 0) {
        in.skip(53 - len);
        this.checksum = in.readByte();
      }

      h = this;
    } catch (IOException e) {
    }
    return h;
  }
}
