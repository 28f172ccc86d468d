/*
 * Handles a reply that has no body to parse: decode reads nothing and returns this, which holds
 * only what copyFrom took from the original message.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class EmptyReply extends PacketDispatcher {

    public EmptyReply() {

    }

    public EmptyReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object data) {
        // The cast throws ClassCastException if data is not a ByteReader, even though the reader
        // is never used.
        ByteReader in = (ByteReader) data;
        return this;
    }
}
