/*
 * Turns a tapped springboard footer item into an Android activity launch, picking the target
 * screen from the item's next action. launchActivity casts the item to FooterItem, builds an
 * explicit or ACTION_VIEW intent, attaches the item itself as the "SpringBoardItemBase" extra plus
 * a title, URL or route parts, and starts it from the given context. For list and map actions the
 * item link's last path segments are split into Controller, Function and a numeric Id, with -9999
 * meaning no id. Route parsing failures in those branches are caught and logged rather than
 * thrown, and the method always returns false.
 */
package com.prinera.activitylauncherfactory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.prinera.core.DefaultLocationItemListActivity;
import com.prinera.core.EventItemListActivity;
import com.prinera.core.ExhibitorItemListActivity;
import com.prinera.core.LoginActivity;
import com.prinera.core.SettingActivity;
import com.prinera.core.SpringBoardHtmlViewer;
import com.prinera.entity.DefaultListTypeEnum;
import com.prinera.entity.NextActionEnum;
import com.prinera.map.AllItemsMapActivity;
import com.prinera.map.GPSTracker;
import com.prinera.map.GoogleMapActivity;
import com.prinera.messages.MessagesActivity;
import com.prinera.springboard.FooterItem;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.universalimageloader.OnlineGalleryActivity;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.Util;
import com.prinera.zbarqrscanner.CameraActivity;
import com.prinera.zxingqrqenerator.VisitorKeyActivity;

public class SpringBoardFooterItemLauncher implements Launcher {

    /**
     * Intent built by the List and BulkList branches. It is reset to null before each template
     * lookup, so a value from an earlier call is never reused.
     */
    public Intent IntentOfListActivity;
    /**
     * Index of the last non-empty segment of the split link. The route parts are read backwards
     * from here.
     */
    public int lastIndex;
    /**
     * Parsed numeric id from the link, or -9999 when the last segment is not all digits. It is
     * reset before each list parse, and the Map branch also writes here.
     */
    public int Id = -9999;
    /**
     * List template read from the item. It selects which list activity the List and BulkList
     * branches open.
     */
    public DefaultListTypeEnum LISTTYPE;
    /**
     * Holds the raw link for list actions, or the link after Util.getDpsLinkForGetMethod for
     * HtmlViewer and Browser. It is overwritten on every call that uses a link.
     */
    public String link = "";
    /**
     * Title passed as the "page_title" extra. It keeps the last title read, because branches that
     * don't set it leave it unchanged.
     */
    private String page_title = "";

