package com.tencent.qqgame.client.account;

import android.graphics.Bitmap;

import com.tencent.qqgame.protocol.PlayerInfo;
import com.tencent.qqgame.ui.widget.FrameSprite;
import com.tencent.qqgame.util.ResourceLoader;

/**
 * 头像
 * 
 */
public class HeadIcon extends FrameSprite {

	public PlayerInfo data5;
	
	/**
	 * Every player field starts at -1 and no head bitmap is loaded until setFaceId is called.
	 */
	public HeadIcon() {
		
		setSize(32, 32);
		data5 = new PlayerInfo (-1, null, (byte)-1, (short)-1, (short)-1, -1, 
				-1, -1,  (short)-1, (short)-1, (short)-1);
		fillColor = 0x0;
	}
	
	public HeadIcon(int uin, String nick ,byte gender, 
			short sex, short roomLevel, int tf, int JF, long douDou, 
			short zoneId, short Status, short iconId)
	{
		// Widens the uin as unsigned, so an int of -1 becomes 4294967295 rather than a negative
		// long.
		this((long)uin & 0xFFFFFFFFL,nick, gender, sex, roomLevel,
				tf, JF, douDou, zoneId, Status, iconId);
	}
	
	public HeadIcon (long uin, String nick ,byte gender, 
			short Sex, short RoomLevel, int tf, int JF, 
			long douDou, short zoneId, short Status, short iconId
			) {
		
		setSize(32, 32);
		data5 = new PlayerInfo (uin, nick, gender, 
				Sex, RoomLevel, tf, JF,      // 玩家信息 
				douDou, zoneId, Status, iconId
				);
		
		fillColor = 0x0;
		
		// 加载头像
		setFaceId(RoomLevel);
		
	}
	
	public HeadIcon(PlayerInfo p5)
	{
		setSize(32, 32);
		data5 = p5;
		fillColor = 0x0;
		setFaceId(p5.roomLevel);
	}
	
	/**
	 * 读取头像资源
	 */
	public static Bitmap loadHeadBitmap(int faceId){
		
		Bitmap[] faceBitmaps = null;
		
		// Face ids outside 0..99 fall back to entry 0 of CommHead.pak, so some bitmap is always
		// requested.
		if(faceId >=0 && faceId <100){
			int[] rect = {
				    faceId
			};
			faceBitmaps =  ResourceLoader.loadBitmaps(rect, "/CommHead.pak");		
		}
		else{
			
			int[] rect = {
				    0 
			};
			faceBitmaps =  ResourceLoader.loadBitmaps(rect, "/CommHead.pak");		
		}
		
		return faceBitmaps[0];
	}
	
	public void copyFrom(HeadIcon src) {
		data5.userId = src.data5.userId;
		this.data5.nickname = src.data5.nickname;
		data5.gender = src.data5.gender;
		data5.zoneId = src.data5.zoneId;

		data5.score = src.data5.score;
		data5.rank = src.data5.rank;
		data5.coins = src.data5.coins;
		
		data5.flags = src.data5.flags;
		data5.status = src.data5.status;
		data5.iconId = src.data5.iconId;
		data5.seatIndex = src.data5.seatIndex;

		// Goes through setFaceId so that roomLevel and the displayed bitmap stay in step.
		this.setFaceId(src.data5.roomLevel);
		
		data5.setDouDou((int)src.data5.getDouDou());
		
	}
	
	/**
	 * The face id is stored as roomLevel, and each call reloads the bitmap from the pack.
	 */
	public void setFaceId(short faceID)
	{
		// 更新头像
		data5.roomLevel = faceID;
		setBitmap(loadHeadBitmap(faceID), 1);
	}
	
	
}
