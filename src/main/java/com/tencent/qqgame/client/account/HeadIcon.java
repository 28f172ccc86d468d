/*
 * A 32 by 32 sprite that shows a player's avatar and holds the PlayerInfo it belongs to. Every
 * constructor except the no-arg one loads the bitmap through setFaceId. setFaceId stores the id in
 * info.roomLevel and reloads the image from the CommHead.pak resource. copyFrom copies another
 * icon's player fields into this icon's own info.
 */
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

	public PlayerInfo info;
	
	public HeadIcon() {
		
		setSize(32, 32);
		info = new PlayerInfo (-1, null, (byte)-1, (short)-1, (short)-1, -1, 
				-1, -1,  (short)-1, (short)-1, (short)-1);
		fillColor = 0x0;
	}
	
	public HeadIcon(int uin, String nick ,byte gender, 
			short sex, short roomLevel, int tf, int JF, long douDou, 
			short zoneId, short Status, short iconId)
	{
		// The int uin is widened as an unsigned value, so -1 becomes 4294967295.
		this((long)uin & 0xFFFFFFFFL,nick, gender, sex, roomLevel,
				tf, JF, douDou, zoneId, Status, iconId);
	}
	
	public HeadIcon (long uin, String nick ,byte gender, 
			short Sex, short RoomLevel, int tf, int JF, 
			long douDou, short zoneId, short Status, short iconId
			) {
		
		setSize(32, 32);
		info = new PlayerInfo (uin, nick, gender, 
				Sex, RoomLevel, tf, JF,      // 玩家信息 
				douDou, zoneId, Status, iconId
				);
		
		fillColor = 0x0;
		
		// 加载头像
		setFaceId(RoomLevel);
		
	}
	
	public HeadIcon(PlayerInfo player)
	{
		setSize(32, 32);
		info = player;
		fillColor = 0x0;
		setFaceId(player.roomLevel);
	}
	
	/**
	 * 读取头像资源
	 */
	public static Bitmap loadHeadBitmap(int faceId){
		
		Bitmap[] faceBitmaps = null;
		
		// Ids outside the range 0 to 99 fall back to frame 0.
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
		
		// Returns the single frame that was loaded.
		return faceBitmaps[0];
	}
	
	public void copyFrom(HeadIcon src) {
		// Fields are copied into this icon's own info object rather than sharing src.info.
		info.userId = src.info.userId;
		this.info.nickname = src.info.nickname;
		info.gender = src.info.gender;
		info.zoneId = src.info.zoneId;

		info.score = src.info.score;
		info.rank = src.info.rank;
		info.coins = src.info.coins;
		
		info.flags = src.info.flags;
		info.status = src.info.status;
		info.iconId = src.info.iconId;
		info.seatIndex = src.info.seatIndex;

		this.setFaceId(src.info.roomLevel);
		
		// DouDou goes through an int cast, so values beyond the int range wrap around.
		info.setDouDou((int)src.info.getDouDou());
		
	}
	
	public void setFaceId(short faceID)
	{
		// 更新头像
		info.roomLevel = faceID;
		setBitmap(loadHeadBitmap(faceID), 1);
	}
	
	
}
