package com.prinera.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prinera.core.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AsyncImage extends AsyncTask<Object, Object, Object> {
	public ImageLoader imageLoader;
	public DisplayImageOptions options;
	public ImageView imageView;
	public Context context;
	public String bitmapPath = "";
	public boolean isBulkListImage = false;
	public String FOLDERNAME = "";
	public boolean isRoundedImage=false;
	public boolean isJustOnlineImage = false;
	/**
	 * The two codes that mode is compared against; mode stays 0 until doInBackground runs, and it
	 * is only set when imageUrl is usable.
	 */
	public int SdCardMode = 1; //Image is exist on SD Card
	public int internetMode = 2; //Image must download from Internet
	public int mode = 0;
	public ScaleType onLoading = ScaleType.CENTER;
	public ScaleType onLoadingComplete = ScaleType.CENTER;
	/**
	 * Left null by every constructor except the first, so each use of it is null-checked.
	 */
	public ProgressBar progress_bar = null;
	//Properties for Bulk Image List Only
	public int listRowId;
	public int version;
	public String imageUrl;
	/**
	 * Set only in doInBackground, and only when the external-storage cache is used.
	 */
	public String ImageFolderPath;

	/**
	 * Cache-backed display with a progress bar; FOLDERNAME comes from resources and names the
	 * folder on external storage that holds the cache.
	 */
	public AsyncImage(final Context context, final ImageLoader imageLoader,
			final ImageView imageView, final ProgressBar progress_bar,final DisplayImageOptions options, String imageUrl, int listRowId, int version,boolean isRoundedImage, 
			ScaleType onLoading, ScaleType onLoadingComplete) {
		this.imageLoader = imageLoader;
		this.imageView = imageView;
		this.options = options;
		this.context = context;
		FOLDERNAME = context.getResources().getString(R.string.app_folder_name);
		this.listRowId = listRowId;
		this.version = version;
		this.imageUrl = imageUrl;
		this.isBulkListImage = false;
		this.isRoundedImage = isRoundedImage;
		this.onLoading = onLoading;
		this.onLoadingComplete = onLoadingComplete;
		this.progress_bar = progress_bar;
	}
	/**
	 * Same as the constructor above but without a progress bar.
	 */
	public AsyncImage(final Context context, final ImageLoader imageLoader,
			final ImageView imageView, final DisplayImageOptions options, String imageUrl, int listRowId, int version,boolean isRoundedImage,
			ScaleType onLoading, ScaleType onLoadingComplete) {
		this.imageLoader = imageLoader;
		this.imageView = imageView;
		this.options = options;
		this.context = context;
		FOLDERNAME = context.getResources().getString(R.string.app_folder_name);
		this.listRowId = listRowId;
		this.version = version;
		this.imageUrl = imageUrl;
		this.isBulkListImage = false;
		this.isRoundedImage = isRoundedImage;
		this.onLoading = onLoading;
		this.onLoadingComplete = onLoadingComplete;
	}
	
	/**
	 * Online-only display: listRowId and version are not needed, because isJustOnlineImage makes
	 * doInBackground skip the cache.
	 */
	public AsyncImage(final Context context, final ImageLoader imageLoader,
			final ImageView imageView,  final DisplayImageOptions options, String imageUrl, boolean isRoundedImage,
			ScaleType onLoading, ScaleType onLoadingComplete) {
		this.imageLoader = imageLoader;
		this.imageView = imageView;
		this.options = options;
		this.context = context;
		FOLDERNAME = context.getResources().getString(R.string.app_folder_name);
		this.imageUrl = imageUrl;
		this.isBulkListImage = false;
		this.isRoundedImage = isRoundedImage;
		this.isJustOnlineImage = true;
		this.onLoading = onLoading;
		this.onLoadingComplete = onLoadingComplete;
	}
	
	/**
	 * Bulk mode: there is no ImageView, so onPostExecute downloads only files missing from the
	 * cache and displays nothing.
	 */
	public AsyncImage(final Context context, final ImageLoader imageLoader,
			String imageUrl, int listRowId, int version) {
		this.imageLoader = imageLoader;
		this.context = context;
		FOLDERNAME = context.getResources().getString(R.string.app_folder_name);
		this.listRowId = listRowId;
		this.version = version;
		this.imageUrl = imageUrl;
		this.isBulkListImage = true;
	}


	/**
	 * Runs off the UI thread and only decides the path and mode; the actual loading happens later
	 * through imageLoader in onPostExecute.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		String imageName = "";
		String ext = "";
		bitmapPath = "";
		// A literal "null" string is treated the same as a missing URL, which leads to the default
		// image.
		if (imageUrl != null && !imageUrl.equalsIgnoreCase("null"))
		{
			try
			{
				// The cache is used only when external memory is available and the instance is not
				// online-only.
				if(Util.isExternalMemoryAvailable() && !isJustOnlineImage) //If SDCard image Mode not forceFully Only Online Image.
				{
					ImageFolderPath = Environment.getExternalStorageDirectory() + File.separator + FOLDERNAME + File.separator +".images";// Cached;
					File ImageFolder = new File(ImageFolderPath);
					if(!ImageFolder.exists())
						ImageFolder.mkdirs();
					ext = imageUrl.substring(imageUrl.lastIndexOf("."));
					// Anything longer than four characters, such as ".jpeg" or ".com/img" from an
					// extension-less URL, becomes ".jpg".
					if(ext.length()>4) //jpg, png, gif,jpeg
						ext = ".jpg";
					// E.g. row 12, version 3 and ".png" give "12_3.png", so a new version maps to
					// a new file and the old cached one is not reused.
					imageName = listRowId + "_" +  version + ext;
					bitmapPath = ImageFolderPath + File.separator + imageName;
					File bitmapResizePathFile = new File(bitmapPath);
					if (bitmapResizePathFile.exists()) //At First Look is not exist on SD card move to else 
						mode = SdCardMode;
					else
						mode= internetMode;
				}
				else //Use Online Mode. fetching from internet
				{
					//is just online image app run for this part
					mode= internetMode;
					// Here bitmapPath holds the URL and not a file path; downstream code treats it
					// as the save target only if it is non-empty.
					bitmapPath = imageUrl;
				}
			}
			catch (Exception e)
			{
				// Any failure while building the path falls back to the default image, or to doing
				// nothing in bulk mode.
				bitmapPath = "";
			}
		}
		else
		{
			bitmapPath = "";
		}
		return bitmapPath;
	}

	// When Image is Load Into SD Card Path Set In the  ListView ImageHolder.
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// An empty path means there is no usable URL or the path could not be built.
		if (!bitmapPath.equals("")) 
		{
			if(isBulkListImage)
			{
				// In bulk mode a cached file needs no work, so only internet mode acts.
				if(mode == internetMode)
				{
					downloadFromInternet(bitmapPath);
				}
			}
			else
			{
				if(mode == SdCardMode) //Load From Sdcard
					LoadImageFromSDcard(bitmapPath,onLoading, onLoadingComplete,isRoundedImage);
				else if(mode == internetMode)
				{
					LoadImageFromInternet(bitmapPath,onLoading, onLoadingComplete,isRoundedImage);
				}
			}
		}
		else
		{
			//Load Default Image into Image_holder for Logo And OfferItem.
			if(!isBulkListImage)
				LoadDefaultImage(onLoading, onLoadingComplete,isRoundedImage);
		}
	}
	/**
	 * Rounded images get the member thumbnail and others get the logo; defaultImage=true makes the
	 * listener keep the onLoading scale type.
	 */
	private void LoadDefaultImage(ScaleType onLoading, ScaleType onLoadingComplete, boolean isRoundedImage)
	{
		if(isRoundedImage)
			imageLoader.displayImage("drawable://"  + R.drawable.default_member_thumbnail, imageView, options,
					new AnimateFirstDisplayListener(true,onLoading, onLoadingComplete, isRoundedImage, progress_bar));
		else
			imageLoader.displayImage("drawable://"  + R.drawable.default_marka_logo, imageView, options,
				new AnimateFirstDisplayListener(true,onLoading, onLoadingComplete, isRoundedImage, progress_bar));
	}
	public void LoadImageFromSDcard(String path, ScaleType onLoading, ScaleType onLoadingComplete, boolean isRoundedImage) 
	{
		imageLoader.displayImage("file://" + path, imageView, options,
				new AnimateFirstDisplayListener(false,onLoading, onLoadingComplete, isRoundedImage, progress_bar));
		
	}

	/**
	 * If the file already exists nothing is written but true is still returned. The bitmap is
	 * always written as PNG, even when the name ends in .jpg, and PNG ignores the quality value.
	 * false is returned only on I/O errors, and callers ignore the result.
	 */
	private static boolean storeImage(Bitmap imageData, String filePath) {
		boolean result = false;

		try {
			File imageThumbnail = new File(filePath);
			if(!imageThumbnail.exists())
			{
				//change.PNG to .jpg if you wish
				FileOutputStream fos = new FileOutputStream(filePath);
				//100 means no compression, the lower you go, the stronger the compression
				BufferedOutputStream bos = new  BufferedOutputStream(fos);
				try {
					imageData.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
				} finally {
					// The nested finally closes fos even if bos.close() throws.
					try {
						bos.close();
					} finally {
						fos.close();
					}
				}
			}
			result = true;
		}
		catch (FileNotFoundException e) {
			Log.w("TAG", "Error saving image file: " + e.getMessage());
		}
		catch (IOException e) {
			Log.w("TAG", "Error saving image file: " + e.getMessage());
		}
		return result;
	}

	/**
	 * Loads from imageUrl and passes path to the listener only as the place to store the result.
	 */
	private void LoadImageFromInternet(String path, ScaleType onLoading, ScaleType onLoadingComplete, boolean isRoundedImage) {
		imageLoader.displayImage(imageUrl, imageView, options,
						new AnimateFirstDisplayListener(false, path,onLoading, onLoadingComplete, isRoundedImage, progress_bar));
	}


	/**
	 * loadImage has no target view, so the bitmap is only saved. The progress bar is never set in
	 * bulk mode, so the null check skips it.
	 */
	private void downloadFromInternet(final String path) {
		imageLoader.loadImage(imageUrl, new SimpleImageLoadingListener() {
			@Override 
			public void onLoadingStarted(String imageUri, View view) {
				if(progress_bar!=null)
				{
					progress_bar.setProgress(0);
					progress_bar.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(!path.equals("") && Util.isExternalMemoryAvailable()) //if path is not empty save to cache library
					storeImage(loadedImage,path);
				super.onLoadingComplete(imageUri, view, loadedImage);
			}
			
		});

	}
	
	/**
	 * First decodes only the bounds to choose inSampleSize, then decodes the real pixels and
	 * rotates them per EXIF. Returns null if reading fails.
	 */
	public static Bitmap resizeImage(String path)
	{
		ExifInterface exif;
		try {
			exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			File file = new File(path);
	
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// E.g. 4000x3000 gives 8, 1200x700 gives 4 (width > 1000), 900x400 gives 2, and
			// 640x480 gives 1. BitmapFactory rounds non-power-of-two values down, so 6 acts as 4.
			if(opts.outWidth > 3000  || opts.outHeight > 2000 )
			{
				opts.inSampleSize = 8;
			}
			else if(opts.outWidth > 2000 ||  opts.outHeight > 1500)
			{
				opts.inSampleSize = 6;
			}
			else if(opts.outWidth > 1000 ||  opts.outHeight > 800)
			{
				opts.inSampleSize = 4;
			}
			else if(opts.outWidth > 800 ||  opts.outHeight > 500)
			{
				opts.inSampleSize = 2;
			}
			else
			{
				opts.inSampleSize = 1;
			}
			// Must be turned off again, or the second decode would return no pixels.
			opts.inJustDecodeBounds = false;

			FileInputStream fis = new FileInputStream(file);
			Bitmap temp;
			try {
				temp = BitmapFactory.decodeStream(fis, null, opts);
			} finally {
				fis.close();
			}
			// Only 90 and 180 are rotated; 270 and the mirrored orientations fall to default and
			// are returned as decoded.
			switch (orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				return temp;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return rotateImage(temp, 180);
			case ExifInterface.ORIENTATION_ROTATE_90:
				return rotateImage(temp, 90);
			default:
				return temp;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * filter=true smooths the result; for 90 degrees the output width and height are swapped.
	 */
	private static Bitmap rotateImage(Bitmap source, int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
				matrix, true);
	}
	/**
	 * Shared by the display paths: keeps the scale type and progress bar in step with the load and
	 * fades an image in the first time its URI is shown.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by all listeners and remembers URIs across list rows; entries
		 * are added but never removed in this code.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		// This is done for once of an Item first picture if there is something bind in array so it is already there we do not need to animate it .example on list view scrolling
		String imagePath="";
		/**
		 * true marks a drawable placeholder, which keeps the onLoading scale type even after it
		 * loads.
		 */
		boolean defaultImage = false;
		boolean isRoundedImage = false;
		public ScaleType onLoading = ScaleType.CENTER;
		public ScaleType onLoadingComplete = ScaleType.CENTER;
		public ProgressBar progressBar = null;
		
		public AnimateFirstDisplayListener(boolean defaultImage,ScaleType onLoading, ScaleType onLoadingComplete, boolean isRoundedImage, ProgressBar bar) {
			this.defaultImage = defaultImage;
			this.onLoading = onLoading;
			this.onLoadingComplete = onLoadingComplete;
			this.isRoundedImage = isRoundedImage;
			this.progressBar = bar;
		}
		
		public AnimateFirstDisplayListener(boolean defaultImage, String path,ScaleType onLoading, ScaleType onLoadingComplete, boolean isRoundedImage, ProgressBar bar) {
			this.defaultImage = defaultImage;
			this.imagePath = path;
			this.onLoading = onLoading;
			this.onLoadingComplete = onLoadingComplete;
			this.isRoundedImage = isRoundedImage;
			this.progressBar = bar;
		}

		/**
		 * Rounded images keep whatever scale type they already have; other images go back to the
		 * loading scale type.
		 */
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			if(!isRoundedImage)
			{
				ImageView imageView = (ImageView) view;
				if(imageView!=null)
					imageView.setScaleType(onLoading);
			}
			super.onLoadingCancelled(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if(!isRoundedImage)
			{
				ImageView imageView = (ImageView) view;
				if(imageView!=null)
					imageView.setScaleType(onLoading);
			}
			if(progressBar!=null)
				progressBar.setVisibility(View.GONE);
			super.onLoadingFailed(imageUri, view, failReason);
		}
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			if(!isRoundedImage)
			{
				ImageView imageView = (ImageView) view;
				if(imageView!=null)
					imageView.setScaleType(onLoading);
			}
			if(progressBar!=null)
			{
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
			}
			super.onLoadingStarted(imageUri, view);
		}
		
		
		/**
		 * Hides the progress bar, saves the bitmap if a path was given, sets the final scale type,
		 * then fades in on first display. A null bitmap only hides the progress bar.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(progressBar!=null)
				progressBar.setVisibility(View.GONE);
			if (loadedImage != null)
			{
				try {
					// Storage errors are logged and do not stop the image from being shown.
					if(!imagePath.equals("") && Util.isExternalMemoryAvailable())//If Image not available SD Card i mean
						storeImage(loadedImage,imagePath);
				}catch(Exception ex) {
					Log.e("AsyncImage", "storeImage Error :" + ex.getMessage());
				}

				ImageView imageView = (ImageView) view;
				if(!isRoundedImage)
				{
					if(defaultImage)
						imageView.setScaleType(onLoading);
					else
						imageView.setScaleType(onLoadingComplete);
				}
				// The check and the add are separate calls, so two listeners finishing the same
				// URI together could both animate.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) 
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}



}
