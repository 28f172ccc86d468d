package com.tencent.qqgame.client.findsame;

import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.ui.widget.Component;

final class TableDismissListener extends Component
{
	final GameScene table;
	final MovingClip view;
	
	TableDismissListener(GameScene scene, MovingClip link)
	{
		super();
		table = scene;
		view = link;
	}

	/**
	 * Any notification hides the linked clip and reports handled. Both arguments are ignored.
	 */
	@Override
	public boolean notifyListener(Object parameter, Component sender)
	{
		view.visible = false;
		return true;
	}
}
