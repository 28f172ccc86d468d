/*
 * Reads two ints from a reply: a confirmation flag and an action type.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class HandStatusReply extends PacketDispatcher {

    public boolean confirmed = false;
    /**
     * Stays -1 until decode succeeds.
     */
    public byte actionType = -1;

    public HandStatusReply() {
    }

    public HandStatusReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object data) {
        ByteReader in = (ByteReader) data;
        Object decoded = null;
        try {
            // confirmed is true only when the int is exactly 1.
            confirmed = (in.readIntLE() == 1);
            // The cast keeps the low 8 bits, so 257 becomes 1 and 255 becomes -1.
            actionType = (byte) in.readIntLE();
            decoded = this;
        } catch (Exception e) {
        }
        return decoded;
    }
}
