/*
 * Loads an image from a URL into an ImageView. A URL already in memory is set on the view at once.
 * Otherwise a new thread downloads and decodes the bytes, then posts to the main looper. The
 * posted task stores the drawable under its URL and sets it only if the view's tag still names
 * that URL. The map is written only from that posted task, on the main looper.
 */
package lorlatra.humorviralparawhatsapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images from URLs off the main thread and sets them on ImageViews on the main thread,
 * keeping each loaded image in memory by its URL.
 */
public class ManagerForImages {

	/**
	 * Maps each URL to its decoded drawable, and entries are never removed. Two calls for the same
	 * URL made before either load finishes both download, and the later put replaces the earlier
	 * one.
	 */
	private final Map<String, Drawable> mDrawables = new HashMap<String, Drawable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void fetchDrawableOnThread(final String url, final ImageView view) {
		// A recycled row takes only the image of the URL it was last given.
		view.setTag(url);
		Drawable cached = mDrawables.get(url);
		if (cached != null) {
			view.setImageDrawable(cached);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = fetchDrawable(url, view);
				// A failed load leaves the view as it is.
				if (drawable == null)
					return;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The drawable is stored even when the view has moved on to another URL,
						// so a later view asking for this URL gets it from memory.
						mDrawables.put(url, drawable);
						if (url.equals(view.getTag()))
							view.setImageDrawable(drawable);
					}
				});
			}
		}).start();
	}

	private Drawable fetchDrawable(String url, ImageView view) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				return bitmap == null ? null : new BitmapDrawable(view.getResources(), bitmap);
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			// A 404 makes getInputStream throw and ends here. Nothing is cached, so a later call
			// for the same URL tries again.
			Log.w("ManagerForImages", "Could not load " + url, e);
			return null;
		}
	}
}
