/*
 * Turns a tapped springboard grid item into an Android activity launch and reports whether it went
 * ahead. launchActivity reads the item's next action, builds an Intent for the matching screen and
 * attaches the item plus extras. For most list-like actions it first parses the item's link into
 * Controller, Function and Id, then calls startActivity. Parsing results, the last intent and the
 * link are kept in public fields that each call overwrites, so they hold only the values from the
 * most recent launch. The returned flag is false when a link cannot be parsed or a URL prefix is
 * not recognised.
 */
package com.prinera.activitylauncherfactory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.prinera.core.AgendaActivity;
import com.prinera.core.CalendarActivity;
import com.prinera.core.DefaultLocationItemListActivity;
import com.prinera.core.EventItemListActivity;
import com.prinera.core.ExhibitorItemListActivity;
import com.prinera.core.LoginActivity;
import com.prinera.core.NetworkItemListActivity;
import com.prinera.core.NewsMainPageActivity;
import com.prinera.core.ProfileActivity;
import com.prinera.core.SectionEventItemListActivity;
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
import com.prinera.springboard.GridItem;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.universalimageloader.OnlineGalleryActivity;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;
import com.prinera.zbarqrscanner.CameraActivity;
import com.prinera.zxingqrqenerator.VisitorKeyActivity;

/**
 * Launcher implementation for GridItem springboard entries; launchActivity casts its item argument
 * to GridItem, so any other SpringBoardItemBase subtype causes a ClassCastException.
 */
public class SpringBoardGridItemLauncher implements Launcher {
	
	/**
	 * Set through setDatabase, but the HtmlViewer case replaces it with a new helper for the
	 * current context and closes that helper before returning.
	 */
	public DatabaseHelper database;
	/**
	 * -9999 marks "no numeric id in the link"; each parsing case resets it to this value before
	 * testing the last segment.
	 */
	public int Id=-9999;
	/**
	 * Holds the raw link of the item being launched, or the rewritten URL in the HtmlViewer and
	 * Browser cases.
	 */
	public String link="";
	/**
	 * Segments of the last parsed link, split on "/"; these stay readable after the call until the
	 * next launch replaces them.
	 */
	public String[] separated;
	private String page_title="";
	/**
	 * List template read from the item; it picks the list activity class in the List and BulkList
	 * cases.
	 */
	public DefaultListTypeEnum LISTTYPE;
	/**
	 * Index of the last non-empty entry in separated, set by the scan loop in each parsing case.
	 */
	public int lastIndex;
	/**
	 * Reused for the List, BulkList and OnlineGallery intents and set to null for an unmapped list
	 * type.
	 */
	public Intent IntentOfListActivity;
	/**
	 * Created fresh on every launch from the given context and passed to
	 * Util.getDpsLinkForGetMethod by the HtmlViewer and Browser cases.
	 */
	private GPSTracker gps;
	
	@Override
	public void setDatabase(DatabaseHelper database) {
		this.database=database;
	}
	
