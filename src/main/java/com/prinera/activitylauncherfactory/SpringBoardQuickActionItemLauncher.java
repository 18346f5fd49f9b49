/*
 * Turns a springboard quick-action item into a started Android activity, choosing the target
 * screen from the item's next action and, for list actions, from its list type. launchActivity is
 * the single entry point. It resets a status flag and builds a fresh GPS tracker. It then runs one
 * switch that fills an Intent with the item, its title and values taken from the item's link, and
 * starts it. The List, BulkList, Map, OnlineGallery and News cases split the link on slashes and
 * read its last segments as controller, function and numeric id. The public fields and gps keep
 * the values of the most recent call, so each launch on the same instance overwrites them.
 */
package com.prinera.activitylauncherfactory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.prinera.core.DefaultLocationItemListActivity;
import com.prinera.core.EventItemListActivity;
import com.prinera.core.ExhibitorItemListActivity;
import com.prinera.core.LoginActivity;
import com.prinera.core.NetworkItemListActivity;
import com.prinera.core.NewsMainPageActivity;
import com.prinera.core.ProfileActivity;
import com.prinera.core.SettingActivity;
import com.prinera.core.SpringBoardHtmlViewer;
import com.prinera.core.YoutubeItemListActivity;
import com.prinera.entity.DefaultListTypeEnum;
import com.prinera.entity.NextActionEnum;
import com.prinera.floorplan.FloorPlanActivity;
import com.prinera.map.AllItemsMapActivity;
import com.prinera.map.GPSTracker;
import com.prinera.map.GoogleMapActivity;
import com.prinera.messages.MessagesActivity;
import com.prinera.springboard.QuickActionItem;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.universalimageloader.OnlineGalleryActivity;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;
import com.prinera.zbarqrscanner.CameraActivity;
import com.prinera.zxingqrqenerator.VisitorKeyActivity;

public class SpringBoardQuickActionItemLauncher implements Launcher{
    /**
     * Id holds the number parsed by the latest launch; -9999 is the value sent as the Id extra
     * when a link does not end in digits.
     */
    public int Id=-9999;
    public String link="";
    /**
     * separated and lastIndex are scratch results of splitting a link on slashes, rewritten by
     * every parsing case and left holding the last call's values.
     */
    public String[] separated;
    public int lastIndex;
    private String page_title="";
    /**
     * status is set to true at the start of each launchActivity call and to false on a failure;
     * launchActivity returns it.
     */
    private boolean status = true;
    /**
     * LISTTYPE and IntentOfListActivity are filled by the List and BulkList cases; OnlineGallery
     * also reuses IntentOfListActivity for its own intent.
     */
    public DefaultListTypeEnum LISTTYPE;
    public Intent IntentOfListActivity;
    public DatabaseHelper database;

