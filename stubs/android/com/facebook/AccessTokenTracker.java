// Stand-in for the Facebook Android SDK: told when the signed-in user's token changes.
package com.facebook;

public abstract class AccessTokenTracker {

	public AccessTokenTracker() {
	}

	public void startTracking() {
		SignInSession.track(this);
	}

	public void stopTracking() {
		SignInSession.untrack(this);
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	void changed(AccessToken oldAccessToken, AccessToken currentAccessToken) {
		onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
	}
}
