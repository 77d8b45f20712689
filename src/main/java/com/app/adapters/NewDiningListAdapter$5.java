package com.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.CallaRex.DinningDetail;
import com.app.constants.NonUnderlinedClickableSpan;
import com.app.goingout.DiningSpecial;

/**
 * Span that opens DiningSpecial for the venue at position. Unlike the event span, the coordinates
 * are passed as raw strings, not parsed.
 */
class NewDiningListAdapter$5 extends NonUnderlinedClickableSpan {
	NewDiningListAdapter$5(NewDiningListAdapter NewDiningListAdapter,
			int position) {
		this.adapter = NewDiningListAdapter;
		this.position = position;
	}

	final NewDiningListAdapter adapter;
	private final int position;

	@Override
	public void onClick(View widget) {
		Intent i = new Intent(NewDiningListAdapter.con, DiningSpecial.class);
		i.putExtra("id", (((DinningDetail) adapter.dinningDetailCollection.get(position))
				.getId())
				+ "");
		// "date" carries getLastTouched, not datetosend, which is sent under its own key below.
		i.putExtra("date", (((DinningDetail) adapter.dinningDetailCollection.get(position))
				.getLastTouched()));
		i.putExtra("logoimagepath", (((DinningDetail) adapter.dinningDetailCollection.get(
				position)).getLogo()));
		i.putExtra("restaurant_name", (((DinningDetail) adapter.dinningDetailCollection.get(
				position)).getName()));
		i.putExtra("latitude", (((DinningDetail) adapter.dinningDetailCollection.get(position))
				.getLatitude()));
		i.putExtra("longitude", (((DinningDetail) adapter.dinningDetailCollection.get(
				position)).getLongitude()));
		// The adapter's whole dining_special_data is passed, not just this venue's entry.
		i.putExtra("diningSpecialMap", adapter.dining_special_data);
		i.putExtra("datetosend", adapter.datetosend);
		((Activity) NewDiningListAdapter.con).startActivity(i);
		super.onClick(widget);
	}
}
