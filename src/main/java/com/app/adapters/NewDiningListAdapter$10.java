package com.app.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.CallaRex.DinningDetail;
import com.app.constants.CustomLinkMovementMethod;
import com.app.goingout.R;

/**
 * Calls CustomLinkMovementMethod only when the day theme is non-empty, and does so on every touch
 * action, not only on release.
 */
class NewDiningListAdapter$10 implements View.OnTouchListener
{
	NewDiningListAdapter$10(NewDiningListAdapter NewDiningListAdapter, int position)
	{
		this.adapter = NewDiningListAdapter;
		this.position = position;
	}

	final NewDiningListAdapter adapter;
	private final int position;


	public boolean onTouch(View v, MotionEvent arg1)
	{
		try
		{
			// A null day or theme throws here; the catch below then skips the highlight change for
			// that event.
			if (!((DinningDetail) adapter.dinningDetailCollection.get(position)).getVenuDay().getTheam()
				.equals(""))
			{
				CustomLinkMovementMethod.getInstance(NewDiningListAdapter.con,
													 ((DinningDetail) adapter.dinningDetailCollection.get(position)).getName(),
													 String.valueOf(((DinningDetail) adapter.dinningDetailCollection.get(
														 position)).getId()), "");
			}
			if (arg1.getAction() == MotionEvent.ACTION_UP)
			{
				((TextView) v).setHighlightColor(NewDiningListAdapter.con.getResources()
													.getColor(R.color.white));
			}
			if (arg1.getAction() == MotionEvent.ACTION_DOWN)
			{
				((TextView) v).setHighlightColor(NewDiningListAdapter.con.getResources()
													.getColor(R.color.gray));
			}
		}
		catch (NullPointerException n)
		{
			n.printStackTrace();
		}
		// Returning false leaves the event to the view's own handling.
		return false;
	}
}
