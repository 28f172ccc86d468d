/*
 * Decodes two int values into first and second, returning itself, or null on a read failure.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class PairInfo extends PacketDispatcher {
   public int first = 0;
   public int second = 0;

   public PairInfo() {
   }

   public PairInfo(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;
      PairInfo result = null;

      try {
         // first passes through a byte cast, so only -128 to 127 survive and a wire value of 200
         // is stored as -56. second is kept whole.
         this.first = (byte)reader.readIntLE();
         this.second = reader.readIntLE();
         result = this;
      } catch (Exception e) {
      }

      return result;
   }
}
