/*
 * Shows an event from the intent extras at once, then refreshes it from the server when online.
 * onCreate wires the going label, which toggles through ConstantMethods.isGoingOrNot, and the map
 * button, which hands the logo, venue name and coordinates from the extras to
 * MapForStandalonePage. EventDetailTask only overwrites texts and the photo, so vid, logo and the
 * coordinates always keep their extra values.
 */
package com.app.goingout;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.constants.AppStatus;
import com.app.constants.ConstantMethods;
import com.app.constants.Constants;
import com.squareup.picasso.Picasso;
import com.utils.WSHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event. The list that opened it passes what it already shows; the event from
 * EVENT_DETAIL_PATH then replaces it and adds the photo. Going is toggled for the event's venue;
 * after a toggle the screen returns RESULT_OK, so the list redraws its going labels.
 */
public class EventDetail extends Activity {

	ImageView eventphoto;
	TextView titletv, datetv, restaurant_name, themestv, discriptiontv, imtv;
	Button map;
	String id, vid, restaurantname, datetosend, logo;
	double latitude, longitude;
	ConstantMethods constantmethods = new ConstantMethods();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail_layout);

		eventphoto = (ImageView) findViewById(R.id.eventphoto);
		titletv = (TextView) findViewById(R.id.titletv);
		datetv = (TextView) findViewById(R.id.datetv);
		restaurant_name = (TextView) findViewById(R.id.restaurant_name);
		themestv = (TextView) findViewById(R.id.themestv);
		discriptiontv = (TextView) findViewById(R.id.discriptiontv);
		imtv = (TextView) findViewById(R.id.imtv);
		map = (Button) findViewById(R.id.map);

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		vid = intent.getStringExtra("vid");
		restaurantname = intent.getStringExtra("restaurant_name");
		datetosend = intent.getStringExtra("datetosend");
		logo = intent.getStringExtra("logo");
		// The coordinates default to 0 when the list passes none.
		latitude = intent.getDoubleExtra("latitude", 0);
		longitude = intent.getDoubleExtra("longitude", 0);
		titletv.setText(intent.getStringExtra("title"));
		datetv.setText(intent.getStringExtra("date"));
		restaurant_name.setText(restaurantname);
		themestv.setText(intent.getStringExtra("themestv"));
		// The description arrives as HTML, so its tags are rendered rather than shown.
		discriptiontv.setText(Html.fromHtml(intent.getStringExtra("discriptiontv")));

		// Only the going state is applied here; otherwise the label keeps its layout state.
		if (ConstantMethods.isGoingArrList.contains(vid)) {
			imtv.setText("\u2714 Going");
			imtv.setSelected(true);
			imtv.setTextColor(getResources().getColor(R.color.food_deals_darkgray));
		}
		imtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only indices 0 to 3 are filled, as the lists do.
				Object[] obj = new Object[7];
				obj[0] = EventDetail.this;
				obj[1] = vid;
				obj[2] = imtv;
				obj[3] = datetosend;
				constantmethods.isGoingOrNot(obj);
				// RESULT_OK is set after every toggle, even one that undoes an earlier one, so the
				// caller redraws whenever anything may have changed.
				setResult(RESULT_OK);
			}
		});

		map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(EventDetail.this, MapForStandalonePage.class);
				in.putExtra("logo", logo);
				in.putExtra("restaurant_name", restaurantname);
				// The map screen takes the coordinates as text, so 40.7 is sent as "40.7".
				in.putExtra("latitude", latitude + "");
				in.putExtra("longitude", longitude + "");
				startActivity(in);
			}
		});

		// When offline, the alert is shown and the screen keeps what the extras gave.
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			new EventDetailTask().execute();
		} else {
			Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), this);
		}
	}

	/**
	 * "Sat, Jun 14, 9pm - 12am" from the event's "yyyy-MM-dd" date and "HH:mm:ss" times; a
	 * missing time is left out.
	 */
	private String getDateAndTime(String date, String start, String end) {
		String dateTimeValue = "";
		SimpleDateFormat f1 = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat f2 = new SimpleDateFormat("h:mma");
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
			// getDate is the day of the month without padding, so the day shows as "14", not "014"
			// or "0014".
			dateTimeValue = DateFormat.format("EEE", d) + ", " + DateFormat.format("MMM", d) + " " + d.getDate();
			String time = "";
			for (String t : new String[] { start, end }) {
				// The text "null" marks a missing time, so an event with only an end time shows
				// just that time, with no dash.
				if (!t.equals("null")) {
					// For example, "21:00:00" formats to "9:00PM", loses ":00" to become "9PM",
					// and is lowercased to "9pm". "00:30:00" gives "12:30am", and the dash is
					// added only after a start time is already written.
					time += (time.length() > 0 ? " - " : "") + f2.format(f1.parse(t)).replace(":00", "").toLowerCase();
				}
			}
			if (time.length() > 0) {
				dateTimeValue += ", " + time;
			}
		} catch (ParseException e) {
			// On a parse failure the text built so far is returned: the date alone when a time
			// fails, or "" when the date fails.
			Log.e("ex", e.toString());
		}
		return dateTimeValue;
	}

	/**
	 * Loads the event by id and shows it; a failed call leaves what the extras showed.
	 */
	private class EventDetailTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String connect_user_id = getSharedPreferences("connect_user_id", MODE_PRIVATE).getString("connect_user_id", null);
			// The id from the extras is the only query parameter.
			return WSHandler.callService(ConfigSetting.EVENT_DETAIL_PATH, ConfigSetting.EVENT_DETAIL_PATH + "?id=" + id,
					connect_user_id);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result means the call gave nothing, so the extras stay shown.
			if (result == null) {
				return;
			}
			try {
				// A missing key throws JSONException. Fields set before the throw stay updated and
				// the rest keep their extra values.
				JSONObject event = new JSONObject(result).getJSONObject("event");
				titletv.setText(event.getString("title"));
				datetv.setText(getDateAndTime(event.getString("date"), event.getString("start"), event.getString("end")));
				restaurant_name.setText(event.getJSONObject("venue").getString("name"));
				JSONArray themes = event.getJSONArray("themes");
				String theme_to_show = "";
				for (int i = 0; i < themes.length(); i++) {
					// Theme names are joined with ", ", so two themes named Jazz and Live show as
					// "Jazz, Live".
					theme_to_show += (i > 0 ? ", " : "") + themes.getJSONObject(i).getString("name");
				}
				themestv.setText(theme_to_show);
				discriptiontv.setText(Html.fromHtml(event.getString("description")));
				// isNull is true both for an absent key and for JSON null, and then the photo view
				// is left untouched. A failed load shows no_image_available instead.
				if (!event.isNull("photo")) {
					Picasso.with(EventDetail.this).load(event.getString("photo")).error(R.drawable.no_image_available)
							.into(eventphoto);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
