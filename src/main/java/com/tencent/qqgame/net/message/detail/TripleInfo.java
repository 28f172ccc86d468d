/*
 * Reads a status code and, only when it is 0, two further ints into first and second; for any
 * other code they keep earlier values, 0 on a fresh object. It always returns itself and prints
 * the stack trace if a read throws.
 */
package com.tencent.qqgame.net.message.detail;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class TripleInfo extends PacketDispatcher {
   public int code;
   public int first;
   public int second;

   public TripleInfo() {
   }

   public TripleInfo(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;

      try {
         this.code = reader.readInt();
         if (this.code == 0) {
            this.first = reader.readInt();
            this.second = reader.readInt();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return this;
   }
}
