/*
 * A map view overlay that closes on the back key (code 4) when super does not handle it, or on any
 * release while table.resultShowing is false. Closing removes the overlay and calls
 * refreshMyState.
 */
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
			table.refreshMyState();
		}
		// Returning true in every case keeps key events from passing beneath the overlay.
		return true;
	}
	
    @Override
    public boolean handleRelease(int i, int j)
    {
        super.handleRelease(i, j);
        if(!table.resultShowing)
        {
            table.removeOverlay(this);
            table.refreshMyState();
        }
        return true;
    }
}
