/*
 * Loads one coach's detail for the master_id intent extra, fills the profile views with it, and
 * lets the user book or cancel a course and add or remove the coach from favourites. Each network
 * call runs in an AsyncTask: doInBackground calls a service, and onPostExecute updates views on
 * the UI thread. Every call pushes a ProgressHUD onto mProgressHudStack, and its onPostExecute
 * pops one through dismissDialog. GetMasterInfoTask sets the shared entity, and the booking and
 * favourite handlers return early while it is null. Booking sends classType and the static async
 * value chosen by the toggle buttons, and isCancelCollect decides whether leaving reports
 * RESULT_OK.
 */
package com.lorrotec.students.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.entity.CourseEntity;
import com.lorrotec.students.entity.JiaoLianDetailEntity;
import com.lorrotec.students.lazyloader.cache.ImageLoader;
import com.lorrotec.students.lazyloader.cache.RoundImageLoader;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.response.JiaoLianDetailResponse;
import com.lorrotec.students.response.OrderCourseResponse;
import com.lorrotec.students.service.JiaoLianService;
import com.lorrotec.students.service.PushNoticeService;
import com.lorrotec.students.service.TraineeCourseService;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.JiaoLianServiceImpl;
import com.lorrotec.students.service.impl.PushNoticeServiceImpl;
import com.lorrotec.students.service.impl.TraineeCourseServiceImpl;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.ClassType;
import com.lorrotec.students.view.CircleImageView;
import com.lorrotec.students.view.CourseView;
import com.lorrotec.students.view.daliog.DialogUtil;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Stack;

import org.json.JSONException;

/**
 * 教练详情
 */
