/*
 * Turns a springboard entry into the screen it asks for. launchActivity casts the object to a
 * DefaultLocationItem, switches on its NextAction, and builds and starts an Intent for the
 * matching activity, and every intent it starts carries FLAG_ACTIVITY_NEW_TASK. The list, map and
 * gallery cases parse the item's link by one shared rule: the last non-empty path segment, and the
 * one or two before it, become the Controller, Function and Id extras. The link, title, parse
 * results and GPS tracker live in fields that each call overwrites. The boolean result reports
 * whether the action was handled without a caught error.
 */
package com.prinera.activitylauncherfactory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.prinera.core.DefaultLocationItemListActivity;
import com.prinera.core.LocationItemHtmlViewer;
import com.prinera.core.SettingActivity;
import com.prinera.entity.DefaultLocationItem;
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

public class DefaultLocationItemLauncher implements Launcher{

    /**
     * Rebuilt from the context on every call and passed to Util.getDpsLinkForGetMethod by the
     * Browser and HtmlViewer cases; the default case sets it to null.
     */
    private GPSTracker gps;
    /**
     * Scratch state for link parsing. These fields outlive a call, so after it returns they still
     * hold the last link, its segments, the index of its last non-empty segment and the parsed Id.
     */
    Intent intentCacheableListActivity;
    int lastIndex;
    String[] separated;
    /**
     * -9999 is the Id extra sent when the last segment of a link is not all digits.
     */
    int Id = -9999;
    String link = "";
    private String page_title = "";
    /**
     * Set back to true at the start of every call; a case that fails sets it to false.
     */
    private boolean status = true;

    /**
     * Ignores the helper it is given; no case in launchActivity reads a database.
     */
    @Override
    public void setDatabase(DatabaseHelper database) {
    }

