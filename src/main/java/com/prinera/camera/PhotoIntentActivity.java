/*
 * Captures one photo through the system camera and then closes. onCreate builds the error view,
 * reads the album name from the launching intent, and fires an ACTION_IMAGE_CAPTURE intent whose
 * output is a new file in a dot-prefixed album folder under external storage. onActivityResult
 * then decides the cleanup. A cancel, or any other request code, deletes that file. Success
 * finishes the screen, removes the newest media store image and asks the media scanner to refresh.
 */
package com.prinera.camera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinera.core.R;
import com.prinera.utility.Util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Launches the camera app to write a photo into this album's folder, then closes. On cancel it
 * deletes the empty target file. After a successful capture it deletes the newest image in the media store.
 */
public class PhotoIntentActivity extends Activity {	
	
	private static final int CAMERA_PIC_REQUEST = 1111;
	
	private static final String JPEG_FILE_SUFFIX = ".jpeg";
	
	/**
	 * Static, so every instance shares it and each launch rewrites it in setCameraActivity before
	 * any path is built.
	 */
	private static String CAMERA_DIR = "";
	 
	private static String JPEG_FILE_PREFIX = "";
	
	private String AlbumName;
	
	public RelativeLayout errorContainer;
	
	public TextView errorTextView;
	
	public String errorMessage;
	
	public Bundle extras;

	File imageFile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// success is false only when setContentView, the extras lookup or the intent launch threw;
		// the message is kept in errorMessage.
		boolean success = setCameraActivity();
		if(!success)
		{
			ShowError();
		}
	}
	
	private boolean setCameraActivity() {
		
			boolean success = true;
			try
			{
			
				setContentView(R.layout.activity_photo_intent);
			
				//views
				errorContainer = (RelativeLayout)findViewById(R.id.error_container);
				errorTextView = (TextView)findViewById(R.id.error_text_view);
			
				//resources
				CAMERA_DIR = "/" + getResources().getString(R.string.app_folder_name) + "/";
			
				extras = getIntent().getExtras();
				if (extras != null) {
					AlbumName = extras.getString("AlbumName");
				}
				// Without extras AlbumName stays null, and string concatenation then puts the text
				// "null" into the prefix and folder name.
				JPEG_FILE_PREFIX = AlbumName;      
				// Runs last so CAMERA_DIR and the prefix are ready when createImageFile builds the
				// name; a RuntimeException from file creation lands in the catch below.
				StartTakePictureIntent();
			}
			catch(Exception e)
			{
				success =false;
				errorMessage = e.getMessage();
			}
		return success;
	}

	/**
	 * Shows the loading_error string with the caught exception message on the next line.
	 */
	public void ShowError() {
		errorContainer.setVisibility(View.VISIBLE);
		String loadingError = getResources().getString(R.string.loading_error);
		errorTextView.setText(loadingError + "\n" + errorMessage);
	}
	
	private void StartTakePictureIntent() {
		imageFile = createImageFile();
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
	}
	
	/**
	 * Only RESULT_OK for CAMERA_PIC_REQUEST keeps the photo; every other outcome deletes imageFile
	 * first so no empty file stays, then leaves.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == CAMERA_PIC_REQUEST)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				 HandlePhoto();    
				 // HandlePhoto calls onBackPressed, yet this method keeps running, so
				 // DeleteDefaultCopy still executes afterwards.
				 DeleteDefaultCopy();
			}
			else
			{
				//if cancel pressed then we should clean up the temp photo
				if(imageFile != null)
					removeTemporaryImageFile(imageFile);
				
				onBackPressed();
			}
		}
		else 
		{
				//if intent didnt open then we should clean up the temp photo
				if(imageFile != null)
					removeTemporaryImageFile(imageFile);
				
				onBackPressed();
		}
	}

	private void removeTemporaryImageFile(File tempImage)
	{
		// When external memory is unavailable the file is left in place.
		if(Util.isExternalMemoryAvailable())
		{
			if(tempImage.exists())
				tempImage.delete();
		}
	}
	
	private File getAlbumDirectory() {
        File storageDir = null;

        if (Util.isExternalMemoryAvailable()) {

            storageDir = getAlbumStorageDir(AlbumName);

            if (storageDir != null) {
                // mkdirs returns false both on failure and when the folder already exists, so
                // exists() separates the two and only a missing folder yields null.
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()){
                        Log.d(AlbumName, "failed to create directory");
                        return null;
                    }
                }
            }           
        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }
        return storageDir;
    }
	
	private void HandlePhoto() {
		onBackPressed();
	}

	private File createImageFile() {   
		File image = null;
		File storageDir = null;

	    if(Util.isExternalMemoryAvailable()) 
	    {

	    	try
	    	{
	            storageDir = getAlbumDirectory();
	            File[] files = storageDir.listFiles();
	            // listFiles gives null for a missing or unreadable folder, which counts as zero
	            // images.
	            int numberOfImages = files != null ? files.length : 0;
	            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	            // With prefix "Trip" and 3 files this gives "Trip_4" followed by the
	            // yyyyMMdd_HHmmss stamp; createTempFile then adds random digits and ".jpeg", so
	            // names differ even within one second.
	            String imageFileName = JPEG_FILE_PREFIX + "_" + (numberOfImages + 1) + timeStamp;
	            File albumF = getAlbumDirectory();
				image = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);   
	    	}
	    	catch(IOException e)
	    	{
	    		e.printStackTrace();
	    		// Rethrown unchecked so setCameraActivity's catch turns it into the error screen.
	    		throw new RuntimeException(e);
	    	}
        } 

         // Stays null when external memory is unavailable.
         return image;
    }
	
	public File getAlbumStorageDir(String albumName) {
		
			File album = null;
			if (Util.isExternalMemoryAvailable()) 
			{
				// For album "Trip" and app folder "Pics" this is <external root>/Pics/.Trip, a
				// folder whose name begins with a dot.
				album =  new File(Environment.getExternalStorageDirectory() + CAMERA_DIR + "." + albumName);
			}
			return album;
    }
    
	public void DeleteDefaultCopy()
	{
		    Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
		    								new String[] { 
		    									MediaStore.Images.Media.DATA, 
		    									MediaStore.Images.Media.DATE_ADDED,
		    									MediaStore.Images.ImageColumns.ORIENTATION }, 
		    									MediaStore.Images.Media.DATE_ADDED,
		                                    	null, 
		                                    	MediaStore.Images.Media.DATE_ADDED + " ASC");

		    // Rows are sorted by DATE_ADDED ascending, so moveToLast lands on the most recently
		    // added image; an empty result only closes the cursor.
		    if (imageCursor != null && imageCursor.moveToLast()) 
		    {
		    	// DATA holds a file path; parsing it as a Uri and taking getPath recovers that
		    	// path.
		    	Uri uri = Uri.parse(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                
                File f  = new File(uri.getPath());
                f.delete();

                imageCursor.close();
                
                //Refresh gallery           
                RefreshGallery(uri.getPath());
                // KITKAT and later get a scan of the single path; older versions get a
                // MEDIA_MOUNTED broadcast for the whole external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                	RefreshGallery(uri.getPath());
	  		 	 } else{
	  		 		RefreshGallery();
	  		 	}
		    }  
		    else if (imageCursor != null)
		    {
		    	imageCursor.close();
		    }
			
	}
	
	/**
	 * Asks the media scanner to rescan one file so the gallery index matches that path's current
	 * state.
	 */
	private void RefreshGallery(String path) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(path);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    this.sendBroadcast(mediaScanIntent); 
	}
	 
	private void RefreshGallery()  {
		this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));		
	}
}
