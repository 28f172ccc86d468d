/*
 * Decodes one int and keeps its low 8 bits as a signed byte, returning itself, or null when the
 * read throws.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class ByteInfo extends PacketDispatcher {
   public byte value = 0;

   public ByteInfo() {
   }

   public ByteInfo(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;
      ByteInfo result = null;

      try {
         // Example: 0x1FF is stored as -1.
         this.value = (byte)reader.readIntLE();
         result = this;
      } catch (Exception e) {
      }

      return result;
   }
}
