/*
 * Shows one venue's upcoming events from a JSON array string passed in the launching Intent.
 * onCreate wires the views and tab buttons, parses that JSON into the parallel lists below, sets
 * the month header and attaches the adapter, which reads those lists by row position. Scrolling
 * switches the header to the month of the first visible row. When the device is online, a
 * background task loads the logo, rounds its corners and then sends an analytics impression built
 * from the comma-joined event ids. The star runs the fan action for the first event's venue
 * through ConstantMethods.
 */
package com.app.goingout;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.constants.AppAnalyticAsync;
import com.app.constants.AppStatus;
import com.app.constants.ConstantMethods;
import com.app.constants.Constants;
import com.facebook.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomigEvents extends Activity {

	ListView dining_special_list;
	ImageView logoimage, btnback, map;
	String restaurantname,logo,Latitude,Longitude,Upcomingeventresponce,logoforupcoming;
	private Button btnmenu;
	TextView restaurant_name, specialevents, dateheadertvmain;
	/**
	 * Parallel lists filled once in onCreate: index i in each list belongs to the same event, so
	 * they always stay the same length and the adapter can read any of them by row position.
	 */
	ArrayList<String> title = new ArrayList<String>();
	ArrayList<String> start = new ArrayList<String>();
	ArrayList<String> end = new ArrayList<String>();
	ArrayList<String> date = new ArrayList<String>();
	ArrayList<String> venue_id = new ArrayList<String>();
	ArrayList<String> photo = new ArrayList<String>();
	ArrayList<JSONArray> themes = new ArrayList<JSONArray>();
	ArrayList<String> description = new ArrayList<String>();
	/**
	 * Full month name per event, taken from date by getMonth; an entry is empty when its date does
	 * not parse.
	 */
	ArrayList<String> Month = new ArrayList<String>();
	ArrayList<String> id = new ArrayList<String>();
	ConstantMethods constantmethods = new ConstantMethods();
	/**
	 * Shared yyyy-MM-dd parser used by getMonth, getDateMonth and the initial month header.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	UpcomingEventListAdapter upcomingEventListAdapter;
	
	String header_month;
	ProgressBar loader;
	private Button nightlifetab,eventstab,diningtab;
	String datetosend = "";
	private ImageView starimage;
	private Constants constants = new Constants();
	//#begin analytics
	private String ids = "";
	private String venue_ids = "";
	//#end analytics
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dining_special_layout);

		btnback = (ImageView) findViewById(R.id.btnback);
		logoimage = (ImageView) findViewById(R.id.logoimage);
		starimage = (ImageView) findViewById(R.id.starimage);
		map = (ImageView) findViewById(R.id.map);
		restaurant_name = (TextView) findViewById(R.id.restaurant_name);
		specialevents = (TextView) findViewById(R.id.specialevents);
		dateheadertvmain = (TextView) findViewById(R.id.dateheadertvmain);
		dining_special_list = (ListView) findViewById(R.id.dining_special_list);
		loader = (ProgressBar) findViewById(R.id.loader);
		btnmenu = (Button) findViewById(R.id.menu);
		
		diningtab = (Button) findViewById(R.id.diningtab);
        nightlifetab = (Button) findViewById(R.id.nightlifetab);
        eventstab = (Button) findViewById(R.id.eventstab);
   
        btnmenu.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v)
        	{
        		constantmethods.showDialog(UpcomigEvents.this, btnmenu);
        	}
        });
        	diningtab.setOnClickListener(new View.OnClickListener(){
     			public void onClick(View v)
     			{
     				constantmethods.openDining(UpcomigEvents.this);
     			}
     		});
     		 
     		nightlifetab.setOnClickListener(new View.OnClickListener(){
     			public void onClick(View v)
     			{
     				constantmethods.openNightlife(UpcomigEvents.this);  				
     			}
     		});
     		 
     		eventstab.setOnClickListener(new View.OnClickListener(){
     			public void onClick(View v)
     			{
     				constantmethods.openEvents(UpcomigEvents.this);  				
     			}
     		});   
		
		Typeface tvtypefcearialBold = constants.getTypeface(UpcomigEvents.this);  
		restaurant_name.setTypeface(tvtypefcearialBold);
		specialevents.setTypeface(tvtypefcearialBold);
		
		specialevents.setText("Special Events");
		specialevents.setCompoundDrawablesWithIntrinsicBounds( getResources().getDrawable(R.drawable.star_spcl), null, null, null);
		
		final Intent intent = getIntent();
		// Each extra is null when the caller did not put it.
		datetosend = intent.getStringExtra("datetosend"); 
		restaurantname = intent.getStringExtra("restaurant_name");
		Latitude = intent.getStringExtra("latitude");
		Longitude = intent.getStringExtra("longitude");
		restaurant_name.setText(restaurantname);
		logo = intent.getStringExtra("logo");
		logoforupcoming = intent.getStringExtra("logoforupcoming");
		isfan = intent.getStringExtra("isfan");
		
	try {
			// If the extra is not valid JSON, isfanObj stays null, and the star still passes that
			// null to isSetFanOrNot.
			isfanObj = new JSONObject(intent.getStringExtra("isfanObj"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		starimage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {			
			
				// venue_id.get(0) needs at least one event in the list; without one the tap does nothing.
				if (venue_id.isEmpty()) {
					return;
				}
				Object[] obj = {UpcomigEvents.this, venue_id.get(0), starimage, isfanObj,restaurant_name.getText().toString()};
				
				// The sp_fan flag is written as true before isSetFanOrNot runs, on every tap that
				// passes the empty check.
				SharedPreferences sp_fan = getSharedPreferences("sp_fan", MODE_PRIVATE);
				
				SharedPreferences.Editor editor = sp_fan.edit();
				
				editor.putBoolean("sp_fan",true);
				editor.commit(); 	
				
				constantmethods.isSetFanOrNot(obj);
				  			
			}		
			
		});
		
		// The first star icon comes from the static ProfilePage.isfanflag, not from the isfan
		// extra read above.
		if(ProfilePage.isfanflag){
			
			starimage.setImageDrawable(getResources().getDrawable(R.drawable.profile_fanstar));	
		}
		else
		{ 
			starimage.setImageDrawable(getResources().getDrawable(R.drawable.star));
		}
		
		// Only the logo task sends the analytics impression, so when the device is offline no
		// impression is sent.
		if(AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext()))  		
		new DownloadImageTask(logoimage , loader).execute(logo);
		
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

				map.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in  = new Intent(UpcomigEvents.this, MapForStandalonePage.class);
						in.putExtra("logo", logo);
						in.putExtra("restaurant_name", restaurantname);
						// Appending "" turns a missing coordinate into the text "null" instead of
						// passing null.
						in.putExtra("latitude", Latitude+"");
						in.putExtra("longitude", Longitude+"");
						startActivity(in); 
					}
				}); 

		dining_special_list
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					} 

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

						// Month has the same length as date, so checking date is enough to keep
						// Month.get(firstVisibleItem) in range. The header then shows the full
						// month name (MMMM), while onCreate first sets the short form (MMM).
						if (!date.isEmpty()) {
							String currentDate = dateheadertvmain.getText()
									.toString();
							if (!currentDate.matches(Month
									.get(firstVisibleItem))) {
								dateheadertvmain.setText(Month
										.get(firstVisibleItem)); 
							} 
						}

					}
				});
				
				
				
				Upcomingeventresponce = intent.getStringExtra("Upcomingeventresponce");
	    		
	    		try {
	    			JSONArray jsonarray = new JSONArray(Upcomingeventresponce);
	    			
	    			// optString gives "" for a missing key, so a row with missing fields still
	    			// adds an entry to every list. A JSONException here stops the loop after the
	    			// last complete event.
	    			for(int i = 0; i < jsonarray.length(); i++){
	    				JSONObject jobj = jsonarray.getJSONObject(i);
	    				title.add(jobj.optString("title"));
	    				date.add(jobj.optString("date")); 
	    				start.add(jobj.optString("start"));
	    				end.add(jobj.optString("end"));
	    				photo.add(jobj.optString("photo"));
	    				venue_id.add(jobj.optString("venue_id"));
	    				description.add(jobj.optString("description"));
	    				id.add(jobj.optString("id"));
	    				// A missing or non-array "themes" becomes an empty array, so the adapter's
	    				// theme loop runs zero times for that row.
	    				themes.add(jobj.optJSONArray("themes") == null ? new JSONArray() : jobj.getJSONArray("themes"));
	    				Month.add(getMonth(date.get(i)));
	    				//#begin analytics
	    				if(i<jsonarray.length()-1){
		    				ids += jobj.optString("id")+",";
		    				venue_ids += jobj.optString("venue_id")+",";
	    				}else{
	    					ids += jobj.optString("id");
		    				venue_ids += jobj.optString("venue_id");
	    				}
	    				
	    				//#end analytics
	    			}
		    					    			
	    		} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					// A missing extra gives null, which JSONArray does not take; the list stays empty.
					e.printStackTrace();
				}

		try {
			// With at least one parsed event, it shows the short month ("MMM") of the first event
			// until the list scrolls; without one the header stays empty.
			if (!date.isEmpty()) {
				Date d = sdf.parse(date.get(0));
				header_month = (String) DateFormat.format("MMM", d);
				dateheadertvmain.setText(header_month);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		upcomingEventListAdapter = new UpcomingEventListAdapter();
		dining_special_list.setAdapter(upcomingEventListAdapter);

	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
	  Intent data) {
	 // Hands every activity result to the active Facebook Session, so a login flow started from
	 // this screen can complete.
	 Session.getActiveSession().onActivityResult(this,
	   requestCode, resultCode, data);
	}

	private String isfan;
	private JSONObject isfanObj;
	
	
	/**
	 * Turns a yyyy-MM-dd string into the full month name, for example March. A value that fails to
	 * parse gives "", and two such rows count as the same month in the adapter.
	 */
	private String getMonth(String date) {
		String month = "";
		try {
			Date d = sdf.parse(date);
			month = (String) DateFormat.format("MMMM", d);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return month;
	
	}
	
	private String getdate(String date) {

		String date_to_show = "";
		Log.i("date", date + "");

		try {

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

			Date d = sdf1.parse(date);
			String day = d.getDate() + "";

			String dayName = (String) DateFormat.format("EEE", d);

			date_to_show = dayName + "\n" + day;

			Log.i("date", day + "  " + dayName);

		} catch (ParseException e) {
			Log.e("ex", e.toString());

			e.printStackTrace();
		}
		return date_to_show;
	}

	/**
	 * Builds the date text sent to EventDetail from the short weekday, the short month and the
	 * last two characters of the raw string. The day therefore keeps its leading zero, for example
	 * 07 rather than 7.
	 */
	private String getDateMonth(String date) {

		String date_to_pass = "";
		try {
			Date d = sdf.parse(date);
			String monthName = (String) DateFormat.format("MMM", d);

			String dayName = (String) DateFormat.format("EEE", d);
			String actualDate = date.substring(date.length() - 2, date.length());

			date_to_pass = dayName + ", " + monthName + " " + actualDate;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date_to_pass;
	}

	
	
/**
 * Row count follows id, and each row reads the other parallel lists at the same position. getView
 * inflates a new row view on every call.
 */
private class UpcomingEventListAdapter extends BaseAdapter{

	
	@Override
		public int getCount() {
			return id.size();
		}

		@Override
		public Object getItem(int position) {
			return id.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.upcoming_list, null);
		     
			
			TextView tvtitle = (TextView) view.findViewById(R.id.tvtitle);
			final TextView tvtime = (TextView) view.findViewById(R.id.tvtime);
			final TextView tvthemes = (TextView) view.findViewById(R.id.tvthemes);
			TextView tvdate = (TextView) view.findViewById(R.id.tvdate);
			RelativeLayout monthheader = (RelativeLayout) view.findViewById(R.id.monthheader);
			TextView tvmonth = (TextView) view.findViewById(R.id.tvmonth);
			TextView tvdate_day = (TextView) view.findViewById(R.id.tvdate_day);
			
			Typeface tvtypefcearialnormal = constants.getArialMTTypeface(UpcomigEvents.this);
			Typeface tvtypefcearialbold = constants.getTypeface(UpcomigEvents.this);
			tvtitle.setTypeface(tvtypefcearialbold);
			tvtime.setTypeface(tvtypefcearialnormal);
			tvthemes.setTypeface(tvtypefcearialbold);
			tvmonth.setTypeface(tvtypefcearialnormal);

			// A month divider is shown only where a row's month differs from the row above it. Row
			// 0 never shows one, because the screen header above the list covers it.
			if (position == 0) {
				monthheader.setVisibility(View.GONE);
			} else {

				String lastmonth = getMonth(date.get(position - 1));

				String currentmonth = getMonth(date.get(position));

				if (lastmonth.equals(currentmonth)) {
					monthheader.setVisibility(View.GONE);
				} else {
					monthheader.setVisibility(View.VISIBLE);
					tvmonth.setText(currentmonth);
				}
			}
			
			// The listener reads tvthemes and tvtime when the title is tapped. Those texts are set
			// further down in getView, so they are already filled by then. The "date" extra joins
			// getDateMonth with the row's time text, separated by a comma.
			tvtitle.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					Intent in = new Intent(UpcomigEvents.this , EventDetail.class);
					in.putExtra("id", id.get(position));
					in.putExtra("vid", venue_id.get(position));
					in.putExtra("logo", logoforupcoming);
					in.putExtra("latitude", Double.parseDouble(Latitude+""));
					in.putExtra("longitude", Double.parseDouble(Longitude+""));
					in.putExtra("restaurant_name", restaurantname);
					in.putExtra("title", title.get(position));
					in.putExtra("discriptiontv", description.get(position));
					in.putExtra("themestv", tvthemes.getText());
					in.putExtra("datetosend", datetosend);
					in.putExtra("date", getDateMonth(date.get(position)) +", "+ tvtime.getText());
					startActivity(in);
				}
			});
			tvtitle.setText(title.get(position));
			
			// An empty result means the start time could not be formatted, and "NA" is shown
			// instead.
			String time = getDateAndTime(start.get(position), end.get(position));
				if(time.equals("")){
				tvtime.setText("NA");
				}else{
					tvtime.setText(time.toLowerCase());
				}

			
			String theme_to_show = ""; 
			// Joins the theme "name" values with ", ". The last element gets no separator, so
			// themes A and B give "A, B".
			for(int i = 0; i < themes.get(position).length() ; i++){
				
				try {
					JSONObject jobj = themes.get(position).getJSONObject(i);
					
					if((i+1) == themes.get(position).length()){
					theme_to_show += jobj.getString("name");
					
					}else{
					theme_to_show += jobj.getString("name")+", ";
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			tvthemes.setText(theme_to_show);
			
			try {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");

				// Day of month comes from Date.getDate with no zero padding, so 07 shows as 7. The
				// weekday is shown in upper case, such as SAT.
				Date d = sdf1.parse(date.get(position).toUpperCase());
				String day =  d.getDate()+"";
				tvdate_day.setText(day);								
				String dayName = (String) DateFormat.format("EEE", d);				
				tvdate.setText(dayName.toUpperCase());
				
			} catch (ParseException e) {	
				Log.e("ex",e.toString());								
				e.printStackTrace();
			} 
			
			return view;
		}
	}
	
	/**
	 * Turns HH:mm:ss start and end times into a short 12-hour text with ":00" removed. For
	 * example, "19:00:00" becomes 7PM and then 7pm, and "19:30:00" becomes 7:30pm. Equal ends give
	 * one time, such as "7pm"; otherwise the result is "7pm - 11:30pm". If the end fails to parse,
	 * d still holds the start, so the start is shown alone. A start that fails to parse, or a null
	 * start, returns "".
	 */
	public String getDateAndTime(String startTime, String endTime) {
		String dateTimeValue = "";

		final java.text.DateFormat f1 = new SimpleDateFormat("HH:mm:ss");
		final java.text.DateFormat f2 = new SimpleDateFormat("h:mma");
		Date d;
		try {
			d = f1.parse(startTime);
			String s = f2.format(d);

			// Replaces every ":00", so "10:00AM" becomes 10AM and "12:00PM" becomes 12PM.
			if(s.contains(":00")){			
				s = s.replace(":00", "");			
			}

			try {
				d = f1.parse(endTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String s1 = f2.format(d);
			if(s1.contains(":00")){
				s1 = s1.replace(":00", "");
			}  

			if(s.equalsIgnoreCase(s1)){
				dateTimeValue += s.toLowerCase();
			}
			else{
				dateTimeValue += s.toLowerCase()+" - "+s1.toLowerCase();
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}

		return dateTimeValue;

	} 


		
		
		/**
		 * Draws a rounded rectangle of radius pixels on a transparent ARGB canvas the size of the
		 * source. SRC_IN then keeps the source pixels only where that shape was drawn, so the
		 * corners outside the radius become transparent. Here it is called with 20.
		 */
		public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
		            .getHeight(), Bitmap.Config.ARGB_8888);
		    Canvas canvas = new Canvas(output);

		    final Paint paint = new Paint();
		    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		    final RectF rectF = new RectF(rect);
		    final float roundPx = pixels;

		    paint.setAntiAlias(true);
		    canvas.drawARGB(0, 0, 0, 0);
		    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		    canvas.drawBitmap(bitmap, rect, rect, paint);

		    return output;
		}
		
		/**
		 * Fetches the bitmap on a background thread, then shows it on the UI thread. If the result
		 * is null, the loader stays visible and the image is not set.
		 */
		private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
			ImageView bmImage;
			ProgressBar loader1;

			public DownloadImageTask(ImageView bmImage , ProgressBar loader1 ) {

				this.bmImage = bmImage;
				this.loader1 = loader1;
			}

			protected Bitmap doInBackground(String... urls) {
				return ConstantMethods.fetchBitmap(urls[0]);

			}

			protected void onPostExecute(Bitmap result) {

				try {
				
					if (result != null) {
						loader1.setVisibility(View.GONE);
						bmImage.setVisibility(View.VISIBLE);
							bmImage.setImageBitmap(getRoundedCornerBitmap(result, 20)); 
					}
					
					// analytics: impression of the listed upcoming events
					AppAnalyticAsync appAnalyticAsync = new AppAnalyticAsync(UpcomigEvents.this,"special_events",ids,"impression-upcoming-event",venue_ids,"impression");
					appAnalyticAsync.execute();

				} catch (Exception e) {
				}
			}
		}

}
