/*
 * Adapter for a grid of venue photos in which each cell is a WebView showing one image. For each
 * position, getView builds an image URL from the constant base path, shortval, venue_id and that
 * position's photo id, wraps it in a small inline HTML page and loads the page into the cell's
 * WebView. The cell count is the size of the photo id list.
 */
package com.app.goingout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.app.constants.Constants;

import java.util.ArrayList;

public class All_Image_GridView extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> Imageid;
	private String shortval = null;
	private String venue_id = null;

	// Constructor
	public All_Image_GridView(Context c, ArrayList<String> path, String shortval, String venue_id) {
		mContext = c;
		Imageid = path;
		this.shortval = shortval;
		this.venue_id = venue_id;

	}

	public int getCount() {
		return Imageid.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View grid;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled convertView is reused, but every cell loads the photo of its own position.
		if (convertView == null) {
			grid = inflater.inflate(R.layout.all_image_gridview, null);
		} else {
			grid = convertView;
		}
		WebView imageView = (WebView) grid.findViewById(R.id.grid_image);
		// For example, with shortval "ri", venue_id "42" and photo id "abc", the URL is
		// IMAGEBASEPATH followed by "ri/42/abc-vpp_large.jpg".
		String result = Constants.IMAGEBASEPATH + shortval + "/" + venue_id + "/" + Imageid.get(position) + "-" + "vpp_large" + ".jpg";
		// With both sizes at 100%, the img tag stretches the photo to fill the WebView cell.
		String width = "100%";
		String height = "100%";
		imageView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		imageView.setScrollbarFadingEnabled(false);
		String data = "<html><center><head><title>Example</title><meta name=\"viewport\"\"content=\"width="+width+", initial-scale=0.65 \" /></head>"
		  +"<body><img style='marging-top:60px !important; float:left;' width=\""+width+"\" height=\""+height+"\" src=\""+result+"\" /></body></html>";
		// The HTML is passed as inline data, so the WebView only fetches the image named in the
		// src attribute.
		imageView.loadData(data, "text/html", null);
		return grid;
	}
}
