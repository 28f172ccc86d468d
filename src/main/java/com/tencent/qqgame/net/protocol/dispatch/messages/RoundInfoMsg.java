/*
 * Decodes round info: a state int, one skipped int, a count, and always exactly 8 slot ints.
 */
package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class RoundInfoMsg extends PacketDispatcher {
    public int state = -1;
    public int count = -1;
    public int[] slots = null;

    public RoundInfoMsg() {
    }

    public RoundInfoMsg(BaseMessage pack) {
        this.copyFrom(pack);
    }

    @Override
    public Object decode(Object body) {
        ByteReader reader = (ByteReader) body;
        try {
            this.state = reader.readInt();
            reader.readInt();
            // count is stored as read and does not limit how many slots are read; all 8 are always
            // consumed.
            this.count = reader.readInt();
            // If the reader runs out partway, slots stays allocated with zeros in the unread
            // positions.
            this.slots = new int[8];
            int i = 0;
            while (i < 8) {
                this.slots[i] = reader.readInt();
                i++;
            }
        } catch (Exception e) {
        }

        return this;
    }
}
