/*
 * Shows a live camera preview, scans each frame with the zbar ImageScanner and, when a code
 * decodes into a badge record that passes format checks, hands the raw text to
 * MicroNetworkingUserValidation and finishes. onCreate builds the layout, camera, scanner, side
 * menu and action bar inside one try, and any exception leaves an error panel visible instead. The
 * flags barcodeScanned and previewing are shared by the frame callback, restartScanning, the
 * autofocus loop and the lifecycle methods. onPause releases the camera, and onResume reopens it
 * or leaves the screen once a code has been accepted.
 */
package com.prinera.micronetworking;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.Util;
import com.prinera.zbarqrscanner.CameraPreview;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class MicroNetworkingBadgeScanner extends ActivityBase {

	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;
	/**
	 * Preference key, read from resources, that records whether the badge-scanner dialog has been
	 * shown.
	 */
	public String micro_network_badge_scanner;
	/**
	 * Holds the message of the exception caught in setCameraActivity, which ShowError appends to
	 * the loading error; the frame callback uses its own local of the same name.
	 */
	public String errorMessage;

	private SpringBoardItemBase SpringBoardItemBase;
	
	//View Elements
	public RelativeLayout errorContainer;
	public TextView errorTextView;
	public ImageButton menuButton;
	public ImageButton icon;
	public TextView title;
	public EditText searchBox;
	public SlidingMenu menu;
	
	/**
	 * Passed to Util.isMenuButtomVisible and SlidingMenuInitialiser to select item-level context
	 * menus.
	 */
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
	/**
	 * When false, setMenu builds no sliding menu and setMenuButton hides the action bar button.
	 */
	public boolean menuButtonVisible = false;

	ImageScanner scanner;

	/**
	 * Set as soon as a symbol with text is read; restartScanning clears it after a rejected code,
	 * and onResume checks it.
	 */
	private boolean barcodeScanned = false;
	/**
	 * True while preview frames are flowing; doAutoFocus keeps focusing only while it is set.
	 */
	private boolean previewing = true;

	// Native library required by the zbar scanner
	static {
		System.loadLibrary("iconv");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean success;
		// setCameraActivity catches every Exception and returns false, so the error panel is shown
		// and the activity does not crash.
		success=setCameraActivity();
		if (!success){
			ShowError();
		}
	}

	private boolean setCameraActivity() {
		boolean success=false;
		try{
		// The layout must be set first, since every findViewById call below reads from it.
		setContentView(R.layout.activity_qrscanner);
		errorContainer=(RelativeLayout) findViewById(R.id.error_container);
		errorTextView=(TextView) findViewById(R.id.error_text_view);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		micro_network_badge_scanner=getResources().getString(R.string.micro_network_badge_scanner_key);
		autoFocusHandler = new Handler();
		// May be null when the camera cannot be opened; see getCameraInstance.
		mCamera = getCameraInstance();

		getIntent();
		
		//Create a scanner instance
		scanner = new ImageScanner();
		// A density of 3 in both directions scans every third row and column of each frame, doing
		// less work per frame at the cost of fine detail.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
		//Create a preview instance
		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		
		//Add preview to the view
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
		preview.addView(mPreview);
		
		// Order matters here: setMenu and setActionBar both read menuButtonVisible, which this
		// call sets.
		setMenuButtomVisibility();
		setMenu();
		setActionBar();
	

	// The flag is cleared just before the check below, and it is set to true only after the dialog
	// is shown.
	Util.SetPreferenceBool(getApplicationContext(),micro_network_badge_scanner, false);

	// Show the badge scanner dialog when social network login is enabled
	if (getResources().getBoolean(R.bool.social_network_login)){
		if(!Util.GetPreferenceBool(getApplicationContext(), micro_network_badge_scanner)){
			socialNetworkAllert(
					getResources().getString(
							R.string.micro_network_badge_scanner_title),
							getResources().getString(
									R.string.micro_network_badge_scanner_message));
			Util.SetPreferenceBool(getApplicationContext(),micro_network_badge_scanner,
					true);
		}
	}
  success=true;
	}
catch (Exception e){
	errorMessage = e.getMessage();
	success=false;
}
   return success;
}
	
	
public void socialNetworkAllert(String title, String message) {
	final Dialog dialog = new Dialog(this);
	// Window features must be requested before setContentView.
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	// A transparent ColorDrawable draws nothing, so only the custom layout is drawn.
	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	dialog.setContentView(R.layout.micro_network_custom_dialog);

	TextView custom_dialog_message = (TextView) dialog
			.findViewById(R.id.custom_dialog_message);
	TextView custom_dialog_title = (TextView) dialog
			.findViewById(R.id.custom_dialog_title);
	Button custom_dialog_okay_button = (Button) dialog
			.findViewById(R.id.custom_dialog_okay_button);

	custom_dialog_title.setText(title);
	custom_dialog_message.setText(message);

	custom_dialog_okay_button.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			dialog.cancel();

		}
	});
	dialog.show();
}
public void ShowError()
{
	errorContainer.setVisibility(View.VISIBLE);
	String loadingError=getResources().getString(R.string.loading_error);
   errorTextView.setText(loadingError + "\n" + errorMessage);
}

