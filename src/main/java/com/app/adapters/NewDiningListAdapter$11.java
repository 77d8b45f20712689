package com.app.adapters;

import android.view.MotionEvent;
import android.view.View;

import com.CallaRex.DinningDetail;
import com.app.constants.CustomLinkMovementMethod;

/**
 * Calls CustomLinkMovementMethod with the tag "clickthrough-announcement" on every touch action,
 * not only on release.
 */
class NewDiningListAdapter$11 implements View.OnTouchListener
{
	NewDiningListAdapter$11(NewDiningListAdapter NewDiningListAdapter, int position)
	{
		this.adapter = NewDiningListAdapter;
		this.position = position;
	}

	final NewDiningListAdapter adapter;
	private final int position;

	public boolean onTouch(View v, MotionEvent arg1)
	{

		// A null entry or name is caught and logged.
		try
		{
			CustomLinkMovementMethod.getInstance(NewDiningListAdapter.con,
												 ((DinningDetail) adapter.dinningDetailCollection.get(position)).getName(),
												 String.valueOf(((DinningDetail) adapter.dinningDetailCollection.get(
													 position)).getId()),
												 "clickthrough-announcement");
		}
		catch (NullPointerException n)
		{
			n.printStackTrace();
		}
		// Returning false lets the view still process the touch.
		return false;
	}
}
