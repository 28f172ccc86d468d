/*
 * Decodes a byte-sized kind and an enabled flag from two int values. Unlike most decoders here, it
 * returns itself even when a read fails, so fields may keep earlier values.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class FlagInfo extends PacketDispatcher {
   public byte kind;
   public boolean enabled;

   public FlagInfo() {
   }

   public FlagInfo(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;

      try {
         this.kind = (byte)reader.readIntLE();
         this.enabled = reader.readIntLE() == 1;
      } catch (Exception e) {
      }

      return this;
   }
}
