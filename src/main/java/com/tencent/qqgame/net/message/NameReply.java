/*
 * Turns a reply into a nickname and a title, read as two fixed GB2312 text fields of 256 and 128
 * bytes. That is 384 bytes of body, read in this order. Any exception makes decode return null,
 * and a nickname already read stays set.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteCodec;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class NameReply extends PacketDispatcher {

    public String nickname;
    public String title;

    public NameReply() {
        // Setting null here matches the default the other constructor leaves, so both start with
        // no name until decode.
        this.nickname = null;
        this.title = null;
    }

    public NameReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object data) {
        ByteReader in = (ByteReader) data;
        Object decoded = null;
        try {
            // Read nickname (256 bytes)
            byte[] nickBytes = new byte[256];
            in.readInto(nickBytes);
            nickname = ByteCodec.decodeGb2312(nickBytes);

            // Read title (128 bytes)
            byte[] titleBytes = new byte[128];
            in.readInto(titleBytes);
            title = ByteCodec.decodeGb2312(titleBytes);

            // Only reached when both fixed fields were read in full.
            decoded = this;
        } catch (Exception e) {
        }
        return decoded;
    }
}
