/*
 * Decodes a card-deal packet. A fixed block of 39 int slots is always read first, then a count
 * picks how many of those slots become cardData, followed by the dealer seat and trump suit.
 * Reading every slot before the count keeps the reader aligned for the fields after the block.
 */
package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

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
    public Object decode(Object body) {
        ByteReader reader = (ByteReader) body;
        try {
            byte[] slots = new byte[39];
            int i = 0;
            while (i < 39) {
                // The cast keeps only the low 8 bits of each int, so 300 becomes 44.
                slots[i] = (byte) reader.readInt();
                i += 1;
            }
            int count = reader.readInt();
            // A count above 39 throws, and the exception is caught below, so cardData stays null
            // and dealerSeat and trumpSuit keep -1. A negative count fails the same way at the
            // allocation.
            if (count > slots.length) {
                throw new IndexOutOfBoundsException("card count " + count);
            }
            this.cardData = new byte[count];
            i = 0;
            while (i < count) {
                this.cardData[i] = slots[i];
                i += 1;
            }
            this.dealerSeat = reader.readInt();
            this.trumpSuit = reader.readInt();
        } catch (Exception e) {
        }
        return this;
    }
}
