/*
 * Builds a message to one venue. onCreate fills the kind label and a draft text from the extras,
 * then starts VenueTask when the device is online to fetch the venue's name. The name is shared
 * through the restaurantname field, which VenueTask sets on the UI thread. Send reads that field
 * and the edited text into an ACTION_SEND chooser, so a subject built before the name arrives
 * carries the field's starting value.
 */
package com.app.goingout;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.constants.AppStatus;
import com.app.constants.Constants;
import com.utils.WSHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to a venue, of the kind in the "Reservation" extra, for the venue in "venue_id". The
 * API has no path for messages: Send hands the venue's name and the message to the device's
 * messaging through a send intent.
 */
public class MessageClass extends Activity {

	ImageView btnback;
	TextView restaurant_name, kindtv;
	EditText messageet;
	Button sendbtn;
	String kind, venueId;
	/**
	 * Starts as "" rather than null, so a subject built before VenueTask returns reads
	 * "Reservation - " and not "Reservation - null".
	 */
	String restaurantname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);

		btnback = (ImageView) findViewById(R.id.btnback);
		restaurant_name = (TextView) findViewById(R.id.restaurant_name);
		kindtv = (TextView) findViewById(R.id.kindtv);
		messageet = (EditText) findViewById(R.id.messageet);
		sendbtn = (Button) findViewById(R.id.sendbtn);

		kind = getIntent().getStringExtra("Reservation");
		venueId = getIntent().getStringExtra("venue_id");
		kindtv.setText(kind);
		messageet.setText("Hello, I would like to make a " + kind.toLowerCase() + ".");

		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sendbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, kind + " - " + restaurantname);
				send.putExtra(Intent.EXTRA_TEXT, messageet.getText().toString());
				// The chooser lets the user pick the messaging app on each send; its title is
				// "Send reservation" for the "Reservation" kind.
				startActivity(Intent.createChooser(send, "Send " + kind.toLowerCase()));
			}
		});

		// Offline, the name is never fetched, but the message can still be edited and sent.
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			new VenueTask().execute();
		} else {
			Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), this);
		}
	}

	/**
	 * The venue's name, from VENUES_PATH.
	 */
	private class VenueTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Read from its own preferences file; when no id is stored this is null and
			// WSHandler.callService leaves connect_user_id out of the query.
			String connect_user_id = getSharedPreferences("connect_user_id", MODE_PRIVATE).getString("connect_user_id", null);
			return WSHandler.callService(ConfigSetting.VENUES_PATH,
					ConfigSetting.SERVER_DOMAIN + ConfigSetting.VENUES_PATH + "?venue_id=" + venueId, connect_user_id);
		}

		@Override
		protected void onPostExecute(String result) {
			// callService returns null on any failure, so the name simply stays as it was.
			if (result == null) {
				return;
			}
			try {
				// Expects a body shaped like {"venue":{"name":...}}; any other shape is only
				// logged below.
				restaurantname = new JSONObject(result).getJSONObject("venue").getString("name");
				restaurant_name.setText(restaurantname);
			} catch (JSONException e) {
				Log.e("message", "" + e);
			}
		}
	}
}
