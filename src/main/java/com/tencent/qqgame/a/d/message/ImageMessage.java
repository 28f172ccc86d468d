/*
 * Decodes two kinds of reply into one object, choosing by message type. A type 12 body carries a
 * session id, stored through GameMessage.setSessionId, then counters and an image byte block. A
 * type 11 body carries a result code and optional text. The pending flag is set true on every
 * decode and cleared only after a type 11 body, even when reading it failed. copyFrom assigns the
 * source's image array reference rather than cloning it.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.GameMessage;
import com.tencent.qqgame.protocol.PacketUtils;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

public class ImageMessage extends GameMessage
{
	public byte[] imgBytes = null;
	public String text;
	/**
	 * Integer.MAX_VALUE marks that no type 11 result has been read yet.
	 */
	public int result = Integer.MAX_VALUE;
	public short charNums = 0;
	public short flag9 = 0;
	public boolean pending = true;
	
	public ImageMessage() {}
	
	public ImageMessage(BaseMessage msg)
	{
		copyFrom(msg);
	}

	@Override
	public Object decode(Object payload) {
		ByteReader reader = (ByteReader)payload;
		this.pending = true;
		if (getMsgType() == (short) 12) {
			try {
				GameMessage.setSessionId(reader.readShort());
				this.flag9 = reader.readShort();
				this.charNums = reader.readShort();
				// Four bytes after the counters are passed over unread: two skipped and one short
				// discarded.
				reader.skip(2L);
				reader.readShort();
				short len = reader.readShort();
				// Only a positive length allocates the array; on zero or a negative short,
				// imgBytes keeps its previous value.
				if ((len > 0) && (len < 819200)) {
					this.imgBytes = new byte[len];
					for (int i = 0; i < len; i++) {
						this.imgBytes[i] = reader.readByte();
					}
				}
			} catch (IOException e) {
				System.out.println("reading data from NOTIFY message");
			}
		} else if (getMsgType() == (short) 11) {
			try {
				this.result = reader.readShort();
				short length = reader.readShort();
				if (length > 0)
					this.text = PacketUtils.readString(reader, length);
			}
			catch (IOException e) {
				System.out.println("reading data from RESPONSE message");
			}
			this.pending = false;
		}
		return this;
	}

	@Override
	public void copyFrom(BaseMessage msg) {
		super.copyFrom(msg);
		if ((msg != null) && ((msg instanceof ImageMessage))) {
			this.imgBytes = ((ImageMessage)msg).imgBytes;
			this.result = ((ImageMessage)msg).result;
			this.charNums = ((ImageMessage)msg).charNums;
			this.text = ((ImageMessage)msg).text;
			this.flag9 = ((ImageMessage)msg).flag9;
			this.pending = ((ImageMessage)msg).pending;
		}
	}

	@Override
	public String toString() {
		return "Msg" + getClass().getName() + "[imgBytes =" + this.imgBytes + ",charNums = " + this.charNums + ",result = " + this.result + "]";
	}
}
