/*
 * Shows the result of a booking attempt that was refused, filling a coach card from the JSON in
 * the "data" extra and letting the student cancel the existing booking or call the contact number.
 * The "code" extra picks the wording: 100, also the default, means a booking already exists and
 * shows the cancel row, and 110 means a settled relationship and hides it. Cancelling pushes a
 * progress HUD onto a stack and runs CancelOrderTask, whose onPostExecute pops that HUD, toasts
 * the outcome and closes the page.
 */
package com.lorrotec.students.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.lazyloader.cache.RoundImageLoader;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.PushNoticeService;
import com.lorrotec.students.service.impl.PushNoticeServiceImpl;
import com.lorrotec.students.view.CircleImageView;
import com.lorrotec.students.view.daliog.DialogUtil;
import com.lorrotec.students.view.daliog.ProgressHUD;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <strong>预约结果页</strong>
 */
public class YuyueDefeatedActivity extends BaseActivtiy implements View.OnClickListener{
	public TextView tv_title;
	private RelativeLayout rl_return;
	private TextView tv_defeated_master,tv_defeated_info,tv_defeated_master_name,tv_defeated_master_info;
	private LinearLayout ll_cancel,ll_call_help;
	private PushNoticeService mPushNoticeService;
	private RoundImageLoader roundImageLoader;
	private BasicResponse bresponse;
	/**
	 * Raw JSON from the launching intent; initDate reads its "master_name", "contact_num" and
	 * "avatar" keys.
	 */
	private String data;
	private int code;
	private CircleImageView iv_avatar;
	private Dialog dialog;
	/**
	 * Filled by initDate; if "data" is absent or parsing stops before this key, it stays null and
	 * the call dialog is built with a null number.
	 */
	private String contact_num;
	/**
	 * Holds the HUDs shown for pending cancel requests; dismissDialog pops one each time a task
	 * finishes.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuyue_defeated);
		initView();
		initDate();
	}
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("预约结果");
		rl_return = (RelativeLayout)findViewById(R.id.rl_return);
		rl_return.setOnClickListener(this);
		tv_defeated_master = (TextView)findViewById(R.id.tv_defeated_master);
		tv_defeated_info = (TextView)findViewById(R.id.tv_defeated_info);
		tv_defeated_master_info = (TextView)findViewById(R.id.tv_defeated_master_info);
		tv_defeated_master_name = (TextView)findViewById(R.id.tv_defeated_master_name);
		iv_avatar = (CircleImageView)findViewById(R.id.iv_avatar);
		roundImageLoader = new RoundImageLoader(this);
		ll_cancel = (LinearLayout)findViewById(R.id.ll_cancel);
		ll_cancel.setOnClickListener(this);
		ll_call_help = (LinearLayout)findViewById(R.id.ll_call_help);
		ll_call_help.setOnClickListener(this);
		mPushNoticeService = new PushNoticeServiceImpl();
	}
	public void initDate() {
		data = getIntent().getStringExtra("data");
		// Without a "code" extra the page takes the 100 layout, which shows the cancel row.
		code = getIntent().getIntExtra("code", 100);
		try {
			if(data!=null){
				JSONObject obj = new JSONObject(data);
				// Any code other than 100 or 110 keeps the layout's texts and cancel-row
				// visibility, but the name, number and avatar below are still filled.
				if(code==100){
					tv_defeated_master.setText("您已预约过教练"+obj.getString("master_name"));
					tv_defeated_info.setText("如需更换教练,请先取消预约");
					tv_defeated_master_info.setText("您的教练："); 
					ll_cancel.setVisibility(View.VISIBLE);
				}else if(code==110){
					tv_defeated_master.setText("您已与教练"+obj.getString("master_name")+"建立关系");
					tv_defeated_info.setText("如需更换教练,请联系客服");
					tv_defeated_master_info.setText("当前教练：");
					ll_cancel.setVisibility(View.GONE);
				}
				// getString throws JSONException when a key is missing, so the remaining lines are
				// skipped; a missing "contact_num" also leaves the name and avatar unset.
				contact_num = obj.getString("contact_num");
				tv_defeated_master_name.setText(obj.getString("master_name"));
				roundImageLoader.RoundDisplayImage(obj.getString("avatar"),iv_avatar);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_return:
			finish();
			break;
		case R.id.ll_cancel:
			// A null token means no logged-in user, so the login page opens and this page stays.
			if(getToken()==null){
				Intent cintent = new Intent(YuyueDefeatedActivity.this,LoginActivity.class);
				YuyueDefeatedActivity.this.startActivity(cintent);
			}else{
				// onClick already runs on the UI thread, so runOnUiThread runs this at once and
				// the HUD is on the stack before the task starts.
				runOnUiThread(new Runnable() {
					public void run() {
						//弹框提示正在加载
						mProgressHudStack.add(ProgressHUD.show(YuyueDefeatedActivity.this, "正在加载...", true, false,null));
					}
				});
				new CancelOrderTask().execute(getToken());
			}
			break;
		case R.id.ll_call_help:
			// The dialog is kept in a field so both button listeners can dismiss it; the first
			// button only closes it, the second starts the call.
			dialog = DialogUtil.createSelfDialog(this, contact_num, new String[] {"取消","拨打"},new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, 
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+contact_num));
							// setAction replaces ACTION_DIAL with ACTION_CALL, so the intent
							// places the call directly rather than opening the dialer, which on
							// Android needs the CALL_PHONE permission.
							intent.setAction(Intent.ACTION_CALL);
							startActivity(intent);
							dialog.dismiss();
						}
					});
			break;
		}
	}
	
	private class CancelOrderTask extends AsyncTask<String, Void, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... params) {
			bresponse = null;
			try {
				// Stored in a field, which is cleared first, so if this throws, null is returned.
				bresponse = mPushNoticeService.cancelOrder(params[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return bresponse;
		}

		@Override
		protected void onPostExecute(BasicResponse result) {
			dismissDialog();
			// Code 0 is success, a non-zero code shows the server's message, and null, from a
			// JSONException or no response, shows a network error.
			if (result != null && result.getCode() == 0) {
				Toast.makeText(getApplicationContext(), "取消成功",Toast.LENGTH_LONG).show();
	        } else if (result != null) {
	        	Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_LONG).show();
	        } else {
	        	Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
	        }
			// The page closes whether the cancel succeeded or not.
			finish();
			super.onPostExecute(result);
		}
	}
	/**
	 * Pops at most one HUD per call; an empty stack makes it a no-op.
	 */
	private void dismissDialog() {
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null)
				pHud.dismiss();
		}
	}
}
