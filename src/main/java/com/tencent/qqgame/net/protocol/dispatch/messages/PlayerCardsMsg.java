/*
 * Decodes a player-cards packet laid out as fixed-size blocks. The layout is 39 card slots and a
 * count, a 10-by-4 grid of signed bytes, status flags and two scores, then two more 39-slot blocks
 * and a reserve count. Fields are assigned in wire order, so a read failure leaves everything
 * before it filled and everything after it at its default.
 */
package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class PlayerCardsMsg extends PacketDispatcher {
    public int[] cards = null;
    public int scoreA = -1;
    public int scoreB = -1;
    public int[] reserveCards = null;
    public int[][] cardGrid = null;
    public boolean isOpen = false;
    public boolean isReady = false;
    public boolean isFinished = false;

    public PlayerCardsMsg() {
    }

    public PlayerCardsMsg(BaseMessage pack) {
        this.copyFrom(pack);
    }

    @Override
    public Object decode(Object body) {
        ByteReader reader = (ByteReader) body;
        try {
            int[] tmpCards = new int[39];
            int idx = 0;
            int len;
            // All 39 slots are read regardless of the count, so that the grid after them starts at
            // the right position.
            for (; idx < 39; ++idx) {
                tmpCards[idx] = reader.readInt();
            }
            len = reader.readInt();
            // Only the first len slots are kept, so len 13 copies slots 0 to 12. A len above 39
            // throws, and a negative len throws at the allocation. Either way cards and every
            // later field stay at their defaults, because the exception is swallowed below.
            if (len > tmpCards.length) {
                throw new IndexOutOfBoundsException("card count " + len);
            }
            cards = new int[len];
            for (idx = 0; idx < len; ++idx) {
                cards[idx] = tmpCards[idx];
            }

            // Each of the 40 cells is one signed byte, so values lie between -128 and 127.
            cardGrid = new int[10][4];
            for (int row = 0; row < 10; ++row) {
                for (int col = 0; col < 4; ++col) {
                    cardGrid[row][col] = reader.readByte();
                }
            }
            isOpen = reader.readInt() > 0;
            isReady = reader.readInt() > 0;
            // This int is read but not kept, only to advance the reader to scoreA.
            reader.readInt();
            scoreA = reader.readInt();
            scoreB = reader.readInt();
            isFinished = reader.readInt() > 0;

            // This first 39-int block is read only to advance the reader. Its values are dropped,
            // and reserveCards comes from the second block.
            int[] tmpReserve = new int[39];
            for (idx = 0; idx < 39; ++idx) {
                tmpReserve[idx] = reader.readInt();
            }
            int[] rawReserve = new int[39];
            for (idx = 0; idx < 39; ++idx) {
                rawReserve[idx] = reader.readInt();
            }
            len = reader.readInt();
            // A reserve count above 39 throws after all other fields are already set, so only
            // reserveCards stays null.
            if (len > rawReserve.length) {
                throw new IndexOutOfBoundsException("reserve count " + len);
            }
            reserveCards = new int[len];
            for (idx = 0; idx < len; ++idx) {
                reserveCards[idx] = rawReserve[idx];
            }
        } catch (Exception e) {
            // silently ignore parsing errors
        }
        return this;
    }
}
