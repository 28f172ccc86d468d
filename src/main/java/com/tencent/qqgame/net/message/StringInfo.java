/*
 * Decodes an int code followed by a fixed 256-byte text block, which ByteCodec.decodeGb2312 turns
 * into a String. It returns itself, or null after printing the stack trace when a read fails.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteCodec;
import com.tencent.qqgame.protocol.io.ByteReader;

public class StringInfo extends PacketDispatcher {
   public int code;
   public String text;

   public StringInfo() {
   }

   public StringInfo(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;
      StringInfo result = null;

      try {
         this.code = reader.readIntLE();
         // The block size is fixed and does not depend on the code value.
         byte[] buffer = new byte[256];
         reader.readInto(buffer);
         this.text = ByteCodec.decodeGb2312(buffer);
         result = this;
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }
}
