/*
 * Fills each RecyclerView row with one NightLifeDetailDTO from the list given to the constructor,
 * and opens other screens when parts of a row are tapped. onBindViewHolder picks one of three
 * layouts: permanently closed, closed today, or open. An open row shows the going state, drink
 * deals, description or headline, theme, announcement and special events. Both open and
 * closed-today rows can also show the selected feature line from FilterSingleton. Taps on the name
 * or logo start ProfilePage for a result, reservation taps start MessageClass, and event titles
 * start EventDetail; every one of these casts the context to Activity. lastTouchedData,
 * stripUnderlines and RoundedTransformation are the text and image helpers used during binding.
 */
package com.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CallaRex.Events;
import com.CallaRex.NightLifeDetailDTO;
import com.CallaRex.Themes;
import com.CallaRex.venueDay;
import com.app.constants.ConstantMethods;
import com.app.constants.Constants;
import com.app.constants.CustomLinkMovementMethod;
import com.app.constants.DiningSpecialData;
import com.app.constants.EllipsizingTextView;
import com.app.constants.NonUnderlinedClickableSpan;
import com.app.constants.URLSpanNoUnderline;
import com.app.goingout.FilterSingleton;
import com.app.goingout.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same suppression is repeated on onBindViewHolder, which sets touch listeners that never call
 * performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class NewNightLifeListAdapter extends RecyclerView.Adapter<NewNightLifeListAdapter.ViewHolder> {
	/**
	 * The caller's list is stored as is, so getItemCount and every position lookup in the
	 * listeners read that same list object.
	 */
	private List<NightLifeDetailDTO> nightDetailCollection;
	/**
	 * Static, so ViewHolder can read it without an adapter reference. The constructor must
	 * therefore run before any holder is created, and a later adapter replaces the context that
	 * earlier holders and listeners see.
	 */
	private static Context con;
	private TextView tvimgoing;
	private ConstantMethods constantmethods = new ConstantMethods();
	private RelativeLayout.LayoutParams relativeParam;
	/**
	 * Request code for ProfilePage's startActivityForResult. Being static, it is shared by every
	 * adapter instance and holds the last value passed to a constructor.
	 */
	private static int REQUEST_PROFILE = 0;
	public HashMap<String, DiningSpecialData> dining_special_data = new HashMap<String, DiningSpecialData>();
	private FilterSingleton nightlifeFilterObject;
	/**
	 * Chooses the colour pair for distance and last-touched text: 1 gives light blue distance with
	 * red activity text, and any other value gives red distance with gray activity text.
	 */
	private int order = 1;
	/**
	 * Date string forwarded unchanged to the going call, EventDetail and ProfilePage.
	 */
	private String datetosend;
	private static Constants constants = new Constants();
	private static Typeface tvtypefce;
	/**
	 * Bold prefix of the themes line in every row; a venue-day theme is appended after it as ":
	 * theme".
	 */
	public String themetoday = "Today";
	/**
	 * Created once from the constructor's context and reused for every logo load.
	 */
	private Picasso picasso;

	// Provide a suitable constructor (depends on the kind of dataset)
	public NewNightLifeListAdapter(Context con, 
			List<NightLifeDetailDTO> nightCollection,
			int requestProfile, String datetosend, int order, 
			String themetoday) {
		// Writes the static field through the instance, which affects every holder the class
		// builds from now on.
		this.con = con;
		this.REQUEST_PROFILE = requestProfile;
		nightDetailCollection = nightCollection;
		nightlifeFilterObject = FilterSingleton.getInstance();
		// Binding points relativeParam at each row's own announcement LayoutParams before it adds
		// the BELOW rule, so every row keeps its layout's rules.
		relativeParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.order = order;
		this.datetosend = datetosend;
		this.themetoday = themetoday;
		picasso = Picasso.with(con);
	}

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view holder
	public static class ViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Views of one row, looked up once per inflated layout so that binding only sets text,
		 * visibility and listeners.
		 */
		public TextView tvhotel, announcement, special_event,tvscenes,tvdistatnce,tvimgoing,d_Special,tvpermanently,
				lasttouch,reservation,themes; 
		public EllipsizingTextView food_deals,tvs,dinning_description;
		public ImageView imageView; 
		public RelativeLayout re,re2,permanentclose,announcementview;
		public ProgressBar loader;

		public ViewHolder(View v) {
			super(v);
			re2=(RelativeLayout)v.findViewById(R.id.re2);
			re=(RelativeLayout)v.findViewById(R.id.re); 
			permanentclose=(RelativeLayout)v.findViewById(R.id.permanentclose);
			announcementview = (RelativeLayout) v.findViewById(R.id.rlayoutannoucement);
			tvhotel = (TextView) v.findViewById(R.id.textView1);
			tvscenes = (TextView)v.findViewById(R.id.textView3) ;
			tvdistatnce = (TextView) v.findViewById(R.id.textView2);
			tvimgoing = (TextView) v.findViewById(R.id.imgoing);
			announcement = (TextView) v.findViewById(R.id.announcement);
			themes=(TextView)v.findViewById(R.id.themes);
			tvpermanently=(TextView)v.findViewById(R.id.tvpermanently);
			special_event=(TextView)v.findViewById(R.id.special_event);
			lasttouch = (TextView)v.findViewById(R.id.lasttouch);
			reservation = (TextView)v.findViewById(R.id.reservation);
			loader = (ProgressBar)v.findViewById(R.id.loader);
			food_deals=(EllipsizingTextView)v.findViewById(R.id.bar_special);
			tvs=(EllipsizingTextView)v.findViewById(R.id.tvs);
			dinning_description=(EllipsizingTextView)v.findViewById(R.id.nightlife_description);
			imageView = (ImageView)v.findViewById(R.id.imageView1);
			
			// The first three views get the typeface from Constants. The rest get the static
			// tvtypefce field, which nothing in this class assigns.
			Typeface tvtypefcearialnormal = constants.getTypeface(con);
			tvhotel.setTypeface(tvtypefcearialnormal);
			tvdistatnce.setTypeface(tvtypefcearialnormal);
			themes.setTypeface(tvtypefcearialnormal);
			
			tvscenes.setTypeface(tvtypefce);
			announcement.setTypeface(tvtypefce);
			dinning_description.setTypeface(tvtypefce);
			food_deals.setTypeface(tvtypefce);
			tvpermanently.setTypeface(tvtypefce);
			special_event.setTypeface(tvtypefce);
			lasttouch.setTypeface(tvtypefce);
			reservation.setTypeface(tvtypefce);
		}
	}



	// Create new views (invoked by the layout manager)
	@Override
	public NewNightLifeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.listadapternightlife, null);
		// The layout is inflated without a parent, so the root's layout_ attributes from XML are
		// not applied to the row.
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onBindViewHolder(final NewNightLifeListAdapter.ViewHolder holder, final int position) {
		// - get data from your itemsData at this position
		// - replace the contents of the view with that itemsData

		final NightLifeDetailDTO currentObject = nightDetailCollection.get(position);
		// The field is reassigned on every bind. The listener below copies it into its own field
		// at creation, so each listener keeps the TextView of the row it was made for.
		tvimgoing=holder.tvimgoing;
		holder.tvimgoing.setOnClickListener(new View.OnClickListener() {
			private TextView imgoing = tvimgoing;
			@Override
			public void onClick(View v) {
				// A seven-slot array with only the first four filled: context, venue id as a
				// string, the going TextView and the date. ConstantMethods.isGoingOrNot reads it.
				Object[] params = new Object[7];
				params[0] = con;
				params[1] = "" + currentObject.getId();
				params[2] = imgoing;
				params[3] = datetosend;
				constantmethods.isGoingOrNot(params);
			}
		});
		holder.loader.setVisibility(View.GONE);
		holder.imageView.setVisibility(View.VISIBLE);
		// NO_CACHE skips Picasso's memory cache for reading and writing, so each bind decodes the
		// logo again. fit() waits until the ImageView has a size, and a failed load shows
		// no_image_available.
		picasso.load(currentObject.getLogo())
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.error(R.drawable.no_image_available)
				.transform(new RoundedTransformation(20, 0)).fit()
				.into(holder.imageView, new Callback() {
					@Override
					public void onSuccess() {
						holder.loader.setVisibility(View.GONE);
					}

					@Override
					public void onError() {

					}
				});

		holder.tvhotel.setText(currentObject.getName());
		String sdistance= currentObject.getStrDistance();
		holder.tvdistatnce.setText(sdistance);
		// Example: order 1 gives light_blue; 0 or 2 gives distance_red.
		if (order == 1) {
			holder.tvdistatnce.setTextColor(con.getResources().getColor(
					R.color.light_blue));
		} else {
			holder.tvdistatnce.setTextColor(con.getResources().getColor(
					R.color.distance_red));
		}
		// Linkify turns web URLs into URLSpans, and stripUnderlines then swaps them for
		// non-underlined spans. That step must come after Linkify, because before it there are no
		// URLSpans to replace.
		holder.tvscenes.setText(Html.fromHtml("<font color='#808080' size=14>"+ currentObject.getScenes() 
				+ "</font>"));
		Linkify.addLinks(holder.tvscenes, Linkify.WEB_URLS);
		stripUnderlines(holder.tvscenes);
		holder.tvscenes.setMovementMethod(CustomLinkMovementMethod.getInstance(con,
				currentObject.getName(),String.valueOf(nightDetailCollection.get(position).getId()),""));
		// Three cases: permanently closed hides both content blocks, a closed venue day shows
		// "Closed today", and otherwise the full row is bound. Recycled holders depend on every
		// case setting visibility again.
		if(!currentObject.isPermanentlyClosed()){
			try{
				// Any exception here, including a null venue day, is caught at the bottom of this
				// block and printed, which leaves the row partly bound.
				if(!currentObject.getVenuDay().isClosed()){
					holder.permanentclose.setVisibility(View.GONE);
					holder.re2.setVisibility(View.VISIBLE);
					holder.re.setVisibility(View.VISIBLE);
					// getIsReservations supplies a View visibility constant directly.
					holder.reservation.setVisibility(currentObject.getIsReservations());
					try {
						if(constantmethods.isGoingArrList.size()>0){
							if(constantmethods.isGoingArrList.contains(""+currentObject.getId())){
								holder.tvimgoing.setText("\u2714 Going");
								holder.tvimgoing.setSelected(true);
							}
							else{
								holder.tvimgoing.setText("I'm Going");
								holder.tvimgoing.setSelected(false);
								holder.tvimgoing.setTextColor(con.getResources().getColor(R.color.light_blue));
							}
						}
						else{
							holder.tvimgoing.setText("I'm Going");
							holder.tvimgoing.setSelected(false);
							holder.tvimgoing.setTextColor(con.getResources().getColor(R.color.light_blue));
						}
						// Drink deals are shown when the bar specials text is non-null and
						// non-empty. Showing them hides the description and special-event views,
						// which later steps may make visible again.
						if((currentObject.getVenuDay().getBarSpecials()!=null)&&!currentObject.getVenuDay().getBarSpecials().equals("")) {
							holder.food_deals.setVisibility(View.VISIBLE);
							holder.food_deals.setText(Html.fromHtml(
									"<font color='#555555'><b>Drink Deals: </b></font><font color='#808080'>"+ currentObject.getVenuDay().getBarSpecials()+"</font>"));
							// The yellow background is set only when the special filter includes
							// "Drink Deals"; nothing here clears it on rows bound later.
							if(nightlifeFilterObject.specialFilterName.contains("Drink Deals")) {
								holder.food_deals.setBackgroundColor(con.getResources().getColor(R.color.yellow_background));
							}
							Linkify.addLinks(holder.food_deals, Linkify.WEB_URLS);
							stripUnderlines(holder.food_deals);
							holder.food_deals.setMovementMethod(CustomLinkMovementMethod.getInstance(con,
									currentObject.getName(), 
									String.valueOf(nightDetailCollection.get(position).getId()),""));						
							holder.dinning_description.setVisibility(View.GONE);
							holder.special_event.setVisibility(View.GONE);

						}
						else { // no bar specials for this venue day
							holder.food_deals.setVisibility(View.GONE);

						}
						// The description comes first. If there is none, the headline is used, but
						// only when drink deals are hidden. With both a headline and drink deals,
						// the description keeps the GONE set in the drink-deals branch.
						if((currentObject.getVenuDay().getNightlifeDescription()!=null)&& 
								(currentObject.getVenuDay().getNightlifeDescription().length()>0)) {
							holder.dinning_description.setVisibility(View.VISIBLE);
							holder.dinning_description.setText(Html.fromHtml("<font color='#808080'>"
									+ currentObject.getVenuDay().getNightlifeDescription() + "</font>"));

						}
						else if(currentObject.getHeadline()!=null){
							if(holder.food_deals.getVisibility()==View.GONE) {
								holder.dinning_description.setText(Html.fromHtml(
										"<font color='#808080'  size=13><i>" + currentObject.getHeadline() + "</i></font>"));
								holder.dinning_description.setVisibility(TextView.VISIBLE);
							}
						}
						else {
							holder.dinning_description.setVisibility(View.GONE);
						}
						// Runs whether or not the description is visible, so its link spans are
						// rebuilt on every bind.
						Linkify.addLinks(holder.dinning_description, Linkify.WEB_URLS);
						stripUnderlines(holder.dinning_description);
						holder.dinning_description.setMovementMethod(CustomLinkMovementMethod.getInstance(con,
								nightDetailCollection.get(position).getName(),String.valueOf(nightDetailCollection.get(position).getId()),""));

					} catch (Exception e) {
						e.printStackTrace();
					}
					// The activity text is shown only when lastTouchedData returns something,
					// which means a parseable timestamp no more than 7 days old.
					if((currentObject.getLastTouched()!="null")&& !currentObject.getLastTouched().equals("")
							&& !lastTouchedData(currentObject.getLastTouched()).equals("")){
						holder.lasttouch.setText(lastTouchedData(currentObject.getLastTouched()));
						holder.lasttouch.setVisibility(View.VISIBLE);
						if (order == 1) {
							holder.lasttouch.setTextColor(con.getResources().getColor(
									R.color.distance_red));
						} else {
							holder.lasttouch.setTextColor(con.getResources().getColor(
									R.color.gray));
						}
					}
					else{
						holder.lasttouch.setVisibility(View.GONE);}
					// setText clears the previous row's text first, so the append below adds at
					// most one ": theme" suffix per bind.
					holder.themes.setText(Html.fromHtml("<font color='#555555' size=14><b>"+ themetoday 
							+ "</b></font>"));
					// The announcement gets Linkify.ALL, unlike the web-only links elsewhere. Its
					// movement method is tagged "clickthrough-announcement" so that taps on its
					// links are reported with that label.
					if(currentObject.getAnnouncement()!=null) {
						holder.announcement.setText(Html.fromHtml("<font color='#FFFFFF' size=14><b>Announcement: "
								+ "</b></font><font color='#FFFFFF' size=13>"+currentObject.getAnnouncement().getBody()+ "</font>"+
								"<font color='#FFFFFF'><i> - " + currentObject.getAnnouncement().getTimestamp()+"</i></font>"));
						holder.announcementview.setVisibility(View.VISIBLE);
						holder.announcement.setMovementMethod(CustomLinkMovementMethod.getInstance(con,
								currentObject.getName(),String.valueOf(nightDetailCollection.get(position).getId()),"clickthrough-announcement"));
						Linkify.addLinks(holder.announcement, Linkify.ALL);
						stripUnderlines(holder.announcement);

					}
					else {
						holder.announcementview.setVisibility(View.GONE);
					}

					try{
						String themetoshow = currentObject.getVenuDay().getTheam();
						// With an empty theme, the themes line stays visible only if the venue day
						// has bar specials or a description that is non-null. Both may still be
						// empty strings.
						if(themetoshow.equals("")) {
							holder.themes.setVisibility(View.GONE);
							venueDay venueDay = currentObject.getVenuDay();
							if(venueDay.getBarSpecials()!=null || venueDay.getNightlifeDescription()!=null)
								holder.themes.setVisibility(View.VISIBLE);
						} 
						else {
							holder.themes.setVisibility(View.VISIBLE);
							holder.themes.append(Html.fromHtml("<font color='#424242'><b>: " + themetoshow+ "</b></font>"));
						}
						// When the themes line is hidden, the description gets a 5-pixel top
						// padding so that it does not sit against the views above.
						if (holder.themes.getVisibility() == View.GONE) {
							holder.dinning_description.setPadding(0, 5, 0, 0);
						}
						Linkify.addLinks(holder.themes, Linkify.WEB_URLS);
						stripUnderlines(holder.themes);
						SpannableStringBuilder sbSpclEvent = new SpannableStringBuilder();	
						Spannable spanSpclEvent;
						// special_event is reset to the bold "Special Event: " label, then one
						// clickable title per event is appended to it.
						if(currentObject.getEvents().length>0) {
							holder.special_event.setText(Html.fromHtml("<font color='#555555' size=14><b>Special Event: </b></font>"));
							for(int eventloop=0; eventloop <currentObject.getEvents().length; eventloop++){
								final int loopcount=eventloop;
								final Events eventList[] = currentObject.getEvents();
								spanSpclEvent = Spannable.Factory.getInstance().newSpannable( 
										Html.fromHtml("<font color='#2979ff'><b>"+ eventList[eventloop].getTitle()+"<b></font>"));

								// Every title except the last ends with ", ". Example: events A, B
								// and C become "A, B, C".
								if (eventloop != currentObject.getEvents().length - 1) {
									spanSpclEvent = Spannable.Factory.getInstance().newSpannable( 
											Html.fromHtml("<font color='#2979ff'><b>"+ eventList[eventloop].getTitle()+", </b></font>"));
									sbSpclEvent.append(spanSpclEvent);				
								} else {
									spanSpclEvent = Spannable.Factory.getInstance().newSpannable( 
											Html.fromHtml("<font color='#2979ff'><b>"+ eventList[eventloop].getTitle()+"</b></font>"));
									sbSpclEvent.append(spanSpclEvent);
								}				
								// The builder holds only the current event's text, so the span
								// covers 0 to the title's length. That is the title without its
								// trailing comma, and each title gets its own click target.
								sbSpclEvent.setSpan(new NonUnderlinedClickableSpan() {
									@Override 
									public void onClick(View widget) {
										Intent ineventdetail = new Intent(con,com.app.goingout.EventDetail.class);
										// Theme names are joined with no separator. Coordinates
										// are turned into strings and parsed as doubles, which
										// throws if either is not numeric.
										Themes[] themearray = eventList[loopcount].getThemes();
										String themestv = "";
										for (int th = 0; th < themearray.length; th++) {
											String themeName = themearray[th].getName();
											themestv += themeName;
										}
										ineventdetail.putExtra("id", "" + eventList[loopcount].getId());
										ineventdetail.putExtra("vid", eventList[loopcount].getVenue_id());
										ineventdetail.putExtra("title", eventList[loopcount].getTitle());
										ineventdetail.putExtra("themestv", themestv);
										ineventdetail.putExtra("longitude", Double.parseDouble("" + currentObject.getLongitude()));
										ineventdetail.putExtra("latitude", Double.parseDouble("" + currentObject.getLatitude()));
										ineventdetail.putExtra("restaurant_name", currentObject.getName());
										ineventdetail.putExtra("discriptiontv", eventList[loopcount].getDescription());
										if (eventList[loopcount].getDate() != null)
											ineventdetail.putExtra("date", eventList[loopcount].getDate().toString());
										ineventdetail.putExtra("datetosend", "" + datetosend);
										((Activity) con).startActivity(ineventdetail);
										super.onClick(widget);
									}
								}, 0, eventList[eventloop].getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

								// Append and then clear: the builder is emptied after each event,
								// so the span range for the next title again starts at 0.
								holder.special_event.append(sbSpclEvent);
								holder.special_event.setMovementMethod(LinkMovementMethod.getInstance());
								holder.special_event.setVisibility(View.VISIBLE);
								Linkify.addLinks(holder.special_event, Linkify.WEB_URLS);
								stripUnderlines(holder.special_event);
								sbSpclEvent.clear();

							}
						}
						else			
							holder.special_event.setVisibility(View.GONE);	
					}catch(Exception e) {e.printStackTrace();}

				}
				else{
					// A venue day that is closed hides both content blocks, but the feature line
					// below is still bound for this row.
					holder.permanentclose.setVisibility(View.VISIBLE);
					holder.tvpermanently.setText("Closed today");
					holder.tvpermanently.setTypeface(null, Typeface.ITALIC);
					holder.re.setVisibility(View.GONE);
					holder.re2.setVisibility(View.GONE);
				}	
				// matches("") is true only for an empty string, so the feature line appears only
				// when a feature filter is set.
				if(!nightlifeFilterObject.featuresFilterValue.matches("")){
					try {
						JSONObject detail_description=currentObject.getDetailDescriptions();
						// Missing detail descriptions throw NullPointerException, and a missing
						// key throws JSONException. Both are caught below and hide the line.
						String strdrink_deal = nightlifeFilterObject.featuresFilterValue + ": "
								+ detail_description.getString(nightlifeFilterObject.featuresFilterValue);
						SpannableString span1 = new SpannableString(strdrink_deal);
						int length =nightlifeFilterObject.featuresFilterValue.length();
						// Example with filter "Wifi" and value "Yes": the text is "Wifi: Yes" and
						// length is 4. Gray, normal face and size 1 cover index 5 to the end ("
						// Yes").
						span1.setSpan(new RelativeSizeSpan(1), length+ 1, span1.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						span1.setSpan(new TypefaceSpan("normal"), length + 1,
								span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						span1.setSpan(new ForegroundColorSpan(con.getResources().getColor(
								R.color.gray)), length + 1, span1.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Bold covers indices 0 to 6 ("Wifi: "), and dark gray covers 0 to 5
						// ("Wifi:").
						span1.setSpan(new StyleSpan(Typeface.BOLD), 0, length + 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						span1.setSpan(new ForegroundColorSpan(con.getResources().getColor(
										R.color.food_deals_darkgray)), 0,length + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						holder.tvs.setText(span1);
						holder.tvs.setVisibility(View.VISIBLE);
						// Places the announcement below the feature line once that line is shown, in
						// this row's own layout params.
						relativeParam = (RelativeLayout.LayoutParams) holder.announcementview.getLayoutParams();
						relativeParam.addRule(RelativeLayout.BELOW,R.id.tvs);
						holder.announcementview.setLayoutParams(relativeParam);}
					catch(NullPointerException e){
						holder.tvs.setVisibility(View.GONE);
					} catch (JSONException e) {
						holder.tvs.setVisibility(View.GONE);
					}
				}
				else {
					holder.tvs.setVisibility(View.GONE);
				}
			}catch(Exception e){e.printStackTrace();}
		}
		else{
			// The permanently-closed case skips the feature line, so tvs keeps whatever visibility
			// an earlier bind gave this holder.
			holder.permanentclose.setVisibility(View.VISIBLE);
			holder.tvpermanently.setText("Permanently closed");
			holder.tvpermanently.setTypeface(null, Typeface.ITALIC);
			holder.re.setVisibility(View.GONE);
			holder.re2.setVisibility(View.GONE);
		}

		// Name taps, logo clicks and logo touch-up each build the same ProfilePage intent and
		// start it for a result with REQUEST_PROFILE.
		holder.tvhotel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent inprofilepage=new Intent(con,com.app.goingout.ProfilePage.class);
				inprofilepage.putExtra("from", "Nightlife");
				inprofilepage.putExtra("position", position);
				inprofilepage.putExtra("themeToday", "Today");
				inprofilepage.putExtra("venue_Id", ""+currentObject.getId());
				inprofilepage.putExtra("detail_desc", ""+currentObject.getDetailDescriptions());
				inprofilepage.putExtra("distance", ""+sdistance);
				// A repeated key replaces the earlier extra. "detail_desc" therefore ends up as
				// the description text, or "" when there is none.
				inprofilepage.putExtra("venue_Id", ""+currentObject.getId());
				inprofilepage.putExtra("datetosend", datetosend);
				if(currentObject.getDescription()!=null) {
					inprofilepage.putExtra("detail_desc", ""+nightDetailCollection.get(position).getDescription().toString());
				} else {
					inprofilepage.putExtra("detail_desc", "");
				}
				if(currentObject.getDetailDescriptions()!=null) {
					inprofilepage.putExtra("detail_descriptions", ""
							+ currentObject.getDetailDescriptions().toString());
				} else {
					inprofilepage.putExtra("detail_descriptions", "");
				}
				((Activity) con).startActivityForResult(inprofilepage,
						REQUEST_PROFILE);
			}
		});
		// This click listener is registered, but the touch listener set next consumes the touch
		// events that would trigger it.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent inprofilepage=new Intent(con,com.app.goingout.ProfilePage.class);
				inprofilepage.putExtra("from", "Nightlife");
				inprofilepage.putExtra("position", position);
				inprofilepage.putExtra("themeToday", "Today");
				inprofilepage.putExtra("venue_Id", ""+currentObject.getId());
				inprofilepage.putExtra("detail_desc", ""+currentObject.getDetailDescriptions());
				inprofilepage.putExtra("distance", ""+sdistance);
				inprofilepage.putExtra("venue_Id", ""+currentObject.getId());
				inprofilepage.putExtra("datetosend", datetosend);
				if(currentObject.getDescription()!=null) {
					inprofilepage.putExtra("detail_desc", ""+nightDetailCollection.get(position).getDescription().toString());
				} else {
					inprofilepage.putExtra("detail_desc", "");
				}
				if(currentObject.getDetailDescriptions()!=null) {
					inprofilepage.putExtra("detail_descriptions", ""
							+ currentObject.getDetailDescriptions().toString());
				} else {
					inprofilepage.putExtra("detail_descriptions", "");
				}
				((Activity) con).startActivityForResult(inprofilepage,
						REQUEST_PROFILE);
			} 
		});
		// Returning true consumes every event, so the view's own click handling does not run for
		// touches and the profile is opened here on ACTION_UP. ACTION_CANCEL only clears the tint.
		holder.imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// On press the logo is darkened with a translucent black SRC_ATOP filter. Up and
				// cancel both remove the filter, and only up goes on to open the profile.
				case MotionEvent.ACTION_DOWN: {
					ImageView view = (ImageView) v;
					if (view.getDrawable() != null) {
						view.getDrawable().setColorFilter(0x77000000,
								PorterDuff.Mode.SRC_ATOP);
						view.invalidate();
					}
					break;
				}
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					ImageView view = (ImageView) v;
					if (view.getDrawable() != null) {
						view.getDrawable().clearColorFilter();
						view.invalidate();
					}
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						break;
					}
					Intent inprofilepage=new Intent(con,com.app.goingout.ProfilePage.class);
					inprofilepage.putExtra("from", "Nightlife");
					inprofilepage.putExtra("position", position);
					inprofilepage.putExtra("themeToday", "Today");
					inprofilepage.putExtra("venue_Id", ""+currentObject.getId());
					inprofilepage.putExtra("detail_desc", ""+currentObject.getDetailDescriptions());
					inprofilepage.putExtra("distance", ""+sdistance);
					inprofilepage.putExtra("venue_Id", ""+currentObject.getId());
					inprofilepage.putExtra("datetosend", datetosend);
					if(currentObject.getDescription()!=null) {
						inprofilepage.putExtra("detail_desc", ""+nightDetailCollection.get(position).getDescription().toString());
					} else {
						inprofilepage.putExtra("detail_desc", "");
					}
					if(currentObject.getDetailDescriptions()!=null) {
						inprofilepage.putExtra("detail_descriptions", ""
								+ currentObject.getDetailDescriptions().toString());
					} else {
						inprofilepage.putExtra("detail_descriptions", "");
					}
					((Activity) con).startActivityForResult(inprofilepage,
							REQUEST_PROFILE);
				}
				}
				return true;
			}
		});
		// The venue id is read from the list at the bound position when the tap happens.
		holder.reservation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent messageIntent = new Intent(con,com.app.goingout.MessageClass.class);
				messageIntent.putExtra("Reservation", "Reservation");
				messageIntent.putExtra("venue_id",""	+ nightDetailCollection.get(position).getId());
				((Activity) con).startActivity(messageIntent);
			}
		});
		// The touch listeners on the announcement, drink deals, description and scenes call
		// CustomLinkMovementMethod.getInstance with this row's name and id. They return false, so
		// the event still reaches the view's own movement method.
		holder.announcement.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				try{
					if(nightDetailCollection.get(position).getAnnouncement()!=null) {
						CustomLinkMovementMethod.getInstance(con,
								nightDetailCollection.get(position).getName(),String.valueOf(nightDetailCollection.get(position).getId()),
								"clickthrough-announcement");
					}
				}catch(NullPointerException n){n.printStackTrace();};
				return false;
			}
		});
		// Same touch hook as the announcement, with an empty label and no announcement check.
		holder.food_deals.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				try{
					CustomLinkMovementMethod.getInstance(con,
							nightDetailCollection.get(position).getName(),String.valueOf(nightDetailCollection.get(position).getId()),"");
				}catch(NullPointerException n){n.printStackTrace();};
				return false;
			}
		});
		// Here the label passed is a single space, not an empty string.
		holder.dinning_description.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				try{
					CustomLinkMovementMethod.getInstance(con,
							nightDetailCollection.get(position).getName(),String.valueOf(nightDetailCollection.get(position).getId()),
							" ");
				}catch(NullPointerException n){n.printStackTrace();};
				return false;
			}
		});
		// This hook runs only when the venue has an announcement, although it is attached to the
		// scenes text.
		holder.tvscenes.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				try{
					if(nightDetailCollection.get(position).getAnnouncement()!=null) {
						CustomLinkMovementMethod.getInstance(con,
								nightDetailCollection.get(position).getName(),String.valueOf(nightDetailCollection.get(position).getId()),
								" ");
					}
				}catch(NullPointerException n){n.printStackTrace();};
				return false;
			}
		});

	}

	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into "- Active N unit ago", using the largest unit
	 * that is not zero. Beyond 7 days, or when parsing fails, it returns "", which makes the
	 * caller hide the line.
	 */
	public String lastTouchedData(String lastTouch){
		String lasttouchdays="";
		// The pattern is parsed in the device's default time zone and compared with the current
		// time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = format.parse(lastTouch);
			Calendar calendar = Calendar.getInstance();
			Date currentdate = calendar.getTime();
			System.out.println(date + " == " + currentdate);
			// Each unit is a truncated division of the one before it. Example: 90 minutes ago
			// gives 5400 seconds, 90 minutes, 1 hour and 0 days, so the result is "- Active 1 hour
			// ago".
			long seconds = (currentdate.getTime() - date.getTime()) / 1000;
			long minutes = seconds / 60;
			long hours = minutes/60;
			long days = hours/24;
			// Example: 8 days ago leaves the result "". Exactly 7 days gives "- Active 7 days
			// ago".
			if(days<=7){
				lasttouchdays="- Active ";
				// Within the same day, hours are used if at least one; otherwise minutes, and
				// otherwise seconds. The singular form is used only for a count of 1.
				if(days==0){
					if(hours>0){
						if(hours==1)
							lasttouchdays=lasttouchdays+hours+" hour ago";
						else
							lasttouchdays=lasttouchdays+hours+" hours ago";

					}
					else{
						if(minutes>0){
							if(minutes==1)
								lasttouchdays=lasttouchdays+minutes+" min ago";
							else
								lasttouchdays=lasttouchdays+minutes+" mins ago";

						}
						else{
							if(seconds==1){
								lasttouchdays=lasttouchdays+seconds+" sec ago";
							}
							else
							{
								lasttouchdays=lasttouchdays+seconds+" secs ago";}
						}}
				}
				else if(days==1){
					lasttouchdays=lasttouchdays+days+" day ago";
				}
				else{
					lasttouchdays=lasttouchdays+days+" days ago";
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The result is printed to standard output on every call, and the caller calls this twice
		// per bound row.
		System.out.println(lasttouchdays);
		return lasttouchdays;
	}

	/**
	 * Rows come from the stored list, so the caller's changes to that list show once the adapter
	 * is notified.
	 */
	@Override
	public int getItemCount() {
		return nightDetailCollection.size();
	}
	/**
	 * Copies the TextView's text into a SpannableString and swaps each URLSpan for a
	 * URLSpanNoUnderline over the same range. The new text is then set back, since the view's own
	 * text is not edited in place.
	 */
	private void stripUnderlines(TextView textView) {
		Spannable s = new SpannableString(textView.getText());
		URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan span: spans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			// The new span takes the old span's URL, so taps still open the same address; flags of
			// 0 apply to the replacement.
			span = new URLSpanNoUnderline(span.getURL());
			s.setSpan(span, start, end, 0);
		}
		textView.setText(s);
	}
	
	/**
	 * Picasso transformation that clips an image to a rounded rectangle. The adapter uses radius
	 * 20 and margin 0, so each logo keeps its full size with rounded corners.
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
	        // CLAMP stretches the edge pixels in both directions, so any area outside the bitmap
	        // is filled with those edge colours.
	        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

	        // The output has the source's size. Only the rounded rectangle, inset by margin on
	        // every side, is painted; the rest stays transparent.
	        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(output);
	        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), 
	        		radius, radius, paint);

	        // Picasso expects a transformation to recycle its input when it returns a new bitmap,
	        // which is always the case here.
	        if (source != output) {
	            source.recycle();
	        }

	        return output;
	    }

	    /**
	     * Picasso uses this string to tell transformations apart in its cache keys; it does not
	     * change with radius or margin.
	     */
	    @Override
	    public String key() {
	        return "rounded";
	    }
	}
}
