/*
 * Decodes a one-byte flag, an int value and three raw bytes, then consumes one padding byte and
 * skips four more. It returns itself, or null on any read failure.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class ByteFlagInfo extends PacketDispatcher {
   public byte flag = -1;
   public int value = 0;
   /**
    * This array is reused across decodes, and each call overwrites all three slots.
    */
   public byte[] bytes = new byte[3];

   public ByteFlagInfo() {
   }

   public ByteFlagInfo(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;
      ByteFlagInfo result = null;

      try {
         // Only the low 8 bits are kept, so a flag int of 255 is stored as -1, the same as the
         // default.
         this.flag = (byte)reader.readIntLE();
         this.value = reader.readIntLE();

         // three bytes followed by one byte of padding
         for(byte index = 0; index < 4; index++) {
            if (index < 3) {
               this.bytes[index] = reader.readByte();
            } else {
               reader.readByte();
            }
         }

         reader.skip(4L);
         result = this;
      } catch (Exception e) {
      }

      return result;
   }
}
