/*
 * Drives the venue profile and the screens it opens under Robolectric. A Nightlife row or map info
 * window starts ProfilePage for a result, and the tests then start that recorded intent themselves
 * to check what the profile shows. Most other screens are reached the same way: take the intent a
 * screen just started, then start it with AppTestSupport. Fan and going choices are read back from
 * shared preferences, and the static state the app keeps between screens is reset before each
 * test.
 */
package com.app.goingout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.constants.ConstantMethods;
import com.app.constants.DiningSpecialData;
import com.utils.WSHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

/** Issue 6: the venue profile and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePageTest {

	@Before
	public void setUp() {
		// Static fields outlive one activity within the JVM, so the fan flag and the going list
		// are reset here; otherwise a star or going toggle from one test could show in the next.
		ProfilePage.isfanflag = false;
		ConstantMethods.isGoingArrList.clear();
		AppTestSupport.startServerAndLocation();
	}

	/** Job 1: a Nightlife row's name, its logo and the map's info window open the venue's profile. */
	@Test
	public void nightlifeRowAndMapOpenTheProfileWithItsData() throws Exception {
		// nightlife() builds, shows and settles the list, so its rows hold loaded venues before
		// row() looks for one by name.
		Nightlife nightlife = nightlife();
		View row = row(nightlife, "The Blue Room");
		row.findViewById(R.id.textView1).performClick();
		// The name click uses startActivityForResult with request code 69; its recorded intent is
		// kept so the profile can be started from it below.
		ShadowActivity.IntentForResult byName = shadowOf(nightlife).getNextStartedActivityForResult();
		assertEquals(69, byName.requestCode);
		// The logo is driven by a touch ACTION_UP event at (0, 0), not by performClick.
		row.findViewById(R.id.imageView1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Each getNextStartedActivityForResult call takes the next queued start, so this one sees
		// the logo's intent, not the name's.
		assertEquals("116", shadowOf(nightlife).getNextStartedActivityForResult().intent.getStringExtra("venue_Id"));

		// Starts ProfilePage from the name's intent, as the system would after the click.
		Activity profile = AppTestSupport.start(byName.intent);
		assertEquals("The Blue Room", text(profile, R.id.restaurant_name));
		assertEquals("85 Empire St, Providence", text(profile, R.id.addresstv));
		// The distance is compared with the text the row itself shows, not with a fixed string.
		assertEquals(((TextView) row.findViewById(R.id.textView2)).getText().toString(), text(profile, R.id.distancetv));
		assertEquals("Live jazz and soul in a basement club.", text(profile, R.id.desctv));
		assertTrue(text(profile, R.id.detaildesctv).contains("Dress Code: Smart casual"));
		// Fridays and Saturdays add a theme and an hour
		assertTrue(text(profile, R.id.themestv).startsWith("Today: Live Music"));
		// Only the opening hour is fixed; the text after the dash is not checked.
		assertTrue(text(profile, R.id.hourstv).startsWith("Hours: 7pm - "));
		// One child per weekday; day() relies on each being a TextView whose text starts with the
		// short day name.
		assertEquals(7, ((ViewGroup) profile.findViewById(R.id.weeklayout)).getChildCount());
		assertEquals("Photos (3)", text(profile, R.id.photostv));
		GridView grid = (GridView) profile.findViewById(R.id.photogrid);
		// getView is called on the adapter directly, so the photo is checked without laying out
		// the grid; position 2 is the third of the three photos.
		View cell = grid.getAdapter().getView(2, null, grid);
		assertTrue(photo(cell).contains("/images/ri/116/a3-vpp_large.jpg"));
		// a cell scrolled off and handed back for another position shows that position's photo
		assertTrue(photo(grid.getAdapter().getView(0, cell, grid)).contains("/images/ri/116/a1-vpp_large.jpg"));
		assertTrue(text(profile, R.id.upcomingtv).startsWith("Next: Jesse Rowe Trio"));

		// Switching to the map and settling lets the map fragment build its view, which holds one
		// TextView per marker title.
		nightlife.findViewById(R.id.btnlistmap).performClick();
		AppTestSupport.settle();
		// The first child of the map fragment's view is the layout holding the marker rows and any
		// open info window.
		ViewGroup markers = (ViewGroup) ((ViewGroup) nightlife.getFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
		tap(markers, "The Blue Room");
		// The info window is inserted right after its marker's row, so index + 1 clicks the window
		// and fires the info-window listener.
		markers.getChildAt(indexOf(markers, "The Blue Room") + 1).performClick();
		Intent fromMap = shadowOf(nightlife).getNextStartedActivityForResult().intent;
		assertEquals("116", fromMap.getStringExtra("venue_Id"));
		// the map sends the description, as the row does, not the detail descriptions
		assertEquals(byName.intent.getStringExtra("detail_desc"), fromMap.getStringExtra("detail_desc"));
	}

	/** Job 2: picking a day shows that day's hours, specials and themes. */
	@Test
	public void pickingADayShowsThatDay() throws Exception {
		// Venue 101 is opened as if from Dining, with an empty JSON object as its detail
		// descriptions.
		Activity profile = AppTestSupport.start(profileIntent("101", "Dining", "Family-run Italian kitchen.", "{}"));
		day(profile, "Mon").performClick();
		assertEquals("Closed", text(profile, R.id.hourstv));
		assertTrue(text(profile, R.id.themestv).endsWith(": No themes"));
		day(profile, "Fri").performClick();
		// The chosen day's TextView is marked selected.
		assertTrue(day(profile, "Fri").isSelected());
		assertTrue(text(profile, R.id.themestv).endsWith(": Date Night, Live Music"));
		// Hours stack one line per service, separated by newlines: overall, Dining, Lunch, Dinner.
		assertTrue(text(profile, R.id.hourstv).startsWith("Hours: 11:30am - 11pm\nDining: 11:30am - 10pm\nLunch: 11:30am - 3pm\nDinner: 5pm - 11pm"));
		assertTrue(text(profile, R.id.specialstv).startsWith("Food Deals: Half-price apps 4-6pm\nSunday gravy all week long"));
		assertTrue(text(profile, R.id.specialstv).contains("Dining Specials: Pasta and Wine for Two"));
	}

	/** Job 3: going and the fan star toggle; the list that opened the profile redraws the row. */
	@Test
	public void goingAndFanToggleAndTheListRedraws() throws Exception {
		Nightlife nightlife = nightlife();
		row(nightlife, "The Blue Room").findViewById(R.id.textView1).performClick();
		ShadowActivity.IntentForResult started = shadowOf(nightlife).getNextStartedActivityForResult();
		Activity profile = AppTestSupport.start(started.intent);
		// No toggle has happened yet, so no result has been set and the code reads as
		// RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(profile).getResultCode());
		// The star tap swaps the drawable, stores true under the venue id in the sp_fan
		// preferences and sets RESULT_OK for the list.
		profile.findViewById(R.id.starimage).performClick();
		assertEquals(R.drawable.profile_fanstar, star(profile));
		assertTrue(profile.getSharedPreferences("sp_fan", 0).getBoolean("116", false));
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());

		// A second profile from the same intent shows the star from the stored preference, so the
		// choice outlives the first instance.
		Activity again = AppTestSupport.start(started.intent);
		assertEquals(R.drawable.profile_fanstar, star(again));
		again.findViewById(R.id.imgoing).performClick();
		assertEquals("\u2714 Going", text(again, R.id.imgoing));
		// Going is stored in the spisgoing preferences as the string setfan under the venue id.
		assertEquals("setfan", again.getSharedPreferences("spisgoing", 0).getString("116", null));
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());

		// Handing RESULT_OK back to Nightlife for the started intent makes the list redraw the
		// row, whose going label then matches the profile's.
		shadowOf(nightlife).receiveResult(started.intent, Activity.RESULT_OK, null);
		AppTestSupport.settle();
		assertEquals("\u2714 Going", ((TextView) row(nightlife, "The Blue Room").findViewById(R.id.imgoing)).getText().toString());
	}

	/** Job 4: UpcomigEvents by month; its map, a title and its star; an event lacking a field, or none. */
	@Test
	public void upcomingEventsOpensWithTheVenuesEvents() throws Exception {
		// Built through a controller rather than AppTestSupport.start so the test can cycle this
		// profile's lifecycle later.
		ActivityController<ProfilePage> controller = Robolectric.buildActivity(ProfilePage.class,
				profileIntent("116", "Nightlife", "", "")).setup();
		AppTestSupport.settle();
		ProfilePage profile = controller.get();
		// The label carries the venue's event count: 4 for venue 116.
		assertEquals("Upcoming Events (4)", ((TextView) profile.findViewById(R.id.upcomingbtn)).getText().toString());
		profile.findViewById(R.id.upcomingbtn).performClick();
		// The started intent carries the events as a JSON array in the Upcomingeventresponce
		// extra, reused below to build edited copies.
		Intent sent = shadowOf(profile).getNextStartedActivity();
		Activity upcoming = AppTestSupport.start(sent);
		ListView list = (ListView) upcoming.findViewById(R.id.dining_special_list);
		assertEquals(4, list.getAdapter().getCount());
		View last = list.getAdapter().getView(3, null, list);
		assertEquals("Big Band Night", ((TextView) last.findViewById(R.id.tvtitle)).getText().toString());
		assertEquals("8pm - 11pm", ((TextView) last.findViewById(R.id.tvtime)).getText().toString());

		// A title click starts EventDetail with the event id and the event's coordinates.
		last.findViewById(R.id.tvtitle).performClick();
		Intent detail = shadowOf(upcoming).getNextStartedActivity();
		assertEquals(EventDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("535", detail.getStringExtra("id"));
		// The delta 1e-9 compares the doubles; a missing extra would give the default 0 and fail.
		assertEquals(41.823, detail.getDoubleExtra("latitude", 0), 1e-9);

		upcoming.findViewById(R.id.map).performClick();
		Activity map = AppTestSupport.startNext(upcoming);
		ViewGroup markers = (ViewGroup) ((ViewGroup) map.getFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
		tap(markers, "The Blue Room");
		// Tapping the first marker inserts its window at index 1, showing the title and the
		// coordinates.
		assertEquals("The Blue Room\n41.823, -71.414", ((TextView) markers.getChildAt(1)).getText().toString());

		// The star on the events screen writes the same sp_fan key the profile reads.
		upcoming.findViewById(R.id.starimage).performClick();
		assertTrue(upcoming.getSharedPreferences("sp_fan", 0).getBoolean("116", false));
		// Cycling the profile from pause back to resume makes it redraw its star from preferences
		// and set RESULT_OK, though the tap happened on another screen.
		controller.pause().stop().restart().start().resume();
		assertEquals(R.drawable.profile_fanstar, star(profile));
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());

		// an event without themes, or without a description, keeps its row and the rows after it
		JSONArray events = new JSONArray(sent.getStringExtra("Upcomingeventresponce"));
		events.getJSONObject(0).remove("themes");
		events.getJSONObject(1).remove("description");
		// A copy of the sent intent with the edited JSON starts a fresh events screen; all four
		// rows must still build.
		list = upcomingList(new Intent(sent).putExtra("Upcomingeventresponce", events.toString()));
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvthemes)).getText().toString());
		assertEquals("Big Band Night", ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tvtitle)).getText().toString());
		// no events, or no events extra: the screen opens with an empty list
		assertEquals(0, upcomingList(new Intent(sent).putExtra("Upcomingeventresponce", "[]")).getAdapter().getCount());
		// The copy keeps every other extra, so only the missing events extra is tested.
		Intent none = new Intent(sent);
		none.removeExtra("Upcomingeventresponce");
		assertEquals(0, upcomingList(none).getAdapter().getCount());
	}

	/** Job 5: a row's reservation opens MessageClass, and Send hands the message on. */
	@Test
	public void reservationSendsTheMessage() throws Exception {
		Nightlife nightlife = nightlife();
		row(nightlife, "The Blue Room").findViewById(R.id.reservation).performClick();
		// The reservation click starts MessageClass without a result, so startNext takes it from
		// the plain started-activity queue.
		Activity message = AppTestSupport.startNext(nightlife);
		assertEquals("The Blue Room", text(message, R.id.restaurant_name));
		message.findViewById(R.id.sendbtn).performClick();
		Intent chooser = shadowOf(message).getNextStartedActivity();
		// Send wraps an ACTION_SEND intent in a chooser; the inner intent sits under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Reservation - The Blue Room", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello, I would like to make a reservation.", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Job 6: a DiningSpecial photo opens OpenImage at that photo; previous and next move. */
	@Test
	public void diningSpecialPhotoOpensTheViewer() throws Exception {
		// The specials intent is built from the venue's server JSON, as a Dining row would send
		// it.
		Activity specials = AppTestSupport.start(diningSpecialIntent("108"));
		ListView list = (ListView) specials.findViewById(R.id.dining_special_list);
		// Clicking the second special's photo opens the viewer at that photo, so it is the last of
		// two.
		list.getAdapter().getView(1, null, list).findViewById(R.id.diningspeciallogo).performClick();
		Activity viewer = AppTestSupport.startNext(specials);
		WebView photo = (WebView) viewer.findViewById(R.id.fullimage);
		assertTrue(shadowOf(photo).getLastLoadedUrl().endsWith("/images/ri/108/s6-vpp_large.jpg"));
		// The counter reads position / count; on the last photo next is disabled, and on the
		// first, previous.
		assertEquals("2 / 2", text(viewer, R.id.imagecount));
		assertFalse(viewer.findViewById(R.id.next).isEnabled());
		viewer.findViewById(R.id.previous).performClick();
		assertTrue(shadowOf(photo).getLastLoadedUrl().endsWith("/images/ri/108/s5-vpp_large.jpg"));
		assertEquals("1 / 2", text(viewer, R.id.imagecount));
		assertFalse(viewer.findViewById(R.id.previous).isEnabled());

		// Trattoria Uno's second special has no photo, so none lies after the first
		specials = AppTestSupport.start(diningSpecialIntent("101"));
		list = (ListView) specials.findViewById(R.id.dining_special_list);
		list.getAdapter().getView(0, null, list).findViewById(R.id.diningspeciallogo).performClick();
		viewer = AppTestSupport.startNext(specials);
		assertTrue(shadowOf((WebView) viewer.findViewById(R.id.fullimage)).getLastLoadedUrl().endsWith("/images/ri/101/s1-vpp_large.jpg"));
		// With one photo among the specials, next is disabled from the start.
		assertFalse(viewer.findViewById(R.id.next).isEnabled());
	}

	/** A venue without events offers no way to UpcomigEvents. */
	@Test
	public void venueWithoutEventsOrPhotos() throws Exception {
		// Venue 104 has no events or photos; its details extra is left empty.
		Intent intent = profileIntent("104", "Dining", "Sushi bar and hibachi tables.", "");
		Activity profile = AppTestSupport.start(intent);
		assertEquals("Sakura Garden", text(profile, R.id.restaurant_name));
		assertEquals("No upcoming events", text(profile, R.id.upcomingtv));
		assertEquals(View.GONE, profile.findViewById(R.id.upcomingbtn).getVisibility());
		assertEquals("No photos", text(profile, R.id.photostv));
	}

	// ---- helpers

	private static Nightlife nightlife() {
		// setup() runs create, start and resume, and visible() attaches the window so views can be
		// found and laid out.
		Nightlife nightlife = Robolectric.buildActivity(Nightlife.class,
				new Intent(RuntimeEnvironment.getApplication(), Nightlife.class)).setup().visible().get();
		AppTestSupport.settle();
		return nightlife;
	}

	private static View row(Activity list, String name) {
		RecyclerView recycler = (RecyclerView) list.findViewById(R.id.listdining);
		// The RecyclerView binds only rows that fit, so a 1080 by 20000 layout binds every row
		// before the search; a name on no row fails the test.
		recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		recycler.layout(0, 0, 1080, 20000);
		for (int i = 0; i < recycler.getChildCount(); i++) {
			View row = recycler.getChildAt(i);
			if (((TextView) row.findViewById(R.id.textView1)).getText().toString().equals(name)) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** The extras a Dining or Nightlife sender puts (notes table 4.1). */
	private static Intent profileIntent(String venueId, String from, String description, String details) {
		// Only position 0, themeToday, the distance and an empty datetosend are fixed; callers
		// vary the id, source screen, description and details.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfilePage.class);
		intent.putExtra("from", from);
		intent.putExtra("position", 0);
		intent.putExtra("themeToday", "Today");
		intent.putExtra("venue_Id", venueId);
		intent.putExtra("distance", "0.9 mi");
		intent.putExtra("datetosend", "");
		intent.putExtra("detail_desc", description);
		intent.putExtra("detail_descriptions", details);
		return intent;
	}

	/** What a Dining row's specials link sends, its specials taken from the server. */
	private static Intent diningSpecialIntent(String venueId) throws Exception {
		// Fetches the venue through WSHandler with a venue_id query, then copies each special's
		// name, photo, available and description into DiningSpecialData's lists at the same index;
		// a special lacking any of these keys makes getString throw.
		JSONObject venue = new JSONObject(WSHandler.callService(ConfigSetting.VENUES_PATH,
				"?venue_id=" + venueId, null)).getJSONObject("venue");
		DiningSpecialData data = new DiningSpecialData();
		JSONArray specials = venue.getJSONArray("dining_specials");
		for (int i = 0; i < specials.length(); i++) {
			JSONObject special = specials.getJSONObject(i);
			data.special_dining_name_list.add(special.getString("name"));
			data.special_dining_photo_list.add(special.getString("photo"));
			data.special_dining_available_list.add(special.getString("available"));
			data.special_dining_discription_list.add(special.getString("description"));
		}
		// DiningSpecial gets its specials as a map keyed by venue id, put as a Serializable extra.
		HashMap<String, DiningSpecialData> map = new HashMap<String, DiningSpecialData>();
		map.put(venueId, data);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiningSpecial.class);
		intent.putExtra("id", venueId);
		intent.putExtra("date", venue.getString("last_touched"));
		intent.putExtra("logoimagepath", venue.getString("logo"));
		intent.putExtra("restaurant_name", venue.getString("name"));
		intent.putExtra("diningSpecialMap", map);
		return intent;
	}

	private static View day(Activity profile, String weekday) {
		ViewGroup week = (ViewGroup) profile.findViewById(R.id.weeklayout);
		for (int i = 0; i < week.getChildCount(); i++) {
			// Matched by prefix, so a label may carry more text after the short day name.
			if (((TextView) week.getChildAt(i)).getText().toString().startsWith(weekday)) {
				return week.getChildAt(i);
			}
		}
		throw new AssertionError("no day " + weekday);
	}

	/**
	 * Only TextView children are compared, by exact title; the first match wins, and no match
	 * fails the test.
	 */
	private static int indexOf(ViewGroup markers, String title) {
		for (int i = 0; i < markers.getChildCount(); i++) {
			View marker = markers.getChildAt(i);
			if (marker instanceof TextView && ((TextView) marker).getText().toString().equals(title)) {
				return i;
			}
		}
		throw new AssertionError("no marker " + title);
	}

	private static void tap(ViewGroup markers, String title) {
		markers.getChildAt(indexOf(markers, title)).performClick();
	}

	private static ListView upcomingList(Intent intent) throws Exception {
		return (ListView) AppTestSupport.start(intent).findViewById(R.id.dining_special_list);
	}

	/**
	 * Grid cells get their photo through loadData, so the path is found in the last loaded HTML,
	 * not in a URL.
	 */
	private static String photo(View cell) {
		return shadowOf((WebView) cell.findViewById(R.id.grid_image)).getLastLoadData().data;
	}

	private static int star(Activity activity) {
		// Robolectric records the resource a drawable was created from, so the star's state is
		// compared as a drawable id.
		return shadowOf(((ImageView) activity.findViewById(R.id.starimage)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
