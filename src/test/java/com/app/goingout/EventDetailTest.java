/*
 * Starts EventDetail from the Events list, the Events map, a Nightlife row link, and from intents
 * built as other screens build them, then reads its six main fields through screen(), which joins
 * them with "|". Events are given for today by the local VenueServer, so TODAY is compared with
 * the date field. goingTogglesAndTheEventsRowShowsIt passes EventDetail's result back to Events by
 * hand and checks the going label of the list row. The last test gives an event id the server does
 * not know and expects the screen to keep what the intent sent.
 */
package com.app.goingout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * EventDetail opened from each of its senders, on events the server stand-in computes for today,
 * and its going label back in the Events list.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {
	/**
	 * Worked out once when the class loads, in the default locale, as for example "Sat, Mar 8".
	 */
	private static final String TODAY = new SimpleDateFormat("EEE, MMM d").format(new Date());

	@Before
	public void setUp() {
		// Every test loads events from the server, so it is started and the device placed before
		// any activity starts.
		AppTestSupport.startServerAndLocation();
	}

	@Test
	public void opensFromEveryListWithTheEvent() throws Exception {
		// u1 goes to venues 116 and 130, so the lists mark them and EventDetail must find "vid" there.
		RuntimeEnvironment.getApplication().getSharedPreferences("connect_user_id", 0).edit()
				.putString("connect_user_id", "u1").commit();
		// The user id must be stored before Events starts, since the going marks are read as the
		// list loads.
		Events events = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Events.class));
		// Clicking the title starts EventDetail for result, which startForResult picks up.
		row(events, R.id.listevents, "WaterFire").findViewById(R.id.titletv).performClick();
		assertEquals("WaterFire Dinner Cruise Preview|" + TODAY + ", 6pm - 8pm|Waterplace Grill and Bar|Food Festival|"
				+ "Chef's preview of the WaterFire menu.|\u2714 Going", screen(startForResult(events)));

		events.findViewById(R.id.btnlistmap).performClick();
		AppTestSupport.settle();
		ViewGroup markers = (ViewGroup) ((ViewGroup) events.getFragmentManager().findFragmentById(R.id.map).getView())
				.getChildAt(0);
		// A marker's info window appears right after its title; clicking the window opens the
		// event.
		View marker = find(markers, "Pub Trivia");
		marker.performClick();
		markers.getChildAt(markers.indexOfChild(marker) + 1).performClick();
		assertEquals("Pub Trivia|" + TODAY + ", 8pm - 10pm|Union Station Brewery|Trivia|"
				+ "Teams of up to six. Prizes for the top three.|I'm Going", screen(startForResult(events)));

		Nightlife nightlife = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Nightlife.class));
		TextView special = (TextView) row(nightlife, R.id.listdining, "Late Night Jam").findViewById(R.id.special_event);
		Spanned spans = (Spanned) special.getText();
		// The second link in this row's special event text is the Late Night Jam event.
		spans.getSpans(0, spans.length(), ClickableSpan.class)[1].onClick(special);
		assertEquals("Late Night Jam|" + TODAY + ", 11:30pm|The Blue Room|Live Music|"
				+ "Open jam for players, sign up at the bar.|\u2714 Going",
				screen(AppTestSupport.startNext(nightlife)));

		// What NewDiningListAdapter.EventTitleSpan sends: the event's raw date, themes joined with ",".
		Intent dining = new Intent(RuntimeEnvironment.getApplication(), EventDetail.class).putExtra("id", "504")
				.putExtra("vid", "117").putExtra("title", "Pub Trivia").putExtra("themestv", "Trivia")
				.putExtra("longitude", -71.4108).putExtra("latitude", 41.8256)
				.putExtra("restaurant_name", "Union Station Brewery").putExtra("discriptiontv", "Teams")
				.putExtra("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).putExtra("datetosend", "");
		// Even with a short description in the intent, the screen shows the full description that
		// is loaded for id 504.
		assertEquals("Pub Trivia|" + TODAY + ", 8pm - 10pm|Union Station Brewery|Trivia|"
				+ "Teams of up to six. Prizes for the top three.|I'm Going", screen(AppTestSupport.start(dining)));

		// What UpcomigEvents sends: themes as a CharSequence and the venue logo, which the map gets.
		Intent upcoming = new Intent(dining).putExtra("themestv", (CharSequence) "Trivia").putExtra("logo",
				"http://logo/117.png");
		EventDetail detail = AppTestSupport.start(upcoming);
		detail.findViewById(R.id.map).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MapForStandalonePage.class.getName(), map.getComponent().getClassName());
		// Latitude and longitude reach the map screen as strings.
		assertEquals("http://logo/117.png|Union Station Brewery|41.8256|-71.4108",
				map.getStringExtra("logo") + "|" + map.getStringExtra("restaurant_name") + "|"
						+ map.getStringExtra("latitude") + "|" + map.getStringExtra("longitude"));
	}

	@Test
	public void goingTogglesAndTheEventsRowShowsIt() throws Exception {
		Events events = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Events.class));
		row(events, R.id.listevents, "Pub Trivia").findViewById(R.id.titletv).performClick();
		Intent sent = shadowOf(events).getNextStartedActivityForResult().intent;
		EventDetail detail = AppTestSupport.start(sent);
		TextView going = (TextView) detail.findViewById(R.id.imtv);
		assertEquals("I'm Going", going.getText().toString());
		going.performClick();
		assertEquals("\u2714 Going", going.getText().toString());

		detail.finish();
		// Passes EventDetail's result back to Events, as the system would when the detail screen
		// finishes.
		shadowOf(events).receiveResult(sent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		AppTestSupport.settle();
		TextView rowGoing = (TextView) row(events, R.id.listevents, "Pub Trivia").findViewById(R.id.imtv);
		// The list row writes its going label without a space after the check mark.
		assertEquals("\u2714Going", rowGoing.getText().toString());
	}

	@Test
	public void keepsWhatTheListSentWhenTheEventCannotBeLoaded() throws Exception {
		// Id 999 is unknown to the server, so the screen can only show the intent's values, with
		// the description's markup stripped.
		Intent unknown = new Intent(RuntimeEnvironment.getApplication(), EventDetail.class).putExtra("id", "999")
				.putExtra("vid", "117").putExtra("title", "Gone").putExtra("themestv", "Trivia")
				.putExtra("restaurant_name", "Union Station Brewery").putExtra("discriptiontv", "<b>Old</b> text")
				.putExtra("date", "Fri, Jan 3, 8pm");
		assertEquals("Gone|Fri, Jan 3, 8pm|Union Station Brewery|Trivia|Old text|I'm Going",
				screen(AppTestSupport.start(unknown)));
	}

	private static Activity startForResult(Activity from) throws ClassNotFoundException {
		return AppTestSupport.start(shadowOf(from).getNextStartedActivityForResult().intent);
	}

	/** The row of a list whose texts contain the given text, after laying the list out. */
	private static View row(Activity activity, int listId, String text) {
		RecyclerView list = (RecyclerView) activity.findViewById(listId);
		// A 1080 by 4000 layout binds the rows, so their texts can be searched.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
		return find(list, text);
	}

	/** The direct child of parent that holds the text. */
	private static View find(ViewGroup parent, String text) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			// findViewsWithText matches any view whose text contains the given text, ignoring
			// case.
			parent.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			if (!found.isEmpty()) {
				return parent.getChildAt(i);
			}
		}
		// Reached when no direct child of the list holds the text.
		throw new AssertionError("no row with " + text);
	}

	private static String screen(Activity detail) {
		String s = "";
		// Field order: title, date, venue name, themes, description and going label.
		for (int id : new int[] { R.id.titletv, R.id.datetv, R.id.restaurant_name, R.id.themestv, R.id.discriptiontv,
				R.id.imtv }) {
			s += (s.isEmpty() ? "" : "|") + ((TextView) detail.findViewById(id)).getText();
		}
		return s;
	}
}
