/*
 * Decodes a list of banners into parallel arrays that share one index, so ids[i], flags[i],
 * titles[i], linkUrls[i] and imageUrls[i] together describe one banner. A read failure prints its
 * stack trace and returns the partly filled object.
 */
package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.HallMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

/** Banner图片信息 */
public class BannerInfoReply extends HallMessage {

	public short count;

	public short[] ids;

	public short[] flags;

	public String[] titles;

	public String[] linkUrls;

	public String[] imageUrls;

	public BannerInfoReply() {

	}

	public BannerInfoReply(BaseMessage basemessage) {
		copyFrom(basemessage);
	}

	/** 提取HTTP链接 */
	private static String extractHttpUrl(String url) {
		String connUrl = "";

		if (url != null && url.trim().length() > 0) {
			int idx = url.toLowerCase().indexOf("http://");

			if (idx == -1) {
				connUrl = url;
			} else {
				connUrl = url.substring(idx);
			}
		}

		return connUrl;
	}

	@Override
	public Object decode(Object body) {
		ByteReader byteReader = (ByteReader) body;

		try {
			count = byteReader.readShort();

			this.ids = new short[count];
			this.flags = new short[count];
			this.titles = new String[count];
			this.linkUrls = new String[count];
			this.imageUrls = new String[count];

			for (int i = 0; i < count; i++) {
				this.ids[i] = byteReader.readShort();
				this.flags[i] = byteReader.readShort();
				this.titles[i] = byteReader.readShortString();
				this.linkUrls[i] = byteReader.readShortString();
				// Only image URLs are trimmed; link URLs are stored as read.
				this.imageUrls[i] = extractHttpUrl(byteReader.readShortString());
			
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return this;
	}
}
