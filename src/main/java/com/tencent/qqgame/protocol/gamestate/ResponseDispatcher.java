/*
 * Picks the reply decoder for each command id in the gamestate protocol (ids 1 to 5). Each case
 * builds a new reply from originMsg and decodes the body from the shared reader. These five
 * decoders return their object even after a failed read.
 */
package com.tencent.qqgame.protocol.gamestate;

import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

/**
 * Decodes a reply body by command id; unknown commands yield the original message.
 */
public class ResponseDispatcher {
    public static Object decode(short cmd, PacketDispatcher originMsg, ByteReader reader) {
		Object data = null;
		switch (cmd) {
		case 1:
            data = new GameStateReply(originMsg).decode(reader);
            break;
		case 2:
            data = new FlagsReply(originMsg).decode(reader);
            break;
		case 3:
            data = new RoomInfoReply(originMsg).decode(reader);
            break;
		case 4:
            data = new TableStateReply(originMsg).decode(reader);
            break;
		case 5:
            data = new TextReply(originMsg).decode(reader);
            break;
		default:
			// An unknown id leaves the reader unread and gives back originMsg.
			data = originMsg;
		}
		return data;
	}
}
