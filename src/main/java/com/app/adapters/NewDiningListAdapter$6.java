package com.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.CallaRex.DinningDetail;
import com.app.goingout.ProfilePage;

/**
 * Treats the logo as a button. It applies a filter on press and clears it on release or cancel;
 * a release opens ProfilePage for result with REQUEST_PROFILE.
 */
class NewDiningListAdapter$6 implements View.OnTouchListener
{

	NewDiningListAdapter$6(NewDiningListAdapter NewDiningListAdapter, int position)
	{
		this.adapter = NewDiningListAdapter;
		this.position = position;
	}

	final NewDiningListAdapter adapter;
	private final int position;

	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				ImageView img = (ImageView) v;
				// A logo without a drawable gets no filter.
				if (img.getDrawable() != null)
				{
					img.getDrawable()
						.setColorFilter(Color.parseColor("#77000000"),
										PorterDuff.Mode.SRC_ATOP);
					img.invalidate();
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			// Cancel shares this branch to clear the filter; a cancelled gesture, such as a
			// scroll that starts on the logo, opens nothing.
			case MotionEvent.ACTION_CANCEL:
			{
				ImageView img = (ImageView) v;
				if (img.getDrawable() != null)
				{
					img.getDrawable().clearColorFilter();
					img.invalidate();
				}
				if (event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					break;
				}
				Intent inprofilepage = new Intent(NewDiningListAdapter.con, ProfilePage.class);
				inprofilepage.putExtra("from", "Dining");
				// The extras match the click listener in NewDiningListAdapter$7; keep the keys the
				// same in both.
				inprofilepage.putExtra("position", position);
				inprofilepage.putExtra("themeToday", adapter.themeToday);
				inprofilepage.putExtra(
						"venue_Id",
						(((DinningDetail) adapter.dinningDetailCollection.get(position))
								.getId())
								+ "");
				inprofilepage.putExtra("distance",
																				 ((DinningDetail) adapter.dinningDetailCollection.get(
																					 position)).getStrDistenc());
				inprofilepage.putExtra("datetosend", adapter.datetosend);
				// A null description or null detail descriptions are sent as empty strings, so
				// both keys are always present.
				if (((DinningDetail) adapter.dinningDetailCollection.get(position))
						.getDescription() != null)
				{
					inprofilepage
							.putExtra("detail_desc",
									((DinningDetail) adapter.dinningDetailCollection.get(
											position)).getDescription()
											.toString());
				} else
				{
					inprofilepage.putExtra("detail_desc", "");
				}
				if (((DinningDetail) adapter.dinningDetailCollection.get(position))
						.getDetailDescriptions() != null)
				{
					inprofilepage
							.putExtra(
									"detail_descriptions",
									((DinningDetail) adapter.dinningDetailCollection.get(
											position))
											.getDetailDescriptions()
											.toString());
				} else
				{
					inprofilepage.putExtra("detail_descriptions", "");
				}
				((Activity) NewDiningListAdapter.con).startActivityForResult(inprofilepage,
						NewDiningListAdapter.REQUEST_PROFILE);
				break;
			}
		}

		// Returning true consumes every action, so no click listener on this view fires.
		return true;
	}
}
