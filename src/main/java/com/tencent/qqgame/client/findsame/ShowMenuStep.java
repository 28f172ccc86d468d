/*
 * First stage of a four-stage sprite chain. Each stage's onLastFrame removes and releases the
 * finished sprite, starts the next one, and passes itself on so later stages reach the table and
 * these stored values through parent links. This stage plays sprite 0 of view at the fixed point
 * (105, 28).
 */
package com.tencent.qqgame.client.findsame;

import com.tencent.qqgame.anim.AnimSprite;
import com.tencent.qqgame.anim.FrameListener;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.SpriteGroup;

final class ShowMenuStep
	implements FrameListener
{
	final GameScene table;
	final MovingClip view;
	/**
	 * posX, posY, fromLeft, fromTop and duration are not read here; they are kept for the later
	 * stages.
	 */
	final int posX;
	final int posY;
	final boolean fromLeft;
	final boolean fromTop;
	final int duration;
	
	ShowMenuStep(GameScene a_tbl, MovingClip a_lvw, int a_posX, int a_posY,
			boolean a_leftMost, boolean a_topMost, int a_fadeValue)
	{
		super();
		table = a_tbl;
		view = a_lvw;
		posX = a_posX;
		posY = a_posY;
		fromLeft = a_leftMost;
		fromTop = a_topMost;
		duration = a_fadeValue;
	}

	@Override public void onFirstFrame(SpriteGroup clip)
	{
	}

	@Override public void onLastFrame(SpriteGroup clip)
	{
		table.removeChild(clip);
		table.scene.releaseNode(clip);
		// Each stage uses the same order: addChild, copyFrom, loadNode, setLocation, then
		// setListener to chain the next stage.
		AnimSprite animsprite = new AnimSprite();
		table.addChild(animsprite);
		animsprite.copyFrom(view.getSprite(0));
		table.scene.loadNode(animsprite);
		animsprite.setLocation(105, 28);
		animsprite.setListener(new ShowMenuStepTwo(this));
	}
}
