/*
 * A loading dialog that shows the view_load_progress layout with an optional message, centred on
 * screen with no dimming behind it. The two constructors run the same setup and differ only in
 * whether touching outside cancels it: always in the first, and chosen by the caller in the
 * second.
 */
package com.lorrotec.students.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrotec.client.R;

public class LoadingDialog extends Dialog {
	private Context mContext;
	private LayoutInflater inflater;
	private TextView loadtext;
	private WindowManager.LayoutParams lp;
	public LoadingDialog(Context context, String content) {
		super(context, R.style.Dialog);
		mContext = context;
		setCanceledOnTouchOutside(true);

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent because setContentView attaches the view afterwards.
		View v = inflater.inflate(R.layout.view_load_progress, null);
		loadtext = (TextView) v.findViewById(R.id.progress_msg);
		// A null content keeps whatever text the layout itself defines.
		if (content != null) {
			loadtext.setText(content);
		}
		setContentView(v);
		// Window attributes are read after setContentView, changed, and written back with
		// setAttributes. A dimAmount of 0 leaves the screen behind undimmed, and an alpha of 1
		// keeps the dialog fully opaque.
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	public LoadingDialog(Context ctx, String content, boolean isCancle) {
		super(ctx, R.style.Dialog);
		mContext = ctx;
		setCanceledOnTouchOutside(isCancle);

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.view_load_progress, null);
		loadtext = (TextView) v.findViewById(R.id.progress_msg);
		if (content != null) {
			loadtext.setText(content);
		}
		setContentView(v);
		lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0f;
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);

	}
}
