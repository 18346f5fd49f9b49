/*
 * Picks and starts the activity for a quick-action item, which it treats as a GridItem, according
 * to the item's next action. For hospital-list actions the link's last slash-separated segments
 * become controller, function and id extras for MedlineHospitalItemListActivity. For Ambulans
 * actions the link is checked and normalized into a URL for AmbulansActivity, and remaining
 * actions are delegated to the base launcher. Parsed values are stored in fields rewritten on each
 * call.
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
public class SpringBoardQuickActionItemLauncher extends com.prinera.activitylauncherfactory.SpringBoardQuickActionItemLauncher {
	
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
	public boolean launchActivity(Object databse, Context currentContext, SpringBoardItemBase springBoardItem) {
		// Throws ClassCastException if the quick-action item is not a GridItem.
		GridItem currentSpringBoardGridItem = (GridItem) springBoardItem;

	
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
					// Reset so a previously parsed id never carries over to this item.
					Id = -9999;
					// When the tail is all digits it is the id and the two prior segments are
					// controller and function, so the example sends 12, "Hospital" and "List".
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
				
				// Nothing happens, and no toast is shown, for a null or empty link.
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
				
				// Any other action is handed to the base launcher with the original database
				// object.
				super.launchActivity(databse, currentContext, springBoardItem);
				break;
		}
		return true;
	}
}
