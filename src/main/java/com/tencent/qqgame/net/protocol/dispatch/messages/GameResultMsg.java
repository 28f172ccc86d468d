/*
 * Decodes a game-result packet body of three ints, a one-byte win flag and one trailing int that
 * is read but not kept. Any read failure is swallowed and leaves the remaining fields at their -1
 * or false defaults.
 */
package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class GameResultMsg extends PacketDispatcher {
    public int status = -1;
    public int score = -1;
    public int rank = -1;
    public int mode = -1;
    public boolean winFlag = false;

    public GameResultMsg() {
    }

    public GameResultMsg(BaseMessage pack) {
        this.copyFrom(pack);
    }

    @Override
    public Object decode(Object body) {
        ByteReader reader = (ByteReader) body;
        try {
            this.status = reader.readInt();
            this.score = reader.readInt();
            this.rank = reader.readInt();
            // A byte is signed, so only values 1 to 127 count as a win. Both 0 and any byte from
            // 0x80 upward, which reads as negative, give false.
            this.winFlag = reader.readByte() > 0;
            reader.readInt();
        } catch (Exception e) {
        }

        return this;
    }
}
