/*
 * Launches the app's start screen under Robolectric and checks the region label, the region
 * dialog, the region id kept in shared preferences, the three section buttons, the section menu,
 * and the open-page flag in Constants. One test also checks the label when the server cannot be
 * reached. The server and location are started before each test.
 */
package com.app.goingout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.app.constants.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;
import java.util.Map;

import stub.venueapi.VenueServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		AppTestSupport.startServerAndLocation();
	}

	private MainActivity startHome() throws Exception {
		return AppTestSupport.start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	private static String label(Activity home) {
		return ((TextView) home.findViewById(R.id.tvlocation)).getText().toString();
	}

	@Test
	public void startShowsTheDefaultRegion() throws Exception {
		// The label a fresh start shows when the server answers.
		assertEquals("Rhode Island", label(startHome()));
	}

	@Test
	public void choosingARegionShowsItAndLaterRequestsCarryItsId() throws Exception {
		MainActivity home = startHome();
		home.findViewById(R.id.tvlocation).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		// The dialog's content view holds the region ListView as its first child.
		ListView regions = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		// the row the adapter builds for Boston, tapped as the user would
		regions.getAdapter().getView(1, null, regions).findViewById(R.id.textView1).performClick();

		assertEquals("Boston", label(home));
		assertFalse(list.isShowing());
		// The chosen region's id is saved as a string under id_of_location in the locationval
		// preferences.
		assertEquals("2", home.getSharedPreferences("locationval", 0).getString("id_of_location", null));

		home.findViewById(R.id.diningbtn).performClick();
		AppTestSupport.startNext(home);
		List<Map<String, String>> log = VenueServer.statsLog();
		// The latest stats entry comes from the Dining screen opened after the switch. Its ids,
		// 203 and 201, show that the request carried region 2.
		assertEquals("203,201", log.get(log.size() - 1).get("ids"));
	}

	@Test
	public void sectionButtonsOpenTheirScreens() throws Exception {
		MainActivity home = startHome();
		int[] buttons = { R.id.diningbtn, R.id.nightlifebtn, R.id.eventsbtn };
		Class<?>[] screens = { Dining.class, Nightlife.class, Events.class };
		// getNextStartedActivity removes the intent it returns, so each pass sees the screen
		// started by its own button.
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void menuLeadsHomeAndToEachSection() throws Exception {
		Dining dining = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Dining.class));
		dining.findViewById(R.id.menu).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		String[] titles = { "Home", "Dining", "Nightlife", "Events" };
		Class<?>[] screens = { MainActivity.class, Dining.class, Nightlife.class, Events.class };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], menu.getMenu().getItem(i).getTitle());
			// Calls the item listener directly; the items are expected in the order Home, Dining,
			// Nightlife, Events.
			shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
			assertEquals(screens[i].getName(), shadowOf(dining).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void homeClearsTheOpenPageFlagTheSectionsSetOnTheirWayBack() throws Exception {
		Dining dining = AppTestSupport.start(new Intent(RuntimeEnvironment.getApplication(), Dining.class));
		// Dining's back button sets the open-page flag, and starting the screen it launched clears
		// it again.
		dining.findViewById(R.id.btnback).performClick();
		assertTrue(Constants.isOpenpage());
		AppTestSupport.startNext(dining);
		assertFalse(Constants.isOpenpage());
	}

	@Test
	public void aServerThatCannotBeReachedLeavesTheLabelEmpty() throws Exception {
		// Set before launch, so the region request fails and the label stays empty.
		ConfigSetting.SERVER_DOMAIN = "http://127.0.0.1:1";
		assertEquals("", label(startHome()));
	}
}
