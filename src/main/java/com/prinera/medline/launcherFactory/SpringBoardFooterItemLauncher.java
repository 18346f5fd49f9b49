/*
 * Turns a tapped footer item into an activity launch based on its next action. A hospital-list
 * action splits the item's link on slashes and hands the trailing segments to
 * MedlineHospitalItemListActivity as controller, function and id. An Ambulans action turns the
 * link into a URL for AmbulansActivity, and any other action goes to the base launcher. The parsed
 * fields are overwritten on every call.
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
import com.prinera.springboard.FooterItem;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;

public class SpringBoardFooterItemLauncher extends com.prinera.activitylauncherfactory.SpringBoardFooterItemLauncher{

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
		// Throws ClassCastException for any item that is not a FooterItem.
		FooterItem currentSpringBoardGridItem = (FooterItem) springBoardItem;

	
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
					// Reset on each call so an earlier item's id is not reused.
					Id = -9999;
					// A numeric last segment is the id, and the two segments before it name
					// controller and function: the example gives Id 12, "Hospital" and "List".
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
				
				// A null or empty link starts nothing and shows no message.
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
				
				// Passes the untouched database object on to the base launcher.
				super.launchActivity(databse, currentContext, springBoardItem);
				break;
		}
		return true;
	}	
}
