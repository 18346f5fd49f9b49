// Stand-in for the YouTube Android Player API: the activity a YouTubePlayerView lives in. A plain
// Activity here; the stand-in player needs nothing from it.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
