/* Plain stand-in for the AdMob ad service (not rebuilt): a banner is a plain grey view of its size. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

	private AdSize adSize;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * Does nothing, whereas the real AdView fetches a banner over the network and shows it.
	 */
	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
	}
}
