/*
 * Turns a reply into three per-player card counts, a card count and a 17-byte card array. The body
 * is read as three ints, one int, then 20 card bytes. decode prints each per-player count to
 * standard output. On any exception it prints the stack trace and returns null; on success it
 * returns this.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class PlayerCardsReply extends PacketDispatcher {
    public int[] playerCardNums = new int[3];
    /**
     * decode never changes hasDealt, so it stays true.
     */
    public boolean hasDealt = true;
    public byte cardCount;
    public byte[] cards;

    public PlayerCardsReply() {
    }

    public PlayerCardsReply(BaseMessage originMsg) {
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object data) {
        ByteReader in = (ByteReader) data;
        try {
            for (byte i = 0; i < 3; i++) {
                playerCardNums[i] = in.readIntLE();
                System.out.println("playerCardNumList[" + i + "]: " + playerCardNums[i]);
            }

            // cardCount is read on its own and does not limit how many of the 17 card slots are
            // filled.
            cardCount = (byte) in.readIntLE();

            cards = new byte[17];

            // 20 bytes follow; only the first 17 are kept
            for (int i = 0; i < 20; i++) {
                if (i < 17) {
                    cards[i] = in.readByte();
                } else {
                    in.readByte();
                }
            }
            return this;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only reached after an exception. cards may then be partly filled, or still hold an
        // earlier array.
        return null;
    }
}
