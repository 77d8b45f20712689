/*
 * Builds marker info-window contents for one of three item lists; the public constructor used
 * picks the list and the separator. The boolean parameters only select an overload, and their
 * values are never read. getInfoContents shows the snippet's text before the separator. When
 * bitmaps has no entry for the marker title, it parses the digits after the separator as an index
 * into items to find a URL to load.
 */
package com.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.CallaRex.DinningDetail;
import com.CallaRex.EventsDTO;
import com.CallaRex.NightLifeDetailDTO;
import com.app.goingout.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;

import java.util.Hashtable;
import java.util.List;

/**
 * The info window of a venue or event marker: its logo or photo, its title and the snippet's text
 * before the separator. The snippet ends in the separator and the item's index in the list.
 */
public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
	private final Context context;
	/**
	 * A wildcard list, so one field serves all three item types.
	 */
	private final List<?> items;
	private final Hashtable<String, Bitmap> bitmaps;
	private final String separator;

	public MapInfoWindowAdapter(Context context, List<DinningDetail> venues, Hashtable<String, Bitmap> bitmaps) {
		this(context, venues, bitmaps, "@VENUE$");
	}

	public MapInfoWindowAdapter(Context context, List<NightLifeDetailDTO> venues, boolean nightlife,
			Hashtable<String, Bitmap> bitmaps) {
		this(context, venues, bitmaps, "@ALPHA$");
	}

	public MapInfoWindowAdapter(Context context, List<EventsDTO> events, boolean events1, boolean events2,
			Hashtable<String, Bitmap> bitmaps) {
		this(context, events, bitmaps, "@EVENT$");
	}

	private MapInfoWindowAdapter(Context context, List<?> items, Hashtable<String, Bitmap> bitmaps, String separator) {
		this.context = context;
		this.items = items;
		this.bitmaps = bitmaps;
		this.separator = separator;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null keeps the map's default window frame, so only getInfoContents supplies
		// content.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View view = LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
		ImageView logo = (ImageView) view.findViewById(R.id.infologo);
		String snippet = marker.getSnippet();
		// Every snippet must contain the separator: for "Open till 2@VENUE$5", cut is 11, the
		// window shows "Open till 2" and item 5 is used.
		int cut = snippet.indexOf(separator);
		((TextView) view.findViewById(R.id.infotitle)).setText(marker.getTitle());
		((TextView) view.findViewById(R.id.infosnippet)).setText(snippet.substring(0, cut));
		// Cached bitmaps are keyed by marker title, not by index.
		Bitmap bitmap = bitmaps.get(marker.getTitle());
		if (bitmap != null) {
			logo.setImageBitmap(bitmap);
		} else {
			String url = imageUrl(items.get(Integer.parseInt(snippet.substring(cut + separator.length()))));
			// An empty or "null" URL skips loading and leaves the layout's own image.
			if (url != null && !url.equals("") && !url.equals("null")) {
				Picasso.with(context).load(url).error(R.drawable.no_image_available).into(logo);
			}
		}
		return view;
	}

	private static String imageUrl(Object item) {
		if (item instanceof DinningDetail) {
			return ((DinningDetail) item).getLogo();
		}
		if (item instanceof NightLifeDetailDTO) {
			return ((NightLifeDetailDTO) item).getLogo();
		}
		// Any item that is not a dining or nightlife venue is cast to EventsDTO, so items must
		// hold only these three types.
		return ((EventsDTO) item).getPhoto();
	}
}
