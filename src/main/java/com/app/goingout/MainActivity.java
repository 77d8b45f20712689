/*
 * Home screen that shows the stored region, fetches the region list when online, and opens Dining,
 * Nightlife or Events through ConstantMethods. Tapping the region label opens a dialog listing the
 * fetched regions through LocationListAdapter, which calls setTextViewLocation with the chosen
 * position. RegionListTask fills the three region lists together, so one index gives a region's
 * name, id and short code.
 */
package com.app.goingout;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.adapters.LocationListAdapter;
import com.app.constants.AppStatus;
import com.app.constants.ConstantMethods;
import com.app.constants.Constants;
import com.utils.WSHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home screen: the chosen region, the region list, and the way into the three sections.
 * LocationListAdapter calls setTextViewLocation on an instance that never started, so the region
 * label, the list dialog and the region lists are static.
 */
public class MainActivity extends Activity {
	/**
	 * This is set only in onCreate, so setTextViewLocation needs some instance to have been
	 * created first.
	 */
	static TextView tvlocation;
	static Dialog locationDialog;
	/**
	 * The three lists are parallel, and index i across them is one region. Being static, they
	 * outlive an instance and are reused by the next one.
	 */
	static ArrayList<String> list_of_loctaions = new ArrayList<String>();
	static ArrayList<String> list_of_locid = new ArrayList<String>();
	static ArrayList<String> list_of_locshorts = new ArrayList<String>();
	ConstantMethods constantmethods = new ConstantMethods();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		tvlocation = (TextView) findViewById(R.id.tvlocation);
		// The stored region name is read here. It is "" when none is stored, which lets
		// RegionListTask fill in the region matching the stored id later.
		tvlocation.setText(getSharedPreferences("locationval", MODE_PRIVATE).getString("loctaion_of_location", ""));
		tvlocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLocationList();
			}
		});
		((Button) findViewById(R.id.diningbtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				constantmethods.openDining(MainActivity.this);
			}
		});
		((Button) findViewById(R.id.nightlifebtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				constantmethods.openNightlife(MainActivity.this);
			}
		});
		((Button) findViewById(R.id.eventsbtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				constantmethods.openEvents(MainActivity.this);
			}
		});
		// When offline, the alert is shown and the lists keep whatever an earlier load left,
		// possibly nothing, so the dialog may be empty.
		if (AppStatus.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
			new RegionListTask().execute();
		} else {
			Constants.showAlertMessage(Constants.getALERTMSG_INTERNETNOTAVAILABEL(), this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back at home, the section screens no longer need to come here on restart.
		Constants.setOpenpage(false);
	}

	private void openLocationList() {
		// A new dialog is built on each tap and replaces the static reference, so
		// setTextViewLocation dismisses the latest one.
		locationDialog = new Dialog(this);
		locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView list = new ListView(this);
		// The adapter gets the current lists, which are empty until RegionListTask has finished.
		list.setAdapter(new LocationListAdapter(this, this, list_of_loctaions, list_of_locid, list_of_locshorts));
		locationDialog.setContentView(list);
		locationDialog.show();
	}

	/**
	 * Shows the region chosen at this position of the region list and closes the list.
	 */
	public void setTextViewLocation(int position) {
		// This expects openLocationList to have run, since locationDialog is only set there, and a
		// position within the region list.
		tvlocation.setText(list_of_loctaions.get(position));
		locationDialog.dismiss();
	}

	/**
	 * Loads the regions; without a stored choice the label shows the default region, id "1".
	 */
	private class RegionListTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String connect_user_id = getSharedPreferences("connect_user_id", MODE_PRIVATE).getString("connect_user_id", null);
			return WSHandler.callService(ConfigSetting.MAIN_LIST_PATH, ConfigSetting.MAIN_LIST_PATH, connect_user_id);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				return;
			}
			try {
				JSONArray regions = new JSONObject(result).getJSONArray("regions");
				// All three lists are cleared before the refill, so a reload neither duplicates
				// entries nor shifts their indices apart.
				list_of_loctaions.clear();
				list_of_locid.clear();
				list_of_locshorts.clear();
				// With no stored id, the default region "1" is used.
				String region_id = getSharedPreferences("locationval", MODE_PRIVATE).getString("id_of_location", "1");
				for (int i = 0; i < regions.length(); i++) {
					JSONObject region = regions.getJSONObject(i);
					list_of_loctaions.add(region.getString("name"));
					list_of_locid.add(region.getString("id"));
					list_of_locshorts.add(region.getString("short"));
					// The label is filled only while it is still empty, so a stored name wins.
					// With a stored id of "3" and no stored name, the label shows the name of the
					// region whose id is "3".
					if (tvlocation.getText().length() == 0 && region_id.equals(region.getString("id"))) {
						tvlocation.setText(region.getString("name"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