public class JiaoLianActivity extends BaseActivtiy implements
		OnClickListener {

	/** 日间 */
	public TextView tv_richang;
	/** 夜间 */
	public TextView tv_yejian;
	/** 双休 */
	public TextView tv_shuangxiu;
	/** 线下考试 */
	public TextView tv_location_exam;
	/** 异地考试 */
	public TextView tv_async_exam;

	/** 考试类型 */
	private static final int LOCATION_EXAM = 1;
	/**
	 * Sent to orderCourse as its fourth argument through String.valueOf(async), so a booking goes
	 * out as "1" for a local exam and "2" for an out-of-town exam.
	 */
	private static final int ASYNC_EXAM = 2;

	/** 课程类型按钮 显示颜色 */
	static final int COLOR_SELECTED = Color.parseColor("#FFFFFF");
	/**
	 * Each toggle pair swaps these together: the selected view gets corners_select_bg with white
	 * text, and the others get corners_normal_bg with green text.
	 */
	static final int COLOR_NORMAL = Color.parseColor("#01BC8F");

	/** 课程 标题 */
	public TextView tv_title_coures;
	/**预约*/
	public Button btn_yuyue;
	/**取消预约*/
	public Button btn_cancel_yuyue;
	/**公共头部标题*/
	public TextView tv_title;
	/**返回主页面*/
	public RelativeLayout rl_return;
	/**收藏*/
	public RelativeLayout rl_wo;
	/**收藏图标*/
	public ImageView iv_right;
	/**教练头像*/
	public CircleImageView iv_avatar;
	/**教练名称*/
	public TextView tv_jname;
	/**教练驾校*/
	public TextView tv_jjiaxiao;
	/**教练价格*/
	public TextView tv_jprice;
	/**教练教过多少学员*/
	public TextView tv_jxueguo;
	/**教练的评分*/
	public TextView tv_jpingfen;
	/**教练有多少学员正在学习*/
	public TextView tv_jxuexi;
	/**教练的电话*/
	public TextView tv_cellphone;
	/**教练简介*/
	public TextView tv_master_desc;
	/**驾校简介*/
	public TextView tv_school_desc;
	/**驾校地址*/
	public TextView tv_school_address;
	/**教练图片*/
	public ImageView iv_master_pic;
	
	/**课程元素ll*/
	public LinearLayout ll_course;
	
	/**
	 * Hidden entirely when my_master is "1", which removes both booking buttons.
	 */
	public LinearLayout ll_yuyue_control;
	/**异地考试*/
	public LinearLayout ll_async_exam;
	/**
	 * Divider shown and hidden together with ll_async_exam according to allow_out.
	 */
	private View v_async_line;
	
	//选中的预约类型
	public int classType = 0;
	
	/**控制progressHUD的堆栈*/
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	//保存详情
	private JiaoLianDetailEntity entity;
	public JiaoLianService jiaoLianService;
	/**
	 * Written on the background thread by GetMasterInfoTask. The return and back handlers read its
	 * code and compare it to 100.
	 */
	public JiaoLianDetailResponse response;
	private OrderCourseResponse orderResponse;
	private TraineeCourseService traineeCourseService;
	private PushNoticeService mPushNoticeService;
	private ImageLoader asyncBitmapLoader;
	private RoundImageLoader roundAsyncBitmapLoader;
	private UserService mUserService;
	/**
	 * Taken from the intent extra and sent both to getDetail and to orderCourse.
	 */
	public String master_id = null;
	
	/**
	 * Kept in a field so that its own button listener can dismiss it.
	 */
	private Dialog dialog;
	private Dialog asyncExamDialog;
	/**
	 * Reset to null before each cancel call, so a JSONException leaves null as the task's result.
	 */
	private BasicResponse bresponse;
	/**
	 * Compared after trim against "0", "1" and "2" to pick which booking controls are visible.
	 */
	public String my_master;
	//1：线下考试 2：异地考试
	private static int async = LOCATION_EXAM;
	
	/**
	 * Set true by a successful delete and false by a successful add. It survives recreation
	 * through the saved state, and when true, leaving the screen sets RESULT_OK.
	 */
	private boolean isCancelCollect = false;
	
	/**
	 * Optional intent extra. When it is non-blank, a successful cancel offers a jump to the coach
	 * square instead of a toast.
	 */
	private String tag;
	
	/**
	 * 课程详情需要 查看的 教练名称
	 */
	public String master_name;
	/**
	 * 课程详情需要 多加了个信息 就是 把 电话也要传过去
	 */
	public String phone;

	/**
	 * Restores entity and the favourite flag before the views are built. initData still refetches
	 * the detail, and a successful fetch replaces the restored entity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaolian);
		asyncBitmapLoader = new ImageLoader(this);
		roundAsyncBitmapLoader = new RoundImageLoader(this);

		if (savedInstanceState!=null){
			entity = (JiaoLianDetailEntity) savedInstanceState.getSerializable("entity");
			isCancelCollect = savedInstanceState.getBoolean("isCancelCollect");
		}
		// initView must run first because initData writes to tv_title and tv_location_exam, and
		// its task uses the services created in initView.
		initView();
		initData();
	}
	
	/*
	 * 保存教练详情和收藏状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The entity must be Serializable for putSerializable. It is null if the detail never
		// loaded.
		outState.putSerializable("entity", entity);
		outState.putBoolean("isCancelCollect", isCancelCollect);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Binds the views, registers this activity as the click listener for nine views, and creates
	 * the four service implementations that the tasks call.
	 */
	public void initView() {
		tv_richang = (TextView) findViewById(R.id.tv_richang);
		tv_yejian = (TextView) findViewById(R.id.tv_yejian);
		tv_shuangxiu = (TextView) findViewById(R.id.tv_shuangxiu);
		tv_location_exam = (TextView) findViewById(R.id.tv_location_exam);
		tv_async_exam = (TextView) findViewById(R.id.tv_async_exam);
		tv_title_coures = (TextView) findViewById(R.id.tv_title_coures);
		btn_yuyue = (Button) findViewById(R.id.btn_yuyue);
		btn_cancel_yuyue = (Button) findViewById(R.id.btn_cancel_yuyue);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_wo = (RelativeLayout) findViewById(R.id.rl_wo);
		iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
		iv_master_pic = (ImageView) findViewById(R.id.iv_master_pic);
		tv_jname = (TextView) findViewById(R.id.tv_jname);
		tv_jjiaxiao = (TextView) findViewById(R.id.tv_jjiaxiao);
		tv_jprice = (TextView) findViewById(R.id.tv_jprice);
		tv_jxueguo = (TextView) findViewById(R.id.tv_jxueguo);
		tv_jpingfen = (TextView) findViewById(R.id.tv_jpingfen);
		tv_jxuexi = (TextView) findViewById(R.id.tv_jxuexi);
		tv_cellphone = (TextView) findViewById(R.id.tv_cellphone);
		tv_master_desc = (TextView) findViewById(R.id.tv_master_desc);
		tv_school_desc = (TextView) findViewById(R.id.tv_school_desc);
		tv_school_address = (TextView) findViewById(R.id.tv_school_address);
		ll_course = (LinearLayout) findViewById(R.id.ll_course);
		ll_yuyue_control = (LinearLayout) findViewById(R.id.ll_yuyue_control);
		ll_async_exam = (LinearLayout) findViewById(R.id.ll_async_exam);
		v_async_line = findViewById(R.id.v_async_line);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		

		tv_richang.setOnClickListener(this);
		tv_yejian.setOnClickListener(this);
		tv_shuangxiu.setOnClickListener(this);
		tv_location_exam.setOnClickListener(this);
		tv_async_exam.setOnClickListener(this);
		btn_yuyue.setOnClickListener(this);
		btn_cancel_yuyue.setOnClickListener(this);
		rl_return.setOnClickListener(this);
		rl_wo.setOnClickListener(this);

		jiaoLianService = new JiaoLianServiceImpl();
		traineeCourseService = new TraineeCourseServiceImpl();
		mPushNoticeService = new PushNoticeServiceImpl();
		mUserService = new UserServiceImpl();

	}

	public void initData() {
		tv_title.setText(R.string.jiaolian_detail);
		master_id = getIntent().getStringExtra("master_id");
		tag = getIntent().getStringExtra("tag");
		// The parameter order [master_id, token] matches getDetail(params[0], params[1]).
		new GetMasterInfoTask().execute(new String[] { master_id, getToken() });
		// The HUD is pushed after execute, but onPostExecute is posted to the main thread and
		// cannot run until this method returns, so the push always precedes the pop.
		mProgressHudStack.add(ProgressHUD.show(this, "正在加载...", true, false,
				null));
		//默认选中的是线下考试
		async = LOCATION_EXAM;
		// Only the local-exam view is set to the selected look here. The out-of-town view keeps
		// its layout styling until a toggle click.
		tv_location_exam.setBackgroundResource(R.drawable.corners_select_bg);
		tv_location_exam.setTextColor(COLOR_SELECTED);

	}


	@Override
	public void onClick(View view) {
		// Read once per click. A null token means no login, so the protected actions open
		// LoginActivity instead.
		String token = getToken();
		switch (view.getId()) {
		case R.id.rl_return:
			// When a booking is active and the last detail response code was 100, MainActivity is
			// opened first; finish still runs afterward.
			if(btn_cancel_yuyue.getVisibility() == View.VISIBLE && response.code == 100){
				gotoMainActivity();
			}
			
			if(isCancelCollect)
				setResult(RESULT_OK);
			finish();
			break;
		
		case R.id.rl_wo:
			// Collecting requires a login. It also waits for the detail, because the request needs
			// entity's master id.
			if(token == null){
				Intent cintent = new Intent(this,
						LoginActivity.class);
				startActivity(cintent);
				return;
			}
			if(entity == null){
				return;
			}
			
			// Optimistic toggle: the flag and star icon flip before the request, and the task
			// flips them back if the call fails or returns a non-zero code.
			if (entity.getIs_stored() == 0){
				entity.setIs_stored(1);
				iv_right.setImageResource(R.drawable.icon_star_solid);
				
				mProgressHudStack.add(ProgressHUD.show(this, "正在收藏...", true, false,
						null));
				// The parameters are "1", the master id and the token, passed to addCollect in
				// that order.
				new AddStoreTask().execute(new String[]{"1",entity.getMaster_id() + "",getToken()});
			}else {
				entity.setIs_stored(0);
				iv_right.setImageResource(R.drawable.icon_star_unsolid);
				
				mProgressHudStack.add(ProgressHUD.show(this, "正在取消...", true, false,
						null));
				new DeleteStoreTask().execute(new String[]{"1",entity.getMaster_id() + "",getToken()});
				
			}
			
			
			break;
		case R.id.tv_richang:
			// The three class-type views act as one single choice. Each click selects one, resets
			// the other two, and sets the matching course title.
			classType = ClassType.TYPE_RICHANG;
			tv_richang.setBackgroundResource(R.drawable.corners_select_bg);
			tv_richang.setTextColor(COLOR_SELECTED);
			
			tv_yejian.setBackgroundResource(R.drawable.corners_normal_bg);
			tv_yejian.setTextColor(COLOR_NORMAL);
			tv_shuangxiu.setBackgroundResource(R.drawable.corners_normal_bg);
			tv_shuangxiu.setTextColor(COLOR_NORMAL);
			tv_title_coures.setText(R.string.jiaolian_richang_m);
			break;

		case R.id.tv_yejian:
			classType = ClassType.TYPE_YEJIAN;
			tv_richang.setBackgroundResource(R.drawable.corners_normal_bg);
			tv_richang.setTextColor(COLOR_NORMAL);
			tv_yejian.setBackgroundResource(R.drawable.corners_select_bg);
			tv_yejian.setTextColor(COLOR_SELECTED);
			tv_shuangxiu.setBackgroundResource(R.drawable.corners_normal_bg);
			tv_shuangxiu.setTextColor(COLOR_NORMAL);
			tv_title_coures.setText(R.string.jiaolian_yejian_m);
			break;
		case R.id.tv_shuangxiu:
			classType = ClassType.TYPE_SHUANGXIU;
			tv_richang.setBackgroundResource(R.drawable.corners_normal_bg);
			tv_richang.setTextColor(COLOR_NORMAL);
			tv_yejian.setBackgroundResource(R.drawable.corners_normal_bg);
			tv_yejian.setTextColor(COLOR_NORMAL);
			tv_shuangxiu.setBackgroundResource(R.drawable.corners_select_bg);
			tv_shuangxiu.setTextColor(COLOR_SELECTED);
			tv_title_coures.setText(R.string.jiaolian_shuangxiu_m);
			break;
		// The two exam views act as one single choice. The static async value they set is read
		// when OrderCourseTask runs.
		case R.id.tv_location_exam:
			async = LOCATION_EXAM;
			tv_async_exam.setBackgroundResource(R.drawable.corners_normal_bg);
			tv_async_exam.setTextColor(COLOR_NORMAL);
			tv_location_exam.setBackgroundResource(R.drawable.corners_select_bg);
			tv_location_exam.setTextColor(COLOR_SELECTED);
			
			break;
		case R.id.tv_async_exam:
			async = ASYNC_EXAM;
			tv_location_exam.setBackgroundResource(R.drawable.corners_normal_bg);
			tv_location_exam.setTextColor(COLOR_NORMAL);
			tv_async_exam.setBackgroundResource(R.drawable.corners_select_bg);
			tv_async_exam.setTextColor(COLOR_SELECTED);
			
			break;
		// Booking needs a login, the loaded entity and a chosen class type, checked in that order.
		case R.id.btn_yuyue:
			if(token == null){
				Intent intent = new Intent(this,
						LoginActivity.class);
				startActivity(intent);
				return;
			}
			if(entity == null){
				return;
			}
			
			// classType starts at 0 and is changed only by the three class type buttons, so 0 means no
			// type has been picked yet.
			if(classType == 0){
				Toast.makeText(getApplicationContext(), "请选择预约类型", Toast.LENGTH_SHORT).show();
			}else{
				// When the out-of-town exam row is shown, a confirmation dialog comes first. Its
				// three listeners cancel, confirm the booking, or dial the coach. When the row is
				// gone, the booking is sent at once.
				if(ll_async_exam.getVisibility() == View.VISIBLE){
					asyncExamDialog = DialogUtil.createAsyncExamDialog(this,
							"师傅  " + entity.getCellphone(),
							new String[] { "取消", "确认预约" },
							new OnClickListener() { 
								@Override
								public void onClick(View v) {
									asyncExamDialog.dismiss();
								}
							}, new OnClickListener() { 
								@Override
								public void onClick(View v) {
									// The listener already runs on the UI thread, so runOnUiThread
									// executes this Runnable immediately.
									runOnUiThread(new Runnable() { 
										@Override
										public void run() {
											mProgressHudStack.add(ProgressHUD
													.show(JiaoLianActivity.this, "正在加载...",
															true, false, null));
											// The parameters are the token, master_id and the
											// class type as a string, matching orderCourse's first
											// three arguments.
											new OrderCourseTask()
											.execute(new String[] {getToken(),master_id, String.valueOf(classType) }); 
											asyncExamDialog.dismiss();
										}
									});

								}
							}, new OnClickListener() { 
								@Override
								public void onClick(View v) {
									// ACTION_DIAL opens the dialer with the coach's number filled
									// in, without placing the call.
									Intent intent = new Intent(Intent.ACTION_DIAL,  Uri.parse("tel:" + entity.getCellphone())); 
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent); 
								}
							});
					
					
				}else if(ll_async_exam.getVisibility() == View.GONE){
					mProgressHudStack.add(ProgressHUD
							.show(this, "正在加载...", true, false, null));
					new OrderCourseTask()
					.execute(new String[] {getToken(), master_id, String.valueOf(classType) });
					
				}
				
			}
			break;
		// Cancelling checks only the login, not entity. Only the token is sent, so the service
		// cancels by token alone.
		case R.id.btn_cancel_yuyue:
			if(token == null){
				Intent cintent = new Intent(this,
						LoginActivity.class);
				startActivity(cintent);
				return;
			}
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressHudStack.add(ProgressHUD
							.show(JiaoLianActivity.this, "正在加载...",
									true, false, null));
				}
			});
			// Execute is called after the HUD is pushed, since the Runnable ran synchronously on
			// this UI thread.
			new CancelOrderTask().execute(getToken());
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Handles back after dispatchKeyEvent has already set RESULT_OK when needed. It goes to
	 * MainActivity under the same condition as the return button and otherwise finishes. Returning
	 * false lets the event continue to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(btn_cancel_yuyue.getVisibility() == View.VISIBLE && response.code == 100){
				gotoMainActivity();
			}else{
				finish();
			}
		}
		return false;
	}

	
	
	/**
	 * CLEAR_TOP with NEW_TASK brings an existing MainActivity forward and removes the activities
	 * above it. The tab tag is set before the start so that MainActivity can show that tab.
	 */
	private void gotoMainActivity() {
		Intent intent = new Intent(this,
				MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		MainActivity.setCurrentTag(MainActivity.TAB_TAG_GUANGCHANG);
		startActivity(intent);
	}
	
	
	@Override
	protected void onResume() {
		// Umeng page tracking. The onPageStart/onPageEnd calls are paired with onResume/onPause to
		// time this page.
		MobclickAgent.onPageStart("JiaoLianActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("JiaoLianActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	
	/**
	 * 关闭进度显示框
	 */
	private void dismissDialog() {
		// Pops the most recently shown HUD. When requests overlap, whichever task finishes first
		// closes the latest HUD, not necessarily its own.
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}
	/**
	 * 获得教练的信息
	 */
	private class GetMasterInfoTask extends
			AsyncTask<String, Void, JiaoLianDetailResponse> {

		/**
		 * Stores the result in the shared response field. On a JSONException it returns whatever
		 * that field already held, which is null on the first load.
		 */
		@Override
		protected JiaoLianDetailResponse doInBackground(String... params) {

			try {
				response = jiaoLianService.getDetail(params[0], params[1]);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(JiaoLianDetailResponse response) {
			// Only code 0 fills the views. Any other code, or null, just closes the HUD and leaves
			// the defaults.
			if(response != null && response.getCode() == 0){
				entity = response.getDetail();
				
				tv_jname.setText(entity.getMaster_name());
				master_name = entity.getMaster_name();
				my_master = entity.getMy_master();
				// Example: "0" keeps the book button. "1" hides the whole booking control row. "2"
				// shows cancel and hides book.
				if(!(my_master.trim()).equals("0")){
					if((my_master.trim()).equals("1")){
						ll_yuyue_control.setVisibility(View.GONE);
					}else if((my_master.trim()).equals("2")){
						btn_cancel_yuyue.setVisibility(View.VISIBLE);
						btn_yuyue.setVisibility(View.GONE);
					}
				}
				
				tv_jjiaxiao.setText(entity.getSchool_name());
				// A price of 0 shows the negotiable text. Otherwise, for example, price 120 with
				// course_count 10 gives "120元/10节".
				if(entity.getPrice() == 0){
					tv_jprice.setText("面议/" + entity.getCourse_count() + "节");
				}else{
					tv_jprice.setText(entity.getPrice() + "元/"
							+ entity.getCourse_count() + "节");
				}
				
				tv_jxueguo.setText(entity.getTrainee_count() + "人上过");
				tv_jpingfen.setText(entity.getAvg_score() + "分");
				tv_jxuexi.setText(entity.getCurrent_count() + "人正在学习");
				tv_cellphone.setText("电话："+entity.getCellphone());
				phone = entity.getCellphone();
				tv_master_desc.setText(entity.getMaster_desc());
				tv_school_desc.setText(entity.getSchool_desc());
				tv_school_address.setText(entity.getSchool_address());
				
				//判断是否有异地考试  1 有 0 没 
				if(entity.getAllow_out() == 0){
					// allow_out 0 hides the out-of-town exam row and its divider. That visibility
					// later decides whether booking shows the confirmation dialog.
					v_async_line.setVisibility(View.GONE);
					ll_async_exam.setVisibility(View.GONE);
				}else{
					v_async_line.setVisibility(View.VISIBLE);
					ll_async_exam.setVisibility(View.VISIBLE);
				}
				
				
				// Images load only for a non-null, non-empty URL. The loaders fetch asynchronously
				// and set the image view themselves.
				if (entity.getMaster_pic() != null
						&& !"".equals(entity.getMaster_pic())
						&& asyncBitmapLoader != null) {
					asyncBitmapLoader.DisplayImage(entity.getMaster_pic(),
							iv_master_pic);
				}

				if (entity.getAvatar() != null 
						&& !"".equals(entity.getAvatar())
						&& roundAsyncBitmapLoader != null) {
					roundAsyncBitmapLoader.RoundDisplayImage(entity.getAvatar(),
									iv_avatar);
				}
				
				// The star reflects is_stored: 0 shows the outline icon, and any other value shows
				// the solid icon.
				if(entity.getIs_stored() == 0){
					iv_right.setImageResource(R.drawable.icon_star_unsolid);
				}else {
					iv_right.setImageResource(R.drawable.icon_star_solid);
				}
				
				// One CourseView is appended per course. Repeated successful loads would add the
				// list again, because ll_course is not cleared.
				List<CourseEntity> courseList = entity.getCourseList();
				for (CourseEntity course : courseList) {
					CourseView view = new CourseView(JiaoLianActivity.this);
					view.setTextViewText(course);
					ll_course.addView(view);
				}

			}
			// Runs on both success and failure so the loading HUD is always closed.
			dismissDialog();
			super.onPostExecute(response);
		}

	}
	/**
	 * 预约课程
	 */
	private class OrderCourseTask extends
	AsyncTask<String, Void, OrderCourseResponse> {

		@Override
		protected OrderCourseResponse doInBackground(String... params) {
			
			orderResponse = null;
			try {
				// async is read here on the background thread, so the exam choice in effect when
				// the task runs is the one sent.
				orderResponse = traineeCourseService.orderCourse(params[0], params[1], params[2], String.valueOf(async)); 
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return orderResponse;
		}
		
		
		@Override
		protected void onPostExecute(OrderCourseResponse response) {
			// Code 0 opens the success screen with the coach name and phone; NO_HISTORY keeps it
			// off the back stack, and this screen finishes. Other codes open the failure screen
			// with the data and code, and code 110 also finishes this screen.
			if(response != null && response.code == 0 ){
				Intent intent = new Intent(JiaoLianActivity.this,
						OrderSuccsessActivity.class); 
				intent.putExtra("master_name", master_name);
				intent.putExtra("phone", phone);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
				finish();
			}else if(response != null){
				Intent intent = new Intent(JiaoLianActivity.this,
						YuyueDefeatedActivity.class); 
				intent.putExtra("data", response.getData());
				intent.putExtra("code", response.code);
				startActivity(intent);
				if(response.code == 110){
					finish();
				}
			}else {
				ShowToast("网络异常");
			}
			dismissDialog();
			super.onPostExecute(response);
		}
		
	}
	
	
	
	private class CancelOrderTask extends AsyncTask<String, Void, BasicResponse>{
		@Override
		protected BasicResponse doInBackground(String... params) {
			bresponse = null;
			try {
				bresponse = mPushNoticeService.cancelOrder(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return bresponse;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			// The buttons switch back to book whatever the result, so a failed cancel still shows
			// the book button.
			dismissDialog();
			btn_cancel_yuyue.setVisibility(View.GONE);
			btn_yuyue.setVisibility(View.VISIBLE);
			// After a successful cancel, a non-blank tag from the intent means the user is offered
			// a jump to the coach square. Otherwise the cancel result is shown as a toast.
			if(result != null && result.getCode() == 0 && tag != null && !tag.trim().equals("")){
				// The second button goes to MainActivity on the square tab and closes this screen.
				// The first button only closes the dialog.
				dialog = DialogUtil.createSelfDialog(JiaoLianActivity.this,
						"到教练广场挑选其他教练?",
						new String[] { "不去", "现在去" }, new OnClickListener() { 
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}, new OnClickListener() { 
							@Override
							public void onClick(View v) {
								gotoMainActivity();
								JiaoLianActivity.this.finish();
							}
						});
				

			}else{
				// Without the prompt, the toast reports success, the server message, or a network
				// error when there is no response.
				if(result != null && result.getCode() == 0 ){
					Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_LONG).show();
				}else if(result != null){
					Toast.makeText(getApplicationContext(),result.getMsg(), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
				}
				
			}

			super.onPostExecute(result);
		}
		
	}
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back sets the result, before super dispatches the event on to
		// onKeyDown, so the result is in place before finish runs.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			Log.i("xiaobafu", "--------------Dispatch按返回键----------------");
			if(isCancelCollect)
				setResult(RESULT_OK);
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Adds the coach to favourites with the "1", master id and token parameters built in onClick.
	 */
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
			// On success the flag clears, so leaving no longer reports RESULT_OK.
			if (response != null && response.code == 0){
				isCancelCollect = false;
				ShowToast("已收藏");
			}else{
				// Undoes the optimistic change made in onClick, restoring the unstored flag and
				// outline star.
				entity.setIs_stored(0);
				iv_right.setImageResource(R.drawable.icon_star_unsolid);
				ShowToast("收藏失败,网络异常");
			}
			
			dismissDialog();
			super.onPostExecute(response);
		}
		

	}
	
	/**
	 * Removes the coach from favourites with the same three parameters as AddStoreTask.
	 */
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
			if (response != null && response.code == 0){
				// On success the flag is set, so leaving this screen sets RESULT_OK for the
				// caller.
				isCancelCollect = true;
				ShowToast("已取消");
			}else{
				// Undoes the optimistic change, restoring the stored flag and solid star.
				entity.setIs_stored(1);
				iv_right.setImageResource(R.drawable.icon_star_solid);
				ShowToast("收藏失败,网络异常");
			}
			
			dismissDialog();
			super.onPostExecute(response);
		}
		

	}
	
}
