/*
 * Shows a paged, pull-to-refresh list of coaches: either the full list with sort tabs, a licence
 * filter, text search and a city choice, or (when the launching intent's "type" extra is 1) the
 * user's collected coaches. Each tab, dialog button, search or city pick resets the shared filter
 * fields, sets cur_page to 1, builds a new GuangChangRequest and calls initData, which adds a city
 * code, shows a progress HUD and starts a background task. The list tasks handle results the same
 * way: code 0 on page 1 replaces mDataArrays and the adapter, and later pages append to it. A
 * location listener fills lat, lng and the city label once and then stops the shared client.
 * Deletions through the adapter's collect callback, or a RESULT_OK from the detail screen in
 * collected mode, remove the row at currentItem and send a broadcast.
 */
package com.lorrotec.students.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.adapter.GuangChangAdapter;
import com.lorrotec.students.adapter.GuangChangAdapter.OnCollectListener;
import com.lorrotec.students.entity.CollectMasterEntity;
import com.lorrotec.students.entity.GuangChangEntity;
import com.lorrotec.students.entity.JiaoLianEntity;
import com.lorrotec.students.request.GuangChangRequest;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.JiaoLianService;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.JiaoLianServiceImpl;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.Utils;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;

/**
 * Also acts as the click, editor-action and collect listener for its own views, its search popup
 * and the list adapter, so each callback switches on view id or checks isCollect.
 */
