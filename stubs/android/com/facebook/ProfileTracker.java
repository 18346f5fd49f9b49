// Stand-in for the Facebook Android SDK: told when the signed-in user's profile changes.
package com.facebook;

public abstract class ProfileTracker {

	public ProfileTracker() {
	}

	public void startTracking() {
		SignInSession.track(this);
	}

	public void stopTracking() {
		SignInSession.untrack(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

	void changed(Profile oldProfile, Profile currentProfile) {
		onCurrentProfileChanged(oldProfile, currentProfile);
	}
}
