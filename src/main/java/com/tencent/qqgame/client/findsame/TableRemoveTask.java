package com.tencent.qqgame.client.findsame;

import com.tencent.qqgame.client.account.HeadIcon;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.TextFieldWidget;

/**
 * When the widget's cycle ends, it removes layer from the table. It clears the table.widgets slot
 * for the seat's seatIndex only if that slot still holds this layer, so a newer widget placed in
 * the same seat stays in place.
 */
final class TableRemoveTask extends TextFieldWidget
{
	final GameScene table;
	final Component layer;
	final HeadIcon seat;
	
	TableRemoveTask(GameScene par, Component view, HeadIcon widget)
	{
		super();
		table = par;
		layer = view;
		seat = widget;
	}

	@Override
	public void onCycleEnd()
	{
		table.removeChild(layer);
		if(table.widgets[seat.info.seatIndex] == layer)
			table.widgets[seat.info.seatIndex] = null;
	}
}
