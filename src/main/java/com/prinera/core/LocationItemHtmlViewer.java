/*
 * Shows a location item's web page in the inherited WebView, preferring a locally saved archive
 * over the network. onCreate reads the intent extras, builds the slide menu and action bar, then
 * posts a task. That task tries the archive under external storage, falls back to the link only
 * when online, and otherwise leaves with a toast. The first page finished while online is saved as
 * an archive named from the item's row id and version, .mht from KitKat on and .xml before.
 * Closing the slide menu runs its tagged Share or Map action once a page has loaded.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.DefaultLocationItem;
import com.prinera.map.ListItemsMapActivity;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.ExtendableHtmlViewer;
import com.prinera.utility.Util;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class LocationItemHtmlViewer extends ExtendableHtmlViewer {

	private DefaultLocationItem LocationItem;
	
	/**
	 * Set in SetHtmlViewer to the app folder name wrapped in slashes, so it can be appended
	 * straight to the external storage root both when reading and when saving archives.
	 */
	private String FOLDERNAME = "";
	
	private SpringBoardItemBase SpringBoardItemBase;
	
	/**
	 * Becomes true when a page or archive finishes loading; it gates the one-time archive save and
	 * the slide menu actions.
	 */
	private boolean isPageLoaded;
	
	private String link;
	
	/**
	 * Copy of the inherited webView taken in SetHtmlViewer; the .mht path in readArchive loads
	 * through webView itself, while every other path uses this copy.
	 */
	private WebView localWebView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A false result means an exception stopped setup; its message was kept in errorMessage
		// for ShowError.
		boolean success = SetHtmlViewer();
		if(!success)
		{
			ShowError();
		}
	}
	
	private boolean SetHtmlViewer() {
		
		boolean success = true;
		
		try
		{	
			localWebView = webView;
			
			extras = getIntent().getExtras();
			FOLDERNAME = "/"+getResources().getString(R.string.app_folder_name)+"/";
			
			SpringBoardItemBase = (SpringBoardItemBase)getIntent().getSerializableExtra("SpringBoardItemBase");
			
			if (extras != null) {
				page_title = extras.getString("page_title");
				link = extras.getString("link");
			}
			
			LocationItem = (DefaultLocationItem) getIntent().getSerializableExtra("LocationItem");
			
			// Visibility must be decided first: setMenu builds the slide menu only when the button
			// is visible, and setActionBar shows or hides the button from the same flag.
			setMenuButtomVisibility();
		
			setMenu();
			
			setActionBar();
			
			localWebView.setWebViewClient(new WebViewClient() {
	
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Each recognised scheme or YouTube address is handed to another app through
					// an intent; any other URL is loaded in this WebView. Returning true in every
					// case means the WebView never follows a link by itself.
					if (url.startsWith("mailto:")) {
						MailTo mt = MailTo.parse(url);
						Intent i = Util.newEmailIntent(LocationItemHtmlViewer.this, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
						startActivity(i);
					} 
					else
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
						startActivity(intent);					
					} 
					else
					if (url.startsWith("skype:")) {						
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);					
					} 
					else
					if (url.startsWith("geo:")) {						
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);					
					}
					else
					if (url.contains(".youtube.com/")) {						
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);					
					} else {
						view.loadUrl(url);
					}
					return true;
				}
		    
			    @Override
			    public void onPageFinished(WebView view, String url) {
			    	
			    	// An archive is written only from the first page that loaded while online.
			    	// isPageLoaded is what enables the menu actions.
			    	if(!isPageLoaded && Util.isConnect(LocationItemHtmlViewer.this))
					{	
					    new SaveHtml().execute();
			    	}	 
			    	isPageLoaded = true;
					progressdialog.dismiss();				
			    }
			 });
			
			 handler = new Handler();
			 // Posting with zero delay runs the load on a later pass of the main looper, after
			 // onCreate has returned and the action bar is set up.
			 handler.postDelayed(loadUrltowebViewTask, 0);	 
		}
	    catch (Exception e)
		{
	    	success = false;
	    	// The message can be null, in which case ShowError appends the text "null" after the
	    	// loading error.
	    	errorMessage = e.getMessage();
		}			
		return success;
	}
	
	@Override
	public void ShowError(){
		
		errorContainer.setVisibility(View.VISIBLE);
		
		String loadingError = getResources().getString(R.string.loading_error);
		
		errorTextView.setText(loadingError+"\n"+errorMessage);
	}
	
	/**
	 * Shows the progress dialog as soon as it is constructed; it is dismissed later by
	 * onPageFinished, by the pre-KitKat archive callback, by the offline branch below or by the
	 * lifecycle methods.
	 */
	private class loadUrltowebView extends AsyncTask<Void, Void, Void> {
	    public loadUrltowebView(){
	        progressdialog.setMessage(getResources().getString(R.string.please_wait));
	        progressdialog.show();
	    }
	    
	    @Override
	    protected Void doInBackground(Void... arg0) {  	
	         // All WebView work is pushed back to the UI thread, so the background step only hops
	         // threads.
	         runOnUiThread(new Runnable() {
	             public void run() {
	            	
	            	 // For ListRowId 12 and Version 3 this gives the app folder path ending in
	            	 // 12_3, with the extension added by readArchive; it matches the name SaveHtml
	            	 // writes.
	            	 String filePath = Environment.getExternalStorageDirectory()+FOLDERNAME+LocationItem.ListRowId+"_"+LocationItem.Version;
	               	 if(!readArchive(filePath))
	            	 {
	            		 if(Util.isConnect(LocationItemHtmlViewer.this))
	                     {	
	            			 localWebView.loadUrl(link); 
	                     }
	            		 else
	                     {
	                    	 progressdialog.dismiss();
	                    	 
	                    	 Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_no_archive_of_web_page), Toast.LENGTH_LONG).show();
	                    	 // Without an archive or a connection there is nothing to show, so the
	                    	 // viewer closes itself.
	                    	 onBackPressed();
	                     } 
	            	}     
	            }//run
	         });			  
	         return null;
	    }
		    
	 }//loadUrltowebView

	
	
	// Getter and setter for ButtonMenuVisible{
	public boolean isMenuButtonVisible() {
		return this.menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}
	
	private void setMenuButtomVisibility()
	{
		if(SpringBoardItemBase != null)
		{
			// Left untouched when no SpringBoardItemBase extra was passed, so the flag keeps the
			// value already held by menuButtonVisible.
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
		}
	}	
	// }//Getter and setter for ButtonMenuVisible	
		
	public void setMenuButton()
	{
		if(isMenuButtonVisible())
		{
			menuButton.setVisibility(View.VISIBLE);
		}
		else
		{
			menuButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setMenu() {
		
		if(isMenuButtonVisible())
		{
			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader, SpringBoardItemBase, ContextMenuType);		
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			
			// The chosen action is read only after the menu has closed, from the tag stored on the
			// menu under ContextMenuActionKey.
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {		
				@Override
				public void onClosed() {
					LaunchContextMenuAction();		
				}
			});
		}
	}
	
	private void LaunchContextMenuAction() {
		 
		   if(isPageLoaded)
		   {
			   // Actions are ignored until isPageLoaded is set, and also when no tag is stored.
			   if(menu.getTag(R.id.ContextMenuActionKey) != null && !menu.getTag(R.id.ContextMenuActionKey).equals(""))
				{
					ContextMenuActionEnum ACTION_TAG = (ContextMenuActionEnum)menu.getTag(R.id.ContextMenuActionKey);
					
					switch (ACTION_TAG)
					{
						// Both actions close this viewer right after starting their work; any
						// other tag value does nothing.
						case Share:				 
						  share();
						  finish();
						  break;
							
						case Map:		
							ShowOnMap();
							finish();
						    break;

						default:
							break;
					}
					
				}
		   }
		 	
		}
	
	private void ShowOnMap()
	{
		progressdialog.setMessage(getResources().getString(R.string.please_wait));
		progressdialog.show();
		
		ArrayList<Object> ItemList = new ArrayList<Object>();
		
		ItemList.add(LocationItem);
		
		// The map activity gets its one-item list through the Singleton rather than the intent, so
		// the list must be stored before startActivity.
		Singleton.getInstance().setDefaultLocationItemListItemsMapList(ItemList);
		
		Intent AllLocationGoogleMap = new Intent(getApplicationContext(),ListItemsMapActivity.class);	
		startActivity(AllLocationGoogleMap);
	}
	
	public void setActionBar(){
		
		ActionBar actionBar  = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
						
		LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton)v.findViewById(R.id.menubutton);
		title = (TextView)v.findViewById(R.id.title);
		
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});
		
		title.setText(page_title);
		
		icon = (ImageButton)findViewById(R.id.icon);		
		
		// Must run after menuButton is found above, since it sets that view's visibility.
		setMenuButton();
		
		actionBar.setCustomView(v);					
	} 
	
	
	public boolean readArchive(String filePath)
	{
	    Boolean isArchiveAvaliable = false;
		
		try 
        { 
			if(Util.isExternalMemoryAvailable())
			{	
				
				// The format depends on the API level and must match what SaveHtml writes: KitKat
				// and later load the .mht file by URL, while older versions parse the .xml
				// archive.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// Running on KitKat                   
		        	File file = new File(filePath + ".mht");	  	    
				    
				    if(file.exists())
				    {		    	
				    	// This goes through the client set in SetHtmlViewer, so its onPageFinished
				    	// still runs and treats the archive as the first loaded page.
				    	webView.loadUrl("file://" + filePath + ".mht");
				    	isArchiveAvaliable = true;
				    }				    	
				}				
				else
				{		    
					File file = new File(filePath + ".xml");	  	    
				    
				    if(file.exists())
				    {
				    	FileInputStream is = new FileInputStream(file);
		                    // When it finishes, the reader swaps in a client that only logs, so
		                    // the link routing from SetHtmlViewer no longer applies; it then marks
		                    // the page loaded and closes the dialog.
		                    WebArchiveReader wr = new WebArchiveReader()
		                    {
		                        @Override
		                        void onFinished(WebView v)
		                        {
		                        	continueWhenLoaded(v);
		                        	isPageLoaded = true;
		                        	progressdialog.dismiss();	
		                        }
		                    };
		                    try
		                    {
		                    // A false result from the parser counts as no archive, so the caller
		                    // falls back to the link.
		                    if (wr.readWebArchive(is))
		                    {
		                        wr.loadToWebView(localWebView);
		                        isArchiveAvaliable = true;
		                    }
		                    else
		                        isArchiveAvaliable = false;
		                    }
		                    finally
		                    {
		                        // Closed in finally so the stream is released whether parsing
		                        // succeeds or throws.
		                        is.close();
		                    }
				    }	
				}				
			}			
		
        }
		catch (Exception e)
        { 
			// Any failure, from the storage check to parsing, is treated as a missing archive.
			isArchiveAvaliable = false;
            e.printStackTrace(); 
        } 
		
		return isArchiveAvaliable;
	    
	}
	
	void continueWhenLoaded(WebView webView)
    {
		localWebView.setWebViewClient(new MyWebClient());
    }

    private class MyWebClient extends WebViewClient
    {
    	@Override
    	public void onPageFinished(WebView view, String url) {
    		
    		Log.e("onPageFinished", "onPageFinished");
    		super.onPageFinished(view, url);
    	}
    }
    
    public void saveArchive(String fileName)
    {
    	// Any exception here is swallowed, so a failed save leaves no archive and a later visit
    	// falls back to the link.
    	try
    	{
    		if(Util.isExternalMemoryAvailable())
			{
    			File directory = new File(Environment.getExternalStorageDirectory()+FOLDERNAME);  
                // Creates the whole folder path on the first save.
                if(!directory.exists())
                	directory.mkdirs();
    		
                localWebView.saveWebArchive(directory.toString() + File.separator + fileName);
			}
    	}
    	catch(Exception e){}
    }
    	
    private class SaveHtml extends AsyncTask<Void, Void, Void> {
    	
    	 @Override
    	    protected Void doInBackground(Void... params) {
    		
	         // saveWebArchive has to run on the UI thread that owns the WebView, so the work is
	         // posted there.
	         runOnUiThread(new Runnable() {
	             public void run() {
	            	 
	            	 if(Util.isConnect(LocationItemHtmlViewer.this))
					 {	
	                     if(Util.isExternalMemoryAvailable())
	            	 	 {
		            		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
							 {
		                    	// ListRowId 12 and Version 3 give 12_3.mht, the name
		                    	// loadUrltowebView later looks for; a new Version means a new file
		                    	// name, so an older archive is not picked up.
		                    	saveArchive(LocationItem.ListRowId+"_"+LocationItem.Version+".mht");		
							 }			
							 else
							 {
							    saveArchive(LocationItem.ListRowId+"_"+LocationItem.Version+".xml");	    							
							 }				
	            	 	 }
	            	 }
					 else
					 {
					  	Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_old_database), Toast.LENGTH_LONG).show();				  	
					 }																
	         }
			}); 
    	            

    	        return null;
    	 }    		
    } 
    
    private Handler handler;

    private Runnable loadUrltowebViewTask = new Runnable()
    {
        public void run()
        {
        	new loadUrltowebView().execute();
        }
    };
    
    @Override
    protected void onDestroy() {
        // The dialog is dismissed on pause, stop and destroy so it is not left showing once the
        // activity leaves the screen.
        progressdialog.dismiss();
    	super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        progressdialog.dismiss();
        super.onPause();
    }

    @Override
    protected void onStop() {
        progressdialog.dismiss();
        super.onStop();
    }
}
