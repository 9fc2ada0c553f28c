package com.lorrotec.students.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.entity.TimeLineEntity;
import com.lorrotec.students.tools.JinDuType;

import java.util.List;

/**
 * 学习进程时间轴列表: one row a step, its icon picked by its type (see {@link JinDuType}), its
 * title and its time.
 */
public class JinChengAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	/** May be null when the server sent no list; it then shows no rows. */
	List<TimeLineEntity> list;

	public JinChengAdapter(Context context, List<TimeLineEntity> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public TimeLineEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_jincheng, parent, false);
			holder = new ViewHolder();
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TimeLineEntity entity = list.get(position);
		// JINDU_TRIP shows the trip icon, JINDU_STAR the star and JINDU_FLAG the flag; any other
		// type shows the trip icon.
		if (entity.getType() == JinDuType.JINDU_STAR) {
			holder.iv_type.setImageResource(R.drawable.icon_star);
		} else if (entity.getType() == JinDuType.JINDU_FLAG) {
			holder.iv_type.setImageResource(R.drawable.icon_flag);
		} else {
			holder.iv_type.setImageResource(R.drawable.icon_trip);
		}
		holder.title.setText(entity.getTitle());
		holder.time.setText(entity.getTime());
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_type;
		TextView title;
		TextView time;
	}
}
