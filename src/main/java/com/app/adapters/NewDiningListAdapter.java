/*
 * Fills a RecyclerView with one row per dining venue from a list of DinningDetail.
 * onBindViewHolder shows the venue's going label, logo, name, distance and closed banner, and for
 * an open venue also its reservation button, day theme, food deals, event links, dining-specials
 * link and announcement. Each row's listeners keep only the row position and look the venue up
 * again in the adapter's list when triggered, then open EventDetail, DiningSpecial, ProfilePage or
 * MessageClass through the static context. Going state is read from ConstantMethods.isGoingArrList
 * on bind and changed there by the toggle, and the specials map grows as rows bind.
 */
package com.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CallaRex.DiningSpecials;
import com.CallaRex.DinningDetail;
import com.CallaRex.Events;
import com.CallaRex.Themes;
import com.CallaRex.venueDay;
import com.app.constants.ConstantMethods;
import com.app.constants.CustomLinkMovementMethod;
import com.app.constants.DiningSpecialData;
import com.app.constants.NonUnderlinedClickableSpan;
import com.app.goingout.DiningSpecial;
import com.app.goingout.EventDetail;
import com.app.goingout.MessageClass;
import com.app.goingout.ProfilePage;
import com.app.goingout.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/**
 * Binds one dining venue per row. Its listeners and callbacks are the nested classes at the end,
 * which read the fields below through the adapter they are given.
 */
public class NewDiningListAdapter extends RecyclerView.Adapter<NewDiningListAdapter.ViewHolder> {
	/**
	 * Static, so each new adapter replaces it for every instance, and listeners read it at click
	 * time. It must be an Activity, because every listener casts it to one to start a screen.
	 */
	static Context con;
	/**
	 * Static request code used by both ProfilePage launches; a later adapter replaces it for
	 * listeners already bound.
	 */
	static int REQUEST_PROFILE;
	/**
	 * Held by reference, not copied; rows and listeners index into it by position, so it must
	 * still hold the bound venue at that position when a listener fires.
	 */
	List<DinningDetail> dinningDetailCollection;
	/**
	 * Passed unchanged as the "datetosend" extra to each screen this adapter opens, and into the
	 * going toggle.
	 */
	String datetosend;
	/**
	 * Used as the day label in the themes line, in the "Closed ..." banner and as a ProfilePage
	 * extra.
	 */
	String themeToday;
	/**
	 * Only the value 1 is tested in onBindViewHolder; any other value, not just 2, colours the
	 * distance red.
	 */
	int order;
	ConstantMethods constantmethods = new ConstantMethods();
	/**
	 * Holds the going label of the row bound most recently; it is only read by the
	 * GoingToggleClickListener constructor.
	 */
	TextView tvimgoing;
	/**
	 * Specials of every venue bound so far, keyed by venue id as text. Entries are added or
	 * replaced on bind and never removed.
	 */
	HashMap<String, DiningSpecialData> dining_special_data = new HashMap<String, DiningSpecialData>();
	/**
	 * One Picasso instance taken from the context when the adapter is built and reused for every
	 * row.
	 */
	private Picasso picasso;

	public NewDiningListAdapter(Context con, List<DinningDetail> list, int requestProfile, String datetosend,
			int order, String themeToday) {
		NewDiningListAdapter.con = con;
		REQUEST_PROFILE = requestProfile;
		this.dinningDetailCollection = list;
		this.datetosend = datetosend;
		this.order = order;
		this.themeToday = themeToday;
		picasso = Picasso.with(con);
	}

