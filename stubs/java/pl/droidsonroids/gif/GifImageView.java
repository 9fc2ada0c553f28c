/*
 * Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif): the served library
 * decodes through native code that no JVM here loads. The app builds it in code and sets a
 * GifDrawable as its background, so a plain ImageView serves.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}
}
