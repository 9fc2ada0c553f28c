package com.lorrotec.students.view;

import android.content.Context;
import android.widget.GridView;

/**
 * A GridView as high as all its rows, for use inside a scrolling parent where a GridView would
 * otherwise show a single row and scroll by itself.
 */
public class TSFGridView extends GridView {

	public TSFGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec holds lets GridView measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
