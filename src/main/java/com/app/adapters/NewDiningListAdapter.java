package com.app.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CallaRex.DinningDetail;
import com.app.constants.ConstantMethods;
import com.app.constants.DiningSpecialData;

import java.util.HashMap;
import java.util.List;

public class NewDiningListAdapter extends RecyclerView.Adapter<NewDiningListAdapter.ViewHolder> {
	static Context con;
	static int REQUEST_PROFILE;
	List<DinningDetail> dinningDetailCollection;
	String datetosend;
	String themeToday;
	int order;
	ConstantMethods constantmethods = new ConstantMethods();
	TextView tvimgoing;
	HashMap<String, DiningSpecialData> dining_special_data = new HashMap<String, DiningSpecialData>();

	public NewDiningListAdapter(Context con, List<DinningDetail> list, int requestProfile, String datetosend,
			int order, String themeToday) {
		NewDiningListAdapter.con = con;
		REQUEST_PROFILE = requestProfile;
		this.dinningDetailCollection = list;
		this.datetosend = datetosend;
		this.order = order;
		this.themeToday = themeToday;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View v) {
			super(v);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(new View(parent.getContext()));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
	}

	@Override
	public int getItemCount() {
		return dinningDetailCollection.size();
	}
}
