/*
 * Plain stand-in for the AdMob ad service (not rebuilt): a load succeeds when the device is
 * online and fails with a network error when it is not, answering on the main thread; show() of a
 * loaded ad reports it closed at once, as there is nothing to show, and of an unloaded one does
 * nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Context context;
	private AdListener listener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				loaded = info != null && info.isConnected();
				// A successful load calls no onAdLoaded here, unlike the real ad, which calls it
				// when an ad arrives.
				if (!loaded)
					listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
			}
		});
	}

	public void show() {
		if (loaded) {
			loaded = false;
			listener.onAdClosed();
		}
	}
}
