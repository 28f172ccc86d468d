/*
 * Picks a decoder by command code. A known code builds the matching reply subclass from the
 * dispatcher and has it decode the body from the reader. Any other code returns the dispatcher
 * itself and leaves the reader unread.
 */
package com.tencent.qqgame.protocol.response;

import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class ReplyFactory {
		
	public static Object parseByCommand(short cmd,byte infoType,PacketDispatcher dispatcher,ByteReader byteReader) {
		Object result = null;
		switch (cmd) {
		// The decimal cases equal the hex tags noted in the decoders: 68 is 0x44 for TableReply,
		// and 114 is 0x72 for LongArrayReply.
		case 68:
			TableReply replyService = new TableReply(dispatcher);
			result = replyService.decode(byteReader);
			break;
			
		case 113:
			FlagReply flagService = new FlagReply(dispatcher);
			result = flagService.decode(byteReader);
			break;
		
		case 49:
			ThreeByteReply threeService = new ThreeByteReply(dispatcher);
			// subType has to be set here, because ThreeByteReply.decode reads only the body and
			// never sets it.
			threeService.subType=infoType;
			result = threeService.decode(byteReader);
			break;
			
		case 65:
			RoundStateReply stateService = new RoundStateReply(dispatcher);
			result = stateService.decode(byteReader);
			break;
		
		case 40:
			WindowRectReply windowReplyService = new WindowRectReply(dispatcher);
			result = windowReplyService.decode(byteReader);
			break;
			
		case 102:			//0x66	
			RectReply rectService = new RectReply(dispatcher);
			result = rectService.decode(byteReader);
			break;
			
		case 81:
			EnabledReply sitReply = new EnabledReply(dispatcher);
			result = sitReply.decode(byteReader);
			
			break;
			
		case 63:
			ByteReply robotReply = new ByteReply(dispatcher);
			result = robotReply.decode(byteReader);
			break;
		
		case 114:
			LongArrayReply longReply = new LongArrayReply(dispatcher);
			result = longReply.decode(byteReader);
			break;
			
		// commands without extra payload are handed back as they are
		case 52:
		case 53:
		case 54:
		case 67:
		case 74:
		case 75:
		case 101:
			result = dispatcher;
			break;
			
		default:
			result = dispatcher;
			break;
		}
		return result;
	}
}