    /**
     * locationItem must be a DefaultLocationItem, or the cast throws ClassCastException. A null
     * NextAction makes the switch throw NullPointerException. Returns true for every handled
     * action, including Other, Ambulans and FloorPlan, which start nothing. Returns false only
     * when the Map, HtmlViewer or OnlineGallery case catches an exception, or when the action
     * reaches the default case.
     */
    @Override
    public boolean launchActivity(Object locationItem, Context context, SpringBoardItemBase springBoardItem)
    {
        DefaultLocationItem item = (DefaultLocationItem)locationItem;
        NextActionEnum action = item.NextAction;
        Intent intent;

        // A tracker is created before the switch for every action, even though only two cases use
        // it.
        gps = new GPSTracker(context);
        status = true;
        switch (action) {
            case BulkList:
                link = item.Link;
                page_title = item.Title;

                // BulkList and List run the same steps and open the same list activity.
                intentCacheableListActivity = new Intent(context, DefaultLocationItemListActivity.class);
                intentCacheableListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentCacheableListActivity.putExtra("SpringBoardItemBase", springBoardItem);
                separated = link.split("/");

                // Keeps the highest index whose segment is non-empty. If every segment is empty it
                // stays 0.
                lastIndex = 0;
                for (int counterBulk = 0; counterBulk < separated.length; counterBulk++) {
                    if (!separated[counterBulk].equals("")) {
                        lastIndex =  counterBulk;
                    }
                }

                Id = -9999;
                // matches needs the whole segment to be digits, so "12a" and "-5" take the else
                // branch. In the example, index 5 holds "12", so Id is 12, Controller is "Items"
                // (index 3) and Function is "List" (index 4). At least two segments must come
                // before the number, and the digits must fit an int. Otherwise indexing or
                // parseInt throws, and these two list cases do not catch it.
                if (separated[lastIndex].matches("[0-9]+")) {
                    Id = Integer.parseInt(separated[lastIndex]);
                    intentCacheableListActivity.putExtra("Controller", separated[lastIndex - 2]);
                    intentCacheableListActivity.putExtra("Function", separated[lastIndex - 1]);
                    intentCacheableListActivity.putExtra("Id", Id);
                    intentCacheableListActivity.putExtra("page_title", page_title);
                    context.startActivity(intentCacheableListActivity);
                } else {
                    intentCacheableListActivity.putExtra("Controller", separated[lastIndex - 1]);
                    intentCacheableListActivity.putExtra("Function", separated[lastIndex]);
                    intentCacheableListActivity.putExtra("Id", Id);
                    intentCacheableListActivity.putExtra("page_title", page_title);
                    context.startActivity(intentCacheableListActivity);
                }
                break;

            case List:
                link = item.Link;
                page_title = item.Title;

                intentCacheableListActivity = new Intent(context, DefaultLocationItemListActivity.class);
                intentCacheableListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentCacheableListActivity.putExtra("SpringBoardItemBase", springBoardItem);
                separated = link.split("/");

                lastIndex = 0;
                for (int counter = 0; counter < separated.length; counter++) {
                    if (!separated[counter].equals("")) {
                        lastIndex =  counter;
                    }
                }

                Id = -9999;
                // Same Controller/Function/Id rule as BulkList.
                if (separated[lastIndex].matches("[0-9]+")) {
                    Id = Integer.parseInt(separated[lastIndex]);
                    intentCacheableListActivity.putExtra("Controller", separated[lastIndex - 2]);
                    intentCacheableListActivity.putExtra("Function", separated[lastIndex - 1]);
                    intentCacheableListActivity.putExtra("Id", Id);
                    intentCacheableListActivity.putExtra("page_title", page_title);
                    context.startActivity(intentCacheableListActivity);
                } else {
                    intentCacheableListActivity.putExtra("Controller", separated[lastIndex - 1]);
                    intentCacheableListActivity.putExtra("Function", separated[lastIndex]);
                    intentCacheableListActivity.putExtra("Id", Id);
                    intentCacheableListActivity.putExtra("page_title", page_title);
                    context.startActivity(intentCacheableListActivity);
                }
                // Also set to true at the start of every call.
                status = true;
                break;

            // Starts nothing and returns true.
            case Other:

                break;

            case QRS:

                // Opens the scanner with only the springboard item; the link is not read.
                intent = new Intent(context, CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SpringBoardItemBase", springBoardItem);
                context.startActivity(intent);

                break;
            case Map:

                String mapLink = item.Link;
                page_title = item.Title;

                Intent intentActivityGoogleMap = new Intent(context, GoogleMapActivity.class);
                intentActivityGoogleMap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentActivityGoogleMap.putExtra("SpringBoardItemBase", springBoardItem);

                String[] tokens = mapLink.split("/");

                int lastIndexNum = 0;
                for (int counter = 0; counter<tokens.length; counter++) {
                    if(!tokens[counter].equals("")) {
                        lastIndexNum = counter;
                    }
                }

                // Used only by the non-numeric branch. The numeric branch writes the shared Id
                // field.
                int MapId = -9999;
                // The same Controller/Function/Id rule and the same index limits as the list cases
                // apply here, but a failure is caught and makes the call return false.
                try {
                if(tokens[lastIndexNum].matches("[0-9]+")) {

                    Id = Integer.parseInt(tokens[lastIndexNum]);
                    intentActivityGoogleMap.putExtra("Controller", tokens[lastIndexNum-2]);
                    intentActivityGoogleMap.putExtra("Function", tokens[lastIndexNum - 1]);
                    intentActivityGoogleMap.putExtra("Id", Id);
                    intentActivityGoogleMap.putExtra("page_title", page_title);
                    context.startActivity(intentActivityGoogleMap);

                } else {
                    intentActivityGoogleMap.putExtra("Controller", tokens[lastIndexNum-1]);
                    intentActivityGoogleMap.putExtra("Function", tokens[lastIndexNum]);
                    intentActivityGoogleMap.putExtra("Id", MapId);
                    intentActivityGoogleMap.putExtra("page_title", page_title);
                    context.startActivity(intentActivityGoogleMap);
                }
                } catch (Exception e) {
                    // Reached on index or number errors. For example, a link of just "Map" has one
                    // segment, which is not numeric, so tokens[-1] throws and the call returns
                    // false.
                    Log.e("DefaultLocationItemLauncher", " inadaptable map link please check Springboard.xml");
                    status = false;
                }
                break;

            case VisiterKeyQR:

                Intent intentVisitorKey = new Intent(context, VisitorKeyActivity.class);
                intentVisitorKey.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentVisitorKey.putExtra("SpringBoardItemBase", springBoardItem);
                context.startActivity(intentVisitorKey);

                break;

            case Browser:
                // The link is rewritten by Util.getDpsLinkForGetMethod with the context and
                // tracker, then offered to whatever app handles ACTION_VIEW for that URI. If no
                // app can handle it, startActivity throws ActivityNotFoundException, which is not
                // caught here.
                link = item.Link.toString();
                link = Util.getDpsLinkForGetMethod(link, context, gps);
                intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SpringBoardItemBase", springBoardItem);
                context.startActivity(intent);
                break;
             
            case HtmlViewer:
                // Unlike the parsing cases, this passes the whole rewritten link and the item
                // itself as extras, without splitting it.
                try {
                    page_title = item.Title;
                    link = item.Link;
                    link = Util.getDpsLinkForGetMethod(link, context, gps);
                    Intent intentHTMLViewer = new Intent(context, LocationItemHtmlViewer.class);
                    intentHTMLViewer.putExtra("link", link);
                    intentHTMLViewer.putExtra("page_title",page_title);
                    intentHTMLViewer.putExtra("LocationItem",item);
                    intentHTMLViewer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentHTMLViewer.putExtra("SpringBoardItemBase", springBoardItem);
                    context.startActivity(intentHTMLViewer);

                } catch (Exception e) {
                    Log.e("DefaultLocationItemLauncher Error", "An error happen about " + page_title);
                    status = false;
                    // The break sits only on the failure path. On success, control falls through
                    // to Ambulans, which only breaks, so both paths leave the switch.
                    break;
                }
             

            
            // Ambulans and FloorPlan start nothing and return true.
            case Ambulans:

                break;

            case FloorPlan:            	
            	
                break;

            case Settings:

                Intent settingsIntent = new Intent(context, SettingActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP means that if a SettingActivity is already in the task,
                // the activities above it are cleared instead of a second copy being stacked.
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                settingsIntent.putExtra("SpringBoardItemBase", springBoardItem);
                context.startActivity(settingsIntent);

                break;

            case AllItemsMap:

                page_title = item.Title;
                // Sends only the title and springboard item; the link is not read.
                Intent allItemsMap = new Intent(context, AllItemsMapActivity.class);
                allItemsMap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                allItemsMap.putExtra("SpringBoardItemBase", springBoardItem);
                allItemsMap.putExtra("page_title", page_title);
                context.startActivity(allItemsMap);
                break;

            case Message:
                page_title = item.Title;
                Intent messageIntetnt = new Intent(context, MessagesActivity.class);
                messageIntetnt.putExtra("page_title", page_title);
                messageIntetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                messageIntetnt.putExtra("SpringBoardItemBase", springBoardItem);
                context.startActivity(messageIntetnt);
                break;

            case OnlineGallery:

                // Reads through the getters and applies the same Controller/Function/Id rule
                // inside a try. An index or number error here returns false instead of
                // propagating.
                link = item.getLink();
                page_title = item.getTitle();
                Intent getOnlineGalleryActivity = new Intent(context, OnlineGalleryActivity.class);

                try {
                    getOnlineGalleryActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getOnlineGalleryActivity.putExtra("SpringBoardItemBase", springBoardItem);
                    separated = link.split("/");

                    lastIndex = 0;
                    for (int counterItem = 0; counterItem < separated.length; counterItem++) {
                        if (!separated[counterItem].equals("")) {
                            lastIndex =  counterItem;

                        }
                    }

                    Id = -9999;

                    if (separated[lastIndex].matches("[0-9]+")) {

                        Id = Integer.parseInt(separated[lastIndex]);
                        getOnlineGalleryActivity.putExtra("Controller", separated[lastIndex - 2]);
                        getOnlineGalleryActivity.putExtra("Function", separated[lastIndex - 1]);
                        getOnlineGalleryActivity.putExtra("Id", Id);
                        getOnlineGalleryActivity.putExtra("page_title", page_title);
                        context.startActivity(getOnlineGalleryActivity);
                    } else {
                        getOnlineGalleryActivity.putExtra("Controller", separated[lastIndex - 1]);
                        getOnlineGalleryActivity.putExtra("Function", separated[lastIndex]);
                        getOnlineGalleryActivity.putExtra("Id", Id);
                        getOnlineGalleryActivity.putExtra("page_title", page_title);
                        context.startActivity(getOnlineGalleryActivity);
                    }

                } catch (Exception e) {
                    Log.e("SpringBoardGridItemLauncher", " inadaptable ListType please check Springboard.xml");
                    status = false;
                    break;
                }
                break;
            default:
                // An action with no case drops the tracker and reports failure.
                gps = null;
                status = false;
                break;
        }
        // Only the Map, HtmlViewer, OnlineGallery and default paths can change this value from the
        // true set at entry.
        return status;
    }

}
