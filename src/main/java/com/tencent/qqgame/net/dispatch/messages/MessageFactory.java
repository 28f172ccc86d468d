/*
 * Maps the command read by layout 182 to a response class, copies the dispatcher into it so the
 * opcode carries over, injects header values the class does not read, and returns the decoded
 * object.
 */
package com.tencent.qqgame.net.dispatch.messages;

import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class MessageFactory {

	public static Object createMessage(short cmd, int value, short rating,
			PacketDispatcher src, ByteReader reader) {
		Object msg = src;
		switch (cmd) {
		case 2:
			ByteArrayResponse byteArray = new ByteArrayResponse(src);
			msg = byteArray.decode(reader);
			break;
		case 4:
			StatsResponse stats = new StatsResponse(src);
			stats.rating = rating;
			msg = stats.decode(reader);
			break;
		case 8:
			RoleInfoResponse roleInfo = new RoleInfoResponse(src);
			msg = roleInfo.decode(reader);
			break;
		case 18:
			PairResponse pair = new PairResponse(src);
			msg = pair.decode(reader);
			break;
		case 20:
			ItemListResponse equip = new ItemListResponse(src);
			equip.value = value;
			msg = equip.decode(reader);
			break;
		}
		return msg;
	}
}