	/**
	 * This flag is set back to true at the start of every launch, so each call reports only
	 * the outcome of that launch.
	 */
	private  boolean status=true;
	/**
	 * Chooses the target screen from gridItem.getNextAction() and returns the status flag. Each
	 * started intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is
	 * not an Activity. A case that catches an exception before startActivity launches nothing and
	 * returns false, and cases without a try let exceptions propagate to the caller.
	 */
	@Override
	public boolean launchActivity(Object itemClass, Context context,SpringBoardItemBase springboardItemBase)
	{	
		GridItem gridItem = (GridItem) springboardItemBase;
		status=true;
		
		// Built here, before the switch, so that both URL-building cases below share one tracker
		// for the current context.
		gps =new GPSTracker( context);
		NextActionEnum nextAction=gridItem.getNextAction();
		
		// Cases Other and the default branch start nothing and leave status true.
		switch (nextAction) {
			case List:
				link = gridItem.getLink();
				page_title = gridItem.getTitle();
				LISTTYPE=gridItem.getListTypeTemplate();
				// Each mapped template gets its own list activity; the intent extras added after
				// this switch are the same for all of them.
				switch (LISTTYPE) {
				case DefaultLocationItem:
					IntentOfListActivity = new Intent(context,DefaultLocationItemListActivity.class);
					break;
				case ExhibitorList:
					IntentOfListActivity = new Intent(context,ExhibitorItemListActivity.class);
					break;
				case EventList:
					IntentOfListActivity = new Intent(context,EventItemListActivity.class);
					break;
				case TalkList:
					IntentOfListActivity = new Intent(context,YoutubeItemListActivity.class);
					break;
				case NetworkList:
					IntentOfListActivity = new Intent(context,NetworkItemListActivity.class);
					break;
				case SectionEventList:
					IntentOfListActivity = new Intent(context,SectionEventItemListActivity.class);
					break;
				// Other list types set IntentOfListActivity to null here, so the addFlags call
				// throws inside the try and the catch sets status to
				// false.
				default:
					IntentOfListActivity = null;
					break;
				}
				try{
					IntentOfListActivity.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
					IntentOfListActivity.putExtra("SpringBoardItemBase", gridItem);
					// The last non-empty path segment of the link is either a numeric Id
					// (preceded by controller and function) or the function itself.
					separated = link.split("/");
					lastIndex=0;
					for(int counter=0;counter<separated.length;counter++){
						if(separated[counter].equals("")==false){
							lastIndex=counter;
						}
					}
					// Reset so a value parsed in an earlier launch cannot leak into this one when
					// the last segment is not numeric.
					Id=-9999;
					// Only ASCII digits match, so "-5" or "12a" take the else branch. A digit run
					// longer than an int (for example eleven digits) makes parseInt throw
					// NumberFormatException, which the catch turns into a false result.
					if (separated[lastIndex].matches("[0-9]+")){
						Id = Integer.parseInt(separated[lastIndex]);
						// With the example above this sends Controller "Exhibitor", Function
						// "getAll" and Id 12. A link of just "12" has lastIndex 0, so index -2
						// throws and the call returns false.
						IntentOfListActivity.putExtra("Controller", separated[lastIndex-2]);
						IntentOfListActivity.putExtra("Function", separated[lastIndex-1]);	
						IntentOfListActivity.putExtra("Id", Id);	
						IntentOfListActivity.putExtra("page_title", page_title);
						context.startActivity(IntentOfListActivity);
					}
					else
					{
						IntentOfListActivity.putExtra("Controller", separated[lastIndex-1]);
						IntentOfListActivity.putExtra("Function", separated[lastIndex]);	
						IntentOfListActivity.putExtra("Id", Id);	
						IntentOfListActivity.putExtra("page_title", page_title);
						context.startActivity(IntentOfListActivity);
					}
				}
				catch( Exception e)
				{
					Log.e("SpringBoardGridItemLauncher",e.getMessage());
					status=false;
					break;
				}
				break;
				
			// Same link parsing and extras as List, but with a smaller set of mapped templates and
			// a fixed log message on failure.
			case BulkList:
				link = gridItem.getLink();
				page_title = gridItem.getTitle();
				LISTTYPE=gridItem.getListTypeTemplate();
				// Bulk lists map only these three list types. Any other type follows the same
				// null-intent path as in List.
				switch (LISTTYPE) {
				case DefaultLocationItem:
					IntentOfListActivity = new Intent(context,DefaultLocationItemListActivity.class);
					break;
				case ExhibitorList:
					IntentOfListActivity = new Intent(context,ExhibitorItemListActivity.class);
					break;
				case EventList:
					IntentOfListActivity = new Intent(context,EventItemListActivity.class);
					break;
				default:
					IntentOfListActivity = null;
					break;
				}
				try{
					IntentOfListActivity.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
					IntentOfListActivity.putExtra("SpringBoardItemBase", gridItem);
					separated = link.split("/");
					lastIndex=0;
					for(int counter=0;counter<separated.length;counter++){
						if(separated[counter].equals("")==false){
							lastIndex=counter;
						}
					}
					Id=-9999;
					if (separated[lastIndex].matches("[0-9]+")){
						Id = Integer.parseInt(separated[lastIndex]);
						IntentOfListActivity.putExtra("Controller", separated[lastIndex-2]);
						IntentOfListActivity.putExtra("Function", separated[lastIndex-1]);	
						IntentOfListActivity.putExtra("Id", Id);	
						IntentOfListActivity.putExtra("page_title", page_title);
						context.startActivity(IntentOfListActivity);
					}
					else
					{
						IntentOfListActivity.putExtra("Controller", separated[lastIndex-1]);
						IntentOfListActivity.putExtra("Function", separated[lastIndex]);	
						IntentOfListActivity.putExtra("Id", Id);	
						IntentOfListActivity.putExtra("page_title", page_title);
						context.startActivity(IntentOfListActivity);
					}
				}
				catch( Exception e)
				{
					// Any exception in this block, including a parsing failure from a malformed
					// link, is logged with this one message about the list type.
					Log.e("SpringBoardGridItemLauncher"," inadaptable ListType please check Springboard.xml");
					status=false;
					break;
				}
				break;
				
			// Opens the link in the in-app HTML viewer and records the item in the local
			// springboard table first. A null or empty link starts nothing and leaves status true.
			case HtmlViewer:
				Intent activitySpringBoardHtmlViewerIntent;
				link = gridItem.getLink();
				// The link is passed through Util.getDpsLinkForGetMethod before the prefix checks
				// below, so those checks apply to its rewritten form.
				link = Util.getDpsLinkForGetMethod(link, context, gps);
				page_title = gridItem.getTitle();
				int itemId = gridItem.getId();
				activitySpringBoardHtmlViewerIntent= new Intent(context, SpringBoardHtmlViewer.class);
				activitySpringBoardHtmlViewerIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				activitySpringBoardHtmlViewerIntent.putExtra("SpringBoardItemBase", gridItem);
				
				// Opened for this call only and closed at the end of the case, whichever branch
				// runs.
				database = new DatabaseHelper(context);

				if(link!=null&&link.isEmpty()==false)
				{	
					String type=link.substring(0, 3);
					if(type.equals("htt"))
					{	
						// The item is stored under "Local_Springboard" before the viewer starts;
						// the same name goes in the ListSource extra, so the viewer is told which
						// table the item was saved to.
						database.addNewSpringboardItem(gridItem, "Local_Springboard");//local database modify
						activitySpringBoardHtmlViewerIntent.putExtra("Url", link);
						activitySpringBoardHtmlViewerIntent.putExtra("id", itemId);
						activitySpringBoardHtmlViewerIntent.putExtra("ListSource", "Local_Springboard");
						activitySpringBoardHtmlViewerIntent.putExtra("page_title", page_title);
						context.startActivity(activitySpringBoardHtmlViewerIntent);
					}
					else if(type.equals("www"))
					{ 	
						link="http://"+link;
						database.addNewSpringboardItem(gridItem, "Local_Springboard");//local database modify
						activitySpringBoardHtmlViewerIntent.putExtra("Url", link);
						activitySpringBoardHtmlViewerIntent.putExtra("id", itemId);
						activitySpringBoardHtmlViewerIntent.putExtra("ListSource", "Local_Springboard");
						activitySpringBoardHtmlViewerIntent.putExtra("page_title", page_title);
						context.startActivity(activitySpringBoardHtmlViewerIntent);
					}
					else
					{
						// Any other prefix, such as "ftp", shows a toast and returns false without
						// saving the item.
						Toast.makeText(context, link+" is not a valid url !", Toast.LENGTH_LONG).show();
						status=false;
					}
				}	
				database.close();
				break;
			// Opens the scanner screen with only the item attached; no link is read.
			case QRS:
				Intent barcodeIntent=new Intent(context,CameraActivity.class);
				barcodeIntent.putExtra("SpringBoardItemBase", gridItem);
				barcodeIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(barcodeIntent);
				break;
			// Same URL rewriting and prefix rule as HtmlViewer, but the URL is handed to whichever
			// app handles ACTION_VIEW, and nothing is stored in the database.
			case Browser:
				link = gridItem.getLink();
				link = Util.getDpsLinkForGetMethod(link, context, gps);
				if(link!=null&&link.isEmpty()==false)
				{	
					String type=link.substring(0, 3);
					if(type.equals("htt"))
					{	
						
						Intent intent = new Intent( Intent.ACTION_VIEW).setData( Uri.parse( link));
						intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity( intent);
					}
					else if(type.equals("www"))
					{ 
						link="http://"+link;
						Intent intent = new Intent( Intent.ACTION_VIEW).setData( Uri.parse( link));
						intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity( intent);
					}
					else
					{
						Toast.makeText(context, link+" is not a valid url !", Toast.LENGTH_LONG).show();
						status=false;
					}
				}	
				break;
			// Opens the single-item map screen with Controller, Function and Id extras taken from
			// the item's link.
			case Map:
				page_title = gridItem.getTitle();
				Intent activityGoogleMapIntent=new Intent(context,GoogleMapActivity.class);
				activityGoogleMapIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				activityGoogleMapIntent.putExtra("SpringBoardItemBase", gridItem);
				String Maplink = gridItem.getLink();
				// This uses the same segment parsing as the list cases, with local variables.
				// A link with too few segments before the last, or an over-long number, is
				// caught and makes the call return false.
				String[] tokens = Maplink.split("/");
				int lastIndexNum=0;
				for(int counter=0;counter<tokens.length;counter++){
					if(tokens[counter].equals("")==false){
						lastIndexNum=counter;
					}
				}
				// Sent as the Id extra when the last segment is not numeric.
				int MapId=-9999;
				try{
				if (tokens[lastIndexNum].matches("[0-9]+")){
					// The numeric branch puts the parsed number in the shared Id field and sends
					// that value, so after this case Id holds the map item's number.
					Id = Integer.parseInt(tokens[lastIndexNum]);
					activityGoogleMapIntent.putExtra("Controller", tokens[lastIndexNum-2]);
					activityGoogleMapIntent.putExtra("Function", tokens[lastIndexNum-1]);	
					activityGoogleMapIntent.putExtra("Id", Id);	
					activityGoogleMapIntent.putExtra("page_title", page_title);
					context.startActivity(activityGoogleMapIntent);
				}
				else
				{
					activityGoogleMapIntent.putExtra("Controller", tokens[lastIndexNum-1]);
					activityGoogleMapIntent.putExtra("Function", tokens[lastIndexNum]);	
					activityGoogleMapIntent.putExtra("Id", MapId);	
					activityGoogleMapIntent.putExtra("page_title", page_title);
					context.startActivity(activityGoogleMapIntent);
				}
				}catch(Exception e){
					Log.e("SpringBoardGridItemLauncher", " inadaptable map link please check Springboard.xml");
					status=false;
				}
				break;
				
			// Opens the visitor key screen with only the item attached.
			case VisiterKeyQR:
				Intent visitorQRGeneratorIntient=new Intent(context,VisitorKeyActivity.class);
				visitorQRGeneratorIntient.putExtra("SpringBoardItemBase", gridItem);
				visitorQRGeneratorIntient.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(visitorQRGeneratorIntient);
				break;
	
			case Settings:
				Intent SettingsIntient=new Intent(context,SettingActivity.class);
				SettingsIntient.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				// CLEAR_TOP makes Android reuse an existing SettingActivity in the task and finish
				// the activities above it, rather than stacking a second copy.
				SettingsIntient.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SettingsIntient.putExtra("SpringBoardItemBase", gridItem);
				context.startActivity(SettingsIntient);
				break;
				
			// Always builds a gallery intent, so unlike List it cannot fail on an unmapped
			// template; it can still fail on a link that does not parse.
			case OnlineGallery:
				link = gridItem.getLink();
				page_title = gridItem.getTitle();
				IntentOfListActivity = new Intent(context,OnlineGalleryActivity.class);
				try
				{
					IntentOfListActivity.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
					IntentOfListActivity.putExtra("SpringBoardItemBase", gridItem);
					
					// Same segment scan as the list cases; a malformed link is caught and logged
					// with the list-type message.
					separated = link.split("/");
					lastIndex=0;
					for(int counter=0;counter<separated.length;counter++){
						if(separated[counter].equals("")==false){
							lastIndex=counter;
						}
					}
					Id=-9999;
					if (separated[lastIndex].matches("[0-9]+")){
						Id = Integer.parseInt(separated[lastIndex]);
						IntentOfListActivity.putExtra("Controller", separated[lastIndex-2]);
						IntentOfListActivity.putExtra("Function", separated[lastIndex-1]);	
						IntentOfListActivity.putExtra("Id", Id);	
						IntentOfListActivity.putExtra("page_title", page_title);
						context.startActivity(IntentOfListActivity);
					}
					else
					{
						IntentOfListActivity.putExtra("Controller", separated[lastIndex-1]);
						IntentOfListActivity.putExtra("Function", separated[lastIndex]);	
						IntentOfListActivity.putExtra("Id", Id);	
						IntentOfListActivity.putExtra("page_title", page_title);
						context.startActivity(IntentOfListActivity);
					}
				}
				catch( Exception e)
				{
					Log.e("SpringBoardGridItemLauncher"," inadaptable ListType please check Springboard.xml");
					status=false;
					break;
				}
				break;	
				
			// Opens the map of all items with only the title and the item; no link parsing is
			// done.
			case AllItemsMap:
				page_title = gridItem.getTitle();
				Intent allItemsMap =new Intent(context,AllItemsMapActivity.class);
				
				allItemsMap.putExtra("page_title", page_title);
				allItemsMap.putExtra("SpringBoardItemBase", gridItem);
				allItemsMap.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(allItemsMap);
				break;
				
			// Opens the messages screen with the item and its title.
			case Message:
				page_title = gridItem.getTitle();
				Intent messageIntetnt =new Intent(context,com.prinera.messages.MessagesActivity.class);
				messageIntetnt.putExtra("page_title", page_title);
				messageIntetnt.putExtra("SpringBoardItemBase", gridItem);
				messageIntetnt.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(messageIntetnt);
				break;		

			case FloorPlan:
				page_title = gridItem.getTitle();
				Intent floorPlanIntent =new Intent(context,FloorPlanActivity.class);
				floorPlanIntent.putExtra("SpringBoardItemBase", gridItem);
				floorPlanIntent.putExtra("page_title", page_title);
				// The type extra is sent as the constant 0 in this case.
				floorPlanIntent.putExtra("type", 0);
				floorPlanIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(floorPlanIntent);
				break;
				
			// Starts nothing and returns true.
			case Other:
			
				break;
				
			// News, Calendar and Agenda share the same link parsing. Each sends Controller,
			// Function, Id and page_title to its own activity and returns false if the link cannot
			// be parsed.
			case News:
				link = gridItem.getLink();
				page_title = gridItem.getTitle();
				Intent newsIntent =new Intent(context,NewsMainPageActivity.class);
				try{
					newsIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
					newsIntent.putExtra("SpringBoardItemBase", gridItem);
					separated = link.split("/");
					lastIndex=0;
					for(int counter=0;counter<separated.length;counter++){
						if(separated[counter].equals("")==false){
							lastIndex=counter;
						}
					}
					Id=-9999;
					if (separated[lastIndex].matches("[0-9]+")){
						Id = Integer.parseInt(separated[lastIndex]);
						newsIntent.putExtra("Controller", separated[lastIndex-2]);
						newsIntent.putExtra("Function", separated[lastIndex-1]);	
						newsIntent.putExtra("Id", Id);	
						newsIntent.putExtra("page_title", page_title);
						context.startActivity(newsIntent);
					}
					else
					{
						newsIntent.putExtra("Controller", separated[lastIndex-1]);
						newsIntent.putExtra("Function", separated[lastIndex]);	
						newsIntent.putExtra("Id", Id);	
						newsIntent.putExtra("page_title", page_title);
						context.startActivity(newsIntent);
					}
				}
				catch( Exception e)
				{
					Log.e("SpringBoardGridItemLauncher",e.getMessage());
					status=false;
					break;
				}
				break;
				
			case Profile:
				page_title = gridItem.getTitle();
				Intent profileIntetnt =new Intent(context,ProfileActivity.class);
				profileIntetnt.putExtra("SpringBoardItemBase", gridItem);
				profileIntetnt.putExtra("page_title", page_title);
				profileIntetnt.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(profileIntetnt);
				break;			
				
			// Opens the login screen with only the item attached.
			case Registration:
				Intent LoginActivityIntent=new Intent(context,LoginActivity.class);
				LoginActivityIntent.putExtra("SpringBoardItemBase", gridItem);
				LoginActivityIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(LoginActivityIntent);
				break;	
				
			case Calendar:
				link = gridItem.getLink();
				page_title = gridItem.getTitle();
				Intent calendarIntetnt =new Intent(context,CalendarActivity.class);
				try{
					calendarIntetnt.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
					calendarIntetnt.putExtra("SpringBoardItemBase", gridItem);
					separated = link.split("/");
					lastIndex=0;
					for(int counter=0;counter<separated.length;counter++){
						if(separated[counter].equals("")==false){
							lastIndex=counter;
						}
					}
					Id=-9999;
					if (separated[lastIndex].matches("[0-9]+")){
						Id = Integer.parseInt(separated[lastIndex]);
						calendarIntetnt.putExtra("Controller", separated[lastIndex-2]);
						calendarIntetnt.putExtra("Function", separated[lastIndex-1]);	
						calendarIntetnt.putExtra("Id", Id);	
						calendarIntetnt.putExtra("page_title", page_title);
						context.startActivity(calendarIntetnt);
					}
					else
					{
						calendarIntetnt.putExtra("Controller", separated[lastIndex-1]);
						calendarIntetnt.putExtra("Function", separated[lastIndex]);	
						calendarIntetnt.putExtra("Id", Id);	
						calendarIntetnt.putExtra("page_title", page_title);
						context.startActivity(calendarIntetnt);
					}
				}
				catch( Exception e)
				{
					Log.e("SpringBoardGridItemLauncher",e.getMessage());
					status=false;
					break;
				}
				break;	
				
			case Agenda:
				link = gridItem.getLink();
				page_title = gridItem.getTitle();
				Intent agendaIntent =new Intent(context,AgendaActivity.class);
				try{
					agendaIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
					agendaIntent.putExtra("SpringBoardItemBase", gridItem);
					separated = link.split("/");
					lastIndex=0;
					for(int counter=0;counter<separated.length;counter++){
						if(separated[counter].equals("")==false){
							lastIndex=counter;
						}
					}
					Id=-9999;
					if (separated[lastIndex].matches("[0-9]+")){
						Id = Integer.parseInt(separated[lastIndex]);
						agendaIntent.putExtra("Controller", separated[lastIndex-2]);
						agendaIntent.putExtra("Function", separated[lastIndex-1]);	
						agendaIntent.putExtra("Id", Id);	
						agendaIntent.putExtra("page_title", page_title);
						context.startActivity(agendaIntent);
					}
					else
					{
						agendaIntent.putExtra("Controller", separated[lastIndex-1]);
						agendaIntent.putExtra("Function", separated[lastIndex]);	
						agendaIntent.putExtra("Id", Id);	
						agendaIntent.putExtra("page_title", page_title);
						context.startActivity(agendaIntent);
					}
				}
				catch( Exception e)
				{
					Log.e("SpringBoardGridItemLauncher",e.getMessage());
					status=false;
					break;
				}
				break;	
				
			// Any next action without its own case clears the tracker built above and returns true
			// without starting anything.
			default:
				gps=null;
				break;
		}
		// Returns true unless a case set status to false; a launch that started no activity, such
		// as Other or an empty Browser link, still returns true.
		return status;
	}
}
