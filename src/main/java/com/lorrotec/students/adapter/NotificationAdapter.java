/*
 * Binds message entries to rows that show an unread marker, a category label and icon, a title,
 * content and a creation time. Each row's views are found once, on inflation, and cached in a
 * holder stored as the row's tag, so recycled rows skip the lookups.
 */
package com.lorrotec.students.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.entity.MessageEntity;

import java.util.ArrayList;

/**
 * 消息中心适配器
 */
public class NotificationAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	ArrayList<MessageEntity> list;

	public NotificationAdapter(Context context, ArrayList<MessageEntity> list) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reads the list passed to the constructor, so changes to it count once the list view
		// refreshes.
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public MessageEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageEntity message = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab_message_listview_item, parent, false);
			holder = new ViewHolder();
			holder.item_message_content = (TextView) convertView.findViewById(R.id.item_message_content);
			holder.item_message_notice = (TextView) convertView.findViewById(R.id.item_message_notice);
			holder.item_message_title = (TextView) convertView.findViewById(R.id.item_message_title);
			holder.item_message_date = (TextView) convertView.findViewById(R.id.item_message_date);
			holder.item_message_text = (TextView) convertView.findViewById(R.id.item_message_text);
			holder.item_message_type = (ImageView) convertView.findViewById(R.id.item_message_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An is_readed value of 0 counts as unread and shows the marker; any other value hides it.
		if (message.getIs_readed() == 0) {
			holder.item_message_notice.setVisibility(View.VISIBLE);
		} else {
			holder.item_message_notice.setVisibility(View.GONE);
		}
		// Types 1, 2 and 3 select the system, school and master label with a matching icon. Any
		// other type sets neither, which leaves what a recycled row last showed.
		if (message.getType() == 1) {
			holder.item_message_text.setText(R.string.notification_system);
			holder.item_message_type.setImageResource(R.drawable.icon_message_system_type);
		} else if (message.getType() == 2) {
			holder.item_message_text.setText(R.string.notification_school);
			holder.item_message_type.setImageResource(R.drawable.icon_message_school_type);
		} else if (message.getType() == 3) {
			holder.item_message_text.setText(R.string.notification_master);
			holder.item_message_type.setImageResource(R.drawable.icon_message_master_type);
		}
		holder.item_message_title.setText(message.getTitle());
		holder.item_message_content.setText(message.getContent());
		// The creation time is shown as the entity returns it, with no formatting here.
		holder.item_message_date.setText(message.getCreate_time());
		return convertView;
	}

	/**
	 * One instance per inflated row, stored with setTag and read back with getTag.
	 */
	protected class ViewHolder {
		protected TextView item_message_notice;
		protected TextView item_message_content;
		protected TextView item_message_title;
		protected TextView item_message_date;
		protected TextView item_message_text;
		protected ImageView item_message_type;
	}
}
