package com.tencent.qqgame.protocol;

public abstract class BaseMessage {
	private static int sequenceNo = 0;

	public static int getSequenceNo() {
		return sequenceNo;
	}

	/**
	 * Keeps only the low 32 bits of the player id.
	 */
	public static void setSequenceNo(long _playerId) {
		sequenceNo = (int) _playerId;
	}


	public short cmd;
	
	public abstract Object decode(Object inputObj);
}
