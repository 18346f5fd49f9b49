/*
 * Turns a tapped ExhibitorItem into an Android activity launch chosen by its NextAction value.
 * Most branches build an Intent, add FLAG_ACTIVITY_NEW_TASK, attach the SpringBoardItemBase and
 * start it; Other, FloorPlan, Ambulans and the default branch start nothing. List, BulkList and
 * Map parse the item's link path into Controller, Function and Id extras, taking the last
 * non-empty slash-separated segment as the Id when it is all digits. The fields hold values from
 * the latest call, not from earlier ones, and status is reset at the start of every call.
 */
package com.prinera.activitylauncherfactory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.prinera.config.Singleton;
import com.prinera.core.ExhibitorItemHtmlViewer;
import com.prinera.core.ExhibitorItemListActivity;
import com.prinera.core.SettingActivity;
import com.prinera.entity.ExhibitorItem;
import com.prinera.entity.NextActionEnum;
import com.prinera.map.AllItemsMapActivity;
import com.prinera.map.GPSTracker;
import com.prinera.map.GoogleMapActivity;
import com.prinera.messages.MessagesActivity;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.universalimageloader.OnlineGalleryActivity;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;
import com.prinera.zbarqrscanner.CameraActivity;
import com.prinera.zxingqrqenerator.VisitorKeyActivity;

public class ExhibitorItemLauncher implements Launcher {
	/**
	 * Sentinel -9999 means the link ended without a numeric segment; List and BulkList reset it
	 * before parsing, while Map writes it only in its numeric case.
	 */
	private int Id = -9999;
	private Intent intentCacheableListActivity;
	private String link = "";
	private String page_title = "";
	private boolean status = true;
	/**
	 * Holds the split link from the latest List or BulkList call; lastIndex is its last non-empty
	 * position.
	 */
	private String[] separated;
	private int lastIndex;
	/**
	 * Created anew on every call and passed to Util.getDpsLinkForGetMethod by the HtmlViewer and
	 * Browser branches.
	 */
	private GPSTracker gps;

	/**
	 * The database is ignored because no branch reads from it.
	 */
	@Override
	public void setDatabase(DatabaseHelper database) {
	}

