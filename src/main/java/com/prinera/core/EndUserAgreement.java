/*
 * Shows the end-user agreement text from string resources. If setting the layout or the text
 * throws, the exception message is saved and ShowError displays it after a loading-error prefix,
 * inside the layout's error container or, when those views weren't found, in a bare TextView.
 */
package com.prinera.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EndUserAgreement extends Activity {

	public RelativeLayout errorContainer;
	public TextView errorTextView;
	TextView endUserAgreement;
	public String errorMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean success = SetAboutText();
		if (!success)
			ShowError();
	}

	/**
	 * Returns false instead of throwing so onCreate can fall back to ShowError; views found before
	 * the failure stay assigned and decide which display ShowError uses.
	 */
	public boolean SetAboutText() {
		try {
			setContentView(R.layout.activity_end_user_agreement);
			errorContainer = (RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);
			endUserAgreement = (TextView) findViewById(R.id.end_user_agreement_textview);

			String agreement = getResources().getString(
					R.string.end_user_agreement);
			endUserAgreement.setText(agreement);

			return true;

		} catch (Exception e) {
			errorMessage = e.getMessage();

			return false;
		}
	}

	/**
	 * Uses errorContainer and errorTextView when they were found; otherwise the error is shown in a
	 * plain text view.
	 */
	public void ShowError() {
		if (this.errorContainer != null && this.errorTextView != null) {
			this.errorContainer.setVisibility(View.VISIBLE);
		} else {
			// Replaces the whole content view, since the layout's error views are unavailable.
			this.errorTextView = new TextView(this);
			setContentView(this.errorTextView);
		}
		String loadingError = getResources().getString(R.string.loading_error);
		this.errorTextView.setText(loadingError + "\n" + errorMessage);
	}

}
