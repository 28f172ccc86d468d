/*
 * Decodes a long fixed-layout room configuration from a ByteReader. The layout holds scalar
 * settings, three-element flag and value arrays, a padded byte triple, and two sets of up to three
 * byte lists, each list in a 40-byte block. A 40-byte raw block and trailing values follow. Fields
 * are filled strictly in wire order, so moving any read shifts every later field. It returns
 * itself when every read succeeds, otherwise null with the fields read so far already overwritten.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.util.Vector;

public class RoomConfig extends PacketDispatcher {
   public int setting1 = 0;
   public int setting2 = 0;
   public int setting3 = 0;
   public int setting4 = 0;
   public int setting5 = 0;
   public int setting6 = 0;
   public int setting7 = 0;
   public int setting8 = 0;
   public int setting9 = 0;
   public int setting10 = 0;
   public int setting11 = 0;
   public int setting12 = 0;
   public int setting13 = 0;
   public int setting14 = 0;
   public int setting15 = 0;
   public int setting16 = 0;
   public int setting17 = 0;
   public int setting18 = 0;
   public int setting19 = 0;
   public byte byteSetting1 = 0;
   /**
    * These arrays are allocated once with the object and overwritten in place by each decode.
    */
   public boolean[] firstFlags = new boolean[3];
   public boolean[] secondFlags = new boolean[3];
   public int[] firstValues = new int[3];
   public byte byteSetting2 = 0;
   public byte byteSetting3 = 0;
   public int setting20 = 0;
   public int setting21 = 0;
   public byte byteSetting4 = 0;
   public int setting22 = 0;
   public int setting23 = 0;
   public byte[] paddedBytes = new byte[3];
   public byte[] firstListLengths = new byte[3];
   public int[] firstListPresence = new int[3];
   /**
    * A slot stays null on a fresh object, or keeps the list from an earlier decode, when its
    * presence value is zero or negative.
    */
   public Vector[] firstLists = new Vector[3];
   public byte[] rawBytes = new byte[40];
   public int[] secondValues = new int[3];
   public int[] secondListLengths = new int[3];
   /**
    * The same rule as firstLists applies, but it is driven by secondListLengths alone.
    */
   public Vector[] secondLists = new Vector[3];
   public int setting24 = 0;
   public int setting25 = 0;
   public int setting26 = 0;
   public int[] thirdValues = new int[3];
   public boolean[] thirdFlags = new boolean[3];

   public RoomConfig() {
   }

   public RoomConfig(BaseMessage message) {
      this.copyFrom(message);
   }

   @Override
   public Object decode(Object source) {
      ByteReader reader = (ByteReader)source;
      RoomConfig result = null;

      try {
         this.setting1 = reader.readIntLE();
         this.setting2 = reader.readIntLE();
         this.setting3 = reader.readIntLE();
         this.setting4 = reader.readIntLE();
         this.setting5 = reader.readIntLE();
         this.setting6 = reader.readIntLE();
         this.setting7 = reader.readIntLE();
         this.setting8 = reader.readIntLE();
         this.setting9 = reader.readIntLE();
         this.setting10 = reader.readIntLE();
         this.setting11 = reader.readIntLE();
         this.setting12 = reader.readIntLE();
         this.setting13 = reader.readIntLE();
         this.setting14 = reader.readIntLE();
         this.setting15 = reader.readIntLE();
         this.setting16 = reader.readIntLE();
         this.setting17 = reader.readIntLE();
         this.setting18 = reader.readIntLE();
         this.setting19 = reader.readIntLE();
         this.byteSetting1 = (byte)reader.readIntLE();

         // A byte counter is enough, since no loop here runs past 40.
         byte index;
         for(index = 0; index < 3; index++) {
            this.firstFlags[index] = reader.readIntLE() == 1;
         }

         for(index = 0; index < 3; index++) {
            this.secondFlags[index] = reader.readIntLE() == 1;
         }

         for(index = 0; index < 3; index++) {
            this.firstValues[index] = reader.readIntLE();
         }

         this.byteSetting2 = (byte)reader.readIntLE();
         this.byteSetting3 = (byte)reader.readIntLE();
         this.setting20 = reader.readIntLE();
         this.setting21 = reader.readIntLE();
         this.byteSetting4 = (byte)reader.readIntLE();
         this.setting22 = reader.readIntLE();
         this.setting23 = reader.readIntLE();

         // three bytes followed by one byte of padding
         for(index = 0; index < 4; index++) {
            if (index < 3) {
               this.paddedBytes[index] = reader.readByte();
            } else {
               reader.skip(1L);
            }
         }

         for(index = 0; index < 3; index++) {
            // Lengths are narrowed to byte, so 300 becomes 44, and a negative length gives an
            // empty list.
            this.firstListLengths[index] = (byte)reader.readIntLE();
         }

         for(index = 0; index < 3; index++) {
            // These values only choose between skipping a block and reading it; any positive value
            // has the same effect.
            this.firstListPresence[index] = reader.readIntLE();
         }

         // each list occupies a fixed 40-byte block, only the leading bytes are used
         for(index = 0; index < 3; index++) {
            // Example: presence 1 and length 5 put 5 bytes into the Vector and read the other 35
            // as discards. Either way 40 bytes are consumed, which keeps the later fields aligned.
            if (this.firstListPresence[index] <= 0) {
               reader.skip(40L);
            } else {
               Vector list = new Vector();

               for(byte position = 0; position < 40; position++) {
                  if (position < this.firstListLengths[index]) {
                     list.addElement(new Byte(reader.readByte()));
                  } else {
                     reader.readByte();
                  }
               }

               this.firstLists[index] = list;
            }
         }

         // The raw block is copied byte for byte with no length, unlike the list blocks around it.
         for(index = 0; index < 40; index++) {
            this.rawBytes[index] = reader.readByte();
         }

         for(index = 0; index < 3; index++) {
            this.secondValues[index] = reader.readIntLE();
         }

         for(index = 0; index < 3; index++) {
            this.secondListLengths[index] = reader.readIntLE();
         }

         for(index = 0; index < 3; index++) {
            // Here the length itself decides presence. A length of 50 keeps all 40 bytes, since
            // the position never reaches it.
            if (this.secondListLengths[index] <= 0) {
               reader.skip(40L);
            } else {
               Vector list = new Vector();

               for(byte position = 0; position < 40; position++) {
                  if (position < this.secondListLengths[index]) {
                     // Each value is boxed in a Byte so it can be stored in the raw Vector.
                     list.addElement(new Byte(reader.readByte()));
                  } else {
                     reader.skip(1L);
                  }
               }

               this.secondLists[index] = list;
            }
         }

         this.setting24 = reader.readIntLE();
         this.setting25 = reader.readIntLE();
         this.setting26 = reader.readIntLE();

         for(index = 0; index < 3; index++) {
            this.thirdValues[index] = reader.readIntLE();
         }

         for(index = 0; index < 3; index++) {
            // As with the other flag arrays, only an int of exactly 1 gives true.
            this.thirdFlags[index] = reader.readIntLE() == 1;
         }

         result = this;
      } catch (Exception e) {
      }

      return result;
   }
}
