/*
 * Request with command 0x000c. Its body is the constructor's text, written with
 * ByteWriter.writeString rather than putShortString.
 */
package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.protocol.HallMessage;
import com.tencent.qqgame.protocol.io.ByteWriter;

public class StringRequest extends HallMessage
{
	private String text;


	public StringRequest(String text)
	{
		super((short)0x000c);
		this.text = text;
		

	}

	@Override
	protected byte[] getExtraData()
	{
		ByteWriter w = new ByteWriter();
		w.writeString(this.text);
		return w.getBytes();
	}
}
