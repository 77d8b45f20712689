/*
 * Drives the Dining screen the way a user reaches it: open() starts the app's launcher activity,
 * clicks its Dining button and starts whatever activity that click asked for. Each user action is
 * followed by AppTestSupport.settle, so page loads, impression posts and logo downloads finish
 * before the assertions read the screen. Rows are read through rows(), which lays the RecyclerView
 * out on a very tall area so that every page gets loaded and bound. setUp points the app at the
 * local VenueServer, places the device at a fixed location, and resets the static fields of
 * Dining, ConstantMethods and ProfilePage that survive from one test to the next.
 */
package com.app.goingout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.constants.ConstantMethods;
import com.app.constants.DiningSpecialData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.venueapi.VenueServer;

/** Dining from the home screen's Dining button, on the venue server stand-in's data (region 1: 28 dining venues). */
@RunWith(RobolectricTestRunner.class)
public class DiningTest {
	/**
	 * The venue most assertions read; its venue id is 130 in every intent checked below.
	 */
	private static final String WATERPLACE = "Waterplace Grill and Bar";

	@Before
	public void setUp() {
		// Has to run before open(), because the first page load already goes to the server domain
		// and uses the device location set here.
		AppTestSupport.startServerAndLocation();
		// statics that outlive a Dining of an earlier test
		Dining.datetosend = "";
		// A static list that outlives each activity; cleared so that going marks from another test
		// cannot change the row labels read here.
		ConstantMethods.isGoingArrList.clear();
		// diningSpecialListsTheSpecialsWithPhotosAndTogglesTheFan sets this flag to true, so it is
		// reset before every test.
		ProfilePage.isfanflag = false;
	}

	@Test
	public void listLoadsPageZeroAndScrollingToTheEndLoadsTheRest() throws Exception {
		Dining dining = open();
		RecyclerView list = (RecyclerView) dining.findViewById(R.id.listdining);
		// The first page holds 20 of the region's 28 dining venues.
		assertEquals(20, list.getAdapter().getItemCount());
		assertEquals("Casa Fuego Taqueria", name(list.getChildAt(0)));
		// Each scroll to the last row asks for the next page; after two scrolls the list must hold
		// exactly 20 + 8 = 28 rows, with no extra or repeated page.
		for (int i = 0; i < 2; i++) {
			list.scrollToPosition(list.getAdapter().getItemCount() - 1);
			AppTestSupport.settle();
		}
		assertEquals(28, list.getAdapter().getItemCount());
		assertTrue(names(dining).contains("Harborside Chowder House"));
		// its hours and its one dining special come as objects, not arrays
		assertEquals(View.VISIBLE, row(dining, "Bayview Oyster Bar").findViewById(R.id.d_special).getVisibility());
	}

	@Test
	public void nearMeAndActiveSwitchTheOrder() throws Exception {
		Dining dining = open();
		TextView nearby = (TextView) dining.findViewById(R.id.nearby);
		// The default Near Me order sorts by distance from the device.
		assertEquals("Prime Cut Steakhouse", names(dining).get(1));
		nearby.performClick();
		AppTestSupport.settle();
		assertEquals("Active", nearby.getText().toString());
		assertEquals(WATERPLACE, names(dining).get(1)); // active 1 hour ago, like Casa Fuego (lower id)
		nearby.performClick();
		AppTestSupport.settle();
		assertEquals("Near Me", nearby.getText().toString());
		assertEquals("Prime Cut Steakhouse", names(dining).get(1));
		// a date picked in Active order reloads in that order, and the pages that follow match it
		nearby.performClick();
		AppTestSupport.settle();
		dining.findViewById(R.id.btndate).performClick();
		pickDate(LocalDate.now().plusDays(1));
		List<String> names = names(dining);
		assertEquals(WATERPLACE, names.get(1));
		// 28 distinct names: the pages loaded after the date reload follow the Active order, so no
		// venue is repeated or skipped.
		assertEquals(28, new HashSet<String>(names).size());
	}

