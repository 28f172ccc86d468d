/*
 * Request with command 0x0001. getExtraData builds its body from the data, name and token given to
 * the constructor.
 */
package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.protocol.HallMessage;
import com.tencent.qqgame.protocol.io.ByteWriter;

public class PushDataRequest extends HallMessage
{
	
	private long time;
	private byte[] data;
	private String name;
	private String token;
	
	public PushDataRequest(long time, byte[] data, String name,
			String token)
	{
		super((short) 0x0001);

		this.time = time;
		this.data = data;
		this.name = name;
		this.token = token;
	}

	@Override
	protected byte[] getExtraData()
	{
		ByteWriter res = new ByteWriter();
		// The data length is written first as a short, which marks where the bytes end. data must
		// not be null.
		res.putShort(data.length);
		res.putBytes(data);
		res.putShortString(name);
		res.putShortString(token);
		return res.getBytes();
	}
}
