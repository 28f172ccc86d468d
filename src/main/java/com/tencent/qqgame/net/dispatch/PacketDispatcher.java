/*
 * Picks a packet layout by the global ClientInfo.gameId, strips that game's header, stores the
 * opcode it finds, and passes the opcode, itself and the positioned reader to that game's decoder,
 * returning what the decoder builds. Most layouts skip a leading short and read a one-byte opcode.
 * Layout 8 takes a two-byte opcode from the end of the body, and layout 182 reads a value and a
 * rating first. Response classes built from this object copy the opcode, so getType on them
 * reports the same code. A read failure is swallowed and the dispatcher itself comes back
 * undecoded, except in handleSub69, which then returns null.
 */
package com.tencent.qqgame.net.dispatch;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.net.message.body.ResponseFactory;
import com.tencent.qqgame.net.message.ResponseDecoder;
import com.tencent.qqgame.net.protocol.dispatch.ResponseMessage;
import com.tencent.qqgame.protocol.gamestate.ResponseDispatcher;
import com.tencent.qqgame.net.dispatch.messages.MessageFactory;
import com.tencent.qqgame.protocol.response.ReplyFactory;
import com.tencent.qqgame.protocol.io.ByteReader;

/**
 * Reads the opcode of an incoming packet and hands the body to the decoder
 * of the current game.
 */
public class PacketDispatcher extends ResponseMessage {

	/**
	 * Type code of the packet, set by the handler that decoded the header and copied into any
	 * message built from this one.
	 */
	private short opcode;

	public PacketDispatcher() {

	}

	public PacketDispatcher(BaseMessage src) {
		super();
		this.copyFrom(src);
	}

	// -----------------------

	@Override
	public Object decode(Object body) {
		ByteReader buffer = (ByteReader) body;
		// A game id with no case falls through to return this, leaving the body unread and opcode
		// unchanged.
		switch (ClientInfo.gameId) {
		case 27:
			return handleSub27(buffer);

		case 48:
			return handleSub48(buffer);

		case 69:
			return handleSub69(buffer);
		case 8:
			return handleSub8(buffer);

		case 173:
			return handleSub173(buffer);

		case 181:
			return handleSub181(buffer);

		case 182:
			return handleSub182(buffer);
		}
		return this;
	}

	private Object handleSub48(ByteReader buffer) {
		try {
			buffer.readShort();
			// readByte yields a signed byte, so an opcode byte of 0x90 becomes -112 in the short.
			opcode = (short) buffer.readByte();
			return com.tencent.qqgame.net.protocol.dispatch.messages.MessageFactory
					.dispatch(opcode, this, buffer);
		} catch (Exception e) {

		}
		return this;
	}

	private Object handleSub8(ByteReader buffer) {
		try {
			// The mark lets reset return to the body's start after jumping to its tail.
			buffer.mark();

			int available = buffer.available();
			if (available <= 0) {
				return null;
			}
			// the opcode sits in the last two bytes of the body
			buffer.skip(available - 2);
			opcode = buffer.readShort();

			// Example: with 10 bytes available, the skip moves past 8 and the short is bytes 8 and
			// 9; reset and skip(2) then leave the decoder at byte 2, with the trailing opcode
			// still in the stream.
			buffer.reset();
			buffer.skip(2);
			
			return ResponseDispatcher.decode(opcode, this, buffer);
		} catch (Exception e) {

		}
		return this;
	}

	private Object handleSub173(ByteReader buffer) {
		try {
			buffer.readShort();
			opcode = (short) buffer.readByte();

			return ResponseDecoder.decode(opcode, this, buffer);
		} catch (Exception e) {

		}
		return this;
	}

	private Object handleSub182(ByteReader buffer) {
		try {
			buffer.readShort();

			// After the first short, layout 182 is little-endian: a 4-byte value, a 2-byte rating,
			// then a 2-byte opcode, 10 bytes in all. Value and rating go to the factory because
			// the response classes do not read them.
			int value = buffer.readIntLE();
			short rating = buffer.readShortLE();
			opcode = buffer.readShortLE();

			return MessageFactory.createMessage(
					opcode, value, rating, this, buffer);
		} catch (Exception e) {

		}

		return this;
	}

	private Object handleSub181(ByteReader buffer) {
		try {
			buffer.readShort();
			opcode = (short) buffer.readByte();
			// Three bytes after the opcode are skipped, so the decoder starts six bytes into the
			// body.
			buffer.skip(3);
			return ResponseFactory.decodeResponse(
					opcode, this, buffer);
		} catch (Exception e) {

		}
		return this;
	}

	private Object handleSub27(ByteReader buffer) {
		try {
			buffer.readShort();
			opcode = (short) buffer.readByte();
			byte subopcode = buffer.readByte();

			// A short and a little-endian int are dropped, so the parser starts 10 bytes in, after
			// the opcode and sub-opcode.
			buffer.readShort();
			buffer.readIntLE();
			return ReplyFactory.parseByCommand(opcode,
					subopcode, this, buffer);
		} catch (Exception e) {

		}
		return this;
	}

	public Object handleSub69(ByteReader buffer) {
		Object r69 = null;
		try {
			buffer.readShort();
			opcode = (short) buffer.readByte();
			// Unlike the other handlers, a read failure here yields null rather than this.
			r69 = com.tencent.qqgame.net.response.PacketDispatcher.dispatch(opcode, this, buffer);
		} catch (Exception e) {

		}
		return r69;
	}

	// -----------------------------

	@Override
	protected void copyFrom(BaseMessage src) {
		super.copyFrom(src);
		// Only another PacketDispatcher carries an opcode to copy; other sources leave it as it
		// was.
		if (src != null && src instanceof PacketDispatcher) {
			PacketDispatcher cp = (PacketDispatcher) src;
			this.opcode = cp.opcode;
		}
	}

	public short getType() {
		return opcode;
	}

}