public boolean isMenuButtonVisible() {
	return menuButtonVisible;
}

public void setMenuButtonVisible(boolean isMenuButtonVisible) {
	this.menuButtonVisible = isMenuButtonVisible;
}

private void setMenuButtomVisibility() {
	if (SpringBoardItemBase != null)
		setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
}


public void setMenuButton() {
	if (isMenuButtonVisible()) {
		menuButton.setVisibility(View.VISIBLE);	
	} else
		menuButton.setVisibility(View.INVISIBLE);
}

public void setMenu() {
	if (isMenuButtonVisible()) {
		slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader,SpringBoardItemBase,ContextMenuType);
		slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class,
				R.raw.springboard);
		// create a reference to the inflated slide menu
		menu = slidingMenuInitialiser.getSlidingMenu();
		// The menu's chosen action is read when the menu closes, not when an item is clicked.
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				LaunchContextMenuAction();
			}
		});
	}
}

private void LaunchContextMenuAction() {

	// The action is stored as a view tag on the menu; both null and an empty string mean there is
	// nothing to run.
	if (menu.getTag(R.id.ContextMenuActionKey) != null
			&& !(menu.getTag(R.id.ContextMenuActionKey).equals(""))) {
		ContextMenuActionEnum contextMenuAction = ((ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey));
		switch (contextMenuAction) {

		default:
			
			// Clearing the tag keeps the same action from running again on the next close.
			menu.setTag(R.id.ContextMenuActionKey, null);
		}
	}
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
		public void onClick(View v) {
			// menu exists only when setMenu built it, which happens only when this button is
			// visible.
			menu.toggle();
		}
	});

	title.setText(getResources().getString(R.string.app_name));

	setMenuButton();

	actionBar.setCustomView(v);
}

@Override
    protected void onResume() {
        super.onResume();
        // If barcodeScanned is still set, the code was accepted and handed on, so returning to
        // this screen leaves it.
        if(barcodeScanned)
        	onBackPressed();
        else if (mCamera == null) {
        	// The camera was released in onPause, so it is opened again with a new preview.
        	mCamera = getCameraInstance();
        	FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
        	// The old preview is bound to the released camera, so it is replaced rather than
        	// reused.
        	preview.removeView(mPreview);
        	mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        	preview.addView(mPreview);
        	previewing = true;
        }
}
/*
 * Clear the boolean that tells if a barcode has been scanned.
 */
public void restartScanning()
{
	// The guard keeps a second call from restarting a preview that is already running. previewCb
	// must be reattached because the frame callback removed it when it found a code.
	if(barcodeScanned) {
		barcodeScanned = false;
		mCamera.setPreviewCallback(previewCb);
		mCamera.startPreview();
		previewing = true;
		// Restarts the focus loop, which stopped once previewing went false.
		mCamera.autoFocus(autoFocusCB);
	}
}


