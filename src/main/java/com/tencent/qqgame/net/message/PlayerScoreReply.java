package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteCodec;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class PlayerScoreReply extends PacketDispatcher {
    public long totalChips;
    public int rank;
    public int games;
    public long winChips;

    public PlayerScoreReply() {}

    public PlayerScoreReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    /**
     * totalChips and winChips pass through ByteCodec.toUnsignedLong into long fields, while rank
     * and games stay plain ints. A failed read prints its stack trace and returns null.
     */
    @Override
    public Object decode(Object data) {
        ByteReader in = (ByteReader) data;
        try {
            totalChips = ByteCodec.toUnsignedLong(in.readInt());
            rank = in.readInt();
            games = in.readInt();
            winChips = ByteCodec.toUnsignedLong(in.readInt());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }
}
