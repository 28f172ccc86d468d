package com.tencent.qqgame.client.findsame;

import com.tencent.qqgame.anim.GameMapView;

final class TableBackKeyHandler extends GameMapView
{
	final GameScene table;
	
	TableBackKeyHandler(GameScene par)
	{
		super();
		table = par;
	}

	@Override
	public boolean handleKey(int i)
	{
		// 4 is the back key
		if(!super.handleKey(i) && i == 4)
		{
			table.removeOverlay(this);
			table.exitScene();
		}
		return true;
	}
	
    @Override
    public boolean handleRelease(int i, int j)
    {
        super.handleRelease(i, j);
        // Any release dismisses the overlay and exits the scene while tapEnabled is false.
        if(!table.tapEnabled)
        {
            table.removeOverlay(this);
            table.exitScene();
        }
        return true;
    }
}
