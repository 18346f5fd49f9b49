/*
 * Shows every stored location item as a marker on a Google map and opens an item's screen when its
 * info window is tapped. onCreate shows a progress dialog, reads the springboard item and page
 * title from the intent, loads location rows through DatabaseHelper and parses each non-empty row
 * into a DefaultLocationItem. PinTheMap then places one marker per parsed item and stores the
 * item's list index in the marker snippet. The info-window listener parses that index back to find
 * the item and pass it to a launcher. The sliding menu and its action-bar button exist only when
 * the springboard item makes the menu visible.
 */
package com.prinera.map;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.activitylauncherfactory.LauncherFactory;
import com.prinera.core.MapActivity;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.DefaultLocationItem;
import com.prinera.entity.NextActionEnum;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;

import java.util.ArrayList;
import java.util.Locale;

public class AllItemsMapActivity extends MapActivity{
	/*
	 *Database helper
	 */
	DatabaseHelper database;
	/**
	 * Parse Operations
	 */
	public ParseOperations parseOperation=new ParseOperations();
	/**
	 * SpringBoard item
	 */
	private SpringBoardItemBase SpringBoardItemBase;
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{			
			super.onCreate(savedInstanceState);
			// The dialog stays up through loading and is dismissed at the end of PinTheMap.
			progressdialog.setMessage(getResources().getString(R.string.please_wait));
			progressdialog.show();

			// The list is created fresh before rows are parsed into it; marker snippets index into
			// it.
			this.defaultLocationItemList = new ArrayList<DefaultLocationItem>();
			this.SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
			extras = getIntent().getExtras();
			if (extras != null) {		
				this.page_title = extras.getString("page_title");
			}
			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker target)
				{					
		        	/*
		        	 * The marker snippet holds the item's index in the list.
		        	 */
					String Id=target.getSnippet();
					// Only all-digit snippets are used. For example, a snippet of "2" parses to 2
					// and selects the third item, because PinTheMap numbers markers from 0 in list
					// order.
					if(Id.matches("[0-9]+"))
					{
						final int position = Integer.parseInt(Id);
						DefaultLocationItem defaultLocationItem=defaultLocationItemList.get(position);
						// Items whose NextAction is Other have no screen to open, so tapping them
						// does nothing.
						if(defaultLocationItem.NextAction!=NextActionEnum.Other)
						{
							try
							{
								progressdialog.setMessage(getResources().getString(R.string.please_wait));
								progressdialog.show();
								// The factory picks the launcher for DefaultLocationItem, which is
								// handed the item, the application context and the springboard
								// item.
								launcher = LauncherFactory.getFactory("DefaultLocationItem");
								launcher.launchActivity(defaultLocationItemList.get(position),getApplicationContext(),SpringBoardItemBase);
								progressdialog.dismiss();
							}
							catch(Exception e)
							{
								// Any exception from the factory or the launch closes the dialog
								// and shows a technical-error toast instead of ending the
								// activity.
								progressdialog.dismiss();
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.technical_error), Toast.LENGTH_SHORT).show();
							}
						}					
					}						
				}
			});

			database =new DatabaseHelper(getApplicationContext());
			databaseProxyItemList = getAllItems();
			for(DatabaseProxyItem proxyItem:databaseProxyItemList)
			{				
				// Rows with null or empty ItemRowData are skipped, so defaultLocationItemList can
				// be shorter than databaseProxyItemList.
				if(proxyItem.ItemRowData!=null && !proxyItem.ItemRowData.equals(""))
				{
					DefaultLocationItem temp=parseOperation.parseDefaultLocationItemObject(proxyItem.ItemRowData);
					// The database row's ListRowId is copied onto the parsed item.
					temp.ListRowId=proxyItem.ListRowId;
					defaultLocationItemList.add(temp);

				}			
			} 
			
			// The flag is set first because setMenu and setActionBar both read it; markers are
			// placed last, after the item list is filled.
			setMenuButtomVisibility();
			setMenu();
			setActionBar();
			PinTheMap();
		}
		/*
		 * Loads all location items from the database.
		 */
		private ArrayList<DatabaseProxyItem> getAllItems() {
			return database.getAllLocationItems();
			
		}
		/**
		 * Adds a marker for each location item, or leaves the screen
		 * when there are no items.
		 */
		public void PinTheMap() 
		{
		 	// Clearing first keeps repeat calls from stacking duplicate markers.
		 	map.clear();								
			int MarkerId = 0;
			// The test uses the raw row count; with no rows at all, a toast is shown and the
			// screen is left.
			if(databaseProxyItemList.size()!=0)
			{
				for (DefaultLocationItem current: defaultLocationItemList) {
					LatLng ITEM = new LatLng(current.Latitude,current.Longitude);
		    		// MarkerId follows the list order, so each snippet equals the item's index in
		    		// defaultLocationItemList.
		    		map.addMarker(new MarkerOptions().position(ITEM).title(current.Title).snippet(MarkerId +""));
		    		MarkerId++;
		    	}

			}
				
			else
			{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_item_to_show), Toast.LENGTH_SHORT).show();
				super.onBackPressed();

			}

			// Runs on both branches, closing the dialog opened in onCreate.
			progressdialog.dismiss();

		}
	
	
	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}
	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}
	private void setMenuButtomVisibility() {
		// Without a springboard item the flag keeps its current value.
		if (SpringBoardItemBase != null)
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType,
					SpringBoardItemBase));
	}
	public void setMenuButton() {
		if (isMenuButtonVisible())
			menuButton.setVisibility(View.VISIBLE);
		else
			menuButton.setVisibility(View.INVISIBLE);
	}
	public void setActionBar() {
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
			public void onClick(View v) {

				menu.toggle();

			}
		});
		try {
			// The page title is a string-resource name. It is resolved, then shown with only its
			// first letter upper-case; for example, a resolved text of FLOOR PLAN displays as
			// Floor plan.
			int pageTitleResId = Util.getStringResIdByName(
					getApplicationContext(), this.page_title);
			this.page_title = getResources().getString(pageTitleResId);
			title.setText(Character.toUpperCase(this.page_title.charAt(0))
					+ this.page_title.substring(1).toLowerCase(
							Locale.getDefault()));
		} catch (Exception e) {
			// If the name does not resolve or the text is empty, the exception is only logged and
			// the title view keeps its layout text.
			Log.e("Resource Id Error ", this.page_title
					+ " Not found in Resource file");
		}
		icon = (ImageButton) findViewById(R.id.icon);

		setMenuButton();

		actionBar.setCustomView(v);
	}
	public void setMenu() {
		if (isMenuButtonVisible()) {
			slidingMenuInitialiser = new SlidingMenuInitialiser(this,
					imageLoader, this.SpringBoardItemBase, ContextMenuType);
			slidingMenuInitialiser
					.createSlidingMenu(
							SlidingMenuListFragmentConcrete.class,
							R.raw.springboard);

			menu = slidingMenuInitialiser.getSlidingMenu();
			// The context-menu action is handled only after the menu has finished closing.
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

				public void onClosed() {

					LaunchContextMenuAction();

				}
			});

		}
	}
	private void LaunchContextMenuAction() {
		// Reacts only when an action tag is set on the menu.
		if ((menu.getTag(R.id.ContextMenuActionKey) != null)
				&& !menu.getTag(R.id.ContextMenuActionKey).equals("")) {

			ContextMenuActionEnum ACTION_TAG = (ContextMenuActionEnum) menu
					.getTag(R.id.ContextMenuActionKey);

			switch (ACTION_TAG) {

			default:
				// Every action lands here; clearing the tag keeps a stale action from being seen
				// on the next close.
				menu.setTag(R.id.ContextMenuActionKey, null);
				break;
			}

		}
	}

}
