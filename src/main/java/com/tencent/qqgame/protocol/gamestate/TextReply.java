/*
 * Reads two status bytes, then a 512-byte block that is turned into a String and trimmed. decode
 * returns this even when a read throws.
 */
package com.tencent.qqgame.protocol.gamestate;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;

public class TextReply extends PacketDispatcher {

    public byte status;
    public byte flag3;
    public byte[] data;

    public String text;

    public TextReply(){
    };

    public TextReply(BaseMessage originMsg){
        copyFrom(originMsg);
    }

    @Override
    public Object decode(Object in_){
        ByteReader in = (ByteReader)in_;
        try{
            status = in.readByte();
            flag3 = in.readByte();
            data = new byte[512]; 
            in.readInto(data);
            // new String(data) uses the platform default charset, not the GB2312 decoding used
            // elsewhere. trim removes leading and trailing characters up to U+0020, which includes
            // NUL padding.
            text = new String(data).trim();
        }catch(Exception e){
        }     
        return this;
    }

    @Override
    protected void copyFrom(BaseMessage originMsg) {
        super.copyFrom(originMsg);
        if(originMsg == null){
            return ;
        }
        if(originMsg instanceof TextReply){
        }
    }
}
