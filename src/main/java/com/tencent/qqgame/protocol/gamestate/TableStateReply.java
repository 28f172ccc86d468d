/*
 * Turns a table-state reply into ten byte fields, seven ints read with readInt, and six 128-byte
 * card arrays, one per seat. The body is 10 + 28 = 38 header bytes, then 768 card bytes, 806 in
 * all. The card arrays are made once per instance and filled in place on each decode. decode
 * returns this even when a read throws. After a failure, earlier fields and arrays hold new data
 * and the rest keep their previous contents.
 */
package com.tencent.qqgame.protocol.gamestate;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class TableStateReply extends PacketDispatcher {

    public byte tableType = 0x00;
    public byte tableStatus = 0x00;
    public byte[] playerIds = new byte[2];
    public byte seatStatus = 0x00;
    public byte readyStatus = 0x00;
    public byte betStatus = 0x00;
    public byte actionStatus = 0x00;
    public byte dealerSeat = 0x00;
    public byte timerStatus = 0x00;
    /**
     * The hex literals are just zero; each int defaults to 0 until decode.
     */
    public int totalChips = 0x00000000;
    public int minBet = 0x00000000;
    public int maxBet = 0x00000000;
    public int pot = 0x00000000;
    public int roundNo = 0x00000000;
    public int turnSeat = 0x00000000;
    public int callAmount = 0x00000000;
    /**
     * Each seat array is fixed at 128 bytes, and decode fills every slot.
     */
    public byte[] cardsSeat0 = new byte[128];
    public byte[] cardsSeat1 = new byte[128];
    public byte[] cardsSeat2 = new byte[128];
    public byte[] cardsSeat3 = new byte[128];
    public byte[] cardsSeat4 = new byte[128];
    public byte[] cardsSeat5 = new byte[128];

    public TableStateReply() {}

    public TableStateReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object data) {
        ByteReader in = (ByteReader) data;
        try {
            tableType = in.readByte();
            tableStatus = in.readByte();
            playerIds[0] = in.readByte();
            playerIds[1] = in.readByte();
            seatStatus = in.readByte();
            readyStatus = in.readByte();
            betStatus = in.readByte();
            actionStatus = in.readByte();
            dealerSeat = in.readByte();
            timerStatus = in.readByte();
            // These seven ints take bytes 10 to 37 and use readInt, not readIntLE.
            totalChips = in.readInt();
            minBet = in.readInt();
            maxBet = in.readInt();
            pot = in.readInt();
            roundNo = in.readInt();
            turnSeat = in.readInt();
            callAmount = in.readInt();

            // One counter is reused across the six loops, and each loop resets it to 0.
            int i;
            for (i = 0; i < 128; i++) {
                cardsSeat0[i] = in.readByte();
            }
            for (i = 0; i < 128; i++) {
                cardsSeat1[i] = in.readByte();
            }
            for (i = 0; i < 128; i++) {
                cardsSeat2[i] = in.readByte();
            }
            for (i = 0; i < 128; i++) {
                cardsSeat3[i] = in.readByte();
            }
            for (i = 0; i < 128; i++) {
                cardsSeat4[i] = in.readByte();
            }
            for (i = 0; i < 128; i++) {
                cardsSeat5[i] = in.readByte();
            }
        } catch (Exception e) {
        }

        return this;
    }
}
