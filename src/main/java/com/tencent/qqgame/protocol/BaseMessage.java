/*
 * Base message: a command code, abstract decode, and one static player id stored truncated to int.
 */
package com.tencent.qqgame.protocol;

public abstract class BaseMessage {
	private static int playerId = 0;

	public static int getPlayerId() {
		return playerId;
	}

	public static void setPlayerId(long id) {
		playerId = (int) id;
	}


	public short cmd;
	
	public abstract Object decode(Object inputObj);
}
