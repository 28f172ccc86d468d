/*
 * Decodes a status code and, only when it is 0, a short row count followed by that many rows of
 * four ints and a short string. The rows are spread across five parallel arrays indexed by row. It
 * always returns itself, and an exception ends decoding without any report.
 */
package com.tencent.qqgame.net.message.detail;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteCodec;
import com.tencent.qqgame.protocol.io.ByteReader;

public class IntTableInfo extends PacketDispatcher {
   public int code;
   public int[] keys;
   public int[] values;
   public int[] flags;
   public int[] counts;
   public String[] names;

   public IntTableInfo() {
   }

   public IntTableInfo(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;

      try {
         this.code = reader.readInt();
         if (this.code == 0) {
            // Row i fills keys[i], values[i], flags[i], counts[i] and names[i]. A count of 0 gives
            // five empty arrays, while a negative count throws before any array is replaced.
            short count = reader.readShort();
            this.keys = new int[count];
            this.values = new int[count];
            this.flags = new int[count];
            this.counts = new int[count];
            this.names = new String[count];

            for(short index = 0; index < count; index++) {
               this.keys[index] = reader.readInt();
               this.values[index] = reader.readInt();
               this.flags[index] = reader.readInt();
               this.counts[index] = reader.readInt();
               this.names[index] = ByteCodec.readShortString(reader);
            }
         }
      } catch (Exception e) {
      }

      return this;
   }
}
