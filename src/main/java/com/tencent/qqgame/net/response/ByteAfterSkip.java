/*
 * Decodes a reply whose only field is one byte that comes after eleven leading bytes. decode fills
 * value and returns this, or returns null if the reader throws IOException, in which case value
 * keeps -1.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

public class ByteAfterSkip extends ResponseMessage {
  /**
   * 未知
   */
  public byte value = -1;

  /**
   * 构造
   */
  public ByteAfterSkip(BaseMessage header) {
    copyHeader(header);
  }

  @Override
  public Object decode(Object body) {
    ByteAfterSkip h = null;
    try {
      ByteReader in = (ByteReader) body;
      in.skip(11);
      this.value = in.readByte();
      h = this;
    } catch (IOException e) {
    }
    return h;
  }
}
