/*
 * Lists practice times, one TextView row per string, in list order.
 */
package com.lorrotec.students.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrotec.client.R;

import java.util.List;

/**
 * 练车时间列表: one row a practice session, showing its line of text as given.
 */
public class TimeshowAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	List<String> list;

	public TimeshowAdapter(Context context, List<String> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// list must be non-null whenever the adapter is asked for its count.
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so only its text is replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_start_time, parent, false);
		}
		TextView tv_show_time = (TextView) convertView.findViewById(R.id.tv_show_time);
		tv_show_time.setText(list.get(position));
		return convertView;
	}
}
