/*
 * Feeds a list view with location names, one row per name. It keeps three lists that share the
 * same indices: names, ids and short codes. Tapping a row saves that row's name, id and short code
 * to shared preferences, then passes the row's position to setTextViewLocation.
 */
package com.app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.goingout.MainActivity;
import com.app.goingout.R;

import java.util.ArrayList;

public class LocationListAdapter extends BaseAdapter {
	Context con;
	Activity activity;
	/**
	 * The three lists are parallel: index i of each describes the same location. getCount uses
	 * only the names list, so the id and short-code lists must be at least as long, or a tap fails
	 * in get(position).
	 */
	ArrayList<String> list_of_loctaions = new ArrayList<String>();
	ArrayList<String> list_of_locid = new ArrayList<String>();
	ArrayList<String> list_of_locshorts = new ArrayList<String>();
	LayoutInflater inflater;
	
	public LocationListAdapter(Context con, Activity activity,
			ArrayList<String> list_of_loctaions, ArrayList<String> list_of_locid,ArrayList<String> list_of_locshorts) {
		this.con = con;
		this.activity = activity;
		this.list_of_loctaions = list_of_loctaions;
		this.list_of_locid = list_of_locid;
		this.list_of_locshorts = list_of_locshorts;
	}
	
	@Override
	public int getCount() {
		return list_of_loctaions.size();
	}
	
	/**
	 * Returns the position itself, not the location name, so callers must look the name up in the
	 * list.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.loction_list_adapter, null);
		final TextView tvlocations = (TextView) view
				.findViewById(R.id.textView1);
		tvlocations
				.setText(list_of_loctaions.get(position));
		tvlocations.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Saves the row's displayed text under "sploc" in the "splocation" file. commit
				// writes synchronously before the next block runs.
				SharedPreferences shareprfrnclocation = con
						.getSharedPreferences("splocation", Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = shareprfrnclocation.edit();
				ed.putString("sploc", "" + tvlocations.getText());
				ed.commit();
				
				
				// Saves the id, name and short code at this row's position into the separate
				// "locationval" file. All three values are committed together.
				SharedPreferences splocation = con.getSharedPreferences(
						"locationval", Context.MODE_PRIVATE);
				SharedPreferences.Editor edloc = splocation.edit();
				edloc.putString(
						"id_of_location",
						list_of_locid.get(position));
				
				edloc.putString("loctaion_of_location",
						list_of_loctaions.get(position));
				edloc.putString("locshort_of_location",
						list_of_locshorts.get(position));
				edloc.commit();
				
				
				
				MainActivity obj=new MainActivity();
				obj.setTextViewLocation(position); 
				
			}
		});
		return view;
	}
}