public class GuangChangActivity extends BaseActivtiy implements OnClickListener, OnEditorActionListener,
	OnCollectListener{
	/**
	 * Written by ThisScrollListener whenever scrolling settles.
	 */
	public int scrollPos;
	public LinearLayout ll_fujin;
	public LinearLayout ll_pingjia;
	public LinearLayout ll_pianyi;
	public LinearLayout ll_zuiduo;
	public LinearLayout ll_leixing;
	public LinearLayout ll_searcher;

	public TextView tv_fujin;
	public TextView tv_pingjia;
	public TextView tv_pianyi;
	public TextView tv_zuiduo;
	public TextView tv_leixing;
	public ImageView iv_fujin;
	public ImageView iv_pingjia;
	public ImageView iv_pianyi;
	public ImageView iv_zuiduo;
	public ImageView iv_leixing;
	/**
	 * Written on a background thread by GetMasterListTask.doInBackground and then handed to
	 * onPostExecute as its result.
	 */
	public GuangChangEntity entity;
	/**
	 * Replaced by a fresh request before every load; paging and refresh copy the filter fields
	 * below into it again.
	 */
	public GuangChangRequest request;
	

	private  PullToRefreshListView lvList;
	private GuangChangAdapter mAdapter;
	/**
	 * Rows behind the adapter. A page-1 result replaces the list object, a later page appends to
	 * it, and currentItem indexes into it.
	 */
	private List<JiaoLianEntity> mDataArrays = new ArrayList<JiaoLianEntity>();
	public JiaoLianService jiaoLianService;
	private UserService mUserService;
	/**
	 * initData, the collected-mode search and onCollect each push one HUD; dismissDialog pops the
	 * newest one when a task finishes.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();


	/**
	 * Filter fields copied into every request. Each tab sets exactly one of these: comment "-1"
	 * for rating, price "1", trainee "-1", a license, or query. It clears the others to null.
	 */
	public String license = null;
	/**
	 * One-based page number. It is reset to 1 by every new filter, incremented by pull-up, and
	 * decremented when a later page fails.
	 */
	public int cur_page = 1;
	public int page_size = 10;
	/**
	 * Page count derived from the last result as total/10+1, for example 25 items gives 3 and 20
	 * items also gives 3.
	 */
	public int totalcount = 1;
	public String  comment = "-1";
	public String trainee = null;
	public String lng = null;
	public String lat = null;
	public String price = null;
	public String query = null;
	private PopupWindow popupWindow;
	public LinearLayout ll_guangchang_top;
	public EditText etSeacher;
	public EditText et_find;
	public RelativeLayout rl_sousuo;
	public InputMethodManager imm;
	private ImageView iv_clear;
	private Button btSeacher;
	private static int LOCATION_COUTNS = 0;
	private LocationClient locationClient = null;
	private BDLocationListener locationListener;
	private int type = 0; //0表示常规排序，1表示附近排序
	/**
	 * Interval handed to setScanSpan; the listener stops the client after its first fix anyway.
	 */
	private static final int UPDATE_TIME = 5000;
	/**
	 * COLOR_INACTIVE marks an inactive tab label and COLOR_ACTIVE the active one.
	 */
	static final int COLOR_INACTIVE = Color.parseColor("#656565");
	static final int COLOR_ACTIVE = Color.parseColor("#01BC8F");
	public TextView tv_location_select;
	private String city;
	private View v_line;
	/**
	 * 1 means collected-coaches mode. It comes from the intent's "type" extra or from saved state,
	 * and it picks the collect-list task instead of the browse or search task.
	 */
	private int isCollect = 0; //收藏
	/**
	 * Index into mDataArrays of the row last opened or un-collected, read back when a deletion or
	 * a detail-screen result removes that row.
	 */
	private int currentItem = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangchang);
		// Only isCollect and currentItem are restored; filters and paging start again from their
		// defaults.
		if (savedInstanceState != null) {
			isCollect = savedInstanceState.getInt("isCollect");
			currentItem = savedInstanceState.getInt("currentItem");
		} else if (getIntent() != null) {
			isCollect = this.getIntent().getIntExtra("type", 0);
		}
		mUserService = new UserServiceImpl();
		// initView must run first: it creates jiaoLianService and tv_location_select, which
		// initData below relies on.
		initView();
		initSelectLocationPop();
		// The first request matches the rating tab that initView highlights (comment "-1", page 1,
		// size 10).
		request = new GuangChangRequest();
		request.setCur_page(String.valueOf(cur_page));
		request.setPage_size(String.valueOf(page_size));
		request.setComment(comment);
		// 定位初始化
		locationClient = TSFApplication.getInstance().getLocationClient();
		// Options are set on the application-wide client, and the listener registered below is
		// removed again in onDestroy.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setProdName("LocationDemo");
		option.setScanSpan(UPDATE_TIME);
		locationClient.setLocOption(option);
		// On the first non-null fix this stores lat and lng and stops the client, so no further
		// fixes arrive. It also strips "市" from the city for the label (e.g. "深圳市" becomes "深圳",
		// which initData maps to a city code) and falls back to "深圳" when no city is given.
		locationClient.registerLocationListener(locationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					lat = Double.toString(location.getLatitude());
					lng =Double.toString(location.getLongitude());
					city= location.getCity();
					if (locationClient != null) {
						locationClient.stop();
					}
					if (city != null && !city.equals("")) {
						tv_location_select.setText(city.replace("市", ""));
					} else {
						tv_location_select.setText("深圳");

					}
				}
			}
		});
		// Location arrives asynchronously, so the initData call below runs with lat and lng still
		// null and with the label's layout text for the city.
		locationClient.start();
		initData(request);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so a recreated screen keeps its mode and can still remove the row it opened.
		outState.putInt("currentItem", currentItem);
		outState.putInt("isCollect", isCollect);
		super.onSaveInstanceState(outState);
	}

	public void initView(){ 
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		lvList = (PullToRefreshListView) findViewById(R.id.lvList);
		lvList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one past the row's index in mDataArrays: position 3 opens
				// mDataArrays.get(2). The index is kept so onActivityResult can remove that row.
				currentItem = position-1;
				Intent intent = new Intent(GuangChangActivity.this,JiaoLianActivity.class);
				intent.putExtra("master_id", mDataArrays.get(currentItem).getMaster_id());
				// Request code 10 is not checked in onActivityResult; only the result code and
				// isCollect decide what happens.
				startActivityForResult(intent,10);
			}
		});
		lvList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel. A pull either way before any list is shown loads
				// page 1.
				if(refreshView.isHeaderShown()==true || mAdapter == null){
					//下拉刷新表头
					String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					// A header pull restarts at page 1 with the current filters. It pushes no HUD,
					// because the pull-to-refresh header is the indicator and onRefreshComplete in
					// the task closes it.
					cur_page = 1;
					request = new GuangChangRequest();
					request.setLicense(license);
					request.setCur_page(String.valueOf(cur_page));
					request.setPage_size(String.valueOf(page_size));
					request.setComment(comment);
					request.setTrainee(trainee);
					request.setPrice(price);
					// Coordinates are sent only while the nearby tab is active (type 1).
					if(type == 1){
						request.setLat(lat);
						request.setLng(lng);
					}
					// Only the labels "深圳" and "南昌" map to a city code; any other label leaves the
					// city unset on the request.
					if(!tv_location_select.getText().toString().equals("") && tv_location_select.getText().toString().equals("深圳")){
						request.setCity("105");
					}else if(!tv_location_select.getText().toString().equals("") && tv_location_select.getText().toString().equals("南昌")){
						request.setCity("274");
					}
					// In collected mode the built request is not used; the task gets "1", the
					// page, the page size and the token as plain strings.
					if(isCollect != 1){
						//常规搜索
						// Do work to refresh the list here.
						new GetMasterListTask().execute(request);
					}else{
						// Do work to refresh the list here.
						new GetCollectMasterListTask().execute("1",String.valueOf(cur_page),String.valueOf(page_size),getToken());
					}
				}else{
					// With totalcount 3, pulls from pages 1, 2 and 3 load pages 2, 3 and 4. Once
					// cur_page is 4 (greater than 3), each pull asks for page 4 again and shows
					// the last-page toast.
					if(cur_page>totalcount){
						//已经是最后一页
						request = new GuangChangRequest();
						request.setLicense(license);
						request.setCur_page(String.valueOf(cur_page));
						request.setPage_size(String.valueOf(page_size));
						request.setComment(comment);
						request.setTrainee(trainee);
						request.setPrice(price);
						if(type == 1){
							request.setLat(lat);
							request.setLng(lng);
						}
						if(!tv_location_select.getText().toString().equals("") && tv_location_select.getText().toString().equals("深圳")){
							request.setCity("105");
						}else if(!tv_location_select.getText().toString().equals("") && tv_location_select.getText().toString().equals("南昌")){
							request.setCity("274");
						}
						if(isCollect != 1){
							//常规搜索
							// Do work to refresh the list here.
							new GetMasterListTask().execute(request);
						}else{
							// Do work to refresh the list here.
							new GetCollectMasterListTask().execute("1",String.valueOf(cur_page),String.valueOf(page_size),getToken());
						}
						Toast.makeText(getApplicationContext(), "已经是最后一页", Toast.LENGTH_SHORT).show();
					}else{
						//上拉加载下一页
						cur_page++;
						request = new GuangChangRequest();
						request.setLicense(license);
						request.setCur_page(String.valueOf(cur_page));
						request.setPage_size(String.valueOf(page_size));
						request.setComment(comment);
						request.setTrainee(trainee);
						request.setPrice(price);
						if(type == 1){
							request.setLat(lat);
							request.setLng(lng);
						}
						if(!tv_location_select.getText().toString().equals("") && tv_location_select.getText().toString().equals("深圳")){
							request.setCity("105");
						}else if(!tv_location_select.getText().toString().equals("") && tv_location_select.getText().toString().equals("南昌")){
							request.setCity("274");
						}
						if(isCollect != 1){
							//常规搜索
							// Do work to refresh the list here.
							new GetMasterListTask().execute(request);
						}else{
							// Do work to refresh the list here.
							new GetCollectMasterListTask().execute("1",String.valueOf(cur_page),String.valueOf(page_size),getToken());
						}
					}
				}
			}
		});
		//设置ListView的上面或者下来刷新
		lvList.setMode(Mode.BOTH);
		//通过手势滑动，触发ListView的滚动监听器
		lvList.setOnScrollListener(new ThisScrollListener());
		//附近
		ll_fujin=(LinearLayout) findViewById(R.id.ll_fujin);
		//培训费最便宜
		ll_pianyi=(LinearLayout) findViewById(R.id.ll_pianyi);
		//评价最好
		ll_pingjia=(LinearLayout) findViewById(R.id.ll_pingjia);
		//学员数量最多
		ll_zuiduo=(LinearLayout) findViewById(R.id.ll_zuiduo);
		//按教练类型，试用于选择C1或者C2
		ll_leixing=(LinearLayout) findViewById(R.id.ll_leixing);
		//搜索
		ll_searcher = (LinearLayout) findViewById(R.id.ll_searcher);
		//按钮监听
		ll_fujin.setOnClickListener(this);
		// All five filter tabs route to this activity's onClick; the search area uses the touch
		// listener below instead.
		ll_pianyi.setOnClickListener(this);
		ll_pingjia.setOnClickListener(this);
		ll_zuiduo.setOnClickListener(this);
		ll_leixing.setOnClickListener(this);
		//附近
		tv_fujin = (TextView) findViewById(R.id.tv_fujin);
		//培训费最便宜
		tv_pianyi = (TextView) findViewById(R.id.tv_pianyi);
		//评价最好
		tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
		//学员数量最多
		tv_zuiduo = (TextView) findViewById(R.id.tv_zuiduo);
		//按教练类型，试用于选择C1或者C2
		tv_leixing = (TextView) findViewById(R.id.tv_leixing);
		
		//附近
		iv_fujin = (ImageView) findViewById(R.id.iv_fujin);
		//评价最好
		iv_pingjia = (ImageView) findViewById(R.id.iv_pingjia);
		//培训费最便宜
		iv_pianyi = (ImageView) findViewById(R.id.iv_pianyi);
		//学员数量最多
		iv_zuiduo = (ImageView) findViewById(R.id.iv_zuiduo);
		//按教练类型，试用于选择C1或者C2
		iv_leixing = (ImageView) findViewById(R.id.iv_leixing);
		
		v_line = findViewById(R.id.v_line);
		ll_guangchang_top  = (LinearLayout) findViewById(R.id.ll_guangchang_top);
		// On touch-down the search popup opens. Returning false lets the touch continue to the
		// view's normal handling.
		ll_searcher.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					initSeacherView();
				}
				return false;
			}
		});
		//默认状态
		tv_fujin.setTextColor(COLOR_INACTIVE);
		tv_pianyi.setTextColor(COLOR_INACTIVE);
		// Default highlight: the rating tab is active, matching the comment "-1" of the first
		// request.
		tv_pingjia.setTextColor(COLOR_ACTIVE);
		tv_zuiduo.setTextColor(COLOR_INACTIVE);
		tv_leixing.setTextColor(COLOR_INACTIVE);
		//默认状态
		iv_fujin.setImageResource(R.drawable.icon_location);
		iv_pianyi.setImageResource(R.drawable.icon_cheap);
		iv_pingjia.setImageResource(R.drawable.icon_evaluation_active);
		iv_zuiduo.setImageResource(R.drawable.icon_trainee);
		iv_leixing.setImageResource(R.drawable.icon_license);
		// Created here rather than in onCreate because initData, called right after initView,
		// starts tasks that use it at once.
		jiaoLianService = new JiaoLianServiceImpl();
		tv_location_select = (TextView) findViewById(R.id.tv_location_select);
		tv_location_select.setVisibility(View.VISIBLE);
		tv_location_select.setOnClickListener(this);
		// Collected mode hides the filter bar and the city label. The label's text is still read
		// by initData for the city code.
		if(isCollect == 1){
			ll_guangchang_top.setVisibility(View.GONE);
			tv_location_select.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Mutates the request it is given by adding the city code, so callers pass a freshly built
	 * one. Every call pushes one HUD, which the started task pops when it finishes.
	 */
	public void initData(GuangChangRequest request){
		if(!tv_location_select.getText().toString().equals("") && tv_location_select.getText().toString().equals("深圳")){
			request.setCity("105");
		}else if(!tv_location_select.getText().toString().equals("") && tv_location_select.getText().toString().equals("南昌")){
			request.setCity("274");
		}
		mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false, null));
		// Browse and search share GetMasterListTask, which chooses between them by whether the
		// request's query is null.
		if(isCollect != 1){
			//常规搜索
			new GetMasterListTask().execute(request);
		}else{
			// Do work to refresh the list here.
			new GetCollectMasterListTask().execute("1",String.valueOf(cur_page),String.valueOf(page_size),getToken());
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_location_select:
			// Rebuilt each time because popupWindow may currently hold the search popup, and
			// rebuilding also refreshes which city is highlighted.
			initSelectLocationPop();
			showSelectLocationPop(v_line);
			break;
		case R.id.seacher_clear:
			if(etSeacher != null){
				etSeacher.setText("");
			}
			break;
		case R.id.ll_pingjia:
			// Resets every filter to the onCreate defaults, so this tab restores the initial
			// rating ordering.
			query = null;
			license = null;
			cur_page = 1;
			page_size = 10;
			comment = "-1";
			trainee = null;
			type = 0;
			price = null;
			request = new GuangChangRequest();
			request.setQuery(query);
			request.setLicense(license);
			request.setCur_page(String.valueOf(cur_page));
			request.setPage_size(String.valueOf(page_size));
			request.setComment(comment);
			request.setTrainee(trainee);
			request.setPrice(price);
			initData(request);
			tv_fujin.setTextColor(COLOR_INACTIVE);
			tv_pianyi.setTextColor(COLOR_INACTIVE);
			tv_pingjia.setTextColor(COLOR_ACTIVE);
			tv_zuiduo.setTextColor(COLOR_INACTIVE);
			tv_leixing.setTextColor(COLOR_INACTIVE);
			//默认状态
			iv_fujin.setImageResource(R.drawable.icon_location);
			iv_pianyi.setImageResource(R.drawable.icon_cheap);
			iv_pingjia.setImageResource(R.drawable.icon_evaluation_active);
			iv_zuiduo.setImageResource(R.drawable.icon_trainee);
			iv_leixing.setImageResource(R.drawable.icon_license);
			break;
		case R.id.ll_pianyi:
			//价格
			query = null;
			license = null;
			cur_page = 1;
			page_size = 10;
			comment = null;
			trainee = null;
			type = 0;
			// Price "1" is the only filter set; comment is cleared to null here, unlike the rating
			// tab.
			price ="1";
			request = new GuangChangRequest();
			request.setQuery(query);
			request.setLicense(license);
			request.setCur_page(String.valueOf(cur_page));
			request.setPage_size(String.valueOf(page_size));
			request.setComment(comment);
			request.setTrainee(trainee);
			request.setPrice(price);
			initData(request);
			tv_fujin.setTextColor(COLOR_INACTIVE);
			tv_pianyi.setTextColor(COLOR_ACTIVE);
			tv_pingjia.setTextColor(COLOR_INACTIVE);
			tv_zuiduo.setTextColor(COLOR_INACTIVE);
			tv_leixing.setTextColor(COLOR_INACTIVE);
			iv_fujin.setImageResource(R.drawable.icon_location);
			iv_pianyi.setImageResource(R.drawable.icon_cheap_active);
			iv_pingjia.setImageResource(R.drawable.icon_evaluation);
			iv_zuiduo.setImageResource(R.drawable.icon_trainee);
			iv_leixing.setImageResource(R.drawable.icon_license);
			break;
		case R.id.ll_fujin:
			//按附近
			query = null;
			license = null;
			cur_page = 1;
			page_size = 10;
			comment = null;
			trainee = null;
			price = null;
			// Uses lat and lng from the last fix, which are null if no fix has arrived yet.
			type = 1;
			request = new GuangChangRequest();
			request.setLat(lat);
			request.setLng(lng);
			request.setQuery(query);
			request.setLicense(license);
			request.setCur_page(String.valueOf(cur_page));
			request.setPage_size(String.valueOf(page_size));
			request.setComment(comment);
			request.setTrainee(trainee);
			request.setPrice(price);
			initData(request);
			tv_fujin.setTextColor(COLOR_ACTIVE);
			tv_pianyi.setTextColor(COLOR_INACTIVE);
			tv_pingjia.setTextColor(COLOR_INACTIVE);
			tv_zuiduo.setTextColor(COLOR_INACTIVE);
			tv_leixing.setTextColor(COLOR_INACTIVE);
			iv_fujin.setImageResource(R.drawable.icon_location_active);
			iv_pianyi.setImageResource(R.drawable.icon_cheap);
			iv_pingjia.setImageResource(R.drawable.icon_evaluation);
			iv_zuiduo.setImageResource(R.drawable.icon_trainee);
			iv_leixing.setImageResource(R.drawable.icon_license);
			break;
		case R.id.ll_zuiduo:
			//学员最多
			query = null;
			license = null;
			cur_page = 1;
			page_size = 10;
			comment = null;
			// The student-count ordering is selected by trainee "-1" with every other filter
			// cleared.
			trainee = "-1";
			type = 0;
			price = null;
			request = new GuangChangRequest();
			request.setQuery(query);
			request.setLicense(license);
			request.setCur_page(String.valueOf(cur_page));
			request.setPage_size(String.valueOf(page_size));
			request.setComment(comment);
			request.setTrainee(trainee);
			request.setPrice(price);
			initData(request);
			tv_fujin.setTextColor(COLOR_INACTIVE);
			tv_pianyi.setTextColor(COLOR_INACTIVE);
			tv_pingjia.setTextColor(COLOR_INACTIVE);
			tv_zuiduo.setTextColor(COLOR_ACTIVE);
			tv_leixing.setTextColor(COLOR_INACTIVE);
			iv_fujin.setImageResource(R.drawable.icon_location);
			iv_pianyi.setImageResource(R.drawable.icon_cheap);
			iv_pingjia.setImageResource(R.drawable.icon_evaluation);
			iv_zuiduo.setImageResource(R.drawable.icon_trainee_active);
			iv_leixing.setImageResource(R.drawable.icon_license);
			break;
		case R.id.ll_leixing:
			// The dialog's C1/C2 buttons load the list and move the highlight; closing it without
			// a choice changes nothing.
			TypeDialog typeDialog = new TypeDialog(GuangChangActivity.this, R.style.pop_dialog);
			typeDialog.setDisplay();
			break;
		case R.id.seacher_text:
			// The button reads "搜索" only while the field holds text (see the TextWatcher in
			// initSeacherView); otherwise it reads "取消" and a press only closes the popup.
			if("搜索".equals(btSeacher.getText().toString())){
				query = etSeacher.getText().toString();
				license = null;
				cur_page = 1;
				page_size = 10;
				comment = null;
				trainee = null;
				type = 0;
				price = null;
				request = new GuangChangRequest();
				request.setQuery(query);
				request.setLicense(license);
				request.setCur_page(String.valueOf(cur_page));
				request.setPage_size(String.valueOf(page_size));
				request.setComment(comment);
				request.setTrainee(trainee);
				request.setPrice(price);
				// Collected mode searches with SeacherMasterTask, which takes only the query and
				// the token, so it pushes its own HUD instead of going through initData.
				if(isCollect != 1){
					initData(request);
				}else{
					mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false, null));
					new SeacherMasterTask().execute(query, getToken());
				}
			}
			if (popupWindow != null){
				popupWindow.dismiss();
			}
			break;
		}
	}

	/**
	 * 搜索框
	 */
	private void initSeacherView() {
		// Each touch builds a new popup and stores it in popupWindow, replacing the city popup
		// there until the city label is tapped again.
		View contentView = getLayoutInflater().inflate(R.layout.view_topbar_search,null);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_select_location_bg));
		popupWindow.setInputMethodMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);   
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   
		etSeacher = (EditText) contentView.findViewById(R.id.et_find);
		btSeacher = (Button) contentView.findViewById(R.id.seacher_text);
		iv_clear = (ImageView) contentView.findViewById(R.id.seacher_clear);
		// Starts as "取消" because the new field is empty; afterTextChanged swaps it to "搜索" as soon
		// as any text is typed.
		btSeacher.setText("取消");
		btSeacher.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		etSeacher.setOnEditorActionListener(this);
		etSeacher.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the button label and the clear icon in step with the text; the label is
				// what the seacher_text case in onClick tests.
				if(s.length()>0){
					btSeacher.setText("搜索");
					iv_clear.setVisibility(View.VISIBLE);
				}else{
					btSeacher.setText("取消");
					iv_clear.setVisibility(View.GONE);
				}
			
			}
		});
		etSeacher.requestFocus();   
		imm.showSoftInput(etSeacher, 0);   

		int off = Utils.dip2px(GuangChangActivity.this, 50f);
		// Anchored to v_line and lifted by 50 dp converted to pixels, so the popup covers the top
		// bar.
		popupWindow.showAsDropDown(v_line,0,-off);
	}
	
	/**
	 * Shows whatever popupWindow currently holds, so callers run initSelectLocationPop just before
	 * it.
	 */
	private void showSelectLocationPop(View v){
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			popupWindow.showAsDropDown(v);
	}
	
	/**
	 * 城市列表选择框
	 */
	private void initSelectLocationPop() {
		// Also called from onCreate, which leaves popupWindow non-null before any search popup
		// exists.
		View contentView = getLayoutInflater().inflate(R.layout.pop_location_select,null);
		GridView gv_select_loaction = (GridView) contentView.findViewById(R.id.gv_select_loaction);
		List<String> list = new ArrayList<String>();
		list.add("深圳");
		list.add("南昌");
		gv_select_loaction.setBackgroundColor(Color.WHITE);
		gv_select_loaction.setAdapter(new MyGidViewAdapter(this, list));
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_select_location_bg));
	}
	
	/**
	 * Builds one centered TextView per city; the entry that equals the current label is drawn
	 * highlighted.
	 */
	class MyGidViewAdapter extends BaseAdapter{

		private Context ctx;
		private List<String> list;
		public MyGidViewAdapter(Context ctx,List<String> list){
			this.ctx = ctx;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new view is built on each call and convertView is ignored, so every redraw
			// re-checks the highlight against the current label.
			TextView tv =  new  TextView (ctx);  
			tv.setText(list.get(position));
			tv.setPadding(0, 6,0,6);
			tv.setGravity(Gravity.CENTER);
			if(tv.getText().toString().equals(tv_location_select.getText().toString())){
				tv.setTextColor(Color.rgb(1,  188, 142));
				tv.setBackgroundResource(R.drawable.location_select_bg);
			}
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choosing a city starts again from page 1 and keeps the comment but drops the
					// other filters. initData then adds the city code from the label set just
					// before it.
					tv_location_select.setText(list.get(position));
					cur_page = 1;
					request = new GuangChangRequest();
					request.setCur_page(String.valueOf(cur_page));
					request.setPage_size(String.valueOf(page_size));
					request.setComment(comment);
					initData(request);
					popupWindow.dismiss();
				}
			});
			return tv;
		}
	}
	
	
	/**
	 * 
	 * 手势滚动的监听器  
	 *
	 */
	class ThisScrollListener implements OnScrollListener
	{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}

		/**
		 * 当手指离开listview时，取出第一个可见项的索引
		 * */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Recorded only when the list comes to rest, not on every scroll frame.
			if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
				scrollPos = lvList.getFirstVisiblePosition();
			}
		}


	}


	//1=收藏
	private class GetCollectMasterListTask extends AsyncTask<String, Void, CollectMasterEntity> {
		@Override
		protected CollectMasterEntity doInBackground(String... params) {
			CollectMasterEntity entity = null;
			try {
				// A JSONException leaves entity null (an empty entity would read as code 0).
				// onPostExecute then only accepts a result whose code is 0.
				entity = null;
				entity = jiaoLianService.getStoreList(params[0],params[1],params[2],params[3]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return entity;
		}
		@Override
		protected void onPostExecute(CollectMasterEntity result) {
			if(result!=null && result.getCode() == 0){
				// Uses getSum for the total, e.g. 14 collected coaches gives 14/10+1 = 2 pages.
				totalcount = result.getSum()/10+1;
				// On page 1 with a null list, mDataArrays keeps its previous rows and a new
				// adapter is built over them.
				if(cur_page == 1){
					if(result.getList()!=null){
						mDataArrays = result.getList();
					}
					//此时刷新列表
					mAdapter = new GuangChangAdapter(GuangChangActivity.this, mDataArrays,isCollect);
					mAdapter.setOnCollectListener(GuangChangActivity.this);
					lvList.setAdapter(mAdapter);
				}else{
					if(result.getList()!=null){
						mDataArrays.addAll(result.getList());
					}
					mAdapter.notifyDataSetChanged();
				}
			}else if(cur_page > 1){
				// A later page that failed is asked for again on the next pull.
				cur_page--;
			}
			//就会在view responsive的情况下使用emptyView.
			lvList.setEmptyView(findViewById(R.id.ll_null));
			lvList.onRefreshComplete();
			dismissDialog();
			super.onPostExecute(result);
		}

	}

	private class GetMasterListTask extends AsyncTask<GuangChangRequest, Void, GuangChangEntity> {
		@Override
		protected GuangChangEntity doInBackground(GuangChangRequest... params) {
			try {
				// Cleared first, so a JSONException returns null: an empty entity would read as
				// code 0, a last page.
				entity = null;
				// A null query means browse; any non-null query, even an empty string from the
				// keyboard search action, goes to the search call.
				if(params[0].getQuery() == null){
					entity = jiaoLianService.getGuangChang(params[0]);
				}else{
					entity = jiaoLianService.searchGuangChang(params[0]);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return entity;
		}
		@Override
		protected void onPostExecute(GuangChangEntity result) {
			if(result!=null && result.getCode() == 0){
				// Same page arithmetic as the collect task, using getTotalItme: 31 items gives 4
				// pages.
				totalcount = result.getTotalItme()/10+1;
				if(cur_page == 1){
					if(result.getList()!=null){
						mDataArrays = result.getList();
					}
					//此时刷新列表
					mAdapter = new GuangChangAdapter(GuangChangActivity.this, mDataArrays,isCollect);
					mAdapter.setOnCollectListener(GuangChangActivity.this);
					lvList.setAdapter(mAdapter);
				}else{
					if(result.getList()!=null){
						mDataArrays.addAll(result.getList());
					}
					mAdapter.notifyDataSetChanged();
				}
			}else if(cur_page > 1){
				// A later page that failed is asked for again on the next pull.
				cur_page--;
			}
			//在view responsive的情况下使用emptyView.
			lvList.setEmptyView(findViewById(R.id.ll_null));
			lvList.onRefreshComplete();
			dismissDialog();
			super.onPostExecute(result);
		}

	}

	/**
	 * 教练typeDialog
	 *
	 */
	public class TypeDialog extends Dialog implements android.view.View.OnClickListener{

		/**
		 * The dialog's content is set only by setDisplay, so callers run setDisplay rather than
		 * show directly.
		 */
		public TypeDialog(Context context,int style) {
			super(context,style);
		}

		public Button btn_c1;
		public Button btn_c2;

		/**
		 * requestWindowFeature has to run before setContentView, and initView after it, because it
		 * looks up the buttons in that content.
		 */
		public void setDisplay() {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_dialog_licensetype);
			setTitle("继承 Dialog类");
			initView();
			setLocation();
			show();
		}

		/**
		 * Centers the dialog with no offset and full opacity.
		 */
		public void setLocation() {
			Window window = getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0; // 平移位置
			wl.y = 0; // 平移位置
			wl.alpha = 1.0f;
			wl.gravity = Gravity.CENTER;// 中心
			window.setAttributes(wl);
		}

		public void initView() {
			btn_c1=(Button) findViewById(R.id.btn_c1);
			btn_c2=(Button) findViewById(R.id.btn_c2);
			btn_c1.setOnClickListener(this);
			btn_c2.setOnClickListener(this);
		}
		/**
		 * Both buttons reset every filter, set only the licence ("C1" or "C2"), reload from page 1
		 * and move the highlight to the licence tab before closing.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_c1:
				query = null;
				license = "C1";
				cur_page = 1;
				page_size = 10;
				comment = null;
				trainee = null;
				type = 0;
				price = null;
				request = new GuangChangRequest();
				request.setQuery(query);
				request.setLicense(license);
				request.setCur_page(String.valueOf(cur_page));
				request.setPage_size(String.valueOf(page_size));
				request.setComment(comment);
				request.setTrainee(trainee);
				request.setPrice(price);
				initData(request);
				tv_fujin.setTextColor(COLOR_INACTIVE);
				tv_pianyi.setTextColor(COLOR_INACTIVE);
				tv_pingjia.setTextColor(COLOR_INACTIVE);
				tv_zuiduo.setTextColor(COLOR_INACTIVE);
				tv_leixing.setTextColor(COLOR_ACTIVE);
				iv_fujin.setImageResource(R.drawable.icon_location);
				iv_pianyi.setImageResource(R.drawable.icon_cheap);
				iv_pingjia.setImageResource(R.drawable.icon_evaluation);
				iv_zuiduo.setImageResource(R.drawable.icon_trainee);
				iv_leixing.setImageResource(R.drawable.icon_license_active);
				dismiss();
				break;
			case R.id.btn_c2:
				query = null;
				license = "C2";
				cur_page = 1;
				page_size = 10;
				comment = null;
				trainee = null;
				type = 0;
				price = null;
				request = new GuangChangRequest();
				request.setQuery(query);
				request.setLicense(license);
				request.setCur_page(String.valueOf(cur_page));
				request.setPage_size(String.valueOf(page_size));
				request.setComment(comment);
				request.setTrainee(trainee);
				request.setPrice(price);
				initData(request);
				tv_fujin.setTextColor(COLOR_INACTIVE);
				tv_pianyi.setTextColor(COLOR_INACTIVE);
				tv_pingjia.setTextColor(COLOR_INACTIVE);
				tv_zuiduo.setTextColor(COLOR_INACTIVE);
				tv_leixing.setTextColor(COLOR_ACTIVE);
				iv_fujin.setImageResource(R.drawable.icon_location);
				iv_pianyi.setImageResource(R.drawable.icon_cheap);
				iv_pingjia.setImageResource(R.drawable.icon_evaluation);
				iv_zuiduo.setImageResource(R.drawable.icon_trainee);
				iv_leixing.setImageResource(R.drawable.icon_license_active);
				dismiss();
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Takes this screen's listener off the application's client, and stops the client only if
		// it is still running; the location listener normally stops it after the first fix.
		super.onDestroy();
		//记得关闭定位服务
		locationClient.unRegisterLocationListener(locationListener);
		if(locationClient != null && locationClient.isStarted()){
			locationClient.stop();
			locationClient = null;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (popupWindow != null){
			popupWindow.dismiss();
		}
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			query = etSeacher.getText().toString();
			license = null;
			cur_page = 1;
			page_size = 10;
			comment = null;
			trainee = null;
			type = 0;
			price = null;
			request = new GuangChangRequest();
			request.setQuery(query);
			request.setLicense(license);
			request.setCur_page(String.valueOf(cur_page));
			request.setPage_size(String.valueOf(page_size));
			request.setComment(comment);
			request.setTrainee(trainee);
			request.setPrice(price);
			if(isCollect != 1){
				initData(request);
			}else{
				//搜索收藏的教练
				mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false, null));
				new SeacherMasterTask().execute(query, getToken());
			}

		}
		// Returning false lets the editor carry on with its default handling of the action.
		return false;
	}
	
	@Override
	protected void onResume() {
		// Page start and page end are paired in onResume and onPause so the analytics time covers
		// only while the screen is visible.
		MobclickAgent.onPageStart("GuangChangActivity");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("GuangChangActivity");
		super.onPause();
	}
	
	/**
	 * Pops only the most recent HUD and does nothing when the stack is empty, so an extra task
	 * finish is harmless.
	 */
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}


	private class SeacherMasterTask extends AsyncTask<String, Void, GuangChangEntity> {
		@Override
		protected GuangChangEntity doInBackground(String... params) {
			GuangChangEntity response = null;
			try {
				response = jiaoLianService.getSeacherMaster(params[0], params[1]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(GuangChangEntity result) {
			// Applies the same page-1-replaces, later-pages-append rule as the other list tasks.
			if(result!=null && result.getCode() == 0){
				totalcount = result.getTotalItme()/10+1;
				if(cur_page == 1){
					if(result.getList()!=null){
						mDataArrays = result.getList();
					}
					//此时刷新列表
					mAdapter = new GuangChangAdapter(GuangChangActivity.this, mDataArrays,isCollect);
					mAdapter.setOnCollectListener(GuangChangActivity.this);
					lvList.setAdapter(mAdapter);
				}else{
					if(result.getList()!=null){
						mDataArrays.addAll(result.getList());
					}
					mAdapter.notifyDataSetChanged();
				}
			}else if(cur_page > 1){
				// A later page that failed is asked for again on the next pull.
				cur_page--;
			}
			//就会在view responsive的情况下使用emptyView.
			lvList.setEmptyView(findViewById(R.id.ll_null));
			lvList.onRefreshComplete();
			dismissDialog();
			super.onPostExecute(result);
		}

	}

	@Override
	public void onCollect(int position) {
		currentItem = position;
		mProgressHudStack.add(ProgressHUD.show(this, "正在取消...", true, false, null));
		//删除
		new DeleteStoreTask().execute("1",String.valueOf(mDataArrays.get(position).getMaster_id()),getToken());
	}

	private class DeleteStoreTask extends AsyncTask<String, Void, BasicResponse> {
		@Override
		protected BasicResponse doInBackground(String... params) {
			BasicResponse response = null;
			try {
				response = mUserService.deleteCollect(params[0], params[1], params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BasicResponse response) {
			// On success the row leaves the list and a broadcast announces the change; the adapter
			// is refreshed in both cases so the row's state is redrawn.
			if (response != null && response.code == 0) {
				mDataArrays.remove(currentItem);
				Intent intent = new Intent("com.lorrotec.students.master.action");
				sendBroadcast(intent);
			} else {
				ShowToast("收藏失败,网络异常");
			}
			mAdapter.notifyDataSetChanged();
			dismissDialog();
			super.onPostExecute(response);
		}

	}

	private class AddStoreTask extends AsyncTask<String, Void, BasicResponse> {
		@Override
		protected BasicResponse doInBackground(String... params) {
			BasicResponse response = null;
			try {
				response = mUserService.addCollect(params[0], params[1], params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BasicResponse response) {
			if (response != null && response.code == 0) {
				// Marks the row at currentItem as collected so the adapter redraws its state.
				mDataArrays.get(currentItem).setIs_stored(1);
			} else {
				ShowToast("收藏失败,网络异常");
			}
			mAdapter.notifyDataSetChanged();
			dismissDialog();
			super.onPostExecute(response);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// In collected mode, RESULT_OK from the detail screen (the coach was unstarred there)
		// removes the entry at currentItem, which the item click set. The broadcast tells other
		// receivers the collected list changed.
		if(resultCode == Activity.RESULT_OK && isCollect == 1){
			//移除已删除的教练
			mDataArrays.remove(currentItem);
			Intent intent = new Intent("com.lorrotec.students.master.action");
			sendBroadcast(intent);
			mAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
