/*
 * Shows a grid of key-point topics for one exam subject and opens a practice screen for the tapped
 * topic. The subject comes from saved state, or else from the "TYPE" extra, which defaults to
 * TYPE_COURSE_KEMU1. initViewData fills icons from one pair of parallel icon/title arrays.
 * initView then hands that same list to the grid adapter, so the grid shows the items on its first
 * layout. onItemClick turns the tapped item's drawable into a numeric "tag" extra and starts
 * ExerciseActivity with the subject and TYPE_STRONG.
 */
package com.lorrotec.students.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.entity.StrongItem;
import com.lorrotec.students.tools.ImitateExamType;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 重点详情
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class StrongActivity extends BaseActivtiy implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public RelativeLayout rl_return;
	public TextView tv_title;
	public RelativeLayout rl_wo;

	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	/**
	 * Subject code. It stays 0 until onCreate sets it; a value matching neither switch case leaves
	 * icons empty and the grid blank.
	 */
	private int type = 0;
	/**
	 * Fourteen icons, paired by index with kemu1Title. The kemu4 arrays hold eleven, the same
	 * order without the fakuan, jifen and yibiao entries.
	 */
	public static final int[] kemu1Icon = {R.drawable.icon_strong_time, R.drawable.icon_strong_juli, R.drawable.icon_strong_fakuan, R.drawable.icon_strong_sudu, R.drawable.icon_strong_biaoxian, R.drawable.icon_strong_biaozhi, R.drawable.icon_strong_shoushi, R.drawable.icon_strong_xinhao, R.drawable.icon_strong_jifen, R.drawable.icon_strong_jiujia, R.drawable.icon_strong_dengguang, R.drawable.icon_strong_yibiao, R.drawable.icon_strong_zhuangzhi, R.drawable.icon_strong_lukuan};
	public static final int[] kemu4Icon = {R.drawable.icon_strong_time, R.drawable.icon_strong_juli, R.drawable.icon_strong_sudu, R.drawable.icon_strong_biaoxian, R.drawable.icon_strong_biaozhi, R.drawable.icon_strong_shoushi, R.drawable.icon_strong_xinhao, R.drawable.icon_strong_jiujia, R.drawable.icon_strong_dengguang, R.drawable.icon_strong_zhuangzhi, R.drawable.icon_strong_lukuan};
	/**
	 * Must match the icon array in length and order, because getData reads title[i] for every icon
	 * index; a shorter title array throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] kemu1Title = { R.string.strong_time, R.string.strong_juli,R.string.strong_fakuan,R.string.strong_sudu,R.string.strong_biaoxian,R.string.strong_biaozhi,R.string.strong_shoushi,R.string.strong_xinhao,R.string.strong_jifen,R.string.strong_jiujia,R.string.strong_dneggguang,R.string.strong_yibiao,R.string.strong_zhuangzhi,R.string.strong_lukuang };
	public static final int[] kemu4Title = { R.string.strong_time, R.string.strong_juli, R.string.strong_sudu,R.string.strong_biaoxian,R.string.strong_biaozhi,R.string.strong_shoushi,R.string.strong_xinhao, R.string.strong_jiujia,R.string.strong_dneggguang,R.string.strong_zhuangzhi,R.string.strong_lukuang };
	/**
	 * The adapter keeps this same list object, so changes here show in the grid once the adapter
	 * is notified.
	 */
	public ArrayList<StrongItem> icons = new ArrayList<StrongItem>();
	private GridView mGridView;
	private StrongGridViewAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strong);
		// A restored instance reads the subject that onSaveInstanceState stored, so a recreated
		// screen keeps its subject even if the intent differs.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("TYPE");
		} else {
			Intent i = getIntent();
			if (i != null) {
				type = i.getIntExtra("TYPE", ImitateExamType.TYPE_COURSE_KEMU1);
			}
		}
		initViewData();
		initView();
	}
	private void initViewData() {
		switch (type) {
		case ImitateExamType.TYPE_COURSE_KEMU1:
			getData(kemu1Icon,kemu1Title);
			break;
		case ImitateExamType.TYPE_COURSE_KEMU4:
			getData(kemu4Icon,kemu4Title);
			break;
		}
	}
	/**
	 * Clears first, so calling it again replaces the items instead of appending a second set.
	 */
	private void getData(int[] iconIds, int[] title) {
		icons.clear();
		for (int i=0;i<iconIds.length;i++) {
			StrongItem item = new StrongItem();
			item.setResId(iconIds[i]);
			item.setTitle(title[i]);
			icons.add(item);
		}
	}
	private void initView() {
		rl_return = (RelativeLayout)findViewById(R.id.rl_return);
		rl_wo = (RelativeLayout) findViewById(R.id.rl_wo);
		rl_wo.setOnClickListener(this);
		rl_return.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.zhishi_strong));
		mGridView = (GridView) findViewById(R.id.strong_gridview);
		// Built after initViewData, so the adapter starts with the filled list.
		mAdapter = new StrongGridViewAdapter(this,icons);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("TYPE", type);
		super.onSaveInstanceState(outState);
	}
	
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.rl_wo:
			// The tab is chosen before MainActivity is brought forward. CLEAR_TOP closes the
			// activities above an existing MainActivity, and this screen finishes as well.
			MainActivity.setCurrentTag(MainActivity.TAB_TAG_WO);
			Intent i = new Intent(this,MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(i);
			finish();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("StrongActivity");    
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("StrongActivity"); 
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes icons directly, which holds because the adapter shows icons in the same
		// order.
		int resId = icons.get(position).getResId();
		Intent intent = new Intent(StrongActivity.this,ExerciseActivity.class);
		intent.putExtra("TYPE", type);
		intent.putExtra("ExamType", ImitateExamType.TYPE_STRONG);
		
		// the drawable of the clicked item selects the question category
		switch(resId) {
		// The tag numbers follow kemu1Icon order, 1 to 14, for both subjects. So for kemu4 the
		// third item (sudu) sends tag 4, not 3, and tags 3, 9 and 12 never occur.
		case R.drawable.icon_strong_time:
			intent.putExtra("tag", 1);
			break;
	    case R.drawable.icon_strong_juli:
	    	intent.putExtra("tag", 2);
	    	break;
	    case R.drawable.icon_strong_fakuan:
	    	intent.putExtra("tag", 3);
	    	break;
	    case R.drawable.icon_strong_sudu:
	    	intent.putExtra("tag", 4);
	    	break;
	    case R.drawable.icon_strong_biaoxian:
	    	intent.putExtra("tag", 5);
	    	break;
	    case R.drawable.icon_strong_biaozhi:
	    	intent.putExtra("tag", 6);
	    	break;
	    case R.drawable.icon_strong_shoushi:
	    	intent.putExtra("tag", 7);
	    	break;
	    case R.drawable.icon_strong_xinhao:
	    	intent.putExtra("tag", 8);
	    	break;
	    case R.drawable.icon_strong_jifen:
	    	intent.putExtra("tag", 9);
	    	break;
	    case R.drawable.icon_strong_jiujia:
	    	intent.putExtra("tag", 10);
	    	break;
	    case R.drawable.icon_strong_dengguang:
	    	intent.putExtra("tag", 11);
	    	break;
	    case R.drawable.icon_strong_yibiao:
	    	intent.putExtra("tag", 12);
	    	break;
	    case R.drawable.icon_strong_zhuangzhi:
	    	intent.putExtra("tag", 13);
	    	break;
	    case R.drawable.icon_strong_lukuan:
	    	intent.putExtra("tag", 14);
	    	break;
		}
		// There is no default case, so a drawable outside these cases starts the exercise with no
		// "tag" extra.
		startActivity(intent);
	}
	
	/**
	 * Read-only view of the activity's icons list; each cell shows one item's drawable and title.
	 */
	class StrongGridViewAdapter extends BaseAdapter {

		public Context mContext;
		public LayoutInflater mInflater;
		public ArrayList<StrongItem> datas;

		public StrongGridViewAdapter(Context context, ArrayList<StrongItem> datas) {
			this.mContext = context;
			this.datas = datas;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public StrongItem getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The drawable id doubles as the item id; it is distinct for every entry in either
			// icon array.
			return datas.get(position).getResId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell is inflated only when there is no recycled view, and its looked-up
			// children are cached in the tag. Recycled cells skip findViewById and only rebind the
			// image and text below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_strong_gridview,null);
				holder = new ViewHolder();
				holder.ivType = (ImageView)convertView.findViewById(R.id.strong_gridview_item_type);
				holder.tvTitle = (TextView)convertView.findViewById(R.id.strong_gridview_item_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
	        
	        holder.ivType.setImageResource(datas.get(position).getResId());
	        holder.tvTitle.setText(datas.get(position).getTitle());

			return convertView;
		}
		class ViewHolder {
	        protected ImageView ivType;
	        protected TextView tvTitle;
	    }
	}
}
