package com.lorrotec.students.lazyloader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * An {@link ImageLoader} that shows each image cut to a circle (avatars).
 */
public class RoundImageLoader extends ImageLoader {

	public RoundImageLoader(Context context) {
		super(context);
	}

	/** Shows the image at url in imageView as a circle. */
	public void RoundDisplayImage(String url, ImageView imageView) {
		DisplayImage(url, imageView);
	}

	/** The largest centred circle of the image, on a transparent square. */
	@Override
	protected Bitmap process(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		paint.setShader(shader);
		float radius = size / 2f;
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, radius, paint);
		return output;
	}
}