	@Test
	public void dateDialogReloadsForTheChosenDay() throws Exception {
		Dining dining = open();
		// TemporalAdjusters.next always returns a later date, so this is a Monday after today even
		// when today is a Monday.
		LocalDate monday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
		// The date button shows this format for any day other than today.
		String label = monday.format(DateTimeFormatter.ofPattern("MMM d", Locale.getDefault()));
		dining.findViewById(R.id.btndate).performClick();
		pickDate(monday);
		assertEquals(label, text(dining, R.id.btndate));
		View trattoria = row(dining, "Trattoria Uno"); // closed on Mondays
		assertEquals("Closed " + label, text(trattoria, R.id.tvpermanently));
		assertEquals(View.GONE, trattoria.findViewById(R.id.re).getVisibility());
		// For a picked day, the themes line starts with the day label in place of "Today".
		assertTrue(text(row(dining, WATERPLACE), R.id.themes).startsWith(label + ": Happy Hour"));
		// today again: the rows no longer send the later date
		dining.findViewById(R.id.btndate).performClick();
		pickDate(LocalDate.now());
		assertEquals("TODAY", text(dining, R.id.btndate));
		// Clicking the name starts the profile, which must carry an empty datetosend once today is
		// picked again.
		row(dining, WATERPLACE).findViewById(R.id.textView1).performClick();
		assertEquals("", shadowOf(dining).getNextStartedActivity().getStringExtra("datetosend"));
		// nor does a Dining opened anew after a later date was picked
		dining.findViewById(R.id.btndate).performClick();
		// Picking Monday sets the static Dining.datetosend; the new Dining opened next must not
		// pass it on.
		pickDate(monday);
		Dining again = open();
		row(again, WATERPLACE).findViewById(R.id.textView1).performClick();
		assertEquals("", shadowOf(again).getNextStartedActivity().getStringExtra("datetosend"));
	}

	@Test
	public void mapShowsOneMarkerPerVenueAndItsInfoWindowOpensTheProfile() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: Pho Saigon's logo is no image
		Dining dining = open();
		// Opening the map hides the list and fills the map with one marker per loaded venue: 20
		// from the first page.
		ViewGroup markers = openMap(dining);
		assertEquals("List View", text(dining, R.id.btnlistmap));
		assertEquals(View.GONE, dining.findViewById(R.id.listdining).getVisibility());
		// The marker container holds one title TextView per venue at this point, since no info
		// window is open yet.
		assertEquals(20, markers.getChildCount());
		assertTrue(markerTitles(markers).contains("Pho Saigon"));
		View window = infoWindow(markers, WATERPLACE);
		assertEquals("American, Seafood", text(window, R.id.infosnippet));
		window.performClick();
		IntentForResult started = shadowOf(dining).getNextStartedActivityForResult();
		// Request code 69 is the one the profile is started with from every Dining path checked
		// here.
		assertEquals(69, started.requestCode);
		Intent profile = started.intent;
		assertEquals(ProfilePage.class.getName(), profile.getComponent().getClassName());
		assertEquals("130", profile.getStringExtra("venue_Id"));
		assertEquals("American grill with a river-view bar.", profile.getStringExtra("detail_desc"));
		// The venue's extra details reach the profile as a JSON string.
		assertTrue(profile.getStringExtra("detail_descriptions").contains("\"Parking\":\"Garage validation\""));

