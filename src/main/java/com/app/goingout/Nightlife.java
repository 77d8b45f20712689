/*
 * Shows a paged list of nightlife venues from a search web service, with a map view, a date
 * picker, a Near Me/Active order toggle and a separate filter screen. Each fetch runs in
 * NightLifeListClass or NearbyClass, whose doInBackground builds the URL from shared fields
 * (doFilter, finalURL, the selected date, page, filter_page_no, order, latitude and longitude).
 * Their onPostExecute parses the JSON into NightLifeDetailDTO items appended to
 * nightDetailCollection, creating the adapter on a run's first page and only notifying it after
 * that. Every reload first resets totalcount, lvcount and page, and usually replaces the
 * collection. In map view DownloadImageBitmap fetches each logo and createMarker places the marker
 * on the UI thread.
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
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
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

import com.CallaRex.Announcement;
import com.CallaRex.NightLifeDetailDTO;
import com.CallaRex.venueDay;
import com.app.adapters.MapInfoWindowAdapter;
import com.app.adapters.NewNightLifeListAdapter;
import com.app.constants.AppAnalyticAsync;
import com.app.constants.AppStatus;
import com.app.constants.ConstantMethods;
import com.app.constants.Constants;
import com.app.constants.DinningConstants;
import com.app.constants.GPSTracker;
import com.app.constants.MyLocationListener;
import com.app.constants.NightlifeFilterData;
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
import com.squareup.picasso.Transformation;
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
import org.json.JSONObject;

/**
 * Its static fields outlive any one instance of the activity, which is why onCreate sets the
 * paging counters back to their starting values before anything is requested.
 */
