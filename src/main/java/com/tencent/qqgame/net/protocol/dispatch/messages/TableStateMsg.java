/*
 * Decodes the full table state as one long fixed layout read strictly in order. It holds per-seat
 * ready and auto flags, scalar fields with skipped ints between them, count-prefixed card blocks,
 * score and discard grids, chip bet rows and trailing player statistics. Each counted block always
 * consumes its full slot size and keeps only the first count entries, so the stream position after
 * it never depends on the count. checkCount guards each count before allocation, and any exception
 * ends decoding with the remaining fields at their defaults.
 */
package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class TableStateMsg extends PacketDispatcher {
    public boolean[] seatReady = null;
    public boolean isPlaying = false;
    public int roomId = -1;
    public boolean isWatching = false;
    public int maxPlayers = -1;
    public int dealerFlag = -1;
    public int currentSeat = -1;
    public boolean[] seatAuto = null;
    public int[] handCards = null;
    public int[] bidCards = null;
    public int[] tableCards = null;
    public int[][] playerScores = null;
    public int[] totalScores = null;
    public int[][] discardCards = null;
    public int[][] chipBets = null;
    public int round = -1;
    public int stake = -1;
    public int gold = -1;
    public int level = -1;
    public int exp = -1;
    public int rankPoints = -1;
    public int wins = -1;
    public int losses = -1;
    public int draws = -1;
    public int[] extraData2 = null;

    public TableStateMsg() {
    }

    public TableStateMsg(BaseMessage pack) {
        this.copyFrom(pack);
    }

    @Override
    public Object decode(Object body) {
        ByteReader reader = (ByteReader) body;
        try {
            // The seat arrays are sized for 4 seats, and each flag is true only for a positive
            // int.
            this.seatReady = new boolean[4];
            int j = 0;
            while (j < 4) {
                this.seatReady[j] = (reader.readInt() > 0);
                j++;
            }
            // These three ints, and the ones skipped below, are read only so that later fields
            // stay at their wire positions.
            reader.readInt();
            reader.readInt();
            reader.readInt();
            this.isPlaying = (reader.readInt() > 0);
            reader.readInt();
            this.roomId = reader.readInt();
            this.isWatching = (reader.readInt() > 0);
            this.maxPlayers = reader.readInt();
            // Casting to byte before storing in the int field sign-extends the low 8 bits, so 255
            // becomes -1 and 127 stays 127.
            this.dealerFlag = (byte) reader.readInt();
            reader.readInt();
            this.currentSeat = reader.readInt();
            this.seatAuto = new boolean[4];
            j = 0;
            while (j < 4) {
                this.seatAuto[j] = (reader.readInt() > 0);
                j++;
            }
            // Fixed-size slots are always read; only the first "count" are kept
            int count = reader.readInt();
            // With 45 slots, count 20 fills handCards with the first 20 values and reads and drops
            // the other 25. Count 46 throws before any slot is read.
            checkCount(count, 45);
            // A negative count passes checkCount but makes this allocation throw.
            this.handCards = new int[count];
            int m = 0;
            int k;
            while (m < 45) {
                k = reader.readInt();
                if (m < count) {
                    this.handCards[m] = k;
                }
                m++;
            }
            count = reader.readInt();
            checkCount(count, 8);
            this.bidCards = new int[count];
            m = 0;
            while (m < 8) {
                k = reader.readInt();
                if (m < count) {
                    this.bidCards[m] = k;
                }
                m++;
            }
            count = reader.readInt();
            checkCount(count, 36);
            this.tableCards = new int[count];
            m = 0;
            while (m < 36) {
                k = reader.readInt();
                if (m < count) {
                    this.tableCards[m] = k;
                }
                m++;
            }
            // columns limits only how many of the 29 slots in each row are kept. Each of the 4
            // rows still reads all 29, which is 116 ints in total.
            int columns = reader.readInt();
            checkCount(columns, 29);
            this.playerScores = new int[4][columns];
            m = 0;
            while (m < 4) {
                int col = 0;
                while (col < 29) {
                    k = reader.readInt();
                    if (col < columns) {
                        this.playerScores[m][col] = k;
                    }
                    col++;
                }
                m++;
            }
            // totalScores has no count and always keeps exactly 4 ints.
            this.totalScores = new int[4];
            m = 0;
            while (m < 4) {
                k = reader.readInt();
                this.totalScores[m] = k;
                m++;
            }
            // discardCards has no count either, so all 4 by 29 values are kept.
            this.discardCards = new int[4][29];
            m = 0;
            while (m < 4) {
                int col = 0;
                while (col < 29) {
                    this.discardCards[m][col] = reader.readInt();
                    col++;
                }
                m++;
            }
            // k counts the chip bet rows. Rows at index k or beyond are still read byte by byte
            // but dropped.
            k = reader.readInt();
            checkCount(k, 10);
            this.chipBets = new int[k][4];
            m = 0;
            while (m < 10) {
                // Each row is four signed bytes, so chip values lie between -128 and 127. With k
                // at 3, 40 bytes are read and 12 are kept.
                int first = reader.readByte();
                int second = reader.readByte();
                int third = reader.readByte();
                int fourth = reader.readByte();
                if (m < k) {
                    this.chipBets[m][0] = first;
                    this.chipBets[m][1] = second;
                    this.chipBets[m][2] = third;
                    this.chipBets[m][3] = fourth;
                }
                m++;
            }
            // These nine statistics follow the chip rows directly, so the reader must sit exactly
            // after the 40 chip bytes for them to line up.
            this.round = reader.readInt();
            this.stake = reader.readInt();
            this.gold = reader.readInt();
            this.level = reader.readInt();
            this.exp = reader.readInt();
            this.rankPoints = reader.readInt();
            this.wins = reader.readInt();
            this.losses = reader.readInt();
            this.draws = reader.readInt();
        } catch (Exception e) {
        }

        return this;
    }

    /**
     * Throws when count is larger than slots. A count equal to slots is accepted, and a negative
     * count passes through and fails later at array allocation in decode.
     */
    private static void checkCount(int count, int slots) {
        if (count > slots) {
            throw new IndexOutOfBoundsException("count " + count + " exceeds " + slots);
        }
    }
}
