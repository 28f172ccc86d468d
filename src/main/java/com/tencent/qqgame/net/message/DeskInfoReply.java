/*
 * Takes a seat index, a turn index, a ready flag, a round number and per-seat card and chip counts
 * from a long reply of fixed-size fields, and steps over the rest. decode resets every field
 * first, then reads in strict wire order, so each unkept read still decides where later fields
 * begin. Unlike most sibling decoders, it returns this even when a read throws.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class DeskInfoReply extends PacketDispatcher {

    public int[] cardCounts = new int[3];
    public int[] chipCounts = new int[3];
    public int seatIndex = 0;
    public int turnIndex = 0;
    public boolean ready = false;
    public int roundNo = 0;
    public int score = 0;
    public int bet = 0;
    public int level = 0;

    public DeskInfoReply() {
    }

    public DeskInfoReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object data) {
        ByteReader in = (ByteReader) data;
        // The reset matters when an instance is decoded again: without it, a failed read would
        // leave values from the earlier packet. score, bet and level get no new value below, so
        // after decode they hold 0.
        this.cardCounts = new int[3];
        this.chipCounts = new int[3];
        this.seatIndex = 0;
        this.turnIndex = 0;
        this.ready = false;
        this.roundNo = 0;
        this.score = 0;
        this.bet = 0;
        this.level = 0;
        try {
            // leading fields that are read but not kept
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();

            // roundNo is the 14th int, so it starts at byte offset 52.
            this.roundNo = in.readIntLE();

            in.readIntLE();
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();
            in.readIntLE();

            // Values read here and below without being stored still move the position for the
            // fields after them.
            in.readIntLE();
            in.readIntLE();

            // 22 ints (88 bytes) come before cardCounts, so chipCounts starts at 100, seatIndex at
            // 112 and turnIndex at 116.
            for (byte i = 0; i < 3; i++) {
                this.cardCounts[i] = in.readIntLE();
            }

            for (byte i = 0; i < 3; i++) {
                this.chipCounts[i] = in.readIntLE();
            }

            this.seatIndex = in.readIntLE();
            this.turnIndex = in.readIntLE();

            in.readIntLE();
            // Only an exact 1 counts as ready; 2 or -1 gives false.
            this.ready = (in.readIntLE() == 1);

            in.readIntLE();

            // These last 12 bytes are read only to use up the body. A failure here still returns
            // this, with every kept field already set.
            in.readByte();
            in.readByte();
            in.readByte();
            in.readByte();
            in.readIntLE();
            in.readIntLE();
        } catch (Exception e) {
        }

        return this;
    }
}
