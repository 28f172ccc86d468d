/*
 * Turns a game-state reply into mode, phase, seat, turn, round, level, score, bet, two card bytes
 * and a flag byte. That is 20 bytes in all, read in wire order. Its ints use readInt, not the
 * readIntLE used by the net.message decoders. decode returns this even when a read throws.
 */
package com.tencent.qqgame.protocol.gamestate;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class GameStateReply extends PacketDispatcher {

    public byte mode;
    public byte phase;
    public byte seat;
    public byte turn;
    public int round;
    public byte level;
    public int score;
    public int bet;
    public byte[] cards;
    public byte flags;

    public GameStateReply() {
    }

    public GameStateReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object data) {
        ByteReader in = (ByteReader) data;
        try {
            mode = in.readByte();
            phase = in.readByte();
            seat = in.readByte();
            turn = in.readByte();
            // round is read straight after four single bytes, so it starts at offset 4.
            round = in.readInt();
            level = in.readByte();
            score = in.readInt();
            bet = in.readInt();
            // A new 2-byte array is made on every decode, so an array taken from an earlier call
            // is not overwritten.
            cards = new byte[2];
            in.readInto(cards);
            flags = in.readByte();
        } catch (Exception e) {
        }

        return this;
    }
}
