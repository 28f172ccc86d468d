/*
 * Picks the reply decoder for each command id in the net.message protocol. Each matched case
 * builds a new reply object from originMsg with its BaseMessage constructor, then lets that
 * object's decode read the body from the shared reader. Unmatched ids return originMsg as it is.
 */
package com.tencent.qqgame.net.message;

import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

/**
 * Decodes a reply body by command id; unknown commands yield the original message.
 */
public class ResponseDecoder {
    /**
     * cmd is a short, so ids up to 32767, such as 947, fit. The reader is passed on unchanged, so
     * the decoder starts at the reader's current position.
     */
    public static Object decode(short cmd, PacketDispatcher originMsg, ByteReader reader) {
		Object data = null;
		switch (cmd) {
		case 10:
            // Several decoders shown here return null when a read fails, among them
            // CardGroupReply, ErrorMessageReply, HandStatusReply, MissionDetailReply, NameReply,
            // PlayerCardsReply, SeatInfoReply and PlayerScoreReply. Callers must therefore handle
            // a null result as well as a reply object.
            data = new ByteArrayInfo(originMsg).decode(reader);
            break;
		case 11:
            data = new PairInfo(originMsg).decode(reader);
            break;
		case 49:
            // DeskInfoReply, EmptyReply and TableDetailReply return their object even after a
            // failed read, so a non-null result does not prove the body was complete.
            data = new DeskInfoReply(originMsg).decode(reader);
            break;
		case 50:
            data = new EmptyReply(originMsg).decode(reader);
            break;
		case 51:
            data = new PlayerCardsReply(originMsg).decode(reader);
            break;
		case 52:
            data = new SeatInfoReply(originMsg).decode(reader);
            break;
		case 53:
            data = new ByteFlagInfo(originMsg).decode(reader);
            break;
		case 54:
            data = new TableDetailReply(originMsg).decode(reader);
            break;
		case 55:
            data = new CardGroupReply(originMsg).decode(reader);
            break;
		case 56:
            data = new StringInfo(originMsg).decode(reader);
            break;
		case 57:
            data = new RoomConfig(originMsg).decode(reader);
            break;
		case 59:
            data = new ErrorMessageReply(originMsg).decode(reader);
            break;
		case 74:
            data = new MissionDetailReply(originMsg).decode(reader);
            break;
		case 90:
            data = new HandStatusReply(originMsg).decode(reader);
            break;
		case 91:
            data = new ByteInfo(originMsg).decode(reader);
            break;
		case 94:
            data = new FlagInfo(originMsg).decode(reader);
            break;
		case 122:
            data = new GbkNameInfo(originMsg).decode(reader);
            break;
		case 123:
            data = new NameReply(originMsg).decode(reader);
            break;
		case 127:
            data = new BoolArrayInfo(originMsg).decode(reader);
            break;
		case 947:
            data = new PlayerScoreReply(originMsg).decode(reader);
            break;
		default:
			// This method reads nothing from the reader for an unknown id, so the body bytes are
			// left unread.
			data = originMsg;
		}
		return data;
	}
}
