/*
 * Turns an error reply into a result code and a message text: one int read with readIntLE, then a
 * fixed 256-byte field decoded as GB2312 through ByteCodec. decode returns this on success, and on
 * any exception prints the stack trace and returns null.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteCodec;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class ErrorMessageReply extends PacketDispatcher {

    public String message = "";
    public int resultCode = 0;

    public ErrorMessageReply() {
    }

    public ErrorMessageReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object data) {
        ByteReader in = (ByteReader) data;
        Object decoded = null;
        try {
            resultCode = in.readIntLE();
            // The text field always takes 256 bytes, however long the message is.
            byte[] messageData = new byte[256];
            in.readInto(messageData);
            message = ByteCodec.decodeGb2312(messageData);
            decoded = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decoded;
    }
}
