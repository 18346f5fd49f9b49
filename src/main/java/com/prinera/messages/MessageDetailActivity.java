/*
 * Shows one notification message taken from the launching intent, with its formatted date and
 * text, marks it as read in the local database, and lets the user delete it from the same screen.
 * onCreate reads the intent, wires the delete icon, then works out whether the menu button shows
 * before building the sliding menu and the custom action bar, since both read that flag. Deleting
 * removes the stored row, leaves the screen and sets a refresh flag on the shared singleton. On
 * resume, a changed-settings flag on that singleton sends the user back.
 */
package com.prinera.messages;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.NotificationMessage;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;

public class MessageDetailActivity extends ActivityBase {

	TextView dateView;
	TextView messageView;
	NotificationMessage singleMessage;

	public Bundle extras;
	private String page_title="";
	
	public SlidingMenu menu;
	public Handler handler;
	public NotificationMessage notificationMessage;
	private SpringBoardItemBase SpringBoardItemBase;
	private ImageView deleteIcon;

	/**
	 * The same Item context type goes to both the visibility check and the sliding menu
	 * initialiser.
	 */
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);

		dateView = (TextView) findViewById(R.id.message_detail_date);
		messageView = (TextView) findViewById(R.id.message_detail_text_message);
		deleteIcon=(ImageView) findViewById(R.id.delete_icon);
		// setMessage and the delete handler use this message with no null check, so the intent
		// must carry a "message" extra.
		singleMessage = (NotificationMessage) getIntent().getSerializableExtra("message");
		// This extra may be absent; then the menu button stays hidden and no sliding menu is
		// built.
		SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
		
		extras = getIntent().getExtras();
		if (extras != null){
			// If extras exist but hold no "page_title" key, getString yields null and replaces the
			// empty default.
			page_title=  extras.getString("page_title");
		}
		deleteIcon.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatabaseHelper clientDB = new DatabaseHelper(getApplicationContext()); 
				// The row is removed by message id before the helper is closed; a failure while
				// closing is only logged.
				clientDB.RemoveNotification(singleMessage.getMessage_id());
				if(clientDB != null){
					try{
						clientDB.close();
					}catch(Exception e){
						Log.e("MessageDetailActivity error", "Database kapatma hatas\u0131");
					}
				}
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.notification_removed), Toast.LENGTH_SHORT).show();
				onBackPressed();
				// The refresh flag on the singleton tells the message list to reload once this
				// screen is gone.
				Singleton.getInstance().setMessageActivityRefreshRequired(true);
			}
		});


		// setMenuButtomVisibility must run first, because setMenu and setActionBar both read
		// menuButtonVisible.
		setMenuButtomVisibility();
		setMenu();
		setActionBar();
		setMessage();
	}

	private void setMessage() {
		dateView.setText(Util.formateDate( singleMessage.getCreated_at()));
		messageView.setText(singleMessage.getMessage());
		DatabaseHelper clientDB = new DatabaseHelper(getApplicationContext());
		// Each opening of the detail screen marks the message as read by its id.
		clientDB.setNotificationAsRead(singleMessage.getMessage_id());

		if(clientDB != null){
			try{
				clientDB.close();
			}catch(Exception e){
				Log.e("MessagesDetail error", "Database kapatma hatas\u0131");
			}
		}
	}
	public int id_2 = 0;

	public boolean menuButtonVisible = false;

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	private void setMenuButtomVisibility(){
		// With no SpringBoardItemBase the flag keeps its default of false.
		if (SpringBoardItemBase!=null) {
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
		}
	}
	public ImageButton menuButton, icon;
	public TextView title;
	public void setMenuButton(){
		if (isMenuButtonVisible()) {			
			menuButton.setVisibility(View.VISIBLE);
		}else {			
			// INVISIBLE keeps the button's space in the action bar layout, unlike GONE.
			menuButton.setVisibility(View.INVISIBLE);
		}
	}
	public void setActionBar(){
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		title = (TextView) v.findViewById(R.id.title);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// menu is built in setMenu only when the button is visible.
				menu.toggle();
			}
		});

		try {
			title.setText(page_title);
		} catch (Exception e) {
			Log.e("Resource Id Error ",page_title +" Not found in Resource file");
		}

		icon = (ImageButton) findViewById(R.id.icon);
		// menuButton must be inflated above before setMenuButton changes its visibility.
		setMenuButton();
		actionBar.setCustomView(v);
	}
	public  void setMenu(){
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader,SpringBoardItemBase, ContextMenuType);
			// Menu entries are built from the raw springboard resource.
			slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
			menu = slidingMenuInitialiser.getSlidingMenu();
			
			// The chosen action is left as a tag on the menu and handled only once the menu has
			// closed.
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
				@Override
				public void onClosed() {
					LaunchContextMenuAction();
				}
			});

		}
	}
	private void LaunchContextMenuAction() {
		// Returns early when no action is tagged or the tag is an empty string.
		if ((menu.getTag(R.id.ContextMenuActionKey) == null)|| (menu.getTag(R.id.ContextMenuActionKey).equals(""))) {
			return;
		} else  {
			ContextMenuActionEnum contextMenuAction = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
			switch (contextMenuAction) {

			default:
				// Clearing the tag stops the same action from running again on the next close.
				menu.setTag(R.id.ContextMenuActionKey,null);
				break;
			} 
		}
	}

	@Override
	protected void onResume() {
		// Checked before super.onResume, so a settings change leaves this screen as soon as it
		// returns to the front.
		if (Singleton.getInstance().isSettingChanged()) {
			onBackPressed();
		}

		super.onResume();
	}

}
