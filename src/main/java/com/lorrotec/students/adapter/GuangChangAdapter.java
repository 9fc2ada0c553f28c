/*
 * Binds coach entries to rows showing avatar, name, school, licence, price, trainee counts, score
 * and current learners. The type passed to the constructor decides whether the collect button is
 * made visible. Clicks on that button are forwarded, with the row position, to an
 * OnCollectListener set through setOnCollectListener. Avatars load through a RoundImageLoader that
 * is created once per adapter.
 */
package com.lorrotec.students.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.entity.JiaoLianEntity;
import com.lorrotec.students.lazyloader.cache.RoundImageLoader;
import com.lorrotec.students.view.CircleImageView;

import java.util.List;

/**
 * 广场、我的收藏适配器
 */
public class GuangChangAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	List<JiaoLianEntity> list;
	RoundImageLoader roundAsyncBitmapLoader;
	private OnCollectListener collectListener;
	/**
	 * Only the value 1 makes the collect button visible in getView.
	 */
	private int type;

	public GuangChangAdapter(Context context, List<JiaoLianEntity> list, int type) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.type = type;
		roundAsyncBitmapLoader = new RoundImageLoader(context);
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
	public JiaoLianEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		JiaoLianEntity teacher = list.get(position);
		View v = null;
		ViewHolder holder = null;
		if (convertView != null) {
			v = convertView;
		} else {
			v = inflater.inflate(R.layout.item_guangchang, parent, false);
		}
		// The holder comes from the row's tag; when the tag is null, the views are looked up by id
		// again for this bind.
		holder = (ViewHolder) v.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.iv_avatar = (CircleImageView) v.findViewById(R.id.iv_avatar);
			holder.tv_jname = (TextView) v.findViewById(R.id.tv_jname);
			holder.tv_jjiaxiao = (TextView) v.findViewById(R.id.tv_jjiaxiao);
			holder.tv_jtype = (TextView) v.findViewById(R.id.tv_jtype);
			holder.tv_jprice = (TextView) v.findViewById(R.id.tv_jprice);
			holder.tv_jxueguo = (TextView) v.findViewById(R.id.tv_jxueguo);
			holder.tv_async_jxueguo = (TextView) v.findViewById(R.id.tv_async_jxueguo);
			holder.tv_async = (TextView) v.findViewById(R.id.tv_async);
			holder.tv_jpingfen = (TextView) v.findViewById(R.id.tv_jpingfen);
			holder.tv_jxuexi = (TextView) v.findViewById(R.id.tv_jxuexi);
			holder.iv_collection = (TextView) v.findViewById(R.id.iv_collection);
		}
		// Starts an avatar load only for a non-null, non-empty path. Otherwise no load is started
		// for this row, and a recycled row's avatar is cleared.
		if (teacher.getAvatar() != null && !"".equals(teacher.getAvatar())) {
			if (roundAsyncBitmapLoader != null) {
				roundAsyncBitmapLoader.RoundDisplayImage(teacher.getAvatar(), holder.iv_avatar);
			}
		} else {
			holder.iv_avatar.setImageDrawable(null);
		}

		holder.tv_jname.setText(teacher.getMaster_name());
		holder.tv_jjiaxiao.setText(teacher.getSchool_name());
		holder.tv_jtype.setText(teacher.getLicense() + "");
		// A price of zero shows the negotiable label instead of an amount; otherwise a price of
		// 200 with 10 courses reads 200元/10节.
		if (teacher.getPrice() == 0) {
			holder.tv_jprice.setText("面议" + "/" + teacher.getCourse_count() + "节");
		} else {
			holder.tv_jprice.setText(teacher.getPrice() + "元" + "/" + teacher.getCourse_count() + "节");
		}
		// The trainee count goes into two views; the allow_out check below decides which one is
		// shown.
		holder.tv_jxueguo.setText(teacher.getTrainee_count() + "人上过");
		holder.tv_async_jxueguo.setText(teacher.getTrainee_count() + "人上过");

		holder.tv_jpingfen.setText(teacher.getAvg_score() + "分");
		holder.tv_jxuexi.setText(teacher.getCurrent_count() + "人正在学习");

		// Values 0 and 1 each set all three visibilities; any other value leaves the visibilities
		// the row already had.
		if (teacher.getAllow_out() == 0) {
			holder.tv_async_jxueguo.setVisibility(View.GONE);
			holder.tv_jxueguo.setVisibility(View.VISIBLE);
			holder.tv_async.setVisibility(View.GONE);
		} else if (teacher.getAllow_out() == 1) {
			holder.tv_async_jxueguo.setVisibility(View.VISIBLE);
			holder.tv_jxueguo.setVisibility(View.GONE);
			holder.tv_async.setVisibility(View.VISIBLE);
		}
		// The button is only ever made visible here, never hidden, so with any other type it keeps
		// whatever visibility the row already had.
		if (type == 1) {
			holder.iv_collection.setVisibility(View.VISIBLE);
		}
		// A new listener is attached on each bind so a recycled row reports its current position.
		// The collect listener is read at click time, so a listener set after binding still
		// receives clicks.
		holder.iv_collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (collectListener != null)
					collectListener.onCollect(position);
			}

		});
		return v;
	}

	/**
	 * Holds the row's views found by id for one bind.
	 */
	protected static class ViewHolder {
		protected CircleImageView iv_avatar;
		protected TextView tv_jname;
		protected TextView tv_jjiaxiao;
		protected TextView tv_jtype;
		protected TextView tv_jprice;
		protected TextView tv_jxueguo;
		protected TextView tv_async_jxueguo;
		protected TextView tv_async;
		protected TextView tv_jpingfen;
		protected TextView tv_jxuexi;

		protected TextView iv_collection;
	}

	/**
	 * 收藏接口
	 */
	public void setOnCollectListener(OnCollectListener mcollectListener) {
		this.collectListener = mcollectListener;
	}

	/**
	 * Receives the adapter position of the row whose collect button was clicked.
	 */
	public interface OnCollectListener {
		public void onCollect(int position);
	}
}
