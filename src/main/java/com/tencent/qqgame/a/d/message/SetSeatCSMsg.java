/*
 * Builds the take-seat request as command 105: the table id, the seat id and ClientInfo.gameId,
 * written as three shorts. Unlike the other builders here, its getExtraPayload is public.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.protocol.io.ByteWriter;

public class SetSeatCSMsg extends com.tencent.qqgame.protocol.GameMessage {
	private short tableId;
	private short seatId;
	
    public SetSeatCSMsg(short tableId, short seatId)
    {
        super((short) 105, (short) 10);
        this.tableId = tableId;
        this.seatId = seatId;
    }

    @Override
    public byte[] getExtraPayload() {
    	ByteWriter dou = new ByteWriter();

    	dou.putShort(tableId);
    	dou.putShort(seatId);
    	dou.putShort(ClientInfo.gameId);
    	return dou.getBytes();
    }
}
