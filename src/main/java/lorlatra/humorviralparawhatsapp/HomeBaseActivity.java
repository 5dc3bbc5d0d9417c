/*
 * Base activity that screens extend to get a slide transition on open, a Google Analytics
 * screen-view hit on creation and an optional Google Mobile Ads banner. A subclass calls
 * setUpPublish with an ad unit id after setContentView, because the banner is added to that
 * layout's publish_layout container. The lifecycle overrides then pause, resume and destroy the
 * banner, and skip it if setUpPublish was never called.
 */
package lorlatra.humorviralparawhatsapp;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HomeBaseActivity extends SherlockActivity {

	/** The interstitial ad. */
	protected InterstitialAd mInterstitialAd;

	/** The banner ad view. */
	private AdView mBannerAdView;

	public ManagerForLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overrideTransition();

		// Analytics screen tracking
		Tracker t = LorlaTraApplication.getInstance()
				.getmTagManager().getGaTracker();
		// Every subclass that calls super.onCreate reports this same screen name, so in Analytics
		// they all count as one screen.
		t.setScreenName("Lista");
		t.send(new HitBuilders.ScreenViewBuilder().build());

	}

	protected void overrideTransition() {
		overridePendingTransition(R.anim.activity_slide_in,
				R.anim.activity_slide_out);
	}

	@Override
	protected void onDestroy() {
		if (mBannerAdView != null)
			mBannerAdView.destroy();
		super.onDestroy();
	}

	/**
	 * Sets up the banner ad
	 * 
	 * @param key
	 *            the ad unit id
	 */
	protected void setUpPublish(String key) {
		// Banner
		mBannerAdView = new AdView(this);
		mBannerAdView.setAdUnitId(key);
		mBannerAdView.setAdSize(AdSize.BANNER);
		// findViewById only finds the container once the content view is set, so this call must
		// follow setContentView; the cast requires publish_layout to be a LinearLayout.
		LinearLayout layout = (LinearLayout) findViewById(R.id.publish_layout);
		layout.addView(mBannerAdView);

		// Get an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		mBannerAdView.loadAd(adRequest);
	}

	@Override
	protected void onPause() {
		if (mBannerAdView != null)
			mBannerAdView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBannerAdView != null)
			mBannerAdView.resume();
	}

}
