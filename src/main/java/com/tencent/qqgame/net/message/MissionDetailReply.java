/*
 * Turns a mission reply into an id, a count, four rewards, four titles, four descriptions and four
 * text fields. decode reads 24 bytes of ints, then GB2312 text blocks of fixed width: 4×16, 4×80,
 * 256, 16, 384 and 128 bytes. That makes 1192 bytes in all. The block sizes fix each field's
 * offset, so changing one buffer length shifts every field after it. Any exception makes decode
 * return null, and fields set earlier keep their values.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteCodec;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class MissionDetailReply extends PacketDispatcher {
    public int missionId = 0;
    public int missionCount = 0;
    public int[] rewards = new int[4];
    public String[] titles = new String[4];
    public String[] descriptions = new String[4];
    public String pictureUrl = null;
    public String iconUrl = null;
    public String bigImageUrl = null;
    public String thumbUrl = null;
    protected String commandName = "GetMissionDetailSCMsg";

    public MissionDetailReply() {
    }

    public MissionDetailReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object data) {
        ByteReader reader = (ByteReader) data;
        Object decoded = null;
        try {
            missionId = reader.readIntLE();
            missionCount = reader.readIntLE();

            for (byte i = 0; i < 4; i++) {
                rewards[i] = reader.readIntLE();
            }

            // All four titles share one buffer. This works because each title is turned into a
            // String before the next readInto writes into the buffer.
            byte[] buffer = new byte[16];
            for (byte i = 0; i < 4; i++) {
                reader.readInto(buffer);
                titles[i] = ByteCodec.decodeGb2312(buffer);
            }

            // A new buffer is made whenever the width changes, because the buffer length decides
            // how many bytes readInto takes.
            buffer = new byte[80];
            for (byte i = 0; i < 4; i++) {
                reader.readInto(buffer);
                descriptions[i] = ByteCodec.decodeGb2312(buffer);
            }

            buffer = new byte[256];
            reader.readInto(buffer);
            pictureUrl = ByteCodec.decodeGb2312(buffer);

            buffer = new byte[16];
            reader.readInto(buffer);
            iconUrl = ByteCodec.decodeGb2312(buffer);

            buffer = new byte[384];
            reader.readInto(buffer);
            bigImageUrl = ByteCodec.decodeGb2312(buffer);

            buffer = new byte[128];
            reader.readInto(buffer);
            thumbUrl = ByteCodec.decodeGb2312(buffer);

            decoded = this;
        } catch (Exception e) {
        }
        return decoded;
    }
}
