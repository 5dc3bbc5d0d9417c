/*
 * Stand-in for the YouTube app's player API (not served): once its view exists, the fragment
 * reports a player when the YouTube app's package is installed and SERVICE_MISSING when it is not.
 * The player is a plain view that names the cued video; a tap on it plays that video.
 */
package com.google.android.youtube.player;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	private YouTubePlayer.OnInitializedListener listener;
	private TextView screen;

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		// The developer key is ignored here, whereas the real fragment hands it to the YouTube
		// service for checking.
		this.listener = listener;
		if (screen != null)
			report();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		screen = new TextView(getActivity());
		screen.setGravity(Gravity.CENTER);
		screen.setBackgroundColor(Color.BLACK);
		screen.setTextColor(Color.WHITE);
		if (listener != null)
			report();
		return screen;
	}

	private void report() {
		try {
			getActivity().getPackageManager().getApplicationInfo("com.google.android.youtube", 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
			return;
		}
		listener.onInitializationSuccess(this, new Player(), false);
	}

	private class Player implements YouTubePlayer, View.OnClickListener {
		private String videoId;
		private boolean playing;

		Player() {
			screen.setOnClickListener(this);
		}

		@Override
		public void cueVideo(String videoId) {
			this.videoId = videoId;
			playing = false;
			screen.setText("Cued: " + videoId);
		}

		@Override
		public boolean isPlaying() {
			return playing;
		}

		@Override
		public void pause() {
			playing = false;
			screen.setText("Paused: " + videoId);
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			// This only hides the status and navigation bars, whereas the real player also
			// enlarges itself to fill the screen.
			getActivity().getWindow().getDecorView().setSystemUiVisibility(
					fullscreen ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0);
		}

		@Override
		public void onClick(View v) {
			if (videoId != null) {
				playing = true;
				screen.setText("Playing: " + videoId);
			}
		}
	}
}
