/*
 * Drives the Events screen under Robolectric, opened from the home screen's events button, and
 * checks its paged list with day headers, the date dialog, the map view, the filter screen, row
 * actions and the stats entries the screen logs. Each test starts the venue server and location
 * before launching. Small helpers find views by id, scroll a row to the top and idle the main
 * looper, and repeat scrolling to the last row until the item count stops growing. Other helpers
 * build the expected header text for a day counted from today. Events.datetosend is a static field
 * the tests read directly. The filter helpers act on a NewEventsFilter that was started from the
 * Events screen.
 */
package com.app.goingout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.app.constants.ConstantMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import stub.venueapi.VenueServer;

/** The Events tab: its list by day, date, map, filter, rows and impressions (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	/**
	 * Starts the server and location before launching, so the launch intent of the app's own
	 * package opens its start screen with both in place.
	 */
	private static Activity home() throws Exception {
		AppTestSupport.startServerAndLocation();
		Application app = RuntimeEnvironment.getApplication();
		return AppTestSupport.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** The Events tab, opened from the home screen, with its first page loaded. */
	private static Events openEvents() throws Exception {
		Activity home = home();
		home.findViewById(R.id.eventsbtn).performClick();
		return AppTestSupport.startNext(home);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searches from the window's decor view, so an id anywhere on the screen is found, not only
	 * inside one row.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static RecyclerView list(Events ev) {
		return (RecyclerView) ev.findViewById(R.id.listevents);
	}

	/** Scrolls the row at that position to the top of the list and returns it. */
	private static View row(Events ev, int position) {
		((LinearLayoutManager) list(ev).getLayoutManager()).scrollToPositionWithOffset(position, 0);
		// Idling 100 ms of main-looper time lets a layout pass place the row, so
		// findViewHolderForAdapterPosition finds a holder for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list(ev).findViewHolderForAdapterPosition(position).itemView;
	}

	/** Scrolls to the end until no further page arrives; returns the number of rows. */
	private static int scrollToEnd(Events ev) {
		// Reaching the last row asks for the next page, and the loop ends on the first pass whose
		// settle adds no rows. For example, counts of 20, then 40, then 42, then a pass that stays
		// at 42 return 42.
		int rows;
		do {
			rows = list(ev).getAdapter().getItemCount();
			row(ev, rows - 1);
			AppTestSupport.settle();
		} while (list(ev).getAdapter().getItemCount() > rows);
		return rows;
	}

	/**
	 * Calendar.add rolls over month and year ends, so a count past the end of a month still gives
	 * the right day.
	 */
	private static Calendar daysAhead(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return c;
	}

	/** The date header text of the day that many days ahead, e.g. "Wed, Dec 16". */
	private static String header(int days) {
		return new SimpleDateFormat("EEE, MMM d").format(daysAhead(days).getTime());
	}

	/** Picks the day that many days ahead in the date dialog that is showing, and presses OK. */
	private static void pickDate(int days) {
		// Takes the most recently shown dialog, so the date button or date row must have been
		// clicked just before. The month is passed as Calendar's zero-based value, which
		// DatePicker.updateDate also expects.
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar c = daysAhead(days);
		((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.btnOK).performClick();
	}

	private static NewEventsFilter openFilter(Events ev) throws Exception {
		ev.findViewById(R.id.btnfilter).performClick();
		return AppTestSupport.startNext(ev);
	}

	/** Taps these rows of the neighborhood popup in turn, then its Done. */
	private static void pickNeighborhoods(NewEventsFilter filter, int... rows) {
		filter.findViewById(R.id.neighborlayout).performClick();
		// The neighborhood list appears in a popup window rather than a dialog, so it is reached
		// through the application shadow's latest popup.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Each tap toggles its row: the same index given twice deselects it, which the deselect
		// test relies on.
		for (int row : rows) {
			((ListView) popup.findViewById(R.id.neighborhoodlist)).performItemClick(null, row, 0);
		}
		popup.findViewById(R.id.donetv).performClick();
	}

	private static void done(NewEventsFilter filter) {
		filter.findViewById(R.id.donebutton).performClick();
		AppTestSupport.settle();
	}

	@Test
	public void listLoadsWithADateHeaderPerDayAndPagesToCount() throws Exception {
		// Rows 0 to 3 fall on today and row 4 starts tomorrow. Only the first row of a day shows
		// its own header, while the main header follows the row at the top.
		Events ev = openEvents();

		assertEquals(20, list(ev).getAdapter().getItemCount());
		assertEquals(header(0), text(ev, R.id.dateheadertvmain));
		assertEquals(View.GONE, row(ev, 3).findViewById(R.id.dateheader).getVisibility());
		View firstOfTomorrow = row(ev, 4);
		assertEquals(View.VISIBLE, firstOfTomorrow.findViewById(R.id.dateheader).getVisibility());
		assertEquals(header(1), text(firstOfTomorrow, R.id.dateheadertv));
		assertEquals(header(1), text(ev, R.id.dateheadertvmain));

		// 42 events in all, arriving in pages of 20, 20 and 2.
		assertEquals(42, scrollToEnd(ev));
		row(ev, 30);
		assertEquals(header(19), text(ev, R.id.dateheadertvmain));

		// from that day on 21 events are left: the last one comes on a page of its own
		ev.findViewById(R.id.btndate).performClick();
		pickDate(12);
		AppTestSupport.settle();
		assertEquals(21, scrollToEnd(ev));
	}

	@Test
	public void dateDialogReloadsFromTheChosenDay() throws Exception {
		Events ev = openEvents();

		ev.findViewById(R.id.btndate).performClick();
		pickDate(3);
		AppTestSupport.settle();

		Calendar day = daysAhead(3);
		assertEquals(new SimpleDateFormat("MMM").format(day.getTime()) + "  " + day.get(Calendar.DAY_OF_MONTH),
				text(ev, R.id.btndate));
		assertEquals(header(3), text(ev, R.id.dateheadertvmain));
		// The first row after the reload belongs to the picked day.
		assertTrue(text(row(ev, 0), R.id.titletv).startsWith("Wing Eating Contest"));

		// today again, or the screen opened anew: the rows no longer carry the later day
		ev.findViewById(R.id.btndate).performClick();
		// Picking today stores an empty datetosend rather than today's date.
		pickDate(0);
		AppTestSupport.settle();
		assertEquals("", Events.datetosend);
		ev.findViewById(R.id.btndate).performClick();
		pickDate(3);
		AppTestSupport.settle();
		// After day 3 was picked, a fresh openEvents starts the screen again, and the static field
		// reads empty once more.
		openEvents();
		assertEquals("", Events.datetosend);
	}

	@Test
	public void mapShowsTheMarkersAndAnInfoWindowOpensEventDetail() throws Exception {
		Events ev = openEvents();
		TextView toggle = (TextView) ev.findViewById(R.id.btnlistmap);

		// The toggle's text names the view it switches to, so on the map it reads List View and
		// the list is hidden.
		toggle.performClick();
		AppTestSupport.settle();
		assertEquals("List View", toggle.getText().toString());
		assertEquals(View.GONE, list(ev).getVisibility());
		// The map fragment's first child holds one TextView per marker, showing its title. After a
		// marker is clicked, its info window is the next child.
		ViewGroup markers = (ViewGroup) ((ViewGroup) ev.getFragmentManager().findFragmentById(R.id.map).getView())
				.getChildAt(0);
		// One marker per loaded row: 20 for the first page.
		assertEquals(20, markers.getChildCount());
		View marker = null;
		for (int i = 0; i < markers.getChildCount(); i++) {
			if (((TextView) markers.getChildAt(i)).getText().toString().equals("Sommelier Night")) {
				marker = markers.getChildAt(i);
			}
		}
		marker.performClick();
		View window = markers.getChildAt(markers.indexOfChild(marker) + 1);
		assertEquals("Sommelier Night", text(window, R.id.infotitle));
		assertEquals("Wine Tasting", text(window, R.id.infosnippet));

		window.performClick();
		// Request code 69 comes back on every EventDetail start. The date extra joins the header
		// of day 4 with the event's time range.
		IntentForResult detail = shadowOf(ev).getNextStartedActivityForResult();
		assertEquals(EventDetail.class.getName(), detail.intent.getComponent().getClassName());
		assertEquals(69, detail.requestCode);
		assertEquals("511", detail.intent.getStringExtra("id"));
		assertEquals("122", detail.intent.getStringExtra("vid"));
		assertEquals("Harbor Lights Lounge", detail.intent.getStringExtra("restaurant_name"));
		assertEquals(header(4) + ", 7:30PM - 9:30PM", detail.intent.getStringExtra("date"));
		assertEquals(41.4892, detail.intent.getDoubleExtra("latitude", 0), 1e-9);

		toggle.performClick();
		assertEquals("Map View", toggle.getText().toString());
		assertEquals(View.GONE, ev.findViewById(R.id.mapfragment).getVisibility());
		assertEquals(View.VISIBLE, list(ev).getVisibility());
	}

	@Test
	public void filterAppliesThemeNeighborhoodAndDateShowsNotFoundAndClears() throws Exception {
		Events ev = openEvents();

		// Theme row 0 is Live Music and neighborhood row 3 is Newport Harbor, so rows are measured
		// from that neighborhood.
		NewEventsFilter filter = openFilter(ev);
		((ListView) filter.findViewById(R.id.themelist)).performItemClick(null, 0, 0);
		pickNeighborhoods(filter, 3);
		filter.findViewById(R.id.datelayout).performClick();
		pickDate(2);
		done(filter);
		// With theme, neighborhood and date all set, the label counts 2.
		assertEquals("2 Filters", text(ev, R.id.btnfilter));
		assertEquals(View.VISIBLE, ev.findViewById(R.id.mainlayout).getVisibility());
		View first = row(ev, 0);
		// Live Music from that day on, the nearest to Newport Harbor first within the day
		assertTrue(text(first, R.id.titletv).startsWith("Irish Session"));
		assertEquals("Live Music", text(first, R.id.scenetv));
		assertEquals("16.0 mi", text(first, R.id.distancetv));

		// Tapping theme row 8 leaves a filter that no event matches, so the not-found view
		// replaces the list.
		filter = openFilter(ev);
		((ListView) filter.findViewById(R.id.themelist)).performItemClick(null, 8, 0);
		done(filter);
		assertEquals(View.VISIBLE, ev.findViewById(R.id.notfoundtv).getVisibility());
		assertEquals(View.GONE, list(ev).getVisibility());

		filter = openFilter(ev);
		// Clear resets the filter label and brings back the unfiltered first row.
		filter.findViewById(R.id.cleartv).performClick();
		done(filter);
		assertEquals("Filter", text(ev, R.id.btnfilter));
		assertEquals(View.VISIBLE, list(ev).getVisibility());
		assertTrue(text(row(ev, 0), R.id.titletv).startsWith("WaterFire Dinner Cruise Preview"));
	}

	@Test
	public void rowGoingTogglesWithTheShownDateAndTitleAndPhotoOpenEventDetail() throws Exception {
		// The "date" preferences keep a day as three ints, with the month stored one-based.
		SharedPreferences date = RuntimeEnvironment.getApplication().getSharedPreferences("date", 0);
		// a day saved by another screen earlier
		date.edit().putInt("selectdate", 1).putInt("selectmonth", 1).putInt("selectyear", 2020).commit();
		Events ev = openEvents();
		View row = row(ev, 0);
		TextView going = (TextView) row.findViewById(R.id.imtv);

		// Tapping the row's going label switches it to the checked text and writes today into the
		// date preferences, over the 2020 day.
		going.performClick();
		assertEquals("\u2714 Going", going.getText().toString());
		// the row sends the date of these preferences; the screen shows today
		Calendar today = Calendar.getInstance();
		// Calendar months are zero-based, so 1 is added to today's month before it is compared
		// with the stored one.
		assertEquals(today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH),
				date.getInt("selectyear", 0) + "-" + date.getInt("selectmonth", 0) + "-" + date.getInt("selectdate", 0));
		going.performClick();
		assertEquals("I'm Going", going.getText().toString());

		row.findViewById(R.id.titletv).performClick();
		IntentForResult byTitle = shadowOf(ev).getNextStartedActivityForResult();
		assertEquals(EventDetail.class.getName(), byTitle.intent.getComponent().getClassName());
		assertEquals(69, byTitle.requestCode);
		assertEquals("503", byTitle.intent.getStringExtra("id"));
		assertEquals("WaterFire Dinner Cruise Preview", byTitle.intent.getStringExtra("title"));
		assertEquals(header(0) + ", 6pm - 8pm", byTitle.intent.getStringExtra("date"));

		View photo = row.findViewById(R.id.eventlogo);
		// a scroll that starts on the photo ends in CANCEL and opens nothing
		shadowOf(ev).clearNextStartedActivities();
		// A DOWN then CANCEL pair on the photo opens nothing. A DOWN then UP at the same point
		// opens EventDetail for the row's event.
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 5, 40, 0));
		assertNull(shadowOf(ev).getNextStartedActivityForResult());
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		IntentForResult byPhoto = shadowOf(ev).getNextStartedActivityForResult();
		assertEquals(69, byPhoto.requestCode);
		assertEquals("503", byPhoto.intent.getStringExtra("id"));

		// EventDetail marked the venue going and answers RESULT_OK
		ConstantMethods.isGoingArrList.add("130");
		// receiveResult feeds RESULT_OK back. The rebound row shows the going text without the
		// space the tap gave it, since venue 130 is now in isGoingArrList.
		shadowOf(ev).receiveResult(byPhoto.intent, Activity.RESULT_OK, null);
		assertEquals("\u2714Going", text(row(ev, 0), R.id.imtv));
	}

	@Test
	public void impressionsOfEachPageAreLogged() throws Exception {
		// Calls home() once first, so the log length read next excludes entries written while the
		// app starts.
		home();
		int before = VenueServer.statsLog().size();
		Events ev = openEvents();
		scrollToEnd(ev);

		List<Map<String, String>> impressions = new ArrayList<Map<String, String>>();
		List<Map<String, String>> log = VenueServer.statsLog();
		for (Map<String, String> entry : log.subList(before, log.size())) {
			if ("impression-search-events".equals(entry.get("source"))) {
				impressions.add(entry);
			}
		}
		// Three pages (20, 20 and 2 rows) give three impression entries.
		assertEquals(3, impressions.size());
		Map<String, String> first = impressions.get(0);
		assertEquals("special_events", first.get("type"));
		assertEquals("impression", first.get("event"));
		assertEquals(20, first.get("ids").split(",").length);
		// Ids and venue ids are listed in row order.
		assertTrue(first.get("ids").startsWith("503,504,501,502,506"));
		assertTrue(first.get("venue_ids").startsWith("130,117,116,116,118"));
		// replaceAll drops everything up to the last comma, leaving the last id of the third page.
		assertEquals("536", impressions.get(2).get("ids").replaceAll(".*,", ""));
	}

	@Test
	public void failedRequestShowsTheNotFoundView() throws Exception {
		Activity home = home();
		// Nothing listens on port 1 of localhost, so requests to this domain fail.
		ConfigSetting.SERVER_DOMAIN = "http://127.0.0.1:1";
		home.findViewById(R.id.eventsbtn).performClick();
		Events ev = AppTestSupport.startNext(home);

		assertEquals(View.VISIBLE, ev.findViewById(R.id.notfoundtv).getVisibility());
		assertEquals(View.GONE, list(ev).getVisibility());

		// the filter opens without themes or neighborhoods, and the neighborhood row does nothing
		FilterSingleton.getInstance().resetNeighborData();
		NewEventsFilter filter = openFilter(ev);
		assertEquals(0, ((ListView) filter.findViewById(R.id.themelist)).getCount());
		filter.findViewById(R.id.neighborlayout).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void filteredListPagesOnWithoutRepeatingRows() throws Exception {
		Events ev = openEvents();
		NewEventsFilter filter = openFilter(ev);
		// Neighborhood row 0 alone; all 42 rows still page in, and the last one is the final
		// event, so no row is added twice.
		pickNeighborhoods(filter, 0);
		done(filter);

		assertEquals("1 Filter", text(ev, R.id.btnfilter));
		assertEquals(42, scrollToEnd(ev));
		assertTrue(text(row(ev, 41), R.id.titletv).startsWith("Rooftop Closing Party"));
	}

	@Test
	public void neighborhoodPickedAfterADeselectMovesTheSearchThere() throws Exception {
		Events ev = openEvents();
		NewEventsFilter filter = openFilter(ev);
		// Federal Hill, Federal Hill again (off), then Newport Harbor
		pickNeighborhoods(filter, 1, 1, 3);
		done(filter);

		// distance from Newport Harbor, not from the device in Providence
		assertEquals("23.7 mi", text(row(ev, 0), R.id.distancetv));
	}
}