    @Override
    public void setDatabase(DatabaseHelper database){
        this.database = database;
    }
	@Override
	public boolean launchActivity(Object object, Context context,
			SpringBoardItemBase springBoardItemBase) {
		
		QuickActionItem gridItem = (QuickActionItem)springBoardItemBase;
		// The flag outlives each call, so it must be reset here; otherwise one failed launch would
		// make every later launch on this instance report false.
		status = true;
		// The tracker is built and asked for a location before the switch, so the HtmlViewer,
		// Browser and Registration cases can pass it to Util.getDpsLinkForGetMethod when they
		// rework the link.
		gps = new GPSTracker(context);
	     gps.getLocation();
		// Switching on an enum reads its ordinal, so a null next action throws
		// NullPointerException here, before any case runs.
		switch (gridItem.getNextAction()) {
		case HtmlViewer:
			    link = gridItem.getLink().toString();
			    link = Util.getDpsLinkForGetMethod(link, context, gps);
			    page_title = gridItem.getTitle();
				Intent htmlViewerIntent = new Intent(context,
					SpringBoardHtmlViewer.class);
				// Intent.putExtra takes objects only as Serializable or Parcelable, so the item's
				// type must be one of these for this and every later item extra.
				htmlViewerIntent.putExtra("SpringBoardItemBase", gridItem);
				htmlViewerIntent.putExtra("page_title", page_title);
				htmlViewerIntent.putExtra("Url", link);
				htmlViewerIntent.putExtra("id", gridItem.getId());
				// FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity; every
				// case here that starts an activity adds it.
				htmlViewerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(htmlViewerIntent);
			break;
		case List:
			link = gridItem.getLink();
			page_title = gridItem.getTitle();
			LISTTYPE = gridItem.getListTypeTemplate();
			// A list type with no case here leaves IntentOfListActivity null, so the first call in
			// the try throws and is caught. A null list type throws at this switch, outside the try.
			IntentOfListActivity = null;
			switch (LISTTYPE) {
				case ExhibitorList:
					IntentOfListActivity = new Intent(context,
							ExhibitorItemListActivity.class);
					
					break;
				case EventList:
					IntentOfListActivity = new Intent(context,
						EventItemListActivity.class);
					
					break;
				case TalkList:
					IntentOfListActivity = new Intent(context,
						YoutubeItemListActivity.class);
				
					break;
				case NetworkList:
					IntentOfListActivity = new Intent(context,
						NetworkItemListActivity.class);
				
					break;
				case DefaultLocationItem:
					IntentOfListActivity = new Intent(context,
							DefaultLocationItemListActivity.class);
					
						break;
			}	
				try{
					// The try covers everything up to the start, so a null intent, a null or
					// too-short link, an id too large for an int, or a failing startActivity all
					// land in the same catch.
					IntentOfListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					IntentOfListActivity.putExtra("SpringBoardItemBase",
							gridItem);
					// Example: "api/Exhibitor/getList/12/" splits to
					// ["api","Exhibitor","getList","12"], because String.split drops trailing
					// empty strings. The loop sets lastIndex to 3, so Id=12,
					// Controller="Exhibitor" and Function="getList". A leading slash adds an empty
					// first element, which never becomes lastIndex.
					separated = link.split("/");
					lastIndex=0;
					  // find the index of the last non-empty path segment
					  for(int i = 0; i < separated.length; i++) {
					    if( !separated[i].equals("")) {
					    	lastIndex = i;
					    }
					  }
					// Reset so the non-numeric branch sends -9999 rather than the id left by a
					// previous call.
					Id = -9999;
					// String.matches needs the whole segment to be digits, so "12a" or "-3" take
					// the else branch; a digit run beyond int range reaches parseInt and throws
					// NumberFormatException.
					if(separated[lastIndex].matches("[0-9]+")){
						Id = Integer.parseInt(separated[lastIndex]);
						IntentOfListActivity.putExtra(
								"Controller", separated[lastIndex-2]);// controller
						IntentOfListActivity.putExtra(
								"Function", separated[lastIndex-1]);// function
						IntentOfListActivity.putExtra(
								"Id", Id);
						IntentOfListActivity.putExtra(
								"page_title", page_title);
						context.startActivity(IntentOfListActivity);
					}
					else{
						// Without a trailing number the last two segments are controller and
						// function: "events/getAll" gives Controller="events", Function="getAll",
						// Id=-9999. A one-segment link reads index -1 and throws
						// ArrayIndexOutOfBoundsException.
						IntentOfListActivity.putExtra(
								"Controller", separated[lastIndex-1]);// controller
						IntentOfListActivity.putExtra(
								"Function", separated[lastIndex]);// function
						IntentOfListActivity.putExtra(
								"Id", Id);
						IntentOfListActivity.putExtra(
								"page_title", page_title);
						context.startActivity(IntentOfListActivity);
					}
					
					
				}catch(Exception e){
					// The same fixed text is logged for every cause, so the exception itself is
					// not recorded; the false status is the caller's only signal.
					Log.e("SpringBoardGridItemLauncher", " inadaptable ListType please check Springboard.xml");
					status = false;
				}
		
			break;
		case QRS:
			Intent intentQRS = new Intent(context, CameraActivity.class);
			intentQRS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentQRS.putExtra("SpringBoardItemBase", gridItem);
			context.startActivity(intentQRS);
			break;
		case Browser:
			link = gridItem.getLink();
			link = Util.getDpsLinkForGetMethod(link, context, gps);
			// A null or empty reworked link ends the case without starting anything, and the call
			// still returns true.
			if(link == null || link.isEmpty()){
				break;
			}
			// Only the first three characters choose the branch: "htt" matches both http and
			// https, "www" gets a scheme added, and anything else is rejected with a toast and a
			// false result.
			String prefix = link.substring(0,3);
			if (prefix.equals("htt")){
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse(link));// url link
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("SpringBoardItemBase", gridItem);
				context.startActivity(intent);
			}
			else if(prefix.equals("www")){
				link = "http://" + link;
				Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("SpringBoardItemBase", gridItem);
				context.startActivity(intent);
			}else{
				Toast.makeText(context, link+" is not a valid url !", Toast.LENGTH_LONG).show();
				status = false;
			}
			break;
		case Map:
			page_title = gridItem.getTitle();
			Intent intentActivityGoogleMap = new Intent(context,GoogleMapActivity.class);
			intentActivityGoogleMap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentActivityGoogleMap.putExtra("SpringBoardItemBase",
					gridItem);
			String Maplink = gridItem.getLink();
			// This follows the same segment rule as the list cases; a too-short link or an
			// out-of-range number is caught and makes the call return false.
			String[] tokens = Maplink.split("/");
			int lastIndexNum=0;
			  // find the index of the last non-empty path segment
			  for(int i = 0; i < tokens.length; i++) {
			    if( !tokens[i].equals("")) {
			    	lastIndexNum = i;
			    }
			  }
			// MapId only supplies the -9999 fallback. The numeric branch writes the parsed value
			// into the Id field, which this case never resets.
			int MapId = -9999;
			try{
			if(tokens[lastIndexNum].matches("[0-9]+")){
				Id = Integer.parseInt(tokens[lastIndexNum]);
				intentActivityGoogleMap.putExtra(
						"Controller", tokens[lastIndexNum-2]);// controller
				intentActivityGoogleMap.putExtra(
						"Function", tokens[lastIndexNum-1]);// function
				intentActivityGoogleMap.putExtra(
						"Id", Id);
				intentActivityGoogleMap.putExtra(
						"page_title", page_title);
				context.startActivity(intentActivityGoogleMap);
			}
			else{
				intentActivityGoogleMap.putExtra(
						"Controller", tokens[lastIndexNum-1]);// controller
				intentActivityGoogleMap.putExtra(
						"Function", tokens[lastIndexNum]);// function
				intentActivityGoogleMap.putExtra(
						"Id", MapId);
				intentActivityGoogleMap.putExtra(
						"page_title", page_title);
				context.startActivity(intentActivityGoogleMap);
			}
			
			}catch(Exception e){
				Log.e("SpringBoardGridItemLauncher", " inadaptable map link please check Springboard.xml");
				status = false;
			}
			break;
		case VisiterKeyQR:
		    Intent intentVisitorKey = new Intent(context, VisitorKeyActivity.class);
		    intentVisitorKey.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intentVisitorKey.putExtra("SpringBoardItemBase",
					gridItem);
		    context.startActivity(intentVisitorKey);
			break;				
				
		case Settings:
		    Intent settingsIntent =new Intent(context, SettingActivity.class);
		    // If a SettingActivity is already in the task, CLEAR_TOP finishes the activities above
		    // it before the launch, so settings is not stacked on top of them again.
		    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    settingsIntent.putExtra("SpringBoardItemBase",
					gridItem);
		    context.startActivity(settingsIntent);
			
			break;	
		
		case BulkList:
			link = gridItem.getLink();
			page_title = gridItem.getTitle();
			LISTTYPE = gridItem.getListTypeTemplate();
			// Only these three list types are mapped for bulk lists; any other goes through the same
			// unmatched path as in the List case.
			IntentOfListActivity = null;
			switch (LISTTYPE) {
				case ExhibitorList:
					IntentOfListActivity = new Intent(context,
						ExhibitorItemListActivity.class);
					
					break;
				case DefaultLocationItem:
					IntentOfListActivity = new Intent(context,
						DefaultLocationItemListActivity.class);
				
					break;
				case EventList:
					IntentOfListActivity = new Intent(context,
						EventItemListActivity.class);
					break;
				
			}	
				try{
					IntentOfListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					IntentOfListActivity.putExtra("SpringBoardItemBase",
							gridItem);
					separated = link.split("/");
					lastIndex=0;
					  // find the index of the last non-empty path segment
					  for(int i = 0; i < separated.length; i++) {
					    if( !separated[i].equals("")) {
					    	lastIndex = i;
					    }
					  }
					Id = -9999;
					// Same rule as the List case: "exhibitors/bulk/7" gives
					// Controller="exhibitors", Function="bulk", Id=7.
					if(separated[lastIndex].matches("[0-9]+")){
						Id = Integer.parseInt(separated[lastIndex]);
						IntentOfListActivity.putExtra(
								"Controller", separated[lastIndex-2]);// controller
						IntentOfListActivity.putExtra(
								"Function", separated[lastIndex-1]);// function
						IntentOfListActivity.putExtra(
								"Id", Id);
						IntentOfListActivity.putExtra(
								"page_title", page_title);
						context.startActivity(IntentOfListActivity);
					}
					else{
						IntentOfListActivity.putExtra(
								"Controller", separated[lastIndex-1]);// controller
						IntentOfListActivity.putExtra(
								"Function", separated[lastIndex]);// function
						IntentOfListActivity.putExtra(
								"Id", Id);
						IntentOfListActivity.putExtra(
								"page_title", page_title);
						context.startActivity(IntentOfListActivity);
					}
					
					
				}catch(Exception e){
					Log.e("SpringBoardGridItemLauncher", " inadaptable ListType please check Springboard.xml");
					status = false;
				}
		
			break;		
		case AllItemsMap:
			page_title = gridItem.getTitle();
			// No link is read here; like Message, FloorPlan and Profile, this case never sets
			// status to false.
			Intent allItemsMap = new Intent(context,AllItemsMapActivity.class);
			allItemsMap.putExtra("page_title", page_title);
			allItemsMap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			allItemsMap.putExtra("SpringBoardItemBase",
					gridItem);
			context.startActivity(allItemsMap);
			break;
		case Message:
			page_title = gridItem.getTitle();
			Intent messageIntetnt = new Intent(context,
				MessagesActivity.class);
			messageIntetnt.putExtra("page_title", page_title);
			messageIntetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			messageIntetnt.putExtra("SpringBoardItemBase",
				gridItem);
			context.startActivity(messageIntetnt);
			
			break;
			
		case FloorPlan:
			page_title = gridItem.getTitle();
			Intent floorPlanIntent = new Intent(context,
				FloorPlanActivity.class);
			floorPlanIntent.putExtra("page_title", page_title);
			floorPlanIntent.putExtra("type", 0);
			floorPlanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			floorPlanIntent.putExtra("SpringBoardItemBase",
				gridItem);
			context.startActivity(floorPlanIntent);
			
			break;
		case OnlineGallery:
			link = gridItem.getLink();
			page_title = gridItem.getTitle();
			// The gallery intent is built before the try and is never null, so only the link
			// parsing or the start can fail here.
			IntentOfListActivity = new Intent(context,
			OnlineGalleryActivity.class);
				try{
					IntentOfListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					IntentOfListActivity.putExtra("SpringBoardItemBase",
							gridItem);
					separated = link.split("/");
					lastIndex=0;
					  // find the index of the last non-empty path segment
					  for(int i = 0; i < separated.length; i++) {
					    if( !separated[i].equals("")) {
					    	lastIndex = i;
					    }
					  }
					Id = -9999;
					if(separated[lastIndex].matches("[0-9]+")){
						Id = Integer.parseInt(separated[lastIndex]);
						IntentOfListActivity.putExtra(
								"Controller", separated[lastIndex-2]);// controller
						IntentOfListActivity.putExtra(
								"Function", separated[lastIndex-1]);// function
						IntentOfListActivity.putExtra(
								"Id", Id);
						IntentOfListActivity.putExtra(
								"page_title", page_title);
						context.startActivity(IntentOfListActivity);
					}
					else{
						IntentOfListActivity.putExtra(
								"Controller", separated[lastIndex-1]);// controller
						IntentOfListActivity.putExtra(
								"Function", separated[lastIndex]);// function
						IntentOfListActivity.putExtra(
								"Id", Id);
						IntentOfListActivity.putExtra(
								"page_title", page_title);
						context.startActivity(IntentOfListActivity);
					}
					
					
				}catch(Exception e){
					Log.e("SpringBoardGridItemLauncher", " inadaptable ListType please check Springboard.xml");
					status = false;
				}
			
			break;
		case News:
			link = gridItem.getLink();
			page_title = gridItem.getTitle();
			Intent newsIntent =new Intent(context,
					NewsMainPageActivity.class);

			try{
				newsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				newsIntent.putExtra("SpringBoardItemBase",
						gridItem);
				// News parses its link the same way: "news/getLatest/5" gives Controller="news",
				// Function="getLatest", Id=5.
				separated = link.split("/");
				lastIndex=0;
				// find the index of the last non-empty path segment
				for(int i = 0; i < separated.length; i++) {
				if( !separated[i].equals("")) {
					lastIndex = i;
				}
		  		}
				Id = -9999;
				if(separated[lastIndex].matches("[0-9]+")){
					Id = Integer.parseInt(separated[lastIndex]);
					newsIntent.putExtra(
							"Controller", separated[lastIndex-2]);// controller
					newsIntent.putExtra(
							"Function", separated[lastIndex-1]);// function
					newsIntent.putExtra(
							"Id", Id);
					newsIntent.putExtra(
							"page_title", page_title);
					context.startActivity(newsIntent);
				}
				else{
					newsIntent.putExtra(
							"Controller", separated[lastIndex-1]);// controller
					newsIntent.putExtra(
							"Function", separated[lastIndex]);// function
					newsIntent.putExtra(
							"Id", Id);
					newsIntent.putExtra(
							"page_title", page_title);
					context.startActivity(newsIntent);
				}


			}catch(Exception e){
				// Unlike the other catches, this one logs the exception's own message instead of
				// fixed text.
				Log.e("SpringBoardGridItemLauncher", e.getMessage() );
				status = false;
			}

		
			break;
		case Profile:
			page_title = gridItem.getTitle();
			Intent profileIntetnt = new Intent(context,
				ProfileActivity.class);
			profileIntetnt.putExtra("page_title", page_title);
			profileIntetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			profileIntetnt.putExtra("SpringBoardItemBase",
				gridItem);
			context.startActivity(profileIntetnt);
			
			break;
		case Registration:
		String registrationLink  = gridItem.getLink();
		registrationLink = Util.getDpsLinkForGetMethod(registrationLink, context, gps);

		Intent loginIntent = new Intent(context,LoginActivity.class);
		loginIntent.putExtra("SpringBoardItemBase",gridItem);
		loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(loginIntent);
		
			break;
		case Other:
			// Other starts nothing and returns true.
			break;
		default:
			// Actions without a case drop the tracker built above and return true, since nothing
			// marks them as failed.
			gps = null;
			

		}
		// True unless a catch, or the Browser toast branch, cleared the flag during this call.
		return status;
	}
    /**
     * Replaced at the top of every call; afterwards it still refers to that call's tracker, except
     * after the default case, which clears it.
     */
    private GPSTracker gps;

}