	/**
	 * Holders are recycled, so a bind must set each optional view to visible or gone in both
	 * branches; showing a view in one branch alone would leave it showing for the next venue bound
	 * into this holder.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tvhotel, tvcuisines, tvdistatnce, tvimgoing, reservation, tvpermanently, themes, food_deals,
				special_event, d_Special, announcement;
		public ImageView imageView;
		public ProgressBar loader;
		public View re, re2, permanentclose;
		public RelativeLayout announcementview;

		public ViewHolder(View v) {
			super(v);
			imageView = (ImageView) v.findViewById(R.id.imageView1);
			loader = (ProgressBar) v.findViewById(R.id.loader);
			tvhotel = (TextView) v.findViewById(R.id.textView1);
			tvdistatnce = (TextView) v.findViewById(R.id.textView2);
			tvcuisines = (TextView) v.findViewById(R.id.textView3);
			re = v.findViewById(R.id.re);
			tvimgoing = (TextView) v.findViewById(R.id.imgoing);
			reservation = (TextView) v.findViewById(R.id.reservation);
			permanentclose = v.findViewById(R.id.permanentclose);
			tvpermanently = (TextView) v.findViewById(R.id.tvpermanently);
			re2 = v.findViewById(R.id.re2);
			themes = (TextView) v.findViewById(R.id.themes);
			food_deals = (TextView) v.findViewById(R.id.food_deals);
			special_event = (TextView) v.findViewById(R.id.special_event);
			d_Special = (TextView) v.findViewById(R.id.d_special);
			announcementview = (RelativeLayout) v.findViewById(R.id.rlayoutannoucement);
			announcement = (TextView) v.findViewById(R.id.announcement);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listadapterdining, null);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		DinningDetail currentObject = dinningDetailCollection.get(position);
		// This text is the key for isGoingArrList, dining_special_data and
		// CustomLinkMovementMethod. The listeners build it with getId() + "", which gives the same
		// text for an int, so bind and toggle find the same entry.
		String venueId = String.valueOf(currentObject.getId());

		// GoingToggleClickListener copies tvimgoing when it is built, so it is set just before.
		tvimgoing = holder.tvimgoing;
		holder.tvimgoing.setOnClickListener(new GoingToggleClickListener(this, position));
		// Text and colours match those ConstantMethods.isGoingOrNot sets, so a toggled row looks
		// the same after it is bound again.
		if (ConstantMethods.isGoingArrList.contains(venueId)) {
			holder.tvimgoing.setText("\u2714 Going");
			holder.tvimgoing.setSelected(true);
			holder.tvimgoing.setTextColor(con.getResources().getColor(R.color.food_deals_darkgray));
		} else {
			holder.tvimgoing.setText("I'm Going");
			holder.tvimgoing.setSelected(false);
			holder.tvimgoing.setTextColor(con.getResources().getColor(R.color.light_blue));
		}

		// A venue without a logo shows the placeholder at once; otherwise the progress bar stays
		// until the logo arrives.
		String logo = currentObject.getLogo();
		// The literal text "null" counts as missing, as it does in ConstantMethods.fetchBitmap.
		if (logo != null && !logo.equals("") && !logo.equals("null")) {
			holder.loader.setVisibility(View.VISIBLE);
			// A failed load shows no_image_available. Only a successful load hides the progress
			// bar, through LogoLoadCallback.
			picasso.load(logo).error(R.drawable.no_image_available)
					.into(holder.imageView, new LogoLoadCallback(this, holder.loader));
		} else {
			holder.loader.setVisibility(View.GONE);
			picasso.load(R.drawable.no_image_available).into(holder.imageView, new PlaceholderLoadCallback(this));
		}
		// The touch listener consumes every event, so the logo opens ProfilePage from its own
		// ACTION_UP handling rather than through a click listener.
		holder.imageView.setOnTouchListener(new LogoTouchListener(this, position));
		holder.tvhotel.setText(currentObject.getName());
		holder.tvhotel.setOnClickListener(new NameClickListener(this, position));
		holder.tvcuisines.setText(currentObject.getCuisines());
		holder.tvdistatnce.setText(currentObject.getStrDistenc());
		// order 1 ("Near Me") shows the distance in light blue, order 2 ("Active") in red.
		if (order == 1) {
			holder.tvdistatnce.setTextColor(con.getResources().getColor(R.color.light_blue));
		} else {
			holder.tvdistatnce.setTextColor(con.getResources().getColor(R.color.distance_red));
		}

		venueDay day = currentObject.getVenuDay();
		// getVenuDay must return a day object. The permanent flag wins over the day flag: a venue
		// that is both shows "Permanently closed", while one closed only today, with themeToday
		// "Today", shows "Closed Today".
		if (currentObject.isPermanentlyClosed() || day.isClosed()) {
			holder.permanentclose.setVisibility(View.VISIBLE);
			holder.tvpermanently.setText(currentObject.isPermanentlyClosed() ? "Permanently closed" : "Closed " + themeToday);
			holder.re.setVisibility(View.GONE);
			holder.re2.setVisibility(View.GONE);
			// Returning here skips the reservation, themes, food deals, events, specials and
			// announcement bindings; they sit in re and re2, which are hidden above.
			return;
		}
		holder.permanentclose.setVisibility(View.GONE);
		holder.re.setVisibility(View.VISIBLE);
		holder.re2.setVisibility(View.VISIBLE);

		// getIsReservations supplies a View visibility constant directly, so no branch is needed
		// here.
		holder.reservation.setVisibility(currentObject.getIsReservations());
		holder.reservation.setOnClickListener(new ReservationClickListener(this, position));

		// The day label ("Today" or "MMM d"), then ": theme" when the day has one.
		holder.themes.setText(Html.fromHtml("<font color='#555555'><b>" + themeToday + "</b></font>"
				+ day.getThemeValue()));
		holder.themes.setVisibility(day.getIsTheme());
		Linkify.addLinks(holder.themes, Linkify.WEB_URLS);
		// Set after Linkify.addLinks, which can install a plain LinkMovementMethod, so the custom
		// method is the one that handles taps on the themes line.
		holder.themes.setMovementMethod(CustomLinkMovementMethod.getInstance(con, currentObject.getName(), venueId, ""));
		holder.themes.setOnTouchListener(new ThemeTouchListener(this, position));

		// The food deals come from the day object as HTML and are shown only when the day says so
		// through getIsFoodDails.
		holder.food_deals.setText(Html.fromHtml(day.getFoodDails()));
		holder.food_deals.setVisibility(day.getIsFoodDails());
		Linkify.addLinks(holder.food_deals, Linkify.WEB_URLS);
		holder.food_deals.setMovementMethod(CustomLinkMovementMethod.getInstance(con, currentObject.getName(), venueId, ""));
		holder.food_deals.setOnTouchListener(new FoodDealsTouchListener(this, position));

		// One link per event title, separated by ", ".
		Events[] eventList = currentObject.getEvents();
		if (eventList != null && eventList.length > 0) {
			SpannableStringBuilder events = new SpannableStringBuilder(Html.fromHtml("<b>Special Event: </b>"));
			// For titles "Trivia" and "Karaoke" the text becomes "Special Event: Trivia, Karaoke",
			// with one span over each title.
			for (int eventloop = 0; eventloop < eventList.length; eventloop++) {
				if (eventloop > 0) {
					events.append(", ");
				}
				// Taken after the separator is appended, so ", " is never part of a clickable
				// span.
				int start = events.length();
				events.append(eventList[eventloop].getTitle());
				// Each span keeps the whole array and its own index, so a tap opens EventDetail
				// for that one event.
				events.setSpan(new EventTitleSpan(this, eventList, eventloop, position), start, events.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.special_event.setText(events);
			holder.special_event.setMovementMethod(LinkMovementMethod.getInstance());
			holder.special_event.setVisibility(View.VISIBLE);
		} else {
			holder.special_event.setVisibility(View.GONE);
		}

		// DiningSpecial reads the venue's specials from dining_special_data, keyed by venue id.
		DiningSpecials[] specials = currentObject.getDiningSpecials();
		// The four lists in DiningSpecialData are filled in step, so index i of each describes the
		// same special.
		if (specials != null && specials.length > 0) {
			DiningSpecialData data = new DiningSpecialData();
			for (DiningSpecials special : specials) {
				// The price is a double concatenated directly, so 9.5 shows as "Burger - $9.5" and
				// 10 as "10.0".
				data.special_dining_name_list.add(special.getName() + " - $" + special.getPrice());
				data.special_dining_photo_list.add(special.getPhoto());
				data.special_dining_available_list.add(special.getAvailable());
				data.special_dining_discription_list.add(special.getDescription());
			}
			// Must happen on bind, before the link can be tapped, because DiningSpecialsSpan sends
			// the map as it stands at click time.
			dining_special_data.put(venueId, data);
			SpannableString link = new SpannableString("Dining Specials");
			link.setSpan(new DiningSpecialsSpan(this, position), 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.d_Special.setText(link);
			holder.d_Special.setMovementMethod(LinkMovementMethod.getInstance());
			holder.d_Special.setVisibility(View.VISIBLE);
		} else {
			holder.d_Special.setVisibility(View.GONE);
		}

		// The announcement line is body plus an italic timestamp, for example "Announcement: Happy
		// hour - 5pm".
		if (currentObject.getAnnouncement() != null) {
			holder.announcement.setText(Html.fromHtml("<b>Announcement: </b>" + currentObject.getAnnouncement().getBody()
					+ "<i> - " + currentObject.getAnnouncement().getTimestamp() + "</i>"));
			// Linkify.ALL also links phone numbers, emails and map addresses, unlike the WEB_URLS
			// used for themes and food deals; the tag "clickthrough-announcement" separates these
			// taps from the others.
			Linkify.addLinks(holder.announcement, Linkify.ALL);
			holder.announcement.setMovementMethod(CustomLinkMovementMethod.getInstance(con, currentObject.getName(),
					venueId, "clickthrough-announcement"));
			holder.announcementview.setVisibility(View.VISIBLE);
		} else {
			holder.announcementview.setVisibility(View.GONE);
		}
		// Set outside the if, so a hidden announcement view in a recycled row still carries the
		// current venue's listener.
		holder.announcement.setOnTouchListener(new AnnouncementTouchListener(this, position));
	}

	@Override
	public int getItemCount() {
		return dinningDetailCollection.size();
	}

	private static class GoingToggleClickListener implements View.OnClickListener
	{
		private final int position;
		private TextView imgoing;

		GoingToggleClickListener(NewDiningListAdapter adapter, int position)
		{
			this.adapter = adapter;
			this.position = position;
			// Copies the label now; without this copy every listener would read the field later,
			// after other rows had overwritten it.
			imgoing=adapter.tvimgoing;
		}
		final NewDiningListAdapter adapter;

		public void onClick(View v)
		{
			// Slots follow the layout isGoingOrNot expects: context, venue id as text, the label
			// to restyle, then the date; the remaining slots stay null.
			Object[] obj = new Object[7];
			obj[0] = NewDiningListAdapter.con;
			obj[1] = (adapter.dinningDetailCollection.get(position).getId())+"";
			obj[2] = imgoing;
			obj[3] = adapter.datetosend;
			adapter.constantmethods.isGoingOrNot(obj);
		}
	}

	private static class LogoLoadCallback implements Callback
	{

		LogoLoadCallback(NewDiningListAdapter adapter, ProgressBar progressBar)
		{
			this.adapter = adapter;
			this.progressView = progressBar;
		}

		final NewDiningListAdapter adapter;
		private final ProgressBar progressView;

		public void onSuccess()
		{
			// Hides the progress bar that onBindViewHolder showed before starting the load.
			progressView.setVisibility(View.GONE);
		}

		public void onError()
		{
		}
	}

	private static class PlaceholderLoadCallback implements Callback
	{

		PlaceholderLoadCallback(NewDiningListAdapter adapter)
		{
			this.adapter = adapter;

		}

		final NewDiningListAdapter adapter;

		public void onSuccess()
		{

		}

		public void onError()
		{
		}
	}

	private static class EventTitleSpan extends NonUnderlinedClickableSpan {
		EventTitleSpan(NewDiningListAdapter adapter,
				Events[] eventList, int eventIndex, int position) {
			this.adapter = adapter;
			this.eventList = eventList;
			this.eventIndex = eventIndex;
			this.position = position;
		}

		final NewDiningListAdapter adapter;
		private final Events[] eventList;
		private final int eventIndex;
		private final int position;

		public void onClick(View widget) {
			// Needs the context to be an Activity, because startActivity is called on it after a
			// cast.
			Intent ineventdetail = new Intent(NewDiningListAdapter.con, EventDetail.class);
			Themes[] themearray = eventList[eventIndex].getThemes();
			String themestv = "";
			// Theme names are joined with commas: "Jazz" and "Live" give "Jazz,Live," and the trim
			// below makes it "Jazz,Live". No themes leaves "".
			for (int thm = 0; thm < themearray.length; thm++) {
				String themeName = themearray[thm].getName();
				themestv += themeName + ",";
			}
			// Drops only the trailing comma left by the loop above.
			if (themestv.length() > 1) {
				themestv = themestv.substring(0, themestv.length() - 1);
			}
			ineventdetail.putExtra("vid", eventList[eventIndex].getVenue_id());
			ineventdetail.putExtra("title", eventList[eventIndex].getTitle());
			ineventdetail.putExtra("id",
					eventList[eventIndex].getId() + "");
			ineventdetail.putExtra("themestv", themestv);
			// parseDouble throws on a null or non-numeric longitude or latitude. That coordinate is
			// then left out, and EventDetail reads it as 0.
			try {
				ineventdetail.putExtra("longitude",
						Double.parseDouble(adapter.dinningDetailCollection.get(
								position).getLongitude()));
			} catch (NumberFormatException | NullPointerException e) {
			}
			ineventdetail.putExtra(
					"restaurant_name",
					adapter.dinningDetailCollection.get(position)
							.getName());
			try {
				ineventdetail.putExtra("latitude",
						Double.parseDouble(adapter.dinningDetailCollection.get(
								position).getLatitude()));
			} catch (NumberFormatException | NullPointerException e) {
			}
			ineventdetail.putExtra("discriptiontv",
					eventList[eventIndex].getDescription());
			ineventdetail.putExtra("date", eventList[eventIndex].getDate());
			ineventdetail.putExtra("datetosend", adapter.datetosend);
			((Activity) NewDiningListAdapter.con).startActivity(ineventdetail);
			super.onClick(widget);

		}
	}

	private static class DiningSpecialsSpan extends NonUnderlinedClickableSpan {
		DiningSpecialsSpan(NewDiningListAdapter adapter,
				int position) {
			this.adapter = adapter;
			this.position = position;
		}

		final NewDiningListAdapter adapter;
		private final int position;

		@Override
		public void onClick(View widget) {
			// Sends the venue's own data as text extras, along with the specials of every venue
			// bound so far.
			Intent i = new Intent(NewDiningListAdapter.con, DiningSpecial.class);
			i.putExtra("id", (adapter.dinningDetailCollection.get(position)
					.getId())
					+ "");
			i.putExtra("date", (adapter.dinningDetailCollection.get(position)
					.getLastTouched()));
			i.putExtra("logoimagepath", (adapter.dinningDetailCollection.get(
					position).getLogo()));
			i.putExtra("restaurant_name", (adapter.dinningDetailCollection.get(
					position).getName()));
			// Latitude and longitude go as their raw text here, whereas EventTitleSpan parses them
			// into doubles.
			i.putExtra("latitude", (adapter.dinningDetailCollection.get(position)
					.getLatitude()));
			i.putExtra("longitude", (adapter.dinningDetailCollection.get(
					position).getLongitude()));
			// The whole map goes out, not just this venue's entry; DiningSpecial picks the entry
			// by the "id" extra.
			i.putExtra("diningSpecialMap", adapter.dining_special_data);
			i.putExtra("datetosend", adapter.datetosend);
			((Activity) NewDiningListAdapter.con).startActivity(i);
			super.onClick(widget);
		}
	}

	/**
	 * Treats the logo as a button. It applies a filter on press and clears it on release or cancel;
	 * a release opens ProfilePage for result with REQUEST_PROFILE.
	 */
	private static class LogoTouchListener implements View.OnTouchListener
	{

