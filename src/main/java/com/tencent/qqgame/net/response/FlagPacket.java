/*
 * Decodes a reply made of mode and type bytes, a flag byte, and an optional result byte. decode
 * returns this, or null on a read error.
 */
package com.tencent.qqgame.net.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

public class FlagPacket extends ResponseMessage {
  /**
   * 判断值
   */
  public byte mode = 0;
  /**
   * 未知
   */
  public byte type = 0;
  /**
   * 条件
   */
  public boolean empty = false;
  /**
   * 结果
   */
  public byte result = 0;

  /**
   * 构造
   */
  public FlagPacket(BaseMessage header) {
    copyHeader(header);
  }

  @Override
  public Object decode(Object body) {
    FlagPacket h = null;
    try {
      ByteReader in = (ByteReader) body;
      this.mode = in.readByte();
      this.type = in.readByte();
      // A zero flag means the body ends here: result copies mode and no fourth byte is read.
      // Example: bytes 5, 2, 0 give result 5, while bytes 5, 2, 1, 9 give result 9.
      this.empty = (in.readByte() == 0);
      if (this.empty) {
        this.result = this.mode;
      } else {
        this.result = in.readByte();
      }
      h = this;
    } catch (IOException e) {
    }
    return h;
  }
}
