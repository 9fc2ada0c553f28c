/*
 * Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif): the served library
 * decodes through native code that no JVM here loads. This one decodes the GIF bytes with
 * Android's own BitmapFactory, which gives the GIF's first frame, and draws that frame still.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

	/**
	 * @throws IOException when the bytes are not an image Android can decode
	 */
	public GifDrawable(byte[] bytes) throws IOException {
		super(Resources.getSystem(), decode(bytes));
	}

	private static Bitmap decode(byte[] bytes) throws IOException {
		Bitmap frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (frame == null) {
			throw new IOException("not a decodable GIF (" + bytes.length + " bytes)");
		}
		return frame;
	}
}
