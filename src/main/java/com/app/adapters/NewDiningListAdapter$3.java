package com.app.adapters;

import com.squareup.picasso.Callback;

/**
 * Picasso callback that ignores both success and failure.
 */
class NewDiningListAdapter$3 implements Callback
{

	NewDiningListAdapter$3(NewDiningListAdapter NewDiningListAdapter)
	{
		this.adapter = NewDiningListAdapter;

	}

	final NewDiningListAdapter adapter;

	public void onSuccess()
	{

	}

	public void onError()
	{
	}
}
