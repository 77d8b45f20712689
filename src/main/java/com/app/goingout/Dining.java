/*
 * Shows a paged list of dining venues, and optionally a map of logo markers, from a search web
 * service queried with the stored region id and the device location. Each fetch runs in
 * RegionListClass (region listing) or NearbyClass (which also sends the current order). Both build
 * the URL from shared static filter fields and the page counters, parse the JSON into
 * DinningDetail objects appended to dinningDetailCollection, then create or refresh the list
 * adapter. Scrolling, load more, Near me, the logo and the date dialog reset or advance these
 * counters before starting a task. On the map, DownloadImageBitmap fetches each logo and
 * createMarker adds a marker whose snippet carries the venue's list index.
 */
package com.app.goingout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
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
import android.widget.Toast;

import com.CallaRex.Announcement;
import com.CallaRex.DiningSpecials;
import com.CallaRex.DinningDetail;
import com.CallaRex.Events;
import com.CallaRex.venueDay;
import com.app.adapters.MapInfoWindowAdapter;
import com.app.adapters.NewDiningListAdapter;
import com.app.constants.AppAnalyticAsync;
import com.app.constants.AppStatus;
import com.app.constants.ConstantMethods;
import com.app.constants.Constants;
import com.app.constants.DiningSpecialData;
import com.app.constants.FilterData;
import com.app.constants.GPSTracker;
import com.app.constants.MyLocationListener;
import com.facebook.Session;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Transformation;
import com.utils.WSHandler;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A plain Activity whose many static fields live on the class, not the instance, so their values
 * carry over from one instance to the next until onCreate or resetFilterData sets them again.
 */
public class Dining extends Activity{
	/**
	 * Pin image decoded once in onCreate; DownloadImageBitmap sizes each logo from its dimensions,
	 * and createMarker merges the scaled logo onto it for every marker icon.
	 */
	private Bitmap mapsquareIconbmp;
	private TextView tvdistatnc;
	ImageView btnback;
	public static ImageView filter_iv;
	TextView nearby;
	public static TextView btndate, btnfilter;
	ConstantMethods constantMethod;
	/**
	 * One translucent, non-cancelable progress dialog shared by the fetch and image tasks; each
	 * task shows it in onPreExecute and dismisses it when done, and onPause dismisses it so it
	 * does not outlast the screen.
	 */
	static Dialog prgressDialog;

	TextView tvimgoing;
	static Button diningtab, nightlifetab, eventstab;
	static Button btnlistmap, loadmore_map, btnmenu;

	static final LatLng HAMBURG = new LatLng(53.558, 9.927);
	static final LatLng KIEL = new LatLng(53.551, 9.993);
	/**
	 * Device coordinates, read in onCreate and put into every request URL and the map camera
	 * position; being static they keep the last instance's values until onCreate reads the
	 * location again.
	 */
	static double latitude, longitude;

	/**
	 * totalcount is the number of venues loaded so far, set from the collection size after each
	 * response and compared with the server total before paging further. lvcount starts at 19,
	 * grows by 20 for each page request and is lowered by 20 again when a request cannot start or
	 * fails. Both are static, so onCreate and every full reload put them back to 0 and 19.
	 */
	static int totalcount = 0, lvcount = 19;
	/**
	 * Request code for the profile screen opened from a map info window; onActivityResult
	 * refreshes the list adapter when that screen returns RESULT_OK.
	 */
	private static final int REQUEST_PROFILE = 69;

	/**
	 * page is the page number sent for unfiltered requests and filter_page_no the one sent while
	 * doFilter is set. After each parsed response page goes up by one, and filter_page_no too when
	 * filtering; a response that cannot be read leaves both unchanged, so the same page is asked
	 * for again. page becoming 1 marks the first page, which gets a new adapter.
	 */
	private int page = 0;
	private int filter_page_no = 0;
	public boolean download_filter_data_one_time_only = true;
	/**
	 * True while the list is showing; the list/map button uses it to choose between opening the
	 * map and returning to the list, and mapReadyCallback sets it to false once the map is shown.
	 */
	boolean togglelistmap = true;
	/**
	 * order is 1 for the region listing and 2 in nearby mode; NearbyClass sends it as the order
	 * parameter and the adapter receives it. nearbyTapped becomes 1 on a Near me tap and goes back
	 * to 0 only in onCreate; together with order it picks RegionListClass or NearbyClass for
	 * paging.
	 */
	int order,nearbyTapped;
	public static LinearLayout mainlayout;

	/**
	 * RegionListClass created with the activity and executed once for the first page in onCreate;
	 * an AsyncTask can run only once, so every later fetch creates a new task.
	 */
	RegionListClass task = new RegionListClass();
	ConstantMethods constantmethods = new ConstantMethods();
	Constants constants = new Constants();
	public HashMap<String, DiningSpecialData> dining_special_data = new HashMap<String, DiningSpecialData>();

	// filter globals
	public static ArrayList<String> specialsFilterArray = new ArrayList<String>();
	public static ArrayList<String> specialsFilterValue = new ArrayList<String>();
	/**
	 * Filter values are static strings; resetFilterData empties all of them, and doFilter decides
	 * whether the tasks use finalURL or build a fresh URL.
	 */
	public static String specialFilterName = "", specialFilterValue = "", themeFilterValue = "",cuisinesFilterValue = "", featuresFilterValue = "", neighborFilterValue = "";
	public static String selectedDate = "", datetosend = "";
	public static ArrayList<LinearLayout> filterViewOnTopOfDining = new ArrayList<LinearLayout>();
	public static LinearLayout themeFilterLayout = null, cuisineFilterLayout = null, featureFilterLayout = null, neighborFilterLayout = null;
	/**
	 * themeToday is the date label on the date button, either "Today" or a "MMM d" label, also
	 * passed to the adapter and the profile screen. finalURL is the base search URL with region
	 * and coordinates; the date dialog adds a date parameter to it while filtering, and the tasks
	 * use it only when doFilter is set.
	 */
	public static String themeToday = "Today", finalURL = "", mainURL = "";
	public static boolean doFilter = false;
	public static ArrayList<String> filterValueArray = new ArrayList<String>();

	private SharedPreferences shareprfrnclocation, spConnectUserId, spisgoing;
	/**
	 * Editor for spisgoing: each parsed venue writes "setfan" under its id when the server marks
	 * it as going, and null otherwise, which the SharedPreferences editor treats as removing that
	 * key.
	 */
	private SharedPreferences.Editor edisgoing;
	private SharedPreferences spSSID;
	FilterData filterData = new FilterData();

	private TextView notfoundtv;
	private LinearLayout notfoundlayout;

	private RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

	public static ImageView dininglogo;
	private RecyclerView mRecyclerView;
	private RecyclerView.LayoutManager mLayoutManager;
	private RecyclerView.Adapter adapter;
	/**
	 * The "filters" object of the latest search response, replaced by each parsed response and
	 * handed as a string to the filter screen; until the first response it is an empty object.
	 */
	private JSONObject filterDataJSONObject = new JSONObject();
	public static LinearLayout specialLayout;
	/**
	 * Venues in list order, shared by the list adapter, the info window adapter and the marker
	 * code, which address venues by their index in it. Full reloads assign a new list instead of
	 * clearing this one, so a task holding the old list can tell that it was replaced.
	 */
	private List<DinningDetail> dinningDetailCollection;
	/**
	 * Lets the scroll listener start only one page request at a time: set false when a request
	 * starts and true again once a response is handled. A null response leaves it false, so scroll
	 * paging then stays off until a Near me tap or a later handled response sets it again.
	 */
	private boolean scrollNow = true;
	public CookieManager cookieManager;

