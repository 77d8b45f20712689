/*
 * Opens the Nightlife screen directly under Robolectric, with the server and location started each
 * time. It checks the paged venue list, the order toggle between Near Me and Active, the date
 * picker, and the map with its load-more button. It also checks the filter screen, row actions and
 * logged stats entries. Rows are reached by scrolling the RecyclerView and idling the main looper.
 * Filter screens come from the intent the filter button starts, which can be rewritten before
 * launch, and list items are picked by matching their simpletv text. The static Nightlife.mainURL
 * and finalURL are compared directly, and two Layout shadows give glyphs a width so one test can
 * tap a link inside an announcement.
 */
package com.app.goingout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import stub.venueapi.VenueServer;

/**
 * The Nightlife tab on the stand-in's region 1 (27 nightlife venues). Nearest first from the
 * device: 0 Skyline Rooftop (closed Mondays), 1 The Blue Room, 4 Waterplace Grill and Bar (open
 * daily, today's event, reservations), 15 and 16 permanently closed.
 */
@RunWith(RobolectricTestRunner.class)
public class NightlifeTest {

	@Test
	public void listPagesToCountSwitchesOrderAndReloadsForTheDate() throws Exception {
		Nightlife n = open();
		RecyclerView list = (RecyclerView) n.findViewById(R.id.listdining);
		n.findViewById(R.id.nightlifetab).performClick(); // reloads page 0
		AppTestSupport.settle();
		// From here on, new stats entries come only from later pages.
		int logged = VenueServer.statsLog().size();
		assertEquals(20, list.getAdapter().getItemCount());
		// the end reached offline, then again once back online
		ConnectivityManager network = (ConnectivityManager) n.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Offline, reaching row 19 logs nothing, as the single impression counted below shows.
		// Back online, scrolling away and back to row 19 brings the second page of 7 rows, 27 in
		// all.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		row(n, 19);
		AppTestSupport.settle();
		shadowOf(network).setActiveNetworkInfo(online);
		row(n, 0);
		row(n, 19);
		AppTestSupport.settle();
		assertEquals(27, list.getAdapter().getItemCount());
		// Row 26 is the last of 27, so reaching it asks for nothing more.
		row(n, 26);
		AppTestSupport.settle();
		assertEquals(27, list.getAdapter().getItemCount());
		// one impression per page received: page 1, and nothing asked past the count
		assertEquals(1, VenueServer.statsLog().size() - logged);

		// The nearby label names the current order: Active puts The Blue Room first.
		n.findViewById(R.id.nearby).performClick();
		AppTestSupport.settle();
		assertEquals("Active", text(n, R.id.nearby));
		assertEquals("The Blue Room", text(row(n, 0), R.id.textView1));

		// a date picked in Active order reloads in that order
		LocalDate friday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY));
		pickDate(n.findViewById(R.id.btndate), friday);
		// The date button shows the short month, two spaces and the day. The row's themes line
		// uses one space, then a colon and that day's themes.
		String month = friday.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault());
		assertEquals(month + "  " + friday.getDayOfMonth(), text(n, R.id.btndate));
		assertEquals("The Blue Room", text(row(n, 0), R.id.textView1));
		assertEquals(month + " " + friday.getDayOfMonth() + ": Live Music, DJ Night", text(row(n, 0), R.id.themes));
		// today picked again: the rows send no date
		pickDate(n.findViewById(R.id.btndate), LocalDate.now());
		assertEquals("TODAY", text(n, R.id.btndate));
		// With today picked, the profile started from a title tap gets an empty datetosend extra.
		row(n, 0).findViewById(R.id.textView1).performClick();
		assertEquals("", shadowOf(n).getNextStartedActivityForResult().intent.getStringExtra("datetosend"));

		n.findViewById(R.id.nearby).performClick();
		AppTestSupport.settle();
		assertEquals("Near Me", text(n, R.id.nearby));
		assertEquals("Skyline Rooftop", text(row(n, 0), R.id.textView1));
	}

	@Test
	public void mapShowsMarkersOpensProfileLoadsMoreAndGoesBack() throws Exception {
		Nightlife n = open();
		n.findViewById(R.id.btnlistmap).performClick();
		AppTestSupport.settle();
		assertEquals("List View", text(n, R.id.btnlistmap));
		assertEquals(View.GONE, n.findViewById(R.id.listdining).getVisibility());
		// The map fragment's first child holds the marker views. After a click, a marker's info
		// window is the child right after it.
		ViewGroup pins = (ViewGroup) ((ViewGroup) n.getFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
		assertEquals(20, pins.getChildCount());

		int blueRoom = titles(pins).indexOf("The Blue Room");
		pins.getChildAt(blueRoom).performClick();
		View window = pins.getChildAt(blueRoom + 1);
		assertEquals("The Blue Room", text(window, R.id.infotitle));
		assertEquals("Live Music Venue, Cocktail Lounge", text(window, R.id.infosnippet));
		window.performClick();
		IntentForResult profile = shadowOf(n).getNextStartedActivityForResult();
		assertEquals(ProfilePage.class.getName(), profile.intent.getComponent().getClassName());
		assertEquals(69, profile.requestCode);
		// Profiles are started for a result with request code 69 and the venue id under venue_Id.
		assertEquals("116", profile.intent.getStringExtra("venue_Id"));

		assertFalse(titles(pins).contains("Harbor Lights Lounge"));
		// loadmore_map adds the next page to the map, bringing in a venue from past the first 20.
		n.findViewById(R.id.loadmore_map).performClick();
		AppTestSupport.settle();
		assertTrue(titles(pins).contains("Harbor Lights Lounge"));

		n.findViewById(R.id.btnlistmap).performClick();
		assertEquals("Map View", text(n, R.id.btnlistmap));
		assertEquals(View.GONE, n.findViewById(R.id.mapfragment).getVisibility());
		assertEquals(View.VISIBLE, n.findViewById(R.id.listdining).getVisibility());

		// Active tapped before the logos downloaded for the map have placed their markers, then
		// load more before the new list has come
		n.findViewById(R.id.btnlistmap).performClick();
		// waitForBackground lets the logo downloads finish but leaves their results queued on the
		// main looper. The Active tap and load more therefore run before those markers are placed.
		waitForBackground();
		n.findViewById(R.id.nearby).performClick();
		n.findViewById(R.id.loadmore_map).performClick();
		AppTestSupport.settle();
		// After settling, the map holds one page of 20 in Active order, with The Blue Room first.
		assertEquals(20, pins.getChildCount());
		assertEquals("The Blue Room", titles(pins).get(0));
	}

	@Test
	public void filterAppliesHighlightsShowsNotFoundAndClears() throws Exception {
		Nightlife n = open();
		NightLifeFilterNew f = openFilter(n);
		tapItem((ListView) f.findViewById(R.id.themelistforNightlife), "DJ Night");
		tapItem((ListView) f.findViewById(R.id.sceneslistforNightlife), "Cocktail Lounge");
		// Drink Deals sits in the horizontal scroll view; the parent of its TextView takes the
		// click.
		tapItem((ListView) f.findViewById(R.id.featureslistforNightlife), "Dress Code");
		((View) find(f.findViewById(R.id.hscrollview), "Drink Deals").getParent()).performClick();
		LocalDate friday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY));
		pickDate(f.findViewById(R.id.datelayout), friday);
		done(f);
		// Theme, scene, feature and the Drink Deals item count as 4. The date shows on the date
		// button with one space between month and day.
		assertEquals("4 Filters", text(n, R.id.btnfilter));
		assertEquals(friday.getMonth().getDisplayName(TextStyle.SHORT, Locale.getDefault()) + " " + friday.getDayOfMonth(),
				text(n, R.id.btndate));
		assertTrue(find(n.findViewById(R.id.mainlayout), "Drink Deals") != null);
		// Only 2 venues match all the choices.
		assertEquals(2, ((RecyclerView) n.findViewById(R.id.listdining)).getAdapter().getItemCount());
		View first = row(n, 0);
		assertEquals("Skyline Rooftop", text(first, R.id.textView1));
		// While a feature is filtered, each row's tvs line shows that venue's value for it.
		assertEquals("Dress Code: No sneakers", text(first, R.id.tvs));
		assertEquals(n.getResources().getColor(R.color.yellow_background),
				((ColorDrawable) first.findViewById(R.id.bar_special).getBackground()).getColor());
		assertEquals("Dress Code: Smart casual", text(row(n, 1), R.id.tvs));

		f = openFilter(n);
		// With Coat Check tapped on top of the kept choices, no venue matches.
		tapItem((ListView) f.findViewById(R.id.featureslistforNightlife), "Coat Check");
		done(f);
		assertEquals(View.VISIBLE, n.findViewById(R.id.notfoundtv).getVisibility());
		assertEquals(View.GONE, n.findViewById(R.id.listdining).getVisibility());

		f = openFilter(n);
		// Clear resets the choices and the date, so the button reads TODAY and the full first page
		// of 20 returns.
		f.findViewById(R.id.cleartv).performClick();
		done(f);
		assertEquals("Filter", text(n, R.id.btnfilter));
		assertEquals("TODAY", text(n, R.id.btndate));
		assertEquals(View.GONE, n.findViewById(R.id.notfoundtv).getVisibility());
		assertEquals(20, ((RecyclerView) n.findViewById(R.id.listdining)).getAdapter().getItemCount());
	}

	/** Slips: a choice named with regex characters was dropped; a dropped choice left its id in the URL. */
	@Test
	public void filterKeepsEarlierChoicesAndDropsThoseTheNewDataLacks() throws Exception {
		Nightlife n = open();
		NightLifeFilterNew f = openFilter(n, false);
		tapItem((ListView) f.findViewById(R.id.themelistforNightlife), "Latin Night (Salsa)");
		tapItem((ListView) f.findViewById(R.id.sceneslistforNightlife), "Jazz Club");
		tapItem((ListView) f.findViewById(R.id.featureslistforNightlife), "Resident DJs");
		done(f);
		// The three choices' ids are appended to mainURL as themes, scenes, then features.
		String chosen = Nightlife.mainURL + "&themes=17&scenes=80&features=41";
		assertEquals(chosen, Nightlife.finalURL);
		// Close leaves finalURL as it was.
		openFilter(n, false).findViewById(R.id.closetv).performClick();
		assertEquals(chosen, Nightlife.finalURL);
		// The three choices were the last entry of their lists. Opening on data without those
		// entries drops every choice, so finalURL falls back to mainURL.
		openFilter(n, true);
		assertEquals(Nightlife.mainURL, Nightlife.finalURL);
	}

	/** Slips: offline, no filter data or neighbourhoods load, and opening, the neighbourhood row and Clear crashed. */
	@Test
	public void filterOpenedOfflineShowsNoNeighborhoodsAndClears() throws Exception {
		open();
		// The first open loads while online; the network is gone before the second Nightlife
		// start.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Nightlife n = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Nightlife.class));
		NightLifeFilterNew f = openFilter(n);
		assertEquals(0, ((ListView) f.findViewById(R.id.themelistforNightlife)).getAdapter().getCount());
		// The test passes if the neighborhood row, the date and Clear all return without throwing.
		f.findViewById(R.id.neighborlayout).performClick();
		pickDate(f.findViewById(R.id.datelayout), LocalDate.now().plusDays(3));
		f.findViewById(R.id.cleartv).performClick();
		assertEquals(Nightlife.mainURL, Nightlife.finalURL);
		assertEquals("TODAY", text(n, R.id.btndate));
	}

	@Test
	public void rowTogglesGoingOpensProfileReservationEventAndShowsClosedVenues() throws Exception {
		Nightlife n = open();
		// Cork and Barrel's announcement is [] and Karaoke Kingdom's hours_text an object
		assertEquals("Cork and Barrel", text(row(n, 8), R.id.textView1));
		assertEquals("Karaoke Kingdom", text(row(n, 13), R.id.textView1));
		View row = row(n, 4);
		assertEquals("Waterplace Grill and Bar", text(row, R.id.textView1));
		row.findViewById(R.id.imgoing).performClick();
		assertEquals("\u2714 Going", text(row, R.id.imgoing));
		row.findViewById(R.id.imgoing).performClick();
		assertEquals("I'm Going", text(row, R.id.imgoing));

		row.findViewById(R.id.textView1).performClick();
		// A title tap and a lone UP on the logo both open the profile of venue 130. A DOWN
		// followed by CANCEL opens nothing.
		assertProfile(shadowOf(n).getNextStartedActivityForResult(), "130");
		row.findViewById(R.id.imageView1).dispatchTouchEvent(
				MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		assertProfile(shadowOf(n).getNextStartedActivityForResult(), "130");
		// a scroll that starts on the logo: the list takes the touch and cancels it
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
			row.findViewById(R.id.imageView1).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
		}
		assertEquals(null, shadowOf(n).getNextStartedActivityForResult());

		// The reservation button starts MessageClass without asking for a result.
		row.findViewById(R.id.reservation).performClick();
		Intent message = shadowOf(n).getNextStartedActivity();
		assertEquals(MessageClass.class.getName(), message.getComponent().getClassName());
		assertEquals("Reservation", message.getStringExtra("Reservation"));
		assertEquals("130", message.getStringExtra("venue_id"));

		TextView events = (TextView) row.findViewById(R.id.special_event);
		Spanned spanned = (Spanned) events.getText();
		// The first ClickableSpan in special_event opens EventDetail with the event id, title and
		// venue name.
		spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(events);
		Intent event = shadowOf(n).getNextStartedActivity();
		assertEquals(EventDetail.class.getName(), event.getComponent().getClassName());
		assertEquals("503", event.getStringExtra("id"));
		assertEquals("WaterFire Dinner Cruise Preview", event.getStringExtra("title"));
		assertEquals("Waterplace Grill and Bar", event.getStringExtra("restaurant_name"));

		row = row(n, 15);
		assertEquals("Old Harbor Inn", text(row, R.id.textView1));
		// A permanently closed venue shows permanentclose and hides re.
		assertEquals(View.VISIBLE, row.findViewById(R.id.permanentclose).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.re).getVisibility());

		// Dusk's row (idle for 8 days: no label), reused for a venue active today
		row = row(n, 12);
		assertEquals("Dusk", text(row, R.id.textView1));
		assertEquals(View.GONE, row.findViewById(R.id.lasttouch).getVisibility());
		RecyclerView list = (RecyclerView) n.findViewById(R.id.listdining);
		// Rebinding the same holder with row 4's data shows that a bind sets lasttouch back to
		// visible rather than keeping the earlier GONE.
		list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(12), 4);
		assertEquals("Waterplace Grill and Bar", text(row, R.id.textView1));
		assertEquals(View.VISIBLE, row.findViewById(R.id.lasttouch).getVisibility());
		// The Blue Room's row (house band) reused for Pawtucket Mill Hall (no deals, description or headline)
		row = row(n, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.nightlife_description).getVisibility());
		// The reverse case: a bind hides the description that the holder's earlier venue showed.
		list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(1), 14);
		assertEquals("Pawtucket Mill Hall", text(row, R.id.textView1));
		assertEquals(View.GONE, row.findViewById(R.id.nightlife_description).getVisibility());

		// On a Monday Skyline Rooftop is closed for the day, so tvpermanently says so and re is
		// hidden.
		pickDate(n.findViewById(R.id.btndate), LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY)));
		row = row(n, 0);
		assertEquals("Skyline Rooftop", text(row, R.id.textView1));
		assertEquals("Closed today", text(row, R.id.tvpermanently));
		assertEquals(View.GONE, row.findViewById(R.id.re).getVisibility());
		// that row reused for Old Harbor Inn, closed for good
		list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 15);
		// The same holder bound with a permanently closed venue replaces the text.
		assertEquals("Permanently closed", text(row, R.id.tvpermanently));
	}

	/** The feature line sits in each row's own layout; once the filter is cleared, rebound rows drop it. */
	@Test
	public void rowsShowTheFeatureLineOnlyWhileAFeatureIsFiltered() throws Exception {
		Nightlife n = open();
		NightLifeFilterNew f = openFilter(n);
		tapItem((ListView) f.findViewById(R.id.featureslistforNightlife), "Dress Code");
		done(f);
		View row = row(n, 1);
		assertEquals("Dress Code: Smart casual", text(row, R.id.tvs));
		// With the feature line present, the announcement block spans the row's width and sits
		// below tvs.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) row.findViewById(R.id.rlayoutannoucement).getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(R.id.tvs, params.getRule(RelativeLayout.BELOW));

		// Clear, then Close; back from a profile the rows are bound again
		f = openFilter(n);
		// Clear and then Close are pressed; the check below shows the cleared feature still
		// reaches the rows.
		f.findViewById(R.id.cleartv).performClick();
		f.findViewById(R.id.closetv).performClick();
		row.findViewById(R.id.textView1).performClick();
		// Feeding RESULT_OK back for the profile makes the rows bind again, and row 1 then hides
		// tvs.
		shadowOf(n).receiveResult(shadowOf(n).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals(View.GONE, row(n, 1).findViewById(R.id.tvs).getVisibility());
	}

	@Test
	@Config(shadows = {OnePixelCharacters.class, OnePixelDynamicLayout.class})
	public void impressionsAndLinkClickThroughsAreLogged() throws Exception {
		Nightlife n = open();
		// open leaves the first page's impression as the latest stats entry.
		Map<String, String> impression = last();
		assertEquals("impression-search-nightlife", impression.get("source"));
		assertEquals("impression", impression.get("event"));
		// The ids follow the list's nearest-first order.
		assertTrue(impression.get("ids").startsWith("118,116,117,"));
		assertEquals(20, impression.get("ids").split(",").length);

		// The Blue Room's announcement carries a link; it is open on Fridays.
		pickDate(n.findViewById(R.id.btndate), LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY)));
		TextView announcement = (TextView) row(n, 1).findViewById(R.id.announcement);
		Spanned text = (Spanned) announcement.getText();
		URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
		Layout layout = announcement.getLayout();
		// x is the link's offset into its line, plus one, plus the left padding. With the shadows
		// below, each character is 1 px wide, so an offset of 12 and padding of 8 give x = 21,
		// inside the link's first character.
		int line = layout.getLineForOffset(text.getSpanStart(link));
		int x = text.getSpanStart(link) - layout.getLineStart(line) + 1 + announcement.getTotalPaddingLeft();
		// y is one pixel below the line's top, so it falls inside that line.
		int y = layout.getLineTop(line) + 1 + announcement.getTotalPaddingTop();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			announcement.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
		}
		AppTestSupport.settle();
		// The tap logs a clickthrough naming venue 116.
		Map<String, String> click = last();
		assertEquals("clickthrough-announcement", click.get("source"));
		assertEquals("116", click.get("ids"));
		assertEquals("clickthrough", click.get("event"));
	}

	/** Slip: deselecting a neighbourhood left its coordinates as "the ones in the URL". */
	@Test
	public void neighborhoodPickedAfterDeselectingAnotherReachesTheSearch() throws Exception {
		Nightlife n = open();
		NightLifeFilterNew f = openFilter(n);
		f.findViewById(R.id.neighborlayout).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Taps go by name, so the list's own order does not matter.
		ListView hoods = (ListView) popup.findViewById(R.id.neighborhoodlist);
		tapItem(hoods, "Federal Hill");
		tapItem(hoods, "Federal Hill");
		tapItem(hoods, "Newport Harbor");
		popup.findViewById(R.id.closetv).performClick();
		done(f);
		assertEquals("1 Filter", text(n, R.id.btnfilter));
		// Picking a neighborhood switches the order to Active and measures distances from that
		// neighborhood.
		assertEquals("Active", text(n, R.id.nearby));
		View first = row(n, 0);
		assertEquals("The Blue Room", text(first, R.id.textView1));
		assertEquals("23.7 mi", text(first, R.id.textView2));
	}

	/** LEGACY graphics gives glyphs no width, so no tap lands inside a link; here each is 1 px wide. */
	@Implements(Layout.class)
	public static class OnePixelCharacters {
		/**
		 * Robolectric fills this field with the Layout being shadowed.
		 */
		@RealObject
		private Layout layout;

		@Implementation
		protected int getOffsetForHorizontal(int line, float x) {
			// Turns x pixels into x characters after the line start, capped at the line end. For a
			// line starting at offset 40, x = 5.7 gives 45.
			return Math.min(layout.getLineStart(line) + (int) x, layout.getLineEnd(line));
		}
	}

	/** The link's layout class: shadowed itself so that a reused sandbox gives it this shadow. */
	@Implements(DynamicLayout.class)
	public static class OnePixelDynamicLayout extends OnePixelCharacters {
	}

	private static Nightlife open() throws Exception {
		AppTestSupport.startServerAndLocation();
		return AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Nightlife.class));
	}

	private static NightLifeFilterNew openFilter(Nightlife n) throws Exception {
		n.findViewById(R.id.btnfilter).performClick();
		return AppTestSupport.startNext(n);
	}

	/**
	 * The filter screen on the list's filter data with "Latin Night" named "Latin Night (Salsa)";
	 * dropLast leaves out the last theme, scene and feature.
	 */
	private static NightLifeFilterNew openFilter(Nightlife n, boolean dropLast) throws Exception {
		// The started intent is taken and relaunched with a rewritten extra, so the filter screen
		// only ever runs on the rewritten data.
		n.findViewById(R.id.btnfilter).performClick();
		Intent intent = shadowOf(n).getNextStartedActivity();
		String extra = intent.getStringExtra("filterDataJSONObject");
		// A literal string replace on the JSON text renames every occurrence of Latin Night,
		// including inside longer names.
		JSONObject data = new JSONObject(extra.replace("Latin Night", "Latin Night (Salsa)"));
		for (String list : new String[] {"themes", "scenes", "features"}) {
			JSONArray filters = data.getJSONObject(list).getJSONArray("filters");
			// Drops the last entry of each of the three lists only when dropLast is set.
			if (dropLast) filters.remove(filters.length() - 1);
		}
		return AppTestSupport.start(intent.putExtra("filterDataJSONObject", data.toString()));
	}

	private static void done(NightLifeFilterNew f) {
		f.findViewById(R.id.donebutton).performClick();
		AppTestSupport.settle();
	}

	/** The row at this position of the list, scrolled into view. */
	private static View row(Nightlife n, int position) {
		RecyclerView list = (RecyclerView) n.findViewById(R.id.listdining);
		// Scrolls only as far as needed to bring the row into view, then idles so a holder exists
		// for it.
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Waits for the background tasks without running the main looper, so their results wait there. */
	private static void waitForBackground() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Sleeps in 25 ms steps until the AsyncTask pool has had no active thread and an empty
		// queue for 8 checks in a row, about 200 ms. Any busy check resets the count to 0.
		for (int quiet = 0; quiet < 8; quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1) {
			Thread.sleep(25);
		}
	}

	private static void pickDate(View button, LocalDate date) {
		button.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(date.getYear(), date.getMonthValue() - 1,
				date.getDayOfMonth());
		dialog.findViewById(R.id.btnOK).performClick();
		AppTestSupport.settle();
	}

	private static void tapItem(ListView list, String name) {
		// Builds each item's view from the adapter to read its text. The first match is clicked;
		// when nothing matches, an AssertionError fails the test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(list.getAdapter().getView(i, null, list), R.id.simpletv).equals(name)) {
				list.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no item " + name);
	}

	private static TextView find(View v, String text) {
		// Depth-first search that returns the first TextView whose whole text equals the given
		// string, or null.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	private static List<String> titles(ViewGroup pins) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pins.getChildCount(); i++) {
			// Children that are not TextViews are kept as empty strings, so list indexes match
			// child positions.
			titles.add(pins.getChildAt(i) instanceof TextView ? ((TextView) pins.getChildAt(i)).getText().toString() : "");
		}
		return titles;
	}

	private static void assertProfile(IntentForResult started, String venueId) {
		assertEquals(ProfilePage.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(69, started.requestCode);
		assertEquals(venueId, started.intent.getStringExtra("venue_Id"));
	}

	private static Map<String, String> last() {
		List<Map<String, String>> log = VenueServer.statsLog();
		return log.get(log.size() - 1);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
