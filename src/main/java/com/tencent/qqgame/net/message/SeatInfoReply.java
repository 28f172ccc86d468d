/*
 * Reads five ints from a seat reply in fixed order: seat number, desk id, player status, ready
 * flag and position. That is 20 bytes in all. Any exception makes decode return null.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class SeatInfoReply extends PacketDispatcher {
    public byte seatNo = 0;
    public int deskId = 0;
    public byte playerStatus = 0;
    public boolean ready = false;
    /**
     * Stays -1 until decode succeeds.
     */
    public byte position = -1;

    public SeatInfoReply() {
    }

    public SeatInfoReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object data) {
        ByteReader in = (ByteReader) data;
        Object decoded = null;
        try {
            // The byte casts keep the low 8 bits of each int, so 300 becomes 44. deskId is the
            // only field kept at full width.
            seatNo = (byte) in.readIntLE();
            deskId = in.readIntLE();
            playerStatus = (byte) in.readIntLE();
            // ready is true only when the int is exactly 1.
            ready = (in.readIntLE() == 1);
            position = (byte) in.readIntLE();
            decoded = this;
        } catch (Exception e) {
        }
        return decoded;
    }
}