	/**
	 * Logo bitmaps keyed by string, handed to MapInfoWindowAdapter and emptied when the logo
	 * reloads the list.
	 */
	private Hashtable<String, Bitmap> markers;
	private FilterSingleton diningFilterObject;

	/**
	 * Bounds for the date picker, today and two months ahead, both set at the end of onCreate
	 * before the date button can be used.
	 */
	Date dateAfterTwoMonths;
	Date todaysDate;
	RelativeLayout mapfragment;
	public GoogleMap map;
	/**
	 * Markers added by createMarker, recorded so removeMarkers can take them off the map.
	 */
	private ArrayList<Marker> markerArrayList = new ArrayList<Marker>();
	public Marker marker;
	MapInfoWindowAdapter mapInfoWindowAdapter;
	/**
	 * Total number of matching venues from the count field of the latest response; the scroll
	 * listener stops paging once totalcount reaches it.
	 */
	private int totalVenues;
	/**
	 * Set when a filtered search returns no results; on leaving the map the not-found message is
	 * shown instead of the list.
	 */
	boolean nodatafound = false;

	/**
	 * Comma-separated ids of the venues in the latest response, rebuilt for each response and sent
	 * as impression analytics.
	 */
	private String ids="";




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_layout);

		// Filter state is also held in a singleton; its selectedDate and neighborFilterValue shape
		// the request URL and decide which task a reload uses.
		diningFilterObject = FilterSingleton.getInstance();

		// Initializes the Maps library so BitmapDescriptorFactory can build marker icons even
		// before a map is ready.
		MapsInitializer.initialize(getApplicationContext());
		getIntent();

		mapsquareIconbmp = BitmapFactory.decodeResource(getResources(),R.drawable.location);
		shareprfrnclocation = getSharedPreferences("splocation", Context.MODE_PRIVATE);
		spConnectUserId = getSharedPreferences("connect_user_id", Context.MODE_PRIVATE);
		spisgoing = getSharedPreferences("spisgoing", Context.MODE_PRIVATE);
		edisgoing = spisgoing.edit();
		spSSID = getSharedPreferences("Sp_ssid", Context.MODE_PRIVATE);

		markers = new Hashtable<String, Bitmap>();	

		// The going list and these counters are static, so they are reset here or this instance
		// would continue from the previous one's paging state.
		ConstantMethods.isGoingArrList.clear();
		totalcount = 0;
		lvcount = 19;
		page = 0;
		order =1;
		nearbyTapped = 0;

		dinningDetailCollection = new ArrayList<DinningDetail>();

		prgressDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		prgressDialog.setContentView(R.layout.progressdialogxml);
		prgressDialog.setCancelable(false);

		nearby = (TextView) findViewById(R.id.nearby);

		notfoundtv = (TextView) findViewById(R.id.notfoundtv);

		btndate = (TextView) findViewById(R.id.btndate);
		btnfilter = (TextView) findViewById(R.id.btnfilter);

		btnlistmap = (Button) findViewById(R.id.btnlistmap);
		loadmore_map = (Button) findViewById(R.id.loadmore_map);
		btnmenu = (Button) findViewById(R.id.menu);
		diningtab = (Button) findViewById(R.id.diningtab);
		nightlifetab = (Button) findViewById(R.id.nightlifetab);
		eventstab = (Button) findViewById(R.id.eventstab);
		btnback = (ImageView) findViewById(R.id.btnback);
		dininglogo = (ImageView) findViewById(R.id.dininglogo);

		filter_iv = (ImageView) findViewById(R.id.filter_iv);
		mRecyclerView = (RecyclerView) findViewById(R.id.listdining);
		mRecyclerView.setHasFixedSize(true);

		// use a linear layout manager
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);

		notfoundlayout = (LinearLayout)findViewById(R.id.notfoundlayout);
		mainlayout = (LinearLayout) findViewById(R.id.mainlayout);

		// The location is only looked up when online. ConstantMethods.GetLocation decides whether
		// MyLocationListener's coordinates are read; if both come back exactly 0 they count as
		// missing and GPSTracker is asked instead.
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			// get current location
			ConstantMethods conmethod = new ConstantMethods();
			if (conmethod.GetLocation(this)) {
				latitude = MyLocationListener.latitude;
				longitude = MyLocationListener.longitude;

				if (latitude == 0 && longitude == 0) {
					new GPSTracker(this);
					latitude = GPSTracker.latitude;
					longitude = GPSTracker.longitude;
				}

			}
			if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
				// Filters are cleared before the first fetch so it carries no values left from an
				// earlier instance; resetFilterData touches mainlayout and btnfilter, which is why
				// it runs only after they are found above.
				resetFilterData();
				diningFilterObject.resetAll();
				diningFilterObject.resetNeighborData();
				// First page of the region listing; the task builds its URL from the region id,
				// the coordinates found above and page 0.
				task.execute();
			}

		} else {
			Constants
					.showAlertMessage(
							Constants.getALERTMSG_INTERNETNOTAVAILABEL(), this);
		}

		// load more click listener
		loadmore_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Load more works only once a page has arrived: the first venue carries the server
				// total in its count, set while parsing, and another page is requested only while
				// fewer venues than that are loaded.
				if (dinningDetailCollection.size() > 0) {

					Log.i("", "" + totalcount + "  "+ dinningDetailCollection.get(0).getCount());
					if ((dinningDetailCollection.get(0).getCount()) > totalcount) {

						lvcount = lvcount + 20;

						// Once nearby has been tapped, nearbyTapped stays 1, so load more always uses
						// NearbyClass and sends the current order.
						if(nearbyTapped!=0){
							NearbyClass nearTask = new NearbyClass();
                            
								if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			                        nearTask.execute();
				                }else{
					             Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Dining.this);
				                }
						}else{

							if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
								RegionListClass resetTask = new RegionListClass();
								resetTask.execute();
							}
							else{
								Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Dining.this);
							}
						}
					}
				}
			}
		});

		diningtab.setSelected(true);
		constantMethod = new ConstantMethods();
		mapfragment = (RelativeLayout)findViewById(R.id.mapfragment);

		dininglogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads from page 0 into a new, empty list. A neighborhood value in the filter
				// singleton puts the screen in nearby mode (order 2, label Active) and uses
				// NearbyClass; otherwise the region listing with order 1 and the label Near me is
				// loaded.
				if (AppStatus.getInstance(getApplicationContext())
						.isOnline(getApplicationContext())) {
					totalcount = 0;
					lvcount = 19;
					markers.clear();
					mRecyclerView.setAdapter(null);
					page = 0;
					filter_page_no = 0;
					dinningDetailCollection = new ArrayList<DinningDetail>();
					if(!diningFilterObject.neighborFilterValue.matches("")){
						nearby.setText("Active");
						order=2;
						NearbyClass resetTask = new NearbyClass();
						if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
							resetTask.execute();
						}
						else{
							Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Dining.this);
						}
					}
					else{
						nearby.setText("Near me");
						order=1;
						RegionListClass resetTask = new RegionListClass();
						if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
								resetTask.execute();
							}
						    else{
							  Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Dining.this);
						         }
					}

				}
			}
		});

		Constants constant = new Constants();
		Typeface typefaceNearBy = constant.getArialMTTypeface(this);

		// apply the type face
		nearby.setTypeface(typefaceNearBy);
		themeToday  = "Today";
		btndate.setText("TODAY");
		// Stores today's day, month and year in the date preferences.
		setDate();

		btnlistmap.setTypeface(typefaceNearBy);
		btnlistmap.setText("Map View");

		mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				int visibleItemCount = mLayoutManager.getChildCount();
				int totalItemCount = mLayoutManager.getItemCount();
				int pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();

				// A page is requested once the last loaded item is on screen: for example 8
				// visible items starting at position 12 against 20 loaded items gives 8 + 12 = 20
				// >= 20. scrollNow blocks a second request until this one is handled, and
				// totalcount < totalVenues stops paging once every venue is loaded.
				if (((visibleItemCount + pastVisiblesItems) >= totalItemCount)) {
					if (scrollNow && totalcount < totalVenues) {
						Log.e("...", "totalVenues "+ totalVenues+ " arrivedVenue " + totalcount);
						scrollNow = false;
						lvcount = lvcount + 20;

						// The region listing is used only while Near me was never tapped and
						// nearby mode is off; otherwise NearbyClass pages with the current order.
						// When offline no task starts and the lvcount step is taken back.
						if ((nearbyTapped == 0)&&(order!=2)) {

							RegionListClass resetTask = new RegionListClass();
							if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
								resetTask.execute();
							} else {
								lvcount = lvcount - 20;
							}	
						}else{
						 NearbyClass nearTask = new NearbyClass();

						if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
							nearTask.execute();
						}
						else {
							lvcount = lvcount - 20;
						}
					}	
					}
				}
			}
		});

		nearby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nearby venues
					nearbyTapped=1;
					scrollNow = true;
					page = 0;
					filter_page_no = 0;
					// Markers from the old list are cleared when the map is showing, before the
					// list is replaced.
					if(mapfragment.getVisibility()==View.VISIBLE)
					{
						map.clear();
					}

					dinningDetailCollection = new ArrayList<DinningDetail>();

					if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
						totalcount = 0;
						lvcount = 19;
						mRecyclerView.setAdapter(null);
						page = 0;
						filter_page_no = 0;
						// Each tap toggles the mode and reloads from page 0: order 1 switches to 2
						// with the label Active and NearbyClass, and order 2 switches back to 1
						// with the label Near Me and RegionListClass.
						if(order==1)
						{
						nearby.setText("Active");
						order=2;
						NearbyClass nearBy = new NearbyClass();
						if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
							nearBy.execute();
						}
						else{
							Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Dining.this);
						}

						}
						else
						{
							getSharedPreferences("locationval", Context.MODE_PRIVATE).getString("id_of_location", "1");
							nearby.setText("Near Me");
							order = 1;
							RegionListClass nearBy = new RegionListClass();
							if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
								nearBy.execute();
							}
							else {
								Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Dining.this);
							}
						}	
					}
			}
		});

		btnlistmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// map fragment
				if (togglelistmap) {
					// Opening the map is asynchronous; nothing changes on screen until
					// mapReadyCallback shows the map, hides the list and sets togglelistmap to
					// false.
					MapFragment mapFragmentone = (MapFragment) getFragmentManager()
							.findFragmentById(R.id.map);
					mapFragmentone.getMapAsync(mapReadyCallback);
					Log.e("lat_log", latitude +" "+longitude);
				} else {
					btnlistmap.setText("Map View");
					mapfragment.setVisibility(View.GONE);
					// Returning to the list shows the not-found message instead when the last
					// filtered search found nothing.
					if(nodatafound){
						notfoundlayout.setVisibility(View.VISIBLE);
						notfoundtv.setVisibility(View.VISIBLE);
					}
					else{
						mRecyclerView.setVisibility(View.VISIBLE);
					}
					togglelistmap = true;
				}
			}
		});

		btnmenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				constantMethod.showDialog(Dining.this,btnmenu);
			}
		});

		btnfilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Dining.this, NewDiningFilter.class);
				Log.v("", ""+ finalURL);
				// The filter screen receives the filters object of the latest response as a JSON
				// string.
				i.putExtra("filterDataJSONObject", filterDataJSONObject.toString());															
				startActivity(i);
			}
		});

		btndate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDateDialog(Dining.this);
			}
		});

		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Marks that the home screen should open again; onRestart checks this flag.
				 Constants.setOpenpage(true);
				GotoMain();
			}
		});

		diningtab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab, including the dining tab itself, first calls resetNeighborData on the
				// shared filter singleton and then opens its screen through ConstantMethods.
				diningFilterObject.resetNeighborData();
				constantmethods.openDining(Dining.this);
			}
		});

		nightlifetab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diningFilterObject.resetNeighborData();
				constantmethods.openNightlife(Dining.this);
			}
		});

		eventstab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diningFilterObject.resetNeighborData();
				constantmethods.openEvents(Dining.this);
			}
		});

		// Get URL
		String region_id = getSharedPreferences("locationval", Context.MODE_PRIVATE).getString("id_of_location", "1");
		Log.v("region_id", region_id+"   ");
		finalURL = "https://citylist.example/api/search/dining"
				+ "?region_id=" + region_id + "&" + "location_lng="+ longitude + "&location_lat=" + latitude;
		mainURL = "https://citylist.example/api/search/dining"
				+ "?region_id=" + region_id + "&" + "location_lng="+ longitude + "&location_lat=" + latitude;

		// Picker bounds, needed by openDateDialog before the user can pick a date.
		dateAfterTwoMonths();
		todaysDate = new Date();
		
		// The filter screen's neighborhood coordinates start at the device location, stored as
		// text.
		NewDiningFilter.selectedNeighborHoodLatitude = latitude+"";
		NewDiningFilter.selectedNeighborHoodLongitude = longitude+"";
		
	}

	/**
	 * Takes each marker recorded by createMarker off the map.
	 */
	public void removeMarkers() {
		for (Marker m : markerArrayList){
			m.remove();
		}
	}

	/**
	 * Saves today's day of month, month and year in the date preferences; the date is formatted
	 * and parsed back as yyyy-MM-dd, which drops the time of day.
	 */
	@SuppressLint("SimpleDateFormat") public void setDate() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
		String date = dformat.format(cal.getTime());
		Date formatedDate;
		try {
			formatedDate = dformat.parse(date);
			formatedDate = cal.getTime();

			formatedDate = dformat.parse(date);
			SharedPreferences sdprefUPDATE = getSharedPreferences("date", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sdprefUPDATE.edit();
			editor.putInt("selectdate", formatedDate.getDate());
			
			// Date.getMonth counts from 0, so 1 is added to store months as 1 to 12.
			editor.putInt("selectmonth", formatedDate.getMonth() + 1);
			editor.putInt("selectyear", cal.get(Calendar.YEAR));
			editor.commit();
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the profile screen's code refreshes the adapter, and only on RESULT_OK; every other
		// code is passed to the active login Session.
		switch (requestCode) {
		case REQUEST_PROFILE:
			if (resultCode == Activity.RESULT_OK) {
				Log.i("notify", "notify");
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
			break;
		}
	}

	@Override
	protected void onRestart() {
		// When the open-page flag was set by the back button or back press, returning to this
		// screen starts MainActivity.
		if(Constants.isOpenpage()){
			Intent inmain = new Intent(this, MainActivity.class);
			startActivity(inmain);
		}
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (prgressDialog != null)
			prgressDialog.dismiss();
	}

	// to open date dialog box
	public void openDateDialog(Context context) {
		// Builds a title-less dialog with a date picker; OK stores the date, updates the label and
		// reloads the list, Cancel only closes it.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_layout);
		Button btnok = (Button) dialog.findViewById(R.id.btnOK);
		Button btncancel = (Button) dialog.findViewById(R.id.btnCancel);
		// date picker object
		final DatePicker dtpckr = (DatePicker) dialog.findViewById(R.id.datePicker1);
		
		// Only dates from today up to two months ahead can be picked, using the bounds set in
		// onCreate.
		dtpckr.setMaxDate(dateAfterTwoMonths.getTime());
		dtpckr.setMinDate(todaysDate.getTime());

		// restore a previously selected date
		if(!diningFilterObject.selectedDate.matches(""))
		{
		    	// yyyy-MM-dd
		    	 int year = Integer.parseInt(diningFilterObject.selectedDate.substring(0,diningFilterObject.selectedDate.indexOf("-")));
		    	 // The stored yyyy-MM-dd value is split by hand: the year is the text before the
		    	 // first dash, and the rest, which starts at that dash, holds the month between it
		    	 // and the last dash and the day after the last dash.
		    	 String str = diningFilterObject.selectedDate.substring(diningFilterObject.selectedDate.indexOf("-"),diningFilterObject.selectedDate.length());
		    	 int month = Integer.parseInt(str.substring(1,str.lastIndexOf("-")));
		    	 int day = Integer.parseInt(str.substring(str.lastIndexOf("-")+1,str.length()));
		    	 // DatePicker months start at 0, so the stored month is lowered by one.
		    	 dtpckr.updateDate(year,month-1,day);
		}
		
		
		btnok.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("SimpleDateFormat") public void onClick(View v) {

				Calendar c = Calendar.getInstance();
				SimpleDateFormat simpledateformat = new SimpleDateFormat("EEE");
				Date dt;
				dt = new Date(dtpckr.getYear(), dtpckr.getMonth(), dtpckr.getDayOfMonth() - 1);
				simpledateformat.format(dt);
				
				// Today is formatted and parsed back as yyyy-MM-dd so both dates compare at
				// midnight; the selected date is parsed from unpadded numbers, which the same
				// pattern still accepts.
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");

				// get current date
				String formatedDate = dformat.format(c.getTime());

				try {
					// today date
					Date date1 = sdformat.parse(formatedDate);

					// selected date
					Date date2 = sdformat.parse(dtpckr.getYear()+"-"+(dtpckr.getMonth() + 1)+"-"+ dtpckr.getDayOfMonth());
					// Padding through padToTwoDigits keeps the stored value at exactly 10
					// characters, which the 16-character replacement below depends on.
					diningFilterObject.selectedDate = dtpckr.getYear()+"-"+ padToTwoDigits(dtpckr.getMonth() + 1) 
							+ "-"+padToTwoDigits(dtpckr.getDayOfMonth());
						
					// Paging starts over for the new date.
					page = 0;
					filter_page_no = 0;

					// Only a filtered search keeps the date inside finalURL; unfiltered requests
					// read selectedDate from the singleton each time they build their URL.
					if (doFilter) {
						if (finalURL.contains("&date=")){
							// "&date=" plus a yyyy-MM-dd value is 16 characters
							int index = finalURL.indexOf("&date=");
							String dateString = finalURL.substring(index, index+16);
							finalURL = finalURL.replace(dateString, "&date="+ diningFilterObject.selectedDate);
						} else {
							finalURL += "&date=" + diningFilterObject.selectedDate;
						}
					}

					if (date1.after(date2)) {
					}

					// A later date shows a "MMM d" label and sets datetosend for the adapter;
					// picking today restores the TODAY label and clears datetosend.
					if(date1.before(date2)) {
						String monthname = (String) DateFormat.format("MMM", date2);
						themeToday = monthname +" "+ dtpckr.getDayOfMonth();
						btndate.setText(themeToday);
						datetosend = dtpckr.getYear() + "-" + (dtpckr.getMonth() + 1) + "-" + dtpckr.getDayOfMonth();		
					}

					if(date1.equals(date2)) {
						themeToday  = "Today";
						btndate.setText("TODAY");
						datetosend = "";
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}

				dialog.dismiss();

				// reload the list for the selected date
				if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
					// Full reload for the new date: counters and adapter are reset and a new,
					// empty list is assigned.
					totalcount = 0;
					lvcount = 19;
					page = 0;
					mRecyclerView.setAdapter(null);

					dinningDetailCollection = new ArrayList<DinningDetail>();

					// Same choice as the scroll listener: the region listing unless Near me was
					// tapped or nearby mode is on.
					AsyncTask<String, Void, String> resetTask = ((nearbyTapped == 0)&&(order!=2)) ? new RegionListClass() : new NearbyClass();

					if (AppStatus.getInstance(getApplicationContext())
							.isOnline(getApplicationContext())) {
						resetTask.execute();
					} else {
						Constants
								.showAlertMessage(
										Constants
												.getALERTMSG_INTERNETNOTAVAILABEL(),
										Dining.this);
					}
				}
			}
		});

		// The cancel listener is attached right after show; both run on the UI thread, so it is in
		// place before any tap can reach it.
		dialog.show();

		btncancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Clears the list and opens the home screen through ConstantMethods.
	 */
	public void GotoMain() {
		page = 0;
		mRecyclerView.setAdapter(null);
		constantmethods.openHome(this);
		
	}

	
	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" time into a short activity label relative to now.
	 */
	public String lastTouchedData(String ratedate) {
		Date date = null;
		String lasttouchdays = "";
		if (ratedate != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				date = format.parse(ratedate);
				Calendar calendar = Calendar.getInstance();
				Date currentdate = calendar.getTime();

				// Whole units come from truncating division: a 30-hour difference gives 108000
				// seconds, 1800 minutes, 30 hours and 1 day, so the label reads "- Active 1 day
				// ago"; a 5-hour difference gives days 0 and "- Active 5 hours ago".
				long diff = currentdate.getTime() - date.getTime();

				long seconds = diff / 1000;
				long minutes = seconds / 60;
				long hours = minutes / 60;
				long days = hours / 24;

				// Only activity within seven days gets a label; older times, a null argument or an
				// unparsable string give an empty string.
				if(days <= 7){
					
				lasttouchdays = "- Active ";
				if (days == 0) {
					lasttouchdays = lasttouchdays + hours + " hours ago";
				} else if (days == 1) {
					lasttouchdays = lasttouchdays + days + " day ago";
				} else {
					lasttouchdays = lasttouchdays + days + " days ago";
				}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
		return lasttouchdays;
	}

	@Override
	public void onBackPressed() {
		// The adapter is detached and the open-page flag set before the home screen is opened and
		// the activity finishes.
		mRecyclerView.setAdapter(null);
		Constants.setOpenpage(true);
		GotoMain();
		super.onBackPressed();
	}

	// resets all filter values and the base URLs
	private void resetFilterData() {

		// The region id comes from the location preferences, with "1" when none is stored.
		String region_id = getSharedPreferences("locationval", Context.MODE_PRIVATE).getString(
				"id_of_location", "1");
		finalURL = "https://citylist.example/api/search/dining"
				+ "?region_id=" + region_id + "&" + "location_lng="
				+ longitude + "&location_lat=" + latitude;
		mainURL = "https://citylist.example/api/search/dining"
				+ "?region_id=" + region_id + "&" + "location_lng="
				+ longitude + "&location_lat=" + latitude;

		specialsFilterArray.clear();
		specialsFilterValue.clear();
		specialFilterValue = "";
		themeFilterValue = "";
		cuisinesFilterValue = "";
		featuresFilterValue = "";
		neighborFilterValue = "";
		// mainlayout is emptied and hidden along with the filter values.
		mainlayout.removeAllViews();
		mainlayout.setVisibility(View.GONE);
		filterViewOnTopOfDining.clear();
		themeFilterLayout = null;
		cuisineFilterLayout  = null;
		featureFilterLayout = null;
		neighborFilterLayout = null;
		specialFilterName = "";
		doFilter = false;
		filterValueArray.clear();

		themeToday = "Today";
		datetosend = "";
		btnfilter.setText("Filter");

	}

	/**
	 * Shows an alert titled Alert whose single OK button only closes it.
	 */
	public void showAlertMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Alert");

		builder.setMessage(message);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Reads the whole private file mytextfile.txt in chunks of up to 100 characters and shows its
	 * text in a short toast; any failure, such as a missing file, is only logged.
	 */
	public void ReadBtn() {
		try {
			FileInputStream fileIn = openFileInput("mytextfile.txt");
			InputStreamReader InputRead = new InputStreamReader(fileIn);

			char[] inputBuffer = new char[100];
			String s = "";
			int charRead;

			while ((charRead = InputRead.read(inputBuffer)) > 0) {
				String readstring = String.copyValueOf(inputBuffer, 0, charRead);
				s += readstring;
			}
			InputRead.close();
			Toast.makeText(getBaseContext(), s, Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches and parses one page of the region listing, then updates the list and, when showing,
	 * the map.
	 */
	private class RegionListClass extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			// Shows the progress dialog and the list, and hides any not-found message left by an
			// earlier empty filtered search.
			prgressDialog.show();
			mRecyclerView.setVisibility(View.VISIBLE);
			notfoundtv.setVisibility(View.GONE);
			notfoundlayout.setVisibility(View.GONE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			String region_id = getSharedPreferences("locationval", Context.MODE_PRIVATE).getString("id_of_location","1");

			String urlvenue = "";
			// With a filter, the prepared finalURL is used minus any "&order=2" part, plus the
			// filter page number; otherwise the URL is built from the region, the coordinates, the
			// selected date when there is one, and the unfiltered page.
			if (doFilter) {
				urlvenue = finalURL;

				urlvenue = urlvenue.replace("&order="+ 2, "");
				urlvenue = urlvenue + "&page=" + filter_page_no;
			}
			else {
				if(!diningFilterObject.selectedDate.matches(""))
					urlvenue = "https://citylist.example/api/search/dining"+ "?region_id=" + region_id + "&" + "location_lng="+ longitude + "&location_lat=" + latitude + "&date="+diningFilterObject.selectedDate+"&page=" + page;
				else
				    urlvenue = "https://citylist.example/api/search/dining"+ "?region_id=" + region_id+"&"+"location_lng="+longitude+"&location_lat="+latitude+ "&page=" + page;
			}
			
			// Requests carry the stored connect user id, which is null when none is saved.
			String connect_user_id = spConnectUserId.getString(	"connect_user_id", null);
			return WSHandler.callService(
					ConfigSetting.DINING_PATH, urlvenue, connect_user_id);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {

					// filters, results and count are read first; if any of them is missing, the
					// outer catch takes back the lvcount step and leaves the page counters
					// unchanged.
					JSONObject jobj = new JSONObject(result);
					filterDataJSONObject = jobj.getJSONObject("filters");

					JSONArray jarr = jobj.getJSONArray("results");

					totalVenues = jobj.getInt("count");

					// An error from here on only stops the rest of this page's venues: the page
					// still counts as loaded and the adapter shows what was parsed.
					try {
						Object object;
						GsonBuilder gsonBuilder = new GsonBuilder();
						gsonBuilder.setDateFormat("M/d/yy hh:mm a");

						Gson gson = gsonBuilder.create();

						if (dinningDetailCollection == null) {
							dinningDetailCollection = new ArrayList<DinningDetail>();
						}
						
						// An empty filtered result shows the not-found message and returns before
						// the page counters, the adapter or the map are touched; an empty
						// unfiltered result carries on with nothing added.
						if(jarr.length()==0 && doFilter){
							nodatafound = true;
							mRecyclerView.setVisibility(View.GONE);
							notfoundtv.setVisibility(View.VISIBLE);
							notfoundlayout.setVisibility(View.VISIBLE);
							prgressDialog.dismiss();
							return;
						}else{
							nodatafound = false;
						}
						
						ids = "";
						for (int i= 0; i< jarr.length(); i++){
							
							// Gson fills what it can map; the fields below are then set again from
							// the raw JSON, handling each shape the checks test for.
							DinningDetail tempDinningDetail = gson.fromJson(jarr.get(i).toString(),DinningDetail.class);
							String[] hoursTextArray;
							Announcement[] announcementDescription;
							DiningSpecials[] tempDiningSpecials;
							JSONObject temp_Object = (JSONObject) ((JSONObject) jarr.get(i)).get("venue_day");
							venueDay venueDay1 = tempDinningDetail.getVenuDay();

							// An hours_text value that is not an array (a string or an object) is
							// wrapped in a one-element array, so the setter always gets an array.
							if(temp_Object.get("hours_text") instanceof JSONArray) {
								venueDay1.setHoursText(gson.fromJson(
										temp_Object.getJSONArray("hours_text").toString(), String[].class));
							}else{
								hoursTextArray = new String[1];
								hoursTextArray[0] = temp_Object.get("hours_text").toString();
								venueDay1.setHoursText(hoursTextArray);
							}

							Object announcementobject = new JSONObject(jarr.get(i).toString()).get("announcement");
							// An array announcement gives its first entry (none when it is empty).
							// Any other non-object value is parsed and wrapped in a one-element
							// array, so the setter always receives an array.
							if(announcementobject instanceof JSONObject) {
								tempDinningDetail.setAnnouncement(gson.fromJson(
										new JSONObject(jarr.get(i).toString()).getJSONObject("announcement").toString(), Announcement.class));
							}else if(announcementobject instanceof JSONArray) {
								tempDinningDetail.setAnnouncement(gson.fromJson(String.valueOf(((JSONArray) announcementobject).opt(0)), Announcement.class));
							}else{
								announcementDescription = new Announcement[1];
								announcementDescription[0] = gson.fromJson(	new JSONObject(jarr.get(i).toString()).get("announcement").toString(), Announcement.class);
								tempDinningDetail.setAnnouncement(announcementDescription);
							}

							JSONArray themesCuisines;
							// themes must be an array; its entries are joined with ", ", so two
							// themes A and B give "A, B".
							JSONArray parseTheam = (JSONArray) temp_Object.get("themes");
							String theam = "";
							for (int t = 0; t < parseTheam.length(); t++) {
								if (t== parseTheam.length() - 1) {
									theam = theam+ parseTheam.get(t).toString();
								} else {
									theam = theam + parseTheam.get(t).toString()+ ", ";
								}
							}
							venueDay1.setTheam(theam);

							// extract cuisine text
							String cuisinetxt = "";

							// Cuisines are joined the same way when the key is present, and stay
							// empty otherwise; this text also becomes the marker snippet on the
							// map.
							if (jarr.get(i).toString().contains("cuisines")
									&& new JSONObject(jarr.get(i).toString()).has("cuisines")){
								object = new JSONObject(jarr.get(i).toString()).getJSONArray("cuisines");
								if (object instanceof JSONArray) {
									themesCuisines = (JSONArray) new JSONObject(jarr.get(i).toString()).get("cuisines");
									if (themesCuisines.length() > 0) {
										for (int j = 0; j < themesCuisines.length(); j++) {
											if (j == themesCuisines.length() - 1) {
												cuisinetxt = cuisinetxt + themesCuisines.get(j).toString();
											} else {
												cuisinetxt = cuisinetxt + themesCuisines.get(j).toString() + ", ";
											}
										}
										cuisinetxt.substring(0,(cuisinetxt.length()) - 1);
									}
								}
							}
							tempDinningDetail.setCuisines(cuisinetxt);

							// detail_descriptions sent as an array is replaced by an empty object,
							// so the detail always holds an object.
							if(new JSONObject(jarr.get(i).toString()).get("detail_descriptions") instanceof JSONArray) {
								tempDinningDetail.setDetailDescriptions(new JSONObject());
							}
							else {
								tempDinningDetail.setDetailDescriptions(jarr.getJSONObject(i).getJSONObject("detail_descriptions"));
							}

							// dining_specials missing from the raw text gives null, an array is
							// parsed as is, and a single object is wrapped in a one-element array.
							if(jarr.get(i).toString().contains("dining_specials")) {
								if (new JSONObject(jarr.get(i).toString()).get("dining_specials") instanceof JSONArray) {
									tempDinningDetail.setDiningSpecials(gson.fromJson(new JSONObject(jarr.get(i).toString()).get("dining_specials").toString(), DiningSpecials[].class));
								}else{
									tempDiningSpecials = new DiningSpecials[1];
									tempDiningSpecials[0]=gson.fromJson(new JSONObject(jarr.get(i).toString()).get("dining_specials").toString(),DiningSpecials.class);
									tempDinningDetail.setDiningSpecials(tempDiningSpecials);
								}
							}
							else {
								tempDiningSpecials = null;
								tempDinningDetail.setDiningSpecials(tempDiningSpecials);
							}

							// events must be an array; if it is missing, the exception ends the
							// loop for the rest of this page.
							tempDinningDetail.setEvents(gson.fromJson(new JSONObject(jarr.get(i).toString()).getJSONArray("events").toString(), Events[].class));											

							dinningDetailCollection.add(tempDinningDetail);

							JSONObject jobjconnect = (JSONObject) ((JSONObject) jarr.get(i)).get("connect");

							// Going venues are added to the shared going list and marked "setfan";
							// other venues have their mark removed. Each venue commits its change
							// at once.
							if ("true".equals(jobjconnect.getString("is_going"))) {
								ConstantMethods.isGoingArrList.add(tempDinningDetail.getId()+ "");
								edisgoing.putString(tempDinningDetail.getId() + "", "setfan");

							} else {
								edisgoing.putString(tempDinningDetail.getId()+ "", null);
							}
							edisgoing.commit();
                            // Builds the id list without a trailing comma, e.g. ids 5, 8 and 13
                            // give "5,8,13".
                            if(i < jarr.length()-1){
                            ids =ids+jarr.getJSONObject(i).getString("id")+",";
                            }
                            else
                            {
                            	ids =ids+jarr.getJSONObject(i).getString("id");	
                            }
							// The first venue in the collection holds the server total, which load
							// more reads.
							dinningDetailCollection.get(0).setCount(jobj.getInt("count"));
						}
						AppAnalyticAsync appAnalyticAsync = new AppAnalyticAsync(Dining.this, "venues", 
								ids, "impression-search-dining",ids, "impression");
						appAnalyticAsync.execute();
					} catch (Exception e) {
						e.printStackTrace();
				   }

					// page advances even when some venues failed to parse; filter_page_no advances
					// only while filtering.
					page = page + 1;
					totalcount = dinningDetailCollection.size();
					if (doFilter)
						filter_page_no = filter_page_no + 1;

						// The first page creates the adapter with the current date, order and
						// label; later pages only notify it, since the new venues were appended to
						// the list it already holds.
						if (page == 1) {

							adapter = new NewDiningListAdapter(Dining.this,dinningDetailCollection, REQUEST_PROFILE,
									datetosend,order,themeToday);
							mRecyclerView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						prgressDialog.dismiss();
						scrollNow = true;
						
				} catch (Exception e) {
					e.printStackTrace();
					scrollNow = true;
					prgressDialog.dismiss();
					lvcount -= 20;
				}

			} else {
				// A null result stops scroll paging, closes the dialog and takes back the lvcount
				// step.
				scrollNow = false;
				prgressDialog.dismiss();
				lvcount -= 20;
			}
			
			// refresh the map markers
			if(mapfragment.getVisibility()==View.VISIBLE){
				Log.i("page", "" + page);
				if(page==1){
					if(map!=null){
						map.clear();
					}
					map.clear();
					map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
				}

				for (int im = 0; im < dinningDetailCollection.size(); im++) {
					new DownloadImageBitmap().execute(dinningDetailCollection.get(im).getLogo(),im + "");
				}
				// The info window adapter is replaced so it reads the current collection and logo
				// table.
				map.setInfoWindowAdapter(new MapInfoWindowAdapter(Dining.this,dinningDetailCollection,markers));
				return;
			}	         
		}
	}

	/**
	 * Picasso transformation that draws an image with rounded corners, inset by a margin on each
	 * side.
	 */
	public class RoundedTransformation implements Transformation {
		private final int radius;
		private final int margin;

		public RoundedTransformation(final int radius, final int margin) {
			this.radius = radius;
			this.margin = margin;
		}

		@Override
		public Bitmap transform(final Bitmap source) {
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The source is drawn through a clamped shader, so the rounded rectangle shows the
			// source's own pixels at their original positions.
			paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

			Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

			// Picasso expects the source to be recycled when a different bitmap is returned.
			if (source != output) {
				source.recycle();
			}

			return output;
		}

		@Override
		public String key() {
			// Picasso includes this key in the cache key of images it transforms.
			return "rounded";
		}
	}

	/************************map methods **************************/

	OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
		@Override
		public void onMapReady(GoogleMap googleMap) {
			// Keeps the map for the tasks' marker refresh and centers it on the device location at
			// zoom level 9.
			map = googleMap;
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 9));
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);	
			
			// A marker is requested for every loaded venue before the list is hidden and the map
			// shown.
			for (int i = 0; i < dinningDetailCollection.size(); i++) {
				new DownloadImageBitmap().execute(dinningDetailCollection.get(i).getLogo(),i + "");
			}
			mapfragment.setVisibility(View.VISIBLE);
			btnlistmap.setText("List View");
			map.setInfoWindowAdapter(new MapInfoWindowAdapter(Dining.this,dinningDetailCollection,markers));
			map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(Marker arg0) {
					// Returning false keeps the default behavior of centering on the marker and
					// opening its info window.
					return false;
				}
			}); 
			mRecyclerView.setVisibility(View.GONE);
			togglelistmap = false;
		}
	};

	
	private class MarkerClick implements GoogleMap.OnMarkerClickListener {

		public boolean onMarkerClick(Marker marker) {
			
          // Returning false keeps the default marker click behavior.
          return false;
		} 
	}
	

	/**
	 * Adds one map marker at the venue's position, using the scaled logo merged onto the pin icon.
	 * The snippet is the cuisines text plus the venue index, which the info window click relies
	 * on. venues is the list the index was taken from; once a reload has replaced it, no marker
	 * is added.
	 */
	private void createMarker(final Bitmap mIcon11,final int width,final int height, final int i, final List<DinningDetail> venues) {

		// Map calls must run on the UI thread, and this method is called from
		// DownloadImageBitmap's background work.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (venues != dinningDetailCollection) {
					return;
				}
				LatLng dininglatlng;
				try {
					// Coordinates arrive as strings and are parsed as floats.
					dininglatlng = new LatLng(
							Float.parseFloat(dinningDetailCollection
									.get(i).getLatitude()), Float
									.parseFloat(dinningDetailCollection.get(
											i).getLongitude()));
				} catch (NumberFormatException | NullPointerException e) {
					// A venue without numeric coordinates gets no marker, like a failed download.
					prgressDialog.dismiss();
					return;
				}
				
				// the snippet carries the venue index after the separator
				Marker newMarker = map.addMarker(new MarkerOptions()
						.position(dininglatlng)
						.title(dinningDetailCollection.get(i).getName())
						.snippet(dinningDetailCollection.get(i).getCuisines()+ "@VENUE$"+ i)
						.icon(BitmapDescriptorFactory.fromBitmap(ConstantMethods.mergeBitmap(Bitmap.createScaledBitmap(mIcon11, width, height, false),mapsquareIconbmp)))
						);
				
				markerArrayList.add(newMarker);
				
		        // Closes the dialog once the marker for the last index is added; execute runs the
		        // downloads one after another in the order started, so that index comes last.
		        if(i+1 == dinningDetailCollection.size()){
		        	prgressDialog.dismiss();
		        }
		        
				
				// The map holds one info window listener, set again for each marker added.
				map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					private int  position ;
					@Override
					public void onInfoWindowClick(Marker marker) {
						try {
							Log.i("1532", "1532");
							String title = marker.getSnippet();
							// The venue index is the text after the 7-character "@VENUE$"
							// separator: a snippet "Pizza@VENUE$3" gives 3.
							position = Integer.parseInt(title.substring(title.indexOf("@VENUE$") + 7,title.length()));
							
							double distance = dinningDetailCollection.get(position).getDistance();
							// Distance is passed as text with one decimal, e.g. 2.36 gives "2.4".
							String sdistance = String.format("%.1f", distance); 
							Intent inprofilepage = new Intent(Dining.this,ProfilePage.class);
							inprofilepage.putExtra("from", "Dining");
							inprofilepage.putExtra("position", position);
							inprofilepage.putExtra("themeToday", themeToday);
							inprofilepage.putExtra("venue_Id",dinningDetailCollection.get(position).getId()+ "");
							inprofilepage.putExtra("distance", sdistance);
							
							inprofilepage.putExtra("datetosend", datetosend);
							
							if(dinningDetailCollection.get(position).getDescription()!=null){
								inprofilepage.putExtra("detail_desc", dinningDetailCollection.get(position).getDescription().toString());
							}else{
								inprofilepage.putExtra("detail_desc","");
							}
							if(dinningDetailCollection.get(position).getDetailDescriptions()!=null){
								inprofilepage.putExtra("detail_descriptions", dinningDetailCollection.get(position).getDetailDescriptions().toString());
							}else{
								inprofilepage.putExtra("detail_descriptions","");
							}
							// Started for a result so that returning with RESULT_OK refreshes the
							// list.
							startActivityForResult(inprofilepage, REQUEST_PROFILE);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				});
			}			
		});	
	}

	private class DownloadImageBitmap extends AsyncTask<String, Void, Bitmap> {
		int i;
		/**
		 * Captured when the task is created, so createMarker can skip the marker if a reload
		 * replaced the list in the meantime.
		 */
		final List<DinningDetail> venues = dinningDetailCollection;
		@Override
		protected void onPreExecute() {
			prgressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap mIcon11 = null;
			String urldisplay = urls[0];
			i = Integer.parseInt(urls[1]);
			try {
				// The logo is scaled to 60% of the pin's height and 80% of its width: a pin 80
				// wide and 100 high gives a logo 64 wide and 60 high.
				int iconHeight = mapsquareIconbmp.getHeight()- (((mapsquareIconbmp.getHeight() * 40) / 100));
				int iconWidth = mapsquareIconbmp.getWidth() - (((mapsquareIconbmp.getWidth() * 20) / 100));
				// A null, empty or literal "null" logo, or one that does not decode, falls back to
				// the placeholder drawable.
				if (urldisplay != null && urldisplay != ""
						&& !urldisplay.equals("")
						&& !urldisplay.equals("null")) {
					// The logo is read straight from its URL on the background thread.
					InputStream in = new URL(urldisplay).openStream();
					mIcon11 = BitmapFactory.decodeStream(in);
					in.close();
				}
				if (mIcon11 == null) {
					mIcon11 = BitmapFactory.decodeResource(getResources(),R.drawable.no_image_available);
				}

				createMarker(mIcon11,iconWidth, iconHeight, i, venues);

			} catch (Exception e) {
				prgressDialog.dismiss();
				e.printStackTrace();
			}
			// Nothing is returned; the marker was already handed to the UI thread through
			// createMarker.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			
		}
	}


	/**
	 * Same fetch and parse as RegionListClass, but with the current order in the request and
	 * markers only for the newest venues.
	 */
	private class NearbyClass extends AsyncTask<String, Void, String> {
		String text;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mRecyclerView.setVisibility(View.VISIBLE);
			notfoundtv.setVisibility(View.GONE);
			notfoundlayout.setVisibility(View.GONE);
			prgressDialog.show();
			
		}

		@Override
		protected String doInBackground(String... arg0) {
           
			String region_id = getSharedPreferences("locationval", Context.MODE_PRIVATE).getString("id_of_location", "1");

			String urlvenue = "";
			if (doFilter) {
				// With a filter, the order and filter page number are appended to finalURL without
				// storing the result; otherwise the URL is built as in RegionListClass with the
				// order added.
				urlvenue = finalURL + "&order="+ order + "&page="+ filter_page_no;
			} 
			
			else {
				if(!diningFilterObject.selectedDate.matches(""))
					urlvenue = "https://citylist.example/api/search/dining" + "?region_id="	+ region_id + "&" + "location_lng="+ longitude + "&location_lat=" + latitude + "&date="+diningFilterObject.selectedDate+"&order="+order+"&page="+page;
				else{
				  urlvenue = "https://citylist.example/api/search/dining"+ "?region_id=" + region_id + "&"+ "location_lng=" + longitude + "&location_lat="+ latitude +"&order="+order+"&page=" + page;
				}
			}
			
			String connect_user_id = spConnectUserId.getString("connect_user_id", null);
			return WSHandler.callService(ConfigSetting.DINING_PATH,urlvenue, connect_user_id);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if(result != null){
					JSONObject jobj = new JSONObject(result);
					filterDataJSONObject = jobj.getJSONObject("filters");
					JSONArray jarr = jobj.getJSONArray("results");

					totalVenues = jobj.getInt("count");

					try {
						Object object;

						GsonBuilder gsonBuilder = new GsonBuilder();
						gsonBuilder.setDateFormat("M/d/yy hh:mm a");

						Gson gson = gsonBuilder.create();

						if (dinningDetailCollection == null) {
							dinningDetailCollection = new ArrayList<DinningDetail>();
						}
						if(jarr.length()==0 && doFilter){

							mRecyclerView.setVisibility(View.GONE);
							nodatafound = true;
							notfoundtv.setVisibility(View.VISIBLE);
							notfoundlayout.setVisibility(View.VISIBLE);
							prgressDialog.dismiss();
							return;
						}else{
							nodatafound = false;
						}
						
						// Rebuilt for each response as a comma-separated id list for the
						// impression event.
						ids="";

						for (int i= 0; i< jarr.length(); i++){
						
							DinningDetail tempDinningDetail = gson.fromJson(jarr.get(i).toString(),DinningDetail.class);
							
							String[] hoursTextArray;
							Announcement[] announcementDescription;
							DiningSpecials[] tempDiningSpecials;
							
							
							JSONObject temp_Object = (JSONObject) ((JSONObject) jarr.get(i)).get("venue_day");
							venueDay venueDay1 = tempDinningDetail.getVenuDay();

							if(temp_Object.get("hours_text") instanceof JSONArray) {
								venueDay1.setHoursText(gson.fromJson(temp_Object.getJSONArray("hours_text").toString(), String[].class));
							}
							else {
								hoursTextArray = new String[1];
								hoursTextArray[0] = temp_Object.get("hours_text").toString();
								venueDay1.setHoursText(hoursTextArray);
							}

							Object announcementobject = new JSONObject(jarr.get(i).toString()).get("announcement");
							if(announcementobject instanceof JSONObject){
								tempDinningDetail.setAnnouncement(gson.fromJson(new JSONObject(jarr.get(i).toString()).getJSONObject("announcement").toString(), Announcement.class));
							}
							else if(announcementobject instanceof JSONArray){
								tempDinningDetail.setAnnouncement(gson.fromJson(String.valueOf(((JSONArray) announcementobject).opt(0)), Announcement.class));
							}
							else{
								announcementDescription = new Announcement[1];
								announcementDescription[0] = gson.fromJson(new JSONObject(jarr.get(i).toString()).get("announcement").toString(), Announcement.class);
								tempDinningDetail.setAnnouncement(announcementDescription);
							}

							JSONArray themesCuisines;

							JSONArray parseTheam = (JSONArray) temp_Object.get("themes");
							String theam = "";
							for (int t = 0; t < parseTheam.length(); t++) {
								if (t== parseTheam.length() - 1) {
									theam = theam+ parseTheam.get(t).toString();
								} else {
									theam = theam + parseTheam.get(t).toString()+ ", ";
								}
							}
							venueDay1.setTheam(theam);

							String cuisinetxt = "";

							if(jarr.get(i).toString().contains("cuisines") && new JSONObject(jarr.get(i).toString()).has("cuisines")){
							object = new JSONObject(jarr.get(i).toString()).getJSONArray("cuisines");
							if (object instanceof JSONArray) {
								themesCuisines = (JSONArray) new JSONObject(jarr.get(i).toString()).get("cuisines");
								if (themesCuisines.length() >0) {
									for(int j=0; j<themesCuisines.length(); j++){				              
										if (j == themesCuisines.length() - 1) {
											cuisinetxt = cuisinetxt+ themesCuisines.get(j).toString();
										} else {
											cuisinetxt = cuisinetxt + themesCuisines.get(j).toString()+ ", ";
										}
									}

									cuisinetxt.substring(0,	(cuisinetxt.length()) - 1);}

							}
							}
							tempDinningDetail.setCuisines(cuisinetxt);

							if(new JSONObject(jarr.get(i).toString()).get("detail_descriptions") instanceof JSONArray) {
								tempDinningDetail.setDetailDescriptions(new JSONObject());
							}
							else {
								tempDinningDetail.setDetailDescriptions(jarr.getJSONObject(i).getJSONObject("detail_descriptions"));
							}

							if(jarr.get(i).toString().contains("dining_specials")) {
								if(new JSONObject(jarr.get(i).toString()).get("dining_specials") instanceof JSONArray){
									tempDinningDetail.setDiningSpecials(gson.fromJson(new JSONObject(jarr.get(i).toString()).get("dining_specials").toString(), DiningSpecials[].class));
								}
								else{
									tempDiningSpecials = new DiningSpecials[1];
									tempDiningSpecials[0]=gson.fromJson(new JSONObject(jarr.get(i).toString()).get("dining_specials").toString(),DiningSpecials.class);
									tempDinningDetail.setDiningSpecials(tempDiningSpecials);
								}}
							else
							{
								tempDiningSpecials = null;
								tempDinningDetail.setDiningSpecials(tempDiningSpecials);	
							}

							tempDinningDetail.setEvents(gson.fromJson(new JSONObject(jarr.get(i).toString()).getJSONArray("events").toString(), Events[].class));											

							dinningDetailCollection.add(tempDinningDetail);
							JSONObject jobjconnect = (JSONObject) ((JSONObject) jarr.get(i)).get("connect");
							Log.i("connect_obj", jobjconnect.toString()+ "  "+ jobjconnect.getString("is_going"));

							if ("true".equals(jobjconnect.getString("is_going"))) {
								ConstantMethods.isGoingArrList.add(tempDinningDetail.getId()+ "");
								edisgoing.putString(tempDinningDetail
										.getId()
										+ "", "setfan");

							} else {
								edisgoing.putString(tempDinningDetail.getId()+ "", null);
							}
							edisgoing.commit();

							
							// The first venue holds the server total, which load more reads.
							dinningDetailCollection.get(0).setCount(jobj.getInt("count"));
							if(i < jarr.length()-1){
								ids =ids + jarr.getJSONObject(i).getString("id") +",";
							}else{
								ids =ids + jarr.getJSONObject(i).getString("id");
							}
						}		
					} catch (Exception e) {
						e.printStackTrace();
					}

					page = page + 1;
					totalcount = dinningDetailCollection.size();
					if (doFilter)
						filter_page_no = filter_page_no + 1;

						// The first page creates the adapter; later pages notify it of the venues
						// appended to its list.
						if (page == 1) {			
							Log.e("1259", "setting adapter");
							adapter = new NewDiningListAdapter(Dining.this,	dinningDetailCollection, REQUEST_PROFILE, datetosend,order,themeToday);
							mRecyclerView.setAdapter(adapter);
						} else {
							Log.e("1266", "notifying adapter");
							adapter.notifyDataSetChanged();
						}
						prgressDialog.dismiss();

						scrollNow = true;
				}
					else
					{
						scrollNow = false;
						prgressDialog.dismiss();
						lvcount -= 20;
					}
				


				// The impression is sent after every handled response, including a null one, using
				// the ids left from the last parsed response.
				AppAnalyticAsync appAnalyticAsync = new AppAnalyticAsync(Dining.this, "venues",
						ids, "impression-search-dining",ids, "impression");
				appAnalyticAsync.execute();

				}catch (Exception ex) {

				// Parse failure: paging is allowed again, the dialog closed and the lvcount step
				// taken back.
				scrollNow = true;
				ex.printStackTrace();
				prgressDialog.dismiss();
				lvcount -= 20;

			}
			// refresh the map markers for the latest page
			if(mapfragment.getVisibility()==View.VISIBLE)
			{
				int im=0;
				// On the first page the map is cleared and fetched again from the fragment.
				if(page == 1){
					if(map!=null) {
						map.clear();
						map = null;
					}

					map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
				}

				// Only the last 20 venues get a download and a marker: with 45 venues, im starts
				// at 25 and covers indices 25 to 44.
				if ((dinningDetailCollection.size() > 20)) {
					im = dinningDetailCollection.size() - 20;
				}
				for (; im < dinningDetailCollection.size(); im++) {
					new DownloadImageBitmap().execute(dinningDetailCollection.get(im).getLogo(),im + "");
				}
			}	         

		}
	}


	// pads single-digit values with a leading zero
	public String padToTwoDigits(int value) {
		// Values 1 to 9 get a leading zero and anything else is printed as is, e.g. 12 gives "12"
		// and 0 gives "0"; callers pass months 1 to 12 and days 1 to 31, so the result always has
		// two characters.
		String result = "";
		switch (value) {
		case 1:
			result = "01";
			break;
		case 2:
			result = "02";
			break;
		case 3:
			result = "03";
			break;
		case 4:
			result = "04";
			break;
		case 5:
			result = "05";
			break;
		case 6:
			result = "06";
			break;
		case 7:
			result = "07";
			break;
		case 8:
			result = "08";
			break;
		case 9:
			result = "09";
			break;
		default:
			result = value + "";
			break;
		}
		return result;
	}


	/**
	 * Calendar.add keeps the day of month where it can: from the 31st, two months ahead landing in
	 * a 30-day month gives the 30th.
	 */
	public void dateAfterTwoMonths(){
		Calendar calendar = Calendar.getInstance();

		calendar.add(Calendar.MONTH, 2);    
		dateAfterTwoMonths = calendar.getTime();
	}	



}
