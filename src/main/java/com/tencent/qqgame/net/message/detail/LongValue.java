/*
 * Reads a status code and, only when it is 0, one int widened to an unsigned long. It returns
 * itself in every case and prints the stack trace on failure.
 */
package com.tencent.qqgame.net.message.detail;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class LongValue extends PacketDispatcher {
   public long value;
   public int code;

   public LongValue() {
   }

   public LongValue(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;

      try {
         this.code = reader.readInt();
         if (this.code == 0) {
            // read as an unsigned 32-bit value
            this.value = reader.readInt() & 0xFFFFFFFFL;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return this;
   }
}
