package com.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.CallaRex.DinningDetail;
import com.app.goingout.MessageClass;

/**
 * Opens MessageClass with the "Reservation" extra for the venue at position.
 */
class NewDiningListAdapter$8 implements View.OnClickListener
{

	NewDiningListAdapter$8(NewDiningListAdapter NewDiningListAdapter, int position)
	{
		this.adapter = NewDiningListAdapter;
		this.position = position;
	}

	final NewDiningListAdapter adapter;
	private final int position;

	public void onClick(View arg0)
	{

			Intent messageIntent=new Intent(NewDiningListAdapter.con,MessageClass.class);
			messageIntent.putExtra("Reservation", "Reservation");
			// The key is lower-case "venue_id", unlike ProfilePage's "venue_Id".
			messageIntent.putExtra("venue_id", (((DinningDetail) adapter.dinningDetailCollection.get(position)).getId()+""));
			((Activity) NewDiningListAdapter.con).startActivity(messageIntent);
	}
}
