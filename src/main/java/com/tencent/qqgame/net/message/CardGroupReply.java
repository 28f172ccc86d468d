/*
 * Turns a reply body into three hand sizes, three bonus counts, three card groups and a banker
 * seat, all kept in public fields. decode reads every field in wire order with readIntLE and
 * readByte, so moving or dropping one read shifts all later fields. The body is 36 bytes of
 * counts, then 69 group bytes, then 4 banker bytes and a 69-byte tail. Any exception makes decode
 * return null, and fields filled before the failure keep their values.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

import java.util.Vector;

public class CardGroupReply extends PacketDispatcher {

    public int[] handSizes = new int[3];
    public int[] bonusCounts = new int[3];
    public int bankerSeat = 0;
    public Vector[] cardGroups = new Vector[3];

    public CardGroupReply() {
    }

    public CardGroupReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object data) {
        ByteReader in = (ByteReader) data;
        Object decoded = null;
        try {
            for (byte i = 0; i < 3; i++) {
                handSizes[i] = in.readIntLE();
            }

            for (byte i = 0; i < 3; i++) {
                bonusCounts[i] = in.readIntLE();
            }

            // The count is cast to byte, so a value above 127 turns negative and no bytes of that
            // group are kept (200 becomes -56).
            byte[] actualSizes = new byte[3];
            for (byte i = 0; i < 3; i++) {
                actualSizes[i] = (byte) in.readIntLE();
            }

            // each group takes 23 bytes; only the first actualSizes[i] are kept
            for (byte i = 0; i < 3; i++) {
                cardGroups[i] = new Vector();
                // With actualSizes[i] = 17, 17 Byte objects are added and 6 bytes skipped, so each
                // group still uses exactly 23 bytes.
                for (int j = 0; j < 23; j++) {
                    if (j < actualSizes[i]) {
                        cardGroups[i].addElement(new Byte(in.readByte()));
                    } else {
                        in.skip(1);
                    }
                }
            }

            bankerSeat = in.readIntLE();

            // skip the unused tail
            in.skip(69);
            // decoded is set only after the tail skip succeeds, so a body too short for the tail
            // yields null.
            decoded = this;
        } catch (Exception e) {
        }
        return decoded;
    }
}
