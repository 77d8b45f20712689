package com.app.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.CallaRex.DinningDetail;
import com.app.constants.CustomLinkMovementMethod;
import com.app.goingout.R;

/**
 * Like the theme-gated listener in NewDiningListAdapter$10, but it calls CustomLinkMovementMethod
 * on every touch action, with an empty tag and no theme check.
 */
class NewDiningListAdapter$9 implements View.OnTouchListener
{

	NewDiningListAdapter$9(NewDiningListAdapter NewDiningListAdapter, int position)
	{
		this.adapter = NewDiningListAdapter;
		this.position = position;
	}

	final NewDiningListAdapter adapter;
	private final int position;

	public boolean onTouch(View v, MotionEvent event)
	{

		try
		{
			// A null entry throws before the highlight change; the catch logs it, and false is
			// still returned.
			CustomLinkMovementMethod.getInstance(NewDiningListAdapter.con,
												 ((DinningDetail) adapter.dinningDetailCollection.get(position)).getName(),
												 String.valueOf(((DinningDetail) adapter.dinningDetailCollection.get(
													 position)).getId()), "");
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				((TextView) v).setHighlightColor(NewDiningListAdapter.con.getResources()
													.getColor(R.color.white));
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				((TextView) v).setHighlightColor(NewDiningListAdapter.con.getResources()
													.getColor(R.color.gray));
			}
		}
		catch (NullPointerException n)
		{
			n.printStackTrace();
		}
		return false;
	}
}
