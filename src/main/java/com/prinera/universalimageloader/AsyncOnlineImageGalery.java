/*
 * doInBackground works out on a worker thread where the local copy lives and whether it exists,
 * setting bitmapPath and isCached. onPostExecute then chooses one of three displays on the main
 * thread: the cached file, the URL with the shared GalleryImageLoadingListener writing the copy,
 * or the default logo.
 */
package com.prinera.universalimageloader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinera.core.R;
import com.prinera.entity.ImageGalleryItem;
import com.prinera.utility.Util;

import java.io.File;

/**
 * Shows the image of an online gallery item. A copy is kept in the album folder (thumbnails under
 * its ".Thumbnail" folder) as "<listRowId>_<version><ext>", so a new version gives a new file;
 * the copy is shown when present, otherwise the ImagePath URL is loaded and the copy written.
 */
public class AsyncOnlineImageGalery extends AsyncTask<Object, Object, Object> {
	public Context context;
	public ImageLoader imageLoader;
	public ImageGalleryItem imageGalleryItem;
	public ImageView imageView;
	public ProgressBar progress_bar;
	public DisplayImageOptions options;
	public String album_path;
	public String imageSizeType;
	public ScaleType onLoading = ScaleType.CENTER;
	public ScaleType onLoadingComplete = ScaleType.CENTER;
	public String bitmapPath = "";
	/**
	 * Set only by doInBackground, and only when the copy file already exists.
	 */
	public boolean isCached = false;

	public AsyncOnlineImageGalery(Context context, ImageLoader imageLoader, ImageGalleryItem imageGalleryItem, ImageView imageView,
			ProgressBar progress_bar, DisplayImageOptions options, String album_path, String imageSizeType, ScaleType onLoading,
			ScaleType onLoadingComplete) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.imageGalleryItem = imageGalleryItem;
		this.imageView = imageView;
		this.progress_bar = progress_bar;
		this.options = options;
		this.album_path = album_path;
		this.imageSizeType = imageSizeType;
		this.onLoading = onLoading;
		this.onLoadingComplete = onLoadingComplete;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String imageUrl = imageGalleryItem.getImagePath();
		// Reset so that an early return or missing storage leaves no local path.
		bitmapPath = "";
		// With no URL there is nothing to name the copy after, so isCached stays false.
		if (imageUrl == null || imageUrl.equalsIgnoreCase("null") || imageUrl.equals(""))
			return bitmapPath;
		if (Util.isExternalMemoryAvailable()) {
			// Full-size and thumbnail copies share one file name, so thumbnails go in their own
			// subfolder to keep them apart.
			String folderPath = Environment.getExternalStorageDirectory() + File.separator + album_path;
			if ("Thumbnail".equals(imageSizeType))
				folderPath = folderPath + File.separator + ".Thumbnail";
			File folder = new File(folderPath);
			if (!folder.exists())
				folder.mkdirs();
			// Takes everything from the last dot. ".jpeg?size=large" is longer than 5 characters,
			// and ".2/pic" from a path such as "v1.2/pic" contains "/", so both become ".jpg".
			String ext = imageUrl.substring(imageUrl.lastIndexOf("."));
			if (ext.length() > 5 || ext.contains("/"))
				ext = ".jpg";
			// For example, ListRowId 12, Version 3 and ".png" give "12_3.png" in the chosen
			// folder.
			bitmapPath = folderPath + File.separator + imageGalleryItem.ListRowId + "_" + imageGalleryItem.Version + ext;
			// When storage is unavailable this is skipped, bitmapPath stays empty and the URL is
			// loaded with no copy written.
			isCached = new File(bitmapPath).exists();
		}
		return bitmapPath;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		if (isCached) {
			imageLoader.displayImage("file://" + bitmapPath, imageView, options,
					new AsyncImageGalery.GalleryImageLoadingListener(null, 0, onLoading, onLoadingComplete, progress_bar));
		} else if (imageGalleryItem.getImagePath() != null && !imageGalleryItem.getImagePath().equalsIgnoreCase("null")) {
			// An empty bitmapPath gives no cache file. Thumbnails are scaled to THUMBNAIL_WIDTH
			// before writing, and 0 keeps full size.
			imageLoader.displayImage(imageGalleryItem.getImagePath(), imageView, options,
					new AsyncImageGalery.GalleryImageLoadingListener(bitmapPath.equals("") ? null : new File(bitmapPath),
						"Thumbnail".equals(imageSizeType) ? AsyncImageGalery.THUMBNAIL_WIDTH : 0, onLoading, onLoadingComplete, progress_bar));
		} else {
			// Reached only when ImagePath is null or the text "null". onLoading is passed as both
			// scale types, so the logo keeps the loading scale type.
			imageLoader.displayImage("drawable://" + R.drawable.default_marka_logo, imageView, options,
					new AsyncImageGalery.GalleryImageLoadingListener(null, 0, onLoading, onLoading, progress_bar));
		}
	}
}
