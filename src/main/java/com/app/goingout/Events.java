/*
 * Shows a paged list of nearby events fetched from a search web service, with a toggle to a Google
 * map where each event gets a marker built from its downloaded photo. onCreate binds the views and
 * listeners, resolves the location and starts the first RegionListClass request. Scrolling to the
 * list end, the map's load-more button, the logo and a date picked in openDateDialog each start
 * another request after adjusting the page counters and state. RegionListClass builds the request
 * URL from doFilter, the date held in FilterSingleton and the page counters, appends the parsed
 * events to eventCollection, then updates the adapter and the not-found views and queues
 * DownloadImageBitmap tasks while the map is visible. Many fields are static, so their values
 * (URLs, coordinates, date labels) belong to the class and outlive any single instance of the
 * activity.
 */
package com.app.goingout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CallaRex.EventsDTO;
import com.app.adapters.MapInfoWindowAdapter;
import com.app.adapters.NewEventsListAdapter;
import com.app.constants.AppAnalyticAsync;
import com.app.constants.AppStatus;
import com.app.constants.ConstantMethods;
import com.app.constants.Constants;
import com.app.constants.GPSTracker;
import com.app.constants.MyLocationListener;
import com.facebook.Session;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.utils.WSHandler;

import java.io.InputStream;
import java.net.CookieManager;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Events extends Activity {

	/**
	 * Page number for unfiltered requests. Callers increment it before starting a request and
	 * decrement it again when offline, so a failed attempt does not skip a page; refreshes reset
	 * it to 0.
	 */
	private int page = 0;
	/**
	 * Page number used instead of page while doFilter is set; the logo and a date pick reset it to
	 * 0.
	 */
	private int filter_page_no = 0;
	/**
	 * Holds every event received across pages, in arrival order. The list adapter, the map info
	 * window adapter and the marker tasks all index into it. A refresh replaces it with a new
	 * list, and firstTime then makes the next response build a new adapter over that list.
	 */
	List<EventsDTO> eventCollection;
	/**
	 * Full-screen progress overlay, shown by both async tasks before they start and dismissed when
	 * they finish.
	 */
	Dialog progressDialog;
	/**
	 * Gate for scroll paging: set true once a response has added events and cleared when a scroll
	 * starts a request, so a single scroll run triggers at most one load.
	 */
	public boolean scroll = false;
	ImageView nearby, btnback;
	static Button btnlistmap, btnmenu;
	static Button eventstab, nightlifetab, diningtab;
	/**
	 * When true, the next response creates a new adapter; otherwise it only notifies the existing
	 * one.
	 */
	public boolean firstTime = true;
	/**
	 * True once the number of held events reaches the server's total count; stops scroll paging
	 * and the map's load-more.
	 */
	public boolean allDataArrived = false;
	static Button loadmore_map;
	public static TextView btnfilter;
	public static ImageView filter_iv;
	public static TextView dateheadertvmain;
	LinearLayout dateheadermain;
	public boolean filterByDate = false;
	public static LinearLayout mainlayout;
	static TextView btndate;
	RelativeLayout filterlayout;
	/**
	 * Default coordinates, kept unless the location lookup in onCreate succeeds. Being static, a
	 * later instance starts from whatever an earlier one stored.
	 */
	public static double latitude = 41.700270;
	public static double longitude = -71.499340;
	static boolean filterEnable = false;
	private FilterSingleton eventsFilterObject;
	public static String neighborhoodFilterValue = "";
	static String filterURL = "";
	static ImageView eventslogo;
	private Bitmap mapsquareIconbmp;
	public static String themeToday = "Today";
	/**
	 * When true, RegionListClass requests finalURL with filter_page_no instead of building the URL
	 * itself.
	 */
	public static boolean doFilter = false;
	/**
	 * Base URL for filtered requests; the date dialog adds or replaces its date parameter.
	 */
	public static String finalURL = "";

	public static String mainURL = "";

	private SharedPreferences spConnectUserId;

	String dateFilter = "";
	public String previousDate = "";
	/**
	 * True while the list is shown; each tap on btnlistmap switches the view and flips it.
	 */
	boolean togglelistmap = true;
	ConstantMethods constantmethods = new ConstantMethods();
	/**
	 * Set by the latest response when it held no results; decides whether returning to the list
	 * shows the list or the not-found layout.
	 */
	boolean nodatafound = false;
	/**
	 * Request code for EventDetail, which is started from a marker's info window and also handed
	 * to the list adapter; onActivityResult checks it.
	 */
	private static final int REQUEST_PROFILE = 69;
	/**
	 * Empty for today; for a future pick it holds the unpadded year-month-day text. Passed to the
	 * list adapter and to EventDetail.
	 */
	public static String datetosend = "";
	private LinearLayout notfoundlayout;
	private TextView notfoundtv;

	private RecyclerView.Adapter adapter;
	private RecyclerView.LayoutManager mLayoutManager;
	private RecyclerView mRecyclerView;
	/**
	 * The "filters" object from the latest response, passed as a string to NewEventsFilter when
	 * the filter button is tapped.
	 */
	private JSONObject filterDataJSONObject;
	private boolean viewMap = true;
	/**
	 * Event title to downloaded photo, filled by DownloadImageBitmap and read by
	 * MapInfoWindowAdapter. Two events with the same title share one entry, the later download
	 * overwriting the earlier one.
	 */
	private Hashtable<String, Bitmap> markers;

	private GoogleMap map;
	RelativeLayout mapfragment;
	public CookieManager cookieManager;
	/**
	 * Upper and lower bounds for the date picker, set at the end of onCreate.
	 */
	Date dateAfterTwoMonths;
	Date todaysDate;
	private int totalVenues;
	private boolean scrollNow = true;
	public boolean download_filter_data_one_time_only = true;
	Drawable filterUnCheckedImage;
	static ImageView filterCheckbox;
	/**
	 * Comma-separated event and venue ids from the latest response, sent in the impression
	 * analytics call; both are cleared at the start of each response.
	 */
	private String id = "";
	private String vid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_layout);
		eventsFilterObject = FilterSingleton.getInstance();
		filterDataJSONObject = new JSONObject();

		// Holds the connect_user_id that doInBackground sends with every request.
		spConnectUserId = getSharedPreferences("connect_user_id", MODE_PRIVATE);

		markers = new Hashtable<String, Bitmap>();
		// Pin image used as the frame of every map marker; its size also sets the size of the
		// scaled event photo.
		mapsquareIconbmp = BitmapFactory.decodeResource(getResources(), R.drawable.location);

		eventCollection = new ArrayList<EventsDTO>();

		mRecyclerView = (RecyclerView) findViewById(R.id.listevents);
		mRecyclerView.setHasFixedSize(true);

		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// isGoingArrList is static and shared, so it is emptied here before responses add the
		// venue ids of events marked as going.
		ConstantMethods.isGoingArrList.clear();

		btnback = (ImageView) findViewById(R.id.btnback);
		filter_iv = (ImageView) findViewById(R.id.filter_iv);
		btnfilter = (TextView) findViewById(R.id.btnfilter);
		eventslogo = (ImageView) findViewById(R.id.eventslogo);
		diningtab = (Button) findViewById(R.id.diningtab);
		btnlistmap = (Button) findViewById(R.id.btnlistmap);
		mapfragment = (RelativeLayout) findViewById(R.id.mapfragment);
		nightlifetab = (Button) findViewById(R.id.nightlifetab);
		eventstab = (Button) findViewById(R.id.eventstab);
		btnmenu = (Button) findViewById(R.id.menu);
		btndate = (TextView) findViewById(R.id.btndate);
		mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
		dateheadertvmain = (TextView) findViewById(R.id.dateheadertvmain);
		dateheadermain = (LinearLayout) findViewById(R.id.dateheadermain);
		loadmore_map = (Button) findViewById(R.id.loadmore_map);
		notfoundtv = (TextView) findViewById(R.id.notfoundtv);
		notfoundlayout = (LinearLayout) findViewById(R.id.notfoundlayout);

		filterUnCheckedImage = getResources().getDrawable(R.drawable.filterleft_uncheck1080);

		// Translucent, untitled and not cancelable, so the user cannot dismiss it while a request
		// runs.
		progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		progressDialog.setContentView(R.layout.progressdialogxml);
		progressDialog.setCancelable(false);

		// Stores today's day, month and year in the "date" preferences before any date is picked.
		setDate();
		btnlistmap.setText("Map View");
		btnfilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Events.this, NewEventsFilter.class);
				i.putExtra("filterDataJSONObject", filterDataJSONObject.toString());
				startActivity(i);

			}
		});

		btnmenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				constantmethods.showDialog(Events.this, btnmenu);
			}
		});

		// Load-more on the map view. page is advanced first and undone only when offline, so an
		// offline tap leaves the counter unchanged.
		loadmore_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				page++;

				if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
					if (allDataArrived == false) {
						new RegionListClass().execute();
					}
				} else {
					page--;
					Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Events.this);
				}

			}
		});

		// Full refresh: clears the date header, paging state, date flags and the list, then
		// requests page 0 again. The date held in FilterSingleton is not touched, so the new
		// request still carries it.
		eventslogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dateheadermain.setVisibility(View.GONE);
				resetAdapterData();
				previousDate = "";
				scroll = false;
				page = 0;
				filter_page_no = 0;
				eventCollection = new ArrayList<EventsDTO>();
				// Detaching the adapter together with firstTime = true makes the next response
				// build a fresh adapter over the new list.
				mRecyclerView.setAdapter(null);
				firstTime = true;
				allDataArrived = false;
				filterByDate = false;
				dateFilter = "";

				if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {

					new RegionListClass().execute();

				} else {
					Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Events.this);
				}

			}
		});

		btndate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDateDialog(Events.this);
			}
		});

		this.diningtab.setBackgroundResource(R.drawable.diningtab);
		this.nightlifetab.setBackgroundResource(R.drawable.nightlifetab);
		// Marks the events tab as the selected one.
		this.eventstab.setBackgroundResource(R.drawable.events_selected);

		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the flag that onRestart checks before going to MainActivity.
				Constants.setOpenpage(true);
				GotoMain();

			}
		});
		this.diningtab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tab clears the shared neighborhood filter before switching screens, so that
				// selection does not carry over.
				eventsFilterObject.resetNeighborData();
				constantmethods.openDining(Events.this);

			}
		});

		this.nightlifetab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eventsFilterObject.resetNeighborData();
				constantmethods.openNightlife(Events.this);
			}
		});

		this.eventstab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eventsFilterObject.resetNeighborData();
				constantmethods.openEvents(Events.this);

			}
		});

		// Location lookup: values from MyLocationListener are used when GetLocation succeeds, and
		// GPSTracker's values replace them when both are 0. When offline or when the lookup fails,
		// the static defaults stay.
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			ConstantMethods conmethod = new ConstantMethods();
			if (conmethod.GetLocation(Events.this)) {
				this.latitude = MyLocationListener.latitude;
				this.longitude = MyLocationListener.longitude;
				if (latitude == 0 && longitude == 0) {
					GPSTracker gpsTracker = new GPSTracker(Events.this);
					this.latitude = gpsTracker.latitude;
					this.longitude = gpsTracker.longitude;
					Log.e("location", "lat === " + latitude + " long == " + longitude);
				}
			}
		}

		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {

			// Runs after the location lookup so the rebuilt URLs carry the resolved coordinates,
			// and before the first request so it starts unfiltered with the "Today" label.
			resetFilterData();
			eventsFilterObject.resetAll();
			new RegionListClass().execute();

		} else {
			Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Events.this);
		}

		// Keeps the sticky date header in step with the first visible row and loads the next page
		// when the end of the list is reached.
		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				int visibleItemCount = mLayoutManager.getChildCount();
				int totalItemCount = mLayoutManager.getItemCount();
				int firstVisibleItem = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();

				if (eventCollection.size() > 0) {
					String s = String.valueOf(eventCollection.get(firstVisibleItem).getDate());

					Log.i("date", s + "  ");

					if (!getdate(eventCollection.get(firstVisibleItem).getDate()).isEmpty()) {

						String currentDate = dateheadertvmain.getText().toString();

						// The header text is rewritten only when it differs from the first visible
						// event's formatted date, and an event whose date fails to format leaves
						// it as it is.
						if (!currentDate.matches(getdate(eventCollection.get(firstVisibleItem).getDate()))) {

							dateheadertvmain.setText(String.valueOf(getdate(eventCollection.get(firstVisibleItem).getDate())));

						}

					}
				}

				// load the next page once the end of the list is reached
				if (!eventCollection.isEmpty()) {

					// With 5 visible rows starting at position 15 out of 20 items, 15 + 5 >= 20
					// fires. Requiring the list size to equal the adapter's item count keeps a
					// request from starting before the adapter reflects the last page.
					if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
						if (eventCollection.size() == totalItemCount && scroll && !allDataArrived) {
							// Cleared before the request so further scroll events cannot start
							// duplicates; the next parsed response sets it again.
							scroll = false;
							page++;

							if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext()))
								new RegionListClass().execute();
							else
								page--;

						}
					}
				}

			}
		});

		AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext());
		btnlistmap.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {

				// Switching to the map: centers the camera on the current location at zoom 9,
				// queues one marker download per held event and installs the info window adapter
				// over the list and the photo table.
				if (togglelistmap) {
					map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
					map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 9));

					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

					for (int z = 0; z < eventCollection.size(); z++) {
						// AsyncTask parameters are Strings here, so the event index travels as
						// text and is parsed back in doInBackground.
						new DownloadImageBitmap().execute(eventCollection.get(z).getPhoto(), "" + z);
					}

					mapfragment.setVisibility(View.VISIBLE);
					btnlistmap.setText("List View");

					MapInfoWindowAdapter mapInfoWindowAdapter = new MapInfoWindowAdapter(Events.this, eventCollection, true, true, markers);
					map.setInfoWindowAdapter(mapInfoWindowAdapter);
					mRecyclerView.setVisibility(View.GONE);
					dateheadermain.setVisibility(View.GONE);
					togglelistmap = false;

				} else {
					// Back to the list: the not-found views appear instead of the list when the
					// last response was empty.
					btnlistmap.setText("Map View");
					mapfragment.setVisibility(View.GONE);

					if (nodatafound) {
						notfoundlayout.setVisibility(View.VISIBLE);
						notfoundtv.setVisibility(View.VISIBLE);

					} else {
						mRecyclerView.setVisibility(View.VISIBLE);
					}

					dateheadermain.setVisibility(View.VISIBLE);
					togglelistmap = true;
				}

			}

		});

		// Region id saved under "locationval"; "1" is used when none was saved.
		SharedPreferences sp = this.getSharedPreferences("locationval", MODE_PRIVATE);

		String region_id = sp.getString("id_of_location", "1");

		// Both URLs start as region plus coordinates. They are set here even when offline, where
		// resetFilterData did not run.
		finalURL = "https://api.nightguide.example/api/search/events?region_id=" + region_id + "&location_lng=" + this.longitude + "&location_lat=" + this.latitude;

		mainURL = "https://api.nightguide.example/api/search/events?region_id=" + region_id + "&location_lng=" + this.longitude + "&location_lat=" + this.latitude;

		// Limits the date picker to the range from now to two months ahead.
		dateAfterTwoMonths();
		todaysDate = new Date();

		// Hands the current coordinates to NewEventsFilter as strings.
		NewEventsFilter.selectedNeighborHoodLatitude = this.latitude + "";
		NewEventsFilter.selectedNeighborHoodLongitude = this.longitude + "";

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful return from EventDetail redraws the list rows; every other request code
		// goes to the active Facebook session for its login flow.
		switch (requestCode) {
			case REQUEST_PROFILE :
				if (resultCode == Activity.RESULT_OK) {
					constantmethods = new ConstantMethods();

					adapter.notifyDataSetChanged();
				}
				break;
			default :
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onRestart() {

		// Back navigation sets the open-page flag, so returning to this activity then starts
		// MainActivity.
		if (Constants.isOpenpage() == true) {
			Intent inmain = new Intent(Events.this, MainActivity.class);
			startActivity(inmain);

		}
		super.onRestart();
	}

	/**
	 * Starts MainActivity with CLEAR_TOP and NEW_TASK, so the existing MainActivity instance is
	 * brought forward and the activities above it are finished.
	 */
	public void GotoMain() {

		Intent inmain = new Intent(Events.this, MainActivity.class);

		resetAdapterData();
		inmain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		inmain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(inmain);
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so back always goes through GotoMain instead of finishing this
		// activity directly.
		GotoMain();

	}

	/**
	 * Formats today as yyyy-MM-dd and parses that text back to drop the time of day, then stores
	 * the day, the 1-based month (getMonth is 0-based) and the year under the "date" preferences.
	 */
	@SuppressLint("SimpleDateFormat")
	public void setDate() {

		Calendar cal = Calendar.getInstance(); // creates calendar
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String date = sdf.format(cal.getTime());
		java.util.Date formatedDate;
		try {
			formatedDate = sdf.parse(date);

			SharedPreferences sdprefUPDATE = Events.this.getSharedPreferences("date", MODE_PRIVATE);
			SharedPreferences.Editor editor = sdprefUPDATE.edit();
			int dat = formatedDate.getDate();
			int month = formatedDate.getMonth() + 1;
			int year = cal.get(Calendar.YEAR);

			editor.putInt("selectdate", dat);
			editor.putInt("selectmonth", month);
			editor.putInt("selectyear", year);
			editor.commit();

		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a date picker limited to now through two months ahead. OK saves the pick to
	 * FilterSingleton, updates the date label and, when online, reloads the list from page 0.
	 */
	public void openDateDialog(final Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_layout);
		final Button btnok = (Button) dialog.findViewById(R.id.btnOK);
		Button btncancel = (Button) dialog.findViewById(R.id.btnCancel);
		final DatePicker dtpckr = (DatePicker) dialog.findViewById(R.id.datePicker1);

		dtpckr.setMaxDate((dateAfterTwoMonths.getTime()));
		dtpckr.setMinDate((todaysDate.getTime()));
		// preselect the previously chosen date (yyyy-MM-dd)
		if (!eventsFilterObject.selectedDate.matches("")) {
			// For a stored value "YYYY-03-07": year is the text before the first dash, str becomes
			// "-03-07", month is "03" and day is "07", and updateDate gets month 2 because the
			// picker's months are 0-based.
			int year = Integer.parseInt(eventsFilterObject.selectedDate.substring(0, eventsFilterObject.selectedDate.indexOf("-")));

			String str = eventsFilterObject.selectedDate.substring(eventsFilterObject.selectedDate.indexOf("-"), eventsFilterObject.selectedDate.length());

			int month = Integer.parseInt(str.substring(1, str.lastIndexOf("-")));

			int day = Integer.parseInt(str.substring(str.lastIndexOf("-") + 1, str.length()));

			dtpckr.updateDate(year, month - 1, day);
		}

		btnok.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// get the weekday
				SimpleDateFormat simpledateformat = new SimpleDateFormat("EEE");
				Date date = new Date(dtpckr.getYear(), dtpckr.getMonth(), dtpckr.getDayOfMonth() - 1);

				dateFilter = String.valueOf(dtpckr.getYear()) + "-" + String.valueOf(dtpckr.getMonth() + 1) + "-" + String.valueOf(dtpckr.getDayOfMonth());

				// selectedDate is zero-padded through padToTwoDigits, so month 3, day 7 becomes
				// "-03-07". This fixed width is what the 16-character cut and the parse in
				// openDateDialog depend on. dateFilter above is left unpadded.
				eventsFilterObject.selectedDate = String.valueOf(dtpckr.getYear()) + "-" + padToTwoDigits(dtpckr.getMonth() + 1) + "-" + padToTwoDigits(dtpckr.getDayOfMonth());

				// A new date restarts paging for both filtered and unfiltered requests.
				page = 0;
				filter_page_no = 0;

				// Only finalURL needs the date written into it; unfiltered requests read
				// selectedDate directly in doInBackground.
				if (doFilter) {
					if (finalURL.contains("&date=")) {
						int index = finalURL.indexOf("&date=");
						String dateString = finalURL.substring(index, index + 16);

						finalURL = finalURL.replace(dateString, "&date=" + eventsFilterObject.selectedDate);

					} else
						finalURL = finalURL + "&date=" + eventsFilterObject.selectedDate;
				}

				firstTime = true;

				filterByDate = true;

				simpledateformat.format(date);
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");

				SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
				// date1 is today at midnight, and date2 is the pick parsed from unpadded text,
				// which the lenient parser accepts, so the two compare by calendar day only.
				String formatedDate = dformat.format(c.getTime());
				try {
					Date date1 = sdformat.parse(formatedDate);
					Date date2 = sdformat.parse(String.valueOf(dtpckr.getYear()) + "-" + String.valueOf(dtpckr.getMonth() + 1) + "-" + String.valueOf(dtpckr.getDayOfMonth()));

					if (date1.after(date2)) {
						// Label form is the short month name, two spaces, then the day, for
						// example "Mar  7".
						String monthname = (String) DateFormat.format("MMM", date2);

						themeToday = monthname + "  " + dtpckr.getDayOfMonth();

						btndate.setText(themeToday);
					}

					// Only a future pick is saved to the "date" preferences and to datetosend.
					// Today shows "Today" and clears datetosend, and an earlier day shows only the
					// month and day label.
					if (date1.before(date2)) {
						SharedPreferences sdpref = Events.this.getSharedPreferences("date", MODE_PRIVATE);
						SharedPreferences.Editor ed = sdpref.edit();
						ed.putInt("selectdate", dtpckr.getDayOfMonth());
						ed.putInt("selectmonth", dtpckr.getMonth() + 1);
						ed.putInt("selectyear", dtpckr.getYear());
						ed.commit();
						datetosend = String.valueOf(dtpckr.getYear()) + "-" + String.valueOf(dtpckr.getMonth() + 1) + "-" + String.valueOf(dtpckr.getDayOfMonth());

						String monthname = (String) DateFormat.format("MMM", date2);

						themeToday = monthname + "  " + dtpckr.getDayOfMonth();

						btndate.setText(themeToday);

					}
					// Same day as today: the label reverts to "Today" and no date is sent to the
					// adapter or EventDetail.
					if (date1.equals(date2)) {

						datetosend = "";
						themeToday = "Today";
						btndate.setText("Today");
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}

				dialog.dismiss();

				// Clears the list and paging state before the reload so the new date's results are
				// not appended to the old ones.
				if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
					dateheadermain.setVisibility(View.GONE);
					resetAdapterData();
					previousDate = "";
					scroll = false;
					page = 0;
					mRecyclerView.setAdapter(null);
					eventCollection = new ArrayList<EventsDTO>();
					if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext()))
						new RegionListClass().execute();
					else
						Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Events.this);

				}

			}
		});
		dialog.show();
		btncancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	public void resetAdapterData() {

	}

	/**
	 * Returns to the unfiltered state: rebuilds both base URLs from the stored region and the
	 * current coordinates, removes the filter views from mainlayout, resets the filter button, and
	 * clears doFilter and the selected-date label and value.
	 */
	private void resetFilterData() {

		SharedPreferences sp = this.getSharedPreferences("locationval", MODE_PRIVATE);

		String region_id = sp.getString("id_of_location", "1");

		finalURL = "https://api.nightguide.example/api/search/events?region_id=" + region_id + "&location_lng=" + this.longitude + "&location_lat=" + this.latitude;

		mainURL = "https://api.nightguide.example/api/search/events?region_id=" + region_id + "&location_lng=" + this.longitude + "&location_lat=" + this.latitude;

		mainlayout.removeAllViews();
		mainlayout.setVisibility(View.GONE);
		filter_iv.setSelected(false);
		btnfilter.setText("Filter");
		doFilter = false;
		themeToday = "Today";
		datetosend = "";
	}

	@SuppressLint("SimpleDateFormat")
	private String getdate(String date) {
		Date d;
		String date_to_show = "";
		Log.i("date", String.valueOf(date));
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			d = sdf.parse(date);
			String monthName = (String) DateFormat.format("MMM", d); // Jun
			String dayName = (String) DateFormat.format("EEE", d);
			String day = d.getDate() + "";
			date_to_show = dayName + ", " + monthName + " " + day;
			Log.i("date", day + "  " + dayName);
		} catch (ParseException e) {
			Log.e("ex", e.toString());
			e.printStackTrace();
		}
		return date_to_show;
	}

	/**
	 * Now plus two calendar months, keeping the time of day; Calendar clamps the day, so the 31st
	 * moved into a 30-day month becomes the 30th.
	 */
	public void dateAfterTwoMonths() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, 2);
		dateAfterTwoMonths = calendar.getTime();
	}

	/**
	 * Values 1 to 9 get a leading zero and everything else is returned as is, so 12 gives "12" and
	 * 0 gives "0". Used for the month (1 to 12) and the day of the month.
	 */
	public String padToTwoDigits(int a) {
		String value = "";
		switch (a) {
		case 1 :
			value = "01";
			return value;
		case 2 :
			value = "02";
			return value;
		case 3 :
			value = "03";
			return value;
		case 4 :
			value = "04";
			return value;
		case 5 :
			value = "05";
			return value;
		case 6 :
			value = "06";
			return value;
		case 7 :
			value = "07";
			return value;
		case 8 :
			value = "08";
			return value;
		case 9 :
			value = "09";
			return value;

		default :
			value = a + "";
			return value;

		}
	}

	/**
	 * Converts the event's HH:mm:ss start and end into h:mma and drops ":00": "19:00:00" gives
	 * "7PM" and "19:30:00" gives "7:30PM". Both present gives "7PM - 11PM", only an end gives the
	 * end alone, neither gives "". An end that fails to parse is appended unchanged, while a start
	 * that fails to parse is left out.
	 */
	private String getTime(int position) {

		String startTime, endTime;
		startTime = eventCollection.get(position).getStart();
		String time = "";

		Date d;
		SimpleDateFormat f1 = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat f2 = new SimpleDateFormat("h:mma");

		if (startTime != null) {
			try {
				d = f1.parse(startTime);
				startTime = f2.format(d);
				if (startTime.contains(":00")) {
					startTime = startTime.replace(":00", "");
				}
				time = startTime;
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}

		endTime = eventCollection.get(position).getEnd();
		if (endTime != null) {
			try {
				d = f1.parse(endTime);
				endTime = f2.format(d);
				if (endTime.contains(":00")) {
					endTime = endTime.replace(":00", "");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (time.equals(""))
				time = endTime;
			else
				time = time + " - " + endTime;
		}
		return time;
	}

	/**
	 * Downloads one event photo and adds its map marker. Parameters are the photo URL and the
	 * event index as text. The network read runs in the background, and the marker is added on the
	 * UI thread.
	 */
	private class DownloadImageBitmap extends AsyncTask<String, Void, Bitmap> {
		int i;

		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... urls) {

			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			i = Integer.parseInt(urls[1]);
			// Marker photo size comes from the pin with integer math: a 100 by 50 pin gives 100 -
			// 40 = 60 high and 50 - 10 = 40 wide.
			int h = mapsquareIconbmp.getHeight();
			int myh = h - h * 40 / 100;
			int w = mapsquareIconbmp.getWidth();
			int myw = w - w * 20 / 100;
			Log.e("str", "download task" + urldisplay);
			try {
				// Null, empty or literal "null" URLs use the no-image placeholder; any exception
				// while loading is only logged, so that event gets no marker.
				if (urldisplay != null && urldisplay != "" && !urldisplay.equals("") && !urldisplay.equals("null")) {
					InputStream in = new URL(urldisplay).openStream();
					mIcon11 = BitmapFactory.decodeStream(in);
					in.close();

				} else {
					mIcon11 = BitmapFactory.decodeResource(Events.this.getResources(), R.drawable.no_image_available);
				}
				markers.put(eventCollection.get(i).getTitle(), mIcon11);
				createMarker(mIcon11, myw, myh, i);

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return null;
		}

		/**
		 * Posts to the UI thread because the map may only be changed there. Builds the position
		 * from the event's latitude and longitude via text, and uses the scaled photo merged onto
		 * the pin as the icon.
		 */
		private void createMarker(Bitmap mIcon11, int myw, int myh, int i) {

			Events.this.runOnUiThread(new Runnable() {
				public void run() {

					LatLng dininglatlng = new LatLng(
							Float.parseFloat(eventCollection.get(i).getLatitude() + ""),
							Float.parseFloat(eventCollection.get(i).getLongitude() + ""));
					// the snippet carries the event index after the "@EVENT$" tag
					map.addMarker(new MarkerOptions().position(dininglatlng).title(eventCollection.get(i).getTitle())
							.snippet(eventCollection.get(i).getThemesTitle() + "@EVENT$" + i)
							.icon(BitmapDescriptorFactory.fromBitmap(ConstantMethods.mergeBitmap(Bitmap.createScaledBitmap(mIcon11, myw, myh, false), mapsquareIconbmp))));
					// The overlay is dismissed when the last index in the list is drawn. Tasks can
					// finish in any order, so onPostExecute also dismisses it.
					if ((i + 1) == eventCollection.size()) {
						progressDialog.dismiss();
					}

					// Re-registered on every marker, each call replacing the previous listener
					// with an identical one. The event index is recovered from the snippet, not
					// from the marker object.
					map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
						private int position;

						@Override
						public void onInfoWindowClick(Marker marker) {
							try {
								String tag = marker.getSnippet();
								// 7 is the length of the "@EVENT$" tag, so "Jazz, Blues@EVENT$12"
								// yields position 12.
								position = Integer.parseInt(tag.substring(tag.indexOf("@EVENT$") + 7, tag.length()));

								Intent iEventDetail = new Intent(Events.this, EventDetail.class);
								iEventDetail.putExtra("id", eventCollection.get(position).getId() + "");
								iEventDetail.putExtra("vid", eventCollection.get(position).getVenue_id() + "");

								JSONObject venueJSON = eventCollection.get(position).getVenueJSON();
								try {
									iEventDetail.putExtra("restaurant_name", venueJSON.getString("name"));
								} catch (JSONException e) {
									e.printStackTrace();
								}

								iEventDetail.putExtra("title", eventCollection.get(position).getTitle());
								iEventDetail.putExtra("themestv", eventCollection.get(position).getThemesTitle());

								iEventDetail.putExtra("discriptiontv", eventCollection.get(position).getDescription());

								// Combines getdate's label with getTime's range, such as "Wed, Jun
								// 5, 7PM - 11PM".
								iEventDetail.putExtra("date", getdate(eventCollection.get(position).getDate()) + ", " + getTime(position));

								iEventDetail.putExtra("longitude", eventCollection.get(position).getLongitude());

								iEventDetail.putExtra("latitude", eventCollection.get(position).getLatitude());

								iEventDetail.putExtra("datetosend", datetosend + "");

								Log.i("position", position + "");
								iEventDetail.putExtra("position", position);

								// Started for a result, so onActivityResult can redraw the list on
								// return.
								startActivityForResult(iEventDetail, REQUEST_PROFILE);
							} catch (Exception e) {
								Log.e("exception", "exception");
							}

						}
					});
				}
			});
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// Dismisses the overlay once each download task finishes.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				progressDialog.dismiss();
			}
		}
	}

	private class RegionListClass extends AsyncTask<String, Void, String> {

		String text;

		/**
		 * Shows the overlay and hides the not-found views; onPostExecute shows them again if
		 * needed.
		 */
		protected void onPreExecute() {
			progressDialog.show();
			mRecyclerView.setVisibility(View.VISIBLE);
			notfoundtv.setVisibility(View.GONE);
			notfoundlayout.setVisibility(View.GONE);
			super.onPreExecute();
		}

		/**
		 * Picks the URL in order: filtered finalURL with filter_page_no, then the base URL with
		 * the stored date, then the base URL alone. With no filter and no date on page 2, it is
		 * the base query ending in "&page=2". The coordinates are read from the static fields at
		 * request time.
		 */
		protected String doInBackground(String... param) {

			String wsURL = "";
			SharedPreferences sp = getSharedPreferences("locationval", MODE_PRIVATE);

			String region_id = sp.getString("id_of_location", "1");
			String connect_user_id = "";
			if (doFilter)
				wsURL = finalURL + "&page=" + filter_page_no;
			else if (!eventsFilterObject.selectedDate.matches(""))
				wsURL = "https://api.nightguide.example/api/search/events?region_id=" + region_id + "&location_lng=" + longitude + "&location_lat=" + latitude + "&date="
						+ eventsFilterObject.selectedDate + "&page=" + page;
			else
				wsURL = "https://api.nightguide.example/api/search/events?region_id=" + region_id + "&location_lng=" + longitude + "&location_lat=" + latitude + "&page=" + page;

			// The user id defaults to null when none is stored and is passed unchanged to
			// WSHandler.callService along with the event path.
			connect_user_id = spConnectUserId.getString("connect_user_id", null);
			String json = WSHandler.callService(ConfigSetting.EVENT_PATH, wsURL, connect_user_id);

			return json;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(String result) {
			try {
				progressDialog.dismiss();
				Date d;

				JSONObject jobj = new JSONObject(String.valueOf(result));
				filterDataJSONObject = jobj.getJSONObject("filters");

				JSONArray jarr = jobj.getJSONArray("results");
				int totalcount = jobj.getInt("count");

				try {
					GsonBuilder gsonBuilder = new GsonBuilder();
					// Date pattern Gson uses when mapping date fields of EventsDTO.
					gsonBuilder.setDateFormat("M/d/yy hh:mm a");
					Gson gson = gsonBuilder.create();

					if (eventCollection == null)
						eventCollection = new ArrayList<EventsDTO>();

					id = "";
					vid = "";

					for (int i = 0; i < jarr.length(); i++) {

						EventsDTO tempEventDTO = gson.fromJson(jarr.get(i).toString(), EventsDTO.class);
						// Theme names are joined with ", ", so themes Jazz and Blues give "Jazz,
						// Blues". This text also forms the marker snippet.
						JSONArray themesCollection = (JSONArray) new JSONObject(jarr.get(i).toString()).get("themes");

						String themesTitle = "";

						if (themesCollection.length() > 0) {
							for (int j = 0; j < themesCollection.length(); j++) {
								if (j == (themesCollection.length() - 1))
									themesTitle += new JSONObject(themesCollection.get(j).toString()).get("name");
								else
									themesTitle += new JSONObject(themesCollection.get(j).toString()).get("name") + ", ";

							}
							themesTitle.substring(0, themesTitle.length() - 1);
						}
						tempEventDTO.setThemesTitle(themesTitle);
						// The raw venue and connect objects are kept on the DTO; the venue's name
						// is what EventDetail shows as the restaurant name.
						JSONObject venueJSON = (JSONObject) new JSONObject(jarr.get(i).toString()).get("venue");
						tempEventDTO.setVenueJSON(venueJSON);
						JSONObject connectJSON = (JSONObject) new JSONObject(jarr.get(i).toString()).get("connect");
						tempEventDTO.setConnectJSON(connectJSON);

						eventCollection.add(tempEventDTO);

						JSONObject jobjconnect = (JSONObject) ((JSONObject) jarr.get(i)).get("connect");
						// getString turns a JSON boolean into text, so a true is_going matches
						// "true". The venue id is added once per such event and may repeat.
						if ("true".equals(jobjconnect.getString("is_going"))) {
							ConstantMethods.isGoingArrList.add(String.valueOf(tempEventDTO.getVenue_id()));
						}
						// This is re-evaluated after every added item, so only the last item of
						// the batch decides. With count 41, it becomes true once 41 events are
						// held.
						if (totalcount <= eventCollection.size()) {
							allDataArrived = true;
						} else {
							allDataArrived = false;
						}
						// Set only when the page held at least one event, so an empty page leaves
						// scroll paging off.
						scroll = true;
					}

					if (mapfragment.getVisibility() == View.VISIBLE) {

						// On page 1 the map is cleared and fetched again before markers are added.
						if (page == 1) {
							if (map != null) {
								map.clear();
							}
							map.clear();
							map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
						}

						// markers are only created for the latest 20 events
						int im = 0;
						if (eventCollection.size() > 20) {
							// With 45 held events, im starts at 25, so markers are requested for
							// indices 25 to 44.
							im = eventCollection.size() - 20;
						}

						for (; im < eventCollection.size(); im++) {
							new DownloadImageBitmap().execute(eventCollection.get(im).getPhoto(), "" + im);
						}
					}

				} catch (Exception er) {
					System.out.println("Excepton" + er);

				}

				// An empty page hides the list and shows the not-found message; nodatafound
				// records this for the list/map toggle.
				if (jarr.length() == 0) {
					mRecyclerView.setVisibility(View.GONE);
					nodatafound = true;
					dateheadermain.setVisibility(View.GONE);
					notfoundtv.setVisibility(View.VISIBLE);
					notfoundlayout.setVisibility(View.VISIBLE);

				} else {
					nodatafound = false;
				}

				if (jarr.length() == 0 && doFilter) {
					mRecyclerView.setVisibility(View.GONE);
					dateheadermain.setVisibility(View.GONE);
					notfoundtv.setVisibility(View.VISIBLE);
					notfoundlayout.setVisibility(View.VISIBLE);

				} else {
					// Also stores the response's filters the first time this branch is reached.
					if (download_filter_data_one_time_only) {

						filterDataJSONObject = jobj.getJSONObject("filters");
						download_filter_data_one_time_only = false;
					}

					SimpleDateFormat f1 = new SimpleDateFormat("HH:mm:ss");
					SimpleDateFormat f2 = new SimpleDateFormat("h:mma");
					String start, end;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject currentJson = jarr.getJSONObject(i);
						start = currentJson.getString("start");
						// A JSON null reads back as the text "null", which is how missing times
						// are skipped. A time not in HH:mm:ss throws ParseException, which skips
						// the rest of this block and the analytics call.
						if (!start.matches("null")) {
							d = f1.parse(start);
							start = f2.format(d);
							if (start.contains(":00"))
								start = start.replace(":00", "");
						}

						end = currentJson.getString("end");
						if (!end.matches("null")) {
							d = f1.parse(end);
							end = f2.format(d);
							if (end.contains(":00"))
								end = end.replace(":00", "");
						}

						String currentDate = currentJson.getString("date");
						if (previousDate.matches("")) {
							previousDate = currentDate;
						} else if (!currentDate.matches(previousDate)) {
							previousDate = currentDate;
						}
						if (!currentDate.matches("")) {
							sdf.parse(currentDate);
						}

						JSONArray themesArray = currentJson.getJSONArray("themes");

						if (themesArray.length() > 0) {
							String theme = "";
							for (int j = 0; j < themesArray.length(); j++) {
								JSONObject themeJson = themesArray.getJSONObject(j);
								theme += themeJson.getString("name") + ",";
							}
						}

						currentJson.getJSONObject("venue");

						// comma-separated ids for the impression analytics call
						if (i < (jarr.length() - 1)) {
							// The last id has no trailing comma: ids 5, 8 and 9 give "5,8,9".
							id += currentJson.getString("id") + ",";
							vid += currentJson.getString("venue_id") + ",";
						} else {
							id += currentJson.getString("id");
							vid += currentJson.getString("venue_id");
						}
					}
				}

				// Logs one impression for the page's events and venues; for an empty page both id
				// lists are "".
				AppAnalyticAsync appAnalyticAsync = new AppAnalyticAsync(Events.this, "special_events", id, "impression-search-events", vid, "impression");
				appAnalyticAsync.execute();
			} catch (JSONException ex) {
				Log.e("Exception Line 359", ex + "");
				text = null;
				ex.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (result != null) {

				// The first response builds the adapter only if it held events, but firstTime is
				// cleared either way, so every later response only notifies the adapter.
				if (firstTime) {
					if (eventCollection.size() > 0) {
						dateheadermain.setVisibility(View.VISIBLE);
						dateheadertvmain.setText(getdate(eventCollection.get(0).getDate()));

						adapter = new NewEventsListAdapter(Events.this, eventCollection, REQUEST_PROFILE, datetosend);

						mRecyclerView.setAdapter(adapter);
					}

					firstTime = false;
				} else {
					adapter.notifyDataSetChanged();
				}
				// filter_page_no advances after every filtered response, so the next filtered
				// request asks for the page after the one just received.
				if (doFilter) {
					filter_page_no++;
				}

			} else {

				// No response at all: the list and header are hidden and the not-found message
				// shown.
				mRecyclerView.setVisibility(View.GONE);
				dateheadermain.setVisibility(View.GONE);
				notfoundtv.setVisibility(View.VISIBLE);
				notfoundlayout.setVisibility(View.VISIBLE);
			}

			// Final dismiss covers the paths where the try block exited before its own dismiss.
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

}
