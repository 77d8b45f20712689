package com.app.goingout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.constants.Constants;

/**
 * Shows one photo of "photolist" at a time, starting at "positionofimg", in a WebView (which lets
 * it be zoomed). Previous and next step over entries without a photo (null or "null") and stop
 * where no photo lies further that way.
 */
public class OpenImage extends Activity {

	ImageView btnback;
	TextView imagecount;
	WebView fullimage;
	Button previous, next;
	String venueId, shortval;
	String[] photolist;
	int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_image_layout);

		btnback = (ImageView) findViewById(R.id.btnback);
		imagecount = (TextView) findViewById(R.id.imagecount);
		fullimage = (WebView) findViewById(R.id.fullimage);
		previous = (Button) findViewById(R.id.previous);
		next = (Button) findViewById(R.id.next);

		Intent intent = getIntent();
		venueId = intent.getStringExtra("venueId");
		position = intent.getIntExtra("positionofimg", 0);
		photolist = intent.getStringArrayExtra("photolist");
		// The region's short code is a path segment of the photo URLs, as in DiningSpecial.
		shortval = getSharedPreferences("locationval", MODE_PRIVATE).getString("locshort_of_location", "ri");

		fullimage.getSettings().setBuiltInZoomControls(true);
		fullimage.getSettings().setUseWideViewPort(true);
		fullimage.getSettings().setLoadWithOverviewMode(true);

		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImage(step(position, -1));
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImage(step(position, 1));
			}
		});

		showImage(position);
	}

	private void showImage(int position) {
		this.position = position;
		fullimage.loadUrl(Constants.IMAGEBASEPATH + shortval + "/" + venueId + "/" + photolist[position] + "-vpp_large.jpg");
		imagecount.setText((position + 1) + " / " + photolist.length);
		previous.setEnabled(step(position, -1) >= 0);
		next.setEnabled(step(position, 1) < photolist.length);
	}

	/** The nearest position with a photo from the given one in that direction; off the list when none. */
	private int step(int from, int direction) {
		int to = from + direction;
		while (to >= 0 && to < photolist.length && (photolist[to] == null || photolist[to].equals("null"))) {
			to += direction;
		}
		return to;
	}
}
