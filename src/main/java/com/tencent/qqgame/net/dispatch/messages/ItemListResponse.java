/*
 * Reads a 10-byte item record: two little-endian ints and two single bytes.
 */
package com.tencent.qqgame.net.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class ItemListResponse extends PacketDispatcher {
	public int itemId = 0;
	public int count = 0;
	public byte kind = 0;
	public byte quality = 0;
	/**
	 * value is not in this body; MessageFactory fills it from the packet header before decode
	 * runs.
	 */
	public int value = 0;

	public ItemListResponse() {

	}

	public ItemListResponse(BaseMessage src) {
		super();
		this.copyFrom(src);
	}

	@Override
	public Object decode(Object body) {
		ByteReader buffer = (ByteReader) body;
		try {
			itemId = buffer.readIntLE();
			count = buffer.readIntLE();
			kind = buffer.readByte();
			quality = buffer.readByte();

		} catch (Exception e) {

		}
		return this;
	}
}
