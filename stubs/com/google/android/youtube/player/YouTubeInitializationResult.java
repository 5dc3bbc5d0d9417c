/* Stand-in for the YouTube app's player API (not served): why a player could not be set up. */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SERVICE_MISSING
}
