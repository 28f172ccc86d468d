/*
 * Second stage. When the first sprite ends, it releases it and plays sprite 0 of scene clip (5,
 * 62) at ShowMenuStep's posX, posY, with ShowMenuStepThree attached to continue the chain.
 */
package com.tencent.qqgame.client.findsame;

import com.tencent.qqgame.anim.AnimSprite;
import com.tencent.qqgame.anim.FrameListener;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.SpriteGroup;

final class ShowMenuStepTwo
	implements FrameListener
{
	final ShowMenuStep parent;
	
	ShowMenuStepTwo(ShowMenuStep prar)
	{
		super();
		parent = prar;
	}

	@Override
	public void onFirstFrame(SpriteGroup spritegroup)
	{
	}

	@Override
	public void onLastFrame(SpriteGroup spritegroup)
	{
		parent.table.removeChild(spritegroup);
		parent.table.scene.releaseNode(spritegroup);
		AnimSprite animsprite = new AnimSprite();
		parent.table.addChild(animsprite);
		animsprite.copyFrom(((MovingClip)parent.table.scene.get(5, 62)).getSprite(0));
		parent.table.scene.loadNode(animsprite);
		animsprite.setLocation(parent.posX, parent.posY);
		animsprite.setListener(new ShowMenuStepThree(this));
	}
}
