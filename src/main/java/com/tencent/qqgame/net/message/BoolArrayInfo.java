/*
 * Decodes four int-coded flags, one count and four int-coded bytes from a ByteReader into this
 * object's fields. It returns the object itself, or null if any read throws.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class BoolArrayInfo extends PacketDispatcher {
   public boolean[] flags;
   public int count = 0;
   public byte[] bytes;

   public BoolArrayInfo() {
   }

   public BoolArrayInfo(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;
      BoolArrayInfo result = null;

      try {
         // New arrays are made on each call, so a decode that fails partway leaves partly filled
         // new arrays.
         this.flags = new boolean[4];
         this.bytes = new byte[4];

         byte index;
         for(index = 0; index < 4; index++) {
            // A flag is true only when its int is exactly 1, so 2 or -1 read as false.
            this.flags[index] = reader.readIntLE() == 1;
         }

         this.count = reader.readIntLE();

         for(index = 0; index < 4; index++) {
            this.bytes[index] = (byte)reader.readIntLE();
         }

         result = this;
      } catch (Exception e) {
      }

      return result;
   }
}
