/*
 * Maps a tapped grid item's next action to the activity it should open. Hospital-list items have
 * their link cut into slash-separated segments, whose tail becomes the controller, function and id
 * extras for MedlineHospitalItemListActivity. Ambulans items send their link, normalized to a URL,
 * to AmbulansActivity, and all other actions fall back to the base launcher. The link, segments
 * and id live in instance fields that each call replaces.
 */
package com.prinera.medline.launcherFactory;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.prinera.activitylauncherfactory.Launcher;
import com.prinera.entity.NextActionEnum;
import com.prinera.medline.AmbulansActivity;
import com.prinera.medline.MedlineHospitalItemListActivity;
import com.prinera.springboard.GridItem;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;

// This class knows how to launch the activity associated with a GridItem
// from the initial SpringBoard screen
public class SpringBoardGridItemLauncher extends com.prinera.activitylauncherfactory.SpringBoardGridItemLauncher {
	
	public int Id = -9999;
	public String link = "";
	private String page_title = "";
	public int lastIndex;
	public String[] separated;
	public DatabaseHelper database;
	public Intent IntentOfListActivity;
	private Launcher launcher;


	public void setDatabase(DatabaseHelper database)
	{
		this.database = database;
	}
	// Determine which class to launch
	public boolean launchActivity(Object databse, Context currentContext, SpringBoardItemBase springboardItem) {
		// Any item that is not a GridItem throws ClassCastException here.
		GridItem currentSpringBoardGridItem = (GridItem) springboardItem;

	
		NextActionEnum nextAction = currentSpringBoardGridItem.getNextAction();
		switch (nextAction) 
		{
			
			case MedlineHospitalList:
				
				link = currentSpringBoardGridItem.getLink();
				page_title = currentSpringBoardGridItem.getTitle();
				IntentOfListActivity = new Intent(currentContext, MedlineHospitalItemListActivity.class);
				try {
				
					IntentOfListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					IntentOfListActivity.putExtra("SpringBoardItemBase", currentSpringBoardGridItem);
					separated = link.split("/");
					lastIndex = 0;
		            
					// Find the last non-empty path segment of the link
					for(int i = 0; i < separated.length; i++)
		            {
						if(!separated[i].equals(""))
		            	  lastIndex=i;
						
		            }
					// Cleared before parsing so an id from a previous item cannot leak into this
					// launch.
					Id = -9999;
					// With a numeric tail the id comes last, preceded by function and controller:
					// the example sends Id 12, Controller "Hospital" and Function "List".
					if(separated[lastIndex].matches("[0-9]+"))
					{
						Id = Integer.parseInt(separated[lastIndex]);
						IntentOfListActivity.putExtra("Controller", separated[lastIndex-2]);
						IntentOfListActivity.putExtra("Function", separated[lastIndex-1]);
						IntentOfListActivity.putExtra("Id", Id);
						IntentOfListActivity.putExtra("page_title", page_title);
						currentContext.startActivity(IntentOfListActivity);
					}	
					else
					{
						IntentOfListActivity.putExtra("Controller", separated[lastIndex-1]);
						IntentOfListActivity.putExtra("Function", separated[lastIndex]);
						IntentOfListActivity.putExtra("Id", Id);
						IntentOfListActivity.putExtra("page_title", page_title);
						currentContext.startActivity(IntentOfListActivity);
					}	
				}catch(Exception ex)
				{
					Log.e("SpringBoardGridItemLauncher", ex.getMessage());
				}	
				
				break;
			case Ambulans:
				link = currentSpringBoardGridItem.getLink();
				page_title = currentSpringBoardGridItem.getTitle();
				Intent Intent_AmbulansCaller = new Intent(currentContext, AmbulansActivity.class);
				Intent_AmbulansCaller.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent_AmbulansCaller.putExtra("SpringBoardItemBase", currentSpringBoardGridItem);
				
				// A null or empty link does nothing, not even a toast.
				if(link != null && !link.isEmpty())
				{
					String prefix= link.length() >= 3 ? link.substring(0,3) : link;
					if(prefix.equals("htt"))
					{
						Intent_AmbulansCaller.putExtra("Url", link);
				        Intent_AmbulansCaller.putExtra("page_title", page_title);
						currentContext.startActivity(Intent_AmbulansCaller);
					}
					else if(prefix.equals("www"))
					{
						link = "http://" + link;
						Intent_AmbulansCaller.putExtra("Url", link);
				        Intent_AmbulansCaller.putExtra("page_title", page_title);
						currentContext.startActivity(Intent_AmbulansCaller);
					}
					else
						 Toast.makeText(currentContext, link + " is not a valid url !", Toast.LENGTH_LONG).show();
				}
				
				break;
			default:
				
				// Other actions go to the base launcher with the database object unchanged.
				super.launchActivity(databse, currentContext, springboardItem);
				break;
		}
		return true;
	}
}
