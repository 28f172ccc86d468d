/*
 * Reads one int into value and returns itself. If the read throws, the stack trace is printed and
 * value keeps its earlier content, which is 0 on a fresh object.
 */
package com.tencent.qqgame.net.message.detail;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class IntValue extends PacketDispatcher {
   public int value;

   public IntValue() {
   }

   public IntValue(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;

      try {
         this.value = reader.readInt();
      } catch (Exception e) {
         e.printStackTrace();
      }

      return this;
   }
}
