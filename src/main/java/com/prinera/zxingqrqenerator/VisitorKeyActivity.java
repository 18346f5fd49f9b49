/*
 * Shows the current member's badge value as a QR code. On creation the activity sets its layout
 * and a custom action bar, then posts a runnable that starts a background read of the cached
 * participant record from the local database. The key for that record is controller "MSN", action
 * "GetParticipant" and the badge id. If no record is found and the device is online, a second task
 * fetches the list from the web service, stores it and reads it back from the database. A non-null
 * record from either path goes to setMemberInfo on the UI thread, which renders the bitmap.
 */
package com.prinera.zxingqrqenerator;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.prinera.core.R;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.Dps;
import com.prinera.entity.NetworkParticipantItem;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VisitorKeyActivity extends Activity{
	private Handler handler;
	private ImageButton menuButton;	
	private TextView title;
	private ImageView icon;

	/**
	 * Holds the message of the exception caught in setActivity so ShowError can display it; it
	 * stays null if that exception carries no message.
	 */
	public String errorMessage;
	public RelativeLayout errorContainer;
	public TextView errorTextView;
	
	public RequestOperations requestOperations;
	public ParseOperations parseOperation = new ParseOperations();
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	       
	        // False means some setup step threw; the rest of onCreate is skipped and the error
	        // panel is shown instead.
	        boolean isViewSet = setActivity();
	        
	        if (!isViewSet) {
	     
	        	ShowError();
	        	return;
	        }
	        
	 
	    }
	    /**
	     * Order matters: the layout must be set before any findViewById, and getMemberInfo only
	     * posts work, so failures inside the later tasks are not caught by this try block.
	     */
	    private boolean setActivity() {
	        boolean isViewSet = true;

	        try {
	            setContentView(R.layout.activity_visitor_key);
	            errorContainer = (RelativeLayout) findViewById(R.id.error_container);
	            errorTextView = (TextView) findViewById(R.id.error_text_view);
	            setActionBar();
	            
	            getMemberInfo();

	        } catch (Exception e) {
	            errorMessage = e.getMessage();
	            isViewSet = false;
	        }

	        return isViewSet;
	    }

		public void ShowError() {
		    
		    errorContainer.setVisibility(View.VISIBLE);
		    String loadingError = getResources().getString(R.string.loading_error);
			// The localized loading-error text comes first, then a newline and the message; a null
			// message is appended as the text "null" by string concatenation.
			errorTextView.setText(loadingError + "\n"	+ errorMessage);
		}
	   
	   private void getMemberInfo() {
	        // The handler is created on the UI thread, so the runnable runs on the main looper,
	        // where AsyncTask.execute must be called.
	        handler = new Handler();
	       
	        // A delay of zero still queues the runnable, so it runs only after onCreate has
	        // returned.
	        handler.postDelayed(ReadMemberFromDatabaseTask, 0);
	        
	    }
	   
	 
	   /**
	    * Each run builds a new task object, because an AsyncTask instance can be executed only
	    * once.
	    */
	   private Runnable ReadMemberFromDatabaseTask = new Runnable() {

			@Override
			public void run() {
				new ReadMemberFromDatabaseTask().execute();
			}
		};
		
		private Runnable DownloadMemberTask = new Runnable() {

			@Override
			public void run() {
				new DownloadMemberTask().execute();
			}
		};
	   
		private class ReadMemberFromDatabaseTask extends AsyncTask<Void, Void, Void> {

			public NetworkParticipantItem memberInfoFromDatabase;
			/**
			 * The helper is created when the task object is constructed, on the UI thread, and is
			 * closed in onPostExecute after the result is used.
			 */
			public DatabaseHelper database = new DatabaseHelper(getApplicationContext());
			 
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					String badgeid = Util.getBadgeId(getApplicationContext());
					String controller = "MSN";
					String action = "GetParticipant"; 
					// The lookup uses the same controller, action and "/"+badgeid suffix that the
					// download task stores under, so a successful download is found here on later
					// visits.
					List <DatabaseProxyItem> list_from_database = database.getList(controller, action , "/"+badgeid);
					// With several rows, only the last parsed item is kept; an empty list leaves
					// the field null, which leads to the download path.
					for (DatabaseProxyItem databaseProxyItem : list_from_database) {
						// database'den bilgileri çektikten sonra kullanabilmek icin item nesnesini NetworkItem a dönüstürüyoruz
						memberInfoFromDatabase = parseOperation.parseNetworkItemObject(databaseProxyItem.ItemRowData);
						memberInfoFromDatabase.ListRowId = databaseProxyItem.ListRowId;
		    	        
					}
					return null;	
				}
					@Override   
				protected void onPostExecute(Void result) {
					
					super.onPostExecute(result);
					if(memberInfoFromDatabase!=null){
						setMemberInfo(memberInfoFromDatabase);
					}else{

						// database den bilgiler çekilemiyorsa 
	             	   if(Util.isConnect(VisitorKeyActivity.this)){
	            		   // The activity-level handler is replaced and used to start the
	            		   // download. When offline, nothing further runs and the QR view stays
	            		   // empty.
	            		   handler = new Handler();
	                		handler.postDelayed(DownloadMemberTask, 0);
	                	}
					}
					// BU ISLEM NULL ISLE GEREKEN ISLEMLERDEN SONRA YAPILMALIDIR
					try {
						if (database != null) {
							database.close();
						}
					} catch (Exception e) {
						Log.e("Springboard error", "Database kapatma hatas\u0131");
					}
				}

			 
			}
		
		private class DownloadMemberTask extends AsyncTask<Void, Void, Void> {

	 			public DatabaseHelper database = new DatabaseHelper(getApplicationContext());
	 			public NetworkParticipantItem memberInfoFromService;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					
					// Connectivity is checked again on the worker thread, since it may have
					// changed after onPostExecute of the read task.
					if (Util.isConnect(VisitorKeyActivity.this)) {
						requestOperations =new RequestOperations(getApplicationContext());
						String badgeid = Util.getBadgeId(getApplicationContext());
						String controller = "MSN";
						String action = "GetParticipant";
						// A null response skips both storing and reading back, so
						// memberInfoFromService stays null.
						DatabaseProxyItem[] serverList =  requestOperations.getList(controller, action  , "/"+badgeid, Dps.getInstance());
						if(serverList != null){
							ArrayList<DatabaseProxyItem> list = new ArrayList<DatabaseProxyItem>(Arrays.asList(serverList));
							// The list is saved under "/MSN/GetParticipant/<badgeid>" and then
							// read back, so the shown record passes through the same database
							// parsing as the cached path.
							database.createList(list,"/"+controller+"/"+action+"/"+badgeid);
							
							List <DatabaseProxyItem> list_from_database = database.getList(controller, action , "/"+badgeid);
							for (DatabaseProxyItem databaseProxyItem : list_from_database) {
								// database'den bilgileri çektikten sonra kullanabilmek icin item nesnesini NetworkItem a dönüstürüyoruz
								memberInfoFromService = parseOperation.parseNetworkItemObject(databaseProxyItem.ItemRowData);
								memberInfoFromService.ListRowId = databaseProxyItem.ListRowId;
				    	        
							}
						}
					} else {
						Log.e("DownloadData Thread : ",	"internet yok");
					}
					
					
					return null;
				}
	 
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						// Only a non-null record reaches setMemberInfo; otherwise the empty result
						// is just logged.
						if(memberInfoFromService!=null){
		                	setMemberInfo(memberInfoFromService);
		                }else{
		                	Log.e("DownloadData Thread : ","internetten gelen veri bo\u015f");
		                }
						
						// BU ISLEM NULL ISLE GEREKEN ISLEMLERDEN SONRA YAPILMALIDIR
						try{
						// Closing comes after the result is used, as the note above requires.
						if (database != null) {
							database.close();
						}
						} catch (Exception e) {
							Log.e("Springboard error", "Database kapatma hatas\u0131");
						}
	 		}
	 		
	 		}
	  
	    private void setActionBar() {

			// Any exception in this method, such as a missing action bar, is caught by setActivity
			// and reported through ShowError.
			ActionBar actionBar = getActionBar();

			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(false);

			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The view is inflated without a parent and attached to the action bar at the end of
			// this method.
			View v = inflator.inflate(R.layout.action_bar, null);
			menuButton = (ImageButton) v.findViewById(R.id.menubutton);

			title = (TextView) v.findViewById(R.id.title);
			icon = (ImageView) v.findViewById(R.id.icon);
			
			 
			String text =  getResources().getString(R.string.visitor_key_qr_activity_title);
			title.setText(text);
			
			actionBar.setCustomView(v);
		}
	    public void setMemberInfo(NetworkParticipantItem memberInfo) {
	    	 // The badge string itself is the content encoded in the QR code.
	    	 String inputValue = memberInfo.Badge;
	    	 
	    	 
	    		Log.e("EventId", ""+memberInfo.EventId);
	    		Log.e("isOnSide", ""+memberInfo.isOnSite());
	    		Log.e("SectionTitle", ""+memberInfo.SectionTitle);
	    		Log.e("section", ""+memberInfo.section);
	    		
	    	 
	         // Without a badge there is nothing to encode
	         if (inputValue == null || inputValue.equals("")) {
	             return;
	         }
	        
	         WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
				Display display = manager.getDefaultDisplay();
				Point point = new Point();
				display.getSize(point);
				int width = point.x;
				int height = point.y;
				// The code uses three quarters of the shorter screen side. For a 1080x1920
				// display, smallerDimension is 1080, then 1080*3/4 = 810 pixels. Multiplying
				// before dividing avoids losing precision in integer math.
				int smallerDimension = width < height ? width : height;
				smallerDimension = smallerDimension * 3 / 4;
	         // Initialize a new instance of QRCodeEncoder
	         QRCodeEncoder qrCodeEncoder = new QRCodeEncoder( inputValue,
	                 null, "TEXT_TYPE",
	                 BarcodeFormat.QR_CODE.toString(), smallerDimension);
	 
	         // If encoding fails, the stack trace is printed and the image view keeps whatever it
	         // showed before.
	         try {
	             // Get the bitmap to display it.
	             Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
	             // The bitmap goes into visitorKeyQrView from activity_visitor_key, which must
	             // already be the content view.
	             ImageView myImage = (ImageView) findViewById(R.id.visitorKeyQrView);
	             myImage.setImageBitmap(bitmap);
	 
	         } catch (WriterException e) {
	             e.printStackTrace();
	         }
	         
	         
	     }
	  

}
