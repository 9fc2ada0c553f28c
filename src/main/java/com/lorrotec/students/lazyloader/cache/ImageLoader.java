package com.lorrotec.students.lazyloader.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lorrotec.client.R;
import com.lorrotec.students.lazyloader.util.FileManager;
import com.lorrotec.students.tools.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the main thread and shows them in ImageViews. Downloaded files
 * are kept in {@link FileManager#getSaveFilePath()}, decoded bitmaps in memory; a view shows only
 * the last URL asked for it.
 */
public class ImageLoader {
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);

	private final LruCache<String, Bitmap> memoryCache;
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		// An eighth of the memory the app may use.
		memoryCache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		cacheDir = new File(FileManager.getSaveFilePath());
		cacheDir.mkdirs();
	}

	public void DisplayImage(String url, ImageView imageView) {
		DisplayImage(url, imageView, false);
	}

	/**
	 * Shows the image at url in imageView, at once when it is in memory, else once it is read from
	 * disk or downloaded. When it cannot be had, the view keeps what it shows, or shows
	 * R.drawable.icon_failed if showFailedIcon is true.
	 */
	public void DisplayImage(final String url, final ImageView imageView, final boolean showFailedIcon) {
		imageViews.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				if (bitmap != null) {
					memoryCache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(imageViews.get(imageView))) {
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else if (showFailedIcon) {
							imageView.setImageResource(R.drawable.icon_failed);
						}
					}
				});
			}
		});
	}

	/** Turns a decoded image into the bitmap shown; this one shows it as it is. */
	protected Bitmap process(Bitmap bitmap) {
		return bitmap;
	}

	private Bitmap loadBitmap(String url) {
		File file = new File(cacheDir, Utils.encryption(url));
		if (!file.exists() && !download(url, file)) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap == null) {
			file.delete();
			return null;
		}
		return process(bitmap);
	}

	/** Saves the body at url into file; on failure leaves no file and returns false. */
	private boolean download(String url, File file) {
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return part.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			part.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
