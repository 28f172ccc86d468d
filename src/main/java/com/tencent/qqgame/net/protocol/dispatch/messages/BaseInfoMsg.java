/*
 * Decodes a base-info packet body into two ints, setOfCards and bankerTrumpNumber, after first
 * passing over a 16-long leading stretch. decode returns the same object, so MessageFactory can
 * hand it back directly.
 */
package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class BaseInfoMsg extends PacketDispatcher {
    public int setOfCards;
    public int bankerTrumpNumber;

    public BaseInfoMsg() {
    }

    public BaseInfoMsg(BaseMessage pack) {
        this.copyFrom(pack);
    }

    @Override
    public Object decode(Object body) {
        ByteReader reader = (ByteReader) body;
        // Any read failure is swallowed here. Fields read before the failure keep their values,
        // and the rest stay 0.
        try {
            reader.skip(16L);
            this.setOfCards = reader.readInt();
            this.bankerTrumpNumber = reader.readInt();
            // This trailing int is read only to move the reader past it.
            reader.readInt();
            System.out.println("BaseInfoSCMsg.read(),setOfCards=" + this.setOfCards + ",bankerTrumpNumber=" + this.bankerTrumpNumber);
        } catch (Exception e) {
        }

        return this;
    }
}
