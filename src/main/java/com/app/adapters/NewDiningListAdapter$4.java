package com.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.CallaRex.DinningDetail;
import com.CallaRex.Events;
import com.CallaRex.Themes;
import com.app.constants.NonUnderlinedClickableSpan;
import com.app.goingout.EventDetail;

/**
 * Span that opens EventDetail for one event of the venue at position. The venue's coordinates and
 * name go with it.
 */
class NewDiningListAdapter$4 extends NonUnderlinedClickableSpan {
	NewDiningListAdapter$4(NewDiningListAdapter NewDiningListAdapter,
			Events[] eventList, int eventIndex, int position) {
		this.adapter = NewDiningListAdapter;
		this.eventList = eventList;
		this.eventIndex = eventIndex;
		this.position = position;
	}

	final NewDiningListAdapter adapter;
	private final Events[] eventList;
	private final int eventIndex;
	private final int position;

	public void onClick(View widget) {
		Intent ineventdetail = new Intent(NewDiningListAdapter.con, EventDetail.class);
		Themes[] themearray = eventList[eventIndex].getThemes();
		String themestv = "";
		// Builds a comma-joined list: themes "A" and "B" give "A,B," and the trim below turns that
		// into "A,B".
		for (int thm = 0; thm < themearray.length; thm++) {
			String themeName = themearray[thm].getName();
			themestv += themeName + ",";
		}
		// With no themes the string stays empty and is left as is.
		if (themestv.length() > 1) {
			themestv = themestv.substring(0, themestv.length() - 1);
		}
		ineventdetail.putExtra("vid", eventList[eventIndex].getVenue_id());
		ineventdetail.putExtra("title", eventList[eventIndex].getTitle());
		ineventdetail.putExtra("id",
				eventList[eventIndex].getId() + "");
		ineventdetail.putExtra("themestv", themestv);
		// parseDouble throws on a null or non-numeric longitude or latitude. That coordinate is
		// then left out, and EventDetail reads it as 0.
		try {
			ineventdetail.putExtra("longitude",
					Double.parseDouble(((DinningDetail) adapter.dinningDetailCollection.get(
							position)).getLongitude()));
		} catch (NumberFormatException | NullPointerException e) {
		}
		ineventdetail.putExtra(
				"restaurant_name",
				((DinningDetail) adapter.dinningDetailCollection.get(position))
						.getName());
		try {
			ineventdetail.putExtra("latitude",
					Double.parseDouble(((DinningDetail) adapter.dinningDetailCollection.get(
							position)).getLatitude()));
		} catch (NumberFormatException | NullPointerException e) {
		}
		ineventdetail.putExtra("discriptiontv",
				eventList[eventIndex].getDescription());
		ineventdetail.putExtra("date", eventList[eventIndex].getDate());
		// datetosend is sent separately from the event's own date.
		ineventdetail.putExtra("datetosend", adapter.datetosend);
		((Activity) NewDiningListAdapter.con).startActivity(ineventdetail);
		super.onClick(widget);

	}
}
