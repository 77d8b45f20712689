/*
 * Loads and shows one venue's profile. onCreate first shows what the calling list passed in its
 * extras, reads the stored fan state and wires the buttons, then starts ProfileTask. ProfileTask
 * fetches four API responses one after another on a background thread and hands them, in order, to
 * showVenue, showWeek, showPhotos and showUpcoming on the UI thread. showVenue stores the name,
 * logo, coordinates and connect object that the map, reservation and upcoming buttons later pass
 * on. Each shown day goes through the static VenueDay holder in showDay, and the chosen week day
 * is kept only as the selected button.
 */
package com.app.goingout;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.constants.AppStatus;
import com.app.constants.ConstantMethods;
import com.app.constants.Constants;
import com.app.constants.ProfileUpcomingEvents;
import com.app.constants.ProfileWeekVenue;
import com.app.constants.VenueDay;
import com.utils.WSHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A venue's profile: the venue (VENUES_PATH), its week (WEEK_PATH), its photos (PHOTOS_PATH) and
 * its upcoming events (UPCOMING_PATH). Going and fan changes are returned as RESULT_OK so the list
 * that opened it redraws.
 */
public class ProfilePage extends Activity {

	/**
	 * The fan state of the venue shown last; UpcomigEvents and DiningSpecial draw their star from it.
	 */
	public static boolean isfanflag;

