/*
 * Reads eleven bytes of room data in wire order: five single bytes, an int read with readInt, then
 * two more bytes. decode returns this even when a read throws.
 */
package com.tencent.qqgame.protocol.gamestate;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class RoomInfoReply extends PacketDispatcher {

    public byte tableType;
    public byte tableStatus;
    public byte maxPlayers;
    public byte minPlayers;
    public byte ruleFlags;
    public int roomId;
    public byte ownerSeat;
    public byte extraFlags;

    public RoomInfoReply() {
    }

    public RoomInfoReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object data) {
        ByteReader in = (ByteReader) data;
        try {
            tableType = in.readByte();
            tableStatus = in.readByte();
            maxPlayers = in.readByte();
            minPlayers = in.readByte();
            ruleFlags = in.readByte();
            // roomId follows five single bytes, so it starts at byte offset 5. Its ints are read
            // with readInt, not readIntLE.
            roomId = in.readInt();
            ownerSeat = in.readByte();
            extraFlags = in.readByte();
        } catch (Exception e) {
        }

        return this;
    }
}
