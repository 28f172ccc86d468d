/*
 * Maps a command code to the response class that decodes its body: each matching case builds that
 * class from the incoming dispatcher, runs decode on the stream and returns the decoded object in
 * place of the dispatcher.
 */
package com.tencent.qqgame.net.message.body;

import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class ResponseFactory {
	public static Object decodeResponse(short cmd, PacketDispatcher dispatcher, ByteReader stream) {
		// A command that matches no case falls through the switch, so the caller gets the original
		// dispatcher back and the stream is left unread.
		Object out = dispatcher;
		switch(cmd) {
		case 0x11:
			out = new ServerInfoResponse(dispatcher).decode(stream);
			break;
		case 0x15:
			out = new AckResponse(dispatcher).decode(stream);
			break;
		case 0x1B:
			out = new StatusFlagsResponse(dispatcher).decode(stream);
			break;
		case 0x13:
			out = new ResultCodeResponse(dispatcher).decode(stream);
			break;
		case 0x2F:
			out = new SimpleStatusResponse(dispatcher).decode(stream);
			break;
		case 0x09:
			out = new PlayerInfoResponse(dispatcher).decode(stream);
			break;
		case 0x27:
			out = new RoomListResponse(dispatcher).decode(stream);
			break;
		case 0x61:
			out = new RoundInfoResponse(dispatcher).decode(stream);
			break;
		case 0x60:
			out = new SeatStateResponse(dispatcher).decode(stream);
			break;
		case 0x62:
			out = new TableDetailResponse(dispatcher).decode(stream);
			break;
		}
		
		return out;
	}
}
