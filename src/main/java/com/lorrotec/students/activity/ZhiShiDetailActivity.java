/*
 * Shows one article from a list in a WebView, and lets the reader step to the previous or next
 * article and add it to or remove it from the stored collection. initDate takes the list and index
 * from the saved state or from the launching intent, copies the session cookie into the WebView
 * and loads the article's detail URL. Each page start runs GetHtmlTitleTask, which downloads the
 * same URL again and puts the text of its knowledge_title elements into the header. The star icon
 * follows the current entity's is_stored flag, which AddStoreTask and DeleteStoreTask change on
 * success, and the current position is handed back as the result on leaving.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;
import com.lorrotec.students.TSFApplication;
import com.lorrotec.students.entity.ZhiShiListEntity;
import com.lorrotec.students.response.BasicResponse;
import com.lorrotec.students.service.UserService;
import com.lorrotec.students.service.impl.UserServiceImpl;
import com.lorrotec.students.tools.Constants;
import com.lorrotec.students.view.daliog.ProgressHUD;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 知识详情
 * 
 */
public class ZhiShiDetailActivity extends BaseActivtiy implements View.OnClickListener {

	/**
	 * Set from mDataArrays at position whenever position changes, so changing its stored flag also
	 * changes the list that is saved and navigated.
	 */
	private ZhiShiListEntity entity;

	public RelativeLayout rl_return;
	public RelativeLayout rl_wo;
	public TextView tv_title;
	private List<ZhiShiListEntity> mDataArrays;
	private UserService mUserService;
	private ImageView iv_right;
	private LinearLayout ll_left;
	private LinearLayout ll_right;
	public WebView webView;

	/**
	 * Each HUD shown is pushed here, and dismissDialog pops and closes the most recent one.
	 */
	private Stack<ProgressHUD> mProgressHudStack = new Stack<ProgressHUD>();

