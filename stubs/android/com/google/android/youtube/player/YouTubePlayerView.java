// Stand-in for the YouTube Android Player API: a plain player view. initialize() hands the
// listener a player at once (a failure with INVALID_KEY for an empty key); the player shows the id
// of the video it is given in a text line instead of playing it.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private TextView videoText;

	public YouTubePlayerView(Context context) {
		this(context, null);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoText = new TextView(context);
		videoText.setGravity(Gravity.CENTER);
		addView(videoText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		if (developerKey == null || developerKey.length() == 0) {
			listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_KEY);
			return;
		}
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			@Override
			public void cueVideo(String videoId) {
				videoText.setText("youtube:" + videoId);
			}
		}, false);
	}
}
