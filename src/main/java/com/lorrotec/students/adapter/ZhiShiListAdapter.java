/*
 * Binds knowledge articles to rows that alternate sides. The first, third and later odd-numbered
 * rows show the title and description on the left, and the rest show them on the right, each with
 * its 1-based row number. Each bind looks the row's views up by id and stores them in adapter
 * fields, which the rest of that getView call then uses.
 */
package com.lorrotec.students.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.entity.ZhiShiListEntity;
import com.lorrotec.students.tools.Utils;

import java.util.List;

/**
 * 知识列表适配器，奇数项靠左、偶数项靠右显示
 */
public class ZhiShiListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	List<ZhiShiListEntity> list;

	public ZhiShiListAdapter(Context context, List<ZhiShiListEntity> list) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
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
	public ZhiShiListEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZhiShiListEntity article = list.get(position);
		View v = null;
		if (convertView != null) {
			v = convertView;
		} else {
			v = inflater.inflate(R.layout.item_zhishi_list, parent, false);
		}

		tv_titel_right = (TextView) v.findViewById(R.id.tv_titel_right);
		tv_description_right = (TextView) v.findViewById(R.id.tv_description_right);
		tv_titel_left = (TextView) v.findViewById(R.id.tv_titel_left);
		tv_description_left = (TextView) v.findViewById(R.id.tv_description_left);
		tv_number = (TextView) v.findViewById(R.id.tv_number);
		ll_item_zhishi = (LinearLayout) v.findViewById(R.id.ll_item_zhishi);

		// Position 0 gives row number 1, which is odd, so the article goes left; position 1 gives
		// 2 and goes right. Each branch hides the unused pair and shows the other, because a
		// recycled row may have been bound on the other side.
		if (Utils.isOdd(position + 1)) {
			tv_titel_left.setText(article.getTitle());
			tv_description_left.setText(article.getDescription());
			tv_titel_right.setVisibility(View.GONE);
			tv_description_right.setVisibility(View.GONE);
			tv_titel_left.setVisibility(View.VISIBLE);
			tv_description_left.setVisibility(View.VISIBLE);
		} else {
			tv_titel_right.setText(article.getTitle());
			tv_description_right.setText(article.getDescription());
			tv_titel_left.setVisibility(View.GONE);
			tv_description_left.setVisibility(View.GONE);
			tv_titel_right.setVisibility(View.VISIBLE);
			tv_description_right.setVisibility(View.VISIBLE);
		}
		// The addition runs before the string join, so position 0 shows "1" rather than "01".
		tv_number.setText(position + 1 + "");
		tv_description_left.setGravity(Gravity.RIGHT);
		return v;
	}

	protected class ViewHolder {
		protected TextView tv_titel_right;
		protected TextView tv_description_right;

		protected TextView tv_titel_left;
		protected TextView tv_description_left;
		protected TextView tv_number;

		protected LinearLayout ll_item_zhishi;
	}

	/**
	 * Set again at the start of each getView and only meaningful for the row being bound during
	 * that call.
	 */
	protected TextView tv_titel_right;
	protected TextView tv_description_right;

	protected TextView tv_titel_left;
	protected TextView tv_description_left;
	protected TextView tv_number;

	protected LinearLayout ll_item_zhishi;
}
