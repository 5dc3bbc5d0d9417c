/* Stand-in for the YouTube app's player API (not served): see YouTubePlayerSupportFragment. */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void cueVideo(String videoId);

	boolean isPlaying();

	void pause();

	void setFullscreen(boolean fullscreen);

	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}
}
