/*
 * Turns a received packet body into a message object. decodeMessage reads the common header with
 * HallMessage when type is 1 and GameMessage otherwise, then picks a reply class by the header's
 * cmd; that class is built from the header message and keeps reading the same ByteReader. Commands
 * not listed fall through to dispatchByGame, which chooses a per-game table by the configured game
 * id, and an unmatched command returns the header message itself.
 */
package com.tencent.qqgame.protocol;

import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.net.response.HeaderInfo;
import com.tencent.qqgame.net.response.ItemTable;
import com.tencent.qqgame.net.response.ServerTable;
import com.tencent.qqgame.net.message.detail.IntTableInfo;
import com.tencent.qqgame.net.message.detail.IntValue;
import com.tencent.qqgame.net.message.detail.LongValue;
import com.tencent.qqgame.net.message.detail.StringValue;
import com.tencent.qqgame.net.message.detail.TableInfo;
import com.tencent.qqgame.net.message.detail.TripleInfo;
import com.tencent.qqgame.protocol.message.AppDetailReply;
import com.tencent.qqgame.protocol.message.BannerInfoReply;
import com.tencent.qqgame.protocol.message.ServerListReply;
import com.tencent.qqgame.protocol.message.StartInfoReply;
import com.tencent.qqgame.protocol.message.KeyPicReply;
import com.tencent.qqgame.protocol.message.MenuInfoReply;
import com.tencent.qqgame.protocol.message.NoticeReply;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.a.d.message.ImageMessage;
import com.tencent.qqgame.a.d.message.LeaveRoomSCMsg;
import com.tencent.qqgame.a.d.message.ListMessage;
import com.tencent.qqgame.a.d.message.ResultSCMsg;
import com.tencent.qqgame.a.d.message.RoomEventSCMsg;
import com.tencent.qqgame.a.d.message.RoomInfoSCMsg;
import com.tencent.qqgame.a.d.message.SpeedTestSCMsg;
import com.tencent.qqgame.a.d.message.StandUpSCMsg;
import com.tencent.qqgame.a.d.message.ExitRoomSCMsg;
import com.tencent.qqgame.a.d.message.LoginSCMsg;
import com.tencent.qqgame.a.d.message.TableInfoSCMsg;
import com.tencent.qqgame.a.d.message.UserInfoSCMsg;

public class MessageDispatcher {
	public static Object dispatchByGame(BaseMessage msg, ByteReader stream) {
		// The table comes from ClientInfo.gameId, not from the packet: 173 selects the shop table,
		// 69 the room table.
		switch (ClientInfo.gameId) {
		
		case 173:
			return dispatchShopCommand(msg, stream);
		case 69:
			return dispatchRoomCommand(msg, stream);
		default:
			return msg;

		}
	}

	public static Object decodeMessage(byte[] body, byte type) {
		BaseMessage msg;
		// One reader for the whole body: the header decode advances it, and the reply decoder
		// continues from there.
		ByteReader stream = new ByteReader(body);
		if (type == 1) { // 1=Hall
			msg = new HallMessage();
			msg.decode(stream);
		} else {
			msg = new GameMessage();
			msg.decode(stream);
		}
		System.out.println("decode.msg.CMD=" + msg.cmd);
		// A header that failed to decode leaves cmd 0 on a fresh message, which matches no case
		// here and reaches dispatchByGame.
		switch (msg.cmd) {
		// 0x0064 is 100, the same login command that resets the sequence counter in GameMessage.
		case 0x0064: { // login
			return new LoginSCMsg(msg).decode(stream);
		}
		case 0x0065: { // *** RECV_EXIT_GAME_NO_SEAT
			return new ExitRoomSCMsg(msg).decode(stream);
		}
		case 105: {
			return new LeaveRoomSCMsg(msg).decode(stream);
		}
		case 113: {
			return new StandUpSCMsg(msg).decode(stream);
		}
		case 0x0081: { // *** CMD_SEND_USERINFO
			return new UserInfoSCMsg(msg).decode(stream);
		}
		case 0x0088: { // *** CMD_SEND_TABLEINFO ***
			return new TableInfoSCMsg(msg).decode(stream);
		}
		case 0x007F: {
			return new PacketDispatcher(msg).decode(stream);
		}
		case 400: {
			return new ListMessage(msg).decode(stream);
		}
		case 407: {
			return new RoomInfoSCMsg(msg).decode(stream);
		}
		case 410: {
			return new RoomEventSCMsg(msg).decode(stream);
		}
		// Two commands share one decoder.
		case 411:
		case 114: {
			return new ResultSCMsg(msg).decode(stream);
		}
		case 415: {
			return new ImageMessage(msg).decode(stream);
		}
		case 416: {
			return new SpeedTestSCMsg(msg).decode(stream);
		}
		// Returned without reading further.
		case 0x100c: {
			return msg;
		}
		case 0x1003: {
			return new BannerInfoReply(msg).decode(stream);
		}
		case 0x1008: {
			return new MenuInfoReply(msg).decode(stream);
		}
		case 0x100e: {
			return new NoticeReply(msg).decode(stream);
		}
		case 0x1001: {
			return new KeyPicReply(msg).decode(stream);
		}
		// 4123, 4124 and 4126 are 0x101B, 0x101C and 0x101E, in the same range as the hex cases
		// above.
		case 4123: {
			return new AppDetailReply(msg).decode(stream);
		}
		case 4124: {
			return new ServerListReply(msg).decode(stream);
		}
		case 4126: {
			return new StartInfoReply(msg).decode(stream);
		}
		}
		return dispatchByGame(msg, stream);
		
	}

	public static Object dispatchRoomCommand(BaseMessage msg, ByteReader stream) {
		// Three commands; any other returns msg unchanged.
		switch (msg.cmd) {
		case 7303: {
			return new ServerTable(msg).decode(stream);
		}
		case 7304: {
			return new ItemTable(msg).decode(stream);
		}
		case 7310:
			return new HeaderInfo(msg).decode(stream);
		default:
			return msg;
		}
	}

	public static Object dispatchShopCommand(BaseMessage msg,
			ByteReader stream) {
		// Only 940, 941, 942, 944, 946 and 949 are handled; 943, 945, 947 and 948 return the
		// header message.
		switch (msg.cmd) {
		case 940: {
			return new TableInfo(msg).decode(stream);
		}
		case 941: {
			return new IntTableInfo(msg).decode(stream);
		}
		case 942: {
			return new IntValue(msg).decode(stream);
		}
		case 944: {
			return new TripleInfo(msg).decode(stream);
		}
		case 946: {
			return new LongValue(msg).decode(stream);
		}
		case 949: {
			return new StringValue(msg).decode(stream);
		}
		default:
			return msg;
		}
	}

}
