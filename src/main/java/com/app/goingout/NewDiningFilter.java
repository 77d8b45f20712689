/*
 * Lets the user pick dining search filters and writes each choice straight into the shared
 * Dining.finalURL string as query parameters, using append, replace and regex removal. The groups
 * are themes, cuisines and features (single-choice lists), specials (multi-choice toggle rows), a
 * date and a neighborhood or typed address. Choices are also mirrored into the FilterSingleton
 * instance, so they persist when the screen is opened again and drive which rows are highlighted.
 * The neighborhood list comes from the singleton or from NeighborhoodTask, and the popup exists
 * only after one of those paths runs. On Done, the date and specials are synced into the URL and a
 * typed address is geocoded in the background. The screen then compares the URL with
 * Dining.mainURL, either resets Dining's filter button or builds filter chips in
 * Dining.mainlayout, and finishes.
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
 * Implements OnTouchListener so the three filter ListViews, which sit inside another scrolling
 * container, can keep drag gestures for themselves (see onTouch).
 */
public class NewDiningFilter extends Activity implements OnTouchListener
{
	private LinearLayout datelayout, neighborlayout, hscrollview, hScrollViewlayout, layoutfordining;
	private TextView datetv, neighbortv, closetv, cleartv;
	private EditText addresset;
	/**
	 * Each *PreviousIndex holds the selected row of its single-choice list, or -1 for none. Click
	 * handlers use it to choose between adding, toggling off or swapping a filter, and the
	 * adapters' getView sets it whenever a row matches the stored singleton value.
	 */
	private int height, width, popUpWinHeight, numberOfFilters = 0, themePreviousIndex = -1, cuisinesPreviousIndex = -1, featuresPreviousIndex = -1, neighborPreviousIndex = -1;
	private int page = 0, heightForCheckBoxView;
	private Typeface t;
	/**
	 * Name and id of the row chosen most recently in each single-choice group, as read from the
	 * group's JSON array.
	 */
	private String themeFilterValue, cuisinesFilterValue, featuresFilterValue, neighborFilterValue, themeFilterId, cuisinesFilterId, featuresFilterId;
	private String selectedNeighborHoodLat, selectedNeighborHoodLong;
	/**
	 * Static, so the coordinate text currently embedded in Dining.finalURL outlives this activity
	 * instance; coordinate swaps find the old values in the URL by plain text replacement using
	 * these strings.
	 */
	public static String selectedNeighborHoodLatitude, selectedNeighborHoodLongitude;
	/**
	 * popUpOpen tracks whether openPopUp should show or dismiss the popup next; doneButtonClick
	 * lets the Done handler run its body only once.
	 */
	private boolean popUpOpen = false, doneButtonClick = true;
	/**
	 * Lower and upper bounds for the DatePicker in openDateDialog; todaysDate is also used to
	 * detect a "today" selection on Done.
	 */
	private Date todaysDate, dateAfterTwoMonths;
	private InputMethodManager imm;
	/**
	 * These start empty, so the list adapters report zero rows when no filter JSON was passed in
	 * or when a group fails to parse.
	 */
	private JSONArray themesFilterArray = new JSONArray(), cuisinesFilterArray = new JSONArray(), featuresFilterArray = new JSONArray();
	/**
	 * Non-null default; when the intent carries no JSON, prepareCheckBoxes hits a JSONException on
	 * the missing "specials" key and adds no rows.
	 */
	private JSONObject filterDataJSONObject =  new JSONObject();
	private FeaturesListAdapter featuresListAdapter;
	private CuisinesListAdapter cuisinesListAdapter;
	private ThemeListAdapter themeListAdapter;
	private PopupWindow popupWindow;
	private NeighborhoodListAdapter neighborhoodAdapter;
	/**
	 * Shared filter state that outlives this screen: selected names, specials ids, date,
	 * neighborhood lists and the chip list filterValueArray.
	 */
	private FilterSingleton diningFilterObject;
	private CookieManager	cookieManager;
	/**
	 * Device coordinates copied from Dining when the activity is constructed; they are written
	 * back into the URL whenever a neighborhood or address is cleared.
	 */
	private double latitude = Dining.latitude, longitude = Dining.longitude;
	private Button donebutton, donebutton2;
	private ListView themeList, cuisinesList, featuresList;
	private Constants constant ;

	/**
	 * Supplies the connect_user_id passed to the neighborhood web service.
	 */
	private SharedPreferences spConnectUserId;
	/**
	 * Full-screen progress overlay shown only while NeighborhoodTask runs.
	 */
	private Dialog progressDialog;

	/***
	 * These will be the drawable images for Selection of Check box
	 */
	private Drawable selector_filter_btn2, selector_filter_btn, background, checkedImage, unCheckedImage, filterCheckedImage, filterUnCheckedImage, filterEnableBackground, filterDisableBackground;

	/**
	 * Wires views, restores state from the singleton, reconciles stored selections with the
	 * incoming filter JSON and installs every listener; onResume then rebuilds the chip list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before any findViewById call below.
		setContentView(R.layout.diningfilter_layout);
		constant= new Constants();

		spConnectUserId = getSharedPreferences("connect_user_id", Context.MODE_PRIVATE);

		donebutton=(Button)findViewById(R.id.donebutton);
		donebutton2=(Button)findViewById(R.id.donebutton2);
		datelayout=(LinearLayout)findViewById(R.id.datelayout);
		neighborlayout=(LinearLayout)findViewById(R.id.neighborlayout);
		datetv=(TextView)findViewById(R.id.datetv);
		cleartv=(TextView)findViewById(R.id.cleartv);
		hscrollview = (LinearLayout)findViewById(R.id.hscrollview);
		closetv=(TextView)findViewById(R.id.closetv);
		neighbortv=(TextView)findViewById(R.id.neighbortv);
		addresset=(EditText)findViewById(R.id.addresset);
		themeList=(ListView)findViewById(R.id.themelistforDining);
		cuisinesList=(ListView)findViewById(R.id.cuisineslistforDining);
		featuresList=(ListView)findViewById(R.id.featureslistforDining);
		layoutfordining=(LinearLayout)findViewById(R.id.layoutfordining);
		// Translucent, non-cancelable dialog, so it stays on screen until NeighborhoodTask's
		// onPostExecute dismisses it.
		progressDialog = new Dialog(NewDiningFilter.this, android.R.style.Theme_Translucent_NoTitleBar);
		progressDialog.setContentView(R.layout.progressdialogxml);
		progressDialog.setCancelable(false);


		/***
		 * Set the typeface for the TextViews
		 */
		t = constant.getTypeface(this);

		// Drawables are loaded once and shared; the specials rows decide their checked state by
		// comparing the ImageView drawable by reference to unCheckedImage, so these same instances
		// must be used.
		Resources r = getResources();	   
		background = r.getDrawable(R.drawable.bluebar);
		filterCheckedImage = r.getDrawable(R.drawable.filterleft1080);
		filterUnCheckedImage = r.getDrawable(R.drawable.filterleft_uncheck1080);
		filterEnableBackground =r.getDrawable(R.drawable.calender);
		filterDisableBackground = r.getDrawable(R.drawable.filter1080);
		checkedImage = r.getDrawable(R.drawable.check);
		unCheckedImage = r.getDrawable(R.drawable.uncheck);
		selector_filter_btn2 = r.getDrawable(R.drawable.selector_filter_btn2);
		selector_filter_btn = r.getDrawable(R.drawable.selector_filter_btn);

		/*****
		 * To find the deviceResolution to set height and weight dynamically
		 */
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Screen size drives the dynamic layout heights below and the popup size.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		height = displaymetrics.heightPixels;
		width  = displaymetrics.widthPixels;

		// Lists container gets 40% of screen height; on a 2000-pixel-tall screen that is 800
		// pixels, and the neighborhood popup would be 1000.
		heightForCheckBoxView=height*40/100;
		layoutfordining.getLayoutParams().height=heightForCheckBoxView;

		// Half the screen height, used as the popup height in initNeighborhoodPopUp.
		popUpWinHeight = (height*50/100);

