/*
 * Reads a status code and, only when it is 0, a string through ByteCodec.readShortString;
 * otherwise text stays as it was, null on a fresh object. It always returns itself and prints the
 * stack trace if a read throws.
 */
package com.tencent.qqgame.net.message.detail;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteCodec;
import com.tencent.qqgame.protocol.io.ByteReader;

public class StringValue extends PacketDispatcher {
   public int code;
   public String text;

   public StringValue() {
   }

   public StringValue(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;

      try {
         this.code = reader.readInt();
         if (this.code == 0) {
            this.text = ByteCodec.readShortString(reader);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return this;
   }
}
