/*
 * A view that paints its content description as large black text, with each of the three
 * constructors keeping the context it was given.
 */
package com.lorrotec.students.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class ScoreImageView extends View {
	Context ctx;
	public ScoreImageView(Context context) {
		super(context);
		ctx = context;
		
	}

	public ScoreImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}

	public ScoreImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint=new Paint();
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(2);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(60);
		mPaint.setStyle(Style.FILL);
		ctx.getAssets();
		canvas.drawText(getContentDescription().toString(), 2, 70, mPaint);
	}

}
