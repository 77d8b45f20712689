package com.app.adapters;

import android.view.View;
import android.widget.TextView;

import com.CallaRex.DinningDetail;

/**
 * Passes context, venue id as text, the captured TextView and the date to isGoingOrNot.
 */
class NewDiningListAdapter$1 implements View.OnClickListener
{
	private final int position;
	private TextView imgoing;

	NewDiningListAdapter$1(NewDiningListAdapter NewDiningListAdapter, int position)
	{
		this.adapter = NewDiningListAdapter;
		this.position = position;
		// Read once here, so later changes to adapter.tvimgoing do not reach this listener.
		imgoing=adapter.tvimgoing;
	}
	final NewDiningListAdapter adapter;

	public void onClick(View v)
	{
		// Only slots 0 to 3 are filled; slots 4 to 6 stay null.
		Object[] obj = new Object[7];
		obj[0] = NewDiningListAdapter.con;
		obj[1] = (((DinningDetail)adapter.dinningDetailCollection.get(position)).getId())+"";
		obj[2] = imgoing;
		obj[3] = adapter.datetosend;
		adapter.constantmethods.isGoingOrNot(obj);
	}
}