	private String html = "";
	
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhishi_detail_webview);
		initView();
		initDate(savedInstanceState);
	}

	public void initView() {
		rl_return = (RelativeLayout) findViewById(R.id.rl_return);
		rl_wo = (RelativeLayout) findViewById(R.id.rl_wo);
		rl_return.setOnClickListener(this);
		rl_wo.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.webview);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		ll_left = (LinearLayout) findViewById(R.id.ll_zhishi_left_go);
		ll_right = (LinearLayout) findViewById(R.id.ll_zhishi_right_go);
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);

	}
	
	/**
	 * Saves the list and index so that initDate shows the same article after recreation; the cast
	 * needs the list's class to be Serializable.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("arrays", (Serializable) mDataArrays);
		outState.putInt("position", position);
		super.onSaveInstanceState(outState);
	}

	public void initDate(Bundle savedInstanceState) {
		
		// Saved state is read before the intent, so after recreation the article reached by
		// navigating is shown, not the one first opened; with neither, position stays 0.
		if (savedInstanceState != null) {
			mDataArrays = (List<ZhiShiListEntity>) savedInstanceState.getSerializable("arrays");
			position = savedInstanceState.getInt("position");
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				mDataArrays = (List<ZhiShiListEntity>) intent.getSerializableExtra("arrays");
				position = intent.getIntExtra("position", 0);
			}
		}

		if (mDataArrays != null) {
			mUserService = new UserServiceImpl();
			entity = mDataArrays.get(position);
			String url = entity.getDetailUrl();
			tv_title.setText(entity.getTitle());
			
			if (entity.getIs_stored() == 0) {
				iv_right.setImageResource(R.drawable.icon_star_unsolid);
			} else {
				iv_right.setImageResource(R.drawable.icon_star_solid);
			}
			mProgressHudStack.add(ProgressHUD.show(ZhiShiDetailActivity.this, "正在加载...", true, false, null));

			webView.getSettings().setJavaScriptEnabled(true);
			// Every page start refetches the title, and every finish closes one HUD and shows the
			// WebView.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					new GetHtmlTitleTask().execute(url);
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					
					dismissDialog();
					webView.setVisibility(View.VISIBLE);
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					ShowToast("网络不畅加载失败");
				}
				
				
			});
			
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			// Only the first name=value pair of the session cookie is kept, e.g. "SID=abc; Path=/"
			// becomes "SID=abc", and a domain attribute is appended; the sync runs before loadUrl
			// so the first request carries it.
			String cookieString = TSFApplication.getInstance().SESSION_COOKIES.split(";")[0];
			cookieString += ";domain=" + "tutorapp.example";
			cookieManager.setCookie(url, cookieString);
			CookieSyncManager.getInstance().sync();
			
			webView.loadUrl(url);
		}
	}

	// 返回HTML的数据
	public String getHtmlDatas(String path) throws Exception {
		// 通过path构建请求URL
		URL url = new URL(path);
		// 打开该URL对应的连接
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置请求方式和连接超时时间
		conn.setRequestMethod("GET");
		// Only the connect step is limited, to 5 000 ms; the body is decoded with the platform
		// default charset.
		conn.setConnectTimeout(5 * 1000);
		// 得到InputStream
		InputStream inStream = conn.getInputStream();
		// 得到html的二进制数据
		byte[] data = readInputStream(inStream);
		// 用默认编码来解码byte数组
		return new String(data);

	}

	// 得到html的二进制数据
	public byte[] readInputStream(InputStream inStream) throws Exception {
		// Copies in 1 024-byte chunks until read returns -1, holding the whole page in memory.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}

	@Override
	public void onBackPressed() {
		// The caller gets the index of the article last shown, as with the return button.
		Intent intent = new Intent();
		intent.putExtra("position", position);
		setResult(RESULT_OK, intent);
		ZhiShiDetailActivity.this.finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_return:
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
			ZhiShiDetailActivity.this.finish();
			break;
		case R.id.rl_wo:
			// The flag picks the request: 0 adds, anything else removes; the arguments are "2",
			// the article id and the login token.
			if (entity.getIs_stored() == 0) {
				mProgressHudStack.add(ProgressHUD.show(ZhiShiDetailActivity.this, "正在收藏...", true, false, null));
				new AddStoreTask().execute("2", String.valueOf(entity.getArticle_id()), getToken());
			} else {
				mProgressHudStack.add(ProgressHUD.show(ZhiShiDetailActivity.this, "正在取消...", true, false, null));
				new DeleteStoreTask().execute("2", String.valueOf(entity.getArticle_id()), getToken());

			}
			break;
		case R.id.ll_zhishi_left_go:
			// At either end only a toast is shown and the entity stays; the star is refreshed in
			// both cases, and the title follows from onPageStarted of the new load.
			if (position > 0) {
				--position;
				entity = mDataArrays.get(position);
				webView.loadUrl(entity.getDetailUrl());
			} else {
				ShowToast("已经是第一篇了");
			}
			if (entity.getIs_stored() == 0) {
				iv_right.setImageResource(R.drawable.icon_star_unsolid);
			} else {
				iv_right.setImageResource(R.drawable.icon_star_solid);
			}
			break;
			
		case R.id.ll_zhishi_right_go:
			// With 5 articles, position 4 is the last and gives the toast.
			if (position < mDataArrays.size() - 1) {
				++position;
				entity = mDataArrays.get(position);
				webView.loadUrl(entity.getDetailUrl());
			} else {
				ShowToast("已经是最后一篇了");
			}
			if (entity.getIs_stored() == 0) {
				iv_right.setImageResource(R.drawable.icon_star_unsolid);
			} else {
				iv_right.setImageResource(R.drawable.icon_star_solid);
			}
			break;
		}
	}

	// 获取网页标题的Task
	class GetHtmlTitleTask extends AsyncTask<String, Void, String> {

		/**
		 * The blocking download runs off the UI thread; any failure is printed and yields null.
		 */
		@Override
		protected String doInBackground(String... params) {

			String result = null;
			try {
				result = getHtmlDatas(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result keeps the previous title; otherwise the text of all knowledge_title
			// elements is joined, so a page without one blanks the header.
			if (result != null) {
				Document doc = Jsoup.parse(result);
				Elements elements = doc.getElementsByClass("knowledge_title");
				tv_title.setText(elements.text());
			}
			super.onPostExecute(result);
		}
	}
	
	
	@Override
	protected void onResume() {
		// Umeng page timing starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("ZhiShiDetailActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("ZhiShiDetailActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	// ////////////////////------------网络请求Task-----------///////////////////////
	// 隐藏对话框
	private void dismissDialog() {
		// An empty stack is ignored, so surplus calls do nothing.
		if (!mProgressHudStack.isEmpty()) {
			ProgressHUD pHud = mProgressHudStack.pop();
			if (pHud != null) {
				pHud.dismiss();
			}
		}
	}

	// 添加收藏
	private class AddStoreTask extends AsyncTask<String, Void, BasicResponse> {

		@Override
		protected BasicResponse doInBackground(String... params) {
			BasicResponse response = null;

			try {
				// Arguments arrive in execute order; a JSONException gives null, which
				// onPostExecute treats as a failure.
				response = mUserService.addCollect(params[0], params[1], params[2]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(BasicResponse response) {
			// Code 0 is success: the flag becomes 1 so the next click removes, and the broadcast
			// tells listeners an article was stored; failure restores the empty star. One HUD is
			// closed either way.
			if (response != null && response.code == 0) {
				entity.setIs_stored(1);
				iv_right.setImageResource(R.drawable.icon_star_solid);
				// 发送广播
				sendBroadcast(new Intent(Constants.ZHISHI_ADD_ACTION));

				ShowToast("已收藏");
			} else {
				iv_right.setImageResource(R.drawable.icon_star_unsolid);
				ShowToast("收藏失败,网络异常");
			}
			dismissDialog();
			super.onPostExecute(response);
		}
	}

	/**
	 * 删除收藏
	 * 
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
			// Mirrors AddStoreTask: code 0 sets the flag to 0 and sends the delete broadcast;
			// otherwise the solid star stays.
			if (response != null && response.code == 0) {
				entity.setIs_stored(0);
				iv_right.setImageResource(R.drawable.icon_star_unsolid);
				// 发送广播
				sendBroadcast(new Intent(Constants.ZHISHI_DELETE_ACTION));
				ShowToast("已取消");
			} else {
				iv_right.setImageResource(R.drawable.icon_star_solid);
				ShowToast("收藏失败,网络异常");
			}
			dismissDialog();
			super.onPostExecute(response);
		}
	}

	// ////////////////////------------网络请求Task-----------///////////////////////
}