	/**
	 * object must be an ExhibitorItem, or the cast throws ClassCastException; the result is true
	 * unless a caught HtmlViewer or Map failure cleared status.
	 */
	@Override
	public boolean launchActivity(Object object, Context context,
			SpringBoardItemBase springBoardItemBase) {
		ExhibitorItem exhibitorItem = (ExhibitorItem) object;
		status = true;
		// Constructed even for branches that never use it.
		gps = new GPSTracker(context);
		// A null NextAction makes this switch throw NullPointerException.
		switch (exhibitorItem.NextAction) {
		// Other, FloorPlan and Ambulans start nothing and still return true.
		case Other:
			break;
		case FloorPlan:
			break;
		case HtmlViewer:
			// Only this branch and Map catch exceptions; failures in the other branches reach the
			// caller.
			try {
				page_title = exhibitorItem.Title;
				link = exhibitorItem.Link;
				// The link is rewritten before it reaches the viewer, so the viewer receives the
				// rewritten URL and not the raw item link.
				link = Util.getDpsLinkForGetMethod(link,context,gps);
				Singleton.getInstance().setSingleExhibitorItemId(exhibitorItem.ListRowId);
				Intent htmlViewerIntent = new Intent(context,ExhibitorItemHtmlViewer.class);
				htmlViewerIntent.putExtra("link", link);
				htmlViewerIntent.putExtra("page_title", page_title);
				// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
				// Context that is not an Activity; the other branches add it for the same reason.
				htmlViewerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				htmlViewerIntent.putExtra("SpringBoardItemBase", springBoardItemBase);
				context.startActivity(htmlViewerIntent);
			} catch (Exception e) {
				// page_title is assigned before any step that can fail, so the log names the item.
				Log.e("ExhibitorItem Error", "An error happen about " + page_title);
				status = false;
			}
			break;
		case Ambulans:
			break;
		case List:
			link = exhibitorItem.Link;
			page_title = exhibitorItem.Title;

			intentCacheableListActivity = new Intent(context,
					ExhibitorItemListActivity.class);
			intentCacheableListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentCacheableListActivity.putExtra("SpringBoardItemBase",springBoardItemBase);
			// Example: "/api/Exhibitor/List/12/" splits to ["", "api", "Exhibitor", "List", "12"],
			// because split drops trailing empty strings; lastIndex becomes 4, giving Controller
			// "Exhibitor", Function "List" and Id 12.
			separated = link.split("/");
			lastIndex = 0;
			
			// Keeps the last index whose segment is non-empty, skipping gaps from doubled slashes;
			// if every segment is empty, lastIndex stays 0.
			for (int counter = 0; counter < separated.length; counter++) {
				if (!separated[counter].equals("")) {
					lastIndex = counter;
				}
			}
			Id = -9999;
			// The numeric case needs two segments before the number, or lastIndex - 2 goes
			// negative and ArrayIndexOutOfBoundsException reaches the caller; digits beyond int
			// range make parseInt throw NumberFormatException.
			if (separated[lastIndex].matches("[0-9]+")) {
				Id = Integer.parseInt(separated[lastIndex]);

				intentCacheableListActivity.putExtra("Controller",
						separated[lastIndex - 2]);
				intentCacheableListActivity.putExtra("Function",
						separated[lastIndex - 1]);
				intentCacheableListActivity.putExtra("Id", Id);
				intentCacheableListActivity.putExtra("page_title", page_title);
				context.startActivity(intentCacheableListActivity);
			} else {
				intentCacheableListActivity.putExtra("Controller",
						separated[lastIndex - 1]);
				intentCacheableListActivity.putExtra("Function",
						separated[lastIndex]);
				intentCacheableListActivity.putExtra("Id", Id);
				intentCacheableListActivity.putExtra("page_title", page_title);
				context.startActivity(intentCacheableListActivity);
			}

			break;
		case QRS:
			Intent intentQRS = new Intent(context, CameraActivity.class);
			intentQRS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentQRS.putExtra("SpringBoardItemBase", springBoardItemBase);
			context.startActivity(intentQRS);
			break;
		case Browser:
			// The Intent below names no activity, so Android picks an app that handles the parsed
			// URI.
			link = exhibitorItem.Link.toString();
			link = Util.getDpsLinkForGetMethod(link,context,gps);
			Intent intent = new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse(link));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("SpringBoardItemBase", springBoardItemBase);
			context.startActivity(intent);
			break;
		case Map:
			String Maplink = exhibitorItem.Link;
			page_title = exhibitorItem.Title;
			Intent intentActivityGoogleMap = new Intent(context, GoogleMapActivity.class);
			intentActivityGoogleMap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentActivityGoogleMap.putExtra("SpringBoardItemBase",springBoardItemBase);
			String[] tokens = Maplink.split("/");
			int lastIndexNum = 0;
			for (int counter = 0; counter < tokens.length; counter++) {
				if (!tokens[counter].equals("")) {
					lastIndexNum = counter;
				}
			}
			// Sent as the Id when the last segment is not numeric.
			int MapId = -9999;
			// Both parsing and startActivity sit inside this try, so a short link or an
			// out-of-range number is logged and turns the result false.
			try {
			if (tokens[lastIndexNum].matches("[0-9]+")) {
				Id = Integer.parseInt(tokens[lastIndexNum]);

				intentActivityGoogleMap.putExtra("Controller",tokens[lastIndexNum - 2]);
				intentActivityGoogleMap.putExtra("Function",tokens[lastIndexNum - 1]);
				intentActivityGoogleMap.putExtra("Id", Id);
				intentActivityGoogleMap.putExtra("page_title", page_title);
				context.startActivity(intentActivityGoogleMap);
			} else {
				intentActivityGoogleMap.putExtra("Controller",
						tokens[lastIndexNum - 1]);
				intentActivityGoogleMap.putExtra("Function",
						tokens[lastIndexNum]);
				intentActivityGoogleMap.putExtra("Id", MapId);
				intentActivityGoogleMap.putExtra("page_title", page_title);
				context.startActivity(intentActivityGoogleMap);
			}
			} catch (Exception e) {
				Log.e("ExhibitorItemLauncher", " inadaptable map link please check Springboard.xml");
				status = false;
			}
			break;
		case VisiterKeyQR:
			Intent intentVisitorKey = new Intent(context, VisitorKeyActivity.class);
			intentVisitorKey.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentVisitorKey.putExtra("SpringBoardItemBase",springBoardItemBase);
			context.startActivity(intentVisitorKey);
			break;
		case Settings:
			Intent settingsIntent = new Intent(context, SettingActivity.class);
			// With CLEAR_TOP, an existing SettingActivity in the task is reused and the activities
			// above it are finished.
			settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			settingsIntent.putExtra("SpringBoardItemBase", springBoardItemBase);
			context.startActivity(settingsIntent);
			break;
		// Same parsing and target activity as List, with the same edge cases.
		case BulkList:
			link = exhibitorItem.Link;
			page_title = exhibitorItem.Title;

			intentCacheableListActivity = new Intent(context,
					ExhibitorItemListActivity.class);
			intentCacheableListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentCacheableListActivity.putExtra("SpringBoardItemBase",springBoardItemBase);
			separated = link.split("/");
			lastIndex = 0;
			
			for (int counter = 0; counter < separated.length; counter++) {
				if (!separated[counter].equals("")) {
					lastIndex = counter;
				}
			}
			Id = -9999;
			if (separated[lastIndex].matches("[0-9]+")) {
				Id = Integer.parseInt(separated[lastIndex]);

				intentCacheableListActivity.putExtra("Controller",
						separated[lastIndex - 2]);
				intentCacheableListActivity.putExtra("Function",
						separated[lastIndex - 1]);
				intentCacheableListActivity.putExtra("Id", Id);
				intentCacheableListActivity.putExtra("page_title", page_title);
				context.startActivity(intentCacheableListActivity);
			} else {
				intentCacheableListActivity.putExtra("Controller",
						separated[lastIndex - 1]);
				intentCacheableListActivity.putExtra("Function",
						separated[lastIndex]);
				intentCacheableListActivity.putExtra("Id", Id);
				intentCacheableListActivity.putExtra("page_title", page_title);
				context.startActivity(intentCacheableListActivity);
			}

			break;
		// AllItemsMap, Message and OnlineGallery ignore the link and pass only the title.
		case AllItemsMap:
			page_title = exhibitorItem.Title;
			Intent AllItemsMap = new Intent(context, AllItemsMapActivity.class);
			AllItemsMap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AllItemsMap.putExtra("SpringBoardItemBase", springBoardItemBase);
			AllItemsMap.putExtra("page_title", page_title);
			context.startActivity(AllItemsMap);
			break;
			
		case Message:
				page_title = exhibitorItem.Title;
	            Intent messageIntetnt = new Intent(context,MessagesActivity.class);
	            messageIntetnt.putExtra("page_title", page_title);
	            messageIntetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            messageIntetnt.putExtra("SpringBoardItemBase", springBoardItemBase);
				context.startActivity(messageIntetnt);
				break;
				
		case OnlineGallery:
			page_title = exhibitorItem.Title;
			Intent OnlineImageGalleryActivity = new Intent(context,OnlineGalleryActivity.class);
			OnlineImageGalleryActivity.putExtra("page_title", page_title);
			OnlineImageGalleryActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			OnlineImageGalleryActivity.putExtra("SpringBoardItemBase", springBoardItemBase);
			context.startActivity(OnlineImageGalleryActivity);
			break;
		default:
			// Any NextAction value not listed above clears gps, starts nothing and returns true.
			gps = null;
			break;
		}

		// status starts true and only the HtmlViewer and Map catches set it to false.
		return status;
	}
}