public void onPause() {
	   super.onPause();
	   // Releasing the camera here frees it for other apps; onResume reopens it.
	   releaseCamera();
	}

	//Check if there is a camera available, and if so running it
	public static Camera getCameraInstance(){
	    Camera c = null;
	    try {
	        // Opens the first back-facing camera; this throws if the camera is in use or absent.
	        c = Camera.open(); //Attempt to get a Camera instance
	    }
	    catch (Exception e){
	    	//If there is a problem (Camera cannot be found) there is nothing we can do
	    }
	    return c; //return null if the camera is unavailable
	}

	private void releaseCamera() {
	    if (mCamera != null){
	    	previewing = false;
	        // The callback is removed before release so that no frame reaches a released camera.
	        mCamera.setPreviewCallback(null);
	        mCamera.release();        
	        mCamera = null;
	    }
	}

	private Runnable doAutoFocus = new Runnable(){
		public void run(){
			// Each focus completion posts this again after 1000 ms, so focusing repeats about
			// every second until previewing becomes false.
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();

			// Y800 is single-plane 8-bit grayscale, and the default NV21 preview format begins
			// with the full luminance plane, so the frame bytes can be passed as they are.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			// Returns the number of symbols found; 0 means the callback keeps watching frames.
			int result = scanner.scanImage(barcode);
			boolean valid = true;
			String errorMessage = "";

			if (result != 0) {
				// Stopping the callback and the preview first keeps later frames from being
				// scanned while this result is handled.
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				for (Symbol sym : syms) {
					String qr = null;
					try {
						byte[] bytes = sym.getData().getBytes("UTF-8");
						qr = new String(bytes, "UTF-8");
						if (qr.equals("") || qr==null) {
							restartScanning();

						} else {
							
							// Fields are separated by ';'. String.split drops trailing empty
							// fields, so a record that ends in empty fields can yield fewer than
							// six parts.
							String[] qrparts=qr.split(";");
							barcodeScanned = true;
							// The whole text must be longer than 20 characters, which allows a
							// 19-character id, the separator and at least one more character.
							if (valid && qr.length()>20){
								valid= true;
							}else{
								errorMessage = getResources()
										.getString( R.string.invalidQr);
								valid = false;
							}
							
							try{
							String badgeId=qrparts[0];
							// The id is the text before the first ';' and must be exactly 19
							// digits, which puts the separator at index 19. Because valid is
							// chained, an earlier failure also fails here and replaces the
							// message.
							if (valid && badgeId.matches("[0-9]+") && badgeId.length()==19 && String.valueOf(qr.charAt(19)).equals(";")){
								valid= true;
							}else{
								errorMessage = getResources()
										.getString( R.string.invalid_badge_id);
								valid = false;
							}}
							catch (Exception e){
								errorMessage = getResources()
										.getString( R.string.invalid_badge_id);
								valid = false;
							}
							
							try{
								// The sixth field must be present and non-empty. For example,
								// "1234567890123456789;a;b;c;d;e" is 29 characters long, its id is
								// 19 digits and field 5 is "e", so it passes. With only five
								// fields the index throws, and the catch sets the message.
								String email=qrparts[5];
								if (valid && email!=null && !email.equals("")){
									valid= true;
								}else{
									// Appends to the message left by an earlier failure, so a code
									// that is too short ends up with the badge id and email
									// messages together.
									errorMessage =errorMessage + getResources()
											.getString( R.string.invalid_email);
									valid = false;
								}}
								catch (Exception e){
									errorMessage = getResources()
											.getString( R.string.invalid_email);
									valid = false;
								}
							
							if (valid){
								Intent intent = new Intent(
										getApplicationContext(),
										MicroNetworkingUserValidation.class);
								intent.putExtra("qrData", qr);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// Start the user validation activity
								startActivity(intent);
								// Finishing after starting validation removes the scanner from the
								// back stack.
								finish();
							}else{
								Log.w("Qr Code Error", errorMessage + " " + qrparts);
								Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_SHORT).show();
								// Clears barcodeScanned and resumes the preview so the user can
								// try another code.
								restartScanning();
							}

							Log.e("barcodeScanned", "" + qr);
						}
					} catch (Exception e) {
						// Catches decoding and resource errors for this symbol and shows the
						// generic invalid-code message.
						Log.w("Qr Code Error", errorMessage + " " + qr);
						Toast.makeText(getBaseContext(),
								getResources().getString(R.string.invalidQr),
								Toast.LENGTH_SHORT).show();
						restartScanning();
					}
				}

				
			}
		}
	};

	// Mimic continuous auto-focusing
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			    // Runs doAutoFocus again one second after each focus attempt, whether or not that
			    // attempt succeeded.
			    autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};
}
