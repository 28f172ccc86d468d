/*
 * Routes a received packet to the decoder for its id. Each listed id builds a message object
 * copied from the base packet and lets it read its own fields from the reader. All other ids get
 * the base packet back untouched. The runtime type of the result therefore tells the caller
 * whether a decoder ran.
 */
package com.tencent.qqgame.net.protocol.dispatch.messages;

import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class MessageFactory {

    /**
     * 根据 packetId 和生成的底层解析包 dispatch 到对应的 message 类，返回解析结果。
     *
     * @param packetId 包 ID
     * @param base     底层序列化对象
     * @param reader   字节流
     * @return 解析后的 message，无对应类型时返回 base
     */
    public static Object dispatch(short packetId, PacketDispatcher base, ByteReader reader) {
        Object result;
        // Each decoder returns itself even when its read fails partway. A matching id therefore
        // always yields the new message type, possibly with some fields still at their defaults.
        switch (packetId) {
            case 0x000B: // BaseInfoSCMsg
                // The constructor copies the base packet's state through copyFrom before decode
                // consumes the body from reader.
                result = new BaseInfoMsg(base).decode(reader);
                break;
            case 0x000C: // TableStateMsg
                result = new TableStateMsg(base).decode(reader);
                break;
            // These ids get the same result as the default branch, and this method reads nothing
            // from the reader for them.
            case 0x000D:
            case 0x001B:
            case 0x0029:
            case 0x002A:
            case 0x002D:
            case 0x002F:
            case 0x0032:
            case 0x0033:
            case 0x0034:
            case 0x003B:
                // 直接返回原包
                result = base;
                break;
            case 0x000E: // TimerInfoMsg
                result = new TimerInfoMsg(base).decode(reader);
                break;
            case 0x0012: // CardDealMsg
                result = new CardDealMsg(base).decode(reader);
                break;
            case 0x001D: // PlayerInfoMsg
                result = new PlayerInfoMsg(base).decode(reader);
                break;
            case 0x001F: // RoundInfoMsg
                result = new RoundInfoMsg(base).decode(reader);
                break;
            case 0x0022: // PlayerCardsMsg
                result = new PlayerCardsMsg(base).decode(reader);
                break;
            case 0x0023: // ScoreBoardMsg
                result = new ScoreBoardMsg(base).decode(reader);
                break;
            case 0x0024: // SeatInfoMsg
                result = new SeatInfoMsg(base).decode(reader);
                break;
            case 0x0027: // RoomSettingMsg
                result = new RoomSettingMsg(base).decode(reader);
                break;
            case 0x0028: // GameResultMsg
                result = new GameResultMsg(base).decode(reader);
                break;
            // Unlisted ids also fall back to the base packet, again with nothing read from the
            // reader.
            default:
                result = base;
                break;
        }
        return result;
    }
}
