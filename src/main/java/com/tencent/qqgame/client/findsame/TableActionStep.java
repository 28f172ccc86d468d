/*
 * A listener for a one-shot table animation: on the clip's last frame it detaches the clip from
 * the table and releases its scene node. The first-frame callback does nothing.
 */
package com.tencent.qqgame.client.findsame;

import com.tencent.qqgame.anim.FrameListener;
import com.tencent.qqgame.anim.SpriteGroup;

final class TableActionStep
	implements FrameListener
{
	final GameScene table;
	
	TableActionStep(GameScene par)
	{
		super();
		table = par;
	}
	
	@Override
	public void onFirstFrame(SpriteGroup clip)
	{
	}

	@Override
	public void onLastFrame(SpriteGroup clip)
	{
		table.removeChild(clip);
		table.scene.releaseNode(clip);
	}
}