@SuppressLint("SimpleDateFormat")
public class Nightlife extends Activity {
    /**
     * Set in onCreate from MyLocationListener, or from GPSTracker when that gives 0.0 for both;
     * they keep their earlier values (0.0 at first) when GetLocation returns false. Every request
     * URL and the map camera read them.
     */
    public static double latitude, longitude;
    /**
     * Holds the views of an applied filter; resetFilterData empties it and hides it.
     */
    public static LinearLayout mainlayout;
    RelativeLayout mapfragment;
    Button btnlistmap;
    Button loadmore_map;
    Button nightlifetab, diningtab, eventstab, btnmenu;
    ImageView btnback;
    public static ImageView filter_iv;
    /**
     * Its text goes back to "Filter" in resetFilterData.
     */
    public static TextView btnfilter;
    TextView nearby;
    private SharedPreferences shareprfrnclocation;
    private SharedPreferences spConnectUserId;
    static ImageView nightlifelogo;
    TextView tvimgoing;
    /**
     * Shows "TODAY" or the picked month name and day.
     */
    static TextView btndate;
    /**
     * Cleared by resetFilterData together with doFilter.
     */
    public static String specialFilterName = "";
    /**
     * Date label handed to each new adapter: "Today", or a month name and day after a later date
     * is picked.
     */
    public static String themetoday = "Today";
    /**
     * When true, both tasks build their request from finalURL and page with filter_page_no instead
     * of page; resetFilterData sets it back to false.
     */
    public static boolean doFilter = false;
    /**
     * One translucent, non-cancelable dialog shared by both list tasks and every logo download.
     * Each onPreExecute shows it; it is dismissed when a response is handled, when the marker at
     * the last index is added, when a download fails and on pause.
     */
    static Dialog prgressDialog;
    /**
     * finalURL is the base search URL with filter parameters and an optional &date= appended;
     * mainURL is rebuilt with the same base. datetosend is empty for today and otherwise the
     * picked date without zero padding, handed to the adapter and to the profile screen.
     */
    public static String finalURL = "", mainURL = "", datetosend = "";
    /**
     * Latest date the picker offers, two months after onCreate ran; todaysDate below is the
     * earliest.
     */
    Date dateAfterTwoMonths;
    Date todaysDate;
    /**
     * totalcount is the number of venues held after the last handled response; lvcount moves up by
     * 20 with each page request and down by 20 in some offline branches. Both are static, so
     * onCreate and each reload set them back to 0 and 19.
     */
    static int totalcount = 0, lvcount = 19;
    /**
     * The count field of the latest response; scrolling asks for more only while totalcount is
     * below it.
     */
    private int totalVenues;
    /**
     * False while a scroll-triggered request is in flight, so repeated scroll events start at most
     * one task.
     */
    private boolean scrollNow = true;
    /**
     * Request code for the profile screen opened from a map marker; a RESULT_OK answer refreshes
     * the adapter in onActivityResult.
     */
    private static final int REQUEST_PROFILE = 69;
    public CookieManager cookieManager;
    private GoogleMap map;
    /**
     * Venue name to downloaded logo, filled from the download threads (Hashtable methods are
     * synchronized) and handed to the map info window adapter.
     */
    private Hashtable<String, Bitmap> markers;
    private List<NightLifeDetailDTO> nightDetailCollection;
    /**
     * Pin frame decoded once; its size sets the size of every logo scaled into a marker.
     */
    private Bitmap mapsquareIconbmp;
    /**
     * 1 for Near Me, 2 for Active; NearbyClass sends it as &order= and each new adapter receives
     * it.
     */
    int order;
    int nearbyMode;
    /**
     * Run once from onCreate; an AsyncTask instance can execute only once, so every other request
     * creates a new task.
     */
    NightLifeListClass task = new NightLifeListClass();
    /**
     * page counts handled responses in the current run and selects the unfiltered page;
     * filter_page_no does the same for filtered requests and only grows while doFilter is true.
     */
    private int page = 0, filter_page_no = 0;
    String[] sampleValues = new String[]{"one", "two", "one", "two", "one",
            "two", "one", "two"};
    /**
     * True while the list is showing, so the next tap of btnlistmap opens the map.
     */
    boolean togglelistmap = true;
    ConstantMethods constantmethods = new ConstantMethods();
    Constants constants = new Constants();
    NightlifeFilterData filterData = new NightlifeFilterData();
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Shared filter state; selectedDate (yyyy-MM-dd or empty) and neighborFilterValue are read
     * here and set by the filter screen and the date dialog.
     */
    private FilterSingleton nightlifeFilterObject;
    /**
     * The filters object of the latest response, empty until one arrives; passed to the filter
     * screen as text.
     */
    private JSONObject filterDataJSONObject = new JSONObject();
    /**
     * True after a filtered request returned no venues; decides what returning from the map view
     * shows.
     */
    boolean nodatafound = false;
    private LinearLayout notfoundlayout;
    private TextView notfoundtv;
    /**
     * Comma-separated ids of the venues in the last handled page, reported as impressions.
     */
    private String ids = "";
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nightlife_layout);

        // The singleton keeps filter choices between screens, so the resets below clear what an
        // earlier visit left.
        nightlifeFilterObject = FilterSingleton.getInstance();

        Intent intent = getIntent();
        markers = new Hashtable<String, Bitmap>();
        nightDetailCollection = new ArrayList<NightLifeDetailDTO>();
        // Decoded once here because every marker merges a logo into this pin.
        mapsquareIconbmp = BitmapFactory.decodeResource(getResources(), R.drawable.location);

        shareprfrnclocation = getSharedPreferences("splocation", Context.MODE_PRIVATE);
        spConnectUserId = getSharedPreferences("connect_user_id", Context.MODE_PRIVATE);

        // Static counters may still hold values from an earlier instance; these are the
        // start-of-run values every reload also restores.
        totalcount = 0;
        lvcount = 19;
        order = 1;
        nearbyMode = 0;
        page = 0;

        // Built before any task starts, since each task's onPreExecute shows it.
        prgressDialog = new Dialog(Nightlife.this, android.R.style.Theme_Translucent_NoTitleBar);
        prgressDialog.setContentView(R.layout.progressdialogxml);
        prgressDialog.setCancelable(false);

        mRecyclerView = (RecyclerView) findViewById(R.id.listdining);
        mRecyclerView.setHasFixedSize(true);

        // The going list is filled during parsing with ids of venues whose connect.is_going is
        // "true", so it starts empty for this screen.
        ConstantMethods.isGoingArrList.clear();

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // No adapter yet; the first handled response, at page 1, creates it.
        mRecyclerView.setAdapter(null);


        btnmenu = (Button) findViewById(R.id.menu);
        btnback = (ImageView) findViewById(R.id.btnback);
        nightlifelogo = (ImageView) findViewById(R.id.dininglogo);
        nearby = (TextView) findViewById(R.id.nearby);
        diningtab = (Button) findViewById(R.id.diningtab);
        nightlifetab = (Button) findViewById(R.id.nightlifetab);
        eventstab = (Button) findViewById(R.id.eventstab);
        btndate = (TextView) findViewById(R.id.btndate);
        notfoundtv = (TextView) findViewById(R.id.notfoundtv);
        notfoundlayout = (LinearLayout) findViewById(R.id.notfoundlayout);
        btnfilter = (TextView) findViewById(R.id.btnfilter);
        filter_iv = (ImageView) findViewById(R.id.filter_iv);
        mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
        mapfragment = (RelativeLayout) findViewById(R.id.mapfragment);

        btnmenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                constantmethods.showDialog(Nightlife.this, btnmenu);

            }
        });
        Constants constants = new Constants();
        Typeface typeface = constants.getTypeface(this);
        nearby.setTypeface(typeface);

        btnlistmap = (Button) findViewById(R.id.btnlistmap);
        loadmore_map = (Button) findViewById(R.id.loadmore_map);


        diningtab.setBackgroundResource(R.drawable.diningtab);
        nightlifetab.setBackgroundResource(R.drawable.nighlife_selected);
        eventstab.setBackgroundResource(R.drawable.eventstab);

        // Button text names the view a tap switches to, so "Map View" while the list is shown.
        btnlistmap.setText("Map View");

        nightlifelogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                    totalcount = 0;
                    lvcount = 19;
                    page = 0;
                    filter_page_no = 0;

                    mRecyclerView.setAdapter(null);

                    if (nightlifeFilterObject.neighborFilterValue.matches("")) {

                        nearby.setText("Near Me");
                        order = 1;

                        NightLifeListClass resetTask = new NightLifeListClass();
                        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                            resetFilterData();
                            nightlifeFilterObject.resetAll();
                            resetTask.execute();
                        }
                    } else {
                        nearby.setText("Active");
                        order = 2;
                        NearbyClass resetTask = new NearbyClass();
                        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                            resetFilterData();
                            nightlifeFilterObject.resetNeighborData();
                            nightlifeFilterObject.resetAll();
                            resetTask.execute();
                        }
                    }
                } else {
                    Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Nightlife.this);
                }
            }
        });
        loadmore_map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for more only when venues are loaded and the server total stored on the first
                // venue exceeds the number already loaded.
                if (!nightDetailCollection.isEmpty() && nightDetailCollection.get(0).getCount() > totalcount) {
                    // Counted before the request is sent; the offline branch of the Active case
                    // takes it back.
                    lvcount = lvcount + 20;
                    if (nearby.getText().toString().matches("Active")) {
                        NearbyClass nearBy = new NearbyClass();
                        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                            nearBy.execute();
                        } else {
                            lvcount = lvcount - 20;
                            Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Nightlife.this);
                        }
                    } else {
                        NightLifeListClass resetTask = new NightLifeListClass();
                        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                            resetTask.execute();
                        } else {
                            Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Nightlife.this);
                        }
                    }
                }
            }
        });

        // Near Me and Active functionality handle here
        nearby.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                nearbyMode = 1;
                // A new list rather than a clear, so downloads still tied to the old list are
                // dropped by the identity check in createMarker.
                nightDetailCollection = new ArrayList<NightLifeDetailDTO>();

                if (mapfragment.getVisibility() == View.VISIBLE) {
                    // map is assigned only once the map view has been opened, and this runs only
                    // while that view is visible.
                    map.clear();
                }
                if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                    totalcount = 0;
                    lvcount = 19;
                    scrollNow = true;

                    page = 0;
                    filter_page_no = 0;
                    mRecyclerView.setAdapter(null);

                    // order 1 means the list is in Near Me mode, so the tap switches to Active
                    // (order 2) served by NearbyClass; in Active mode it switches back to Near Me
                    // and NightLifeListClass.
                    if (order == 1) {
                        nearby.setText("Active");
                        order = 2;
                        NearbyClass nearBy = new NearbyClass();
                        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                            nearBy.execute();
                        }
                    } else {
                        nearby.setText("Near Me");
                        order = 1;
                        NightLifeListClass nearBy = new NightLifeListClass();
                        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                            nearBy.execute();
                        } else {
                            Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Nightlife.this);
                        }
                    }
                } else {
                    lvcount = lvcount - 20;
                    Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Nightlife.this);
                }
            }
        });

        // Open the filter screen with the filter data of the last response
        btnfilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Nightlife.this, NightLifeFilterNew.class);
                // Sent as text because an Intent extra cannot carry a JSONObject; before the first
                // response it is an empty object.
                i.putExtra("filterDataJSONObject", filterDataJSONObject.toString());
                startActivity(i);
            }
        });
        // for map view
        btnlistmap.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (togglelistmap) {
                    mapfragment.setVisibility(View.VISIBLE);
                    // getMap returns the GoogleMap of the fragment with id map; it is taken again
                    // on every opening.
                    map = ((MapFragment) getFragmentManager()
                            .findFragmentById(R.id.map)).getMap();

                    // Zoom level 9 centred on the device position found in onCreate.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(latitude, longitude), 9));
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    // Each logo is fetched with its list index as text; createMarker uses that
                    // index for the marker's venue and writes it into the snippet.
                    for (int i = 0; i < nightDetailCollection.size(); i++) {
                        new DownloadImageBitmap().execute(nightDetailCollection.get(i).getLogo(), i + "");
                    }
                    // Given the same markers Hashtable the downloads fill, along with the current
                    // venue list.
                    MapInfoWindowAdapter mapInfoWindowAdapter = new MapInfoWindowAdapter(
                            Nightlife.this, nightDetailCollection,
                            true, markers);
                    map.setInfoWindowAdapter(mapInfoWindowAdapter);


                    btnlistmap.setText("List View");
                    mRecyclerView.setVisibility(View.GONE);
                    togglelistmap = false;
                } else {
                    mapfragment.setVisibility(View.GONE);
                    // After an empty filtered result, going back to the list shows the not-found
                    // message instead of an empty list.
                    if (nodatafound) {
                        notfoundlayout.setVisibility(View.VISIBLE);
                        notfoundtv.setVisibility(View.VISIBLE);
                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    togglelistmap = true;
                    btnlistmap.setText("Map View");
                }
            }
        });
        // set default date
        themetoday = "Today";
        // Each opening of the screen starts on today: no datetosend, the TODAY label, and today's
        // day, month and year saved by setDate.
        datetosend = "";
        btndate.setText("TODAY");
        setDate();

        // for date
        btndate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                openDateDialog(Nightlife.this);
            }
        });
        // Setting a second listener on nightlifelogo replaces the one above; the nightlife tab
        // runs this one through performClick. It restarts paging from page one with a new list,
        // and the task depends on whether a neighborhood filter is set.
        nightlifelogo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                    totalcount = 0;
                    lvcount = 19;
                    page = 0;
                    filter_page_no = 0;
                    mRecyclerView.setAdapter(null);
                    nightDetailCollection = new ArrayList<NightLifeDetailDTO>();

                    // A neighborhood filter value switches to Active order served by NearbyClass;
                    // with none, Near Me with NightLifeListClass.
                    if (nightlifeFilterObject.neighborFilterValue.matches("")) {
                        nearby.setText("Near Me");
                        order = 1;
                        NightLifeListClass taskreset = new NightLifeListClass();
                        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                            taskreset.execute();
                        }
                    } else {
                        nearby.setText("Active");
                        order = 2;
                        NearbyClass taskreset = new NearbyClass();
                        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                            taskreset.execute();
                        }
                    }
                } else {
                    Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Nightlife.this);
                }
            }
        });
        // Location is only looked up when online, since the request that follows needs both.
        if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
            ConstantMethods conmethod = new ConstantMethods();
            if (conmethod.GetLocation(Nightlife.this)) {
                latitude = MyLocationListener.latitude;

                longitude = MyLocationListener.longitude;

                // Exactly 0.0 for both is taken as no fix yet, so GPSTracker is asked instead.
                if (latitude == 0.0 && longitude == 0.0) {
                    GPSTracker gps = new GPSTracker(Nightlife.this);

                    latitude = gps.latitude;
                    longitude = gps.longitude;

                }
            }

            if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                // Must run before the task: it rebuilds finalURL and clears doFilter, both read by
                // doInBackground.
                resetFilterData();
                nightlifeFilterObject.resetNeighborData();
                nightlifeFilterObject.resetAll();
                // onPostExecute runs on the main thread after onCreate returns, so the views and
                // listeners set up below are ready by then.
                task.execute();
            }
        } else {
            Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Nightlife.this);
        }

        // when back button press its go to the main activity
        btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // GotoMain sets this flag back to true right after.
                Constants.setOpenpage(false);
                GotoMain();
            }
        });

        // when dining click its open dining
        diningtab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Leaving for another tab drops the neighborhood choice so it does not carry over.
                nightlifeFilterObject.resetNeighborData();

                constantmethods.openDining(Nightlife.this);

            }
        });

        // when nightlife click its reload the nightlife list
        nightlifetab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                nightlifeFilterObject.resetNeighborData();
                // performClick runs the nightlifelogo listener, which reloads from page one.
                DinningConstants.resetAll();
                nightlifelogo.performClick();
            }
        });
        // when eventlist click its open the Eventlist
        eventstab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                nightlifeFilterObject.resetNeighborData();

                constantmethods.openEvents(Nightlife.this);
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count is the number of items now laid out on screen, item count the size
                // of the adapter's list.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                // The cast holds because the only layout manager assigned is the
                // LinearLayoutManager made in onCreate.
                int pastVisiblesItems = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();

                // Fires once the last item is on screen. With 20 items, the first visible at 14
                // and 6 visible, 14 + 6 >= 20. scrollNow blocks repeat requests until the task's
                // onPostExecute sets it back to true, or at once when offline, as no task runs.
                // totalcount < totalVenues stops paging once every venue the server counted has
                // arrived.
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    if (scrollNow && totalcount < totalVenues) {
                        Log.e("...", "totalVenues " + totalVenues + " arrivedVenue " + totalcount);
                        scrollNow = false;
                        lvcount = lvcount + 20;
                        if (nearby.getText().toString().matches("Active")) {
                            NearbyClass nearBy = new NearbyClass();
                            if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                                nearBy.execute();
                            } else {
                                lvcount = lvcount - 20;
                                scrollNow = true;
                                Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Nightlife.this);
                            }
                        } else {
                            NightLifeListClass taskn = new NightLifeListClass();
                            if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                                taskn.execute();
                            } else {
                                lvcount = lvcount - 20;
                                scrollNow = true;
                                Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Nightlife.this);
                            }
                        }
                    }
                }
            }
        });

        // Region 1 is used when no location id has been saved.
        String region_id = getSharedPreferences("locationval", Context.MODE_PRIVATE).getString("id_of_location", "1");
        // Set after the first task has started; resetFilterData already gave finalURL this same
        // value before that task could read it.
        finalURL = "https://nightspots.example/api/search/nightlife?region_id=" + region_id + "&location_lng=" + longitude
                + "&location_lat=" + latitude;
        mainURL = "https://nightspots.example/api/search/nightlife?region_id=" + region_id + "&location_lng=" + longitude
                + "&location_lat=" + latitude;

        // Both bounds of the date picker are fixed here, once per onCreate; openDateDialog reads
        // them.
        dateAfterTwoMonths();
        todaysDate = new Date();

        // set latitude and longitude for neighborhood selection
        NightLifeFilterNew.selectedNeighborHoodLatitude = latitude + "";
        NightLifeFilterNew.selectedNeighborHoodLongitude = longitude + "";
    }

    /**
     * Answers from the profile screen refresh the list so changes made there show; every other
     * request code goes to the active Session.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case REQUEST_PROFILE:
                if (resultCode == RESULT_OK) {
                    constantmethods = new ConstantMethods();
                    // adapter exists only once a first page has been handled.
                    adapter.notifyDataSetChanged();
                }

                break;

            default:
                Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Formats now as yyyy-MM-dd and parses it back, giving today at midnight, then saves the day
     * of month, the month as 1 to 12 (getMonth is 0-based, hence the +1) and the calendar year in
     * the "date" preferences. Example: the fifth of March stores 5, 3 and the current year.
     */
    @SuppressLint("SimpleDateFormat")
    public void setDate() {
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(cal.getTime());
        Date formatedDate;
        try {
            formatedDate = sdf.parse(date);

            SharedPreferences sdprefUPDATE;
            SharedPreferences.Editor editor;
            sdprefUPDATE = getSharedPreferences("date", Context.MODE_PRIVATE);
            editor = sdprefUPDATE.edit();
            editor.putInt("selectdate", formatedDate.getDate());
            editor.putInt("selectmonth", formatedDate.getMonth() + 1);
            editor.putInt("selectyear", cal.get(Calendar.YEAR));
            // commit writes synchronously, so the values are in place when this returns.
            editor.commit();

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // date picker dialog
    public void openDateDialog(Context context) {
        // Shows a picker limited to today through two months ahead, preset to the stored
        // selectedDate if there is one; OK stores the choice, updates the label and finalURL, and
        // reloads from page one.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.date_layout);
        Button btnok = (Button) dialog.findViewById(R.id.btnOK);
        Button btncancel = (Button) dialog.findViewById(R.id.btnCancel);
        final DatePicker dtpckr = (DatePicker) dialog.findViewById(R.id.datePicker1);
        // Both bounds come from onCreate, so the range is fixed at the time the screen opened.
        dtpckr.setMaxDate(dateAfterTwoMonths.getTime());
        dtpckr.setMinDate(todaysDate.getTime());

        if (!nightlifeFilterObject.selectedDate.matches("")) {
            // to set the selected date on datepicker
            int year = Integer.parseInt(nightlifeFilterObject.selectedDate.substring(0, nightlifeFilterObject.selectedDate.indexOf("-")));

            // monthDay keeps the leading dash, so the month starts at index 1. A stored value
            // ending -03-05 gives monthDay -03-05, month 3 and day 5.
            String monthDay = nightlifeFilterObject.selectedDate.substring(nightlifeFilterObject.selectedDate.indexOf("-"), nightlifeFilterObject.selectedDate.length());

            int month = Integer.parseInt(monthDay.substring(1, monthDay.lastIndexOf("-")));

            int dayOfMonth = Integer.parseInt(monthDay.substring(monthDay.lastIndexOf("-") + 1, monthDay.length()));

            // DatePicker months are 0-based, so 3 becomes 2.
            dtpckr.updateDate(year, month - 1, dayOfMonth);
        }

        btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // date1 is today and date2 the picked day, both parsed from yyyy-MM-dd text, so
                // both sit at midnight and equals compares whole days. The picker month is
                // 0-based, hence the +1.
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());
                Date date1, date2;
                try {
                    date1 = sdf.parse(formattedDate);
                    date2 = sdf.parse(dtpckr.getYear() + "-" + (dtpckr.getMonth() + 1) + "-" + dtpckr.getDayOfMonth());

                    // Padded with padToTwoDigits so selectedDate keeps the ten-character width that
                    // the &date= replacement below relies on.
                    nightlifeFilterObject.selectedDate = dtpckr.getYear() + "-" + padToTwoDigits((dtpckr.getMonth() + 1))
                            + "-" + padToTwoDigits(dtpckr.getDayOfMonth());
                    // Any pick starts paging over, for filtered and unfiltered requests alike.
                    page = 0;
                    filter_page_no = 0;

                    // Without an applied filter the date reaches the request through selectedDate
                    // instead of finalURL.
                    if (doFilter) {

                        // check if filter data apply then only add date
                        if (finalURL.contains("&date=")) {
                            // if date already exist then replace it with the selected date
                            int index = finalURL.indexOf("&date=");
                            // 16 characters is "&date=" (6) plus a ten-character yyyy-MM-dd value.
                            // That width holds because selectedDate is always built with
                            // padToTwoDigits, which pads month and day to two digits.
                            String dateString = finalURL.substring(index, index + 16);
                            finalURL = finalURL.replace(dateString, "&date=" + nightlifeFilterObject.selectedDate);
                        } else {
                            // if date not exist then add in selected date in the finalURL
                            finalURL = finalURL + "&date=" + nightlifeFilterObject.selectedDate;
                        }
                    }

                    if (date1.after(date2)) {

                    }

                    if (date1.before(date2)) {
                        // Unlike selectedDate this text is not zero padded: month 3 and day 5 give
                        // -3-5 here and -03-05 in selectedDate.
                        datetosend = dtpckr.getYear() + "-" + (dtpckr.getMonth() + 1) + "-" + dtpckr.getDayOfMonth();
                        String monthname = (String) DateFormat.format("MMM", date2);

                        // A three-letter month name, two spaces and the day number, as given by
                        // the "MMM" pattern.
                        themetoday = monthname + "  " + dtpckr.getDayOfMonth();
                        btndate.setText(themetoday);
                    }
                    // Picking today restores the "TODAY" label and an empty datetosend.
                    if (date1.equals(date2)) {
                        datetosend = "";
                        themetoday = "Today";
                        btndate.setText("TODAY");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                // After any pick, the list restarts from the first page, through the nearby task
                // while the order button reads "Active" and the list task otherwise.
                if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                    totalcount = 0;
                    lvcount = 19;
                    page = 0;
                    // The old adapter keeps the old list until the response arriving at page 1
                    // builds a new adapter around this one.
                    nightDetailCollection = new ArrayList<NightLifeDetailDTO>();

                    // Chosen from the label, not from order; the order toggle sets both together.
                    AsyncTask<String, Void, String> resetTask = nearby.getText().toString().matches("Active") ? new NearbyClass() : new NightLifeListClass();
                    if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                        resetTask.execute();
                    }
                } else {
                    Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), Nightlife.this);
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

    /**
     * Clears the list and paging start, sets the open-page flag and opens the home screen through
     * ConstantMethods.
     */
    public void GotoMain() {

        page = 0;
        mRecyclerView.setAdapter(null);
        Constants.setOpenpage(true);
        constantmethods.openHome(Nightlife.this);
    }

    /**
     * The flag ends up true, because GotoMain sets it again, before super finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Constants.setOpenpage(false);
        GotoMain();
        super.onBackPressed();
    }

    /**
     * With the open-page flag true when this activity comes back to the front, MainActivity is
     * started instead of staying on this list.
     */
    protected void onRestart() {
        if (Constants.isOpenpage()) {
            Intent inmain = new Intent(Nightlife.this, MainActivity.class);
            startActivity(inmain);
        }
        super.onRestart();
    }

    /**
     * Copies the bitmap into a new ARGB_8888 bitmap of the same size whose corners are cut round
     * with radius pixels, leaving the corners transparent.
     */
    public static Bitmap getRoundedCornerBitmap2(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 7;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;
        paint.setAntiAlias(true);
        // Alpha 0 leaves the canvas fully transparent whatever the other channels hold.
        canvas.drawARGB(0, color, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the source only where the rounded rectangle was painted, so the corners
        // stay empty.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Fetches one page of venues without an order parameter and appends it to
     * nightDetailCollection; with doFilter it follows finalURL and filter_page_no, otherwise the
     * base URL, the selected date and page.
     */
    private class NightLifeListClass extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Shown before the request and dismissed at every end of onPostExecute.
            prgressDialog.show();
            mRecyclerView.setVisibility(View.VISIBLE);
            notfoundtv.setVisibility(View.GONE);
            notfoundlayout.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String wsURL = "";
            String region_id = getSharedPreferences("locationval", Context.MODE_PRIVATE).getString("id_of_location", "1");

            if (doFilter) {
                // There is some filter applies
                String updateurl = finalURL.replace("&order=2", "");
                wsURL = updateurl + "&page=" + filter_page_no;

                Log.i("wsURL", "" + wsURL);
            } else {
                if (!nightlifeFilterObject.selectedDate.matches("")) {
                    // compare date if date is selected it pass date to the web service
                    wsURL = "https://nightspots.example/api/search/nightlife?region_id="
                            + region_id + "&location_lng=" + longitude + "&location_lat="
                            + latitude + "&date=" + nightlifeFilterObject.selectedDate + "&page=" + page;
                } else {
                    wsURL = "https://nightspots.example/api/search/nightlife?region_id="
                            + region_id + "&location_lng=" + longitude + "&location_lat="
                            + latitude + "&page=" + page;

                }

            }
            String connect_user_id = "";
            // null when no user id has been saved.
            connect_user_id = spConnectUserId.getString("connect_user_id",
                    null);

            // Runs on a worker thread; the raw response text goes to onPostExecute.
            return WSHandler.callService(ConfigSetting.NIGHTLIFE_PATH, wsURL,connect_user_id);

        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // A result that is not a JSON object, or lacks filters, results or count, throws
                // here and ends in the outer catch, which only logs and dismisses the dialog.
                JSONObject jobj = new JSONObject(result);

                // Read before the venues are parsed, so the filter screen gets these filters even
                // when a venue later fails.
                filterDataJSONObject = jobj.getJSONObject("filters");
                JSONArray jarr = jobj.getJSONArray("results");
                totalVenues = jobj.getInt("count");
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                    Gson gson = gsonBuilder.create();

                    if (nightDetailCollection == null) nightDetailCollection = new ArrayList<NightLifeDetailDTO>();
                    // Rebuilt for every page, so the analytics call reports only this page's
                    // venues.
                    ids = "";
                    for (int i = 0; i < jarr.length(); i++) {
                        // Gson fills the fields it can map; hours_text, themes, announcement,
                        // scenes, detail_descriptions and events are then set by hand from the raw
                        // JSON.
                        NightLifeDetailDTO tempNightLifeDetail = gson.fromJson(jarr.get(i).toString(),
                                NightLifeDetailDTO.class);
                        JSONObject temp_Object = (JSONObject) ((JSONObject) jarr.get(i)).get("venue_day");
                        venueDay venuDay = tempNightLifeDetail.getVenuDay();

                        // A hours_text array is read as it is. Any other value, text or object, is
                        // stored as a one-element array holding its text form.
                        if (temp_Object.get("hours_text") instanceof JSONArray) {
                            venuDay.setHoursText(gson.fromJson(temp_Object.getJSONArray("hours_text").toString(),
                                    String[].class));
                        } else {
                            String[] hoursTextArray = new String[1];
                            hoursTextArray[0] = temp_Object.get("hours_text").toString();
                            venuDay.setHoursText(hoursTextArray);
                        }

                        // themes must be an array; any other value fails the cast and goes to the
                        // inner catch. Example: ["a","b"] gives "a, b".
                        JSONArray parseTheam = (JSONArray) temp_Object.get("themes");
                        String theam = "";
                        for (int t = 0; t < parseTheam.length(); t++) {
                            if (t == parseTheam.length() - 1) {
                                theam = theam + parseTheam.get(t).toString();
                            } else {
                                theam = theam + parseTheam.get(t).toString() + ", ";
                            }
                        }
                        venuDay.setTheam(theam);

                        tempNightLifeDetail.getAnnouncement();

                        // An announcement object maps to a single Announcement, and an array to its
                        // first entry (none when it is empty). Any other value is parsed and wrapped
                        // in a one-element array.
                        if (new JSONObject(jarr.get(i).toString()).get("announcement") instanceof JSONObject) {
                            tempNightLifeDetail.setAnnouncement(gson.fromJson(new JSONObject(jarr.get(i).toString()).getJSONObject("announcement").toString(), Announcement.class));
                        } else if (new JSONObject(jarr.get(i).toString()).get("announcement") instanceof JSONArray) {
                            tempNightLifeDetail.setAnnouncement(gson.fromJson(String.valueOf(new JSONObject(jarr.get(i).toString()).getJSONArray("announcement").opt(0)), Announcement.class));
                        } else {
                            Announcement[] announcementDescription = {gson.fromJson(new JSONObject(jarr.get(i).toString()).get("announcement").toString(), Announcement.class)};
                            tempNightLifeDetail.setAnnouncement(announcementDescription);
                        }

                        venuDay.setTheam(theam);

                        String scenetxt = "";
                        // The text check skips the object parse when the word scenes is absent; an
                        // empty array leaves "". Entries are joined like themes.
                        if (jarr.get(i).toString().contains("scenes")) {
                            if (new JSONObject(jarr.get(i).toString()).has("scenes")) {
                                JSONArray scenesArray = (JSONArray) new JSONObject(jarr.get(i).toString()).get("scenes");

                                if (scenesArray.length() > 0) {
                                    for (int j = 0; j < scenesArray.length(); j++) {
                                        if (j == scenesArray.length() - 1) {
                                            scenetxt = scenetxt + scenesArray.get(j).toString();
                                        } else {
                                            scenetxt = scenetxt + scenesArray.get(j).toString() + ", ";
                                        }
                                    }
                                    scenetxt.substring(0, scenetxt.length() - 1);
                                }
                            }
                        }

                        tempNightLifeDetail.setScenes(scenetxt);

                        // An array, empty or not, is stored as an empty JSONObject, so whenever
                        // this field is set it holds an object.
                        if (new JSONObject(jarr.get(i).toString()).get("detail_descriptions") instanceof JSONArray) {
                            tempNightLifeDetail.setDetailDescriptions(new JSONObject());
                        } else {
                            tempNightLifeDetail.setDetailDescriptions(jarr.getJSONObject(i).getJSONObject("detail_descriptions"));
                        }

                        // set all the events if any event exist
                        tempNightLifeDetail.setEvents(gson.fromJson(new JSONObject(jarr.get(i).toString()).getJSONArray("events").toString(), com.CallaRex.Events[].class));

                        // Added before the connect and id reads, so a failure there still leaves
                        // this venue in the list until the inner catch trims the page.
                        nightDetailCollection.add(tempNightLifeDetail);

                        JSONObject jobjconnect = (JSONObject) ((JSONObject) jarr.get(i)).get("connect");


                        // getString gives "true" for a boolean true as well as for the text;
                        // matching ids join ConstantMethods.isGoingArrList, which onCreate
                        // emptied.
                        if ("true".equals(jobjconnect.getString("is_going"))) {
                            (ConstantMethods.isGoingArrList).add(tempNightLifeDetail.getId() + "");
                        }

                        // The server total is written onto the first venue on every pass; the map
                        // load-more button reads it from there.
                        nightDetailCollection.get(0).setCount(jobj.getInt("count"));

                        // No trailing comma: ids 4, 7 and 9 give "4,7,9".
                        if (i < jarr.length() - 1) {
                            ids = ids + jarr.getJSONObject(i).getString("id") + ",";
                        } else {
                            ids = ids + jarr.getJSONObject(i).getString("id");
                        }
                    }

                    // Markers are only made while the map is showing. page is still 0 on a run's
                    // first page, so the old markers are cleared and the map fetched again; later
                    // pages add to it.
                    if (mapfragment.getVisibility() == View.VISIBLE) {
                        if (page == 0) {
                            if (map != null) {
                                map.clear();
                                map = null;
                            }

                            map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
                        }
                        // Every venue in the collection is fetched again, earlier pages included,
                        // each with its position in the whole list.
                        for (int im = 0; im < nightDetailCollection.size(); im++) {
                            new DownloadImageBitmap().execute(nightDetailCollection.get(im).getLogo(), im + "");
                        }
                    }

                    // Runs after the whole page has parsed, so a failed page reports no
                    // impressions.
                    AppAnalyticAsync appAnalyticAsync = new AppAnalyticAsync(
                            Nightlife.this, "venues", ids, "impression-search-nightlife", ids, "impression");
                    appAnalyticAsync.execute();

                } catch (Exception e) {
                    // A page that fails to parse is taken out again and not counted, so it is asked
                    // for again; the outer catch reports the error.
                    nightDetailCollection.subList(totalcount, nightDetailCollection.size()).clear();
                    throw e;
                }

                // Only an empty result under a filter shows the not-found message; an empty
                // unfiltered page still goes to the adapter. This return skips the scrollNow reset
                // at the end, so scrolling stays blocked until the Near Me/Active toggle sets it
                // again.
                if ((jarr.length() == 0 && doFilter)) {
                    mRecyclerView.setVisibility(View.GONE);
                    nodatafound = true;
                    notfoundtv.setVisibility(View.VISIBLE);
                    notfoundlayout.setVisibility(View.VISIBLE);
                    prgressDialog.dismiss();
                    return;

                } else {
                    nodatafound = false;
                    // Counts handled responses, so after the increment 1 means the first page of
                    // this run.
                    page++;

                    if (page == 1) {

                        // The adapter takes datetosend, order and themetoday as they stand now; a
                        // later change reaches it only when a page-1 response builds a new one.
                        adapter = new NewNightLifeListAdapter(Nightlife.this, nightDetailCollection, REQUEST_PROFILE, datetosend, order, themetoday);

                        mRecyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    // Set only after a page parsed fully; the inner catch trims the list back to
                    // this count.
                    totalcount = nightDetailCollection.size();
                    // Filtered paging advances its own counter; page has already moved too.
                    if (doFilter) {
                        adapter.notifyDataSetChanged();
                        filter_page_no++;
                    }

                    prgressDialog.dismiss();
                }
            } catch (Exception ex) {
                // Any error, in parsing or from the JSON itself, is logged and only the dialog is
                // closed; the list keeps what it had.
                prgressDialog.dismiss();
                Log.e("Exception", "Line no 1347 " + ex);
                ex.printStackTrace();
            }
            // Reached after success and after any caught error, so scrolling can ask again for a
            // page that failed.
            scrollNow = true;

        }
    }

    /**
     * Same parsing and paging as NightLifeListClass, but the request always carries &order= with
     * the current order, and in map view only the newest 20 venues get logo downloads.
     */
    private class NearbyClass extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

            mRecyclerView.setVisibility(View.VISIBLE);
            notfoundtv.setVisibility(View.GONE);
            notfoundlayout.setVisibility(View.GONE);

            prgressDialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            String region_id = getSharedPreferences("locationval", Context.MODE_PRIVATE).getString("id_of_location", "1");

            String wsURL = "";

            Log.i("nightlife lat", latitude + "long.." + longitude);

            if (doFilter) {
                // finalURL is used as it stands, so an order value already inside it is sent along
                // with this one.
                wsURL = finalURL + "&page=" + filter_page_no + "&order=" + order + "";
            } else {
                if (!nightlifeFilterObject.selectedDate.matches("")) {
                    wsURL = "https://nightspots.example/api/search/nightlife?region_id="
                            + region_id + "&location_lng=" + longitude + "&location_lat="
                            + latitude + "&date=" + nightlifeFilterObject.selectedDate + "&page=" + page + "&order=" + order;
                } else {
                    wsURL = "https://nightspots.example/api/search/nightlife?region_id="
                            + region_id + "&location_lng=" + longitude + "&location_lat="
                            + latitude + "&page=" + page + "&order=" + order;
                }
            }
            String connect_user_id = "";
            connect_user_id = spConnectUserId.getString("connect_user_id",
                    null);
            return WSHandler.callService(ConfigSetting.NIGHTLIFE_PATH, wsURL,connect_user_id);
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                JSONObject jobj = new JSONObject(result);
                filterDataJSONObject = jobj.getJSONObject("filters");
                JSONArray jarr = jobj.getJSONArray("results");
                totalVenues = jobj.getInt("count");
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                    Gson gson = gsonBuilder.create();

                    if (nightDetailCollection == null)
                        nightDetailCollection = new ArrayList<NightLifeDetailDTO>();
                    ids = "";
                    for (int i = 0; i < jarr.length(); i++) {
                        NightLifeDetailDTO tempNightLifeDetail = gson.fromJson(jarr.get(i).toString(),
                                NightLifeDetailDTO.class);
                        JSONObject temp_Object = (JSONObject) ((JSONObject) jarr.get(i)).get("venue_day");
                        venueDay venuDay = tempNightLifeDetail.getVenuDay();

                        if (temp_Object.get("hours_text") instanceof JSONArray) {
                            venuDay.setHoursText(gson.fromJson(temp_Object.getJSONArray("hours_text").toString(),
                                    String[].class));
                        } else {
                            String[] hoursTextArray = new String[1];
                            hoursTextArray[0] = temp_Object.get("hours_text").toString();
                            venuDay.setHoursText(hoursTextArray);
                        }

                        JSONArray parseTheam = (JSONArray) temp_Object.get("themes");
                        String theam = "";
                        for (int t = 0; t < parseTheam.length(); t++) {
                            if (t == parseTheam.length() - 1) {
                                theam = theam + parseTheam.get(t).toString();
                            } else {
                                theam = theam + parseTheam.get(t).toString() + ", ";
                            }
                        }
                        venuDay.setTheam(theam);

                        tempNightLifeDetail.getAnnouncement();

                        if (new JSONObject(jarr.get(i).toString()).get("announcement") instanceof JSONObject) {
                            tempNightLifeDetail.setAnnouncement(gson.fromJson(new JSONObject(jarr.get(i).toString()).getJSONObject("announcement").toString(), Announcement.class));
                        } else if (new JSONObject(jarr.get(i).toString()).get("announcement") instanceof JSONArray) {
                            tempNightLifeDetail.setAnnouncement(gson.fromJson(String.valueOf(new JSONObject(jarr.get(i).toString()).getJSONArray("announcement").opt(0)), Announcement.class));
                        } else {
                            Announcement[] announcementDescription = {gson.fromJson(new JSONObject(jarr.get(i).toString()).get("announcement").toString(), Announcement.class)};
                            tempNightLifeDetail.setAnnouncement(announcementDescription);
                        }

                        venuDay.setTheam(theam);

                        String scenetxt = "";
                        if (jarr.get(i).toString().contains("scenes")) {
                            if (new JSONObject(jarr.get(i).toString()).has("scenes")) {
                                JSONArray scenesArray = (JSONArray) new JSONObject(jarr.get(i).toString()).get("scenes");

                                if (scenesArray.length() > 0) {
                                    for (int j = 0; j < scenesArray.length(); j++) {
                                        if (j == scenesArray.length() - 1) {
                                            scenetxt = scenetxt + scenesArray.get(j).toString();
                                        } else {
                                            scenetxt = scenetxt + scenesArray.get(j).toString() + ", ";
                                        }
                                    }
                                    scenetxt.substring(0, scenetxt.length() - 1);
                                }
                            }
                        }

                        tempNightLifeDetail.setScenes(scenetxt);

                        if (new JSONObject(jarr.get(i).toString()).get("detail_descriptions") instanceof JSONArray) {
                            tempNightLifeDetail.setDetailDescriptions(new JSONObject());
                        } else {
                            tempNightLifeDetail.setDetailDescriptions(jarr.getJSONObject(i).getJSONObject("detail_descriptions"));
                        }

                        // set all the events if any event exist
                        tempNightLifeDetail.setEvents(gson.fromJson(new JSONObject(jarr.get(i).toString()).getJSONArray("events").toString(), com.CallaRex.Events[].class));

                        nightDetailCollection.add(tempNightLifeDetail);

                        JSONObject jobjconnect = (JSONObject) ((JSONObject) jarr.get(i)).get("connect");


                        if ("true".equals(jobjconnect.getString("is_going"))) {
                            (ConstantMethods.isGoingArrList).add(tempNightLifeDetail.getId() + "");
                        }

                        nightDetailCollection.get(0).setCount(jobj.getInt("count"));

                        if (i < jarr.length() - 1) {
                            ids = ids + jarr.getJSONObject(i).getString("id") + ",";
                        } else {
                            ids = ids + jarr.getJSONObject(i).getString("id");
                        }
                    }

                    if (mapfragment.getVisibility() == View.VISIBLE) {
                        if (page == 0) {
                            if (map != null) {
                                map.clear();
                                map = null;
                            }
                            map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
                        }
                        int im = 0;
                        // Example: with 45 venues, logos 25 to 44 are fetched; the indexes remain
                        // positions in the whole list, as createMarker needs.
                        if (nightDetailCollection.size() > 20) {
                            im = nightDetailCollection.size() - 20;
                        }
                        for (; im < nightDetailCollection.size(); im++) {
                            new DownloadImageBitmap().execute(nightDetailCollection.get(im).getLogo(), im + "");
                        }
                    }

                    AppAnalyticAsync appAnalyticAsync = new AppAnalyticAsync(
                            Nightlife.this, "venues", ids, "impression-search-nightlife", ids, "impression");
                    appAnalyticAsync.execute();

                } catch (Exception e) {
                    // A page that fails to parse is taken out again and not counted, so it is asked
                    // for again; the outer catch reports the error.
                    nightDetailCollection.subList(totalcount, nightDetailCollection.size()).clear();
                    throw e;
                }


                if ((jarr.length() == 0 && doFilter)) {

                    mRecyclerView.setVisibility(View.GONE);
                    nodatafound = true;
                    notfoundtv.setVisibility(View.VISIBLE);
                    notfoundlayout.setVisibility(View.VISIBLE);

                    prgressDialog.dismiss();
                    return;

                } else {
                    nodatafound = false;
                    page++;

                    if (page == 1) {


                        adapter = new NewNightLifeListAdapter(Nightlife.this, nightDetailCollection, REQUEST_PROFILE, datetosend, order, themetoday);

                        mRecyclerView.setAdapter(adapter);

                    } else {
                        adapter.notifyDataSetChanged();
                    }

                    totalcount = nightDetailCollection.size();

                    if (doFilter) {
                        adapter.notifyDataSetChanged();
                        filter_page_no++;
                    }

                    prgressDialog.dismiss();
                }
            } catch (Exception ex) {
                prgressDialog.dismiss();
                Log.e("Exception", "Line no 1347 " + ex);
                ex.printStackTrace();
            }
            scrollNow = true;
        }
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss time into text such as "- Active 3 hours ago" for times up to
     * seven whole days old. Example: 50 hours ago gives days 2 and "- Active 2 days ago"; 90
     * minutes gives hours 1 and "- Active 1 hours ago".
     */
    public String lastTouchedData(String lastTouch) {

        String lasttouchdays = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date = format.parse(lastTouch);

            // Current Date and time
            Calendar calendar = Calendar.getInstance();
            Date currentdate = calendar.getTime();

            System.out.println(date + " == " + currentdate);

            // Difference between current date and last_touch
            long difference = currentdate.getTime() - date.getTime();


            // Each step divides as integers and truncates: 47 hours makes 1 day.
            long totalSec = difference / 1000;

            long min = totalSec / 60;

            long hours = min / 60;
            long days = hours / 24;
            System.out.println(days + " " + hours + " ");


            // More than seven days, or text that does not parse, leaves the result "".
            if (days <= 7) {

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
        }

        System.out.println(lasttouchdays);

        return lasttouchdays;
    }

    /**
     * Any open progress dialog is closed when the activity pauses; a task finishing later
     * dismisses it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (prgressDialog != null) {
            prgressDialog.dismiss();
        }
    }

    /**
     * Downloads one venue's logo (parameters: URL and list index as text), stores it in markers
     * and passes it to createMarker for the UI thread. onPostExecute does nothing, as the marker
     * is placed through runOnUiThread instead.
     */
    private class DownloadImageBitmap extends AsyncTask<String, Void, Bitmap> {
        /**
         * Index of the venue in venues, parsed from the second parameter.
         */
        int i;
        // The list the download was started for; a reload replaces nightDetailCollection.
        List<NightLifeDetailDTO> venues = nightDetailCollection;

        protected void onPreExecute() {

            // Each download shows the shared dialog; it closes when the marker at the last index
            // is added or when a download fails.
            prgressDialog.show();
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... str) {
            String urldisplay = str[0];
            i = Integer.parseInt(str[1]);
            // Logo size is 80 percent of the pin's width and 60 percent of its height: a 100 by
            // 100 pin gives 80 wide (after the margin below) and 60 high.
            int height = mapsquareIconbmp.getHeight() - (mapsquareIconbmp.getHeight() * 40 / 100);
            int width = mapsquareIconbmp.getWidth();
            int margin = mapsquareIconbmp.getWidth() * 20 / 100;

            try {

                width = width - margin;
                Bitmap mIcon11;
                // No URL, an empty one or the text "null" falls back to the no_image_available
                // drawable.
                if (urldisplay != null && urldisplay != "" && !urldisplay.equals("") && !urldisplay.equals("null")) {
                    InputStream in = new URL(urldisplay).openStream();

                    // decodeStream gives null for data it cannot decode; Hashtable.put then throws
                    // NullPointerException, so that venue gets no marker and the catch closes the
                    // dialog.
                    mIcon11 = BitmapFactory.decodeStream(in);
                    in.close();
                } else {
                    mIcon11 = BitmapFactory.decodeResource(getResources(), R.drawable.no_image_available);
                }


                // Keyed by name, so two venues with the same name share one entry and the later
                // download wins.
                markers.put(venues.get(i).getName(), mIcon11);

                // venues goes along so the UI-thread step can tell whether the list was replaced
                // meanwhile.
                createMarker(mIcon11, width, height, i, venues);
            } catch (Exception e) {
                prgressDialog.dismiss();
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Bitmap result) {
        }
    }

    /**
     * Posts to the UI thread a step that scales the logo into the pin, adds the marker at index i
     * of the current list and sets the info window click handler that opens the profile screen for
     * that venue.
     */
    private void createMarker(final Bitmap mIcon11, final int width,
                              final int height, final int i, final List<NightLifeDetailDTO> venues) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A marker for a list that has since been replaced is dropped: its index would
                // pick a venue of the new list.
                if (venues != nightDetailCollection) {
                    return;
                }

                // Latitude and longitude arrive as text and are parsed as float.
                LatLng dininglatlng = new LatLng(Float.parseFloat(nightDetailCollection
                        .get(i).getLatitude()), Float
                        .parseFloat(nightDetailCollection.get(i)
                                .getLongitude()));
                // the snippet carries the list position after the marker text
                map.addMarker(new MarkerOptions()
                        .position(dininglatlng)
                        .title(nightDetailCollection.get(i).getName())
                        .snippet(
                                "" + nightDetailCollection.get(i).getScenes() + "@ALPHA$" + i
                        )
                        .icon(BitmapDescriptorFactory.fromBitmap(ConstantMethods.mergeBitmap(
                                Bitmap.createScaledBitmap(mIcon11, width, height,
                                        false), mapsquareIconbmp))));
                // Closes the dialog once the last index is placed; downloads can finish in any
                // order, so others may still be pending then.
                if (i + 1 == nightDetailCollection.size()) {

                    Nightlife.prgressDialog.dismiss();

                }
                // Set again with every marker; each call replaces the previous listener with one
                // that behaves the same way.
                map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        try {

                            String snippet = marker.getSnippet();
                            // 7 is the length of @ALPHA$, so what follows is the index: a snippet
                            // ending @ALPHA$12 gives position 12.
                            int position = Integer.parseInt(snippet.substring(
                                    snippet.indexOf("@ALPHA$") + 7,
                                    snippet.length()));
                            Intent inprofilepage = new Intent(Nightlife.this,
                                    ProfilePage.class);

                            float distance = Float
                                    .parseFloat(""
                                            + nightDetailCollection.get(
                                            position).getDistance());

                            // One decimal place: 2.36 gives "2.4".
                            String sdistance = String.format("%.1f", distance);
                            inprofilepage.putExtra("from", "Nightlife");
                            inprofilepage.putExtra("position", position);
                            inprofilepage.putExtra("themeToday", "Today");
                            inprofilepage.putExtra("venue_Id", ""
                                    + nightDetailCollection.get(position)
                                    .getId());
                            inprofilepage.putExtra("detail_desc",
                                    ""
                                            + (nightDetailCollection.get(position).getDescription() != null
                                            ? nightDetailCollection.get(position).getDescription() : ""));

                            inprofilepage.putExtra("distance", ""
                                    + sdistance);
                            inprofilepage.putExtra("venue_Id", ""
                                    + nightDetailCollection.get(position)
                                    .getId());
                            inprofilepage.putExtra("datetosend", datetosend);

                            if (nightDetailCollection.get(position)
                                    .getDetailDescriptions() != null) {
                                inprofilepage.putExtra(
                                        "detail_descriptions", ""
                                                + nightDetailCollection
                                                .get(position)
                                                .getDetailDescriptions().toString());
                            } else {
                                inprofilepage
                                        .putExtra("detail_descriptions",
                                                "");
                            }
                            // The answer returns through onActivityResult with REQUEST_PROFILE.
                            Nightlife.this.startActivityForResult(
                                    inprofilepage, REQUEST_PROFILE);

                        } catch (Exception e) {
                            // Any failure here, such as a position past the current list, is only
                            // logged and the screen stays as it is.
                            Log.e("exception", "exception= " + e.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * Picasso Transformation that draws the image into a rounded rectangle inset by margin on
     * every side, leaving that border and the corners transparent.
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
            // The shader paints the source at its own position, so the inset cuts off the edges
            // rather than shrinking the image; CLAMP repeats edge pixels outside the source.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP));

            Bitmap output = Bitmap.createBitmap(source.getWidth(),
                    source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth()
                            - margin, source.getHeight() - margin), radius, radius,
                    paint);

            // Picasso expects a transformation that returns a new bitmap to recycle its input.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        @Override
        public String key() {
            // The key is the same for every radius and margin.
            return "rounded";
        }
    }

    /**
     * 1 to 9 gain a leading zero, e.g. 3 gives "03"; any other value, such as 12, is printed as it
     * is, so zero and negatives stay unpadded.
     */
    public String padToTwoDigits(int mydate) {

        String todaysDate = "";

        switch (mydate) {

            case 1:
                todaysDate = "01";
                break;
            case 2:
                todaysDate = "02";
                break;
            case 3:
                todaysDate = "03";
                break;
            case 4:
                todaysDate = "04";
                break;
            case 5:
                todaysDate = "05";
                break;
            case 6:
                todaysDate = "06";
                break;
            case 7:
                todaysDate = "07";
                break;
            case 8:
                todaysDate = "08";
                break;
            case 9:
                todaysDate = "09";
                break;

            default:
                todaysDate = mydate + "";
                break;
        }

        return todaysDate;
    }

    /**
     * Drops any applied filter: rebuilds finalURL and mainURL from the saved region and current
     * coordinates, empties and hides the filter views, clears doFilter and sets themetoday, but
     * not btndate's text, back to Today. Uses views bound in onCreate, so it must run after them.
     */
    private void resetFilterData() {

        String region_id = getSharedPreferences("locationval", Context.MODE_PRIVATE).getString("id_of_location", "1");

        finalURL = "https://nightspots.example/api/search/nightlife?region_id=" + region_id + "&location_lng=" + longitude
                + "&location_lat=" + latitude;
        mainURL = "https://nightspots.example/api/search/nightlife?region_id=" + region_id + "&location_lng=" + longitude
                + "&location_lat=" + latitude;


        Nightlife.mainlayout.removeAllViews();
        Nightlife.mainlayout.setVisibility(View.GONE);
        Nightlife.specialFilterName = "";
        Nightlife.doFilter = false;
        themetoday = "Today";
        btnfilter.setText("Filter");

    }

    /**
     * Calendar.add keeps the day of month where it can and clamps it otherwise: the 31st, two
     * months ahead into a 30-day month, gives the 30th.
     */
    public void dateAfterTwoMonths() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 2);
        dateAfterTwoMonths = calendar.getTime();

    }
}
