/*
 * Shows one video item passed in the launching intent. It inflates the detail layout, reads the
 * item and an optional springboard entry from the extras, builds a sliding menu when allowed, sets
 * up a custom action bar, starts the embedded player and fills in the title, channel, publish time
 * and description. onCreate runs SetYoutubeVideoItem, whose steps depend on order: menu visibility
 * is decided first, then the menu is built, then the action bar wires its button to that menu. An
 * exception anywhere in that chain is caught, its message kept, and ShowError reveals the error
 * container; the player callback later cues the stored video id.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.CustomFonts;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.YoutubeItem;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class YoutubeItemDetailActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

	/**
	 * Static, so shared by every instance: VIDEO_ID is written while the activity is set up and
	 * read back in onInitializationSuccess, and API_KEY is overwritten from resources in
	 * SetYutubeVideo.
	 */
	public static String API_KEY = "";
	public static String VIDEO_ID ="";	
	
	CustomFonts fonts;
	public YouTubePlayerView youtube_player_view;
	public TextView youtube_title, youtube_channel_title, youtube_published_at, youtube_description; 
	public YoutubeItem youtubeItem;
	
	private SpringBoardItemBase SpringBoardItemBase;
	public RelativeLayout errorContainer;
	public TextView errorTextView;
	public String errorMessage;
	
	public SlidingMenu menu; 
	public ImageButton menuButton;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public TextView title;
	public ImageButton icon;
	protected SlidingMenuInitialiser slidingMenuInitialiser;
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;	
	
	/**
	 * Parses publishedAt in the device's default zone; parse(String) does not need to consume the
	 * whole text, so a value like "...T14:30:00.000Z" reads as 14:30 local with the trailing part
	 * ignored.
	 */
	public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	public Bundle extras;
	/**
	 * Stays false unless a SpringBoardItemBase extra is present, in which case the sliding menu is
	 * never built and the menu button is hidden.
	 */
	public boolean menuButtonVisible = false;
	public String page_title = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean success = SetYoutubeVideoItem();
		
		// On failure the layout is already set, so the error container can be shown over the
		// partly filled views.
		if(success == false)
			ShowError();		
	}
	
	private boolean SetYoutubeVideoItem(){

		try{
        	setContentView(R.layout.activity_youtube_item_detail);
		
		    errorContainer = (RelativeLayout)findViewById(R.id.error_container);	
			errorTextView = (TextView)findViewById(R.id.error_text_view);
		
			fonts = new CustomFonts(getApplicationContext());
			youtube_player_view = (YouTubePlayerView) findViewById(R.id.youtube_player_view);
			youtube_title = (TextView) findViewById(R.id.youtube_title);
			youtube_channel_title = (TextView) findViewById(R.id.youtube_channel_title);
			youtube_published_at = (TextView) findViewById(R.id.youtube_published_at);	
			youtube_description = (TextView) findViewById(R.id.youtube_description);
			// If the "video" extra is absent this is null, and the getVideoId call below throws;
			// the catch turns that into the error view.
			youtubeItem = (YoutubeItem)getIntent().getSerializableExtra("video");
			
			SpringBoardItemBase = (com.prinera.springboard.SpringBoardItemBase)getIntent().getSerializableExtra("SpringBoardItemBase");
			
			extras = getIntent().getExtras(); 
			if(extras != null) page_title = extras.getString("page_title"); 
			
			
			VIDEO_ID = youtubeItem.getVideoId();	
			
			// setMenu reads the visibility flag and setActionBar's click handler uses menu, so
			// these calls must stay in this order.
			setMenuButtomVisibility();
			setMenu();
			setActionBar();
			SetYutubeVideo();	
			SetDetail();
		
		}
		catch(Exception ex){
			// Kept so ShowError can append it under the generic loading error text.
			errorMessage = ex.getMessage();
						
			return false;
		}
    	return true;
	}
	
	public void ShowError(){
		errorContainer.setVisibility(View.VISIBLE);
				
		String loadingError = getResources().getString(R.string.loading_error);
		
		errorTextView.setText(loadingError + "\n" + errorMessage);
	}	
	
	/**
	 * Replaces the default title and home icon with the action_bar layout; the menu button toggles
	 * the sliding menu, which exists only when the button is visible.
	 */
	public void setActionBar() {
    	
    	// (1) get ActionBar reference
    	ActionBar actionBar = getActionBar();
    	
    	// (2) Set Displayed Options
    	actionBar.setDisplayShowHomeEnabled(false);
    	actionBar.setDisplayShowTitleEnabled(false);
    	actionBar.setDisplayShowCustomEnabled(true);
    	actionBar.setDisplayHomeAsUpEnabled(false);
    	
    	// (3) Set Custom View 
    	LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View v = inflator.inflate(R.layout.action_bar, null);
    
    	//(4)Set Onclick listener for left menu button
    	menuButton = (ImageButton) v.findViewById(R.id.menubutton);
    	title = (TextView) v.findViewById(R.id.title);
    	
    	menuButton.setOnClickListener(new View.OnClickListener() {
	   		 public void onClick(View v) {
	   			 menu.toggle();

	   		 }
	   	 });
    	 
    	//(5) Set title     	
   		try {
   			
   			title.setText(page_title);
   			
   		}
   		catch(Exception e) {
   			Log.e("Resource Id Error ", page_title + " Not found in Resource file");
   		}
   		
   		//(6) Set springBoard button image 
   		icon = (ImageButton) findViewById(R.id.icon);
   		setMenuButton();
    	
    	actionBar.setCustomView(v);	
    	
    }
    
    public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	/**
	 * Without a springboard entry the flag keeps its default of false; otherwise Util decides from
	 * the Item context type and that entry.
	 */
	private void setMenuButtomVisibility(){		
		if(SpringBoardItemBase!= null)
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
	} 
	
	public void setMenuButton() {
		if (isMenuButtonVisible()) menuButton.setVisibility(View.VISIBLE);
		else menuButton.setVisibility(View.INVISIBLE);
		
	}
	
	public void setMenu() {
		if (isMenuButtonVisible()) {
			
			// Built only when the button is visible; the springboard raw resource feeds the menu
			// list.
			slidingMenuInitialiser = new SlidingMenuInitialiser (this, imageLoader, SpringBoardItemBase, ContextMenuType);
	    	slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
	        menu = slidingMenuInitialiser.getSlidingMenu();
	        
	        // Each time the menu closes, any action the menu stored in its tag is handled.
	        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
				public void onClosed() {
					LaunchContextMenuAction();
				}});		        
		}
	}
	
	/**
	 * Reads the action the menu left under ContextMenuActionKey; every value reaches the default
	 * branch, which clears the tag so the same action is not handled again on the next close.
	 */
	private void LaunchContextMenuAction(){
		final ContextMenuActionEnum ACTION_TAG ; 
		
		if (menu.getTag(R.id.ContextMenuActionKey) != null && !menu.getTag(R.id.ContextMenuActionKey).equals("")) {
			
			ACTION_TAG = (ContextMenuActionEnum)menu.getTag(R.id.ContextMenuActionKey);
			/***********  Launch contextmenu action to do   *******************/	
			
			switch (ACTION_TAG){
				default: menu.setTag(R.id.ContextMenuActionKey,  null); break;
			}

		}	
	}
    
    private void SetDetail(){
    	// title
    	youtube_title.setTypeface(fonts.getRoboto_Regular());
    	youtube_title.setText(youtubeItem.getTitle());
    	
    	// channel title
    	youtube_channel_title.setTypeface(fonts.getRoboto_Regular());
    	youtube_channel_title.setText(youtubeItem.getChannelTitle());
    	
    	// published at
    	youtube_published_at.setTypeface(fonts.getRoboto_Regular());
		// Produces "HH:mm - <posted> dd MMM yyyy"; each helper returns an empty string when
		// parsing fails, leaving just the separator and the posted label.
		youtube_published_at.setText(getNewsHour()+" - "+getResources().getString(R.string.posted)+" "+ getNewsDate());
		
		// description
    	youtube_description.setTypeface(fonts.getRoboto_Regular());
    	youtube_description.setText(youtubeItem.getDescription());
		
    }
    
    private void SetYutubeVideo(){

        API_KEY = getResources().getString(R.string.google_play_api_key_v2);            
       
        // Initialization is asynchronous and reports back through this activity's two listener
        // methods.
        youtube_player_view.initialize(API_KEY, this);
	
    }
    
	/**
	 * Parses publishedAt again and returns only the hour and minute, or an empty string on a parse
	 * error.
	 */
	private String getNewsHour() {
		String newsHour = "";
		SimpleDateFormat DAY;
		try {
			DAY = new SimpleDateFormat("HH:mm", Locale.getDefault());
			Date startDate = formatter.parse(youtubeItem.getPublishedAt());
			newsHour = DAY.format(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newsHour;
	}
	
	/**
	 * Same parse as getNewsHour but formats day, short month name and year in the default locale.
	 */
	private String getNewsDate() {
		String newsDate = "";
		SimpleDateFormat MONTH;
		try {
			MONTH = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
			Date startDate;
			startDate = formatter.parse(youtubeItem.getPublishedAt());	
			newsDate = MONTH.format(startDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newsDate;
	} 
    
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		
		// Shows the localized technical error with the result's text on a second line.
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.technical_error) + "\n" + result, Toast.LENGTH_SHORT).show();
		
	}

	@Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

            // When the player restores its own state the video is not cued again, so its position
            // is kept; cueVideo loads without starting playback.
            if (!wasRestored) {
                player.cueVideo(VIDEO_ID);
            }
    }
    
	@Override
	 protected void onResume() {
		 // When the shared singleton reports changed settings, the activity backs out before the
		 // rest of resume runs.
		 if(Singleton.getInstance().isSettingChanged())
			 onBackPressed();
		 super.onResume();
	} 
	
     
}
