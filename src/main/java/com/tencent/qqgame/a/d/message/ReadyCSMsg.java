/*
 * Sends the ready signal as command 113 with header value 10, and adds no payload of its own.
 */
package com.tencent.qqgame.a.d.message;

/**
 * 此类为游戏中 表明已准备好得协议类
 * 
 */
public class ReadyCSMsg extends com.tencent.qqgame.protocol.GameMessage {
	public ReadyCSMsg() {
		super((short) 113, (short) 10);
	}
}
