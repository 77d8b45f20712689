/*
 * Edits the filters for an events list: a date, at most one theme and a neighborhood, picked from
 * a loaded list or typed as an address. Every choice is written straight into the static query
 * string Events.finalURL and recorded in the FilterSingleton, whose display values become the
 * filter chips. onCreate restores earlier choices from the singleton and wires the listeners. The
 * done button geocodes a typed address on a background thread, then updates Events' filter button
 * and chips and fires Events.eventslogo's click before finishing. The static
 * selectedNeighborHoodLatitude/Longitude hold the coordinate text now in the URL, so later picks
 * can find and replace it.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
 * Implements OnTouchListener only for the theme list, so its scroll gestures are not taken over by
 * a scrolling parent.
 */
public class NewEventsFilter extends Activity implements View.OnTouchListener
{	
	private InputMethodManager imm;
	private PopupWindow popupWindow;
	private LinearLayout datelayout,neighborlayout;
	private TextView datetv,cleartv,closetv,neighbortv;
	private EditText addresset;
	private Date dateAfterTwoMonths,todaysDate;
	private Button donebutton,donebutton2;
	private NeighborhoodListAdapter neighborhoodAdapter;
	private ListView themeList;
	private ThemeListAdapter themeListAdapter;
	/**
	 * popUpWinHeight is half the screen height; page is sent with the neighborhood request and
	 * stays 0 here; neighborPreviousIndex of -1 means no neighborhood row is selected.
	 */
	private int height,width,popUpWinHeight,page=0,numberOfFilters=0,neighborPreviousIndex=-1;
	/**
	 * popUpOpen tracks whether the neighborhood popup is showing; doneButtonClick lets the done
	 * action run once.
	 */
	private boolean popUpOpen=false,doneButtonClick=true;
	/**
	 * Coordinates of the neighborhood just picked or geocoded, kept as the text that goes into the
	 * URL.
	 */
	private String selectedNeighborHoodLat,selectedNeighborHoodLong;
	private FilterSingleton eventsFilterObject;
	private CookieManager cookieManager;
	private SharedPreferences spConnectUserId;
	private Dialog progressDialog;
	private Typeface t;
	private JSONObject filterDataJSONObject=new JSONObject();
	private JSONArray themesFilterArray=new JSONArray();
	private String themeFilterValue,neighborFilterValue;
	private Drawable background,filterCheckedImage,filterUnCheckedImage,filterEnableBackground,filterDisableBackground;
	private Drawable selector_filter_btn2,selector_filter_btn;
	/**
	 * Copied from Events when the activity is created; these are the coordinates the URL falls
	 * back to when a neighborhood is cleared.
	 */
	private double latitude=Events.latitude,longitude=Events.longitude;
	private String themeFilterId;
	private int themePreviousIndex=-1;

	private Constants constant;
	
	/**
	 * Static, so they keep their value across instances of this screen; each URL edit replaces
	 * this text and then stores the new one here.
	 */
	public static String selectedNeighborHoodLatitude,selectedNeighborHoodLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		constant = new Constants();
		setContentView(R.layout.filter_layout);
		
		spConnectUserId=getSharedPreferences("connect_user_id", Context.MODE_PRIVATE);
		
		
		donebutton=(Button)findViewById(R.id.donebutton);
		donebutton2=(Button)findViewById(R.id.donebutton2);
		datelayout=(LinearLayout)findViewById(R.id.datelayout);
		neighborlayout=(LinearLayout)findViewById(R.id.neighborlayout);
		datetv=(TextView)findViewById(R.id.datetv);
		cleartv=(TextView)findViewById(R.id.cleartv);
		closetv=(TextView)findViewById(R.id.closetv);
		neighbortv=(TextView)findViewById(R.id.neighbortv);
		addresset=(EditText)findViewById(R.id.addresset);
		themeList=(ListView)findViewById(R.id.themelist);
		
		
		progressDialog=new Dialog(NewEventsFilter.this, android.R.style.Theme_Translucent_NoTitleBar);
		progressDialog.setContentView(R.layout.progressdialogxml);
		progressDialog.setCancelable(false);
		
		t = constant.getTypeface(NewEventsFilter.this);
		
