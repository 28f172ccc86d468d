/*
 * Decodes room settings from seven ints read in wire order, which differs from the order the
 * fields are declared in. Two of the ints are skipped, and each flag is true only for a positive
 * value.
 */
package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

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
    public Object decode(Object body) {
        ByteReader reader = (ByteReader) body;
        try {
            // If any read fails, fields read earlier keep their values, the rest keep their
            // defaults, and the log line below is not printed.
            this.roomSetting = (reader.readInt() > 0);
            reader.readInt();
            this.seatNo = reader.readInt();
            this.autoDeal = (reader.readInt() > 0);
            this.giveCardTime = reader.readInt();
            // mode is read last and cast to byte, keeping the low 8 bits, so 258 becomes 2.
            this.mode = (byte) reader.readInt();
            reader.readInt();
            System.out.println("roomSetting=" + this.roomSetting + ",giveCardTime=" + this.giveCardTime);
        } catch (Exception e) {
        }

        return this;
    }
}
