/*
 * Shows one network participant's profile, passed in the launching Intent under "network", and
 * turns taps on its email, phone and social-profile rows into outside intents. onCreate calls
 * SetDetail, which binds the views and then runs, in order, the menu-visibility check,
 * sliding-menu setup, action-bar setup and setNetwork; an exception thrown there is stored in
 * errorMessage and shown by ShowError. setNetwork fills each optional row or hides it, and in one
 * case starts a chain of AsyncTasks. GetCommonFriends fetches a JSON string, ParsData turns it
 * into CommonFriend objects, and setCommonFriendImages inflates thumbnails into a horizontal
 * strip. A LinkedIn friend request runs in a separate AsyncTask behind the shared progressdialog.
 * The alive flag, set by the lifecycle callbacks, decides whether parsed friends are drawn.
 */
package com.prinera.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.SlidingMenu.OnClosedListener;
import com.prinera.config.CustomFonts;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.Dps;
import com.prinera.entity.NetworkParticipantItem;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.AsyncImage;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * Implements OnClickListener itself, so the email, phone and social rows share one onClick that
 * tells them apart by view id.
 */
public class NetworkDetailActivity extends ActivityBase implements OnClickListener {
	/**
	 * Passed both to Util.isMenuButtomVisible and to SlidingMenuInitialiser, so the menu decision
	 * and the menu contents use the same context-menu type.
	 */
	public final ContextMenuTypeEnum ContextMenuType        = ContextMenuTypeEnum.Item;
	public SimpleDateFormat formatter                       = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	public Bundle extras;
	private SpringBoardItemBase SpringBoardItemBase;
	/**
	 * Stays false unless a SpringBoardItemBase extra was supplied. While it is false, no sliding
	 * menu is built and the action-bar menu button is INVISIBLE.
	 */
	public boolean menuButtonVisible 				= false;
	CustomFonts fonts;
	/**
	 * Created in SetDetail as a non-cancelable spinner and shown only by
	 * sendLinkedInFriendRequest. onPause, onStop and onDestroy dismiss it, so it never outlives
	 * the visible screen.
	 */
	public ProgressDialog progressdialog;
	public int gridViewPosition;
	/**
	 * Read from the "network" Intent extra. Every row filled in setNetwork and every intent built
	 * in onClick reads its fields.
	 */
	public NetworkParticipantItem networkItem;
	/**
	 * Starts as "" but is replaced by the "page_title" extra whenever extras exist, so a Bundle
	 * without that key makes it null.
	 */
	public String page_title  = "";

	public DisplayImageOptions options;
	public SlidingMenu menu;
	public ImageButton menuButton;
	public ImageButton icon;
	private TextView pageTitle;
	public TextView title;
	public ImageView thumbnail;

	public TextView network_name_surname;
	public TextView network_city_country;
	public LinearLayout layout_network_position;
	public TextView network_position;
	public LinearLayout layout_network_userspost;
	public TextView network_userspost;
	public LinearLayout layout_network_email;
	public TextView network_email;
	public LinearLayout layout_network_phone;
	public TextView network_phone;
	public LinearLayout layout_network_facebook;
	public TextView network_facebook;
	public LinearLayout layout_network_linkedin;
	public TextView network_linkedin;
	public LinearLayout layout_network_googleplus;
	public TextView network_googleplus;
	public TextView network_about_title;
	public LinearLayout layout_network_about;
	public TextView network_about;
	public TextView network_add_note_title;
	public LinearLayout layout_network_add_note;
	public TextView network_add_note;
	
	//---   Error ----
	public RelativeLayout errorContainer;
	public TextView errorTextView;
	/**
	 * Holds the message of the exception caught in SetDetail. ShowError prints it under the
	 * loading_error text.
	 */
	public String    errorMessage;
	/**
	 * Gates the drawing of parsed common friends. onResume makes it true unless settings changed;
	 * onPause, onStop and onDestroy make it false.
	 */
	public boolean alive= true;

