// Stand-in for the YouTube Android Player API: the player handed to OnInitializedListener, with
// the members the app calls. The stand-in player only holds the cued video id (see YouTubePlayerView).
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void cueVideo(String videoId);

	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}
}
