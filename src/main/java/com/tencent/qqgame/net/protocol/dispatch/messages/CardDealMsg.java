package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

/**
 * Wire order is 39 card slots, a count, the dealer seat and the trump suit.
 */
public class CardDealMsg extends PacketDispatcher {
    public byte[] cardData = null;
    public int dealerSeat = -1;
    public int trumpSuit = -1;

    public CardDealMsg() {
    }

    public CardDealMsg(BaseMessage pack) {
        this.copyFrom(pack);
    }

    @Override
    public Object decode(Object paramObject) {
        ByteReader reader = (ByteReader) paramObject;
        try {
            // All 39 slots are read even when fewer cards are dealt, so the count and later fields
            // stay at fixed positions.
            byte[] arrayOfByte1 = new byte[39];
            int i = 0;
            while (i < 39) {
                // Each int is narrowed to its low 8 bits, e.g. 300 becomes 44.
                arrayOfByte1[i] = (byte) reader.readInt();
                i += 1;
            }
            int j = reader.readInt();
            // A count over 39 or below zero throws; it is swallowed, leaving cardData null and
            // dealerSeat and trumpSuit at -1.
            if (j > arrayOfByte1.length) {
                throw new IndexOutOfBoundsException("card count " + j);
            }
            this.cardData = new byte[j];
            i = 0;
            while (i < j) {
                this.cardData[i] = arrayOfByte1[i];
                i += 1;
            }
            this.dealerSeat = reader.readInt();
            this.trumpSuit = reader.readInt();
        } catch (Exception localException) {
        }
        return this;
    }

    @Override
    protected void copyFrom(BaseMessage pack) {
        super.copyFrom(pack);
        if (pack != null) {
            boolean bool = pack instanceof CardDealMsg;
            if (bool) {
            }
        }
    }
}
