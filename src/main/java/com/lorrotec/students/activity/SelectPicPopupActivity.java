/*
 * Lets the user take a photo or pick one from the gallery, writes it to PICTURE_PATH and returns
 * result code 1. Camera results arrive as a bitmap in the extras and are compressed to JPEG.
 * Gallery results arrive as a content URI whose bytes are copied as they are. A touch outside the
 * button area, or Cancel, closes the popup without a result.
 */
package com.lorrotec.students.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.lorrotec.client.R;
import com.lorrotec.students.BaseActivtiy;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择头像的弹出框: 拍照, 从相册选择, 取消. 选到的图片存到 PICTURE_PATH, 以结果码 1 交回 WoActivity.
 */
public class SelectPicPopupActivity extends BaseActivtiy implements View.OnClickListener {

	/** WoActivity 上传的图片 **/
	private static final String PICTURE_PATH = "/mnt/sdcard/TSF/image/temp/camera.jpg";
	/**
	 * The request code tells onActivityResult which form of result to read.
	 */
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_GALLERY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic_popup);
		// 按钮区自己接住点击, 点在按钮区以外由 onTouchEvent 关闭
		findViewById(R.id.pop_layout).setClickable(true);
		findViewById(R.id.btn_shoot_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shoot_photo:
			// 相机把照片放在结果的 "data" 里
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			break;
		case R.id.btn_pick_photo:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_GALLERY);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child consumed reach here, so any such touch closes the popup.
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves the popup open with nothing written.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(PICTURE_PATH);
			try {
				if (requestCode == REQUEST_CAMERA) {
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					// Quality 100 keeps the camera bitmap at the highest JPEG quality.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} else {
					// Gallery bytes are copied without decoding, so the file keeps the picked
					// image's own format and size.
					InputStream in = getContentResolver().openInputStream(data.getData());
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// After a failed write no result is set and the popup stays open.
			ShowToast("图片保存失败");
			return;
		}
		// WoActivity 等的是结果码 1 和非空的 data, 图片从 PICTURE_PATH 读
		setResult(1, new Intent());
		finish();
	}
}
