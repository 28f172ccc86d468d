/*
 * Decodes three ints, a fixed 30-byte block and a length, and keeps only the leading part of the
 * block that the length names. It returns itself, or null on a read failure or a length outside 0
 * to 30.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class ByteArrayInfo extends PacketDispatcher {
   public int firstValue = 0;
   public int secondValue = 0;
   public int byteValue = 0;
   public byte[] data = null;
   public int dataLength = 0;

   public ByteArrayInfo() {
   }

   public ByteArrayInfo(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;
      ByteArrayInfo result = null;

      try {
         this.firstValue = reader.readIntLE();
         this.secondValue = reader.readIntLE();
         // The cast keeps the low 8 bits, sign-extended back into an int, so 200 becomes -56.
         this.byteValue = (byte)reader.readIntLE();
         byte[] buffer = new byte[30];

         for(byte index = 0; index < 30; index++) {
            buffer[index] = reader.readByte();
         }

         // only the first dataLength bytes of the fixed buffer are kept
         this.dataLength = reader.readIntLE();
         // Example: a dataLength of 12 copies buffer[0..11] into a 12-byte data array. A length of
         // 31 or -1 returns null, with the three leading ints already stored and data left as it
         // was.
         if (this.dataLength < 0 || this.dataLength > buffer.length) {
            return result;
         }

         this.data = new byte[this.dataLength];

         for(byte index = 0; index < this.dataLength; index++) {
            this.data[index] = buffer[index];
         }

         result = this;
      } catch (Exception e) {
      }

      return result;
   }
}
