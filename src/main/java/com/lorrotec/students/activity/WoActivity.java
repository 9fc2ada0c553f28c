/*
 * Runs the personal centre screen: it finds the stored login token, loads the trainee's profile in
 * the background and fills the views, and lets the user change the avatar, open related screens or
 * log out. initDate reads the token from the local student_login table and starts GetUserTask; it
 * runs from onCreate, from every onResume and from the refresh button. Each load or upload first
 * pushes a ProgressHUD onto mProgressHudStack, and the matching task's onPostExecute pops one
 * through dismissDialog. Buttons that need profile data do nothing until GetUserTask has stored
 * entity.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.entity.TraineeEntity;
import com.lorrotec.students.lazyloader.cache.RoundImageLoader;
import com.lorrotec.students.response.TraineeResponse;
import com.lorrotec.students.response.UploadAvatarResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.MessageNotifyType;
import com.lorrotec.students.view.CircleImageView;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Stack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心页面
 */
public class WoActivity extends BaseActivtiy implements View.OnClickListener {

	private TextView tv_zhanghao, tv_lianxi, tv_jiaolian, tv_xuexi, tv_kaoshi,
			tv_shenfenming, tv_hongbao,tv_nicheng;
	private CircleImageView iv_avatar;
	private RelativeLayout rl_woTimeLine, rl_collection, rl_message,rl_fkyj,
			rl_setting,rl_masterinfo,rl_username,rl_resetpwd,rl_contact,rl_exit,rl_about;
	/**
	 * Written by GetUserTask on its background thread and returned from there to onPostExecute.
	 */
	private TraineeResponse response;
	/**
	 * Progress dialogs in the order they were shown; dismissDialog closes the most recent one.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	public UserService userService;
	/**
	 * Profile from the last successful load; null until then, which is what the click handlers
	 * test before opening screens that need it.
	 */
	private TraineeEntity entity;
	private Cursor cursor;
	private DatabaseHelper helper=new DatabaseHelper(WoActivity.this);
	public RelativeLayout rl_right;
	private TextView tvTitleRight;
	public TextView tv_notice;
	public TextView tv_title;
	private RoundImageLoader roundImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wo);
		initView();
		initDate();
	}

	public void initView() {
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		tvTitleRight=(TextView) findViewById(R.id.tv_title_right);
		tv_notice = (TextView) findViewById(R.id.tv_message);
		tvTitleRight.setText(getResources().getString(R.string.wo_refresh));
		tv_title = (TextView)findViewById(R.id.tv_title);
		userService = new UserServiceImpl();
		tv_nicheng = (TextView)findViewById(R.id.tv_nicheng);
		tv_zhanghao = (TextView)findViewById(R.id.tv_zhanghao);
		tv_lianxi = (TextView)findViewById(R.id.tv_lianxi);
		tv_jiaolian = (TextView)findViewById(R.id.tv_jiaolian);
		tv_xuexi = (TextView)findViewById(R.id.tv_xuexi);
		tv_kaoshi = (TextView)findViewById(R.id.tv_kaoshi);
		tv_shenfenming = (TextView)findViewById(R.id.tv_shenfenming);
		tv_hongbao = (TextView)findViewById(R.id.tv_hongbao);
		iv_avatar =(CircleImageView)findViewById(R.id.iv_avatar);
		rl_exit=(RelativeLayout)findViewById(R.id.rl_exit);
		rl_woTimeLine=(RelativeLayout)findViewById(R.id.rl_woTimeLine);
		rl_woTimeLine.setVisibility(View.GONE);
		rl_username=(RelativeLayout)findViewById(R.id.rl_username);
		rl_contact=(RelativeLayout)findViewById(R.id.rl_contact);
		rl_resetpwd=(RelativeLayout)findViewById(R.id.rl_resetpwd);
		rl_collection = (RelativeLayout)findViewById(R.id.rl_collection);
		rl_message = (RelativeLayout)findViewById(R.id.rl_message);
		rl_masterinfo = (RelativeLayout)findViewById(R.id.rl_woMasterInfo);
		rl_setting = (RelativeLayout)findViewById(R.id.rl_setting);
		rl_fkyj = (RelativeLayout)findViewById(R.id.rl_fkyj);
		rl_about=(RelativeLayout)findViewById(R.id.rl_about);
		iv_avatar.setOnClickListener(this);
		roundImageLoader = new RoundImageLoader(this);
		rl_exit.setOnClickListener(this);
		rl_woTimeLine.setOnClickListener(this);
		rl_username.setOnClickListener(this);
		rl_contact.setOnClickListener(this);
		rl_resetpwd.setOnClickListener(this);
		rl_collection.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_masterinfo.setOnClickListener(this);
		rl_right.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_fkyj.setOnClickListener(this);
		rl_about.setOnClickListener(this);
	}

	public void initDate() {
		tv_title.setText(R.string.category_wo);
		// Reads the stored login rows; the token is taken from column 1 of the cursor.
		cursor=helper.query("student_login");
		String  token = null;
		if(cursor!=null){
			for (int i = 0 ; i < cursor.getCount(); i++) {
				token = cursor.getString(1);
			}
			cursor.close();
			// One HUD is pushed per load and removed by the dismissDialog call in
			// GetUserTask.onPostExecute.
			mProgressHudStack.add(ProgressHUD.show(WoActivity.this, "正在加载...", true, false, null));
			new GetUserTask().execute(token);
		}else{
			// Without a cursor no load starts and the main screen switches to the ZHISHI tab
			// instead.
			MainActivity.instance.setCurrentTabByTag(MainActivity.TAB_TAG_ZHISHI);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			Intent intent = new Intent();
			intent.setClass(this, SelectPicPopupActivity.class);
			// Request code 12 is what onActivityResult checks before starting the avatar upload.
			startActivityForResult(intent, 12);
			break;
		case R.id.rl_contact:
			if(entity!=null){
				Intent updateIntent=new Intent(WoActivity.this,UpdateContactActivity.class);
				updateIntent.putExtra("cellPhone", String.valueOf(entity.getCellphone()));
				startActivityForResult(updateIntent, MessageNotifyType.ACTIVITY_RESULT_UPDATE_CONTACT);
			}
			break;
		case R.id.rl_resetpwd:
			if(entity!=null){
				Intent updateIntent=new Intent(WoActivity.this,UpdatePwdActivity.class);
				updateIntent.putExtra("cellPhone", String.valueOf(entity.getCellphone()));
				startActivity(updateIntent);
			}
			break;
		case R.id.rl_exit:
			// Logging out removes the stored login rows, finishes the main activity and starts the
			// login screen with NEW_TASK and CLEAR_TOP.
			helper.delete("delete from student_login");
			MainActivity.setCurrentTag(MainActivity.TAB_TAG_ZHISHI);
			MainActivity.instance.finish();
			Intent intent_wolive=new Intent(WoActivity.this,LoginActivity.class);
			intent_wolive.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_wolive);
			break;
		case R.id.rl_username:
			if(entity!=null){
				Intent updateIntent=new Intent(WoActivity.this,UpdateNameActivity.class);
				startActivityForResult(updateIntent, MessageNotifyType.ACTIVITY_RESULT_UPDATE_NICKNAME);
			}
			break;
		case R.id.rl_message:
			Intent intent_notice=new Intent(WoActivity.this,NotificationCenterActivity.class);
			startActivity(intent_notice);
			break;
		case R.id.rl_woMasterInfo:
			// "无" is the text GetUserTask sets when my_master is "0", so the trainer screen opens
			// only when a trainer or booking exists.
			if(entity!=null && !tv_jiaolian.getText().toString().equals("无")){
				Intent wointent = new Intent(WoActivity.this,JiaoLianActivity.class);
				wointent.putExtra("master_id", entity.getMaster_id()+"");
				wointent.putExtra("tag","wointent");
				startActivity(wointent);
			}
			break;
		case R.id.rl_woTimeLine:
			Intent intent2 = new Intent(WoActivity.this,JinChengActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_collection:
			Intent cointent = new Intent(WoActivity.this,CollectionActivity.class);
			startActivity(cointent);
			break;
		case R.id.rl_setting:
			if(entity!=null){
				Intent updateIntent=new Intent(WoActivity.this,SettingActivity.class);
				updateIntent.putExtra("cellphone", String.valueOf(entity.getCellphone()));
				startActivity(updateIntent);
			}
			break;
		case R.id.rl_fkyj:
			if(entity!=null){
				Intent sointent = new Intent(WoActivity.this,SuggestActivity.class);
				sointent.putExtra("cellphone", entity.getCellphone()+"");
				startActivity(sointent);
			}
			break;
		case R.id.rl_about:
			Intent aointent = new Intent(WoActivity.this,AboutActivity.class);
			startActivity(aointent);
			break;
		case R.id.rl_right:
			// The title bar's right button reloads the profile.
			initDate();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Result code 1, not RESULT_OK, marks a chosen picture; the upload reads the fixed temp
		// camera file path, not anything carried in data.
		if (resultCode == 1) {
			switch (requestCode) {
			case 12:
				if (data != null) {
					mProgressHudStack.add(ProgressHUD.show(this, "正在上传中...",true, false, null));
					// 上传头像
					new UploadAvatarTask().execute("/mnt/sdcard/TSF/image/temp/camera.jpg");
				}
				break;
	
			default:
				break;
			}
	
		}
		// Nickname and contact edits come back with RESULT_OK and are shown at once without
		// reloading the profile.
		if (resultCode == RESULT_OK) {
			if (requestCode == MessageNotifyType.ACTIVITY_RESULT_UPDATE_NICKNAME && data != null) {
				String nickname=data.getStringExtra("nickname");
				tv_nicheng.setText(nickname);
			}
		
			if (requestCode == MessageNotifyType.ACTIVITY_RESULT_UPDATE_CONTACT && data != null) {
				String contact=data.getStringExtra("contact");
				
				tv_lianxi.setText(contact);
			}
		}
	}
	
	// 修改头像
 	private class UploadAvatarTask extends AsyncTask<String, Integer, UploadAvatarResponse> {

		@Override
		protected UploadAvatarResponse doInBackground(String... params) {
			UploadAvatarResponse uploadAvatarResponse=null;
			String filePath = params[0];
			// Sends a multipart POST over HTTP/1.1 with the image under "file" and the login token
			// under "token".
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(
					"http.protocol.version", HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost("https://api.driving-school.example/trainee/traineeWrite/uploadAvatar");

			File f = new File(filePath);
			FileBody file = new FileBody(f, f.getName(), "image/*", "utf-8");
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
			reqEntity.addPart("file", file);
		
			try {
				reqEntity.addPart("token", new StringBody(getToken(), Charset.forName("utf-8")));
			} catch (UnsupportedEncodingException e) {
	
			}
			
			httppost.setEntity(reqEntity);
			
			HttpResponse response = null;
			try {
				response = httpclient.execute(httppost);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Yields null on a network exception, a status other than 200, an empty body or a
			// reply that fails to parse as JSON; onPostExecute treats null as a failed upload.
			if (response != null && HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				// 获得返回的http数据
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					try {
						String message = EntityUtils.toString(entity);
						uploadAvatarResponse = new UploadAvatarResponse(new JSONObject(message));
					} catch (Exception e) {
					}
				}
			}
			// Shut down only once the answer is read: its body may still be on the connection.
			httpclient.getConnectionManager().shutdown();
			return uploadAvatarResponse;
		}

		@Override
		protected void onPostExecute(UploadAvatarResponse uploadAvatarResponse) {
			// Code 0 marks success; the returned data, when not empty, is loaded as the new avatar
			// image.
			if (uploadAvatarResponse != null && 0 == uploadAvatarResponse.getCode()) {
				if (uploadAvatarResponse.getData()!=null && !"".equals(uploadAvatarResponse.getData())) {
					roundImageLoader.RoundDisplayImage(uploadAvatarResponse.getData(), iv_avatar);
				}
				WoActivity.this.ShowToast("头像修改成功");
			} else {
				WoActivity.this.ShowToast("上传失败");
			}
	
			// Runs on success and failure alike, balancing the HUD pushed in onActivityResult.
			dismissDialog();
			super.onPostExecute(uploadAvatarResponse);
		}
		
	}
	
	// 获取用户信息
	private class GetUserTask extends AsyncTask<String, Void, TraineeResponse> {

		@Override
		protected TraineeResponse doInBackground(String... params) {
			// Cleared first, so a JSONException returns null rather than an earlier answer.
			response = null;
			try {
				response = userService.getUser(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(TraineeResponse response) {
			// On failure the views keep their earlier values and only the dialog is closed.
			if (response!=null&&0==response.getCode()) {
				entity = response.getDetail();
				tv_nicheng.setText(String.valueOf(entity.getNickname()));
				tv_zhanghao.setText(String.valueOf(entity.getAccount()));
				tv_lianxi.setText(String.valueOf(entity.getCellphone()));
				// my_master "0" means no trainer and disables the row's click, "1" shows
				// school/trainer, "2" shows the trainer as booked; any other value leaves the
				// row's text and listener as they were.
				if (entity.getMy_master().trim().equals("0")) {
					tv_jiaolian.setText("无");
					rl_masterinfo.setOnClickListener(null);
				}else if(entity.getMy_master().trim().equals("1")){
					tv_jiaolian.setText(String.valueOf(entity.getSchool_name()+"/"+entity.getMaster_name()));
					rl_masterinfo.setOnClickListener(WoActivity.this);
				}else if(entity.getMy_master().trim().equals("2")){
					tv_jiaolian.setText(entity.getMaster_name()+"(预约中)");
					rl_masterinfo.setOnClickListener(WoActivity.this);
				}
				// Course and exam lines are only overwritten when a name is present, e.g. name X,
				// phase 2, total 5 shows X(2/5).
				if(entity.getCurrent_course_name()!=null&&!"".equals(entity.getCurrent_course_name())){
					tv_xuexi.setText(String.valueOf(entity.getCurrent_course_name()+"("+entity.getCurrent_course_phase()+"/"+entity.getTotal_courses()+")"));
				}
				
				if(entity.getCurrent_exam_name()!=null&&!"".equals(entity.getCurrent_exam_name())){
					tv_kaoshi.setText(String.valueOf(entity.getCurrent_exam_name()+"("+entity.getCurrent_exam_status()+")"));
				}
				tv_shenfenming.setText("");
				tv_hongbao.setText("暂未开放");
				if(entity.getAvatar()!=null&&!"".equals(entity.getAvatar())){
					roundImageLoader.RoundDisplayImage(entity.getAvatar(), iv_avatar);
				}
				
				// Badge text caps at 99+: a count of 7 shows "7", 150 shows "99+", and zero or
				// less hides the badge.
				if (entity.getNotice_count() > 0) {
					if (entity.getNotice_count() >= 100) {
						tv_notice.setText("99+");
					} else {
						tv_notice.setText("" + entity.getNotice_count());
					}
					tv_notice.setVisibility(View.VISIBLE);
				} else {
					tv_notice.setVisibility(View.GONE);
				}
			}
			// Runs whatever the result, pairing with the HUD pushed in initDate.
			dismissDialog();
			super.onPostExecute(response);
		}
	}

	@Override
	protected void onResume() {
		// Page tracking starts here and ends in onPause; the profile is reloaded on every return
		// to the screen, so onCreate plus the first onResume start two loads.
		MobclickAgent.onPageStart("WoActivity"); 
		initDate();
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("WoActivity");
		super.onPause();
	}



	/**
	 * Pops the newest dialog, if any; with an empty stack it does nothing, so extra calls have no
	 * effect.
	 */
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}

}