		Resources r = getResources();
		background = r.getDrawable(R.drawable.bluebar);
		filterCheckedImage= r.getDrawable(R.drawable.filterleft1080);
		filterUnCheckedImage= r.getDrawable(R.drawable.filterleft_uncheck1080);
		filterEnableBackground=r.getDrawable(R.drawable.calender);
		filterDisableBackground=r.getDrawable(R.drawable.filter1080);
		selector_filter_btn2=r.getDrawable(R.drawable.selector_filter_btn2);
		selector_filter_btn=r.getDrawable(R.drawable.selector_filter_btn);
		
		
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;
		// For example, a 1920-pixel-tall screen gives a popup height of 960.
		popUpWinHeight=(height*50)/100;
		
		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		Intent i=getIntent();
		// The theme rows come only from this extra; if it is missing or lacks themes.filters,
		// themesFilterArray stays the empty array and the theme list shows no rows.
		if(i.hasExtra("filterDataJSONObject"))
		{
			try {
				filterDataJSONObject=new JSONObject(i.getStringExtra("filterDataJSONObject"));
				
				
				themesFilterArray=filterDataJSONObject.getJSONObject("themes").getJSONArray("filters");
				 
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		eventsFilterObject = FilterSingleton.getInstance();
		

		themeListAdapter=new ThemeListAdapter(NewEventsFilter.this);		
			
		themeList.setAdapter(themeListAdapter);
			
		
		// selectedDate is "yyyy-MM-dd" text, or empty when no date was chosen; in that case the
		// label shows today.
		if(!eventsFilterObject.selectedDate.matches(""))
		{
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
			try
			{
				Log.e("Date",""+eventsFilterObject.selectedDate.trim());
				Date date = sdformat.parse(eventsFilterObject.selectedDate.trim());
				setDate(date);
			} 
			catch (ParseException e1)
			{
				e1.printStackTrace();
			}
		}
		else
		{
			setDate(new Date());
		}
		
		
		themeList.setOnTouchListener(this);
		
		// Cached neighborhoods build the popup at once; otherwise they are fetched when online.
		// Offline with nothing cached, popupWindow stays null and the neighborhood row does
		// nothing.
		if(!eventsFilterObject.neighborhoodNameList.isEmpty())
		{
			initNeighborhoodPopUp();
			
			if(!eventsFilterObject.neighborFilterValue.matches(""))
			{
				boolean flag=false;
				
				// A stored value that matches a listed name goes into both the label and the
				// address box; a free-typed address goes only into the box.
				for (String name : eventsFilterObject.neighborhoodNameList)
				{
					if(name.equals(eventsFilterObject.neighborFilterValue))
					{
						flag=true;
						break;
					}
				}
				if(flag)
				{
					neighbortv.setText(eventsFilterObject.neighborFilterValue);
					addresset.setText(eventsFilterObject.neighborFilterValue);
				}
				else
				{
					addresset.setText(eventsFilterObject.neighborFilterValue);
				}
				
			}
		}
		else if(AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext()))
		{
			new NeighborhoodTask().execute();
		}
		
		// Sets the picker bounds, today to two months ahead, that openDateDialog reads.
		dateAfterTwoMonths();
		todaysDate=new Date();
		
		datelayout.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				openDateDialog(NewEventsFilter.this);
			}
		});
		
		neighborlayout.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				imm.hideSoftInputFromWindow(addresset.getWindowToken(), 0);
				openPopUp();
				
			}
		});
		cleartv.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				resetAll();
			}
		});
		
		closetv.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// The second done button just runs the first one's handler.
		donebutton2.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				donebutton.callOnClick();
			}
		});
		
		donebutton.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				// Cleared here and never set back in this class, so further taps are ignored while
				// the task runs and after.
				if(doneButtonClick)
				{
					doneButtonClick=false;
					
					// Removes the old chips; addFilterView rebuilds them once the task finishes.
					Events.mainlayout.removeAllViews();
					if(!eventsFilterObject.selectedDate.matches(""))
					{
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
						try
						{
							Date newDate=sdf.parse(eventsFilterObject.selectedDate);
							String monthname = (String) android.text.format.DateFormat.format("MMM", newDate);
							
							Events.btndate.setText(monthname+" "+newDate.getDate());
							Events.themeToday=monthname+" "+newDate.getDate();
							// Date.toString starts "EEE MMM dd", so the first 10 characters (e.g.
							// "Tue Mar 05") compare the day while ignoring the time.
							String CurrentDate=newDate.toString().substring(0,10);
							String TodayDate=todaysDate.toString().substring(0,10);
							
							if(!Events.finalURL.contains("&date="))
							{
								Events.finalURL+="&date="+eventsFilterObject.selectedDate;
							}
							
							// For today the date parameter is removed again: "&date=" (6
							// characters) plus the 10-character date makes the 16 characters cut
							// out.
							if(CurrentDate.matches(TodayDate))
							{
								Events.themeToday="Today";
								Events.btndate.setText("TODAY");
								if(Events.finalURL.contains("&date="))
								{
									int index1=Events.finalURL.indexOf("&date=");
									String replaceDate=Events.finalURL.substring(index1, index1+16);
									Events.finalURL=Events.finalURL.replace(replaceDate, "").trim();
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
						Events.themeToday="Today";
					}
				
					new AsyncTask<Void, Void,Void>()
					{
						@Override
						protected void onPreExecute() 
						{
							super.onPreExecute();
							
						}

						@Override
						protected Void doInBackground(Void... params)
						{
							String latLongValue,address=addresset.getText().toString().trim();
							boolean getLatLong=true;
							
							// A text equal to a listed name was already applied to the URL by the
							// popup's list tap, so only free-typed addresses get geocoded.
							for (String getName : eventsFilterObject.neighborhoodNameList)
							{
								if(getName.equals(address))
								{
									getLatLong=false;
									break;
								}
							}
							
							if(!address.equals("") && getLatLong)
							{
								neighborFilterValue=address.trim();
								eventsFilterObject.neighborFilterValue=address.trim();
								
								if(!eventsFilterObject.filterValueArray.contains(neighborFilterValue))
								{
									eventsFilterObject.filterValueArray.add(neighborFilterValue);
								}
								GeocodingLocation locationAddress=new GeocodingLocation();
								// The result is "lat,lng" text split at its first comma; when it
								// is null the URL is left as it was, though the typed text is
								// still counted as a filter value.
								latLongValue=locationAddress.getLatLongFromAddress(address,getApplicationContext());
								Log.e("445", ""+latLongValue);
								if(latLongValue!=null)
								{
									selectedNeighborHoodLat=latLongValue.substring(0, latLongValue.indexOf(","));
									selectedNeighborHoodLong=latLongValue.substring(latLongValue.indexOf(",")+1, latLongValue.length());
									Log.e("before replace", ""+Nightlife.finalURL);
									// Every occurrence of the previous coordinate text in the URL
									// is replaced by the geocoded one.
									Events.finalURL=Events.finalURL.replace(""+selectedNeighborHoodLongitude, selectedNeighborHoodLong);
									Events.finalURL=Events.finalURL.replace(""+selectedNeighborHoodLatitude, selectedNeighborHoodLat);
									// "&order=2" is appended only when no order parameter is
									// present yet.
									if(!Events.finalURL.contains("&order"))
									{
										Events.finalURL+="&order=2";
									}
									Log.e("after replace", ""+Nightlife.finalURL);
									selectedNeighborHoodLatitude=selectedNeighborHoodLat;
									selectedNeighborHoodLongitude=selectedNeighborHoodLong;
								}
							}
							return null;
						}
						@Override
						protected void onPostExecute(Void result)
						{
							Log.e("Events.finalURL", ""+Events.finalURL);
							// A URL back at the base URL means nothing is filtered, so Events'
							// filter button, date label and chip area return to their plain state.
							if(Events.finalURL.trim().equals((Events.mainURL.trim())))
							{
								Log.e("In If", "Do not Filter");
								Events.filter_iv.setSelected(false);
								Events.btnfilter.setBackground(selector_filter_btn);
								Events.btndate.setText("TODAY");
								Events.btnfilter.setText("Filter");
								Events.mainlayout.setVisibility(View.GONE);
								Events.doFilter=false;
								
								Events.eventslogo.callOnClick();
								finish();
							}
							else 
							{
								// The count of display values drives both the chips and the
								// "Filter"/"Filters" label; e.g. a neighborhood and a theme give
								// "2 Filters".
								numberOfFilters=eventsFilterObject.filterValueArray.size();
								Log.e("In else", "Filter Now \nnumberOfFilters = "+numberOfFilters);
								addFilterView();
								Events.filter_iv.setSelected(true);
								Log.e("Selected", "Selected :- "+Events.filter_iv.isSelected());
								Events.btnfilter.setBackground(selector_filter_btn2);
								
								if(numberOfFilters>1)
								{
									Events.btnfilter.setText(numberOfFilters+" Filters");
								}
								else
								{
									Events.btnfilter.setText(numberOfFilters+" Filter");
								}
								
								Events.doFilter=true;
								
								// A date alone adds no display value, so with a count of 0 the
								// button shows as unfiltered even though the URL keeps its date
								// parameter.
								if(numberOfFilters==0)
								{
									Events.filter_iv.setSelected(false);
									
									Events.btnfilter.setBackground(selector_filter_btn);
									Events.btnfilter.setText("Filter");
									Events.mainlayout.setVisibility(View.GONE);
									Events.doFilter=false;
								}
								Events.eventslogo.callOnClick();
								finish();
								
							}
							
							super.onPostExecute(result);
						}
					}.execute();
				}
			}
		});
		
		// Theme choice is single-select with three cases: a first pick appends its id, tapping the
		// selected row removes it, and tapping another row swaps the ids.
		themeList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{	
			public void onItemClick(AdapterView<?> parent, View v, int index, long id)
			{
				if(themePreviousIndex==-1)
				{
					themePreviousIndex=index;
					
					try 
					{
						themeFilterId=themesFilterArray.getJSONObject(index).getString("id");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					try 
					{
						themeFilterValue=themesFilterArray.getJSONObject(index).getString("name");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					eventsFilterObject.themeFilterValue=themeFilterValue;
					eventsFilterObject.filterValueArray.add(themeFilterValue);
					
					// Appends "&themes=" and the theme's id, and records the name as a display
					// value.
					Events.finalURL = Events.finalURL+"&themes=" + themeFilterId;
					
				}
				else if(themePreviousIndex==index)
				{
					themePreviousIndex=-1;
					
					try 
					{
						themeFilterId=themesFilterArray.getJSONObject(index).getString("id");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					// Removes that exact parameter text from the URL.
					Events.finalURL = Events.finalURL.replace("&themes="+themeFilterId, "");
					
					try 
					{
						themeFilterValue=themesFilterArray.getJSONObject(index).getString("name");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					eventsFilterObject.filterValueArray.remove(themeFilterValue);
					
					
					themeFilterId="";
					themeFilterValue="";
					eventsFilterObject.themeFilterValue="";

					
				}
				else
				{
					
					try 
					{
						themeFilterId=themesFilterArray.getJSONObject(index).getString("id");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
					try 
					{
						themeFilterValue=themesFilterArray.getJSONObject(index).getString("name");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					eventsFilterObject.themeFilterValue=themeFilterValue;
					
					try 
					{
						// Replaces the old id in place, so the parameter keeps its position in the
						// URL.
						Events.finalURL = Events.finalURL.replace("&themes="+themesFilterArray.getJSONObject(themePreviousIndex).getString("id"), "&themes=" + themeFilterId);
					} 
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					
					try 
					{
						eventsFilterObject.filterValueArray.remove(themesFilterArray.getJSONObject(themePreviousIndex).getString("name"));
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					eventsFilterObject.filterValueArray.add(themeFilterValue);
					
										
					themePreviousIndex = index;
					
				}
				
				// On redraw, the theme adapter's getView also sets themePreviousIndex to the row
				// whose name matches the singleton's themeFilterValue.
				themeListAdapter.notifyDataSetChanged();
				Log.e("499",""+Events.finalURL);	
			}
		});
		
		
		
		// beforeTextChanged receives the old text and drops it from the display values, so each
		// edit removes the previous typed value; clearing the box restores the device coordinates
		// in the URL.
		addresset.addTextChangedListener(new TextWatcher()
		{	
			
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				if(s.toString().equals(""))
				{
					
					eventsFilterObject.neighborFilterValue="";
					// Swaps the coordinate text last written to the URL for the device's latitude
					// and longitude.
					Events.finalURL = Events.finalURL.replace(""+selectedNeighborHoodLongitude, ""+longitude);
					Events.finalURL = Events.finalURL.replace(""+selectedNeighborHoodLatitude, ""+latitude);
					selectedNeighborHoodLatitude=""+latitude;
					selectedNeighborHoodLongitude=""+longitude;
				}
			}
			
			
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
				if(eventsFilterObject.filterValueArray.contains(s.toString()))
				{
					eventsFilterObject.filterValueArray.remove(s.toString());
					Log.e("array",""+eventsFilterObject.filterValueArray);
				}
				
			}
			
			
			public void afterTextChanged(Editable s)
			{
				
			}
		});
	}
	 /**
	  * Builds the popup from the singleton's name, lat and long lists, which share indices; call
	  * it only after those lists are filled.
	  */
	 public void initNeighborhoodPopUp()
	 {
		 LayoutInflater layoutInflater=LayoutInflater.from(NewEventsFilter.this);
	     View popUpView = layoutInflater.inflate(R.layout.neighborhood_popup_layout, null);
	     
	     
	     // Full screen width and half the screen height.
	     popupWindow = new PopupWindow(popUpView, width, popUpWinHeight);
	     TextView closetv = (TextView) popUpView.findViewById(R.id.closetv);
	     TextView donetv = (TextView) popUpView.findViewById(R.id.donetv);
	     ListView neighborList=(ListView) popUpView.findViewById(R.id.neighborhoodlist);
	     
	     neighborhoodAdapter=new NeighborhoodListAdapter(NewEventsFilter.this);
	     neighborList.setAdapter(neighborhoodAdapter);
	     
	     neighborList.setOnItemClickListener(new AdapterView.OnItemClickListener()
	     {
	     	public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3)
	     	{
	     		// The same three cases as the theme list, but the URL edits replace coordinate
	     		// text and add or remove "&order=2".
	     		if(neighborPreviousIndex==-1)
	     		{
	     			neighborPreviousIndex=index;
	     			
	     			neighborFilterValue=eventsFilterObject.neighborhoodNameList.get(index);
	     			eventsFilterObject.neighborFilterValue=eventsFilterObject.neighborhoodNameList.get(index);
	     			
	     			selectedNeighborHoodLat=eventsFilterObject.neighborhoodLatList.get(index);
	     			selectedNeighborHoodLong=eventsFilterObject.neighborhoodLongList.get(index);
	     			
	     			Events.finalURL = Events.finalURL.replace(""+selectedNeighborHoodLongitude,selectedNeighborHoodLong);
	     			Events.finalURL = Events.finalURL.replace(""+selectedNeighborHoodLatitude,selectedNeighborHoodLat);
	     			
	     			selectedNeighborHoodLatitude=selectedNeighborHoodLat;
	     			selectedNeighborHoodLongitude=selectedNeighborHoodLong;
	     			
	     			// Appended on every first pick, with no check for an existing order parameter.
	     			Events.finalURL+="&order=2";
					
	     			
	     			Log.e("finalURL selectedLong "+selectedNeighborHoodLong+" selectedLat "+selectedNeighborHoodLat, ""+Events.finalURL);
	     			
	     			
	     			eventsFilterObject.filterValueArray.add(neighborFilterValue);
	     			
	     		}
	     		else if(neighborPreviousIndex==index)
	     		{
	     			neighborPreviousIndex=-1;
	     			
	     			selectedNeighborHoodLat=eventsFilterObject.neighborhoodLatList.get(index);
	     			selectedNeighborHoodLong=eventsFilterObject.neighborhoodLongList.get(index);
	     			
	     			selectedNeighborHoodLatitude=""+latitude;
	     			selectedNeighborHoodLongitude=""+longitude;
	     			
	     			neighborFilterValue=eventsFilterObject.neighborhoodNameList.get(index);
	     			eventsFilterObject.filterValueArray.remove(neighborFilterValue);
	     			
	     			// Deselecting puts the device coordinates back in place of this row's
	     			// coordinates and removes every "&order=2".
	     			Events.finalURL = Events.finalURL.replace(selectedNeighborHoodLong,""+longitude);
	     			Events.finalURL = Events.finalURL.replace(selectedNeighborHoodLat,""+latitude);
	     			
	     			Events.finalURL = Events.finalURL.replace("&order=2","");
	     			
	     			Log.e("finalURL",""+Events.finalURL);
	     			
	     			neighborFilterValue="";
	     			eventsFilterObject.neighborFilterValue="";
	     			
	     			selectedNeighborHoodLat="";
		     		selectedNeighborHoodLong="";
		     		
	     		}
	     		else
	     		{
	     			
	     			neighborFilterValue=eventsFilterObject.neighborhoodNameList.get(index);
	     			eventsFilterObject.neighborFilterValue=eventsFilterObject.neighborhoodNameList.get(index);
	     			
	     			selectedNeighborHoodLat=eventsFilterObject.neighborhoodLatList.get(index);
	     			selectedNeighborHoodLong=eventsFilterObject.neighborhoodLongList.get(index);
	     			
	     			selectedNeighborHoodLatitude=selectedNeighborHoodLat;
	     			selectedNeighborHoodLongitude=selectedNeighborHoodLong;
	     			
	     			// Swapping finds the previous row's coordinates in the URL and replaces them
	     			// with the new row's.
	     			Events.finalURL = Events.finalURL.replace(""+eventsFilterObject.neighborhoodLongList.get(neighborPreviousIndex), selectedNeighborHoodLong);
	     			Events.finalURL = Events.finalURL.replace(""+eventsFilterObject.neighborhoodLatList.get(neighborPreviousIndex),selectedNeighborHoodLat);
	     			
	     			eventsFilterObject.filterValueArray.remove(eventsFilterObject.neighborhoodNameList.get(neighborPreviousIndex));
	     			eventsFilterObject.filterValueArray.add(neighborFilterValue);
	     			
	     			neighborPreviousIndex=index;
	     			
	     			Log.e("finalURL",""+Events.finalURL);
	     		}
	     		
	     		neighborhoodAdapter.notifyDataSetChanged();
	     	}
	     });
	     
	     // Closing only hides the popup; whatever was tapped has already changed the URL and the
	     // singleton.
	     closetv.setOnClickListener(new View.OnClickListener()
	     {
	     	public void onClick(View v)
	     	{
	     		openPopUp();
	     		
	     	}
	     });
	     
	     donetv.setOnClickListener(new View.OnClickListener() 
		 {
			public void onClick(View v) 
			{
				// setText on the address box fires its TextWatcher, so an empty value also
				// restores the device coordinates in the URL.
				if(!eventsFilterObject.neighborFilterValue.matches(""))
				{
					addresset.setText(eventsFilterObject.neighborFilterValue);
					neighbortv.setText(eventsFilterObject.neighborFilterValue);
				}
				else
				{
					addresset.setText("");
					neighbortv.setText("Neighborhood");
				}
				
				openPopUp();
			}
		});
	 
	 }
	/**
	 * Toggles the popup: shows it from the bottom of the screen when closed, dismisses it when
	 * open. popUpOpen must follow every show and dismiss. Until the neighborhoods have loaded
	 * there is no popup, and it does nothing.
	 */
	public void openPopUp()
	{
		
		if(popupWindow == null)
		{
			return;
		}
		if(!popUpOpen)
		{
			popupWindow.showAtLocation((View) findViewById(R.id.layout),Gravity.BOTTOM, 0, 0);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popUpOpen=true;
		}
		else
		{
			popupWindow.dismiss();
			popupWindow.setFocusable(false);
			popUpOpen=false;
		}
	}
	
	/**
	 * Shows a DatePicker limited to today through two months ahead, preset to the stored date; OK
	 * writes the date into the URL and both date labels.
	 */
	public void openDateDialog(Context context)
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_layout);
		Button btnok=(Button)dialog.findViewById(R.id.btnOK);
		Button btncancel=(Button)dialog.findViewById(R.id.btnCancel);
		final DatePicker dtpckr=(DatePicker)dialog.findViewById(R.id.datePicker1);
		dtpckr.setMaxDate(dateAfterTwoMonths.getTime());
		dtpckr.setMinDate(todaysDate.getTime());
		
		if(!eventsFilterObject.selectedDate.matches(""))
		{
			// Splits "yyyy-MM-dd" at its hyphens: year before the first, month between them, day
			// after the last.
			int year=Integer.parseInt(eventsFilterObject.selectedDate.substring(0,eventsFilterObject.selectedDate.indexOf("-")));
			String str=eventsFilterObject.selectedDate.substring(eventsFilterObject.selectedDate.indexOf("-"), eventsFilterObject.selectedDate.length());
			int month=Integer.parseInt(str.substring(1,str.lastIndexOf("-")));
			int day=Integer.parseInt(str.substring(str.lastIndexOf("-")+1,str.length()));
			
			// DatePicker months count from 0, so the stored month is lowered by one.
			dtpckr.updateDate(year, month-1, day);
		}
		
		btnok.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				Calendar c = Calendar.getInstance();
				Date date1=null;
			    SimpleDateFormat simpledateformat = new SimpleDateFormat("EEE");
			    
			    SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
			    try
			    {
					// The picker's month is 0-based, hence the +1 before padding.
					date1 = sdformat.parse(dtpckr.getYear()+"-"+padToTwoDigits((dtpckr.getMonth()+1))+"-"+padToTwoDigits(dtpckr.getDayOfMonth()));
				} 
			    catch (ParseException e)
			    {
					e.printStackTrace();
				}
			    // padToTwoDigits pads month and day, so selectedDate is always 10 characters
			    // (yyyy-MM-dd). The fixed-length slices that rewrite "&date=" depend on that.
			    eventsFilterObject.selectedDate=dtpckr.getYear()+"-"+padToTwoDigits((dtpckr.getMonth()+1))+"-"+padToTwoDigits(dtpckr.getDayOfMonth());
			    String weekday = simpledateformat.format(date1);
				
				SimpleDateFormat dformat=new SimpleDateFormat("yyyy-MM-dd");
				String formatedDate=dformat.format(c.getTime());
				try{
					Date todayDate=sdformat.parse(formatedDate);
					// Parsing accepts single-digit month and day here, so this unpadded text gives
					// the same date as the padded one.
					Date pickerDate=sdformat.parse(dtpckr.getYear()+"-"+(dtpckr.getMonth()+1)+"-"+dtpckr.getDayOfMonth());
					// Days other than today show as a short weekday and day, e.g. "Fri 8"; today
					// shows "Today".
					if(todayDate.after(pickerDate)){
						Events.btndate.setText(weekday+" "+dtpckr.getDayOfMonth());
					}
					if(todayDate.before(pickerDate)){
						Events.btndate.setText(weekday+" "+dtpckr.getDayOfMonth());
					}
					if(todayDate.equals(pickerDate)){
						Events.btndate.setText("Today");
					}
					// Replaces the 16-character date parameter if one is already present,
					// otherwise appends it.
					if(Events.finalURL.contains("&date="))
					{
						int index1=Events.finalURL.indexOf("&date=");
						String replaceDate=Events.finalURL.substring(index1, index1+16);
						Events.finalURL=Events.finalURL.replace(replaceDate, "&date="+eventsFilterObject.selectedDate);
						
					}
					else
					{
						Events.finalURL+="&date="+eventsFilterObject.selectedDate;
					}
					
				}
				catch(ParseException pe){
					pe.printStackTrace();
				}
			    
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate = sdf.format(date1);
				SimpleDateFormat simpledateformat2 = new SimpleDateFormat("EEEE");
			    String fullWeekday = simpledateformat2.format(date1);
				SimpleDateFormat sdf2 = new SimpleDateFormat("MMM");
				String month = sdf2.format(date1);
				// The last two characters of "yyyy-MM-dd" are the zero-padded day, so the label
				// reads like "Tuesday, Mar 05".
				String date=currentDate.substring(currentDate.length()-2,currentDate.length());
				datetv.setText(fullWeekday+", " +month+" "+date);
				dialog.dismiss();
				
			}
		});
		
		btncancel.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				dialog.dismiss();
				
			}
		});
		
		dialog.show();
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();
	}	
	
	/**
	 * Shows the blocking progress dialog, fetches the region's neighborhoods for the current
	 * location, adds them to the singleton lists and then builds the popup.
	 */
	private class NeighborhoodTask extends AsyncTask<String, Void, String>
	{
		String text;
		@Override
		protected void onPreExecute() 
		{
			progressDialog.show();
			super.onPreExecute();
			
		}
		
		@Override
		protected String doInBackground(String... urls) 
		{
			
			try
			{
				SharedPreferences sharedPrefrence=getSharedPreferences("locationval", Context.MODE_PRIVATE);
				
				// Region id defaults to "1" when none is stored; the user id may be null.
				String regionID=sharedPrefrence.getString("id_of_location", "1");
				String connect_user_id=spConnectUserId.getString("connect_user_id",null);
				
				String url="https://events-service.example/api/search/init?region_id="+regionID+"&location_lng="+longitude+"&location_lat="+latitude+"&page="+page;
				text=WSHandler.callService(ConfigSetting.DINING_SEARCH_PATH, url,connect_user_id);
			}
			catch (Exception e)
			{
				// Any failure makes the result null, so no popup is built; the dialog is still
				// dismissed in onPostExecute.
				Log.e("Exception Line 286",""+e);
				text=null;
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
					JSONObject json=new JSONObject(result);
					JSONArray neighborArray=json.getJSONArray("neighborhoods");
					
					// Each neighborhood appends its name, lat and lng in the same order, which
					// keeps the three lists aligned by index.
					for(int i=0;i<neighborArray.length();i++)
					{
						JSONObject currentJson=neighborArray.getJSONObject(i);
						eventsFilterObject.neighborhoodNameList.add(currentJson.getString("name"));
						eventsFilterObject.neighborhoodLatList.add(currentJson.getString("lat"));
						eventsFilterObject.neighborhoodLongList.add(currentJson.getString("lng"));
					}
					
				}
				catch (Exception e) 
				{
					Log.e("Exception", "Line 350 "+e);
					
				}
				
				// Built even if parsing stopped early, using whatever entries were added.
				initNeighborhoodPopUp();
				if(!eventsFilterObject.neighborFilterValue.matches(""))
				{
					neighbortv.setText(eventsFilterObject.neighborFilterValue);
					addresset.setText(eventsFilterObject.neighborFilterValue);
				}
			}	
			progressDialog.dismiss();
		}
	}
	/**
	 * Reads the singleton lists directly, so notifyDataSetChanged shows any change to them; a new
	 * row is inflated on every call.
	 */
	private class NeighborhoodListAdapter extends BaseAdapter
	{
		
		private Context con;
		private int textColor=Color.parseColor("#e0e0e0");
		
		public NeighborhoodListAdapter(Context con)
		{
			this.con=con;
			
		}

		@Override
		public int getCount()
		{
			return eventsFilterObject.neighborhoodNameList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) 
		{
			
			LayoutInflater layoutinflater=(LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View grid=layoutinflater.inflate(R.layout.list_textview, null);
    		TextView tv=(TextView)grid.findViewById(R.id.simpletv);
    		
    		tv.setText(eventsFilterObject.neighborhoodNameList.get(position));
    		
    		tv.setTextColor(textColor);
    		tv.setTypeface(t);
    		
    		// Highlights the row matching the stored neighborhood and records its index, so the
    		// next tap knows which row is selected.
    		if(eventsFilterObject.neighborFilterValue.equals(eventsFilterObject.neighborhoodNameList.get(position)))
    		{
    			grid.setBackground(background);
    			tv.setTextColor(Color.WHITE);
    			neighborPreviousIndex=position;
    		}
			return grid;
		}
	}
	
	public class ThemeListAdapter extends BaseAdapter
	{
		private Context con;
		
		public ThemeListAdapter(Context con)
		{
			this.con=con;
		}

		/**
		 * Lists themesFilterArray, which onCreate reads from the "filterDataJSONObject" extra
		 * under themes.filters; it stays empty when the extra has none (no response yet).
		 */
		@Override
		public int getCount() 
		{
			return themesFilterArray.length();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) 
		{
			LayoutInflater layoutinflater=(LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View grid=layoutinflater.inflate(R.layout.newlisttextview, null);
    		EllipsizingTextView tv=(EllipsizingTextView)grid.findViewById(R.id.simpletv);
    		
    		String name="";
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
    		
    		
    		
    		// The match ignores case and surrounding spaces; the name is re-added to the display
    		// values if absent.
    		if(eventsFilterObject.themeFilterValue.trim().equalsIgnoreCase(name.trim()))
    		{
    			grid.setBackground(background);
    			tv.setTextColor(Color.WHITE);
    			themePreviousIndex=position;
    			Log.e("name",""+name);
    			if(!eventsFilterObject.filterValueArray.contains(name))
    			eventsFilterObject.filterValueArray.add(name);
    		}
    		
			return grid;
		}
	}

	/**
	 * On touch down the parent is asked not to intercept, and on up it may again, so the list
	 * scrolls inside its parent; consuming the event means the list must get it explicitly.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		int action = event.getAction();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
			v.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		default:
			break;
		
		}
		// Handle ListView touch events.
		v.onTouchEvent(event);
		return true;
	}
	
	/**
	 * Formats the date label as full weekday, short month and two-digit day, e.g. "Tuesday, Mar
	 * 05".
	 */
	private void setDate(Date date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(date);
		SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE");
		String fullWeekday = simpledateformat.format(date);
		SimpleDateFormat sdf2 = new SimpleDateFormat("MMM");
		String month = sdf2.format(date);
		String day=currentDate.substring(currentDate.length()-2,currentDate.length());
		datetv.setText(fullWeekday+", " +month+" "+day);
	}
	/**
	 * Values 1 to 9 become "01" to "09"; any other value is returned as is, e.g. 12 gives "12".
	 */
	private String padToTwoDigits(int value)
	{
		String dateStr="";
		switch (value)
		{
		case 1:
			dateStr="01";
			break;
		case 2:
			dateStr="02";
			break;
		case 3:
			dateStr="03";
			break;
		case 4:
			dateStr="04";
			break;
		case 5:
			dateStr="05";
			break;
		case 6:
			dateStr="06";
			break;
		case 7:
			dateStr="07";
			break;
		case 8:
			dateStr="08";
			break;
		case 9:
			dateStr="09";
			break;
		default:
			dateStr=""+value;
			break;
		}
		return dateStr;
	}
	
	/**
	 * Calendar clamps an invalid day, so a 31st moves back to the last day of the month two ahead.
	 */
	public void dateAfterTwoMonths()
	{
		Calendar calendar=Calendar.getInstance();
		calendar.add(Calendar.MONTH, 2);
		dateAfterTwoMonths=calendar.getTime();
	}
	/**
	 * Lays out one chip per display value in rows of three; with 5 values a row is added at the
	 * third chip and a second row of two at the fifth. When the count is a multiple of three, the
	 * fresh empty row is never added.
	 */
	public void addFilterView()
	{
		Events.mainlayout.setVisibility(View.VISIBLE);
		LinearLayout innerLayout=new LinearLayout(NewEventsFilter.this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		innerLayout.setLayoutParams(lp);
		innerLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LayoutInflater inflater=LayoutInflater.from(NewEventsFilter.this);
		View layout=null;
		TextView filter_nametv;
		
		
		for(int i=1;i<=numberOfFilters;i++)
		{
			layout=inflater.inflate(R.layout.filter_view_inflator, null);
			filter_nametv=(TextView)layout.findViewById(R.id.filter_nametv);
			filter_nametv.setText(eventsFilterObject.filterValueArray.get(i-1));
			innerLayout.addView(layout);
			
			if(i%3==0)
			{
				Events.mainlayout.addView(innerLayout);
				innerLayout=new LinearLayout(NewEventsFilter.this);
				innerLayout.setLayoutParams(lp);
				innerLayout.setOrientation(LinearLayout.HORIZONTAL);
			}
			else if(i==numberOfFilters)
			{
				Events.mainlayout.addView(innerLayout);
			}
			
		}
	}
	/**
	 * Rebuilds the display values from the singleton each time the screen resumes, neighborhood
	 * first and then theme.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		eventsFilterObject.filterValueArray.clear();
		if(!eventsFilterObject.neighborFilterValue.matches(""))
		{
			eventsFilterObject.filterValueArray.add(eventsFilterObject.neighborFilterValue);
		}
		if(!eventsFilterObject.themeFilterValue.matches(""))
		{
			eventsFilterObject.filterValueArray.add(eventsFilterObject.themeFilterValue);
		}
	}
	
	/**
	 * Clears the singleton, restores the base URL, resets both selection indices and redraws the
	 * lists with nothing highlighted.
	 */
	public void resetAll()
	{	
		eventsFilterObject.resetAll();
		Events.finalURL=Events.mainURL;
		Events.doFilter=false;
		themePreviousIndex=-1;
		neighborPreviousIndex=-1;
		// The neighborhood list exists only once the neighborhoods were loaded
		if(neighborhoodAdapter!=null)
		{
			neighborhoodAdapter.notifyDataSetChanged();
		}
		themeListAdapter.notifyDataSetChanged();
		// Fires the TextWatcher, which resets coordinate text in an URL that is already the base
		// URL.
		addresset.setText("");
		neighbortv.setText("Neighborhood");
		Events.datetosend = "";
		setDate(new Date());
		// Leaves the static coordinates at the device location, matching the base URL, so the next
		// neighborhood pick replaces that text.
		selectedNeighborHoodLatitude=""+latitude;
		selectedNeighborHoodLongitude=""+longitude;
	}
	
	

}
