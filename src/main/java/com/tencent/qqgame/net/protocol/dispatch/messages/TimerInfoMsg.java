/*
 * Decodes timer info from two ints: a kind cast to byte and a duration stored as read.
 */
package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class TimerInfoMsg extends PacketDispatcher {
    public byte kind = -1;
    public int durationSec = -1;

    public TimerInfoMsg() {
    }

    public TimerInfoMsg(BaseMessage pack) {
        this.copyFrom(pack);
    }

    @Override
    public Object decode(Object body) {
        ByteReader reader = (ByteReader) body;
        try {
            // The byte cast keeps the low 8 bits, so 257 becomes 1. If the first read fails, both
            // fields keep -1.
            this.kind = (byte) reader.readInt();
            this.durationSec = reader.readInt();
        } catch (Exception e) {
        }

        return this;
    }
}