	//----------------//

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// SetDetail returns false only when its own try block throws. setNetwork swallows its own
		// exceptions, so a failure while filling rows never reaches ShowError.
		boolean success = SetDetail();
		if(!success)
			ShowError();
	} 

	/**
	 * Binds every view and reads the Intent extras, then runs the setup steps. It returns true
	 * only if none of them threw.
	 */
	public boolean SetDetail(){
		boolean success = false;
		try{
			// Must come first, because every findViewById below looks up ids in this layout.
			setContentView(R.layout.activity_network_detail);

			// create progress dialogue
			progressdialog = new ProgressDialog(this);
			progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// Not cancelable, so the back key cannot dismiss the spinner while a friend request is
			// still running.
			progressdialog.setCancelable(false);

			errorContainer =(RelativeLayout) findViewById(R.id.error_container);
			errorTextView = (TextView) findViewById(R.id.error_text_view);			  


			options = Singleton.getInstance().getDefaultImegeOptions();
			networkItem = (NetworkParticipantItem) getIntent().getSerializableExtra("network");
			SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
			extras = getIntent().getExtras();

			if (extras != null) {
				page_title = extras.getString("page_title");
			}

			fonts       = new CustomFonts(getApplicationContext());
			horizontal_scroll_view = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
			thumbnail = (ImageView)findViewById(R.id.thumbnail);

			network_name_surname = (TextView)       findViewById(R.id.network_name_surname);

			network_city_country = (TextView) findViewById(R.id.network_city_country);

			friend_name = (TextView) findViewById(R.id.friend_name);
			horizontal_friend_stream = (LinearLayout)findViewById(R.id.horizontal_friend_stream);


			layout_network_position  = (LinearLayout) findViewById(R.id.layout_network_position);

			network_position = (TextView) findViewById(R.id.network_position);


			layout_network_userspost  = (LinearLayout) findViewById(R.id.layout_network_userspost);
			network_userspost  = (TextView) findViewById(R.id.network_userspost);


			layout_network_email  = (LinearLayout) findViewById(R.id.layout_network_email);
			network_email  = (TextView) findViewById(R.id.network_email);


			layout_network_phone  = (LinearLayout) findViewById(R.id.layout_network_phone);
			network_phone  = (TextView) findViewById(R.id.network_phone);

			layout_network_facebook  = (LinearLayout) findViewById(R.id.layout_network_facebook);
			network_facebook  = (TextView) findViewById(R.id.network_facebook);

			network_facebook_send_friend_request=(ImageView)findViewById(R.id.network_facebook_send_friend_request);


			layout_network_linkedin  = (LinearLayout) findViewById(R.id.layout_network_linkedin);
			network_linkedin  = (TextView) findViewById(R.id.network_linkedin);

			network_linkedin_send_friend_request=(ImageView)findViewById(R.id.network_linkedin_send_friend_request);


			layout_network_googleplus  = (LinearLayout) findViewById(R.id.layout_network_googleplus);
			network_googleplus  = (TextView) findViewById(R.id.network_googleplus);

			network_googleplus_send_friend_request=(ImageView)findViewById(R.id.network_googleplus_send_friend_request);

			network_about_title = (TextView) findViewById(R.id.network_about_title);
			layout_network_about  = (LinearLayout) findViewById(R.id.layout_network_about);
			network_about  = (TextView) findViewById(R.id.network_about);

			network_add_note_title = (TextView) findViewById(R.id.network_add_note_title);
			layout_network_add_note  = (LinearLayout) findViewById(R.id.layout_network_add_note);
			network_add_note  = (TextView) findViewById(R.id.network_add_note);



			// Order matters: the menu flag must be set before setMenu builds the menu and before
			// setActionBar calls setMenuButton, because both read it.
			setMenuButtomVisibility();
			setMenu();
			setActionBar();
			// Runs last because it needs fonts, every bound view and networkItem to be ready.
			setNetwork();
			success = true;
		}catch(Exception e){errorMessage = e.getMessage();success = false;}

		return success;

	}



	/**
	 * Fills the profile rows from networkItem. Its own catch only prints the stack trace, so an
	 * exception part-way leaves the later rows as the layout inflated them.
	 */
	private void setNetwork() {
		try{

			if(thumbnail != null){
				// Loads the participant picture asynchronously, with CENTER given for both
				// scale-type arguments.
				new AsyncImage(
						getApplicationContext()//context
						,imageLoader            //loader
						,thumbnail              //imageView
						,options                // default options
						,networkItem.ImagePath  //imagePath
						,networkItem.ListRowId //ListRowId
						,networkItem.Version          //VersionId
						,true                   //isNetwork
						,ScaleType.CENTER       //mScaleType
						,ScaleType.CENTER                    //hepcareScaleType
						).execute();

			}

			// The common-friends strip stays visible only when three things hold: the
			// social_network_login resource is true, the participant's short badge id differs from
			// this device's, and a connection exists. For example, opening your own profile hides
			// the strip.
			if(this.getResources().getBoolean(R.bool.social_network_login)){	
				if(!networkItem.getShortBadgeId().equals(Util.getShortBadgeId(getApplicationContext()))){
					if(Util.isConnect(this))
					{
						handler = new Handler();
						// A delay of 0 still queues the Runnable on the main looper, so the fetch
						// starts after the current onCreate pass instead of inside it.
						handler.postDelayed(GetCommonFriendsTask, 0);				
					}
					else
					{
						horizontal_scroll_view.setVisibility(View.GONE);
					}
				}else{
					horizontal_scroll_view.setVisibility(View.GONE);
				}
			}else{
				horizontal_scroll_view.setVisibility(View.GONE);
			}

			network_name_surname.setTypeface(fonts.getRoboto_Regular());
			network_name_surname.setText(networkItem.FirstName+" "+networkItem.LastName);

			network_city_country.setTypeface(fonts.getRoboto_Regular());
			// Country is appended after a space to whatever the view already holds. For example,
			// City "Paris" and Country "France" give "Paris France".
			if(networkItem.City != null && !networkItem.City.equals(""))
				network_city_country.setText(networkItem.City);
			if(networkItem.Country != null && !networkItem.Country.equals(""))
				network_city_country.setText(network_city_country.getText()+" "+networkItem.Country);
			// Each optional row follows the same rule: a non-null, non-empty value makes the row
			// VISIBLE with the text; otherwise the row is GONE.
			if(networkItem.Position != null && !networkItem.Position.equals("")){
				layout_network_position.setVisibility(View.VISIBLE);
				network_position.setTypeface(fonts.getRoboto_Regular());
				network_position.setText(networkItem.Position);
			}else
				layout_network_position.setVisibility(View.GONE);

			if(networkItem.Company != null && !networkItem.Company.equals("")){
				layout_network_userspost.setVisibility(View.VISIBLE);
				network_userspost.setTypeface(fonts.getRoboto_Regular());
				network_userspost.setText(networkItem.Company);
			}else
				layout_network_userspost.setVisibility(View.GONE);

			if(networkItem.Email != null && !networkItem.Email.equals("")){
				layout_network_email.setVisibility(View.VISIBLE);
				network_email.setTypeface(fonts.getRoboto_Regular());
				network_email.setText(networkItem.Email);
				// Email and phone register the whole row layout, while the social rows below
				// register only their TextView. onClick compares ids against exactly these views.
				layout_network_email.setOnClickListener(this);
			}else
				layout_network_email.setVisibility(View.GONE);

			if(networkItem.MobilePhone != null && !networkItem.MobilePhone.equals("")){
				layout_network_phone.setVisibility(View.VISIBLE);
				network_phone.setTypeface(fonts.getRoboto_Regular());
				network_phone.setText(networkItem.MobilePhone);
				layout_network_phone.setOnClickListener(this);
			}else
				layout_network_phone.setVisibility(View.GONE);

			if(networkItem.getFacebookPublicProfile()!= null && !networkItem.getFacebookPublicProfile().equals("")){
				layout_network_facebook.setVisibility(View.VISIBLE);
				network_facebook.setTypeface(fonts.getRoboto_Regular());
				network_facebook.setText(networkItem.getFacebookPublicProfile());
				network_facebook.setOnClickListener(this);
			}else
				layout_network_facebook.setVisibility(View.GONE);

			if(networkItem.getLinkedinPublicProfile()!= null && !networkItem.getLinkedinPublicProfile().equals("")){
					layout_network_linkedin.setVisibility(View.VISIBLE);
					network_linkedin.setTypeface(fonts.getRoboto_Regular());
					network_linkedin.setText(networkItem.getLinkedinPublicProfile());
					network_linkedin.setOnClickListener(this);
					// The send-request button is revealed and wired only when getLinkedinLevel()
					// returns 2.
					if(networkItem.getLinkedinLevel()==2){
						network_linkedin_send_friend_request.setVisibility(View.VISIBLE);
						network_linkedin_send_friend_request.setOnClickListener(this);
					}

				}else
					layout_network_linkedin.setVisibility(View.GONE);

			if(networkItem.getGooglePlusPublicProfile()!= null && !networkItem.getGooglePlusPublicProfile().equals("")){
				layout_network_googleplus.setVisibility(View.VISIBLE);
				network_googleplus.setTypeface(fonts.getRoboto_Regular());
				network_googleplus.setText(networkItem.getGooglePlusPublicProfile());
				network_googleplus.setOnClickListener(this);
			}else
				layout_network_googleplus.setVisibility(View.GONE);

			if(networkItem.About != null && !networkItem.About.equals("")){
				layout_network_about.setVisibility(View.VISIBLE);
				network_about.setTypeface(fonts.getRoboto_Regular());
				network_about.setText(networkItem.About);

			}else
				layout_network_about.setVisibility(View.GONE);




		}catch(Exception e){e.printStackTrace();}	  

	}
	// common friends

	Handler handler;
	ImageView network_facebook_send_friend_request;
	ImageView network_googleplus_send_friend_request;
	ImageView network_linkedin_send_friend_request;

	/**
	 * Wraps the AsyncTask so it can be posted through handler and started on the main thread.
	 */
	private Runnable GetCommonFriendsTask = new Runnable() {

		@Override
		public void run() {						
			new GetCommonFriends().execute();
		}
	};



	TextView friend_name;
	LinearLayout horizontal_friend_stream;
	HorizontalScrollView horizontal_scroll_view;

	/**
	 * One entry of the common-friends JSON array. Its fields default to "" and 0 until
	 * readAndParseJSON sets them.
	 */
	class CommonFriend{
		String Fullname = "";
		String ImagePath = "";
		int SocialNetworkId = 0;

		public String getFullname() {
			return Fullname;
		}

		public void setFullname(String fullname) {
			Fullname = fullname;
		}

		public String getImagePath() {
			return ImagePath;
		}

		public void setImagePath(String imagePath) {
			ImagePath = imagePath;
		}

		public int getSocialNetworkId() {
			return SocialNetworkId;
		}

		public void setSocialNetworkId(int socialNetworkId) {
			SocialNetworkId = socialNetworkId;
		}

	}
	/**
	 * Builds the request in the background: Util.getParameters supplies the base list, then
	 * FromBadgeId (this device), ToBadgeId (the participant) and EventId (from resources) are
	 * added. The response string is kept in a field so onPostExecute can read it on the UI thread.
	 */
	private class GetCommonFriends extends AsyncTask< Void, Void, Void > {

		public String resultJson = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground( final Void... params ){
			RequestOperations requestOperations = new RequestOperations(getApplicationContext());
			List<NameValuePair> parameters = Util.getParameters(Dps.getInstance());
			parameters.add(new BasicNameValuePair("FromBadgeId", Util.getBadgeId(getApplicationContext())));
			parameters.add(new BasicNameValuePair("ToBadgeId", networkItem.getBadgeId()+""));

			parameters.add(new BasicNameValuePair("EventId", getResources().getInteger(R.integer.event_id)+""));		        
			resultJson = requestOperations.getCommonSocialNetworkFriends(parameters);
			return null;

		}

		@Override
		protected void onPostExecute(Void result) 
		{
			// A null or empty response hides the strip. Any other text is handed to a second task
			// so that parsing also happens off the UI thread.
			if (!(resultJson == null || resultJson.equals("")))
			{			
				new ParsData(resultJson).execute();		

			} else {
				horizontal_scroll_view.setVisibility(View.GONE);
			}

			super.onPostExecute(result);   
		}   
	}


	/**
	 * Second stage of the common-friends chain: it parses the JSON off the UI thread and draws the
	 * results in onPostExecute.
	 */
	private class ParsData extends AsyncTask< Void, Void, Void > {

		public String resultJson = "";
		ArrayList<CommonFriend> commonFriendList = new ArrayList<CommonFriend>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		public ParsData(String resultJson) {
			this.resultJson = resultJson;
		}



		@Override
		protected Void doInBackground( final Void... params ){
			commonFriendList = readAndParseJSON(resultJson); 
			return null;

		}

		@Override
		protected void onPostExecute(Void result) 
		{
			// Thumbnails are drawn only if the list is non-empty and the activity is still alive.
			// If it is no longer alive, the result is dropped and the strip keeps its current
			// visibility.
			if (!commonFriendList.isEmpty())
			{		
				if(isAlive()){
					setCommonFriendImages(commonFriendList);
				}

			} else {
				Log.e("Parse Thread : ", "internetten gelen veri bo\u015f");
				horizontal_scroll_view.setVisibility(View.GONE);
			}

			super.onPostExecute(result);   
		}   
	}

	/**
	 * Expects a JSON array of objects with Fullname, ImagePath and SocialNetworkId. Any exception
	 * ends the loop and returns the entries parsed so far. For example, if the third object lacks
	 * "Fullname", only the first two are returned; input that is not an array gives an empty list.
	 */
	public ArrayList<CommonFriend> readAndParseJSON(String in) {
		ArrayList<CommonFriend> commonFriendList = new ArrayList<CommonFriend>();
		try {

			//parse JSON data
			JSONArray items = new JSONArray(in);
			for(int i=0; i < items.length(); i++)
			{
				CommonFriend CommonFriendItem = new CommonFriend();

				CommonFriendItem.setFullname(items.getJSONObject(i).getString("Fullname"));
				CommonFriendItem.setImagePath(items.getJSONObject(i).getString("ImagePath"));
				CommonFriendItem.setSocialNetworkId(items.getJSONObject(i).getInt("SocialNetworkId"));

				commonFriendList.add(CommonFriendItem);	

			}  
		} catch (Exception e) {
			Log.e("Exception  ", "Exception :"+e.getMessage());
			e.printStackTrace();
		}

		return commonFriendList;
	}

	public void setCommonFriendImages(ArrayList<CommonFriend> commonFriendList) {

		LayoutInflater layoutInflater = getLayoutInflater();

		// Clears earlier thumbnails so that a repeated call does not duplicate them.
		horizontal_friend_stream.removeAllViews();

		if(!commonFriendList.isEmpty()){
			horizontal_scroll_view.setVisibility(View.VISIBLE);
			for(final CommonFriend  friend :commonFriendList){

				// Only the friend_thumbnail_container found inside each inflated template is added
				// to the strip below.
				final View common_friend_view = layoutInflater.inflate(R.layout.template_common_friend_view,null,true);
				RelativeLayout friend_thumbnail_container = (RelativeLayout)common_friend_view.findViewById(R.id.friend_thumbnail_container);
				final ImageView friend_image = (ImageView)common_friend_view.findViewById(R.id.friend_thumbnail);

				if(friend_image != null){

					// Friend images are loaded with isNetwork false, CENTER_INSIDE and
					// CENTER_CROP, unlike the profile picture.
					new AsyncImage(
							getApplicationContext()//context
							,imageLoader            //loader
							,friend_image   //imageView
							,options                // default options
							,friend.getImagePath()  //imagePath
							,false                   //isNetwork
							,ScaleType.CENTER_INSIDE  //mScaleType
							,ScaleType.CENTER_CROP    //hepcareScaleType
							).execute();
				}

				// tapping a thumbnail shows the friend's name
				friend_image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Activity.onUserInteraction runs on touch-down before the click is
						// delivered, so friend_name is already GONE when this check runs. Tapping
						// another thumbnail therefore switches the shown name.
						if(friend_name.getVisibility() == View.GONE){
							friend_name.setVisibility(View.VISIBLE);
							friend_name.setText(friend.getFullname());

						}

					}
				});
				horizontal_friend_stream.addView(friend_thumbnail_container);


			}
		}else{
			horizontal_scroll_view.setVisibility(View.GONE);

		}

	}




	/**
	 * 	SLIDING MENU SETTINGS
	 * **/

	//------------------------------------------------------------------//
	//SET METHODS

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	//-------------------------------------------------------------------//

	//SET MENU AND ITS COMPONENTS

	private void setMenuButtomVisibility() {
		// Without a SpringBoardItemBase extra the flag keeps its false default.
		if(SpringBoardItemBase != null){
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType,SpringBoardItemBase));
		}

	}
	
	/**
	 * INVISIBLE rather than GONE, so the hidden button still takes its space in the action-bar
	 * layout.
	 */
	public void setMenuButton() {
		if(isMenuButtonVisible())
			menuButton.setVisibility(View.VISIBLE);
		else		
			menuButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the sliding menu only when the button is visible; otherwise menu stays null. The
	 * INVISIBLE button receives no taps, so its toggle listener is never reached in that case.
	 */
	public void setMenu() {
		if(isMenuButtonVisible()){
			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader,SpringBoardItemBase,ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class,R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			menu.setOnClosedListener(new OnClosedListener() {
				
				@Override
				public void onClosed() {
					// Any action picked in the menu runs only after the menu has finished closing.
					LaunchContextMenuAction();
				}
			});
		}
	}

	/**
	 * Reads the pending action stored as a tag on the menu under ContextMenuActionKey; a null or
	 * "" tag means nothing is pending. Only Share triggers work. Clearing the tag afterwards stops
	 * the next close from repeating the action.
	 */
	private void LaunchContextMenuAction() {
		if(menu.getTag(R.id.ContextMenuActionKey)!= null){		
			if(!menu.getTag(R.id.ContextMenuActionKey).equals("")){
				ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
				{
					switch (contextMenuAction) {

					case Share:
						share();
						break;
					default:
						break;
					}
					menu.setTag(R.id.ContextMenuActionKey, null);
				}
			}
		}

	}


	//-----------------------------------------------------------//

	//CONTEXT MENU ACTIONS

	protected void share() {


	}

	//------------------------------------------------------------------//

	

	public void setActionBar() {

		// Hides the default home icon and title and enables a custom view, so the inflated
		// action_bar layout replaces them. The background is set to springboard_header.
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowCustomEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.springboard_header)));


		LayoutInflater inflator = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		// set the custom layout


		menuButton =  (ImageButton) v .findViewById(R.id.menubutton);  
		pageTitle = (TextView) v.findViewById(R.id.title);

		menuButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				menu.toggle();
			}
		});

		// A failure while setting the title is only logged, so setup goes on.
		try {
			pageTitle.setText(this.page_title);
		} catch (Exception e) {
			Log.e("Resource Id Error ",this.page_title + " Not found in Resource file");
		}

		// Looked up in the activity layout, not in the inflated action-bar view v.
		icon = (ImageButton) findViewById(R.id.icon);
		// Must run after menuButton is assigned above, because it changes that button's
		// visibility.
		setMenuButton();

		getActionBar().setCustomView(v);

	}

	//------------------------------------------------------------------//
	public void ShowError(){
		// Shows the error container with loading_error, a newline, then errorMessage.
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError = this.getResources().getString(R.string.loading_error);
		errorTextView.setText(loadingError+"\n"+errorMessage);

	}

	//------------------------------------------------------------------//
	protected void onResume() {
		// After a settings change the screen leaves through onBackPressed and is marked not alive,
		// so pending common-friend results are not drawn.
		if(Singleton.getInstance().isSettingChanged()){
			onBackPressed();
			setAlive(false);
		}
		else
			setAlive(true);	
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// The ids are read from the bound views on each call, then compared with the tapped view's
		// id in the chain below.
		final int   EMAIL_id = layout_network_email.getId();
		final int   PHONE_id = layout_network_phone.getId();
		final int   FACEBOOK_id = network_facebook.getId();
		final int   LINKEDIN_id = network_linkedin.getId();
		final int   GOOGLE_id = network_googleplus.getId();
		final int   send_friend_reques_linkedin_buttom_id=network_linkedin_send_friend_request.getId();

		int viewId = v.getId(); 

		if (viewId == EMAIL_id)
		{
			// Prefixing "mailto:" lets MailTo split the address. Its to, subject, body and cc
			// parts are passed to Util.newEmailIntent.
			MailTo mt   = MailTo.parse("mailto:" + networkItem.Email); 
			Intent i = Util.newEmailIntent(this,mt.getTo(),mt.getSubject(),mt.getBody(),mt.getCc());
			startActivity(i);

		}else if (viewId == PHONE_id)
		{
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+networkItem.MobilePhone));
			startActivity(intent);
		}else if (viewId == FACEBOOK_id)
		{
			// The stored profile string is used directly as the URI to view.
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(networkItem.getFacebookPublicProfile()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		else if (viewId == LINKEDIN_id)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(networkItem.getLinkedinPublicProfile()));
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			startActivity(intent);
		}

		else if (viewId == GOOGLE_id)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(networkItem.getGooglePlusPublicProfile()));
			intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			startActivity(intent);

		}else if(viewId==send_friend_reques_linkedin_buttom_id){
			addToLinkedInFriend(network_linkedin_send_friend_request);

		}
	}//onClick 

	private void addToLinkedInFriend(ImageView requestButtom){

		new sendLinkedInFriendRequest(requestButtom).execute();

	}
	@Override
	public void onUserInteraction(){
		// Hides the friend name on any touch. The thumbnail click that follows can show it again.
		friend_name.setVisibility(View.GONE);
	}
	//------------------------------------------------------------------//

	class sendLinkedInFriendRequest  extends
	AsyncTask<Void, Void, Void> {

		/**
		 * Stays false if the request throws, so onPostExecute then reports the technical error.
		 */
		boolean result = false;

		ImageView requestButtom = null;

		public sendLinkedInFriendRequest(ImageView requestButtom) {
			this.requestButtom=requestButtom;
		}

		@Override
		protected void onPreExecute() {
			progressdialog
			.setMessage(getResources().getString(R.string.please_wait));

			// Shown before the background work starts; both branches of onPostExecute dismiss it.
			progressdialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				RequestOperations requestOperations = new RequestOperations(getApplicationContext());
				List<NameValuePair> parameters = Util.getParameters(Dps.getInstance());
				parameters.add(new BasicNameValuePair("FromBadgeId", Util.getBadgeId(getApplicationContext())));
				// The target is identified by registry id here, while the common-friends request
				// uses ToBadgeId.
				parameters.add(new BasicNameValuePair("ToRegistryId", networkItem.getRegistryId()+""));

				parameters.add(new BasicNameValuePair("SocialNetworkId", "2"));
				parameters.add(new BasicNameValuePair("EventId",
						getResources().getInteger(R.integer.event_id) + ""));

				for(NameValuePair pair  : parameters){
					Log.e("pair", "pairgetName " + pair.getName() +" pair " + pair.getValue());
				}
				result = requestOperations
						.addLinkedFriends(parameters);

			} catch (Exception e) {
				Log.e(" requestOperations.addFriends Error ",
						" requestOperations.addFriends Faild ! "
								+ e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			super.onPostExecute(param);
			// On success the request button is hidden so the same request cannot be sent again. On
			// failure it stays visible and only a toast appears.
			if (result) {

				progressdialog.dismiss();

				Toast.makeText(getApplicationContext(),getResources().getString(R.string.friend_request_succeed),
						Toast.LENGTH_SHORT).show();
				requestButtom.setVisibility(View.GONE);

			} else {
				progressdialog.dismiss();

				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.technical_error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}


	@Override
	protected void onDestroy() {
		// Dismissing here as well as in onPause ensures the dialog never outlives the activity
		// window.
		progressdialog.dismiss();
		setAlive(false);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Marks the activity not alive, so a ParsData that finishes while paused does not draw.
		// onResume restores the flag.
		progressdialog.dismiss();
		setAlive(false);
		super.onPause();
	}

	@Override
	protected void onStop() {
		setAlive(false);
		progressdialog.dismiss();
		super.onStop();
	}


}
