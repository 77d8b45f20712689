/*
 * Activity that shows one venue's dining specials as a header and a list. onCreate reads a
 * serialized map of venue id to DiningSpecialData from the intent and keeps the entry for the
 * intent's "id" extra in data. It then fills the header with the name, the formatted date, the
 * downloaded logo and the fan star, and binds DiningListAdapter. The adapter reads data's parallel
 * lists by row position. DownloadImageTask fetches each bitmap off the UI thread and swaps it in
 * for the row's spinner. Footer tabs and the menu button hand navigation to ConstantMethods.
 */
package com.app.goingout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CallaRex.DiningSpecials;
import com.app.constants.AppStatus;
import com.app.constants.ConstantMethods;
import com.app.constants.Constants;
import com.app.constants.DiningSpecialData;
import com.facebook.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class DiningSpecial extends Activity {

	ImageView btnback, starimage, logoimage, map;
	TextView restaurant_name, dateheadertvmain, specialevents;
	ProgressBar loader;
	ListView dining_special_list;
	DiningSpecials[] diningSpecials;
	public HashMap<String, DiningSpecialData> dining_special_data;
	/**
	 * Starts as an empty instance, which the log call in onCreate prints. onCreate then replaces
	 * it with the map entry for this venue, which the adapter and the photo array read.
	 */
	DiningSpecialData data = new DiningSpecialData();

	Constants constants = new Constants();
	private Button diningtab, nightlifetab, eventstab, btnmenu;
	private String venueId = null;
	private String regionId = null;
	ConstantMethods constantmethods = new ConstantMethods();
	int profileno = 0;
	/**
	 * Array copy of this venue's photo list, passed whole to OpenImage so a tapped row can open
	 * the gallery at its own index.
	 */
	String[] photopath;
	ArrayList<String> photopathArrList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_special_layout);

		// Unchecked cast of the intent extra. If the extra is absent, the map is null and the
		// toString call on the next line throws NullPointerException.
		dining_special_data = (HashMap<String, DiningSpecialData>) getIntent().getSerializableExtra("diningSpecialMap");
		Log.v("HashMapTest", dining_special_data.toString() + "");
		Log.v("HashMapTest", data.toString() + "  " + data.special_dining_name_list.toString());
		btnback = (ImageView) findViewById(R.id.btnback);
		starimage = (ImageView) findViewById(R.id.starimage);
		logoimage = (ImageView) findViewById(R.id.logoimage);
		map = (ImageView) findViewById(R.id.map);
		restaurant_name = (TextView) findViewById(R.id.restaurant_name);
		specialevents = (TextView) findViewById(R.id.specialevents);
		dateheadertvmain = (TextView) findViewById(R.id.dateheadertvmain);
		dining_special_list = (ListView) findViewById(R.id.dining_special_list);
		loader = (ProgressBar) findViewById(R.id.loader);

		// This default is overwritten just below, once the stored fan state is read.
		starimage.setImageDrawable(getResources().getDrawable(R.drawable.star));

		// FOOTERBUTTONS .............

		btnmenu = (Button) findViewById(R.id.menu);
		diningtab = (Button) findViewById(R.id.diningtab);
		nightlifetab = (Button) findViewById(R.id.nightlifetab);
		eventstab = (Button) findViewById(R.id.eventstab);

		btnmenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				constantmethods.showDialog(DiningSpecial.this, btnmenu);
			}
		});

		diningtab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				constantmethods.openDining(DiningSpecial.this);
			}
		});

		nightlifetab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				constantmethods.openNightlife(DiningSpecial.this);
			}
		});

		eventstab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				constantmethods.openEvents(DiningSpecial.this);
			}
		});

		// FOOTERBUTTONS ENDS.........

		Intent i = getIntent();
		// The fan flag is read from the "sp_fan" preferences using the venue id as key, with false
		// as the default. It is kept in the static ProfilePage.isfanflag, so other screens see the
		// same value.
		ProfilePage.isfanflag = getSharedPreferences("sp_fan", Context.MODE_PRIVATE).getBoolean(i.getStringExtra("id"), false);
		if (ProfilePage.isfanflag) {
			starimage.setImageDrawable(getResources().getDrawable(R.drawable.profile_fanstar));

		} else {
			starimage.setImageDrawable(getResources().getDrawable(R.drawable.star));
		}

		starimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// venueId is assigned later in onCreate, so by the time of any click it holds the
				// intent's "id" extra.
				Object[] obj = new Object[] { DiningSpecial.this, venueId, starimage, null, restaurant_name.getText().toString() };

				SharedPreferences sp_fan = getSharedPreferences("sp_fan", Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = sp_fan.edit();
				// Stores true under the literal key "sp_fan", whereas the per-venue state read
				// above uses the venue id as key.
				editor.putBoolean("sp_fan", true);
				editor.commit();

				constantmethods.isSetFanOrNot(obj);

			}
		});

		// Configure Type face for textview

		Typeface tvtypefcearialnormal = constants.getArialMTTypeface(DiningSpecial.this);

		restaurant_name.setTypeface(tvtypefcearialnormal);
		specialevents.setTypeface(tvtypefcearialnormal);

		restaurant_name.setText(i.getStringExtra("restaurant_name"));

		SharedPreferences sp_location = getSharedPreferences("locationval", Context.MODE_PRIVATE);
		// Region short code used as a path segment in the row photo URLs, falling back to "ri"
		// when none is stored.
		regionId = sp_location.getString("locshort_of_location", "ri");

		// Venue Id

		venueId = i.getStringExtra("id");

		// If the map has no entry for this id, data becomes null and the photo list access below
		// throws NullPointerException.
		data = dining_special_data.get(venueId);

		// The logo is only requested when online; otherwise the loader stays visible.
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {

			new DownloadImageTask(logoimage, loader).execute(i.getStringExtra("logoimagepath"));

		}
		SimpleDateFormat OUTPUT_DATE_FORMAT = new SimpleDateFormat("EEE");
		String dateValue = i.getStringExtra("date");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String dateToDisplay = null;
		try {
			// Keeps the text up to two characters past the last hyphen. For "yyyy-MM-dd hh:mm",
			// the last hyphen is at index 7, so substring(0, 10) leaves "yyyy-MM-dd". A value
			// without a hyphen yields two characters, the parse throws, dateToDisplay stays null
			// and the header is left unchanged.
			dateToDisplay = "" + sdf.parse(dateValue.substring(0, dateValue.lastIndexOf("-") + 3));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Date.toString gives "EEE MMM dd HH:mm:ss zzz yyyy"; swapping the midnight time and zone
		// for "," leaves "EEE MMM dd, yyyy", whatever the zone label.
		if (dateToDisplay != null) {
			dateheadertvmain.setText(dateToDisplay.replaceAll(" 00:00:00 [^ ]+", ","));
		}

		photopathArrList = data.special_dining_photo_list;
		// toArray fills the pre-sized array, giving OpenImage one entry per row, "null" ones
		// included, so positions line up.
		photopath = new String[photopathArrList.size()];
		photopath = photopathArrList.toArray(photopath);

		/**** List Layout Start ***/
		dining_special_list.setAdapter(new DiningListAdapter(this));

		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands activity results to the Facebook Session so that flows started from this screen
		// receive their result.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * BackPress
	 */
	@Override
	public void onBackPressed() {
		// Closes the screen, just as the back icon does.
		finish();
	}

	/****** ListView For Dining Specials Start ****/

	private class DiningListAdapter extends BaseAdapter {
		private Context con;

		public DiningListAdapter(Context c) {
			con = c;
		}

		public int getCount() {
			// The row count comes from the available list. The name, description and photo lists
			// are read at the same position, so they must be at least as long.
			return data.special_dining_available_list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View grid;

			LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call, so each row gets its own views and its own
			// image download.
			grid = inflater.inflate(R.layout.dining_special_list_layout, null);

			ImageView diningspeciallogo = (ImageView) grid.findViewById(R.id.diningspeciallogo);
			LinearLayout imagelayout = (LinearLayout) grid.findViewById(R.id.imagelayout);
			ProgressBar loader1 = (ProgressBar) grid.findViewById(R.id.loader1);

			// A photo entry that is null or the literal string "null" hides the row's image area
			// instead of downloading.
			if ((data.special_dining_photo_list.get(position) != null) && !"null".equals(data.special_dining_photo_list.get(position))) {

				if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
					// For example, with region "ri", venue "42" and photo "p1", this requests
					// IMAGEBASEPATH followed by "ri/42/p1-vpp_small.jpg".
					new DownloadImageTask(diningspeciallogo, loader1).execute(Constants.IMAGEBASEPATH + regionId + "/" + venueId + "/" + data.special_dining_photo_list.get(position) + "-vpp_small.jpg");
				}
			} else {
				imagelayout.setVisibility(View.GONE);
			}

			TextView titletv = (TextView) grid.findViewById(R.id.titletv);
			TextView availabletv = (TextView) grid.findViewById(R.id.availabletv);
			TextView discriptiontv = (TextView) grid.findViewById(R.id.dicriptiontv);
			TextView hashtv = (TextView) grid.findViewById(R.id.hashtv);

			// Configure Type face for textview

			titletv.setTypeface(constants.getArialMTTypeface(con));
			availabletv.setTypeface(constants.getArialMTTypeface(con));
			discriptiontv.setTypeface(constants.getArialMTTypeface(con));
			hashtv.setTypeface(constants.getArialMTTypeface(con));

			diningspeciallogo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView view = (ImageView) v;
					if (view.getDrawable() != null) {
						// ARGB 0x77000000 is black at about 47% alpha; SRC_ATOP paints it only
						// over the image's opaque pixels, darkening the tapped photo.
						view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
						view.invalidate();
					}
					Intent openImageIntent = new Intent(DiningSpecial.this, OpenImage.class);
					openImageIntent.putExtra("venueId", venueId);
					openImageIntent.putExtra("positionofimg", position);
					openImageIntent.putExtra("photolist", photopath);
					openImageIntent.putExtra("photolistgallery", "profilephotolist");
					startActivity(openImageIntent);
				}
			});

			Log.i("data", "" + data.special_dining_name_list.get(position).toString());

			// Drops a zero-price suffix, so "Taco Night - $0.0" becomes "Taco Night " with its
			// trailing space.
			String title_str = data.special_dining_name_list.get(position).replace("- $0.0", "");
			// The title is embedded in HTML, so any markup inside it is rendered rather than shown
			// as text.
			titletv.setText(Html.fromHtml("<b>" + title_str + "</b>"));
			discriptiontv.setText(data.special_dining_discription_list.get(position));

			availabletv.setText(Html.fromHtml("<font color='#424242' ><b>Available : </b></font>"));

			// Capitalize the first letter of every word
			StringBuilder output = new StringBuilder(data.special_dining_available_list.get(position).length());
			// Splitting on single whitespace characters yields empty strings between consecutive
			// spaces. These are skipped, so "mon  to fri" becomes "Mon To Fri" with single spaces.
			for (String word : data.special_dining_available_list.get(position).split("\\s")) {
				if (word.length() == 0)
					continue;
				if (output.length() > 0)
					output.append(" ");
				output.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
			}
			// Appended after the bold "Available :" label set above, so both share one TextView.
			availabletv.append(output);

			return grid;

		}
	}

	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		ProgressBar loader1;

		public DownloadImageTask(ImageView bmImage, ProgressBar loader1) {
			this.bmImage = bmImage;
			this.loader1 = loader1;
		}

		protected Bitmap doInBackground(String... urls) {
			// Only the first URL is fetched; execute is always called here with exactly one.
			return ConstantMethods.fetchBitmap(urls[0]);
		}

		protected void onPostExecute(Bitmap result) {
			// A null bitmap leaves the spinner showing and the image hidden.
			if (result != null) {
				try {

					loader1.setVisibility(View.GONE);
					bmImage.setVisibility(View.VISIBLE);
					bmImage.setImageBitmap(result);

				} catch (Exception e) {
				}
			}

		}
	}
}
