/*
 * Reads five single bytes in order from a reply: two flags, then mode, level and state. decode
 * returns this even when a read throws, so bytes read before the failure keep their new values.
 */
package com.tencent.qqgame.protocol.gamestate;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class FlagsReply extends PacketDispatcher {

    public boolean[] pairFlags = new boolean[2];
    public byte mode;
    public byte level;
    public byte state;

    public FlagsReply() {
    }

    public FlagsReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object data) {
        ByteReader in = (ByteReader) data;
        try {
            // Only a positive byte counts as true. Zero gives false, and so does any byte from
            // 0x80 up, because it reads as negative.
            pairFlags[0] = (in.readByte() > 0);
            pairFlags[1] = (in.readByte() > 0);
            mode = in.readByte();
            level = in.readByte();
            state = in.readByte();
        } catch (Exception e) {
        }

        return this;
    }
}
