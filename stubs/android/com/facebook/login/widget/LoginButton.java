// Stand-in for the Facebook Android SDK: the sign-in button. A tap signs the device's Facebook
// account in (see SignInSession) and hands the result to the registered callback; a tap while
// signed in signs out.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.SignInSession;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button implements View.OnClickListener {

	private List<String> readPermissions = new ArrayList<String>();
	private CallbackManager callbackManager;

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		SignInSession.bind(context);
		setOnClickListener(this);
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = new ArrayList<String>(permissions);
	}

	public List<String> getReadPermissions() {
		return readPermissions;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callbackManager = callbackManager;
		callbackManager.setCallback(callback);
	}

	@Override
	public void onClick(View v) {
		if (SignInSession.isSignedIn()) {
			SignInSession.signOut();
		} else {
			AccessToken token = SignInSession.signIn(getContext());
			if (callbackManager != null) {
				callbackManager.deliver(new LoginResult(token));
			}
			SignInSession.loadProfile();
		}
	}
}
