/*
 * Lets the user build nightlife search filters: one theme, one scene and one feature from
 * server-supplied lists, any number of specials as checkboxes, a date, and a neighborhood picked
 * from a popup list or typed as an address. Each selection changes two kinds of shared state as
 * soon as it is made. The static query string Nightlife.finalURL gets parameters added, replaced
 * or removed, and the FilterSingleton instance keeps the chosen values and the labels that become
 * filter chips. onCreate reads the filter catalog from the intent, drops stored choices the
 * catalog no longer offers, builds the lists and checkboxes, and loads neighborhoods from the
 * network when none are cached. The done button writes the specials and the date into the URL,
 * geocodes a typed address in the background, then updates Nightlife's filter button and chip rows
 * and finishes.
 */
package com.app.goingout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.constants.AppStatus;
import com.app.constants.Constants;
import com.app.constants.EllipsizingTextView;
import com.utils.WSHandler;

import java.net.CookieManager;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the touch listener for the three filter lists, so each list can scroll
 * inside its scrolling parent (see onTouch).
 */
public class NightLifeFilterNew extends Activity implements OnTouchListener{
	private Button donebutton,donebutton2;
	private LinearLayout datelayout,neighborlayout,hScrollViewlayout,hscrollview;
	private LinearLayout layoutforNightlife;
	private TextView neighbortv,datetv,cleartv,closetv;
	private NeighborhoodListAdapter neighborhoodAdapter;
	private ThemeListAdapter themeListAdapter;
	private ListView themeList,scenesList,featuresList;
	private ScenesListAdapter scenesListAdapter;
	private FeaturesListAdapter featuresListAdapter;
	private Drawable checkedImage,unCheckedImage;
	private Drawable filterEnableBackground,selector_filter_btn2,selector_filter_btn;  
	private Drawable filterDisableBackground,filterCheckedImage,filterUnCheckedImage;
	private Drawable background;
	private Typeface t;
	/**
	 * The arrays start empty, so the adapters show no rows when the intent carries no catalog or
	 * parsing stops early.
	 */
	private JSONArray featuresFilterArray = new JSONArray(),scenesFilterArray = new JSONArray(),themesFilterArray = new JSONArray();
	/**
	 * Working copies of the id and name behind the last click in each list; the values that
	 * outlive the screen are kept in the singleton.
	 */
	private String themeFilterId,scenesFilterId,featuresFilterId,themeFilterValue,scenesFilterValue,featuresFilterValue;
	/**
	 * Static coordinate text last written into Nightlife.finalURL. Neighborhood and address
	 * changes search the URL for this text and replace it, so it must match what the URL holds. It
	 * is null until a neighborhood pick, a geocoded address, a cleared address field or resetAll
	 * sets it.
	 */
	public static String selectedNeighborHoodLatitude, selectedNeighborHoodLongitude;
	/**
	 * Sent as the page parameter of the neighborhood request; this class leaves it at 0.
	 */
	private int page = 0;
	/**
	 * Counted up while specials are processed, then overwritten with the chip list size before the
	 * chips are drawn.
	 */
	private int numberOfFilters = 0;
	private Dialog progressDialog;
	/**
	 * Device location read from Nightlife when the activity is constructed; clearing a
	 * neighborhood or the address field writes these back into the URL.
	 */
	private double latitude = Nightlife.latitude;
	private double longitude = Nightlife.longitude;
	/**
	 * popUpOpen mirrors the neighborhood popup. doneButtonClick stops a second done tap from
	 * starting another run; it is not set back because the activity finishes once that run ends.
	 */
	private boolean popUpOpen = false,doneButtonClick = true;
	private PopupWindow popupWindow;
	private EditText addresset;
	private FilterSingleton nightlifeFilterObject;
	private JSONObject filterDataJSONObject = new JSONObject();
	private SharedPreferences spConnectUserId; 
	private String neighborFilterValue;
	/**
	 * Upper bound for the date picker, set by dateAfterTwoMonths() in onCreate before the date
	 * dialog can be opened.
	 */
	private Date dateAfterTwoMonths;
	/**
	 * Lower bound for the date picker, also used by the done handler to detect a choice of today.
	 */
	private Date todaysDate;
	private Constants constant = new Constants();
	/**
	 * Screen size in pixels, plus the derived heights of the list area (40%) and the neighborhood
	 * popup (50%).
	 */
	private int height, width,heightForCheckBoxView,popUpWinHeight;
	/**
	 * -1 means no row is selected in that list; otherwise the index of the selected row. The click
	 * handlers read these values to choose between select, deselect and switch, and the adapters
	 * set them while drawing the row that matches the stored choice.
	 */
	private int themePreviousIndex = -1,scenesPreviousIndex = -1,featuresPreviousIndex = -1,neighborPreviousIndex = -1;
	/**
	 * Coordinates, as the list strings, of the neighborhood chosen by the current click or
	 * geocoded from the address.
	 */
	private String selectedNeighborHoodLat, selectedNeighborHoodLong;
	private InputMethodManager imm;
	private CookieManager cookieManager ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nightlifefilter_layout);
		
		// Holds the user id sent with the neighborhood request.
		spConnectUserId = getSharedPreferences("connect_user_id", Context.MODE_PRIVATE);

		donebutton = (Button) findViewById(R.id.donebutton);
		donebutton2 = (Button) findViewById(R.id.donebutton2);
		datelayout = (LinearLayout) findViewById(R.id.datelayout);
		neighborlayout = (LinearLayout) findViewById(R.id.neighborlayout);
		datetv = (TextView) findViewById(R.id.datetv);
		cleartv = (TextView) findViewById(R.id.cleartv);
		hscrollview = (LinearLayout) findViewById(R.id.hscrollview);
		closetv = (TextView) findViewById(R.id.closetv);
		neighbortv = (TextView) findViewById(R.id.neighbortv);
		addresset = (EditText) findViewById(R.id.addresset);

		themeList = (ListView) findViewById(R.id.themelistforNightlife);
		scenesList = (ListView) findViewById(R.id.sceneslistforNightlife);
		featuresList = (ListView) findViewById(R.id.featureslistforNightlife);
		layoutforNightlife = (LinearLayout) findViewById(R.id.layoutforNightlife);

		// Full-screen translucent dialog that cannot be cancelled, shown while NeighborhoodTask
		// runs.
		progressDialog = new Dialog(NightLifeFilterNew.this,android.R.style.Theme_Translucent_NoTitleBar);
		progressDialog.setContentView(R.layout.progressdialogxml);
		progressDialog.setCancelable(false);

		// One typeface for all list rows and checkbox labels.
		t = constant.getTypeface(NightLifeFilterNew.this);
		Resources resource = getResources();
		// bluebar marks the selected row in all four lists; the check and uncheck drawables loaded
		// below mark the specials.
		background = resource.getDrawable(R.drawable.bluebar);
		filterCheckedImage = resource.getDrawable(R.drawable.filterleft1080);
		filterUnCheckedImage = resource.getDrawable(R.drawable.filterleft_uncheck1080);
		filterEnableBackground = resource.getDrawable(R.drawable.calender);
		filterDisableBackground = resource.getDrawable(R.drawable.filter1080);
		checkedImage = resource.getDrawable(R.drawable.check);
		unCheckedImage = resource.getDrawable(R.drawable.uncheck);
		selector_filter_btn2 = resource.getDrawable(R.drawable.selector_filter_btn2);
		selector_filter_btn = resource.getDrawable(R.drawable.selector_filter_btn);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		// The list area gets 40% of the screen height; a 1920-pixel screen gives 768.
		heightForCheckBoxView = (height*40)/100;
		layoutforNightlife.getLayoutParams().height = heightForCheckBoxView;

		popUpWinHeight = (height*50)/100;

		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		// The singleton keeps the choices across openings of this screen, so the lists and labels
		// below start from them.
		nightlifeFilterObject = FilterSingleton.getInstance();
		Intent intent = getIntent();
		// Without this extra the catalog stays an empty object. prepareCheckBoxes then throws on
		// the missing "specials" key, catches it and builds no checkboxes.
		if(intent.hasExtra("filterDataJSONObject")){
			try {
				// A missing "themes", "scenes" or "features" key throws here or below and skips
				// the rest of this block, including the pruning of the later categories.
				filterDataJSONObject = new JSONObject(intent.getStringExtra("filterDataJSONObject"));
				JSONObject themesObject = filterDataJSONObject.getJSONObject("themes");
				themesFilterArray = themesObject.getJSONArray("filters");

				// Stays true unless some catalog entry carries exactly the stored theme name.
				boolean themeFilterValueNotExistInCurrentFilter = true;
				
				for(int themeTitleIndex = 0;themeTitleIndex < themesFilterArray.length();themeTitleIndex++){
					JSONObject currentObject = themesFilterArray.getJSONObject(themeTitleIndex);
					String currentThemeName = currentObject.getString("name");
					
					// The stored selection is compared with each name as plain text. An empty
					// selection equals no non-empty name, so it always falls into the branch below
					// and stays empty.
					if(currentThemeName.equals(nightlifeFilterObject.themeFilterValue)){
						themeFilterValueNotExistInCurrentFilter = false;
					}
				}

				// A stored theme missing from the new catalog is dropped from the URL and the
				// chips. The pattern removes the parameter up to the next '&', so
				// "...&themes=7&scenes=3" becomes "...&scenes=3".
				if(themeFilterValueNotExistInCurrentFilter){
					if(Nightlife.finalURL.contains("&themes="))
						Nightlife.finalURL = Nightlife.finalURL.replaceAll("&themes=[^&]*","");

					nightlifeFilterObject.filterValueArray.remove(nightlifeFilterObject.themeFilterValue);
					nightlifeFilterObject.themeFilterValue = "";
				}

				// Scenes get the same check and pruning as themes.
				JSONObject scenesObject = filterDataJSONObject.getJSONObject("scenes");
				scenesFilterArray = scenesObject.getJSONArray("filters");

				boolean scenesFilterValueNotExistInCurrentFilter = true;

				for(int scenesTitleIndex = 0;scenesTitleIndex < scenesFilterArray.length();scenesTitleIndex++){
					JSONObject currentObject = scenesFilterArray.getJSONObject(scenesTitleIndex);
					String currentScenesName = currentObject.getString("name");

					if(currentScenesName.equals(nightlifeFilterObject.scenesFilterValue)){
						scenesFilterValueNotExistInCurrentFilter = false;
					}
				}

				if(scenesFilterValueNotExistInCurrentFilter){
					if(Nightlife.finalURL.contains("&scenes="))
						Nightlife.finalURL = Nightlife.finalURL.replaceAll("&scenes=[^&]*","");

					nightlifeFilterObject.filterValueArray.remove(nightlifeFilterObject.scenesFilterValue);
					nightlifeFilterObject.scenesFilterValue = "";
				}

				// Features get the same check and pruning as themes.
				JSONObject featuresObject = filterDataJSONObject.getJSONObject("features");
				featuresFilterArray = featuresObject.getJSONArray("filters");

				boolean featuresFilterValueNotExistInCurrentFilter = true;

				for(int featuresTitleIndex = 0;featuresTitleIndex < featuresFilterArray.length();featuresTitleIndex++){
					JSONObject currentObject = featuresFilterArray.getJSONObject(featuresTitleIndex);
					String currentFeaturesName = currentObject.getString("name");

					if(currentFeaturesName.equals(nightlifeFilterObject.featuresFilterValue)){
						featuresFilterValueNotExistInCurrentFilter = false;
					}
				}

				if(featuresFilterValueNotExistInCurrentFilter){
					if(Nightlife.finalURL.contains("&features="))
						Nightlife.finalURL = Nightlife.finalURL.replaceAll("&features=[^&]*","");

					nightlifeFilterObject.filterValueArray.remove(nightlifeFilterObject.featuresFilterValue);
					nightlifeFilterObject.featuresFilterValue = "";
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The first checkbox row must exist before prepareCheckBoxes, which clears it and fills
		// it.
		hScrollViewlayout = new LinearLayout(NightLifeFilterNew.this);	
		prepareCheckBoxes();

		// The adapters read the arrays filled above. Drawing a row that matches a stored choice
		// also sets the matching previous index, so the first click on a list treats the stored
		// choice as already selected.
		themeListAdapter = new ThemeListAdapter(NightLifeFilterNew.this);
		scenesListAdapter = new ScenesListAdapter(NightLifeFilterNew.this);
		featuresListAdapter = new FeaturesListAdapter(NightLifeFilterNew.this);

		themeList.setAdapter(themeListAdapter);
		scenesList.setAdapter(scenesListAdapter);
		featuresList.setAdapter(featuresListAdapter);

		// selectedDate is kept as yyyy-MM-dd text, and an empty string means no date has been
		// chosen, so the label shows today.
		if(!nightlifeFilterObject.selectedDate.matches("")){
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Log.e("Date",""+nightlifeFilterObject.selectedDate.trim());
				// Trimmed before parsing; a value that still fails to parse leaves datetv
				// unchanged.
				setDate(sdformat.parse(nightlifeFilterObject.selectedDate.trim()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			setDate(new Date());
		}

		themeList.setOnTouchListener(this);
		scenesList.setOnTouchListener(this);
		featuresList.setOnTouchListener(this);
		// Neighborhoods cached in the singleton from an earlier load let the popup be built at
		// once. Otherwise they are fetched, and only when the device is online.
		if(!nightlifeFilterObject.neighborhoodNameList.isEmpty()){
			initNeighborhoodPopUp();
			// The label shows the stored value only when it is one of the list names, while the
			// address field takes it either way because a typed address is stored in the same
			// field.
			if(!nightlifeFilterObject.neighborFilterValue.matches("")){
				for(String currentNeighborhood : nightlifeFilterObject.neighborhoodNameList){
					if(currentNeighborhood.equals(nightlifeFilterObject.neighborFilterValue)){
						neighbortv.setText(nightlifeFilterObject.neighborFilterValue);
						break;
					}
				}
				addresset.setText(nightlifeFilterObject.neighborFilterValue);
			}
		}else{
			if(AppStatus.getInstance(getApplicationContext()).isOnline(
					getApplicationContext())){
				new NeighborhoodTask().execute();
			}

		}

		// Both date bounds must be set before the date dialog opens; todaysDate is read again by
		// the done handler.
		dateAfterTwoMonths();
		todaysDate = new Date();

		datelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openDateDialog(NightLifeFilterNew.this);
			}
		});
		neighborlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is closed first so it does not stay over the popup.
				imm.hideSoftInputFromWindow(addresset.getWindowToken(), 0);
				openPopUp();
			}

		});

		cleartv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAll();
			}
		});

		// Selections were written to the singleton and Nightlife.finalURL as they were clicked, so
		// closing leaves them in place.
		closetv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The second done button forwards to the first, so the single-run guard covers both.
		donebutton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				donebutton.callOnClick();
			}
		});

		donebutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(doneButtonClick){
					doneButtonClick = false;
					// The chip rows are emptied here and rebuilt by addFilterView once the
					// background task ends.
					Nightlife.mainlayout.removeAllViews();

					int indexOfSpecials;

					if(!nightlifeFilterObject.selectedDate.matches("")){
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						try {
							Date newDate = sdf.parse(nightlifeFilterObject.selectedDate);
							// The button label is the month abbreviation plus the day of the month
							// without a leading zero.
							String monthname = (String) DateFormat.format("MMM", newDate);

							Nightlife.btndate.setText(monthname + " " + newDate.getDate());
							Nightlife.themetoday = monthname + " " + newDate.getDate();

							// The first 10 characters of Date.toString() are the weekday, month
							// and day, so this compares calendar days and ignores time and year.
							String currentDate = newDate.toString();
							currentDate = currentDate.substring(0,10);

							String todayDate = todaysDate.toString().substring(0,10);

							// Adds the date parameter only when the URL does not already carry
							// one.
							if(!Nightlife.finalURL.contains("&date=")){
								Nightlife.finalURL += "&date="+nightlifeFilterObject.selectedDate;
							}

							if(currentDate.matches(todayDate)){
								Nightlife.themetoday = "Today";
								Nightlife.btndate.setText("TODAY");
								if(Nightlife.finalURL.contains("&date=")){
									indexOfSpecials = Nightlife.finalURL.indexOf("&date=");
									// "&date=" is 6 characters and a yyyy-MM-dd value is 10, so
									// the 16-character slice is the whole parameter, which is
									// removed when the chosen day is today.
									String dateString = Nightlife.finalURL.substring(indexOfSpecials,indexOfSpecials+16);

									Nightlife.finalURL = Nightlife.finalURL.replace(dateString, "").trim();
								}
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}


					}else{
						Nightlife.themetoday = "Today";
					}
					// specialsFilterArray holds the ids and specialsFilterValue holds the names at
					// the same positions, as kept by the checkbox click handler, so one index
					// walks both lists.
					int specialIndex = 0;
					if(!nightlifeFilterObject.specialsFilterArray.isEmpty()){
						String idValues = "";
						for (String id : nightlifeFilterObject.specialsFilterArray) {
							numberOfFilters++;
							idValues += id+",";
							nightlifeFilterObject.filterValueArray.add(nightlifeFilterObject.specialsFilterValue.get(specialIndex));
							nightlifeFilterObject.specialFilterName +=nightlifeFilterObject.specialsFilterValue.get(specialIndex);
							specialIndex++;
						}
						// The trailing comma is cut, so ids "4" and "9" become "4,9".
						idValues = idValues.substring(0,idValues.length()-1);

						if(Nightlife.finalURL.contains("&specials=")){
							// The old parameter is found through the id list written on the
							// previous done (specialFilterValue), which is then updated below for
							// the next run.
							Nightlife.finalURL = Nightlife.finalURL.replace("&specials="+nightlifeFilterObject.specialFilterValue, "&specials="+idValues);
						}else{
							Nightlife.finalURL += "&specials="+idValues;
						}
						nightlifeFilterObject.specialFilterValue = idValues;
					}
					else{
						if(Nightlife.finalURL.contains("&specials=")){
							indexOfSpecials = Nightlife.finalURL.indexOf("&specials=");
							// The tail starts after the '&' of "&specials=" and stops one
							// character before the end of the URL. The next '&' in it ends the
							// specials parameter: "...&specials=4,9&date=x" removes
							// "&specials=4,9".
							String urlTail = Nightlife.finalURL.substring(indexOfSpecials + 1, Nightlife.finalURL.length()-1);
							int indexOfANDAfterSpecials = urlTail.indexOf("&");

							try {
								// With no later '&' the index is -1 and substring throws, which
								// sends control to the catch that cuts the URL at the specials
								// parameter.
								String deletedString = urlTail.substring(0, indexOfANDAfterSpecials);
								Nightlife.finalURL = Nightlife.finalURL.replace("&"+deletedString, "");
							} catch (StringIndexOutOfBoundsException e) {
								// specials is the last parameter: cut it off
								Nightlife.finalURL = Nightlife.finalURL.substring(0, indexOfSpecials);
							}

						}

					}
					// Geocoding runs off the main thread; onPostExecute then updates Nightlife's
					// views on the main thread.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
						}

						@Override
						protected Void doInBackground(Void... arg0) {
							String address = addresset.getText().toString().trim();
							boolean getLatLong = true;
							// An address equal to a neighborhood name is skipped, since the popup
							// already wrote that neighborhood's coordinates into the URL.
							for (String currentNeighborhood : nightlifeFilterObject.neighborhoodNameList) {
								if(currentNeighborhood.equals(address)){
									getLatLong = false;
									break;
								}
							}
							// Empty text geocodes nothing; any other text becomes the neighborhood
							// value and is added as a chip at most once.
							if(!address.equals("") && getLatLong){
								neighborFilterValue = address.trim();
								nightlifeFilterObject.neighborFilterValue = address.trim();
								if(!nightlifeFilterObject.filterValueArray.contains(neighborFilterValue))
									nightlifeFilterObject.filterValueArray.add(neighborFilterValue);
								GeocodingLocation locationAddress = new GeocodingLocation();

								String latLongValue = locationAddress.getLatLongFromAddress(address,
										getApplicationContext());
								Log.e("445",""+latLongValue);
								if (latLongValue != null) {
									// The result is split at the first comma: text before it
									// becomes the latitude and text after it the longitude, so
									// "40.1,-73.9" gives "40.1" and "-73.9".
									selectedNeighborHoodLat = latLongValue.substring(0,
											latLongValue.indexOf(","));
									selectedNeighborHoodLong = latLongValue.substring(
											latLongValue.indexOf(",") + 1,
											latLongValue.length());
									Log.e("before replace",""+Nightlife.finalURL);
									// The coordinate text currently in the URL is swapped for the
									// geocoded one, then recorded as current so the next change
									// can find it.
									Nightlife.finalURL = Nightlife.finalURL.replace(""+selectedNeighborHoodLongitude, selectedNeighborHoodLong);
									Nightlife.finalURL = Nightlife.finalURL.replace(""+selectedNeighborHoodLatitude, selectedNeighborHoodLat);
									Log.e("after replace",""+Nightlife.finalURL);
									selectedNeighborHoodLatitude = selectedNeighborHoodLat;
									selectedNeighborHoodLongitude = selectedNeighborHoodLong;
								}
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							
							Log.e("Nightlife.finalURL",""+Nightlife.finalURL);
							// A URL equal to the base URL means no filter is active, so
							// Nightlife's filter button, date label and chip area go back to their
							// unfiltered state.
							if(Nightlife.finalURL.trim().equals(Nightlife.mainURL.trim())){
								Log.e("In If","Do not Filter");
								Nightlife.filter_iv.setSelected(false);
								Nightlife.btnfilter.setBackground(selector_filter_btn);
								Nightlife.btndate.setText("TODAY");
								Nightlife.btnfilter.setText("Filter");
								Nightlife.mainlayout.setVisibility(RelativeLayout.GONE);
								Nightlife.doFilter = false;
								Nightlife.nightlifelogo.callOnClick();
								finish();
							}else{
								// The chip count is the size of filterValueArray, which holds
								// neighborhood, theme, scene and feature labels plus the special
								// names added above.
								numberOfFilters = nightlifeFilterObject.filterValueArray.size();
								Log.e("In else","Filter Now"+"\nnumberOfFilters = "+numberOfFilters);
								addFilterView();
								Nightlife.filter_iv.setSelected(true);
								Nightlife.btnfilter.setBackground(selector_filter_btn2);
								// Plural only above one: 1 gives "1 Filter", 3 gives "3 Filters".
								if(numberOfFilters>1){
									Nightlife.btnfilter.setText(numberOfFilters+" "+"Filters");
								}
								else
									Nightlife.btnfilter.setText(numberOfFilters+" "+"Filter");
								Nightlife.doFilter = true;
								// The URL can differ from the base URL with no chips, for example
								// when only a date is set; the button then reverts to plain
								// "Filter" and filtering is switched off.
								if(numberOfFilters == 0){
									Nightlife.filter_iv.setSelected(false);
									Nightlife.btnfilter.setBackground(selector_filter_btn);
									Nightlife.btnfilter.setText("Filter");
									Nightlife.mainlayout.setVisibility(RelativeLayout.GONE);
									Nightlife.doFilter = false;
								}
								Nightlife.nightlifelogo.callOnClick();
								finish();
							}
							super.onPostExecute(result);
						}

					}.execute();
				}
			}
		});

		themeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				//<<<<<<<< First Time >>>>>>>>>
				if (themePreviousIndex == -1) {
					// First selection: the theme's id is appended as "&themes=id", and its name is
					// stored and added as a chip.
					themePreviousIndex = position;
					try {
						themeFilterId = themesFilterArray.getJSONObject(position).getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						themeFilterValue = themesFilterArray.getJSONObject(position).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nightlifeFilterObject.themeFilterValue = themeFilterValue;
					nightlifeFilterObject.filterValueArray.add(themeFilterValue);

					Nightlife.finalURL += "&themes="+themeFilterId;
					
				} 
				//<<<<<<<< Click again Same Item >>>>>>>>>
				else if (themePreviousIndex == position) {
					// Same row again deselects it: the parameter and the chip are removed and the
					// stored name is emptied, so no row is highlighted on redraw.
					themePreviousIndex = -1;
					try {
						themeFilterId = themesFilterArray.getJSONObject(position).getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Nightlife.finalURL = Nightlife.finalURL.replace("&themes="+themeFilterId, "");
					try {
						themeFilterValue = themesFilterArray.getJSONObject(position).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nightlifeFilterObject.filterValueArray.remove(themeFilterValue);
					themeFilterId = "";
					themeFilterValue = "";
					nightlifeFilterObject.themeFilterValue = "";
					
				} 
				//<<<<<<<< Click Different Item >>>>>>>>>
				else {
					// A different row swaps the previous id for the new one in the URL. For
					// example, with row 2 (id "5") selected, clicking row 4 (id "8") turns
					// "&themes=5" into "&themes=8", and the chips change the same way.
					try {
						themeFilterId = themesFilterArray.getJSONObject(position).getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						themeFilterValue = themesFilterArray.getJSONObject(position).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nightlifeFilterObject.themeFilterValue = themeFilterValue;
					try {
						Nightlife.finalURL = Nightlife.finalURL.replace("&themes="+themesFilterArray.getJSONObject(themePreviousIndex).getString("id")
								, "&themes="+themeFilterId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						nightlifeFilterObject.filterValueArray.remove(themesFilterArray.getJSONObject(themePreviousIndex).getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nightlifeFilterObject.filterValueArray.add(themeFilterValue);
					themePreviousIndex = position;
				}
				// The redraw highlights the row whose name equals the stored theme value.
				themeListAdapter.notifyDataSetChanged();
			}
		});

		// Scenes follow the same select, deselect and switch rules as themes, using "&scenes=".
		scenesList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				if (scenesPreviousIndex == -1) {
					scenesPreviousIndex = position;

					try {
						scenesFilterId = scenesFilterArray.getJSONObject(position).getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						scenesFilterValue = scenesFilterArray.getJSONObject(position).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nightlifeFilterObject.filterValueArray.add(scenesFilterValue);
					nightlifeFilterObject.scenesFilterValue = scenesFilterValue;
					Nightlife.finalURL += "&scenes="+scenesFilterId;
				} else if (scenesPreviousIndex == position) {
					scenesPreviousIndex = -1;
					try {
						scenesFilterValue = scenesFilterArray.getJSONObject(position).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						scenesFilterId = scenesFilterArray.getJSONObject(position).getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nightlifeFilterObject.filterValueArray.remove(scenesFilterValue);
					Nightlife.finalURL = Nightlife.finalURL.replace("&scenes="+scenesFilterId,"");
					scenesFilterId = "";
					scenesFilterValue = "";
					nightlifeFilterObject.scenesFilterValue = "";
				} else {
					try {
						scenesFilterId = scenesFilterArray.getJSONObject(position).getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						scenesFilterValue = scenesFilterArray.getJSONObject(position).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nightlifeFilterObject.scenesFilterValue = scenesFilterValue;
					try {
						Nightlife.finalURL = Nightlife.finalURL.replace("&scenes="+scenesFilterArray.getJSONObject(scenesPreviousIndex).getString("id"), 
								"&scenes="+scenesFilterId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						nightlifeFilterObject.filterValueArray.remove(
								scenesFilterArray.getJSONObject(scenesPreviousIndex).getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nightlifeFilterObject.filterValueArray.add(scenesFilterValue);
					scenesPreviousIndex = position;
				}
				scenesListAdapter.notifyDataSetChanged();
			}
		});

		// Features follow the same select, deselect and switch rules as themes, using
		// "&features=".
		featuresList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				if (featuresPreviousIndex == -1) {
					featuresPreviousIndex = position;
					try {
						featuresFilterId = featuresFilterArray.getJSONObject(
								position).getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						featuresFilterValue = featuresFilterArray
								.getJSONObject(position).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nightlifeFilterObject.filterValueArray.add(featuresFilterValue);
					nightlifeFilterObject.featuresFilterValue = featuresFilterValue;
					Nightlife.finalURL += "&features=" + featuresFilterId;
				} else if (featuresPreviousIndex == position) {
					try {
						featuresFilterId = featuresFilterArray.getJSONObject(
								position).getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						featuresFilterValue = featuresFilterArray
								.getJSONObject(position).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nightlifeFilterObject.filterValueArray.remove(featuresFilterValue);
					Nightlife.finalURL = Nightlife.finalURL.replace("&features=" + featuresFilterId, "");
					Log.e("finalURL", ""+Nightlife.finalURL);
					featuresPreviousIndex = -1;
					featuresFilterId = "";
					featuresFilterValue = "";
					nightlifeFilterObject.featuresFilterValue = "";
				} else {
					try {
						featuresFilterId = featuresFilterArray.getJSONObject(
								position).getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						featuresFilterValue = featuresFilterArray
								.getJSONObject(position).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nightlifeFilterObject.featuresFilterValue = featuresFilterValue;
					try {
						nightlifeFilterObject.filterValueArray.remove(
								featuresFilterArray.getJSONObject(featuresPreviousIndex).getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					nightlifeFilterObject.filterValueArray.add(featuresFilterValue);
					try {
						Nightlife.finalURL = Nightlife.finalURL.replace("&features="
								+ featuresFilterArray.getJSONObject(featuresPreviousIndex)
								.getString("id"), "&features=" + featuresFilterId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					featuresPreviousIndex = position;
				}
				featuresListAdapter.notifyDataSetChanged();
			}
		});

		// Keeps the address field, the chips and the URL coordinates in step as the user types.
		addresset.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
				// Emptying the field clears the neighborhood value and puts the device coordinates
				// back in place of the neighborhood's in the URL.
				if(s.toString().equals("")){
					nightlifeFilterObject.neighborFilterValue = "";
					Nightlife.finalURL = Nightlife.finalURL.replace(""+selectedNeighborHoodLongitude, ""+longitude);
					Nightlife.finalURL = Nightlife.finalURL.replace(""+selectedNeighborHoodLatitude, ""+latitude);
					selectedNeighborHoodLatitude = latitude+"";
					selectedNeighborHoodLongitude = longitude+"";	
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,int arg3) {
				// s is the text before the edit; if it was a chip label, such as an earlier
				// address or a chosen neighborhood, the chip is removed as the text changes.
				if(nightlifeFilterObject.filterValueArray.contains(s.toString())){
					nightlifeFilterObject.filterValueArray.remove(s.toString());
					Log.e("array",""+nightlifeFilterObject.filterValueArray);
				}
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}// onCreate Finishes here

	@Override
	public void onBackPressed() {
		// Back behaves like the close label: it finishes without the done processing.
		finish();
	}

	/**
	 * Rebuilds the specials checkboxes from the catalog, three per row, checking those whose ids
	 * the singleton holds. Called from onCreate and from resetAll.
	 */
	public void prepareCheckBoxes() {
		// Both containers are emptied first, so a rebuild does not add duplicate rows.
		hScrollViewlayout.removeAllViews();
		hscrollview.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		hScrollViewlayout.setLayoutParams(lp);
		hScrollViewlayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater inflater = LayoutInflater.from(this);

		try {
			if (filterDataJSONObject != null) {
				JSONArray specialsFilterArray = this.filterDataJSONObject
						.getJSONObject("specials").getJSONArray("filters");
				if (specialsFilterArray.length() > 0) {
					for (int i = 0; i < specialsFilterArray.length(); i++) {
						JSONObject currentFilterObject = specialsFilterArray
								.getJSONObject(i);

						View layout = inflater.inflate(R.layout.specialfilter_layout, null);
						final ImageView checkImage = (ImageView) layout.findViewById(R.id.uncheckimageview);
						final TextView checkText = (TextView) layout.findViewById(R.id.filter1);
						checkImage.setImageDrawable(unCheckedImage);
						// The special's id must be an integer string; it is kept as the label's
						// view id and read back with getId() when the box is toggled.
						checkText.setId(Integer.parseInt(currentFilterObject.getString("id")));
						String name = currentFilterObject.getString("name");
						checkText.setText(name);
						checkText.setTypeface(t);

						for (String id : nightlifeFilterObject.specialsFilterArray) {
							// matches takes a regular expression, which for digit-only ids works
							// as equality.
							if (id.matches(currentFilterObject.getString("id"))) {
								checkImage.setImageDrawable(checkedImage);
								break;
							}
						}

						layout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// The checked state is read from which of the two Drawable
								// instances is showing; this works because only those two
								// instances are ever set.
								if (checkImage.getDrawable() == unCheckedImage) {
									checkImage.setImageDrawable(checkedImage);
									// Checking appends the id and the name together, which keeps
									// the two lists aligned for the done handler.
									nightlifeFilterObject.specialsFilterArray.add(""+checkText.getId());
									nightlifeFilterObject.specialsFilterValue.add(""+checkText.getText());
								} else {
									checkImage.setImageDrawable(unCheckedImage);
									nightlifeFilterObject.specialsFilterArray.remove(""+checkText.getId());
									nightlifeFilterObject.specialsFilterValue.remove(checkText.getText());
								}
							}
						});
						// three checkboxes per row
						if (i % 3 == 0 && i!=0) {
							// At i = 3, 6 and so on, the full row is attached and a new row starts
							// with this checkbox. Seven specials give rows [0,1,2], [3,4,5] and
							// [6].
							hscrollview.addView(hScrollViewlayout);
							hScrollViewlayout = new LinearLayout(NightLifeFilterNew.this);
							hScrollViewlayout.setPadding(0, 15, 0, 0);
							hScrollViewlayout.setLayoutParams(lp);
							hScrollViewlayout.setOrientation(LinearLayout.HORIZONTAL); 
							hScrollViewlayout.addView(layout);

							// When the last checkbox starts a new row, that row must be attached
							// here or it would never be shown.
							if(i == specialsFilterArray.length()-1){
								hscrollview.addView(hScrollViewlayout);
							}
						} else {
							hScrollViewlayout.addView(layout);
							hScrollViewlayout.setPadding(0, 10, 0, 0);

							// The last checkbox closes a partly filled row, which is attached
							// here.
							if(i == specialsFilterArray.length()-1){
								Log.e("Else","new view made");
								hscrollview.addView(hScrollViewlayout);
							}

						}
					}
				}
			}
		} catch (JSONException e) {
			 e.printStackTrace();
		}
	}

	/**
	 * Shows one row per feature in the catalog. A fresh view is inflated for every row, and the
	 * click handlers read featuresFilterArray by position rather than through getItem.
	 */
	public class FeaturesListAdapter extends BaseAdapter {

		private Context con;

		public FeaturesListAdapter(Context con) {
			this.con = con;
		}

		@Override
		public int getCount() {
			return featuresFilterArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater li = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View grid = li.inflate(R.layout.newlisttextview, null);
			EllipsizingTextView tv = (EllipsizingTextView) grid.findViewById(R.id.simpletv);
			String name = "";
			try {
				name = featuresFilterArray.getJSONObject(position).getString(
						"name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tv.setText(name);
			tv.setTypeface(t);
			// The stored name is compared trimmed and ignoring case; a match is highlighted,
			// becomes the previous index, and is added as a chip if missing.
			if(nightlifeFilterObject.featuresFilterValue.trim().equalsIgnoreCase(name.trim())){
				grid.setBackground(background);
				tv.setTextColor(Color.WHITE);
				featuresPreviousIndex = position;
				if(!nightlifeFilterObject.filterValueArray.contains(name))
					nightlifeFilterObject.filterValueArray.add(name);
			}

			return grid;
		}
	}

	/**
	 * Shows one row per scene, with the same selection marking as the features adapter.
	 */
	public class ScenesListAdapter extends BaseAdapter {

		private Context con;

		public ScenesListAdapter(Context con) {
			this.con = con;
		}

		@Override
		public int getCount() {
			return scenesFilterArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater li = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View grid = li.inflate(R.layout.newlisttextview, null);
			EllipsizingTextView tv = (EllipsizingTextView) grid.findViewById(R.id.simpletv);
			String name = "";
			try {
				name = scenesFilterArray.getJSONObject(position).getString(
						"name");
				name.trim();
				Log.i("", "st" + name + "ss");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tv.setText(name);
			// That single name is left-aligned; other rows keep the gravity from the layout.
			if (name.contains("Alehouse/Pub")) {
				tv.setGravity(Gravity.LEFT);
			}
			tv.setTypeface(t);
			// A row matching the stored scene is highlighted, becomes scenesPreviousIndex, and is
			// added as a chip if missing.
			if(nightlifeFilterObject.scenesFilterValue.trim().equalsIgnoreCase(name.trim())){
				grid.setBackground(background);
				tv.setTextColor(Color.WHITE);
				scenesPreviousIndex = position;
				if(!nightlifeFilterObject.filterValueArray.contains(name))
					nightlifeFilterObject.filterValueArray.add(name);
			}
			return grid;
		}

	}

	/**
	 * Shows one row per theme, with the same selection marking as the features adapter.
	 */
	public class ThemeListAdapter extends BaseAdapter {

		private Context con;

		public ThemeListAdapter(Context con) {
			this.con = con;
		}

		@Override
		public int getCount() {
			return themesFilterArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater li = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View grid = li.inflate(R.layout.newlisttextview, null);
			EllipsizingTextView tv = (EllipsizingTextView) grid.findViewById(R.id.simpletv);
			String name = "";
			try {
				name = themesFilterArray.getJSONObject(position).getString("name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tv.setText(name);
			tv.setTypeface(t);
			// A row matching the stored theme is highlighted, becomes themePreviousIndex, and is
			// added as a chip if missing.
			if(nightlifeFilterObject.themeFilterValue.trim().equalsIgnoreCase(name.trim())){
				grid.setBackground(background);
				tv.setTextColor(Color.WHITE);
				themePreviousIndex = position;
				Log.e("name", ""+name);
				if(!nightlifeFilterObject.filterValueArray.contains(name))
					nightlifeFilterObject.filterValueArray.add(name);
			}

			return grid;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Other actions such as MOVE change nothing here and are only passed on to the list below.
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Disallow ScrollView to intercept touch events.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_UP:
			// Allow ScrollView to intercept touch events.
			v.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}

		// Handle ListView touch events.
		v.onTouchEvent(event);
		// The event was already passed to the list by hand, so it is reported as consumed.
		return true;
	}

	/**
	 * Loads the region's neighborhoods into the singleton's name, latitude and longitude lists,
	 * one index per neighborhood, then builds the popup. The progress dialog covers the whole run.
	 */
	private class NeighborhoodTask extends AsyncTask<String, Void, String> {

		String text;
		@Override
		protected void onPreExecute() {
			progressDialog.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... arg0) {
			try {
				// The region comes from the "locationval" preferences and defaults to "1".
				String region_id = getSharedPreferences("locationval", Context.MODE_PRIVATE).getString("id_of_location", "1");
				String connect_user_id = spConnectUserId.getString("connect_user_id", null);
				// The request carries the region, the device location and the page.
				String wsURL = "https://goingout.example/api/search/init?"+"region_id="+region_id+"&location_lng="+longitude+"&location_lat="+latitude+"&page="+page;
				
				text = WSHandler.callService(ConfigSetting.DINING_SEARCH_PATH, wsURL, connect_user_id);
				
			} catch (Exception e) {
				Log.e("Exception Line 286", ""+e);
				text = null;
			}
			return text;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					JSONObject receivedTextJsonObject = new JSONObject(result);
					JSONArray neighborArray = receivedTextJsonObject.getJSONArray("neighborhoods");
					// Entries are appended without clearing; onCreate starts this task only when
					// the name list is empty.
					for(int neighborIndex = 0;neighborIndex < neighborArray.length();neighborIndex++){
						JSONObject currentJson = neighborArray.getJSONObject(neighborIndex);
						nightlifeFilterObject.neighborhoodNameList.add(currentJson.getString("name"));
						nightlifeFilterObject.neighborhoodLatList.add(currentJson.getString("lat"));
						nightlifeFilterObject.neighborhoodLongList.add(currentJson.getString("lng"));
					}
				} catch (Exception e) {
					Log.e("Exception", "Line 350 "+e);
				}
				// popupWindow exists only once this has run, here or in onCreate. Until then
				// openPopUp does nothing.
				initNeighborhoodPopUp();
				if(!nightlifeFilterObject.neighborFilterValue.matches("")){
					neighbortv.setText(nightlifeFilterObject.neighborFilterValue);
					addresset.setText(nightlifeFilterObject.neighborFilterValue);
				}
			}
			progressDialog.dismiss();
		}
	}


	/**
	 * Shows one row per cached neighborhood name, highlighting the row that matches the stored
	 * neighborhood.
	 */
	private class NeighborhoodListAdapter extends BaseAdapter {

		private int textColor = Color.parseColor("#e0e0e0");
		private Context con;

		public NeighborhoodListAdapter(Context con) {
			this.con = con;
		}

		@Override
		public int getCount() {
			return nightlifeFilterObject.neighborhoodNameList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater li = (LayoutInflater) con
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View grid = li.inflate(R.layout.list_textview, null);

			TextView tv = (TextView) grid.findViewById(R.id.simpletv);

			tv.setText(nightlifeFilterObject.neighborhoodNameList.get(position));
			tv.setTextColor(textColor);
			tv.setTypeface(t);
			// The selected neighborhood is compared with the row name as plain text. A match sets
			// neighborPreviousIndex for the click handler.
			if(nightlifeFilterObject.neighborFilterValue.equals(nightlifeFilterObject.neighborhoodNameList.get(position))){
				grid.setBackground(background);
				tv.setTextColor(Color.WHITE);
				neighborPreviousIndex = position;
			}

			return grid;
		}
	}

	/**
	 * Builds the neighborhood popup and its handlers. Each call creates a new PopupWindow and
	 * adapter, replacing the previous ones. Rows use the same select, deselect and switch rules as
	 * the filter lists, but they swap coordinate text in the URL instead of a parameter.
	 */
	public void initNeighborhoodPopUp(){

		LayoutInflater inflater = LayoutInflater.from(NightLifeFilterNew.this);
		View layout = inflater.inflate(R.layout.neighborhood_popup_layout, null);
		// The popup spans the full screen width and half the screen height. A 1920-pixel-high
		// screen gives 960.
		popupWindow = new PopupWindow(layout,width,popUpWinHeight);

		TextView closetv = (TextView) layout.findViewById(R.id.closetv);
		TextView donetv = (TextView) layout.findViewById(R.id.donetv);

		ListView neighborList = (ListView) layout.findViewById(R.id.neighborhoodlist);
		neighborhoodAdapter = new NeighborhoodListAdapter(NightLifeFilterNew.this); 
		neighborList.setAdapter(neighborhoodAdapter);
		neighborList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				// First selection: the coordinate text last recorded in the statics is replaced
				// with this neighborhood's, and the neighborhood becomes current and is added as a
				// chip.
				if (neighborPreviousIndex == -1) {
					neighborPreviousIndex = position;
					neighborFilterValue = nightlifeFilterObject.neighborhoodNameList.get(position);
					nightlifeFilterObject.neighborFilterValue = nightlifeFilterObject.neighborhoodNameList.get(position);
					selectedNeighborHoodLat = nightlifeFilterObject.neighborhoodLatList.get(position);
					selectedNeighborHoodLong = nightlifeFilterObject.neighborhoodLongList.get(position);
					Nightlife.finalURL = Nightlife.finalURL.replace(""+selectedNeighborHoodLongitude, selectedNeighborHoodLong);
					Nightlife.finalURL = Nightlife.finalURL.replace(""+selectedNeighborHoodLatitude, selectedNeighborHoodLat);
					selectedNeighborHoodLatitude = selectedNeighborHoodLat;
					selectedNeighborHoodLongitude = selectedNeighborHoodLong;
					Log.e("finalURL selectedLong "+selectedNeighborHoodLong+" selectedLat "+selectedNeighborHoodLat, ""+Nightlife.finalURL);
					nightlifeFilterObject.filterValueArray.add(neighborFilterValue);

				} else if (neighborPreviousIndex == position) {
					// Same row again: the neighborhood's coordinates in the URL go back to the
					// device location, "&order=2" is removed, and every neighborhood field is
					// emptied.
					neighborPreviousIndex = -1;
					selectedNeighborHoodLat = nightlifeFilterObject.neighborhoodLatList.get(position);
					selectedNeighborHoodLong = nightlifeFilterObject.neighborhoodLongList.get(position);
					neighborFilterValue = nightlifeFilterObject.neighborhoodNameList.get(position);
					selectedNeighborHoodLatitude = latitude+"";
					selectedNeighborHoodLongitude = longitude+"";
					nightlifeFilterObject.filterValueArray.remove(neighborFilterValue);
					Nightlife.finalURL = Nightlife.finalURL.replace(selectedNeighborHoodLong, ""+longitude);
					Nightlife.finalURL = Nightlife.finalURL.replace(selectedNeighborHoodLat, ""+latitude);
					Nightlife.finalURL = Nightlife.finalURL.replace("&order=2", "");
					Log.e("finalURL", ""+Nightlife.finalURL);
					neighborFilterValue = "";
					nightlifeFilterObject.neighborFilterValue = "";
					selectedNeighborHoodLat = "";
					selectedNeighborHoodLong = "";
				} else {
					// A different row: the previous neighborhood's coordinates, looked up by
					// neighborPreviousIndex, are replaced with the new ones, and the chips are
					// swapped.
					neighborFilterValue = nightlifeFilterObject.neighborhoodNameList.get(position);
					nightlifeFilterObject.neighborFilterValue = nightlifeFilterObject.neighborhoodNameList.get(position);
					selectedNeighborHoodLat = nightlifeFilterObject.neighborhoodLatList.get(position);
					selectedNeighborHoodLong = nightlifeFilterObject.neighborhoodLongList.get(position);
					selectedNeighborHoodLatitude = selectedNeighborHoodLat;
					selectedNeighborHoodLongitude = selectedNeighborHoodLong;
					Nightlife.finalURL = Nightlife.finalURL.replace(""+nightlifeFilterObject.neighborhoodLongList.get(neighborPreviousIndex), selectedNeighborHoodLong);
					Nightlife.finalURL = Nightlife.finalURL.replace(""+nightlifeFilterObject.neighborhoodLatList.get(neighborPreviousIndex), selectedNeighborHoodLat);
					nightlifeFilterObject.filterValueArray.remove(nightlifeFilterObject.neighborhoodNameList.get(neighborPreviousIndex));
					nightlifeFilterObject.filterValueArray.add(neighborFilterValue);
					neighborPreviousIndex = position;
					Log.e("finalURL", ""+Nightlife.finalURL);
				}
				// The redraw moves the highlight to the row matching the stored neighborhood, or
				// clears it.
				neighborhoodAdapter.notifyDataSetChanged();
			}
		});

		closetv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close only hides the popup; clicks inside it already changed the URL and the
				// singleton.
				openPopUp();
			}
		});

		donetv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the address field fires its TextWatcher, so the old text's chip is
				// dropped; an empty choice also restores the device coordinates.
				if(!nightlifeFilterObject.neighborFilterValue.matches("")){
					addresset.setText(nightlifeFilterObject.neighborFilterValue);
					neighbortv.setText(nightlifeFilterObject.neighborFilterValue);
				}else{
					addresset.setText("");
					neighbortv.setText("Neighborhood");
				}
				openPopUp();
			}

		});
	}

	/**
	 * Toggles the neighborhood popup. popUpOpen must mirror whether it is showing, or the next
	 * call inverts. Without neighborhoods loaded there is no popup and nothing happens.
	 */
	public void openPopUp(){
		if(popupWindow == null)
			return;
		if(!popUpOpen){
			// Anchored at the bottom of the activity's root view.
			popupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
			// Focus is set after showing, and update() applies that change to the window already
			// on screen.
			popupWindow.setFocusable(true);
			popupWindow.update();
			popUpOpen = true;
		}else{
			popupWindow.dismiss();
			popupWindow.setFocusable(false);
			popUpOpen = false;
		}
	}

	//dialog for date picker------------------>
	public void openDateDialog(Context context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_layout); 
		Button btnok =(Button)dialog.findViewById(R.id.btnOK);   
		Button btncancel =(Button)dialog.findViewById(R.id.btnCancel);
		final DatePicker dtpckr =(DatePicker)dialog.findViewById(R.id.datePicker1);

		dtpckr.setMaxDate(dateAfterTwoMonths.getTime());
		dtpckr.setMinDate(todaysDate.getTime());

		if(!nightlifeFilterObject.selectedDate.matches("")){
			// The stored text is split at its dashes. The month text is 1-based and DatePicker
			// months are 0-based, so a month part of "07" is passed as 6.
			int year = Integer.parseInt(nightlifeFilterObject.selectedDate.substring(0, nightlifeFilterObject.selectedDate.indexOf("-")));
			String monthDay = nightlifeFilterObject.selectedDate.substring(nightlifeFilterObject.selectedDate.indexOf("-"), nightlifeFilterObject.selectedDate.length());
			int month = Integer.parseInt(monthDay.substring(1, monthDay.lastIndexOf("-")));
			int dayOfMonth = Integer.parseInt(monthDay.substring(monthDay.lastIndexOf("-")+1, monthDay.length()));
			dtpckr.updateDate(year, month-1, dayOfMonth);   
		}

		btnok.setOnClickListener(new View.OnClickListener() {        
			@Override        
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				String dayOfWeek;
				Date date = null;
				SimpleDateFormat simpledateformat = new SimpleDateFormat("EEE");
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// Month and day are zero-padded so the text matches the yyyy-MM-dd form used
					// across the class.
					date = sdformat.parse(dtpckr.getYear() + "-" + padToTwoDigits(dtpckr.getMonth()+1) + "-" + padToTwoDigits(dtpckr.getDayOfMonth()));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				nightlifeFilterObject.selectedDate = dtpckr.getYear() + "-" + padToTwoDigits(dtpckr.getMonth()+1) + "-" + padToTwoDigits(dtpckr.getDayOfMonth());
				dayOfWeek = simpledateformat.format(date);

				SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
				String formatedDate = dformat.format(c.getTime());

				try {
					// Today is formatted and parsed back, which drops the time of day, so the
					// comparisons below work on whole days.
					Date date1 = sdformat.parse(formatedDate);
					// Built without padding; parsing accepts the one-digit month and day.
					Date date2 = sdformat.parse(dtpckr.getYear() + "-" + (dtpckr.getMonth()+1) + "-" + dtpckr.getDayOfMonth());

					// Any day other than today shows the short weekday and the day number; a
					// matching day shows "Today".
					if (date1.after(date2)) {
						Nightlife.btndate.setText(dayOfWeek + " " + dtpckr.getDayOfMonth());
					}
					if (date1.before(date2)) {
						Nightlife.btndate.setText(dayOfWeek + " " + dtpckr.getDayOfMonth());
					}
					if (date1.equals(date2)) {
						Nightlife.btndate.setText("Today");
					}
					if(Nightlife.finalURL.contains("&date=")){
						int indexOfDate = Nightlife.finalURL.indexOf("&date=");
						// The existing 16-character "&date=yyyy-MM-dd" parameter is swapped for
						// the new date; without one, the parameter is appended.
						String dateString = Nightlife.finalURL.substring(indexOfDate,indexOfDate+16);
						Nightlife.finalURL = Nightlife.finalURL.replace(dateString, "&date="+nightlifeFilterObject.selectedDate);
					}
					else{
						Nightlife.finalURL += "&date="+nightlifeFilterObject.selectedDate;
					}
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = sdf.format(date);
				SimpleDateFormat simpledateformat1 = new SimpleDateFormat("EEEE");
				dayOfWeek = simpledateformat1.format(date);
				SimpleDateFormat simpledateformat2 = new SimpleDateFormat("MMM");
				String monthName = simpledateformat2.format(date);

				// The last two characters of yyyy-MM-dd are the zero-padded day, such as "05".
				String actualDate = currentDate.substring(currentDate.length()-2,currentDate.length());
				datetv.setText(dayOfWeek + ", " + monthName + " " + actualDate);
				dialog.dismiss();      
			}    
		});    
		btncancel.setOnClickListener(new View.OnClickListener() {        
			@Override        
			public void onClick(View v) {        
				dialog.dismiss();        
			}    
		});    
		dialog.show();
	}

	/**
	 * Writes the full weekday, the month abbreviation and the two-digit day into the on-screen
	 * date label.
	 */
	private void setDate(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(date);
		SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE");
		String dayOfWeek = simpledateformat.format(date);
		SimpleDateFormat simpledateformat1 = new SimpleDateFormat("MMM");
		String monthName = simpledateformat1.format(date);
		String actualDate = currentDate.substring(currentDate.length()-2,currentDate.length());
		datetv.setText(dayOfWeek + ", " + monthName + " " + actualDate);
	}// setDate finishes here

	/**
	 * Adds a leading zero to 1 through 9 and returns any other number unchanged, so 7 gives "07"
	 * and 12 gives "12". Used for months (1 to 12) and days (1 to 31).
	 */
	private String padToTwoDigits(int number){
		String paddedValue;
		switch (number) {
		case 1:
			paddedValue = "01";
			break;
		case 2:
			paddedValue = "02";
			break;
		case 3:
			paddedValue = "03";
			break;
		case 4:
			paddedValue = "04";
			break;
		case 5:
			paddedValue = "05";
			break;
		case 6:
			paddedValue = "06";
			break;
		case 7:
			paddedValue = "07";
			break;
		case 8:
			paddedValue = "08";
			break;
		case 9:
			paddedValue = "09";
			break;
		default:
			paddedValue = ""+number;
			break;
		}
		return paddedValue;
	}

	/**
	 * Two calendar months from now, keeping the current time of day; this is the picker's latest
	 * selectable date.
	 */
	public void dateAfterTwoMonths(){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, 2);
		dateAfterTwoMonths = calendar.getTime();
	}

	/**
	 * Adds the first numberOfFilters chip labels to Nightlife's chip area, three per row. Five
	 * labels give a full row at i = 3 and a row of two at i = 5. With zero labels the area is made
	 * visible but no row is added.
	 */
	public void addFilterView() {
		Nightlife.mainlayout.setVisibility(RelativeLayout.VISIBLE);
		LinearLayout innerLayout = new LinearLayout(NightLifeFilterNew.this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		innerLayout.setLayoutParams(lp);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater inflater = LayoutInflater.from(this);

		for (int i = 1; i <= numberOfFilters; i++) {
			View layout = inflater.inflate(R.layout.filter_view_inflator, null);
			layout.setLayoutParams(lp2);
			TextView filter_nametv = (TextView) layout.findViewById(R.id.filter_nametv);
			filter_nametv.setText(nightlifeFilterObject.filterValueArray.get(i-1));    

			innerLayout.addView(layout);

			if (i % 3 == 0) {
				Nightlife.mainlayout.addView(innerLayout);
				innerLayout = new LinearLayout(NightLifeFilterNew.this);
				innerLayout.setLayoutParams(lp);
				innerLayout.setOrientation(LinearLayout.HORIZONTAL);
			} else {
				// A partly filled row is attached only after its last label.
				if(i == numberOfFilters)
					Nightlife.mainlayout.addView(innerLayout);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The chips are rebuilt on each resume from the four single stored values in a fixed
		// order: neighborhood, theme, scene, feature. Specials are added by the done handler, and
		// specialFilterName is emptied so that handler can rebuild it.
		nightlifeFilterObject.filterValueArray.clear();
		nightlifeFilterObject.specialFilterName = "";

		if(!nightlifeFilterObject.neighborFilterValue.matches(""))
			nightlifeFilterObject.filterValueArray.add(nightlifeFilterObject.neighborFilterValue);
		if(!nightlifeFilterObject.themeFilterValue.matches(""))
			nightlifeFilterObject.filterValueArray.add(nightlifeFilterObject.themeFilterValue);
		if(!nightlifeFilterObject.scenesFilterValue.matches(""))
			nightlifeFilterObject.filterValueArray.add(nightlifeFilterObject.scenesFilterValue);
		if(!nightlifeFilterObject.featuresFilterValue.matches(""))
			nightlifeFilterObject.filterValueArray.add(nightlifeFilterObject.featuresFilterValue);
	}

	/**
	 * Clears every choice. The singleton is reset and the URL goes back to the base URL, then the
	 * indices are cleared and the lists redrawn against the emptied state. The address field,
	 * labels, checkboxes and dates are reset, and the coordinate statics are set to the device
	 * location so later swaps find the text now in the URL.
	 */
	public void resetAll(){
		nightlifeFilterObject.resetAll();
		Nightlife.finalURL = Nightlife.mainURL;
		Nightlife.doFilter = false;
		themePreviousIndex = -1;
		scenesPreviousIndex = -1;
		featuresPreviousIndex = -1;
		neighborPreviousIndex = -1;
		if(neighborhoodAdapter != null)
			neighborhoodAdapter.notifyDataSetChanged();
		themeListAdapter.notifyDataSetChanged();
		scenesListAdapter.notifyDataSetChanged();
		featuresListAdapter.notifyDataSetChanged();
		// Clearing the field fires its TextWatcher; by this point the URL is already the base URL.
		addresset.setText("");
		neighbortv.setText("Neighborhood");
		// Rebuilt from the singleton's specials after its reset, so the boxes match the cleared
		// state.
		prepareCheckBoxes();
		Nightlife.btndate.setText("TODAY");
		Nightlife.datetosend = "";
		setDate(new Date());
		
		selectedNeighborHoodLatitude = latitude+"";
		selectedNeighborHoodLongitude = longitude+"";	
	}
}
