/*
 * Last stage of the chain: when its sprite finishes, the sprite is removed and released from the
 * table, reached through three parent links, and no further stage is started.
 */
package com.tencent.qqgame.client.findsame;

import com.tencent.qqgame.anim.FrameListener;
import com.tencent.qqgame.anim.SpriteGroup;

final class ShowMenuStepFour
	implements FrameListener
{
	final ShowMenuStepThree parent;
	
	ShowMenuStepFour(ShowMenuStepThree prar)
	{
		super();
		parent = prar;
	}

	@Override
	public void onFirstFrame(SpriteGroup clip)
	{
	}

	@Override
	public void onLastFrame(SpriteGroup clip)
	{
		parent.parent.parent.table.removeChild(clip);
		parent.parent.parent.table.scene.releaseNode(clip);
	}
}
