package com.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CallaRex.DiningSpecials;
import com.CallaRex.DinningDetail;
import com.CallaRex.Events;
import com.CallaRex.venueDay;
import com.app.constants.ConstantMethods;
import com.app.constants.CustomLinkMovementMethod;
import com.app.constants.DiningSpecialData;
import com.app.goingout.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/**
 * Binds one dining venue per row. Its listeners and callbacks are the NewDiningListAdapter$1 to $11
 * classes, which read the fields below, so none of them is private and this class declares no
 * anonymous class of its own.
 */
public class NewDiningListAdapter extends RecyclerView.Adapter<NewDiningListAdapter.ViewHolder> {
	static Context con;
	static int REQUEST_PROFILE;
	List<DinningDetail> dinningDetailCollection;
	String datetosend;
	String themeToday;
	int order;
	ConstantMethods constantmethods = new ConstantMethods();
	TextView tvimgoing;
	HashMap<String, DiningSpecialData> dining_special_data = new HashMap<String, DiningSpecialData>();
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
		String venueId = String.valueOf(currentObject.getId());

		// NewDiningListAdapter$1 copies tvimgoing when it is built, so it is set just before.
		tvimgoing = holder.tvimgoing;
		holder.tvimgoing.setOnClickListener(new NewDiningListAdapter$1(this, position));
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
		if (logo != null && !logo.equals("") && !logo.equals("null")) {
			holder.loader.setVisibility(View.VISIBLE);
			picasso.load(logo).error(R.drawable.no_image_available)
					.into(holder.imageView, new NewDiningListAdapter$2(this, holder.loader));
		} else {
			holder.loader.setVisibility(View.GONE);
			picasso.load(R.drawable.no_image_available).into(holder.imageView, new NewDiningListAdapter$3(this));
		}
		holder.imageView.setOnTouchListener(new NewDiningListAdapter$6(this, position));
		holder.tvhotel.setText(currentObject.getName());
		holder.tvhotel.setOnClickListener(new NewDiningListAdapter$7(this, position));
		holder.tvcuisines.setText(currentObject.getCuisines());
		holder.tvdistatnce.setText(currentObject.getStrDistenc());
		// order 1 ("Near Me") shows the distance in light blue, order 2 ("Active") in red.
		if (order == 1) {
			holder.tvdistatnce.setTextColor(con.getResources().getColor(R.color.light_blue));
		} else {
			holder.tvdistatnce.setTextColor(con.getResources().getColor(R.color.distance_red));
		}

		venueDay day = currentObject.getVenuDay();
		if (currentObject.isPermanentlyClosed() || day.isClosed()) {
			holder.permanentclose.setVisibility(View.VISIBLE);
			holder.tvpermanently.setText(currentObject.isPermanentlyClosed() ? "Permanently closed" : "Closed " + themeToday);
			holder.re.setVisibility(View.GONE);
			holder.re2.setVisibility(View.GONE);
			return;
		}
		holder.permanentclose.setVisibility(View.GONE);
		holder.re.setVisibility(View.VISIBLE);
		holder.re2.setVisibility(View.VISIBLE);

		holder.reservation.setVisibility(currentObject.getIsReservations());
		holder.reservation.setOnClickListener(new NewDiningListAdapter$8(this, position));

		// The day label ("Today" or "MMM d"), then ": theme" when the day has one.
		holder.themes.setText(Html.fromHtml("<font color='#555555'><b>" + themeToday + "</b></font>"
				+ day.getThemeValue()));
		holder.themes.setVisibility(day.getIsTheme());
		Linkify.addLinks(holder.themes, Linkify.WEB_URLS);
		holder.themes.setMovementMethod(CustomLinkMovementMethod.getInstance(con, currentObject.getName(), venueId, ""));
		holder.themes.setOnTouchListener(new NewDiningListAdapter$10(this, position));

		holder.food_deals.setText(Html.fromHtml(day.getFoodDails()));
		holder.food_deals.setVisibility(day.getIsFoodDails());
		Linkify.addLinks(holder.food_deals, Linkify.WEB_URLS);
		holder.food_deals.setMovementMethod(CustomLinkMovementMethod.getInstance(con, currentObject.getName(), venueId, ""));
		holder.food_deals.setOnTouchListener(new NewDiningListAdapter$9(this, position));

		// One link per event title, separated by ", ".
		Events[] eventList = currentObject.getEvents();
		if (eventList != null && eventList.length > 0) {
			SpannableStringBuilder events = new SpannableStringBuilder(Html.fromHtml("<b>Special Event: </b>"));
			for (int eventloop = 0; eventloop < eventList.length; eventloop++) {
				if (eventloop > 0) {
					events.append(", ");
				}
				int start = events.length();
				events.append(eventList[eventloop].getTitle());
				events.setSpan(new NewDiningListAdapter$4(this, eventList, eventloop, position), start, events.length(),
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
		if (specials != null && specials.length > 0) {
			DiningSpecialData data = new DiningSpecialData();
			for (DiningSpecials special : specials) {
				data.special_dining_name_list.add(special.getName() + " - $" + special.getPrice());
				data.special_dining_photo_list.add(special.getPhoto());
				data.special_dining_available_list.add(special.getAvailable());
				data.special_dining_discription_list.add(special.getDescription());
			}
			dining_special_data.put(venueId, data);
			SpannableString link = new SpannableString("Dining Specials");
			link.setSpan(new NewDiningListAdapter$5(this, position), 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.d_Special.setText(link);
			holder.d_Special.setMovementMethod(LinkMovementMethod.getInstance());
			holder.d_Special.setVisibility(View.VISIBLE);
		} else {
			holder.d_Special.setVisibility(View.GONE);
		}

		if (currentObject.getAnnouncement() != null) {
			holder.announcement.setText(Html.fromHtml("<b>Announcement: </b>" + currentObject.getAnnouncement().getBody()
					+ "<i> - " + currentObject.getAnnouncement().getTimestamp() + "</i>"));
			Linkify.addLinks(holder.announcement, Linkify.ALL);
			holder.announcement.setMovementMethod(CustomLinkMovementMethod.getInstance(con, currentObject.getName(),
					venueId, "clickthrough-announcement"));
			holder.announcementview.setVisibility(View.VISIBLE);
		} else {
			holder.announcementview.setVisibility(View.GONE);
		}
		holder.announcement.setOnTouchListener(new NewDiningListAdapter$11(this, position));
	}

	@Override
	public int getItemCount() {
		return dinningDetailCollection.size();
	}
}
