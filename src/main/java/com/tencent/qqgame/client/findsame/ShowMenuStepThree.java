/*
 * Third stage. When the scene (5, 62) sprite finishes, it releases it and calls showPropResult
 * with the fromLeft, fromTop and duration stored in ShowMenuStep. It then plays sprite 0 of scene
 * clip (5, 63) at posX, posY, with ShowMenuStepFour to clean up.
 */
package com.tencent.qqgame.client.findsame;

import com.tencent.qqgame.anim.AnimSprite;
import com.tencent.qqgame.anim.FrameListener;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.SpriteGroup;

final class ShowMenuStepThree
	implements FrameListener
{
	final ShowMenuStepTwo parent;
	
	ShowMenuStepThree(ShowMenuStepTwo prar)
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
		parent.parent.table.removeChild(spritegroup);
		parent.parent.table.scene.releaseNode(spritegroup);
		// The result appears only after the second animation ends and before the closing sprite
		// starts.
		parent.parent.table.showPropResult(parent.parent.fromLeft, parent.parent.fromTop, parent.parent.duration);
		AnimSprite animsprite = new AnimSprite();
		parent.parent.table.addChild(animsprite);
		animsprite.copyFrom(((MovingClip)parent.parent.table.scene.get(5, 63)).getSprite(0));
		parent.parent.table.scene.loadNode(animsprite);
		animsprite.setLocation(parent.parent.posX, parent.parent.posY);
		animsprite.setListener(new ShowMenuStepFour(this));
	}
}
