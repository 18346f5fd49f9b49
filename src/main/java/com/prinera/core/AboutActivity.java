/*
 * Shows an about screen built from string resources plus the app's version name. onCreate calls
 * SetAboutText, which inflates the layout, looks up the views and fills the text. Any exception
 * there is caught, its message is kept in errorMessage and false is returned, and onCreate then
 * calls ShowError to reveal the error container with that message.
 */
package com.prinera.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinera.utility.Util;

public class AboutActivity extends Activity {
	//--- UI ---//
	public TextView aboutText,errorTextView;
	public RelativeLayout errorContainer;
	///////errors/////////////////
	public String errorMessage;
	@Override
    public void onCreate(final Bundle savedInstanceState) 
    {
          super.onCreate(savedInstanceState);
          // The layout is inflated inside SetAboutText, so that call must come before ShowError.
          boolean result = SetAboutText();
          if(!result)
          {
        	 ShowError();  
          }
    }
	
	public boolean SetAboutText()
	{
		try
		{
	         // This must come first, because the findViewById lookups below need the inflated
	         // layout.
	         setContentView(R.layout.activity_about);
	         errorContainer = (RelativeLayout)findViewById(R.id.error_container);
		     errorTextView = (TextView)findViewById(R.id.error_text_view);
		     aboutText = (TextView)findViewById(R.id.aboutText);
	         String version = getResources().getString(R.string.version);
	         String FullVersion = Util.getVersionName(getApplicationContext());
	         String CustomerWebPage = getResources().getString(R.string.customer_web_site_url); 
	         String email = getResources().getString(R.string.email); 
	         String web_site = getResources().getString(R.string.web_site_url); 
	         String copy_right = getResources().getString(R.string.copyright); 
	         aboutText.setText(version + "   "+FullVersion+"\n"+copy_right+"\n"+CustomerWebPage+"\n"+web_site+"\n"+email+"\n");
	         
	         return true;
		}
		catch(Exception ex)
		{
			// getMessage can be null, and ShowError then shows it as "null".
			errorMessage = ex.getMessage();
			return false;
		}
	}
	public void ShowError()
	{
		// Needs errorContainer and errorTextView from SetAboutText; if the exception came before
		// they were looked up, they are null here.
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError = getResources().getString(R.string.loading_error);
		errorTextView.setText(loadingError+"\n"+errorMessage);
	}

}
