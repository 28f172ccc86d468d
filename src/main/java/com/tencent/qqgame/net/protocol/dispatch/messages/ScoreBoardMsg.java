/*
 * Decodes a scoreboard packet by skipping one leading int and reading exactly four ints into
 * cardIds.
 */
package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class ScoreBoardMsg extends PacketDispatcher {
    public int[] cardIds = null;

    public ScoreBoardMsg() {
    }

    public ScoreBoardMsg(BaseMessage pack) {
        this.copyFrom(pack);
    }

    @Override
    public Object decode(Object body) {
        ByteReader reader = (ByteReader) body;
        try {
            reader.readInt();
            // The array exists before the loop starts. A read failure partway therefore leaves
            // cardIds with zeros in the unread places rather than null.
            this.cardIds = new int[4];
            int i = 0;
            while (i < 4) {
                this.cardIds[i] = reader.readInt();
                i++;
            }
        } catch (Exception e) {
        }

        return this;
    }
}
