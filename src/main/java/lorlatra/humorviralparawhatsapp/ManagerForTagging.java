/*
 * Singleton that, on first use, obtains the Tag Manager and Google Analytics instances and creates
 * one tracker from the ga_trackingId string resource. These are held in static fields, so every
 * caller of getGaTracker shares that single tracker.
 */
package lorlatra.humorviralparawhatsapp;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class ManagerForTagging {

	private static Container mContainer;
	private static TagManager mTagManager;
	private static GoogleAnalytics mGa;
	private static Tracker mTracker;

	private static ManagerForTagging mInstance;

	public static ManagerForTagging getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ManagerForTagging(context);
		}
		return mInstance;
	}

	ManagerForTagging(Context context) {
		mTagManager = TagManager.getInstance(context);
		mGa = GoogleAnalytics.getInstance(context);
		// The tracking id is read from resources, so it can be changed without a code change.
		mTracker = mGa.newTracker(context.getResources().getString(
				R.string.ga_trackingId));
	}

	public Tracker getGaTracker() {
		return mTracker;
	}

	public DataLayer getDataLayer() {
		return mTagManager.getDataLayer();
	}

	public Container getContainer() {
		return mContainer;
	}

}
