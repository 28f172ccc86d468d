package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

/**
 * Seven ints in order: roomSetting, a dropped int, seatNo, autoDeal, giveCardTime, mode and a
 * final dropped int.
 */
public class RoomSettingMsg extends PacketDispatcher {
    public byte mode = 0;
    public boolean roomSetting = false;
    public int seatNo = -1;
    public boolean autoDeal = false;
    public int giveCardTime = -1;

    public RoomSettingMsg() {
    }

    public RoomSettingMsg(BaseMessage pack) {
        this.copyFrom(pack);
    }

    @Override
    public Object decode(Object paramObject) {
        ByteReader localByteReader = (ByteReader) paramObject;
        try {
            // Only values above zero mean true.
            this.roomSetting = (localByteReader.readInt() > 0);
            localByteReader.readInt();
            this.seatNo = localByteReader.readInt();
            this.autoDeal = (localByteReader.readInt() > 0);
            this.giveCardTime = localByteReader.readInt();
            // Narrowed to a byte, e.g. 258 becomes 2.
            this.mode = ((byte) localByteReader.readInt());
            localByteReader.readInt();
            System.out.println("roomSetting=" + this.roomSetting + ",giveCardTime=" + this.giveCardTime);
        } catch (Exception localException) {
        }

        return this;
    }

    @Override
    protected void copyFrom(BaseMessage pack) {
        super.copyFrom(pack);
        if ((pack != null) && ((pack instanceof RoomSettingMsg))) {
        }
    }
}
