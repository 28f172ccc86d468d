/*
 * Parses a list reply. An ignored leading short comes first, then a version short and an entry
 * count. Each entry then holds a short-prefixed string, a short code and an int value, stored in
 * parallel arrays at the entry's index.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.GameMessage;
import com.tencent.qqgame.protocol.PacketUtils;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

public class ListMessage extends GameMessage{
	public int count = 0;
	public String[] names = null;
	public short length3 = 0;
	public short[] codes = null;
	public int[] values = null;
	public short version = 0;
	public String[] labels = null;

	public ListMessage() {
	}

	public ListMessage(BaseMessage msg) {
		copyFrom(msg);
	}

	@Override
	public Object decode(Object payload) {
		ByteReader reader = (ByteReader)payload;
		try {
			reader.readShort();
			version = reader.readShort();
			count = reader.readShort();
			// A count of zero, or a negative short, leaves every array null.
			if (count > 0) {
				names = new String[count];
				codes = new short[count];
				values = new int[count];
				labels = new String[count];
				for (int i = 0; i < count; i++) {
					length3 = reader.readShort();
					names[i] = PacketUtils.readString(reader, this.length3);
					codes[i] = reader.readShort();
					values[i] = reader.readInt();
				}
			}
		} catch (IOException e) {
		}

		return this;
	}
}
