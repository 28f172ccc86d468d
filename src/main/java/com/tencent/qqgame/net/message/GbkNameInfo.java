/*
 * Decodes a 256-byte GB2312 name followed by four int values that are read and discarded. It
 * returns itself, or null when a read or the charset lookup throws.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class GbkNameInfo extends PacketDispatcher {
   public String name = null;

   public GbkNameInfo() {
   }

   public GbkNameInfo(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;
      GbkNameInfo result = null;

      try {
         byte[] buffer = new byte[256];
         reader.readInto(buffer);
         // The string is built from all 256 bytes, so any zero bytes after the name stay in it as
         // NUL characters.
         this.name = new String(buffer, "GB2312");
         // four trailing values are read and discarded
         reader.readIntLE();
         reader.readIntLE();
         reader.readIntLE();
         reader.readIntLE();
         result = this;
      } catch (Exception e) {
      }

      return result;
   }
}
