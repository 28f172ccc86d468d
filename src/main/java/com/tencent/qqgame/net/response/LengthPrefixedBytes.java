/*
 * Decodes a reply whose length byte comes before a mode byte, followed by that many data bytes.
 * decode returns this, or null on a read error.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

public class LengthPrefixedBytes extends ResponseMessage {
  /**
   * 未知
   */
  public byte mode = 0;
  /**
   * 未知
   */
  public byte[] data = null;

  /**
   * 构造
   */
  public LengthPrefixedBytes(BaseMessage header) {
    copyHeader(header);
  }

  @Override
  public Object decode(Object body) {
    LengthPrefixedBytes h = null;
    try {
      ByteReader in = (ByteReader) body;
      byte len = in.readByte();
      this.mode = in.readByte();
      // The sign check runs after mode is read, so mode is already set when a negative length
      // makes decode return null. Valid lengths are 0 to 127.
      if (len < 0) {
        throw new IOException("invalid length: " + len);
      }
      this.data = new byte[len];
      for (byte i = 0; i < len; i++) {
        this.data[i] = in.readByte();
      }
      h = this;
    } catch (IOException e) {
    }
    return h;
  }
}
