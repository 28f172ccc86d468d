/*
 * Request with command 0x001e for the given player id. Its body lists the parallel command and
 * time values passed to the constructor.
 */
package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.protocol.HallMessage;
import com.tencent.qqgame.protocol.io.ByteWriter;

public class TimeSettingRequest extends HallMessage
{
	
	private short[] cmds;

	private int[] times;

	private boolean[] flags;

	public TimeSettingRequest(long playerId, short[] cmds,
			int[] times, boolean[] flags)
	{
		super((short) 0x001e);
		setPlayerId(playerId);
		this.cmds = cmds;
		this.times = times;
		this.flags = flags;
	}

	@Override
	protected byte[] getExtraData()
	{
		ByteWriter w = new ByteWriter();
		// Body is the entry count, then one short command and one int time per entry, then
		// ClientInfo.reserved.
		w.putShort(cmds.length);
		// times must be at least as long as cmds, or indexing it throws
		// ArrayIndexOutOfBoundsException. Each pair is also printed.
		for (int i = 0; i < cmds.length; i++)
		{
			w.putShort(cmds[i]);
			w.putInt(times[i]);
			System.out.println("cmd:"+(int)cmds[i]+",time:"+times[i]);
		}
		w.putInt(ClientInfo.reserved);
		return w.getBytes();
	}
}
