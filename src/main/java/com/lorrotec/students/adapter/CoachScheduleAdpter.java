/*
 * Supplies rows for a list of TimeTable entries, each showing a time range, a title and trainees.
 * The constructor keeps the caller's list rather than a copy, so getCount and getView read it
 * live, and changes to it appear once the list view refreshes.
 */
package com.lorrotec.students.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.entity.TimeTable;

import java.util.ArrayList;

/**
 * 标准时间表列表
 */
public class CoachScheduleAdpter extends BaseAdapter {
	public Context ctx;
	public ArrayList<TimeTable> list;
	public LayoutInflater mInflater;

	public CoachScheduleAdpter(Context ctx, ArrayList<TimeTable> list) {
		this.ctx = ctx;
		this.list = list;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its three text views are cached in a holder set as the row's
		// tag; a recycled row reads that holder back and skips the lookups.
		TimeTableViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_time_table, null);
			holder = new TimeTableViewHolder();
			holder.mTxtContent = (TextView) convertView.findViewById(R.id.edt_content);
			holder.mTxtTime = (TextView) convertView.findViewById(R.id.txt_time);
			holder.mTxtTrainees = (TextView) convertView.findViewById(R.id.txt_trainees);
			convertView.setTag(holder);
		} else {
			holder = (TimeTableViewHolder) convertView.getTag();
		}
		TimeTable time = list.get(position);
		// The begin and end times are joined with a hyphen into one label.
		holder.mTxtTime.setText(time.begin_time + "-" + time.end_time);
		holder.mTxtContent.setText(time.title);
		holder.mTxtTrainees.setText(time.trainees);
		return convertView;
	}

	class TimeTableViewHolder {
		private TextView mTxtTime;
		private TextView mTxtContent;
		private TextView mTxtTrainees;
	};
}
