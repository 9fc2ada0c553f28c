/*
 * Fills a grid of numbered question cells, colouring each cell by the status of its Title and
 * marking the cell whose index matches currentItem. setCurrentItem changes that marker and calls
 * notifyDataSetChanged, so every visible cell is bound again with the new marker.
 */
package com.lorrotec.students.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.entity.Title;
import com.lorrotec.students.tools.Utils;

import java.util.ArrayList;

/**
 * 做题 GridView 适配器
 */
public class ExerciseItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Title> list;
	private Context context;
	/**
	 * Compared with each Title's getIndex(), not with the adapter position.
	 */
	private int currentItem;

	public ExerciseItemAdapter(Context context, ArrayList<Title> list,int currentItem) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.currentItem=currentItem;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Title getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * 设置当前item
	 */
	public void setCurrentItem(int num){
		this.currentItem=num;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.exercise_gridview_item, parent, false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.gridview_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Title item = list.get(position);
		holder.tvTitle.setText(item.getIndex()+"");
		// Statuses 0, 1 and 2 each set both background and text colour; any other status sets
		// neither, so a recycled cell keeps the look of the Title it showed before.
		switch (item.getStutes()) {
		case 0:
			holder.tvTitle.setBackgroundResource(R.drawable.white_rect_bg);
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_color));
			break;
		case 1:
			holder.tvTitle.setBackgroundResource(R.drawable.main_rect_bg);
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.bg_write));
			break;
		case 2:
			holder.tvTitle.setBackgroundResource(R.drawable.red_rect_bg);
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.bg_write));
			break;
		default:
			break;
		}
		
		// Runs after the status switch so the current-item look overrides the status colours.
		if(item.getIndex()==currentItem){
			holder.tvTitle.setBackgroundResource(R.drawable.current_rect_bg);
			holder.tvTitle.setTextColor(context.getResources().getColor(R.color.text_color));
		}
		
		// Eight square cells share the screen width minus 30 dp. With a 1080 px screen width and
		// 90 px from dip2px, the side is (1080-90)/8 = 123 after integer division.
		int width=(Utils.getScreenWidth(context)-Utils.dip2px(context, 30.0F))/8;
		holder.tvTitle.setLayoutParams(new AbsListView.LayoutParams(width, width));
		return convertView;
	}

	public interface OnItemClickListener {
		void onClick(int position);
	}

	class ViewHolder {
		TextView tvTitle;
	}
}