	/**
	 * Instance used for the going and fan toggles, whose methods take their inputs packed into an
	 * Object array.
	 */
	ConstantMethods constantmethods = new ConstantMethods();
	/**
	 * Filled by showWeek with one entry per day in each of its lists, so index i of every list
	 * belongs to the same week day and pickDay can read them all at one position.
	 */
	ProfileWeekVenue profileWeekVenue = new ProfileWeekVenue();
	/**
	 * Parses the API's "yyyy-MM-dd" dates for formatDate; it is only reached from listeners and
	 * onPostExecute, so only the UI thread touches it.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	ImageView btnback, logoimage, starimage, map;
	ProgressBar loader;
	TextView restaurant_name, addresstv, distancetv, imgoing, reservation, announcementtv, desctv, detaildesctv,
			themestv, hourstv, specialstv, upcomingtv, photostv;
	LinearLayout weeklayout;
	Button upcomingbtn;
	GridView photogrid;

	/**
	 * restaurantname, logo, Latitude and Longitude are set by showVenue and passed on by the map
	 * and upcoming buttons.
	 */
	String venueId, from, themeToday, datetosend, restaurantname, logo, Latitude, Longitude;
	/**
	 * Starts empty and is replaced by the venue's connect object in showVenue; the star toggle and
	 * UpcomigEvents receive it.
	 */
	JSONObject isfanObj = new JSONObject();
	/**
	 * The raw events array as JSON text, set by showUpcoming and handed to UpcomigEvents.
	 */
	String Upcomingeventresponce;
	/**
	 * What the star shows now, so a change made in UpcomigEvents is noticed on return.
	 */
	boolean fanShown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_page);

		btnback = (ImageView) findViewById(R.id.btnback);
		logoimage = (ImageView) findViewById(R.id.logoimage);
		starimage = (ImageView) findViewById(R.id.starimage);
		map = (ImageView) findViewById(R.id.map);
		loader = (ProgressBar) findViewById(R.id.loader);
		restaurant_name = (TextView) findViewById(R.id.restaurant_name);
		addresstv = (TextView) findViewById(R.id.addresstv);
		distancetv = (TextView) findViewById(R.id.distancetv);
		imgoing = (TextView) findViewById(R.id.imgoing);
		reservation = (TextView) findViewById(R.id.reservation);
		announcementtv = (TextView) findViewById(R.id.announcementtv);
		desctv = (TextView) findViewById(R.id.desctv);
		detaildesctv = (TextView) findViewById(R.id.detaildesctv);
		themestv = (TextView) findViewById(R.id.themestv);
		hourstv = (TextView) findViewById(R.id.hourstv);
		specialstv = (TextView) findViewById(R.id.specialstv);
		upcomingtv = (TextView) findViewById(R.id.upcomingtv);
		photostv = (TextView) findViewById(R.id.photostv);
		weeklayout = (LinearLayout) findViewById(R.id.weeklayout);
		upcomingbtn = (Button) findViewById(R.id.upcomingbtn);
		photogrid = (GridView) findViewById(R.id.photogrid);

		Intent intent = getIntent();
		venueId = intent.getStringExtra("venue_Id");
		from = intent.getStringExtra("from");
		themeToday = intent.getStringExtra("themeToday");
		datetosend = intent.getStringExtra("datetosend");
		// An absent date becomes "" so the query built in ProfileTask reads "&date=" rather than
		// "&date=null".
		if (datetosend == null) {
			datetosend = "";
		}

		// The list's own texts are shown at once: the distance and both descriptions come only from
		// the extras.
		distancetv.setText(intent.getStringExtra("distance"));
		desctv.setText(intent.getStringExtra("detail_desc"));
		// Gives one "key: value" line per entry of the object text, or "" when the extra is absent
		// or malformed.
		detaildesctv.setText(getDetailDescriptions(intent.getStringExtra("detail_descriptions")));

		// The fan state is kept per venue id in "sp_fan" by ConstantMethods.isSetFanOrNot.
		isfanflag = getSharedPreferences("sp_fan", MODE_PRIVATE).getBoolean(venueId, false);
		// showStar also records fanShown, which onRestart compares against the static flag.
		showStar();
		showGoing();

		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgoing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object[] params = new Object[7];
				params[0] = ProfilePage.this;
				params[1] = venueId;
				params[2] = imgoing;
				params[3] = datetosend;
				// The first four slots carry the activity, the venue id, the label to update and
				// the date for the going toggle.
				constantmethods.isGoingOrNot(params);
				// setResult only records the code here; the opening list receives it when this
				// activity finishes.
				setResult(RESULT_OK);
			}
		});

		starimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object[] obj = { ProfilePage.this, venueId, starimage, isfanObj, restaurant_name.getText().toString() };
				// Writes a true flag under the key "sp_fan" itself, separate from the per-venue-id
				// entries read in onCreate.
				SharedPreferences.Editor editor = getSharedPreferences("sp_fan", MODE_PRIVATE).edit();
				editor.putBoolean("sp_fan", true);
				editor.commit();
				constantmethods.isSetFanOrNot(obj);
				// fanShown is taken from isfanflag right after the toggle, so onRestart compares
				// against this value.
				fanShown = isfanflag;
				setResult(RESULT_OK);
			}
		});

		map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ProfilePage.this, MapForStandalonePage.class);
				in.putExtra("logo", logo);
				in.putExtra("restaurant_name", restaurantname);
				// Sent as text because MapForStandalonePage reads them as string extras and parses
				// them with Double.parseDouble.
				in.putExtra("latitude", Latitude + "");
				in.putExtra("longitude", Longitude + "");
				startActivity(in);
			}
		});

		reservation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent messageIntent = new Intent(ProfilePage.this, MessageClass.class);
				// The value is the message kind MessageClass shows and lowercases in its draft.
				messageIntent.putExtra("Reservation", "Reservation");
				messageIntent.putExtra("venue_id", venueId);
				startActivity(messageIntent);
			}
		});

		// UpcomigEvents needs these extras as text; the button is shown only when the venue has an
		// upcoming event.
		upcomingbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ProfilePage.this, UpcomigEvents.class);
				in.putExtra("datetosend", datetosend);
				in.putExtra("restaurant_name", restaurantname);
				in.putExtra("latitude", Latitude + "");
				in.putExtra("longitude", Longitude + "");
				in.putExtra("logo", logo);
				in.putExtra("logoforupcoming", logo);
				// The flag travels as the text "true" or "false".
				in.putExtra("isfan", isfanflag + "");
				in.putExtra("isfanObj", isfanObj.toString());
				in.putExtra("Upcomingeventresponce", Upcomingeventresponce);
				startActivity(in);
			}
		});

		// Offline, only the extras and stored states are shown and no request is made.
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			new ProfileTask().execute();
		} else {
			Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), this);
		}
	}

	/**
	 * Back from UpcomigEvents, whose star may have changed the fan state.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws only on a difference: for example the star shows false and UpcomigEvents has set
		// the flag to true; showStar then resyncs fanShown so a second restart does nothing.
		if (fanShown != isfanflag) {
			showStar();
			setResult(RESULT_OK);
		}
	}

	private void showStar() {
		fanShown = isfanflag;
		starimage.setImageResource(isfanflag ? R.drawable.profile_fanstar : R.drawable.star);
	}

	/**
	 * The same label the list rows show, from ConstantMethods.isGoingArrList.
	 */
	private void showGoing() {
		// A venue id present in the static going list means the user is going.
		if (ConstantMethods.isGoingArrList.contains(venueId)) {
			imgoing.setText("\u2714 Going");
			imgoing.setSelected(true);
			imgoing.setTextColor(getResources().getColor(R.color.food_deals_darkgray));
		} else {
			imgoing.setText("I'm Going");
			imgoing.setSelected(false);
			imgoing.setTextColor(getResources().getColor(R.color.light_blue));
		}
	}

	/**
	 * "Feature: text" lines of a detail_descriptions object; "" when the text is not an object.
	 */
	private String getDetailDescriptions(String json) {
		String lines = "";
		// An intent without detail_descriptions gives null, which JSONObject does not take.
		if (json == null) {
			return lines;
		}
		try {
			// For {"Parking":"Street","Wifi":"Yes"} the loop gives "Parking: Street\nWifi: Yes", a
			// newline going only between entries.
			JSONObject details = new JSONObject(json);
			Iterator<String> keys = details.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				lines += (lines.length() > 0 ? "\n" : "") + key + ": " + details.getString(key);
			}
		} catch (JSONException e) {
			// The text is logged and whatever lines were built before the exception are returned.
			Log.i("detail_descriptions", json);
		}
		return lines;
	}

	/**
	 * Loads the venue, its week, its photos and its upcoming events, in that order.
	 */
	private class ProfileTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			String connect_user_id = getSharedPreferences("connect_user_id", MODE_PRIVATE).getString("connect_user_id", null);
			// All four calls share one query; with venue 12 and no date it is
			// "?venue_id=12&date=", and WSHandler adds connect_user_id after it.
			String query = "?venue_id=" + venueId + "&date=" + datetosend;
			String[] paths = { ConfigSetting.VENUES_PATH, ConfigSetting.WEEK_PATH, ConfigSetting.PHOTOS_PATH,
					ConfigSetting.UPCOMING_PATH };
			String[] responses = new String[paths.length];
			// The calls run one after another; a failed call leaves its slot null and does not
			// stop the next one.
			for (int i = 0; i < paths.length; i++) {
				responses[i] = WSHandler.callService(paths[i], ConfigSetting.SERVER_DOMAIN + paths[i] + query,
						connect_user_id);
				Log.i("profile", paths[i] + " " + responses[i]);
			}
			return responses;
		}

		@Override
		protected void onPostExecute(String[] responses) {
			// A part whose call failed (null) stays empty.
			try {
				// All four parts sit in one try, so a JSON error in one part skips every part
				// after it while earlier parts stay shown.
				if (responses[0] != null)
					showVenue(new JSONObject(responses[0]).getJSONObject("venue"));
				// The week is handled after the venue, so its pickDay(0) redraws the themes, hours
				// and specials that showVenue drew, this time with the day's dining specials.
				if (responses[1] != null)
					showWeek(new JSONObject(responses[1]).getJSONArray("week"));
				if (responses[2] != null)
					showPhotos(new JSONObject(responses[2]).getJSONArray("photos"));
				if (responses[3] != null)
					showUpcoming(new JSONObject(responses[3]).getJSONArray("events"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showVenue(JSONObject venue) throws JSONException {
		// Each getString throws JSONException on a missing key, which ends the whole venue part in
		// ProfileTask.
		restaurantname = venue.getString("name");
		logo = venue.getString("logo");
		Latitude = venue.getString("latitude");
		Longitude = venue.getString("longitude");
		// Replaces the empty isfanObj; the star and upcoming buttons pass this object on.
		isfanObj = venue.getJSONObject("connect");
		restaurant_name.setText(restaurantname);
		addresstv.setText(venue.getString("address_1") + ", " + venue.getString("city"));
		// The reservation link is only made visible here, never hidden.
		if (venue.getBoolean("accept_reservations")) {
			reservation.setVisibility(View.VISIBLE);
		}
		// optJSONObject gives null when announcement is absent or not an object, so no
		// announcement text is set.
		JSONObject announcement = venue.optJSONObject("announcement");
		if (announcement != null) {
			announcementtv.setText("Announcement: " + announcement.getString("body"));
			announcementtv.setVisibility(View.VISIBLE);
		}
		// The venue's dining_specials are all of its specials, not the day's: the day's come with
		// the week.
		showDay(venue.getJSONObject("venue_day"), venue.getJSONArray("events"), new JSONArray(), themeToday);
		// DownloadImageTask swaps the loader for the rounded logo once the bitmap arrives.
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext()))
			new DownloadImageTask(logoimage, loader).execute(logo);
	}

	/**
	 * One button per day of the week; picking one shows that day through VenueDay. The first day
	 * is the venue's date, shown again with its dining specials.
	 */
	private void showWeek(JSONArray week) throws JSONException {
		// Collects each day's connect.is_going text in week order and stores it in
		// ProfileWeekVenue after the loop.
		ArrayList<String> is_going = new ArrayList<String>();
		for (int i = 0; i < week.length(); i++) {
			JSONObject day = week.getJSONObject(i);
			profileWeekVenue.date.add(day.getString("date"));
			profileWeekVenue.announcement.add(day.getJSONObject("announcement"));
			profileWeekVenue.venue_day.add(day.getJSONObject("venue_day"));
			profileWeekVenue.connect.add(day.getJSONObject("connect"));
			profileWeekVenue.events.add(day.getJSONArray("events"));
			profileWeekVenue.dinings.add(day.getJSONArray("dinings"));
			is_going.add(day.getJSONObject("connect").getString("is_going"));

			// A final copy of i for the listener ties each button to its index in
			// profileWeekVenue's lists.
			final int position = i;
			Button dayButton = new Button(this);
			// "EEE d" gives the short weekday name and the day of the month.
			dayButton.setText(formatDate(day.getString("date"), "EEE d"));
			// Width 0 with weight 1 makes the day buttons share the row equally.
			dayButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			dayButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickDay(position);
				}
			});
			weeklayout.addView(dayButton);
		}
		ProfileWeekVenue.setIs_going(is_going);
		pickDay(0);
	}

	private void pickDay(int position) {
		markDay(position);
		// Day 0 keeps the theme label passed from the list; other days are labelled from their
		// date in "EEE, MMM d" form.
		String label = position == 0 ? themeToday : formatDate(profileWeekVenue.date.get(position), "EEE, MMM d");
		try {
			// The three lists are read at one index, which lines up because showWeek appends to
			// each of them for every day.
			showDay(profileWeekVenue.venue_day.get(position), profileWeekVenue.events.get(position),
					profileWeekVenue.dinings.get(position), label);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void markDay(int position) {
		// Both the selected state and the background mark the chosen child: light_blue for it,
		// list_header_bg for the rest.
		for (int i = 0; i < weeklayout.getChildCount(); i++) {
			weeklayout.getChildAt(i).setSelected(i == position);
			weeklayout.getChildAt(i).setBackgroundColor(getResources().getColor(
					i == position ? R.color.light_blue : R.color.list_header_bg));
		}
	}

	/**
	 * Shows one day: its themes under the given label, its hours and its specials.
	 */
	private void showDay(JSONObject venue_day, JSONArray events, JSONArray dinings, String label) throws JSONException {
		// VenueDay is a static holder: each call overwrites it with this day and the getters below
		// read it back; a missing key throws JSONException to the caller.
		VenueDay.setClosed(venue_day.getString("closed"));
		VenueDay.setStart(venue_day.getString("start"));
		VenueDay.setEnd(venue_day.getString("end"));
		VenueDay.setDining_start(venue_day.getString("dining_start"));
		VenueDay.setDining_end(venue_day.getString("dining_end"));
		VenueDay.setBreakfast_start(venue_day.getString("breakfast_start"));
		VenueDay.setBreakfast_end(venue_day.getString("breakfast_end"));
		VenueDay.setBrunch_start(venue_day.getString("brunch_start"));
		VenueDay.setBrunch_end(venue_day.getString("brunch_end"));
		VenueDay.setLunch_start(venue_day.getString("lunch_start"));
		VenueDay.setLunch_end(venue_day.getString("lunch_end"));
		VenueDay.setDinner_start(venue_day.getString("dinner_start"));
		VenueDay.setDinner_end(venue_day.getString("dinner_end"));
		VenueDay.setLatenight_start(venue_day.getString("latenight_start"));
		VenueDay.setFood_specials(venue_day.getString("food_specials"));
		VenueDay.setBar_specials(venue_day.getString("bar_specials"));
		VenueDay.setDining_description(venue_day.getString("dining_description"));
		VenueDay.setNightlife_description(venue_day.getString("nightlife_description"));
		VenueDay.setAtmosphere(venue_day.getString("atmosphere"));

		JSONArray themes = venue_day.getJSONArray("themes");
		String theme = "";
		for (int i = 0; i < themes.length(); i++) {
			// Themes ["Trivia","Karaoke"] give "Trivia, Karaoke"; an empty array leaves theme ""
			// and the label shows "No themes".
			theme += (i > 0 ? ", " : "") + themes.getString(i);
		}
		themestv.setText(label + ": " + (theme.length() > 0 ? theme : "No themes"));

		String hours = "";
		// getString turns a JSON true into "true", so a boolean or a string value both match.
		if (VenueDay.getClosed().equals("true")) {
			hours = "Closed";
		} else {
			// addLine drops any range whose getTime result is empty, such as one with an
			// unparsable start.
			hours = addLine(hours, "Hours: ", getTime(VenueDay.getStart(), VenueDay.getEnd()));
			hours = addLine(hours, "Dining: ", getTime(VenueDay.getDining_start(), VenueDay.getDining_end()));
			hours = addLine(hours, "Breakfast: ", getTime(VenueDay.getBreakfast_start(), VenueDay.getBreakfast_end()));
			hours = addLine(hours, "Brunch: ", getTime(VenueDay.getBrunch_start(), VenueDay.getBrunch_end()));
			hours = addLine(hours, "Lunch: ", getTime(VenueDay.getLunch_start(), VenueDay.getLunch_end()));
			hours = addLine(hours, "Dinner: ", getTime(VenueDay.getDinner_start(), VenueDay.getDinner_end()));
			// Late night has no end, so getTime gives only the start, e.g. "Late night from 11pm".
			hours = addLine(hours, "Late night from ", getTime(VenueDay.getLatenight_start(), null));
		}
		hourstv.setText(hours);

		String specials = "";
		specials = addLine(specials, "Food Deals: ", VenueDay.getFood_specials());
		specials = addLine(specials, "Drink Deals: ", VenueDay.getBar_specials());
		// from comes from the caller's extras; "Dining" picks the dining text, and any other value
		// or null picks the nightlife one.
		if ("Dining".equals(from)) {
			specials = addLine(specials, "", VenueDay.getDining_description());
		} else {
			specials = addLine(specials, "", VenueDay.getNightlife_description());
		}
		specials = addLine(specials, "Atmosphere: ", VenueDay.getAtmosphere());
		// From showVenue dinings is an empty array, so joinNames gives "" and addLine drops this
		// line.
		specials = addLine(specials, "Dining Specials: ", joinNames(dinings, "name"));
		specials = addLine(specials, "Special Event: ", joinNames(events, "title"));
		// When every line was dropped the view shows "No specials" instead of an empty text.
		specialstv.setText(specials.length() > 0 ? specials : "No specials");
	}

	private void showPhotos(JSONArray photos) throws JSONException {
		ArrayList<String> photoIds = new ArrayList<String>();
		for (int i = 0; i < photos.length(); i++) {
			photoIds.add(photos.getString(i));
		}
		// Three ids give "Photos (3)"; none gives "No photos" and an empty grid.
		photostv.setText(photoIds.isEmpty() ? "No photos" : "Photos (" + photoIds.size() + ")");
		// The region short code, defaulting to "ri", goes to the adapter with the venue id and the
		// photo ids.
		String shortval = getSharedPreferences("locationval", MODE_PRIVATE).getString("locshort_of_location", "ri");
		photogrid.setAdapter(new All_Image_GridView(this, photoIds, shortval, venueId));
	}

	/**
	 * The next event is kept in ProfileUpcomingEvents and shown as a teaser; the whole list goes to
	 * UpcomigEvents.
	 */
	private void showUpcoming(JSONArray events) throws JSONException {
		if (events.length() == 0) {
			upcomingtv.setText("No upcoming events");
			return;
		}
		// The first element is taken as the next event and copied field by field into the static
		// holder.
		JSONObject next = events.getJSONObject(0);
		ProfileUpcomingEvents.setId(next.getString("id"));
		ProfileUpcomingEvents.setVenue_id(next.getString("venue_id"));
		ProfileUpcomingEvents.setTitle(next.getString("title"));
		ProfileUpcomingEvents.setDescription(next.getString("description"));
		ProfileUpcomingEvents.setDate(next.getString("date"));
		ProfileUpcomingEvents.setStart(next.getString("start"));
		ProfileUpcomingEvents.setEnd(next.getString("end"));
		ProfileUpcomingEvents.setPhoto(next.getString("photo"));
		ProfileUpcomingEvents.setPhoto_id(next.getString("photo_id"));
		ProfileUpcomingEvents.setDining_event(next.getString("dining_event"));
		ProfileUpcomingEvents.setNightlife_event(next.getString("nightlife_event"));
		ProfileUpcomingEvents.setMenu_file(next.getString("menu_file"));
		ProfileUpcomingEvents.setThemes(next.getJSONArray("themes"));
		ProfileUpcomingEvents.setConnect(next.getJSONObject("connect"));
		upcomingtv.setText("Next: " + ProfileUpcomingEvents.getTitle() + ", "
				+ formatDate(ProfileUpcomingEvents.getDate(), "EEE, MMM d") + " "
				+ getTime(ProfileUpcomingEvents.getStart(), ProfileUpcomingEvents.getEnd()));
		// Set only when at least one event exists, the same case in which the button that sends it
		// becomes visible.
		Upcomingeventresponce = events.toString();
		upcomingbtn.setText("Upcoming Events (" + events.length() + ")");
		upcomingbtn.setVisibility(View.VISIBLE);
	}

	private static String addLine(String lines, String label, String value) {
		// null, "" and the text "null" (what getString gives for a JSON null) all count as absent,
		// so no "Label: null" line appears.
		if (value == null || value.equals("") || value.equals("null")) {
			return lines;
		}
		// addLine("Hours: 7pm - 1am", "Dining: ", "5pm - 10pm") gives "Hours: 7pm - 1am\nDining:
		// 5pm - 10pm"; the first line gets no leading newline.
		return lines + (lines.length() > 0 ? "\n" : "") + label + value;
	}

	private static String joinNames(JSONArray items, String key) throws JSONException {
		String names = "";
		for (int i = 0; i < items.length(); i++) {
			// Items [{"name":"Tacos"},{"name":"Wings"}] with key "name" give "Tacos, Wings"; an
			// empty array gives "".
			names += (i > 0 ? ", " : "") + items.getJSONObject(i).getString(key);
		}
		return names;
	}

	private String formatDate(String date, String format) {
		try {
			Date d = sdf.parse(date);
			return (String) DateFormat.format(format, d);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A date that fails to parse is returned as it came, after the stack trace is printed.
		return date;
	}

	/**
	 * "HH:mm:ss" times as "7pm - 1am" (a whole hour drops ":00"); just the start when there is no
	 * end; "" when the start is missing.
	 */
	private static String getTime(String start, String end) {
		// New formatters on each call, since this static method can be reached from several places
		// and formatters keep state.
		SimpleDateFormat f1 = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat f2 = new SimpleDateFormat("h:mma");
		String time = "";
		try {
			// "19:30:00" becomes "7:30PM" then "7:30pm"; "01:00:00" becomes "1:00AM", drops ":00"
			// to "1AM", then "1am".
			time = f2.format(f1.parse(start)).replace(":00", "").toLowerCase();
			// An end of null or the text "null" leaves just the start.
			if (end != null && !end.equals("null")) {
				time += " - " + f2.format(f1.parse(end)).replace(":00", "").toLowerCase();
			}
		} catch (ParseException e) {
			// On a parse failure time keeps what was built: "" when the start failed, the start
			// alone when only the end failed.
			Log.i("time", start + " " + end);
		}
		return time;
	}

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		ProgressBar loader1;

		public DownloadImageTask(ImageView bmImage, ProgressBar loader1) {
			this.bmImage = bmImage;
			this.loader1 = loader1;
		}

		protected Bitmap doInBackground(String... urls) {
			return ConstantMethods.fetchBitmap(urls[0]);
		}

		protected void onPostExecute(Bitmap result) {
			// On a null bitmap the loader stays visible and the logo view is left as it was.
			if (result != null) {
				loader1.setVisibility(View.GONE);
				bmImage.setVisibility(View.VISIBLE);
				// The logo's corners are rounded with radius 20 by UpcomigEvents' helper.
				bmImage.setImageBitmap(UpcomigEvents.getRoundedCornerBitmap(result, 20));
			}
		}
	}
}
