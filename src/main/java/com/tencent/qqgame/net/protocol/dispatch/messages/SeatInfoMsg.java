/*
 * Decodes seat info as a flat run of ints. The run is a round id, exactly 8 seat values, then
 * table id, stage, turn, pot and timeout2, with no counts or skipped values.
 */
package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class SeatInfoMsg extends PacketDispatcher {
    public int roundId = -1;
    public int[] seats = null;
    public int tableId = -1;
    public int stage = -1;
    public int turn = -1;
    public int pot = -1;
    public int timeout2 = -1;

    public SeatInfoMsg() {
    }

    public SeatInfoMsg(BaseMessage pack) {
        this.copyFrom(pack);
    }

    @Override
    public Object decode(Object body) {
        ByteReader reader = (ByteReader) body;
        try {
            this.roundId = reader.readInt();
            // Every value sits at a fixed position. A failure at any point keeps the values
            // already read and leaves later fields at -1 and later seats at 0.
            this.seats = new int[8];
            int idx = 0;
            while (idx < 8) {
                this.seats[idx] = reader.readInt();
                idx++;
            }
            this.tableId = reader.readInt();
            this.stage = reader.readInt();
            this.turn = reader.readInt();
            this.pot = reader.readInt();
            this.timeout2 = reader.readInt();
        } catch (Exception e) {
        }

        return this;
    }
}
