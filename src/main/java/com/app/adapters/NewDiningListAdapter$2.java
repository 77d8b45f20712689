package com.app.adapters;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * Hides the progress bar once the image loads; on error it stays visible.
 */
class NewDiningListAdapter$2 implements Callback
{

	NewDiningListAdapter$2(NewDiningListAdapter NewDiningListAdapter, ProgressBar progressBar)
	{
		this.adapter = NewDiningListAdapter;
		this.progressView = progressBar;
	}

	final NewDiningListAdapter adapter;
	private final ProgressBar progressView;

	public void onSuccess()
	{
		progressView.setVisibility(View.GONE);
	}

	public void onError()
	{
	}
}
