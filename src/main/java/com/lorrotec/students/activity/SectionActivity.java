/*
 * Lists the chapters of one course as icon-and-title rows and opens ExerciseActivity for the
 * tapped chapter. The course type comes from the saved state or the intent, defaulting to
 * TYPE_COURSE_KEMU1. It picks which pair of parallel icon and title arrays fills icons.
 * initViewData must run before initView, because the adapter is built over that same icons list. A
 * tap maps the row's icon resource to a chapter constant, passed as the "chapt" extra.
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
import android.widget.ImageView;
import android.widget.ListView;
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

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class SectionActivity extends BaseActivtiy implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Each icon array is read in step with its title array by index, so the two must keep the same
	 * length and order: four entries for kemu1 and seven for kemu4.
	 */
	public static final int[] kemu1Icon = new int[]{
		R.drawable.section_kemu101,R.drawable.section_kemu102,
		R.drawable.section_kemu103,R.drawable.section_kemu104,
	};
	public static final int[] kemu4Icon = new int[]{
		R.drawable.section_icon_kemu401,R.drawable.section_icon_kemu402,
		R.drawable.section_icon_kemu403,R.drawable.section_icon_kemu404,
		R.drawable.section_icon_kemu405,R.drawable.section_icon_kemu406,
		R.drawable.section_icon_kemu407
	};
	public static final int[] kemu1Title = new int[]{
		R.string.section_kemu1_1,R.string.section_kemu1_2,
		R.string.section_kemu1_3,R.string.section_kemu1_4,
	};
	public static final int[] kemu4Title = new int[]{
		R.string.section_kemu4_1,R.string.section_kemu4_2,
		R.string.section_kemu4_3,R.string.section_kemu4_4,
		R.string.section_kemu4_5,R.string.section_kemu4_6,
		R.string.section_kemu4_7,
	};
		
 	private ListView mListView;
 	private StrongListViewAdapter mAdapter;
 	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
 	public RelativeLayout rl_return;
 	public TextView tv_title;
 	public RelativeLayout rl_wo;
 	/**
 	 * Restored on recreation and forwarded as the "TYPE" extra of each exercise intent.
 	 */
 	private int type = 0;
 	/**
 	 * The adapter keeps a reference to this same list, not a copy, so the rows show whatever
 	 * getData last put in it.
 	 */
 	public ArrayList<StrongItem> icons = new ArrayList<StrongItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section);
		if(savedInstanceState!=null){
			type = savedInstanceState.getInt("TYPE");
		}else{
			Intent intent = getIntent();
			if (intent != null) {
				// A missing extra falls back to kemu1; a type other than kemu1 or kemu4 leaves the
				// list empty.
				type = intent.getIntExtra("TYPE", ImitateExamType.TYPE_COURSE_KEMU1);
		    }	
		}
		initViewData();
		initView();
	}
	
	private void initViewData(){
		switch (type) {
		case ImitateExamType.TYPE_COURSE_KEMU1:
			getData(kemu1Icon,kemu1Title);
			break;
        case ImitateExamType.TYPE_COURSE_KEMU4:
        	getData(kemu4Icon,kemu4Title);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clearing first makes a second call replace the rows instead of appending. Item i pairs
	 * datas[i] with titles[i], so a shorter titles array would throw an
	 * ArrayIndexOutOfBoundsException.
	 */
	private void getData(int[] datas,int[] titles){
		icons.clear();
		for(int i=0;i<datas.length;i++){
			StrongItem item= new StrongItem();
			item.setResId(datas[i]);
			item.setTitle(titles[i]);
			icons.add(item);
		}
	}

	private void initView() {
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_wo = (RelativeLayout) findViewById(R.id.rl_wo);
		rl_wo.setOnClickListener(this);
		rl_return.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.zhishi_section));
		mListView = (ListView)findViewById(R.id.section_listview);
		mAdapter = new StrongListViewAdapter(this,icons);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("TYPE", type);
		super.onSaveInstanceState(outState);
	}
	
	
	
	private void dismissDialog(){
		if(!mProgressHudStack.isEmpty()){
			ProgressHUD pHud = mProgressHudStack.pop();
			if(pHud != null){
				pHud.dismiss();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			SectionActivity.this.finish();
			break;
		case R.id.rl_wo:
			// The tab is stored before MainActivity is started, so it is already set when that
			// activity comes forward; CLEAR_TOP removes activities stacked above it.
			MainActivity.setCurrentTag(MainActivity.TAB_TAG_WO);
			Intent intent = new Intent(SectionActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent);
			SectionActivity.this.finish();
			break;
		default:
			break;
		}
	}

	

	@Override
	protected void onResume() {
		// The page name reported here and in onPause is the same string, so each start has its
		// matching end.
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

	class StrongListViewAdapter extends BaseAdapter {
		public Context mContext;
		public LayoutInflater mInflater;
		public ArrayList<StrongItem> datas;

		public StrongListViewAdapter(Context context,
				ArrayList<StrongItem> data) {
			mContext = context;
			datas = data;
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
			// The icon resource id doubles as the row id, and it is unique within either course
			// list.
			return datas.get(position).getResId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means there is no row to recycle, so one is inflated and its
			// child views are cached in a ViewHolder stored as the tag. Recycled rows reuse that
			// holder and only receive new data.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.section_listview_item,
						null);
				holder = new ViewHolder();
				holder.ivType = (ImageView) convertView
						.findViewById(R.id.section_listview_item_type);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.section_listview_item_title);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The icon, not the position, decides the chapter, so one switch serves both courses. In
		// the kemu4 list, position 2 holds section_icon_kemu403, which sends TYPE_SECTION_KEMU4_3.
		int resId = icons.get(position).getResId();
		Intent intent = new Intent(this, ExerciseActivity.class);
		intent.putExtra("TYPE", type);
		intent.putExtra("ExamType", ImitateExamType.TYPE_SECTION);
		switch (resId) {
		case R.drawable.section_icon_kemu401:
			intent.putExtra("chapt", ImitateExamType.TYPE_SECTION_KEMU4_1);
			break;
		case R.drawable.section_icon_kemu402:
			intent.putExtra("chapt", ImitateExamType.TYPE_SECTION_KEMU4_2);
			break;
		case R.drawable.section_icon_kemu403:
			intent.putExtra("chapt", ImitateExamType.TYPE_SECTION_KEMU4_3);
			break;
		case R.drawable.section_icon_kemu404:
			intent.putExtra("chapt", ImitateExamType.TYPE_SECTION_KEMU4_4);
			break;
		case R.drawable.section_icon_kemu405:
			intent.putExtra("chapt", ImitateExamType.TYPE_SECTION_KEMU4_5);
			break;
		case R.drawable.section_icon_kemu406:
			intent.putExtra("chapt", ImitateExamType.TYPE_SECTION_KEMU4_6);
			break;
		case R.drawable.section_icon_kemu407:
			intent.putExtra("chapt", ImitateExamType.TYPE_SECTION_KEMU4_7);
			break;
		case R.drawable.section_kemu101:
			intent.putExtra("chapt", ImitateExamType.TYPE_SECTION_KEMU1_1);
			break;
		case R.drawable.section_kemu102:
			intent.putExtra("chapt", ImitateExamType.TYPE_SECTION_KEMU1_2);
			break;
		case R.drawable.section_kemu103:
			intent.putExtra("chapt", ImitateExamType.TYPE_SECTION_KEMU1_3);
			break;
		case R.drawable.section_kemu104:
			intent.putExtra("chapt", ImitateExamType.TYPE_SECTION_KEMU1_4);
			break;
		// An icon not listed here adds no "chapt" extra, yet the exercise screen still opens.
		default:
			break;
		}
		startActivity(intent);
	}

}
