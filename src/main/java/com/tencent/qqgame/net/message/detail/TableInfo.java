/*
 * Decodes a status code and, only when it is 0, two length-prefixed tables, a GB2312 text blob and
 * a closing short total. The first table fills five parallel arrays and the second fills fourteen,
 * each indexed by row. Each string carries a short length that is read just before it. The method
 * returns itself in every case, and an exception ends decoding without any report.
 */
package com.tencent.qqgame.net.message.detail;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.PacketUtils;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteCodec;
import com.tencent.qqgame.protocol.io.ByteReader;

public class TableInfo extends PacketDispatcher {
   public int code;
   public int[] ids;
   public int[] types;
   public String[] names;
   public int[] values;
   public String[] labels;
   public int[] ranks;
   public int[] weights;
   public byte[] kinds;
   public int[] codes;
   public String[] titles;
   public int[] amounts;
   public String[] notes;
   public int[] tags;
   public byte[] marks;
   public int[] levels;
   public String[] captions;
   public int[] starts;
   public int[] ends;
   public String[] urls;
   /**
    * data and total keep these defaults when the code is non-zero or decoding stops before they
    * are read.
    */
   public String data = "";
   public int total = 100;

   public TableInfo() {
   }

   public TableInfo(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;

      try {
         this.code = reader.readInt();
         if (this.code == 0) {
            // A count of 0 gives empty arrays, while a negative count throws and leaves every
            // table field as it was.
            short count = reader.readShort();
            this.ids = new int[count];
            this.types = new int[count];
            this.names = new String[count];
            this.values = new int[count];
            this.labels = new String[count];

            short index;
            for(index = 0; index < count; index++) {
               this.ids[index] = reader.readInt();
               this.types[index] = reader.readInt();
               // Arguments are evaluated left to right, so readShort consumes the length before
               // PacketUtils.readString reads the string bytes.
               this.names[index] = PacketUtils.readString(reader, reader.readShort());
               this.values[index] = reader.readInt();
               this.labels[index] = PacketUtils.readString(reader, reader.readShort());
            }

            // The second table has its own count. A count of 0 here gives fourteen empty arrays,
            // but decoding still continues with the blob.
            count = reader.readShort();
            this.ranks = new int[count];
            this.weights = new int[count];
            this.kinds = new byte[count];
            this.codes = new int[count];
            this.titles = new String[count];
            this.amounts = new int[count];
            this.notes = new String[count];
            this.tags = new int[count];
            this.marks = new byte[count];
            this.levels = new int[count];
            this.captions = new String[count];
            this.starts = new int[count];
            this.ends = new int[count];
            this.urls = new String[count];

            for(index = 0; index < count; index++) {
               this.ranks[index] = reader.readInt();
               this.weights[index] = reader.readInt();
               // kinds and marks are read with readByte, not readInt, so each takes a single byte
               // of the row.
               this.kinds[index] = reader.readByte();
               this.codes[index] = reader.readInt();
               this.titles[index] = PacketUtils.readString(reader, reader.readShort());
               this.amounts[index] = reader.readInt();
               this.notes[index] = PacketUtils.readString(reader, reader.readShort());
               this.tags[index] = reader.readInt();
               this.marks[index] = reader.readByte();
               this.levels[index] = reader.readInt();
               this.captions[index] = PacketUtils.readString(reader, reader.readShort());
               this.starts[index] = reader.readInt();
               this.ends[index] = reader.readInt();
               this.urls[index] = PacketUtils.readString(reader, reader.readShort());
            }

            count = reader.readShort();
            // The blob length is another short. A negative value throws here, which leaves data
            // and total at their earlier values.
            byte[] buffer = new byte[count];

            for(int position = 0; position < count; ++position) {
               buffer[position] = reader.readByte();
            }

            this.data = ByteCodec.decodeGb2312(buffer);
            // total is overwritten only when every earlier read has succeeded.
            this.total = reader.readShort();
         }
      } catch (Exception e) {
      }

      return this;
   }
}