		LogoTouchListener(NewDiningListAdapter adapter, int position)
		{
			this.adapter = adapter;
			this.position = position;
		}

		final NewDiningListAdapter adapter;
		private final int position;

		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					ImageView img = (ImageView) v;
					if (img.getDrawable() != null)
					{
						// A translucent black SRC_ATOP filter darkens the logo while it is
						// pressed; the release and cancel branch removes it.
						img.getDrawable()
							.setColorFilter(Color.parseColor("#77000000"),
											PorterDuff.Mode.SRC_ATOP);
						img.invalidate();
					}
					break;
				}
				case MotionEvent.ACTION_UP:
				// Cancel shares this branch to clear the filter; a cancelled gesture, such as a
				// scroll that starts on the logo, opens nothing.
				case MotionEvent.ACTION_CANCEL:
				{
					ImageView img = (ImageView) v;
					if (img.getDrawable() != null)
					{
						img.getDrawable().clearColorFilter();
						img.invalidate();
					}
					// Reached only for cancel; the filter has been cleared, and no screen opens.
					if (event.getAction() == MotionEvent.ACTION_CANCEL)
					{
						break;
					}
					Intent inprofilepage = new Intent(NewDiningListAdapter.con, ProfilePage.class);
					inprofilepage.putExtra("from", "Dining");
					// The extras match NameClickListener; keep the keys the
					// same in both.
					inprofilepage.putExtra("position", position);
					inprofilepage.putExtra("themeToday", adapter.themeToday);
					inprofilepage.putExtra(
							"venue_Id",
							(adapter.dinningDetailCollection.get(position)
									.getId())
									+ "");
					inprofilepage.putExtra("distance",
																					 adapter.dinningDetailCollection.get(
																						 position).getStrDistenc());
					inprofilepage.putExtra("datetosend", adapter.datetosend);
					// ProfilePage always receives both description extras, as "" when the venue
					// has none.
					if (adapter.dinningDetailCollection.get(position)
							.getDescription() != null)
					{
						inprofilepage
								.putExtra("detail_desc",
										adapter.dinningDetailCollection.get(
												position).getDescription()
												.toString());
					} else
					{
						inprofilepage.putExtra("detail_desc", "");
					}
					if (adapter.dinningDetailCollection.get(position)
							.getDetailDescriptions() != null)
					{
						inprofilepage
								.putExtra(
										"detail_descriptions",
										adapter.dinningDetailCollection.get(
												position)
												.getDetailDescriptions()
												.toString());
					} else
					{
						inprofilepage.putExtra("detail_descriptions", "");
					}
					((Activity) NewDiningListAdapter.con).startActivityForResult(inprofilepage,
							NewDiningListAdapter.REQUEST_PROFILE);
					break;
				}
			}

			// Returning true consumes ACTION_DOWN, which the view must do to receive the matching
			// ACTION_UP or ACTION_CANCEL.
			return true;
		}
	}

	/**
	 * Opens ProfilePage for result with REQUEST_PROFILE, sending the same extras as the logo touch
	 * listener, LogoTouchListener.
	 */
	private static class NameClickListener implements View.OnClickListener
	{

		NameClickListener(NewDiningListAdapter adapter, int position)
		{
			this.adapter = adapter;
			this.position = position;
		}

		final NewDiningListAdapter adapter;
		private final int position;
		@SuppressWarnings("deprecation")
		public void onClick(View arg0)
		{

			Intent inprofilepage = new Intent(NewDiningListAdapter.con, ProfilePage.class);
			inprofilepage.putExtra("from", "Dining");
			inprofilepage.putExtra("position", position);
			inprofilepage.putExtra("themeToday", adapter.themeToday);
			inprofilepage.putExtra(
					"venue_Id",
					(adapter.dinningDetailCollection.get(position).getId())
							+ "");
			inprofilepage.putExtra("distance",
																			 adapter.dinningDetailCollection.get(position).getStrDistenc());
			inprofilepage.putExtra("datetosend", adapter.datetosend);
			if (adapter.dinningDetailCollection.get(position)
					.getDescription() != null)
			{
				inprofilepage.putExtra("detail_desc",
						(adapter.dinningDetailCollection.get(position)
								.getDescription().toString()));
			} else
			{
				inprofilepage.putExtra("detail_desc", "");
			}
			if (adapter.dinningDetailCollection.get(position)
					.getDetailDescriptions() != null)
			{
				inprofilepage.putExtra(
						"detail_descriptions",
						(adapter.dinningDetailCollection.get(position)
								.getDetailDescriptions().toString()));
			} else
			{
				inprofilepage.putExtra("detail_descriptions", "");
			}
			((Activity) NewDiningListAdapter.con).startActivityForResult(inprofilepage,
					NewDiningListAdapter.REQUEST_PROFILE);
		}
	}

	private static class ReservationClickListener implements View.OnClickListener
	{

		ReservationClickListener(NewDiningListAdapter adapter, int position)
		{
			this.adapter = adapter;
			this.position = position;
		}

		final NewDiningListAdapter adapter;
		private final int position;

		public void onClick(View arg0)
		{

				// MessageClass receives a "Reservation" marker and the venue id as text; nothing
				// else about the venue is sent.
				Intent messageIntent=new Intent(NewDiningListAdapter.con,MessageClass.class);
				messageIntent.putExtra("Reservation", "Reservation");
				messageIntent.putExtra("venue_id", (adapter.dinningDetailCollection.get(position).getId()+""));
				((Activity) NewDiningListAdapter.con).startActivity(messageIntent);
		}
	}

	/**
	 * Like the theme-gated ThemeTouchListener, but it calls CustomLinkMovementMethod
	 * on every touch action, with an empty tag and no theme check.
	 */
	private static class FoodDealsTouchListener implements View.OnTouchListener
	{

		FoodDealsTouchListener(NewDiningListAdapter adapter, int position)
		{
			this.adapter = adapter;
			this.position = position;
		}

		final NewDiningListAdapter adapter;
		private final int position;

		public boolean onTouch(View v, MotionEvent event)
		{

			try
			{
				CustomLinkMovementMethod.getInstance(NewDiningListAdapter.con,
													 adapter.dinningDetailCollection.get(position).getName(),
													 String.valueOf(adapter.dinningDetailCollection.get(
														 position).getId()), "");
				// The highlight turns gray on press and back to white on release, so a tapped link
				// flashes gray.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					((TextView) v).setHighlightColor(NewDiningListAdapter.con.getResources()
														.getColor(R.color.white));
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					((TextView) v).setHighlightColor(NewDiningListAdapter.con.getResources()
														.getColor(R.color.gray));
				}
			}
			catch (NullPointerException n)
			{
				n.printStackTrace();
			}
			// Returning false lets the TextView's own touch handling run, so its movement method
			// still opens tapped links.
			return false;
		}
	}

	private static class ThemeTouchListener implements View.OnTouchListener
	{
		ThemeTouchListener(NewDiningListAdapter adapter, int position)
		{
			this.adapter = adapter;
			this.position = position;
		}

		final NewDiningListAdapter adapter;
		private final int position;


		public boolean onTouch(View v, MotionEvent arg1)
		{
			try
			{
				// getTheam must not be null; if it is, equals throws, the catch swallows it, and
				// neither highlight is set for that event.
				if (!adapter.dinningDetailCollection.get(position).getVenuDay().getTheam()
					.equals(""))
				{
					CustomLinkMovementMethod.getInstance(NewDiningListAdapter.con,
														 adapter.dinningDetailCollection.get(position).getName(),
														 String.valueOf(adapter.dinningDetailCollection.get(
															 position).getId()), "");
				}
				if (arg1.getAction() == MotionEvent.ACTION_UP)
				{
					((TextView) v).setHighlightColor(NewDiningListAdapter.con.getResources()
														.getColor(R.color.white));
				}
				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
					((TextView) v).setHighlightColor(NewDiningListAdapter.con.getResources()
														.getColor(R.color.gray));
				}
			}
			catch (NullPointerException n)
			{
				n.printStackTrace();
			}
			return false;
		}
	}

	private static class AnnouncementTouchListener implements View.OnTouchListener
	{
		AnnouncementTouchListener(NewDiningListAdapter adapter, int position)
		{
			this.adapter = adapter;
			this.position = position;
		}

		final NewDiningListAdapter adapter;
		private final int position;

		public boolean onTouch(View v, MotionEvent arg1)
		{

			try
			{
				// Same call as the other touch listeners but with the "clickthrough-announcement"
				// tag, the tag set on the announcement's movement method in onBindViewHolder.
				CustomLinkMovementMethod.getInstance(NewDiningListAdapter.con,
													 adapter.dinningDetailCollection.get(position).getName(),
													 String.valueOf(adapter.dinningDetailCollection.get(
														 position).getId()),
													 "clickthrough-announcement");
			}
			catch (NullPointerException n)
			{
				n.printStackTrace();
			}
			// Returns false for the same reason as the other touch listeners: link taps still
			// reach the movement method.
			return false;
		}
	}
}