    @Override
    public boolean launchActivity(Object object, Context context, SpringBoardItemBase springBoardItemBase) {
        FooterItem springboadList = (FooterItem) springBoardItemBase;
        NextActionEnum nextaction = springboadList.getNextAction();
        // A new tracker is created on every call. Only the HtmlViewer and Browser branches pass it
        // on, to the link helper.
        gps = new GPSTracker(context);
        switch (nextaction) {
            case List:
                link = springboadList.getLink();
                page_title = springboadList.getTitle();
                LISTTYPE = springboadList.getListTypeTemplate();
                IntentOfListActivity = null;
                // Only three templates map to an activity. Any other template leaves the intent
                // null, so the first call on it inside the try throws and the catch logs instead
                // of launching.
                switch (LISTTYPE) {
                    case DefaultLocationItem:
                        IntentOfListActivity = new Intent(context, DefaultLocationItemListActivity.class);
                        break;
                    case ExhibitorList:
                        IntentOfListActivity = new Intent(context, ExhibitorItemListActivity.class);
                        break;
                    case EventList:
                        IntentOfListActivity = new Intent(context, EventItemListActivity.class);
                        break;
                }
                try {
                    // FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called
                    // from a context that is not an Activity.
                    IntentOfListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    IntentOfListActivity.putExtra("SpringBoardItemBase", springboadList);
                    // Java's split drops trailing empty strings, so "api/Exhibitor/List/42/" gives
                    // ["api","Exhibitor","List","42"]. A leading slash yields an empty first
                    // element, and the loop below skips it.
                    separated = link.split("/");
                    lastIndex = 0;
                    // Keeps the highest index whose segment is non-empty. Empty segments in the
                    // middle, from "//", are passed over.
                    for (int i = 0; i < separated.length; i++) {
                        if (!separated[i].equals("")) {
                            lastIndex = i;
                        }
                    }
                    Id = -9999;
                    // Worked example: for the segments above, "42" is all digits, so Controller is
                    // "Exhibitor", Function is "List" and Id is 42. If the number is too large for
                    // an int, parseInt throws and the catch logs.
                    if (separated[lastIndex].matches("[0-9]+")) {
                        Id = Integer.parseInt(separated[lastIndex]);
                        IntentOfListActivity.putExtra("Controller", separated[lastIndex - 2]);
                        IntentOfListActivity.putExtra("Function", separated[lastIndex - 1]);
                        IntentOfListActivity.putExtra("Id", Id);
                        IntentOfListActivity.putExtra("page_title", page_title);
                        context.startActivity(IntentOfListActivity);
                    } else {
                        // Worked example: "api/Event/All" gives Controller "Event", Function "All"
                        // and Id -9999. A link with one segment, or an empty link, makes lastIndex
                        // minus 1 negative, so the array access throws and nothing is launched.
                        IntentOfListActivity.putExtra("Controller", separated[lastIndex - 1]);
                        IntentOfListActivity.putExtra("Function", separated[lastIndex]);
                        IntentOfListActivity.putExtra("Id", Id);
                        IntentOfListActivity.putExtra("page_title", page_title);
                        context.startActivity(IntentOfListActivity);
                    }

                } catch (Exception e) {
                    Log.e("SpringBoardGridItemLauncher", " inadaptable ListType please check Springboard.xml");
                }
                break;

            /// Next Action when Html Viewer start
            case HtmlViewer:
                // Unlike List, the link is passed through the utility with the context and tracker
                // before being sent as "Url". The item's id goes in the lowercase "id" extra.
                link = springboadList.getLink().toString();
                link = Util.getDpsLinkForGetMethod(link, context, gps);
                page_title = springboadList.getTitle();
                Intent intent = new Intent(context, SpringBoardHtmlViewer.class);
                intent.putExtra("page_title", page_title);
                intent.putExtra("Url", link);
                intent.putExtra("id", springboadList.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SpringBoardItemBase", springboadList);
                context.startActivity(intent);
                break;

            // Opens the all-items map with only the title and the item. The link is not parsed.
            case AllItemsMap:
                page_title = springboadList.getTitle();
                Intent allItemsMap = new Intent(context, AllItemsMapActivity.class);
                allItemsMap.putExtra("page_title", page_title);
                allItemsMap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                allItemsMap.putExtra("SpringBoardItemBase", springboadList);
                context.startActivity(allItemsMap);
                break;

            /// Next Action when Browser start
            case Browser:
                link = springboadList.getLink().toString();
                link = Util.getDpsLinkForGetMethod(link, context, gps);
                // Implicit view intent, so the system chooses the app that handles the link's URI
                // scheme. This startActivity sits outside any try.
                Intent ActivityBrovser = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(link));
                ActivityBrovser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityBrovser.putExtra("SpringBoardItemBase", springboadList);
                context.startActivity(ActivityBrovser);
                break;

            /// Next Action when Map start
            case Map:
                page_title = springboadList.getTitle();
                Intent intentActivityGoogleMap = new Intent(context, GoogleMapActivity.class);
                intentActivityGoogleMap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentActivityGoogleMap.putExtra("SpringBoardItemBase", springboadList);
                String Maplink = springboadList.getLink();
                // Same segment parsing as the list branches, but with local variables. The numeric
                // path stores its value in the shared Id field, while the non-numeric path sends
                // the local -9999.
                String[] tokens = Maplink.split("/");
                int lastIndexNum = 0;
                for (int i = 0; i < tokens.length; i++) {
                    if (!tokens[i].equals("")) {
                        lastIndexNum = i;
                    }
                }
                int MapId = -9999;
                try {
                if (tokens[lastIndexNum].matches("[0-9]+")) {
                    Id = Integer.parseInt(tokens[lastIndexNum]);
                    intentActivityGoogleMap.putExtra("Controller", tokens[lastIndexNum - 2]);
                    intentActivityGoogleMap.putExtra("Function", tokens[lastIndexNum - 1]);
                    intentActivityGoogleMap.putExtra("Id", Id);
                    intentActivityGoogleMap.putExtra("page_title", page_title);
                    context.startActivity(intentActivityGoogleMap);
                } else {
                    intentActivityGoogleMap.putExtra("Controller", tokens[lastIndexNum - 1]);
                    intentActivityGoogleMap.putExtra("Function", tokens[lastIndexNum]);
                    intentActivityGoogleMap.putExtra("Id", MapId);
                    intentActivityGoogleMap.putExtra("page_title", page_title);
                    context.startActivity(intentActivityGoogleMap);
                }
                } catch (Exception e) {
                    Log.e("SpringBoardFooterItemLauncher", " inadaptable map link please check Springboard.xml");
                }
                break;

            /// Next Action when Visitor QR start
            case VisiterKeyQR:
                // The QR-related screens get only the item and no title or route extras.
                Intent intentVisitorKey = new Intent(context, VisitorKeyActivity.class);
                intentVisitorKey.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentVisitorKey.putExtra("SpringBoardItemBase", springboadList);
                context.startActivity(intentVisitorKey);
                break;

            /// Next Action when QR Scanner start
            case QRS:
                Intent intentQRS = new Intent(context, CameraActivity.class);
                intentQRS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentQRS.putExtra("SpringBoardItemBase", springboadList);
                context.startActivity(intentQRS);
                break;

            /// Next Action when Messages start
            case Message:
                page_title = springboadList.getTitle();
                // Message screen gets the title and the item. No link is read here.
                Intent messageIntetnt = new Intent(context, MessagesActivity.class);
                messageIntetnt.putExtra("page_title", page_title);
                messageIntetnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                messageIntetnt.putExtra("SpringBoardItemBase", springboadList);
                context.startActivity(messageIntetnt);
                break;

            /// Next Action when bulk list start
            case BulkList:
                // Same template mapping and route parsing as the List case, with the same -9999
                // default and the same error logging.
                link = springboadList.getLink();
                page_title = springboadList.getTitle();
                LISTTYPE = springboadList.getListTypeTemplate();
                // Same template mapping as the List case.
                IntentOfListActivity = null;
                switch (LISTTYPE) {
                    case DefaultLocationItem:
                        IntentOfListActivity = new Intent(context, DefaultLocationItemListActivity.class);
                        break;
                    case ExhibitorList:
                        IntentOfListActivity = new Intent(context, ExhibitorItemListActivity.class);
                        break;
                    case EventList:
                        IntentOfListActivity = new Intent(context, EventItemListActivity.class);
                        break;
                }
                try {
                    IntentOfListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    IntentOfListActivity.putExtra("SpringBoardItemBase", springboadList);
                    separated = link.split("/");
                    lastIndex = 0;
                    for (int i = 0; i < separated.length; i++) {
                        if (!separated[i].equals("")) {
                            lastIndex = i;
                        }
                    }
                    Id = -9999;
                    if (separated[lastIndex].matches("[0-9]+")) {
                        Id = Integer.parseInt(separated[lastIndex]);
                        IntentOfListActivity.putExtra("Controller", separated[lastIndex - 2]);
                        IntentOfListActivity.putExtra("Function", separated[lastIndex - 1]);
                        IntentOfListActivity.putExtra("Id", Id);
                        IntentOfListActivity.putExtra("page_title", page_title);
                        context.startActivity(IntentOfListActivity);
                    } else {
                        IntentOfListActivity.putExtra("Controller", separated[lastIndex - 1]);
                        IntentOfListActivity.putExtra("Function", separated[lastIndex]);
                        IntentOfListActivity.putExtra("Id", Id);
                        IntentOfListActivity.putExtra("page_title", page_title);
                        context.startActivity(IntentOfListActivity);
                    }

                } catch (Exception e) {
                    Log.e("SpringBoardGridItemLauncher", " inadaptable ListType please check Springboard.xml");
                }
                break;

            /// Next Action when Settings start
            case Settings:
                Intent intentSettings = new Intent(context, SettingActivity.class);
                // CLEAR_TOP brings an existing SettingActivity in the task to the front and
                // removes activities above it, instead of stacking a new copy.
                intentSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentSettings.putExtra("SpringBoardItemBase", springboadList);
                context.startActivity(intentSettings);
                break;

            /// Next Action when Login start
            case Registration:
                // Login is started with the item but no title extra.
                Intent intentActivity = new Intent(context, LoginActivity.class);
                intentActivity.putExtra("SpringBoardItemBase", springboadList);
                intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentActivity);
                break;

            /// Ambulans: nothing to launch
            case Ambulans:
                break;

            /// FloorPlan: nothing to launch
            case FloorPlan:
                break;

            // Gallery gets the title and the item. No link is read.
            case OnlineGallery:
                page_title = springboadList.getTitle();
                Intent OnlineImageGallery = new Intent(context, OnlineGalleryActivity.class);
                OnlineImageGallery.putExtra("page_title", page_title);
                OnlineImageGallery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                OnlineImageGallery.putExtra("SpringBoardItemBase", springboadList);
                context.startActivity(OnlineImageGallery);
                break;


            /// Other: nothing to launch
            case Other:
                break;

            // Any action not listed above clears the tracker reference and launches nothing.
            default:
                gps = null;
                break;
        }
        // Returns false on every path, including successful launches, so callers cannot tell from
        // it whether a screen was started.
        return false;
    }

    @Override
    public void setDatabase(DatabaseHelper db) {
    }

    /**
     * Set on each launch call and cleared only by the default branch.
     */
    private GPSTracker gps;
    /**
     * Segments of the last list link that was parsed. It is shared by the List and BulkList
     * branches and left public after the call.
     */
    public String[] separated;

}
