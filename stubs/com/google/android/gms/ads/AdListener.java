/* Plain stand-in for the AdMob ad service (not rebuilt): the callbacks of an interstitial. */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
