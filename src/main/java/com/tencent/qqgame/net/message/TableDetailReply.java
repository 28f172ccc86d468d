/*
 * Turns a table reply into a type, a byte array of variable length inside a fixed 20-byte area,
 * several status ints and a final byte flag. decode always returns this, even when a read throws,
 * so fields read before the failure keep their new values.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class TableDetailReply extends PacketDispatcher {
    public byte type;
    public byte[] data;
    public boolean enabled;
    public byte level;
    public int money;
    public byte vip;
    public boolean locked;
    public boolean finished;

    /**
     * The BaseMessage constructor does not run these assignments, but Java's field defaults give
     * the same values.
     */
    public TableDetailReply() {
        this.type = 0;
        this.data = null;
        this.enabled = false;
        this.level = 0;
        this.money = 0;
        this.vip = 0;
        this.locked = false;
        this.finished = false;
    }

    public TableDetailReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object in_) {
        ByteReader in = (ByteReader) in_;
        try {
            type = (byte) in.readIntLE();
            int dataLength = in.readIntLE();
            // The stored length is clamped to 0..20. A dataLength of 25 keeps 20 bytes, -3 keeps
            // 0, and 7 keeps 7 and skips 13.
            int keptLength = Math.max(0, Math.min(dataLength, 20));
            data = new byte[keptLength];
            // fixed 20-byte area; only the first dataLength bytes are kept
            for (byte i = 0; i < 20; i++) {
                if (i < keptLength) {
                    data[i] = in.readByte();
                } else {
                    in.skip(1);
                }
            }
            enabled = (in.readIntLE() == 1);
            level = (byte) in.readIntLE();
            money = in.readIntLE();
            vip = (byte) in.readIntLE();
            locked = (in.readIntLE() == 1);
            // These 20 bytes sit between locked and finished and are not stored.
            in.skip(20);
            // finished is true only when the byte is exactly 1.
            finished = (in.readByte() == 1);
        } catch (Exception e) {
        }
        return this;
    }
}
