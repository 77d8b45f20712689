package com.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.CallaRex.DinningDetail;
import com.app.goingout.ProfilePage;

/**
 * Opens ProfilePage for result with REQUEST_PROFILE, sending the same extras as the logo touch
 * listener in NewDiningListAdapter$6.
 */
class NewDiningListAdapter$7 implements View.OnClickListener
{

	NewDiningListAdapter$7(NewDiningListAdapter NewDiningListAdapter, int position)
	{
		this.adapter = NewDiningListAdapter;
		this.position = position;
	}

	final NewDiningListAdapter adapter;
	private final int position;
	@SuppressWarnings("deprecation")
	public void onClick(View arg0)
	{

		Intent inprofilepage = new Intent(NewDiningListAdapter.con, ProfilePage.class);
		inprofilepage.putExtra("from", "Dining");
		// "position" is the list index; the venue id goes separately under "venue_Id".
		inprofilepage.putExtra("position", position);
		inprofilepage.putExtra("themeToday", adapter.themeToday);
		inprofilepage.putExtra(
				"venue_Id",
				(((DinningDetail) adapter.dinningDetailCollection.get(position)).getId())
						+ "");
		inprofilepage.putExtra("distance",
																		 ((DinningDetail) adapter.dinningDetailCollection.get(position)).getStrDistenc());
		inprofilepage.putExtra("datetosend", adapter.datetosend);
		// A null description or null detail descriptions are sent as empty strings, so ProfilePage
		// always receives both keys.
		if (((DinningDetail) adapter.dinningDetailCollection.get(position))
				.getDescription() != null)
		{
			inprofilepage.putExtra("detail_desc",
					(((DinningDetail) adapter.dinningDetailCollection.get(position))
							.getDescription().toString()));
		} else
		{
			inprofilepage.putExtra("detail_desc", "");
		}
		if (((DinningDetail) adapter.dinningDetailCollection.get(position))
				.getDetailDescriptions() != null)
		{
			inprofilepage.putExtra(
					"detail_descriptions",
					(((DinningDetail) adapter.dinningDetailCollection.get(position))
							.getDetailDescriptions().toString()));
		} else
		{
			inprofilepage.putExtra("detail_descriptions", "");
		}
		((Activity) NewDiningListAdapter.con).startActivityForResult(inprofilepage,
				NewDiningListAdapter.REQUEST_PROFILE);
	}
}
