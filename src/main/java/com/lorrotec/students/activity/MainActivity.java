/*
 * Hosts the app's five content screens as tabs and runs the background checks that start with it.
 * onCreate builds the tabs and footer, makes the storage folders, and starts the advert, state,
 * message and push-registration work; onResume repeats the advert, state and message checks. Each
 * AsyncTask writes its answer back into fields of the activity, and the advert and version flows
 * chain tasks through those fields. The first window focus starts a version check, which can open
 * an update popup, download a package on a plain thread and hand it to the installer through
 * mHandler. Footer views and the current tag are static, so other code can read them or set the
 * tab that onResume will restore.
 */
package com.lorrotec.students.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotec.client.R;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.entity.LoginUserEntity;
import com.lorrotec.students.notify.CourseEndEntity;
import com.lorrotec.students.notify.CourseStartEntity;
import com.lorrotec.students.notify.PushCourseEntity;
import com.lorrotec.students.request.UserLoginRequest;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.response.ChecAdviseResponse;
import com.lorrotec.students.response.CheckMessageResponse;
import com.lorrotec.students.response.CheckVersionResponse;
import com.lorrotec.students.response.UserLoginResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.MessageNotifyType;
import com.lorrotec.students.tools.ScreenType;
import com.lorrotec.students.tools.Utils;
import com.lorrotec.students.tools.ZgtBase;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity implements View.OnClickListener {
	
	/**
	 * Set in onCreate to the newest instance, so other code can reach the running activity
	 * statically.
	 */
	public static MainActivity instance=null;
	// 主界面tab
	public static String TAB_TAG_ZHISHI = "zhishi";
	public static String TAB_TAG_GUANGCHANG = "guangchang";
	public static String TAB_TAG_JINCHENG = "jincheng";
	public static String TAB_TAG_WO = "wo";
	public static String TAB_TAG_COURSE = "mycourse";
	/**
	 * Message codes for mHandler; the download thread sends DOWNLOAD and DOWNLOAD_FINISH, and the
	 * version task sends SHOW_VERSION_UPDATE so the popup is built through the handler.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int LOADFINNSH = 3;
	private static final int SHOW_VERSION_UPDATE = 4;

	/**
	 * Static so it outlives the activity and can be changed through setCurrentTag; onResume
	 * re-applies it, which makes it the tab shown on return.
	 */
	public static String currentTag = TAB_TAG_ZHISHI;
		
	// main_page主界面切换图标
	int mCurTabId = R.id.channel1;
	static final int COLOR_SELECTED = Color.parseColor("#01BC8F");
	static final int COLOR_UNSELECTED = Color.parseColor("#656565");
 
	public static TabHost mTabHost;
	
	static ImageView mBut1;
	static ImageView mBut2;
	static ImageView mBut3;
	static ImageView mBut4;
	static ImageView mBut5;
	private DatabaseHelper helper=new DatabaseHelper(MainActivity.this);
	static TextView mCateText1;
	static TextView mCateText2;
	static TextView mCateText3;
	static TextView mCateText4;
	public UserService userService;
	public LoginUserEntity userEntity;
	public String push_token=null;
	Intent mZhiShiItent;
	Intent mGuangChangItent;
	Intent mJinChengItent;
	Intent mWoItent;
	Intent mCourseIntent;
	/**
	 * Maps each footer view id to its position, which onClick uses to decide the slide direction.
	 */
	public HashMap<Integer, Integer> mAnimationItem = new HashMap<Integer, Integer>();
    public int currentItem = 0;
	private Cursor cursor;
	
	private Animation left_in;// 右移到左边view；
	private Animation left_out;//左边view移出；
	private Animation right_in;//左移进 view
	private Animation right_out;//左移出view
	HashMap<String, String> mHashMap;
	/**
	 * Set by CheckAdviseTask before it starts DownImageTask; DownImageTask reads these three to
	 * save and record the advert image.
	 */
	public String current_image_name="";
	public int need_ad=0;
	public int ad_id=0;
	
	public static int version_update = 0; // 版本更新标记
	/**
	 * Holds the installed versionName for the version request, then is overwritten with part of
	 * the download URL and used as the package file name.
	 */
	private String version_number; // 版本号
	private String version_content; // 版本内容
	private String build_url; // 版本URL或者id
	
	public UserLoginRequest request;
	public UserLoginResponse response;
	private Button btnUpdateCancel, btnUpdateSure;
	private TextView mProgress, tvUpdateContent, tvUpdateLine, tvNotice;
	private CheckVersionResponse checkVersionResponse;
	private BasicResponse checkResponse;
	private CheckMessageResponse checkMessageResponse;
	/**
	 * Raised by the popup's dismiss listener; the download loop checks it after each write and
	 * stops.
	 */
	private boolean cancelUpdate = false;
	private PopupWindow popupWindow;
	private String mSavePath;
	private int progress;
	private int messager = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before prepareView and setupIntent, which look up views of this
		// layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance=this;
		userService=new UserServiceImpl();
		prepareAnim() ;
		prepareIntent();
		setupIntent();
		prepareView();
		prepareAnimationItem();
		// mkdirs on these fixed paths returns false when a folder already exists; the result is
		// not checked.
		File folder=new File("/mnt/sdcard/TSF/");
		folder.mkdirs();
		File foldertemp=new File("/mnt/sdcard/TSF/image/temp/");
		foldertemp.mkdirs();
		File folderAvatar=new File("/mnt/sdcard/TSF/image/user/");
		folderAvatar.mkdirs();
		new CheckAdviseTask().execute(initScreenSize());
		// The locally stored user decides whether the state and message checks and push
		// registration run; a missing account skips all three.
		userEntity=userService.getLocalUser(helper);
		if(userEntity!=null&&userEntity.getAccount()!=null)
		{
			new CheckStateTask().execute(userEntity.getToken());
			new CheckMessageTask().execute(userEntity.getToken());
			XGPushManager.registerPush(this,userEntity.getAccount(),new XGIOperateCallback() {
				 @Override
				      public void onSuccess(Object data, int flag) {
				          Log.d("TPush","注册成功，设备token为：" + data);
				          // Once push registration succeeds, the device token is sent with the
				          // account, type "1" and the login token through updateDeviseTask.
				          push_token=data.toString();
				          request=new UserLoginRequest();
				          request.setAccount(userEntity.getAccount());
				          request.setPassword(userEntity.getPassword());
				          request.setIs_remember("true");
				          request.setPush_token(push_token);
				          request.setPush_account(userEntity.getAccount());
				          request.setType("1");
				          new updateDeviseTask().execute(push_token,userEntity.getAccount(),"1",userEntity.getToken());
				      }
				@Override
				  public void onFail(Object data, int errCode, String msg) {
				          Log.d("TPush","注册失败，错误码：" + errCode + ",错误信息：" + msg);
				      }
				});
		}
		// Started whether or not a user is logged in.
		Intent service = new Intent(MainActivity.this, XGPushService.class);
		startService(service);
		try {
			// Read here so version_number holds a value before onWindowFocusChanged starts
			// CheckVersionTask.
			version_number = getApplication().getPackageManager().getPackageInfo("com.lorrotec.client", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Picks the screen type code sent with the advert request. The three checks run in order and a
	 * later match overwrites an earlier one. With width and height each 150 pixels above the
	 * normal values, the first check gives "12" and the third does not match. With width 50 above
	 * normal, the third check gives "10". With width equal to normal, the second check gives "11",
	 * but the difference 0 is below 100, so the third check still ends with "10".
	 */
	private String initScreenSize(){
		int width=ZgtBase.getScreenWidth(this);
		int height=ZgtBase.getScreenHeight(this);
		String type="11";
		if((width-ScreenType.TYPE_NORMAL_WIDTH)>100&&(height-ScreenType.TYPE_NORMAL_HEIGHT)>100)
		{
			type="12";
		}
		if(width==ScreenType.TYPE_NORMAL_WIDTH)
		{
			type="11";
		}
		if((width-ScreenType.TYPE_NORMAL_WIDTH)<100)
		{
			type="10";
		}
		return type;
	}
	private void prepareAnim() {
		left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
	}

	private void prepareIntent() {
		mZhiShiItent = new Intent(this, ZhiShiActivity.class);
		mGuangChangItent = new Intent(this, GuangChangActivity.class);
		mJinChengItent = new Intent(this, JinChengActivity.class);
		mWoItent = new Intent(this, WoActivity.class);
		mCourseIntent=new Intent(this,MyCourseActivity.class);
	}

	/**
	 * Tabs are added in the order that prepareAnimationItem numbers them: zhishi, guangchang,
	 * course, jincheng and wo, which is channels 1, 2, 5, 3 and 4.
	 */
	private void setupIntent() {
		mTabHost = getTabHost();
		mTabHost.addTab(buildTabSpec(TAB_TAG_ZHISHI, R.string.category_zhishi,
				R.drawable.icon_1_n, mZhiShiItent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_GUANGCHANG,
				R.string.category_guangchang, R.drawable.icon_2_n,
				mGuangChangItent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_COURSE, R.string.category_wo,
				R.drawable.icon_4_n, mCourseIntent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_JINCHENG,
				R.string.category_jincheng, R.drawable.icon_3_n,
				mJinChengItent));
		mTabHost.addTab(buildTabSpec(TAB_TAG_WO, R.string.category_wo,
				R.drawable.icon_4_n, mWoItent));
	}

	/**
	 * Shows the tab for a tag and highlights its footer icon and label, while resetting the
	 * others; an unknown tag still goes to the TabHost and currentTag, but no icon changes. Only
	 * four labels exist, so the course tab lights icon 5 and leaves every label unselected.
	 */
	public void setCurrentTabByTag(String tag) {
		mTabHost.setCurrentTabByTag(tag);
		MainActivity.currentTag = tag;
		if (tag.equals(TAB_TAG_ZHISHI)) {
			mCurTabId = R.id.channel1;
			mTabHost.setCurrentTabByTag(TAB_TAG_ZHISHI);
			currentTag = TAB_TAG_ZHISHI;
			mBut1.setImageResource(R.drawable.icon_1_c);
			mBut2.setImageResource(R.drawable.icon_2_n);
			mBut3.setImageResource(R.drawable.icon_3_n);
			mBut4.setImageResource(R.drawable.icon_4_n);
			mBut5.setImageResource(R.drawable.icon_5_n);
			mCateText1.setTextColor(COLOR_SELECTED);
			mCateText2.setTextColor(COLOR_UNSELECTED);
			mCateText3.setTextColor(COLOR_UNSELECTED);
			mCateText4.setTextColor(COLOR_UNSELECTED);
		}
		if (tag.equals(TAB_TAG_GUANGCHANG)) {
			mCurTabId = R.id.channel2;
			mTabHost.setCurrentTabByTag(TAB_TAG_GUANGCHANG);
			currentTag = TAB_TAG_GUANGCHANG;
			mBut1.setImageResource(R.drawable.icon_1_n);
			mBut2.setImageResource(R.drawable.icon_2_c);
			mBut3.setImageResource(R.drawable.icon_3_n);
			mBut4.setImageResource(R.drawable.icon_4_n);
			mBut5.setImageResource(R.drawable.icon_5_n);
			mCateText1.setTextColor(COLOR_UNSELECTED);
			mCateText2.setTextColor(COLOR_SELECTED);
			mCateText3.setTextColor(COLOR_UNSELECTED);
			mCateText4.setTextColor(COLOR_UNSELECTED);
		}
		if (tag.equals(TAB_TAG_JINCHENG)) {
			mCurTabId = R.id.channel3;
			mTabHost.setCurrentTabByTag(TAB_TAG_JINCHENG);
			currentTag = TAB_TAG_JINCHENG;
			mBut1.setImageResource(R.drawable.icon_1_n);
			mBut2.setImageResource(R.drawable.icon_2_n);
			mBut3.setImageResource(R.drawable.icon_3_c);
			mBut4.setImageResource(R.drawable.icon_4_n);
			mBut5.setImageResource(R.drawable.icon_5_n);
			mCateText1.setTextColor(COLOR_UNSELECTED);
			mCateText2.setTextColor(COLOR_UNSELECTED);
			mCateText3.setTextColor(COLOR_SELECTED);
			mCateText4.setTextColor(COLOR_UNSELECTED);
		}
		// Opening the wo tab hides the unread badge and broadcasts that the notice is cleared, the
		// reverse of what CheckMessageTask does for an unread flag of 1.
		if (tag.equals(TAB_TAG_WO)) {
			tvNotice.setVisibility(View.GONE);
			Intent noticeIntent = new Intent("com.lorrotec.students.broadcast_unnotice");
			sendBroadcast(noticeIntent);
			mCurTabId = R.id.channel4;
			mTabHost.setCurrentTabByTag(TAB_TAG_WO);
			currentTag = TAB_TAG_WO;
			mBut1.setImageResource(R.drawable.icon_1_n);
			mBut2.setImageResource(R.drawable.icon_2_n);
			mBut3.setImageResource(R.drawable.icon_3_n);
			mBut4.setImageResource(R.drawable.icon_4_c);
			mBut5.setImageResource(R.drawable.icon_5_n);
			mCateText1.setTextColor(COLOR_UNSELECTED);
			mCateText2.setTextColor(COLOR_UNSELECTED);
			mCateText3.setTextColor(COLOR_UNSELECTED);
			mCateText4.setTextColor(COLOR_SELECTED);

		}
		if (tag.equals(TAB_TAG_COURSE)) {
			mCurTabId = R.id.channel5;
			mTabHost.setCurrentTabByTag(TAB_TAG_COURSE);
			currentTag = TAB_TAG_COURSE;
			mBut1.setImageResource(R.drawable.icon_1_n);
			mBut2.setImageResource(R.drawable.icon_2_n);
			mBut3.setImageResource(R.drawable.icon_3_n);
			mBut4.setImageResource(R.drawable.icon_4_n);
			mBut5.setImageResource(R.drawable.icon_5_c);
			mCateText1.setTextColor(COLOR_UNSELECTED);
			mCateText2.setTextColor(COLOR_UNSELECTED);
			mCateText3.setTextColor(COLOR_UNSELECTED);
			mCateText4.setTextColor(COLOR_UNSELECTED);
		}
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// Each tab's content is an Intent, so the TabHost starts that activity inside the tab.
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),
				getResources().getDrawable(resIcon)).setContent(content);
	}

	private void prepareView() {
		mBut1 = (ImageView) findViewById(R.id.imageView1);
		mBut2 = (ImageView) findViewById(R.id.imageView2);
		mBut3 = (ImageView) findViewById(R.id.imageView3);
		mBut4 = (ImageView) findViewById(R.id.imageView4);
		mBut5 = (ImageView) findViewById(R.id.imageView5);
		tvNotice = (TextView) findViewById(R.id.tv_notice);

		findViewById(R.id.channel1).setOnClickListener(this);
		findViewById(R.id.channel2).setOnClickListener(this);
		findViewById(R.id.channel3).setOnClickListener(this);
		findViewById(R.id.channel4).setOnClickListener(this);
		findViewById(R.id.channel5).setOnClickListener(this);

		mCateText1 = (TextView) findViewById(R.id.textView1);
		mCateText2 = (TextView) findViewById(R.id.textView2);
		mCateText3 = (TextView) findViewById(R.id.textView3);
		mCateText4 = (TextView) findViewById(R.id.textView4);
	}
	
	/**
	 * Positions follow the tab order on screen, so channel5 (course) is third and channels 3 and 4
	 * move to fourth and fifth.
	 */
	private void prepareAnimationItem() {
		mAnimationItem.put(R.id.channel1, 1);
		mAnimationItem.put(R.id.channel2, 2);
		mAnimationItem.put(R.id.channel5, 3);
		mAnimationItem.put(R.id.channel3, 4);
		mAnimationItem.put(R.id.channel4, 5);
	}
	
	@Override
	public void onClick(View v) {
		// A null token means no logged-in user; the course, jincheng and wo tabs then open
		// LoginActivity instead of switching.
		String token = null;
		if (userEntity != null) {
			token = userEntity.getToken();
		}
		if (mCurTabId == v.getId()) {
			return;
		}

		// moves_forward is true when the tapped tab sits to the right of the current one. For
		// example, going from channel2 (position 2) to channel4 (position 5) gives 2 < 5, so the
		// old view plays left_out and the new one left_in; going back plays right_out and
		// right_in.
		boolean moves_forward = mAnimationItem.get(mCurTabId) < mAnimationItem
				.get(v.getId());
		switch (v.getId()) {
		case R.id.channel1:
			if (moves_forward) {
				// The out animation is started on the view of the old tab before the switch. After
				// setCurrentTabByTag, getCurrentView returns the new tab's view, which gets the in
				// animation.
				mTabHost.getCurrentView().startAnimation(left_out);
			} else {
				mTabHost.getCurrentView().startAnimation(right_out);
			}
			setCurrentTabByTag(MainActivity.TAB_TAG_ZHISHI);
			// setCurrentTabByTag already sets mCurTabId; it is set again here from the tapped
			// view.
			mCurTabId = v.getId();
			if (moves_forward) {
				mTabHost.getCurrentView().startAnimation(left_in);
			} else {
				mTabHost.getCurrentView().startAnimation(right_in);
			}
			break;
		case R.id.channel2:
			if (moves_forward) {
				mTabHost.getCurrentView().startAnimation(left_out);
			} else {
				mTabHost.getCurrentView().startAnimation(right_out);
			}
			setCurrentTabByTag(MainActivity.TAB_TAG_GUANGCHANG);
			mCurTabId = v.getId();
			if (moves_forward) {
				mTabHost.getCurrentView().startAnimation(left_in);
			} else {
				mTabHost.getCurrentView().startAnimation(right_in);
			}
			break;
		case R.id.channel5:
			if(token==null)
			{
				Intent intent=new Intent(MainActivity.this,LoginActivity.class);
				startActivity(intent);
				// When no user is logged in, the tab is left unchanged, and mCurTabId keeps
				// pointing at the old tab.
				break;
			}
			if (moves_forward) {
				mTabHost.getCurrentView().startAnimation(left_out);
			} else {
				mTabHost.getCurrentView().startAnimation(right_out);
			}
			setCurrentTabByTag(MainActivity.TAB_TAG_COURSE);
			mCurTabId = v.getId();
			if (moves_forward) {
				mTabHost.getCurrentView().startAnimation(left_in);
			} else {
				mTabHost.getCurrentView().startAnimation(right_in);
			}
			break;
		case R.id.channel3:
			if(token==null)
			{
				Intent intent=new Intent(MainActivity.this,LoginActivity.class);
				startActivity(intent);
				break;
			}
			if (moves_forward) {
				mTabHost.getCurrentView().startAnimation(left_out);
			} else {
				mTabHost.getCurrentView().startAnimation(right_out);
			}
			setCurrentTabByTag(MainActivity.TAB_TAG_JINCHENG);
			mCurTabId = v.getId();
			if (moves_forward) {
				mTabHost.getCurrentView().startAnimation(left_in);
			} else {
				mTabHost.getCurrentView().startAnimation(right_in);
			}
			break;
		case R.id.channel4:
			if(token==null)
			{
				Intent intent=new Intent(MainActivity.this,LoginActivity.class);
				startActivity(intent);
				break;
			}
			if (moves_forward) {
				mTabHost.getCurrentView().startAnimation(left_out);
			} else {
				mTabHost.getCurrentView().startAnimation(right_out);
			}
			setCurrentTabByTag(MainActivity.TAB_TAG_WO);
			mCurTabId = v.getId();
			if (moves_forward) {
				mTabHost.getCurrentView().startAnimation(left_in);
			} else {
				mTabHost.getCurrentView().startAnimation(right_in);
			}
			break;
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {// 重新dispatchKeyEvent方法，后退键返回的不再是finish该activity
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				moveTaskToBack(false);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	@Override
	protected void onDestroy() {
		System.out.println("回收内存");
		 System.gc();
		 System.out.println("回收完成");
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// Re-applies the stored tag, so a tag set statically while the activity was hidden takes
		// effect on return.
		setCurrentTabByTag(MainActivity.currentTag);
		new CheckAdviseTask().execute(initScreenSize());
		// This checks the token, whereas onCreate checks the account. After a restart, onRestart
		// has already reloaded userEntity before this runs.
		if(userEntity!=null&&userEntity.getToken()!=null)
		{
			new CheckStateTask().execute(userEntity.getToken());
			new CheckMessageTask().execute(userEntity.getToken());	
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	public static void setCurrentTag(String tag) {
		currentTag = tag;
	}
	
	/**
	 * Fetches the advert image from the URL and saves it. The saved path is recorded together with
	 * the need_ad and ad_id values that CheckAdviseTask stored on the activity.
	 */
	private class DownImageTask extends AsyncTask<String , Void, Bitmap>{

		@Override
		protected Bitmap doInBackground(String... params) {
			return Utils.getbitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if(result!=null)
			{
				String path=Utils.saveBitmap(MainActivity.this.current_image_name, result);
				Utils.saveImagePath(path, MainActivity.this.need_ad, MainActivity.this.ad_id);
			}
			super.onPostExecute(result);
		}
		
	}
	
	private class CheckAdviseTask extends AsyncTask<String , Void, ChecAdviseResponse>{

		@Override
		protected ChecAdviseResponse doInBackground(String... params) {
			ChecAdviseResponse response = null;
			try {
				response = userService.checkAdvise(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(ChecAdviseResponse result) {
			if(result!=null&&result.getCode()==0)
			{
				// A positive need_ad downloads the image only when its ad id differs from the
				// stored one, so the same advert is not fetched twice. A need_ad of 0 records a
				// null path, and a negative value changes nothing.
				if(result.getNeed_ad()>0)
				{
					if(Utils.getAdviseId()==result.getAd_id())
					{
						
					}else{
						// These fields must be set before DownImageTask starts, because its
						// onPostExecute reads them to save the image.
						MainActivity.this.need_ad=result.getNeed_ad();
						MainActivity.this.ad_id=result.getAd_id();
						MainActivity.this.current_image_name=result.getUrl();
						new DownImageTask().execute(result.getUrl());
					}
				}else if(result.getNeed_ad()==0)
				{
					Utils.saveImagePath(null, result.getNeed_ad(), result.getAd_id());
				}
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Sends the push token, account, type and login token to the server. A JSONException returns
	 * the empty BasicResponse created first, rather than null.
	 */
	private class updateDeviseTask extends AsyncTask<String, Void, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... params) {
			BasicResponse response=new BasicResponse();
			try {
				response = userService.updateDevise(params[0],params[1],params[2],params[3]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BasicResponse response) {
			// Any code other than 0 shows the server's message as a toast.
			if(response==null||response.getCode()!=0)
			{
				Toast.makeText(getApplicationContext(),response.getMsg(),Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(response);
		}
	}
	/**
	 * Logs in with a stored request. On code 0, it replaces every row of student_login with one
	 * row that holds the new token, and then reloads userEntity from it.
	 */
	private class LoginTask extends AsyncTask<UserLoginRequest,Void,UserLoginResponse>{

		@Override
		protected UserLoginResponse doInBackground(
				UserLoginRequest... params) {
			// Writes the activity's response field as well as returning it.
			response=new UserLoginResponse();
			try {
				response=userService.userLogin(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}
		@Override
		protected void onPostExecute(UserLoginResponse result) {
			if(result!=null&&result.getCode()==0)
			{
				// The delete runs before the insert, so student_login holds at most the one new
				// row after a successful login.
				helper.delete("delete from student_login");
				helper.insert("insert into student_login(account,token,password)values ("+sqlLiteral(userEntity.getAccount())+","+sqlLiteral(result.getToken())+","+sqlLiteral(userEntity.getPassword())+")");
				userEntity=userService.getLocalUser(helper);
			}else{
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Quotes a value for direct use in SQL text, doubling any single quote: O'Neil becomes
	 * 'O''Neil'. String.valueOf turns null into the text "null", so a null value is stored as that
	 * word rather than as SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the user, because a login may have happened in another activity while this one
		// was stopped. Only push registration runs here; onResume then repeats the state and
		// message checks with this user.
		userEntity=userService.getLocalUser(helper);
		if(userEntity!=null&&userEntity.getAccount()!=null)
		{
			XGPushManager.registerPush(this,userEntity.getAccount(),new XGIOperateCallback() {
				 @Override
				      public void onSuccess(Object data, int flag) {
				          Log.d("TPush","注册成功，设备token为：" + data);
				          push_token=data.toString();
				          request=new UserLoginRequest();
				          request.setAccount(userEntity.getAccount());
				          request.setPassword(userEntity.getPassword());
				          request.setIs_remember("true");
				          request.setPush_token(push_token);
				          request.setPush_account(userEntity.getAccount());
				          request.setType("1");
				          new updateDeviseTask().execute(push_token,userEntity.getAccount(),"1",userEntity.getToken());
				      }
				@Override
				  public void onFail(Object data, int errCode, String msg) {
				          Log.d("TPush","注册失败，错误码：" + errCode + ",错误信息：" + msg);
				      }
				});
		}
	}
	
	/**
	 * Makes sure the version check runs only once for each activity instance, on the first gain of
	 * window focus, even though focus changes many times.
	 */
	private boolean versionChecked = false;
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && !versionChecked) {
			versionChecked = true;
			new CheckVersionTask().execute(version_number);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	/**
	 * Builds a full-screen, focusable update popup centred over its own layout and shows the
	 * version description. Dismissing it by any means sets cancelUpdate.
	 */
	private void showUpdateVersionPopupwindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.popupwindow_update_version, null);
		tvUpdateContent = (TextView) menuView.findViewById(R.id.update_content);
		tvUpdateLine = (TextView) menuView.findViewById(R.id.update_line);
		btnUpdateCancel = (Button) menuView.findViewById(R.id.btn_update_cancel);
		btnUpdateSure = (Button) menuView.findViewById(R.id.btn_update_sure);
		mProgress = (TextView) menuView.findViewById(R.id.update_progress);

		btnUpdateCancel.setOnClickListener(mOnClickListener);
		btnUpdateSure.setOnClickListener(mOnClickListener);

		tvUpdateContent.setText(version_content);

		// The popup is focusable, so it takes key and touch input while shown. Together with the
		// transparent background and outside touch, a tap outside can dismiss it.
		popupWindow = new PopupWindow(menuView, android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT, true);
		RelativeLayout contanier = (RelativeLayout) menuView.findViewById(R.id.update_rl);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.update();
		popupWindow.showAtLocation(contanier, Gravity.CENTER, 0, 0);
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				cancelUpdate = true;
			}
		});
	}
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_update_cancel:
				popupWindow.dismiss();
				break;
			case R.id.btn_update_sure:
				// Confirming hides both buttons and the divider and shows the progress text, so
				// the user can no longer cancel from the popup before the download starts.
				btnUpdateCancel.setVisibility(View.GONE);
				btnUpdateSure.setVisibility(View.GONE);
				tvUpdateLine.setVisibility(View.GONE);
				mProgress.setVisibility(View.VISIBLE);
				downloadApk();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Runs on the main thread, so popup and install work can be sent here from the download thread
	 * and the version task. A DOWNLOAD message is received but causes no action.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				break;
			case DOWNLOAD_FINISH:
				// Dismissing here also fires the dismiss listener, which raises cancelUpdate.
				popupWindow.dismiss();
				installApk();
				break;
			case SHOW_VERSION_UPDATE:
				showUpdateVersionPopupwindow();
				break;
			}
		};
	};

	private class CheckVersionTask extends AsyncTask<String, Void, CheckVersionResponse> {

		@Override
		protected CheckVersionResponse doInBackground(String... params) {
			try {
				checkVersionResponse = userService.CheckVersion(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return checkVersionResponse;
		}

		@Override
		protected void onPostExecute(CheckVersionResponse result) {
			// Only code 0 with need_update 1 opens the popup.
			if (result != null && result.getCode() == 0) {
				if (result.getNeed_update() == 1) {
					build_url = result.getDownload_url();
					// Takes the text after the first '=' as the package file name. For example, a
					// URL ending in "?file=app.apk" gives "app.apk". A URL without '=' throws
					// ArrayIndexOutOfBoundsException here.
					version_number = build_url.split("=")[1];
					version_content = result.getDesc();
					mHandler.sendEmptyMessage(SHOW_VERSION_UPDATE);
				}
			}
			super.onPostExecute(result);
		}
	}

	private void downloadApk() {
		new downloadApkThread().start();
	}

	/**
	 * Downloads build_url into the download folder of external storage, under the file name kept
	 * in version_number. Nothing is downloaded when storage is not mounted.
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					mSavePath = sdpath + "download";
					URL url = new URL(build_url);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.connect();
					// The content length can be -1 when the server does not send it, and the
					// progress figure is divided by it.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, version_number);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					while (true) {
						// read returns -1 at the end of the stream. That value is added to count
						// before the check below, and finishing sends DOWNLOAD_FINISH without
						// writing.
						int numread = is.read(buf);
						count += numread;
						// Percentage of bytes read so far; for example, 512 of 1024 bytes gives
						// (512 / 1024) * 100 = 50.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						if (numread <= 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						fos.write(buf, 0, numread);
						// Checked after each 1024-byte write, so a dismissed popup stops the
						// download within one more read.
						if (cancelUpdate)
							break;
					}
					// The streams are closed only on this path; an IOException jumps straight to
					// the catch blocks.
					fos.flush();
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The popup's views belong to the main thread: it is dismissed there.
			mHandler.post(new Runnable() {
				public void run() {
					popupWindow.dismiss();
				}
			});
		}
	}

	private void installApk() {
		File apkfile = new File(mSavePath, version_number);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		// The back key is already consumed in dispatchKeyEvent on key down, so this is reached
		// only when something calls it directly.
		super.onBackPressed();
	}
	
	/**
	 * Asks the server for the user's current course state and opens the screen that matches its
	 * type. An unknown type or a JSON error opens nothing.
	 */
	private class CheckStateTask extends AsyncTask<String , Void, BasicResponse>{

		@Override
		protected BasicResponse doInBackground(String... params) {
			// Cleared first, so a JSONException returns null rather than an earlier answer.
			checkResponse = null;
			try {
				checkResponse = userService.checkState(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return checkResponse;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			if(result != null && result.getCode() == 0){
				JSONObject json;
				try {
					json = new JSONObject(result.getData());
					// The "t" field selects the screen: course start, a pushed course with its
					// order id, or course end for comments. Each screen is opened with CLEAR_TOP
					// and NEW_TASK.
					switch (json.getInt("t")) {
						case MessageNotifyType.COURSESTART:
							Intent it = new Intent(MainActivity.this, PushCourseStartActivity.class);
							CourseStartEntity entity = new CourseStartEntity(json);
							it.putExtra("entity", entity);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(it);
							break;
						case MessageNotifyType.PUSHCOURSE:
							Intent course = new Intent(MainActivity.this, PushCourseActivity.class);
							PushCourseEntity courseentity = new PushCourseEntity(json);
							course.putExtra("plantId", courseentity.getOrder_id());
							course.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(course);
							break;
						case MessageNotifyType.COURSEEND:
							Intent coureseend = new Intent(MainActivity.this, PushCommentActivity.class);
							CourseEndEntity centity = new CourseEndEntity(json);
							coureseend.putExtra("entity", centity);
							coureseend.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(coureseend);
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Fetches the unread-message flag, stores it on the application, and shows or hides the badge
	 * to match.
	 */
	private class CheckMessageTask extends AsyncTask<String , Void, CheckMessageResponse>{

		@Override
		protected CheckMessageResponse doInBackground(String... params) {
			// Cleared first, so a JSONException returns null rather than an earlier answer.
			checkMessageResponse = null;
			try {
				checkMessageResponse = userService.checkMessage(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return checkMessageResponse;
		}

		@Override
		protected void onPostExecute(CheckMessageResponse result) {
			if(result!=null&&result.getCode() == 0){
				TSFApplication.getInstance().notice = result.getUnread_flag();
				// A flag of 1 shows the badge and broadcasts the notice. Any other value hides the
				// badge without a broadcast.
				if(result.getUnread_flag()==1){
					tvNotice.setVisibility(View.VISIBLE);
					Intent noticeIntent = new Intent("com.lorrotec.students.broadcast_notice");
					sendBroadcast(noticeIntent);
				}else{
					tvNotice.setVisibility(View.GONE);
				}
			}
			super.onPostExecute(result);
		}
		
	}
}
