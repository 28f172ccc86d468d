/*
 * Decodes a player-info packet: a chair id, an item count, a skipped int, a position byte, then
 * count ints collected into items.
 */
package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class PlayerInfoMsg extends PacketDispatcher {
    public int chairId = -1;
    public byte position = -1;
    public int[] items = null;

    public PlayerInfoMsg() {
    }

    public PlayerInfoMsg(BaseMessage pack) {
        this.copyFrom(pack);
    }

    @Override
    public Object decode(Object body) {
        ByteReader reader = (ByteReader) body;
        try {
            this.chairId = reader.readInt();
            int count = reader.readInt();
            reader.readInt();
            this.position = reader.readByte();
            // The buffer starts at no more than 64 ints and doubles as needed, capped at count.
            // For count 100 it starts at 64 and grows to 100 at index 64. A count of 0 yields an
            // empty array. A negative count makes this allocation throw and leaves items null.
            int[] buf = new int[Math.min(count, 64)];
            int j = 0;
            while (j < count) {
                if (j == buf.length) {
                    buf = java.util.Arrays.copyOf(buf, (int) Math.min((long) count, buf.length * 2L));
                }
                buf[j] = reader.readInt();
                j++;
            }
            // items receives the buffer only after every read succeeds, so an interrupted read
            // leaves items null.
            this.items = buf;
        } catch (Exception e) {
        }

        return this;
    }
}
