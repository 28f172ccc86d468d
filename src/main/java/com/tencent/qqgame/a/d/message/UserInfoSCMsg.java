/*
 * Parses the user information reply: a short name length, the name, and then the user id read as
 * an unsigned int.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.PacketUtils;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

public class UserInfoSCMsg extends com.tencent.qqgame.protocol.GameMessage {
    public String name = null;
    public long userId = 0;
    
    public UserInfoSCMsg()
    {
    	super();
    }
    
    public UserInfoSCMsg(BaseMessage msg)
	{
    	copyFrom(msg);
	}

    @Override
    public Object decode(Object o)
	{
    	ByteReader dis = (ByteReader) o;
		try
		{
			short namelen = dis.readShort();
            // A length below 1 makes decode return null instead of this, so callers must check for
            // it. An IOException still returns this with the fields partly set.
            if (namelen < 1) return null;
			name = PacketUtils.readString(dis, namelen);
			// The mask keeps the id unsigned: wire bits 0xFFFFFFFF become 4294967295 and not -1.
			userId = dis.readInt() & 0xFFFFFFFFL;
		}
		catch (IOException e)
		{
		}
		return this;
		
	}
    
    @Override
    protected void copyFrom(BaseMessage msg) {
    	super.copyFrom(msg);

    	if (msg == null || !(msg instanceof UserInfoSCMsg)) return;
    }

}