		// Used to hide the keyboard from the address field before the neighborhood popup opens.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		/* Get Filter DataObject */
		diningFilterObject = FilterSingleton.getInstance();

		/*****
		 * If Filter_data Json received from Home page then Process the JSON to get values : themes, cuisines, features, and neighborhood
		 */
		Intent i = getIntent();

		// The home page passes the filter data as a JSON string. A missing key throws
		// JSONException, which skips the groups after it and leaves their arrays empty.
		if(i.hasExtra("filterDataJSONObject"))
		{
			try 
			{
				// Each group reads the "filters" array under its key. A missing key throws, and
				// the groups after it are skipped with empty arrays.
				filterDataJSONObject = new JSONObject(i.getStringExtra("filterDataJSONObject"));
				themesFilterArray=filterDataJSONObject.getJSONObject("themes").getJSONArray("filters");
				// A theme saved from an earlier visit may not exist in the new list. In that case
				// its URL parameter, its chip and its stored value are all dropped, so no stale
				// filter survives.
				boolean themeFilterValueNotExistInCurrentFilter = true;
				for(int index = 0; index < themesFilterArray.length(); index++)
				{
					JSONObject currentObject = themesFilterArray.getJSONObject(index);
					String currentThemeName = currentObject.getString("name");
					if(currentThemeName.equals(diningFilterObject.themeFilterValue))
					{
						themeFilterValueNotExistInCurrentFilter = false;	
					}

				}
				if(themeFilterValueNotExistInCurrentFilter)
				{
					if(Dining.finalURL.contains("&themes="))
					{
						// Removes the whole parameter regardless of its id, for example
						// "&themes=7&date=x" becomes "&date=x"; [^&]* stops at the next parameter.
						Dining.finalURL = Dining.finalURL.replaceAll("&themes=[^&]*", "");
					}
					// Runs even when the stored value is already empty, which removes nothing
					// unless an empty string is in the chip list.
					diningFilterObject.filterValueArray.remove(diningFilterObject.themeFilterValue);
					diningFilterObject.themeFilterValue = "";
				}
				// Same stale-value check as themes, for cuisines.
				JSONObject cuisinesObject =filterDataJSONObject.getJSONObject("cuisines");
				cuisinesFilterArray=cuisinesObject.getJSONArray("filters");
				boolean cuisinesFilterValueNotExistInCurrentFilter = true;
				for(int index = 0; index < cuisinesFilterArray.length(); index++)
				{
					JSONObject currentObject = cuisinesFilterArray.getJSONObject(index);
					String currentCuisineName = currentObject.getString("name");
					if(currentCuisineName.equals(diningFilterObject.cuisinesFilterValue))
					{
						cuisinesFilterValueNotExistInCurrentFilter = false;
					}
				}
				if(cuisinesFilterValueNotExistInCurrentFilter)
				{
					if(Dining.finalURL.contains("&cuisines="))
					{
						Dining.finalURL = Dining.finalURL.replaceAll("&cuisines=[^&]*", "");
					}
					diningFilterObject.filterValueArray.remove(diningFilterObject.cuisinesFilterValue);
					diningFilterObject.cuisinesFilterValue = "";
				}

				// Same stale-value check as themes, for features.
				JSONObject featuresObject =filterDataJSONObject.getJSONObject("features");
				featuresFilterArray=featuresObject.getJSONArray("filters");
				boolean featuresFilterValueNotExistInCurrentFilter = true;
				for(int index = 0; index < featuresFilterArray.length(); index++)
				{
					JSONObject currentObject = featuresFilterArray.getJSONObject(index);
					String currentFeaturesName = currentObject.getString("name");
					if(currentFeaturesName.equals(diningFilterObject.featuresFilterValue))
					{
						featuresFilterValueNotExistInCurrentFilter = false;
					}
				}
				if(featuresFilterValueNotExistInCurrentFilter)
				{
					if(Dining.finalURL.contains("&features="))
					{
						Dining.finalURL = Dining.finalURL.replaceAll("&features=[^&]*", "");
					}
					diningFilterObject.filterValueArray.remove(diningFilterObject.featuresFilterValue);
					diningFilterObject.featuresFilterValue = "";
				}
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}


		// First row container for the specials grid; prepareCheckBoxes fills it and replaces it
		// with new rows as it goes.
		hScrollViewlayout = new LinearLayout(NewDiningFilter.this);
		/***
		 * prepare and add the checkboxes to Filter Layout
		 */
		prepareCheckBoxes(); 

		/***
		 * Show ListView of Themes, Cuisines, and Features
		 */
		themeListAdapter = new ThemeListAdapter(NewDiningFilter.this);
		// The adapters read the group arrays directly, so the arrays must be assigned above before
		// the lists are attached.
		cuisinesListAdapter = new CuisinesListAdapter(NewDiningFilter.this);
		featuresListAdapter =  new FeaturesListAdapter(NewDiningFilter.this);

		// Attaching adapters triggers getView, which highlights the saved selections and sets the
		// *PreviousIndex fields.
		themeList.setAdapter(themeListAdapter);
		cuisinesList.setAdapter(cuisinesListAdapter);
		featuresList.setAdapter(featuresListAdapter);

		/**
		 * Selected date if no date is selected the show current date
		 */
		if(!diningFilterObject.selectedDate.matches(""))
		{
			// selectedDate is stored as yyyy-MM-dd. If parsing fails, datetv keeps its layout
			// text.
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd"); 
			try 
			{
				Log.e("Date", ""+diningFilterObject.selectedDate.trim());
				setDate(sdformat.parse(diningFilterObject.selectedDate.trim()));
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
			// With no stored date, the label shows the current day.
			setDate(new Date());
		}

		/**
		 * ListView's OnTouchListener to let the lists scroll properly
		 */
		themeList.setOnTouchListener(this);
		// All three lists share the same onTouch handler.
		cuisinesList.setOnTouchListener(this);
		featuresList.setOnTouchListener(this);

		/*****
		 * Fetch the json of neighborhood and parse it into initNeighborhoodPopUp()
		 */
		if(!diningFilterObject.neighborhoodNameList.isEmpty())
		{
			// The neighborhood list is cached in the singleton from an earlier load, so the popup
			// can be built immediately without a network call.
			initNeighborhoodPopUp();
			if(!diningFilterObject.neighborFilterValue.matches(""))
			{
				for(String name : diningFilterObject.neighborhoodNameList)
				{
					if(name.equals(diningFilterObject.neighborFilterValue))
					{
						neighbortv.setText(diningFilterObject.neighborFilterValue);	

						break;
					}
				}
				// The address field is filled even when the stored value is not one of the listed
				// neighborhoods, for example an address typed earlier.
				addresset.setText(diningFilterObject.neighborFilterValue);
			}
		}
		else
		{
			if(AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext()))
			{
				// If offline, nothing is fetched, popupWindow stays null and openPopUp returns
				// without doing anything.
				new NeighborhoodTask().execute();
			}
		}

		/***
		 * Calculate the date After two months
		 */
		dateAfterTwoMonths();

		/***
		 * Get Today's Date
		 */
		todaysDate = new Date();


		/***
		 * OnClickListener for selecting the Date
		 */
		datelayout.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{								
				// The dialog's picker range uses todaysDate and dateAfterTwoMonths, both set
				// earlier in onCreate.
				openDateDialog(NewDiningFilter.this);
			}
		});
		/***
		 * OnClickListener for opening the NeighborhoodList popup (openPopUp())
		 */
		neighborlayout.setOnClickListener(new OnClickListener() 
		{							
			@Override
			public void onClick(View v) 
			{
				// Hides the soft keyboard so it does not cover the bottom-anchored popup.
				imm.hideSoftInputFromWindow(addresset.getWindowToken(), 0);
				openPopUp();				
			}
		});
		/****
		 * OnclickListener for clearing all filters
		 */
		cleartv.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Clears all selections and restores Dining.finalURL to Dining.mainURL.
				resetAll();
			}
		});
		/****
		 * OnclickListener for the Close Button
		 */
		closetv.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Closing does not undo edits that the list and popup handlers have already
				// written into Dining.finalURL and the singleton.
				finish();								
			}
		});
		/***
		 * Done Button On Top of filterLayout
		 */
		donebutton2.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The top Done button shares the bottom button's logic by simulating a click on
				// it.
				donebutton.callOnClick();				
			}
		});

		donebutton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// The flag is cleared on first entry and is not set back anywhere in this class,
				// so later taps do nothing while the background task runs and until the screen
				// finishes.
				if(doneButtonClick)
				{
					doneButtonClick = false;
					
					//Filter_View Layout
					Dining.mainlayout.removeAllViews();
					
					//Set date button text
					if(!diningFilterObject.selectedDate.matches(""))
					{
						// Turns the stored yyyy-MM-dd date into the Dining date button text "MMM
						// d".
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

						Date newDate;
						try 
						{
							newDate = sdf.parse(diningFilterObject.selectedDate);
							String monthname = (String)DateFormat.format("MMM", newDate);
							// Date.getDate returns the day of month without padding.
							Dining.btndate.setText(monthname+ " "+newDate.getDate());
							Dining.themeToday = monthname+ " "+newDate.getDate();
							String currentDate = newDate.toString();
							// Date.toString begins "EEE MMM dd", so the first 10 characters
							// identify the calendar day without the time. Both sides use the same
							// format, which makes equality mean the same day.
							currentDate = currentDate.substring(0,10);
							String todayDate = todaysDate.toString().substring(0, 10);
							// The date parameter is normally added by openDateDialog already; this
							// covers a date restored from the singleton.
							if(!Dining.finalURL.contains("&date="))
							{
								Dining.finalURL+="&date="+diningFilterObject.selectedDate;
							}
							
							// The compared text holds only letters, digits and spaces, so matches
							// acts here as an exact equality test.
							if(currentDate.matches(todayDate))
							{
								Dining.themeToday = "Today";
								Dining.btndate.setText("TODAY");
								if(Dining.finalURL.contains("&date="))
								{
									// The parameter is "&date=" (6 characters) plus yyyy-MM-dd
									// (10), 16 in total; it is removed when the chosen day is
									// today.
									int index = Dining.finalURL.indexOf("&date=");
									String dateString = Dining.finalURL.substring(index, index+16);
									Dining.finalURL = Dining.finalURL.replace(dateString, "").trim();
								}
							}
						} 
						catch (ParseException e) 
						{
							e.printStackTrace();
						}
					}
					else
					{
						// With no date chosen, the theme label defaults to today.
						Dining.themeToday = "Today";
					}
					
					//Manage Filters
					if(!diningFilterObject.specialsFilterArray.isEmpty())
					{
						// Joins the selected specials ids with commas and drops the trailing
						// comma, so ids "4" and "9" give "4,9".
						String idValues = "";
						int i = 0;
						for(String id : diningFilterObject.specialsFilterArray)
						{
							numberOfFilters++;
							idValues+=id+",";
							// specialsFilterValue is kept parallel to specialsFilterArray by
							// index, so position i yields the display name for id i; each name
							// becomes a chip.
							diningFilterObject.filterValueArray.add(diningFilterObject.specialsFilterValue.get(i));
							diningFilterObject.specialFilterName+=diningFilterObject.specialsFilterValue.get(i);
							i++;
						}
						idValues = idValues.substring(0, idValues.length() - 1);
						if(Dining.finalURL.contains("&specials="))
						{
							// Swaps the previous joined id list (saved in specialFilterValue on
							// the last Done) for the new one; this only matches if that saved text
							// is exactly what the URL contains.
							Dining.finalURL = Dining.finalURL.replace("&specials="+diningFilterObject.specialFilterValue,"&specials="+idValues);
						}
						else
						{
							Dining.finalURL+="&specials="+idValues;
						}
						diningFilterObject.specialFilterValue = idValues;
					}
					else
					{
						if(Dining.finalURL.contains("&specials="))
						{
							// Cuts out "&specials=..." up to the next '&'. For
							// "...&specials=4,9&date=x", specialsPart starts with
							// "specials=4,9&date=" and the removed text is "&specials=4,9". With
							// no later '&', indexOf gives -1 and substring throws, so the URL is
							// truncated at the parameter start instead.
							int indexOfSpecials = Dining.finalURL.indexOf("&specials=");
							String specialsPart = Dining.finalURL.substring(indexOfSpecials+1, Dining.finalURL.length()-1);
							int indexOfANDAfterSpecials = specialsPart.indexOf("&");
							try
							{
								String deletedString = specialsPart.substring(0, indexOfANDAfterSpecials);
								Dining.finalURL = Dining.finalURL.replace("&"+deletedString, "");
							}
							catch(StringIndexOutOfBoundsException e)
							{
								Dining.finalURL = Dining.finalURL.substring(0, indexOfSpecials);
							}

						}
					}
					// Geocoding is done off the UI thread; the result is applied to Dining's views
					// in onPostExecute.
					new AsyncTask<Void, Void, Void>()
					{

						@Override
						protected void onPreExecute() 
						{
							super.onPreExecute();
						}

						@Override
						protected Void doInBackground(Void... params) 
						{
							String address = addresset.getText().toString().trim();
							// An address that exactly matches a listed neighborhood already has
							// its coordinates in the URL from the popup handler, so only
							// free-typed text is geocoded.
							boolean getLatLong = true;
							for(String name : diningFilterObject.neighborhoodNameList)
							{
								if(name.equals(address))
								{

									getLatLong = false;
									break;
								}
							}
							if(!address.equals("") && getLatLong)
							{
								neighborFilterValue = address.trim();
								diningFilterObject.neighborFilterValue = address.trim();
								// Adds the typed address as a chip once; the address field's
								// TextWatcher removed the previous text when it changed.
								if(!diningFilterObject.filterValueArray.contains(neighborFilterValue))
								{
									diningFilterObject.filterValueArray.add(neighborFilterValue);
								}
								GeocodingLocation locationAddress = new GeocodingLocation();
								
								// A non-null result is read as "lat,long" and split at the first
								// comma, so "12.5,-3.25" gives latitude "12.5" and longitude
								// "-3.25". A null result leaves the URL coordinates unchanged.
								String latLongValue = locationAddress.getLatLongFromAddress(address,getApplicationContext());
								Log.e("new latlong",""+latLongValue);
								Log.e("old latlong",""+selectedNeighborHoodLatitude+","+selectedNeighborHoodLongitude);
								if(latLongValue!=null)
								{
									selectedNeighborHoodLat = latLongValue.substring(0,latLongValue.indexOf(","));
									selectedNeighborHoodLong = latLongValue.substring(latLongValue.indexOf(",")+1,latLongValue.length());
									Log.e("before replace", ""+Dining.finalURL);
									// Old coordinates are located by exact text, so the static
									// strings must match what was last written into the URL; the
									// statics are then updated so the next swap finds the new
									// values.
									Dining.finalURL = Dining.finalURL.replace(selectedNeighborHoodLongitude+"", selectedNeighborHoodLong);
									Dining.finalURL = Dining.finalURL.replace(selectedNeighborHoodLatitude+"", selectedNeighborHoodLat);
									Log.e("after replace", ""+Dining.finalURL);
									selectedNeighborHoodLatitude  = selectedNeighborHoodLat;
									selectedNeighborHoodLongitude = selectedNeighborHoodLong;
								}

							}
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) 
						{
							Log.e("Dining.finalURL 506", ""+Dining.finalURL);
							// An unchanged URL means no filter is active: Dining's filter button,
							// date label and chip layout are returned to their default look.
							if(Dining.finalURL.trim().equals(Dining.mainURL.trim()))
							{
								Log.e("In If", "Do not Filter");
								//If String is same URL then set the background to normal
								Dining.filter_iv.setSelected(false);
								Dining.btnfilter.setBackground(selector_filter_btn);
								Dining.btndate.setText("TODAY");
								Dining.btnfilter.setText("Filter");
								Dining.mainlayout.setVisibility(View.GONE);
								Dining.doFilter = false;
								// Both branches click Dining.dininglogo and then close this
								// screen.
								Dining.dininglogo.callOnClick();
								NewDiningFilter.this.finish();
							}
							else
							{

								// The chip count is taken from the list, not from the increments
								// made in the specials loop.
								numberOfFilters = diningFilterObject.filterValueArray.size();
								Log.e("In else", "Filter Now \nnumberOfFilters = "+numberOfFilters);
								addFilterView();
								Dining.filter_iv.setSelected(true);
								Dining.btnfilter.setBackground(selector_filter_btn2);
								// Label pluralises by count: 1 gives "1 Filter", 3 gives "3
								// Filters".
								if(numberOfFilters > 1)
								{
									Dining.btnfilter.setText(numberOfFilters+" Filters");				
								}
								else
								{
									Dining.btnfilter.setText(numberOfFilters+" Filter");
								}
								Dining.doFilter = true;
								// The URL can differ from mainURL with no chips, for example when
								// only a date parameter was added; the button then keeps its
								// unfiltered look and doFilter is false.
								if(numberOfFilters==0)
								{
									Dining.filter_iv.setSelected(false);
									Dining.btnfilter.setBackground(selector_filter_btn);
									Dining.btnfilter.setText("Filter");
									Dining.mainlayout.setVisibility(View.GONE);
									Dining.doFilter = false;
								}
								Dining.dininglogo.callOnClick();
								NewDiningFilter.this.finish();		
							}
							super.onPostExecute(result);
						}
					}.execute();

				}
			}
		});

		/**
		 * Click Listener for ThemeListView
		 */
		themeList.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) 
					{
				// Single-choice toggle with three cases. With no selection, the tapped theme is
				// added to the URL and chips. Tapping the selected row removes it. Tapping another
				// row swaps the old id and name for the new ones. For example, with row 2
				// selected, tapping row 5 replaces "&themes=" plus row 2's id with "&themes=" plus
				// row 5's id. A JSON error leaves the previous id or name in place.
				if(themePreviousIndex==-1)
				{
					themePreviousIndex = index;
					try 
					{
						themeFilterId = themesFilterArray.getJSONObject(index).getString("id");
					} 
					catch (JSONException e1) 
					{				
						e1.printStackTrace();
					}
					try 
					{
						themeFilterValue = themesFilterArray.getJSONObject(index).getString("name");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					diningFilterObject.themeFilterValue = themeFilterValue;
					diningFilterObject.filterValueArray.add(themeFilterValue);
					// Appended at the end; later removal and swap rely on this exact
					// "&themes=<id>" text.
					Dining.finalURL+= "&themes="+themeFilterId;
				}
				else if(themePreviousIndex==index)
				{
					themePreviousIndex = -1;
					try 
					{
						themeFilterId = themesFilterArray.getJSONObject(index).getString("id");
					} catch (JSONException e1) 
					{

						e1.printStackTrace();
					}
					// Removes only the exact "&themes=<id>" text that was appended on selection.
					Dining.finalURL = Dining.finalURL.replace("&themes="+themeFilterId, "");  
					try 
					{
						themeFilterValue = themesFilterArray.getJSONObject(index).getString("name");
					} 
					catch (JSONException e) 
					{

						e.printStackTrace();
					}
					diningFilterObject.filterValueArray.remove(themeFilterValue);
					themeFilterId = "";
					themeFilterValue="";
					diningFilterObject.themeFilterValue = "";
				}
				else
				{
					try {
						themeFilterId = themesFilterArray.getJSONObject(index).getString("id");
					} catch (JSONException e1) {

						e1.printStackTrace();
					}
					try 
					{
						themeFilterValue = themesFilterArray.getJSONObject(index).getString("name");
					} 
					catch (JSONException e) 
					{

						e.printStackTrace();
					}
					diningFilterObject.themeFilterValue = themeFilterValue;
					try 
					{
						// themePreviousIndex must point into the current themesFilterArray for the
						// old id and name to be found.
						Dining.finalURL = Dining.finalURL.replace("&themes="+themesFilterArray.getJSONObject(themePreviousIndex).getString("id"), "&themes="+themeFilterId);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}

					try {
						diningFilterObject.filterValueArray.remove(themesFilterArray.getJSONObject(themePreviousIndex).getString("name"));
					} catch (JSONException e) {

						e.printStackTrace();
					}
					diningFilterObject.filterValueArray.add(themeFilterValue);
					themePreviousIndex = index;
				}

				// Redrawing makes getView highlight the row matching the singleton value.
				themeListAdapter.notifyDataSetChanged();

					}
		});
		/**
		 * Click Listener for CuisinesListView
		 */
		cuisinesList.setOnItemClickListener(new OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) 
					{

				// Same three-case toggle as the theme list, applied to cuisines and the
				// "&cuisines=" parameter.
				if(cuisinesPreviousIndex==-1)
				{
					cuisinesPreviousIndex = index;

					try {
						cuisinesFilterId = cuisinesFilterArray.getJSONObject(index).getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						cuisinesFilterValue = cuisinesFilterArray.getJSONObject(index).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					diningFilterObject.filterValueArray.add(cuisinesFilterValue);
					diningFilterObject.cuisinesFilterValue = cuisinesFilterValue;
					Dining.finalURL+= "&cuisines="+cuisinesFilterId;
				}
				else if(cuisinesPreviousIndex==index)
				{
					cuisinesPreviousIndex=-1;

					try 
					{
						cuisinesFilterValue = cuisinesFilterArray.getJSONObject(index).getString("name");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					try {
						cuisinesFilterId = cuisinesFilterArray.getJSONObject(index).getString("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					diningFilterObject.filterValueArray.remove(cuisinesFilterValue);
					// Removes the exact "&cuisines=<id>" text appended when the row was selected.
					Dining.finalURL = Dining.finalURL.replace("&cuisines="+cuisinesFilterId, "");  
					cuisinesFilterId="";
					cuisinesFilterValue = "";
					diningFilterObject.cuisinesFilterValue = "";
				}
				else
				{
					try {
						cuisinesFilterId = cuisinesFilterArray.getJSONObject(index).getString("id");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try 
					{
						cuisinesFilterValue = cuisinesFilterArray.getJSONObject(index).getString("name");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					diningFilterObject.cuisinesFilterValue = cuisinesFilterValue;
					try {
						// The old parameter is found by the previous row's id; the new id replaces
						// it in place.
						Dining.finalURL = Dining.finalURL.replace("&cuisines="+cuisinesFilterArray.getJSONObject(cuisinesPreviousIndex).getString("id"), "&cuisines="+cuisinesFilterId);
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}

					try {
						diningFilterObject.filterValueArray.remove(cuisinesFilterArray.getJSONObject(cuisinesPreviousIndex).getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					diningFilterObject.filterValueArray.add(cuisinesFilterValue);
					cuisinesPreviousIndex = index;
				}

				// Re-highlights the row matching diningFilterObject.cuisinesFilterValue.
				cuisinesListAdapter.notifyDataSetChanged();
					}
		});

		/***
		 * Click Listener for FeaturesListView
		 */
		featuresList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) 
					{

				// Same three-case toggle as the theme list, applied to features and the
				// "&features=" parameter.
				if(featuresPreviousIndex==-1)
				{
					featuresPreviousIndex = index;
					try {
						featuresFilterId = featuresFilterArray.getJSONObject(index).getString("id");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						featuresFilterValue = featuresFilterArray.getJSONObject(index).getString("name");
					} catch (JSONException e) 
					{
						e.printStackTrace();
					}
					diningFilterObject.filterValueArray.add(featuresFilterValue);
					diningFilterObject.featuresFilterValue = featuresFilterValue;
					Dining.finalURL+= "&features="+featuresFilterId;
				}
				else if(featuresPreviousIndex==index)
				{
					try {
						featuresFilterId = featuresFilterArray.getJSONObject(index).getString("id");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						featuresFilterValue = featuresFilterArray.getJSONObject(index).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					diningFilterObject.filterValueArray.remove(featuresFilterValue);
					// Removes the exact "&features=<id>" text appended when the row was selected.
					Dining.finalURL = Dining.finalURL.replace("&features="+featuresFilterId, "");   
					Log.e("finalURL",""+Dining.finalURL);
					featuresPreviousIndex=-1;
					featuresFilterId = "";
					featuresFilterValue = "";
					diningFilterObject.featuresFilterValue = "";

				}
				else
				{
					try {
						featuresFilterId = featuresFilterArray.getJSONObject(index).getString("id");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					try {
						featuresFilterValue = featuresFilterArray.getJSONObject(index).getString("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					diningFilterObject.featuresFilterValue = featuresFilterValue;
					try {
						diningFilterObject.filterValueArray.remove(featuresFilterArray.getJSONObject(featuresPreviousIndex).getString("name"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					diningFilterObject.filterValueArray.add(featuresFilterValue);

					try {
						// The old parameter is found by the previous row's id and swapped in
						// place.
						Dining.finalURL = Dining.finalURL.replace("&features="+featuresFilterArray.getJSONObject(featuresPreviousIndex).getString("id"), "&features="+featuresFilterId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					featuresPreviousIndex = index;
				}

				// Re-highlights the row matching diningFilterObject.featuresFilterValue.
				featuresListAdapter.notifyDataSetChanged();
					}
		});
		Log.v("", ""+Dining.finalURL);

		/***
		 * Restore the original location when the address field is cleared
		 */
		addresset.addTextChangedListener(new TextWatcher() {

			// onTextChanged sees the new text; beforeTextChanged sees the old text before the
			// edit.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{							
				// When the field is emptied, the current coordinate text in the URL is replaced by
				// the device coordinates, and the statics follow, so later swaps target the
				// restored values.
				if(s.toString().equals(""))
				{
					diningFilterObject.neighborFilterValue = "";
					Dining.finalURL = Dining.finalURL.replace(selectedNeighborHoodLongitude+"", longitude+"");
					Dining.finalURL = Dining.finalURL.replace(selectedNeighborHoodLatitude+"", latitude+"");
					selectedNeighborHoodLatitude = latitude+"";
					selectedNeighborHoodLongitude = longitude+"";
				}							
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
				// Drops the previous field text from the chips on every edit, whether it was a
				// neighborhood name or a typed address; Done adds a typed address back.
				if(diningFilterObject.filterValueArray.contains(s.toString()))
				{
					diningFilterObject.filterValueArray.remove(s.toString());
					Log.e("array", ""+diningFilterObject.filterValueArray);
				}

			}

			@Override
			public void afterTextChanged(Editable s) 
			{

			}
		});			

	}
	/***
	 * Initialize and inflate a popup with neighborhood list
	 */
	public void  initNeighborhoodPopUp()
	{
		// Builds the neighborhood popup once the name, lat and long lists are loaded; openPopUp
		// does nothing until this has run.
		LayoutInflater layoutInflater = LayoutInflater.from(NewDiningFilter.this);
		View layout = layoutInflater.inflate(R.layout.neighborhood_popup_layout,null);
		// The popup spans the screen width and half the screen height.
		popupWindow = new PopupWindow(layout, width, popUpWinHeight);

		/***
		 * Get views from popMenunLayout
		 */
		TextView closetv = (TextView)layout.findViewById(R.id.closetv);
		TextView donetv = (TextView)layout.findViewById(R.id.donetv);
		ListView neighborList = (ListView)layout.findViewById(R.id.neighborhoodlist);

		neighborhoodAdapter = new NeighborhoodListAdapter(NewDiningFilter.this);
		neighborList.setAdapter(neighborhoodAdapter);
		neighborList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Three cases, as in the filter lists. On first selection, the coordinate text
				// currently in the URL (the statics) is replaced by this neighborhood's lat and
				// long, "&order=2" is appended and the name becomes a chip.
				if(neighborPreviousIndex==-1)
					//case when no neighborhood is selected yet
				{
					neighborPreviousIndex = index;
					neighborFilterValue = diningFilterObject.neighborhoodNameList.get(index);
					diningFilterObject.neighborFilterValue = diningFilterObject.neighborhoodNameList.get(index);
					selectedNeighborHoodLat = diningFilterObject.neighborhoodLatList.get(index);
					selectedNeighborHoodLong = diningFilterObject.neighborhoodLongList.get(index);
					Dining.finalURL = Dining.finalURL.replace(selectedNeighborHoodLongitude+"",selectedNeighborHoodLong);
					Dining.finalURL = Dining.finalURL.replace(selectedNeighborHoodLatitude+"", selectedNeighborHoodLat);
					selectedNeighborHoodLatitude  = selectedNeighborHoodLat;
					selectedNeighborHoodLongitude = selectedNeighborHoodLong;
					Dining.finalURL += "&order=2";
					Log.e("finalURL selectedLong "+selectedNeighborHoodLong+ " selectedLat "+selectedNeighborHoodLat, ""+Dining.finalURL);
					diningFilterObject.filterValueArray.add(neighborFilterValue);
				}
				else if(neighborPreviousIndex==index)//case when user is clicking the same neighborhood after selecting  it
				{
					// Deselecting the same row puts the device coordinates back in place of this
					// neighborhood's lat and long, removes "&order=2" and clears the stored name.
					neighborPreviousIndex = -1;
					 
					selectedNeighborHoodLat = diningFilterObject.neighborhoodLatList.get(index);
					selectedNeighborHoodLong = diningFilterObject.neighborhoodLongList.get(index);
					selectedNeighborHoodLatitude = latitude+"";
					selectedNeighborHoodLongitude = longitude+"";
					neighborFilterValue = diningFilterObject.neighborhoodNameList.get(index);
					diningFilterObject.filterValueArray.remove(neighborFilterValue);
					Dining.finalURL = Dining.finalURL.replace(selectedNeighborHoodLong,longitude+"");
					Dining.finalURL = Dining.finalURL.replace(selectedNeighborHoodLat, latitude+"");
					Dining.finalURL = Dining.finalURL.replace("&order=2", "");
					Log.e("finalURL", ""+Dining.finalURL);
					neighborFilterValue = "";
					diningFilterObject.neighborFilterValue = "";
					selectedNeighborHoodLat = "";
					selectedNeighborHoodLong = "";
				}
				else//case when user is selecting  different neighborhood from the one previously selected
				{
					neighborFilterValue = diningFilterObject.neighborhoodNameList.get(index);
					diningFilterObject.neighborFilterValue = diningFilterObject.neighborhoodNameList.get(index);
					selectedNeighborHoodLat = diningFilterObject.neighborhoodLatList.get(index);
					selectedNeighborHoodLong = diningFilterObject.neighborhoodLongList.get(index);
					selectedNeighborHoodLatitude  = selectedNeighborHoodLat;
					selectedNeighborHoodLongitude = selectedNeighborHoodLong;
					// Swapping finds the old coordinates through the previous row's lat and long
					// entries and keeps the "&order=2" added on first selection.
					Dining.finalURL = Dining.finalURL.replace(diningFilterObject.neighborhoodLongList.get(neighborPreviousIndex)+"", selectedNeighborHoodLong);
					Dining.finalURL = Dining.finalURL.replace(diningFilterObject.neighborhoodLatList.get(neighborPreviousIndex)+"", selectedNeighborHoodLat);
					diningFilterObject.filterValueArray.remove(diningFilterObject.neighborhoodNameList.get(neighborPreviousIndex));
					diningFilterObject.filterValueArray.add(neighborFilterValue);
					neighborPreviousIndex = index;
					Log.e("finalURL", ""+Dining.finalURL);
				}

				// getView re-highlights the row whose name equals neighborFilterValue and resets
				// neighborPreviousIndex to it.
				neighborhoodAdapter.notifyDataSetChanged();								
			}
		});
		closetv.setOnClickListener(new OnClickListener() 
		{				
			@Override
			public void onClick(View v) 
			{
				 
				// Close is only reachable while the popup is shown, so the toggle dismisses it.
				openPopUp();					
			}
		});
		donetv.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Setting the address text fires the TextWatcher, which drops the old text from
				// the chips. An empty text also restores the device coordinates in the URL.
				if(!diningFilterObject.neighborFilterValue.matches(""))
				{
					addresset.setText(diningFilterObject.neighborFilterValue);
					neighbortv.setText(diningFilterObject.neighborFilterValue);
				}
				else
				{
					addresset.setText("");
					neighbortv.setText("Neighborhood");
				}
				
				// Closes the popup through the same toggle.
				openPopUp();					
			}
		});
	}
	/****
	 * Open and close PopUp Menu
	 */
	public void openPopUp()
	{
		// The popup only exists once the neighborhood list has been loaded
		if(popupWindow == null)
		{
			return;
		}
		// Toggles visibility; popUpOpen must stay in step with the real popup state, because the
		// close and done buttons also call this method.
		if(!popUpOpen)
		{
			// Anchored to the bottom of the activity's root view with id layout.
			popupWindow.showAtLocation((View) this.findViewById(R.id.layout), Gravity.BOTTOM, 0, 0);
			// Focusability is changed after showing, so update() is needed for it to take effect.
			popupWindow.setFocusable(true);
			popupWindow.update();
			popUpOpen = true;			
		}
		else
		{
			popupWindow.dismiss();
			popupWindow.setFocusable(false);	
			popUpOpen = false;
		}
	}
	/*****
	 * This is function for creating and inflating a DateDialog
	 * @param context
	 */
	public void openDateDialog(Context context)
	{
		// Date dialog limited to today through two months ahead. OK stores the date in the
		// singleton, updates Dining's date button and datetv, and sets the URL date parameter.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_layout);
		Button btnok = (Button)dialog.findViewById(R.id.btnOK);
		Button btncancel = (Button)dialog.findViewById(R.id.btnCancel);
		final DatePicker dtpckr = (DatePicker)dialog.findViewById(R.id.datePicker1);
		// Depends on dateAfterTwoMonths() and todaysDate having been set in onCreate.
		dtpckr.setMaxDate(dateAfterTwoMonths.getTime());
		dtpckr.setMinDate(todaysDate.getTime());
		if(!diningFilterObject.selectedDate.matches(""))
		{
			// selectedDate has the form yyyy-MM-dd
			int year=Integer.parseInt(diningFilterObject.selectedDate.substring(0,diningFilterObject.selectedDate.indexOf("-")));

			String dateValue = diningFilterObject.selectedDate.substring(diningFilterObject.selectedDate.indexOf("-"), diningFilterObject.selectedDate.length());

			int month = Integer.parseInt(dateValue.substring(1, dateValue.lastIndexOf("-")));
			int dayOfMonth=Integer.parseInt(dateValue.substring(dateValue.lastIndexOf("-")+1,dateValue.length()));
			// DatePicker months are zero-based, hence month-1.
			dtpckr.updateDate(year,month-1,dayOfMonth);	

		}
		btnok.setOnClickListener(new OnClickListener() 
		{					
			@Override
			public void onClick(View v) 
			{
				Calendar c = Calendar.getInstance();
				SimpleDateFormat simpledateformat = new SimpleDateFormat("EEE");
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
				Date date=null;
				try {
					// getMonth is zero-based, so 1 is added; both parts are padded, so a month
					// value of 3 becomes "03".
					date = sdformat.parse(dtpckr.getYear()+"-"+padToTwoDigits(dtpckr.getMonth()+1)+"-"+padToTwoDigits(dtpckr.getDayOfMonth()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Stored in the same yyyy-MM-dd form that onCreate and the Done handler parse.
				diningFilterObject.selectedDate= dtpckr.getYear()+"-"+padToTwoDigits(dtpckr.getMonth()+1)+"-"+padToTwoDigits(dtpckr.getDayOfMonth());
				// "EEE" gives the short weekday name for the Dining date button.
				String dayOfWeek = simpledateformat.format(date);

				SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
				String formatedDate = dformat.format(c.getTime());
				try 
				{
					// Reparsing today's formatted date drops the time of day, so date1 and date2
					// compare whole days. date2 is built without padding, which SimpleDateFormat's
					// lenient parsing accepts.
					Date date1 = sdformat.parse(formatedDate);
					Date date2 = sdformat.parse(dtpckr.getYear()+"-"+(dtpckr.getMonth()+1)+"-"+dtpckr.getDayOfMonth());
					// A past or future day shows "weekday day"; only the same day shows "Today".
					if(date1.after(date2))
					{
						//SELECTED DATE IS PAST DATE
						Dining.btndate.setText(dayOfWeek+" " + dtpckr.getDayOfMonth());
					}

					if(date1.before(date2))
					{
						//SELECTED DATE IS FUTURE DATE
						Dining.btndate.setText(dayOfWeek+" " + dtpckr.getDayOfMonth());
					}

					if(date1.equals(date2))
					{
						//SELECTED DATE IS TODAY
						Dining.btndate.setText("Today");
					}
					
					if(Dining.finalURL.contains("&date="))
					{
						// Replaces the 16-character "&date=yyyy-MM-dd" parameter in place;
						// otherwise the parameter is appended.
						int index = Dining.finalURL.indexOf("&date=");
						String dateString = Dining.finalURL.substring(index, index + 16);
						Dining.finalURL = Dining.finalURL.replace(dateString, "&date="+diningFilterObject.selectedDate);
					}
					else
					{
						Dining.finalURL+="&date="+diningFilterObject.selectedDate;
					}					
				}
				catch (ParseException e1)
				{
					e1.printStackTrace();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = sdf.format(date);
				SimpleDateFormat simpledateformat1 = new SimpleDateFormat("EEEE");
				dayOfWeek = simpledateformat1.format(date);
				SimpleDateFormat simpledateformat2 = new SimpleDateFormat("MMM");
				String monthName = simpledateformat2.format(date);
				// The last two characters of yyyy-MM-dd keep the zero padding, so the fifth of a
				// month shows "05".
				String actualDate = currentDate.substring(currentDate.length()-2, currentDate.length());
				datetv.setText(dayOfWeek+", "+monthName+" "+actualDate);
				dialog.dismiss();
			}
		});
		btncancel.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();			
			}
		});

		dialog.show();
	}		
	/**
	 * Even if the back button is pressed then finish the activity 
	 */
	@Override
	public void onBackPressed() 
	{		
		// Back behaves like the close button and applies nothing further.
		finish();
	}
	/*****
	 * Function to prepare and add the list to hsrollview
	 */
	public void prepareCheckBoxes()
	{
		// Clearing both containers lets resetAll call this again to rebuild the rows from the
		// singleton state.
		hScrollViewlayout.removeAllViews();
		hscrollview.removeAllViews();
		/***
		 * Declare LayoutParams for main layout
		 */
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		hScrollViewlayout.setLayoutParams(lp);
		hScrollViewlayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater inflater = LayoutInflater.from(this);
		/***
		 * These objects are required to inflate list for CheckBoxes
		 */
		if(filterDataJSONObject != null)
		{
			try 
			{
				/**
				 * 	hScrollViewlayout is a row layout which holds up to two CheckBox views,
				 * 	each inflated view has a TextView and an ImageView
				 */
				JSONArray specialsFilterArray = filterDataJSONObject.getJSONObject("specials").getJSONArray("filters");
				/**
				 * Nested Layout For CheckBox list
				 */
				if(specialsFilterArray.length() > 0)
				{	
					// Each special gets an inflated row with a check image and a label, placed two
					// per horizontal row.
					for(int loopVar =0; loopVar<specialsFilterArray.length();loopVar++)
					{
						final JSONObject currentFilterObject = specialsFilterArray.getJSONObject(loopVar);
						View layout = inflater.inflate(R.layout.specialfilter_layout, null);
						final ImageView checkImage = (ImageView)layout.findViewById(R.id.uncheckimageview);
						final TextView checkText = (TextView)layout.findViewById(R.id.filter1);
						checkImage.setImageDrawable(unCheckedImage);
						// The filter id is kept as the label's view id, so ids must parse as
						// integers; the click handler reads it back as text.
						checkText.setId(Integer.parseInt(currentFilterObject.getString("id")));
						String name = currentFilterObject.getString("name");
						checkText.setText(name);
						checkText.setTypeface(t);

						// Rows whose id is already in the singleton's specials list start checked.
						for(String id : diningFilterObject.specialsFilterArray)
						{
							if(id.matches(currentFilterObject.getString("id")))
							{
								checkImage.setImageDrawable(checkedImage);
								break;
							}
						}
						layout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) 
							{
								// Checked state is inferred by reference comparison with the
								// shared unCheckedImage drawable. Ids and names are added to or
								// removed from the two parallel singleton lists and are applied to
								// the URL only on Done.
								if(checkImage.getDrawable() == unCheckedImage)
								{
									checkImage.setImageDrawable(checkedImage);
									diningFilterObject.specialsFilterArray.add(checkText.getId()+"");
									diningFilterObject.specialsFilterValue.add(checkText.getText() + "");
								}
								else
								{
									checkImage.setImageDrawable(unCheckedImage);
									diningFilterObject.specialsFilterArray.remove(checkText.getId()+"");
									diningFilterObject.specialsFilterValue.remove(checkText.getText());
								}


							}
						});
						/****
						 * To check whether to add a checkBox to existing layout
						 * or to create a new one
						 */
						if(loopVar%2==0 && loopVar != 0)
						{

							// A new row starts at every even index after the first. With five
							// specials, rows hold indexes 0 and 1, then 2 and 3, then 4; the
							// finished row is attached before the new one begins.
							hscrollview.addView(hScrollViewlayout);
							hScrollViewlayout = new LinearLayout(NewDiningFilter.this);
							hScrollViewlayout.setLayoutParams(lp);
							hScrollViewlayout.setPadding(0, 15, 0, 0);
							hScrollViewlayout.setOrientation(LinearLayout.HORIZONTAL);
							hScrollViewlayout.addView(layout);
							// The final item's row is attached here, because no later iteration
							// will attach it.
							if(loopVar == specialsFilterArray.length()-1)
							{
								hscrollview.addView(hScrollViewlayout);
							}
						}
						else
						{
							// Odd indexes and index 0 go into the current row; if that item is the
							// last, the row is attached now.
							hScrollViewlayout.setPadding(0, 10, 0, 0);
							hScrollViewlayout.addView(layout);
							if(loopVar == specialsFilterArray.length()-1)
							{
								Log.e("Else", "new view made");
								hscrollview.addView(hScrollViewlayout);
							}
						}
					}
				}
			}
			catch (JSONException e)
			{
				// A missing "specials" key or a bad id produces no further rows.
				e.printStackTrace();
			}
		}
	}
	/***
	 * To enable the listView get scroll within a linearLayout
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// On touch down, the parent is told not to intercept, so a vertical drag scrolls the list
		// rather than the enclosing container; touch up releases this. The event is forwarded to
		// the list and always reported as consumed.
		int action = event.getAction();
		switch (action) 
		{
		case MotionEvent.ACTION_DOWN:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_UP:
			v.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		v.onTouchEvent(event);
		return true;	
	}
	/***
	 * 
	 * @param date
	 * This method is used to set date to dateTextView 
	 * at Initialization, whenClearAll is done to set date to current date
	 */
	private void setDate(Date date)
	{
		// Formats the label as "EEEE, MMM dd", taking the two-digit day from the end of the
		// yyyy-MM-dd text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(date);
		SimpleDateFormat simpledateformat1 = new SimpleDateFormat("EEEE");
		String dayOfWeek = simpledateformat1.format(date);
		SimpleDateFormat simpledateformat2 = new SimpleDateFormat("MMM");
		String monthName = simpledateformat2.format(date);
		String actualDate = currentDate.substring(currentDate.length()-2, currentDate.length());
		datetv.setText(dayOfWeek+", "+monthName+" "+actualDate);
	}
	/****
	 * Used to pad a single digit date value with a leading zero e.g 4 to 04
	 */
	private String padToTwoDigits(int value)
	{
		// Values 1 to 9 become "01" to "09"; any other value is returned as plain text, so 12
		// gives "12".
		String returnedValue = "";
		switch(value)
		{
		case 1:returnedValue="01";
		break;
		case 2:returnedValue="02";
		break;
		case 3:returnedValue="03";
		break;
		case 4:returnedValue="04";
		break;
		case 5:returnedValue="05";
		break;
		case 6:returnedValue="06";
		break;
		case 7:returnedValue="07";
		break;
		case 8:returnedValue="08";
		break;
		case 9:returnedValue="09";
		break;
		default:returnedValue=value+"";	
		break;
		}
		return returnedValue;
	}
	/*****
	 * This will get the date date of after two months as per SystemDate.
	 * For e.g if present date is SEP 14 then the function will calculate that after 
	 * two months the date will be NOV 14
	 */
	public void dateAfterTwoMonths()
	{
		// Calendar.add clamps to the target month's last day when the current day does not exist
		// in that month.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH,2);
		dateAfterTwoMonths = calendar.getTime();
	}
	/*****
	 * This is used to add filter as a view in Dining.mainLayout and inflate Filter_view_inflator as 
	 * view publicly of an activity.
	 */
	public void addFilterView()
	{		
		// Lays out one chip per entry of filterValueArray, three per horizontal row. With five
		// filters, rows hold chips 1–3 and 4–5: i=3 attaches a full row and i=5 attaches the
		// remainder. numberOfFilters must not exceed the list size.
		Dining.mainlayout.setVisibility(View.VISIBLE);
		LinearLayout innerLayout = new LinearLayout(NewDiningFilter.this);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
		innerLayout.setLayoutParams(lparams);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater inflater = LayoutInflater.from(NewDiningFilter.this);

		for(int i = 1;i <= numberOfFilters; i++)
		{
			View layout = inflater.inflate(R.layout.filter_view_inflator, null);
			layout.setLayoutParams(lparams2);

			TextView filter_nametv = (TextView)layout.findViewById(R.id.filter_nametv);
			filter_nametv.setText(diningFilterObject.filterValueArray.get(i-1));
			innerLayout.addView(layout);							
			if(i % 3 == 0)
			{								
				Dining.mainlayout.addView(innerLayout);
				innerLayout = new LinearLayout(NewDiningFilter.this);
				innerLayout.setLayoutParams(lparams);
				innerLayout.setOrientation(LinearLayout.HORIZONTAL);
			}
			else if(i == numberOfFilters)
			{
				Dining.mainlayout.addView(innerLayout);
			}												
		}
	}	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The chip list is rebuilt from the stored single-choice values in the order neighborhood,
		// theme, cuisine, feature. Specials names are added only on Done, and specialFilterName is
		// restarted for that.
		diningFilterObject.filterValueArray.clear();
		diningFilterObject.specialFilterName="";
		if(!diningFilterObject.neighborFilterValue.matches(""))
			diningFilterObject.filterValueArray.add(diningFilterObject.neighborFilterValue);
		if(!diningFilterObject.themeFilterValue.matches(""))
			diningFilterObject.filterValueArray.add(diningFilterObject.themeFilterValue);
		if(!diningFilterObject.cuisinesFilterValue.matches(""))
			diningFilterObject.filterValueArray.add(diningFilterObject.cuisinesFilterValue);
		if(!diningFilterObject.featuresFilterValue.matches(""))
			diningFilterObject.filterValueArray.add(diningFilterObject.featuresFilterValue);
	}
	/***
	 * Reset All the Filters and restore the URL to Dining.mainURL
	 */
	public void resetAll()
	{		
		// Clears the singleton state, sets the URL back to mainURL, unselects every list and
		// re-renders the specials rows unchecked.
		diningFilterObject.resetAll();
		Dining.finalURL = Dining.mainURL;
		Dining.doFilter = false;
		themePreviousIndex = -1;
		cuisinesPreviousIndex = -1;
		featuresPreviousIndex = -1;
		neighborPreviousIndex = -1;
		if(neighborhoodAdapter != null)
		{
			neighborhoodAdapter.notifyDataSetChanged();
		}
		themeListAdapter.notifyDataSetChanged();
		cuisinesListAdapter.notifyDataSetChanged();
		featuresListAdapter.notifyDataSetChanged();
		// Clearing the field fires the TextWatcher before the statics are reset below.
		addresset.setText("");
		neighbortv.setText("Neighborhood");
		prepareCheckBoxes();
		Dining.btndate.setText("TODAY");
		// Clears Dining's pending date value together with the label, so no date is sent.
		Dining.datetosend = "";
		setDate(new Date());
		// Statics point at the device coordinates again, so the next neighborhood selection
		// replaces those in the URL.
		selectedNeighborHoodLatitude  = latitude+""; 
		selectedNeighborHoodLongitude = longitude+"";
	}
	/**************************************************************************************************************************************/
	public class ThemeListAdapter extends BaseAdapter
	{
		private Context con;
		public ThemeListAdapter(Context con)
		{
			this.con = con;
		}
		@Override
		public int getCount() 
		{
			// Row count follows the JSON array. getItem and getItemId are placeholders because the
			// click handlers index the arrays directly.
			return themesFilterArray.length();
		}

		@Override
		public Object getItem(int arg0) 
		{
			return null;
		}

		@Override
		public long getItemId(int arg0) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) 
		{
			View grid;
			LayoutInflater inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh row is inflated for every call, so highlight state never leaks between
			// recycled rows.
			grid = inflater.inflate(R.layout.newlisttextview, null);				
			EllipsizingTextView tv = (EllipsizingTextView)grid.findViewById(R.id.simpletv);
			String name = "";
			try 
			{
				name = themesFilterArray.getJSONObject(position).getString("name");
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}

			tv.setText(name);
			tv.setTypeface(t);
			// A trimmed, case-insensitive match highlights the row. Drawing also records
			// themePreviousIndex and adds the name as a chip if missing, which lets the click
			// logic see a selection restored from the singleton.
			if(diningFilterObject.themeFilterValue.trim().equalsIgnoreCase(name.trim()))
			{
				grid.setBackground(background);
				tv.setTextColor(Color.WHITE);	
				themePreviousIndex = position;
				Log.e("name", ""+name);
				if(!diningFilterObject.filterValueArray.contains(name))
					diningFilterObject.filterValueArray.add(name);
			}
			return grid;			
		}
	}	
	public class CuisinesListAdapter extends BaseAdapter
	{
		private Context con;
		public CuisinesListAdapter(Context con)
		{
			this.con = con;
		}
		@Override
		public int getCount() {
			// Row count follows cuisinesFilterArray.
			return cuisinesFilterArray.length();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			View grid;
			LayoutInflater inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			grid = inflater.inflate(R.layout.newlisttextview, null);				
			EllipsizingTextView tv = (EllipsizingTextView)grid.findViewById(R.id.simpletv);
			String name = "";
			try {
				name = cuisinesFilterArray.getJSONObject(position).getString("name");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			tv.setText(name);
			tv.setTypeface(t);
			// Same highlight and restore logic as the theme adapter, for the stored cuisine.
			if(diningFilterObject.cuisinesFilterValue.trim().equalsIgnoreCase(name.trim()))
			{
				grid.setBackground(background);
				tv.setTextColor(Color.WHITE);	
				cuisinesPreviousIndex = position;
				if(!diningFilterObject.filterValueArray.contains(name))
				{
					diningFilterObject.filterValueArray.add(name);
				}
			}
			return grid;
		}		
	}
	public class FeaturesListAdapter extends BaseAdapter
	{
		private Context con;
		public FeaturesListAdapter(Context con)
		{
			this.con = con;
		}
		@Override
		public int getCount() {
			// Row count follows featuresFilterArray.
			return featuresFilterArray.length();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) 
		{
			View grid;
			LayoutInflater inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			grid = inflater.inflate(R.layout.newlisttextview, null);				
			EllipsizingTextView tv = (EllipsizingTextView)grid.findViewById(R.id.simpletv);
			String name = "";
			try 
			{
				name = featuresFilterArray.getJSONObject(position).getString("name");
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}

			tv.setText(name);
			tv.setTypeface(t);
			// Same highlight and restore logic as the theme adapter, for the stored feature.
			if(diningFilterObject.featuresFilterValue.trim().equalsIgnoreCase(name.trim()))
			{
				grid.setBackground(background);
				tv.setTextColor(Color.WHITE);	
				featuresPreviousIndex = position;
				if(!diningFilterObject.filterValueArray.contains(name))
				{
					diningFilterObject.filterValueArray.add(name);
				}
			}
			return grid;
		}		
	}
	private class NeighborhoodListAdapter extends BaseAdapter
	{
		private Context con;
		/**
		 * Default text color for unselected neighborhood rows; the selected row is drawn white on
		 * the highlight background.
		 */
		private int textColor = Color.parseColor("#e0e0e0");		
		public NeighborhoodListAdapter(Context con)
		{
			this.con=con;
		}
		@Override
		public int getCount() 
		{				
			return diningFilterObject.neighborhoodNameList.size();
		}

		@Override
		public Object getItem(int arg0) 
		{				
			return null;
		}

		@Override
		public long getItemId(int arg0) 
		{				
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) 
		{							
			View grid;
			LayoutInflater inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			grid = inflater.inflate(R.layout.list_textview, null);				
			TextView tv = (TextView)grid.findViewById(R.id.simpletv);

			tv.setText(diningFilterObject.neighborhoodNameList.get(position));
			tv.setTextColor(textColor);
			tv.setTypeface(t);

			// An exact, case-sensitive match marks the selected neighborhood and records
			// neighborPreviousIndex for the popup click handler.
			if(diningFilterObject.neighborFilterValue.equals(diningFilterObject.neighborhoodNameList.get(position)))
			{
				grid.setBackground(background);
				tv.setTextColor(Color.WHITE);
				neighborPreviousIndex = position;
			}			
			return grid;
		}
	}
	private class NeighborhoodTask extends AsyncTask<String, Void, String> 
	{
		String text;

		@Override
		protected void onPreExecute() 
		{
			// The dialog blocks the screen until onPostExecute dismisses it.
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) 
		{
			try
			{
				// Region id falls back to "1" when none is stored; the user id may be null.
				String region_id = getSharedPreferences("locationval", Context.MODE_PRIVATE).getString("id_of_location","1");
				String connect_user_id = spConnectUserId.getString("connect_user_id", null);
				// The request carries the region, the device coordinates and page, which stays 0
				// in this class.
				String wsURL = "https://dining-service.example/api/search/init?region_id="+region_id+"&location_lng="+longitude+"&location_lat="+latitude+"&page="+page;

				// Any failure yields null, so onPostExecute skips parsing and only dismisses the
				// dialog.
				text = WSHandler.callService(ConfigSetting.DINING_SEARCH_PATH, wsURL, connect_user_id);				
			}
			catch(Exception e)
			{
				Log.e("Exception Line 286", ""+e);
				text = null;
			}
			return text;
		}
		@Override
		protected void onPostExecute(String result) 
		{				
			if(result!=null)
			{
				try 
				{
					// Name, lat and lng go into three parallel singleton lists; the popup handlers
					// read all three at the same index, so they must stay aligned.
					JSONObject json = new JSONObject(result);
					JSONArray neighborArray = json.getJSONArray("neighborhoods");
					JSONObject currentJson;
					for(int i =  0;i < neighborArray.length();i++)
					{
						currentJson = neighborArray.getJSONObject(i);
						if(i == 0)
						{
							Log.e("1495", ""+currentJson);
						}
						diningFilterObject.neighborhoodNameList.add(currentJson.getString("name"));
						diningFilterObject.neighborhoodLatList.add(currentJson.getString("lat"));
						diningFilterObject.neighborhoodLongList.add(currentJson.getString("lng"));
					}				
					
				} 
				catch (Exception e) 
				{
					Log.e("Exception", "Line 350 " +e);
				}
				// The popup is built even after a parse error, using whatever entries were loaded.
				initNeighborhoodPopUp();
				if(!diningFilterObject.neighborFilterValue.matches(""))
				{
					neighbortv.setText(diningFilterObject.neighborFilterValue);
					addresset.setText(diningFilterObject.neighborFilterValue);
				}
			}
			// Runs whether or not a result arrived, so the dialog never stays up.
			progressDialog.dismiss();
		}
	}
}
