/*
 * Draws an ImageView's image inside a circle with an optional ring around it. onSizeChanged works
 * out the centre and radius from the padded content area and rebuilds the clip path. onDraw clips
 * to that path, lets ImageView draw, then strokes the ring, so it relies on the fields the last
 * onSizeChanged set.
 */
package com.lorrotec.students.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorrotec.client.R;

/**
 * An ImageView that shows its image cut to the largest circle that fits inside its padding, with
 * a ring of border_width in border_color around it (no ring when border_width is 0, the default).
 */
public class CircleImageView extends ImageView {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();
	private int borderWidth;
	private float centerX, centerY, radius;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		int borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int contentWidth = w - getPaddingLeft() - getPaddingRight();
		int contentHeight = h - getPaddingTop() - getPaddingBottom();
		centerX = getPaddingLeft() + contentWidth / 2f;
		centerY = getPaddingTop() + contentHeight / 2f;
		radius = Math.min(contentWidth, contentHeight) / 2f;
		clipPath.reset();
		// The clip circle ends borderWidth inside the outer radius, so the image stops where the
		// ring starts; with radius 50 and a 4 px border the image is clipped at 46.
		clipPath.addCircle(centerX, centerY, radius - borderWidth, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centred on its circle, so half the width is taken off the radius to put
			// the ring's outer edge on radius: a width of 4 at radius 48 covers 46 to 50.
			canvas.drawCircle(centerX, centerY, radius - borderWidth / 2f, borderPaint);
		}
	}
}