		// loadmore_map fetches the next page and adds its venues to the same map.
		dining.findViewById(R.id.loadmore_map).performClick();
		AppTestSupport.settle();
		assertTrue(markerTitles(markers).contains("Harborside Chowder House"));
		dining.findViewById(R.id.btnlistmap).performClick();
		assertEquals("Map View", text(dining, R.id.btnlistmap));
		assertEquals(View.VISIBLE, dining.findViewById(R.id.listdining).getVisibility());
	}

	@Test
	public void reloadWhileTheMarkerLogosDownloadShowsTheNewVenues() throws Exception {
		Dining dining = open();
		dining.findViewById(R.id.btnlistmap).performClick();
		// No settle between the two clicks, so the Active reload has to replace markers whose
		// logos are still downloading.
		dining.findViewById(R.id.nearby).performClick(); // while the markers' logos still download
		AppTestSupport.settle();
		List<String> titles = markerTitles(markers(dining));
		assertEquals(20, titles.size());
		// The map uses the same Active order as the list: Waterplace second.
		assertEquals(WATERPLACE, titles.get(1));
	}

	@Test
	public void mapInfoWindowOfAVenueWithoutDescriptionOpensTheProfile() throws Exception {
		Dining dining = open();
		infoWindow(openMap(dining), "Bangkok Basil").performClick();
		Intent profile = shadowOf(dining).getNextStartedActivity();
		assertEquals("105", profile.getStringExtra("venue_Id"));
		// A venue without a description sends an empty string, not a missing extra.
		assertEquals("", profile.getStringExtra("detail_desc"));
	}

	@Test
	public void filterAppliesLabelsClearResetsAndNoMatchShowsNotFound() throws Exception {
		Dining dining = open();
		NewDiningFilter filter = openFilter(dining);
		tapListRow(filter, R.id.themelistforDining, "Date Night");
		tapListRow(filter, R.id.cuisineslistforDining, "Italian");
		((View) find(filter.findViewById(R.id.hscrollview), "Dining Specials").getParent()).performClick();
		LocalDate tuesday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.TUESDAY));
		filter.findViewById(R.id.datelayout).performClick();
		pickDate(tuesday);
		done(filter);
		// Theme, cuisine and Dining Specials make three; the picked date changes the date button,
		// not this count.
		assertEquals("3 Filters", text(dining, R.id.btnfilter));
		// Dining.mainlayout is the static bar of chosen filter labels, read in the order the
		// filters were chosen.
		assertEquals(Arrays.asList("Date Night", "Italian", "Dining Specials"), texts(Dining.mainlayout));
		assertEquals(tuesday.format(DateTimeFormatter.ofPattern("MMM d", Locale.getDefault())), text(dining, R.id.btndate));
		// Trattoria Uno is the only venue matching all three filters on that Tuesday.
		assertEquals(Arrays.asList("Trattoria Uno"), names(dining));

		filter = openFilter(dining);
		// Clear resets the date as well, so the date button goes back to TODAY.
		filter.findViewById(R.id.cleartv).performClick();
		done(filter);
		assertEquals("Filter", text(dining, R.id.btnfilter));
		assertEquals("TODAY", text(dining, R.id.btndate));
		assertEquals(View.GONE, Dining.mainlayout.getVisibility());
		assertEquals(28, names(dining).size());

		filter = openFilter(dining);
		// No venue offers this feature, so the list is replaced by the not-found text.
		tapListRow(filter, R.id.featureslistforDining, "Arcade Games");
		done(filter);
		assertEquals("1 Filter", text(dining, R.id.btnfilter));
		assertEquals(View.VISIBLE, dining.findViewById(R.id.notfoundtv).getVisibility());
		assertEquals(View.GONE, dining.findViewById(R.id.listdining).getVisibility());
	}

	@Test
	public void filterDataWithoutAGroupOrTheChosenThemeOpensAndDropsTheChoice() throws Exception {
		Dining dining = open();
		NewDiningFilter filter = openFilter(dining);
		tapListRow(filter, R.id.themelistforDining, "Date Night");
		done(filter);
		// After Done the static finalURL carries the chosen theme.
		assertTrue(Dining.finalURL.contains("&themes="));
		dining.findViewById(R.id.btnfilter).performClick();
		// Takes the intent Dining would start without starting it, so its filter data can be
		// edited first.
		Intent intent = shadowOf(dining).getNextStartedActivity();
		// the filter data no longer lists Date Night, and lacks the features group
		JSONObject data = new JSONObject(intent.getStringExtra("filterDataJSONObject"));
		JSONArray themes = data.getJSONObject("themes").getJSONArray("filters");
		// Drops the Date Night entry from the themes group of the filter data.
		for (int i = 0; i < themes.length(); i++) {
			if ("Date Night".equals(themes.getJSONObject(i).getString("name"))) {
				themes.remove(i);
			}
		}
		data.remove("features");
		// The edited data goes back in the same extra, and the filter is started from that intent.
		filter = AppTestSupport.start(intent.putExtra("filterDataJSONObject", data.toString()));
		// The themes list shows exactly the entries left in the data, and a missing features group
		// gives an empty list.
		assertEquals(themes.length(), ((ListView) filter.findViewById(R.id.themelistforDining)).getCount());
		assertEquals(0, ((ListView) filter.findViewById(R.id.featureslistforDining)).getCount());
		// Opening the filter alone, without Done, already brings the static finalURL back to
		// mainURL once the chosen theme is gone.
		assertEquals(Dining.mainURL, Dining.finalURL);
	}

	@Test
	public void neighborhoodPickedAfterDeselectingAnotherSetsTheLocation() throws Exception {
		Dining dining = open();
		// Before any neighbourhood is chosen, distances are measured from the device.
		assertEquals("0.1 mi", text(row(dining, "Casa Fuego Taqueria"), R.id.textView2));
		NewDiningFilter filter = openFilter(dining);
		filter.findViewById(R.id.neighborlayout).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView neighborhoods = (ListView) popup.findViewById(R.id.neighborhoodlist);
		// The first tap selects Federal Hill, the second deselects it, and only then is Fox Point
		// chosen.
		for (String name : new String[] { "Federal Hill", "Federal Hill", "Fox Point" }) {
			tapListRow(neighborhoods, name);
		}
		popup.findViewById(R.id.donetv).performClick();
		done(filter);
		assertEquals(Arrays.asList("Fox Point"), texts(Dining.mainlayout));
		// Choosing a neighbourhood switches the order button to Active.
		assertEquals("Active", text(dining, R.id.nearby));
		// 0.1 mi from the device, 0.7 mi from Fox Point (41.8180, -71.3980)
		assertEquals("0.7 mi", text(row(dining, "Casa Fuego Taqueria"), R.id.textView2));
	}

	@Test
	public void rowShowsTheVenueOfTheDayAndClosedVenuesAsSuch() throws Exception {
		Dining dining = open();
		View row = row(dining, WATERPLACE);
		assertEquals("American, Seafood", text(row, R.id.textView3));
		assertEquals("0.2 mi", text(row, R.id.textView2));
		assertTrue(text(row, R.id.themes).startsWith("Today: Happy Hour"));
		// trim, because the food deals text carries surrounding whitespace.
		assertEquals("Food Deals: Half-price burgers 4-6", text(row, R.id.food_deals).trim());
		assertEquals("Special Event: WaterFire Dinner Cruise Preview", text(row, R.id.special_event));
		assertEquals(View.VISIBLE, row.findViewById(R.id.d_special).getVisibility());
		// The reservation action shows for this venue and opens a message screen, as
		// rowActionsOpenTheirScreens checks.
		assertEquals(View.VISIBLE, row.findViewById(R.id.reservation).getVisibility());
		assertTrue(text(row, R.id.announcement).startsWith("Announcement: WaterFire lighting Saturday at sunset - "));

		View closed = row(dining, "Apponaug Diner");
		assertEquals("Permanently closed", text(closed, R.id.tvpermanently));
		// A permanently closed venue hides the block with id re.
		assertEquals(View.GONE, closed.findViewById(R.id.re).getVisibility());
		assertEquals(View.GONE, closed.findViewById(R.id.loader).getVisibility()); // no logo: placeholder at once
	}

	@Test
	public void rowActionsOpenTheirScreens() throws Exception {
		Dining dining = open();
		ShadowActivity screen = shadowOf(dining);
		View row = row(dining, WATERPLACE);
		TextView going = (TextView) row.findViewById(R.id.imgoing);
		going.performClick();
		// The going label gains a check mark, and the choice is stored under the venue id in the
		// spisgoing preferences.
		assertEquals("\u2714 Going", going.getText().toString());
		assertEquals("setfan", dining.getSharedPreferences("spisgoing", 0).getString("130", null));
		going.performClick();
		assertEquals("I'm Going", going.getText().toString());

		View logo = row.findViewById(R.id.imageView1);
		// DOWN followed by CANCEL, as when a scroll takes over the touch, must start nothing.
		logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0)); // a scroll took over
		assertNull(screen.getNextStartedActivity());
		// DOWN followed by UP counts as a tap and starts the profile for result.
		logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertProfileForResult(screen);
		row.findViewById(R.id.textView1).performClick();
		assertProfileForResult(screen);

		row.findViewById(R.id.reservation).performClick();
		Intent message = screen.getNextStartedActivity();
		assertEquals(MessageClass.class.getName(), message.getComponent().getClassName());
		assertEquals("130", message.getStringExtra("venue_id"));

		// The special event and dining special texts are links; clickLink fires their first span.
		clickLink(row, R.id.special_event);
		Intent event = screen.getNextStartedActivity();
		assertEquals(EventDetail.class.getName(), event.getComponent().getClassName());
		assertEquals("WaterFire Dinner Cruise Preview", event.getStringExtra("title"));
		assertEquals("130", event.getStringExtra("vid"));
		// The event date is sent as today's ISO date, yyyy-MM-dd.
		assertEquals(LocalDate.now().toString(), event.getStringExtra("date"));

		clickLink(row, R.id.d_special);
		Intent specials = screen.getNextStartedActivity();
		assertEquals(DiningSpecial.class.getName(), specials.getComponent().getClassName());
		assertEquals("130", specials.getStringExtra("id"));
		Map<?, ?> map = (Map<?, ?>) specials.getSerializableExtra("diningSpecialMap");
		// Each special is listed as its name and price, under the venue id key in the serialized
		// map.
		assertEquals(Arrays.asList("WaterFire Dinner - $45.0", "Burger and Beer - $16.0"),
				((DiningSpecialData) map.get("130")).special_dining_name_list);
	}

	@Test
	public void diningSpecialListsTheSpecialsWithPhotosAndTogglesTheFan() throws Exception {
		Dining dining = open();
		clickLink(row(dining, WATERPLACE), R.id.d_special);
		ProfilePage.isfanflag = true; // left by a profile of another venue
		// peek leaves the intent queued, so startNext can still start it.
		String date = shadowOf(dining).peekNextStartedActivity().getStringExtra("date");
		DiningSpecial special = AppTestSupport.startNext(dining);
		assertEquals(WATERPLACE, text(special, R.id.restaurant_name));
		// The date extra begins with yyyy-MM-dd; the header shows that day in US English as, for
		// example, Sat Mar 08, 2025.
		assertEquals(LocalDate.parse(date.substring(0, 10)).format(DateTimeFormatter.ofPattern("EEE MMM dd, yyyy", Locale.US)),
				text(special, R.id.dateheadertvmain));
		ListView list = (ListView) special.findViewById(R.id.dining_special_list);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("WaterFire Dinner - $45.0", text(first, R.id.titletv));
		assertEquals("Available : Saturday", text(first, R.id.availabletv));
		assertEquals("Three courses on lighting nights", text(first, R.id.dicriptiontv));

		ImageView star = (ImageView) special.findViewById(R.id.starimage);
		// The star's drawable is identified by the resource it was created from.
		assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals(R.drawable.profile_fanstar, shadowOf(star.getDrawable()).getCreatedFromResId());
		// Becoming a fan stores true under the venue id in the sp_fan preferences.
		assertTrue(special.getSharedPreferences("sp_fan", 0).getBoolean("130", false));
		star.performClick();
		assertEquals(R.drawable.star, shadowOf(star.getDrawable()).getCreatedFromResId());

		// The second special's photo opens the image viewer at position 1, with that special's
		// photo list.
		list.getAdapter().getView(1, null, list).findViewById(R.id.diningspeciallogo).performClick();
		Intent image = shadowOf(special).getNextStartedActivity();
		assertEquals(OpenImage.class.getName(), image.getComponent().getClassName());
		assertEquals("130", image.getStringExtra("venueId"));
		assertEquals(1, image.getIntExtra("positionofimg", -1));
		assertEquals(Arrays.asList("s8", "s9"), Arrays.asList(image.getStringArrayExtra("photolist")));
	}

	@Test
	public void impressionsAreLoggedForEachLoadedPage() throws Exception {
		// The stats log keeps entries from earlier tests, so counts are taken relative to its size
		// now.
		int before = VenueServer.statsLog().size();
		Dining dining = open();
		List<Map<String, String>> log = VenueServer.statsLog();
		assertEquals(before + 1, log.size());
		Map<String, String> first = log.get(before);
		assertEquals("impression-search-dining", first.get("source"));
		assertEquals("impression", first.get("event"));
		// The first page logs one impression with its 20 venue ids, joined with commas.
		assertEquals(20, first.get("ids").split(",").length);

		RecyclerView list = (RecyclerView) dining.findViewById(R.id.listdining);
		// Showing the last row of the first page loads the remaining 8 venues and logs them as a
		// second impression.
		list.scrollToPosition(19);
		AppTestSupport.settle();
		log = VenueServer.statsLog();
		assertEquals(before + 2, log.size());
		List<String> ids = new ArrayList<String>(Arrays.asList(log.get(before + 1).get("ids").split(",")));
		assertEquals(8, ids.size());
		ids.retainAll(Arrays.asList(first.get("ids").split(",")));
		// No venue id appears in both impressions.
		assertTrue(ids.isEmpty());
	}

	// ---- helpers

	private static void assertProfileForResult(ShadowActivity screen) {
		// Started-for-result and started intents are kept in separate queues, so both are read and
		// each one is consumed.
		assertEquals(69, screen.getNextStartedActivityForResult().requestCode);
		Intent profile = screen.getNextStartedActivity();
		assertEquals(ProfilePage.class.getName(), profile.getComponent().getClassName());
		assertEquals("130", profile.getStringExtra("venue_Id"));
		assertEquals("Dining", profile.getStringExtra("from"));
	}

	/**
	 * The launcher intent comes from the package manager, so the test goes through the app's real
	 * main activity.
	 */
	private static Dining open() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Activity main = AppTestSupport.start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(pkg));
		main.findViewById(R.id.diningbtn).performClick();
		// startNext starts the activity the Dining button asked for and returns it as a Dining.
		return AppTestSupport.startNext(main);
	}

	private static NewDiningFilter openFilter(Dining dining) throws Exception {
		dining.findViewById(R.id.btnfilter).performClick();
		return AppTestSupport.startNext(dining);
	}

	/**
	 * Done closes the filter and makes Dining reload; settle waits for that reload before the
	 * filter is checked.
	 */
	private static void done(NewDiningFilter filter) {
		filter.findViewById(R.id.donebutton).performClick();
		AppTestSupport.settle();
		assertTrue(filter.isFinishing());
	}

	/**
	 * The date dialog is the most recent dialog; DatePicker months are zero-based, hence the minus
	 * one.
	 */
	private static void pickDate(LocalDate date) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(date.getYear(), date.getMonthValue() - 1,
				date.getDayOfMonth());
		dialog.findViewById(R.id.btnOK).performClick();
		AppTestSupport.settle();
	}

	private static ViewGroup openMap(Dining dining) {
		dining.findViewById(R.id.btnlistmap).performClick();
		AppTestSupport.settle();
		return markers(dining);
	}

	private static ViewGroup markers(Dining dining) {
		// The map fragment's view holds the markers as children of its first child view.
		return (ViewGroup) ((ViewGroup) dining.getFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
	}

	/** Taps a marker's title and returns the info window the map shows under it. */
	private static View infoWindow(ViewGroup markers, String title) {
		// find returns null when no marker carries that title.
		TextView marker = find(markers, title);
		marker.performClick();
		// An opened info window is added right after its marker's title.
		View window = markers.getChildAt(markers.indexOfChild(marker) + 1);
		assertEquals(title, text(window, R.id.infotitle));
		return window;
	}

	private static List<String> markerTitles(ViewGroup markers) {
		List<String> titles = new ArrayList<String>();
		// Only TextViews are marker titles; the other children are open info windows.
		for (int i = 0; i < markers.getChildCount(); i++) {
			if (markers.getChildAt(i) instanceof TextView) {
				titles.add(((TextView) markers.getChildAt(i)).getText().toString());
			}
		}
		return titles;
	}

	private static void tapListRow(Activity filter, int listId, String name) {
		tapListRow((ListView) filter.findViewById(listId), name);
	}

	private static void tapListRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convert view builds a fresh row for each position just to read
			// its text.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(text(row, R.id.simpletv))) {
				// The click goes to the list with that row and position, as a tap on the row
				// would.
				list.performItemClick(row, i, 0);
				return;
			}
		}
		// Reached only when no row's simpletv text equals the name exactly.
		throw new AssertionError("no row " + name);
	}

	private static void clickLink(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		Spanned text = (Spanned) view.getText();
		// Calls the first ClickableSpan directly instead of touching its offset in the text.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
	}

	/**
	 * Lays the whole list out, as a tall screen would: that loads the remaining pages, so it waits
	 * for them and lays the list out again. Returns the rows in order.
	 */
	private static List<View> rows(Dining dining) {
		RecyclerView list = (RecyclerView) dining.findViewById(R.id.listdining);
		for (int pass = 0; pass < 2; pass++) {
			// A 200000-pixel height leaves room for every row, so the adapter binds all loaded
			// rows.
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 200000);
			// The first layout reaches the end of the list and asks for the next page; settle
			// waits for it, and the second pass binds the new rows.
			if (pass == 0) {
				AppTestSupport.settle();
			}
		}
		List<View> rows = new ArrayList<View>();
		// Children are in display order from the top, because the whole list fits on the area.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	private static View row(Dining dining, String name) {
		for (View row : rows(dining)) {
			if (name.equals(name(row))) {
				return row;
			}
		}
		// Reached only when no laid-out row carries that exact name.
		throw new AssertionError("no row " + name);
	}

	private static List<String> names(Dining dining) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(dining)) {
			names.add(name(row));
		}
		return names;
	}

	private static String name(View row) {
		return text(row, R.id.textView1);
	}

	private static List<String> texts(LinearLayout bar) {
		List<String> texts = new ArrayList<String>();
		// Each child of the bar is a row of labels, and each label keeps its text in
		// filter_nametv.
		for (int r = 0; r < bar.getChildCount(); r++) {
			ViewGroup labels = (ViewGroup) bar.getChildAt(r);
			for (int i = 0; i < labels.getChildCount(); i++) {
				texts.add(text(labels.getChildAt(i), R.id.filter_nametv));
			}
		}
		return texts;
	}

	private static TextView find(View root, String text) {
		// Depth-first search for a TextView whose whole text equals the given text; it returns
		// null when none matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
