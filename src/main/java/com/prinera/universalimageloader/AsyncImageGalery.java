/*
 * Runs as an AsyncTask. doInBackground picks the file to show on a worker thread, creating the
 * thumbnail there, and onPostExecute passes that path to the image loader on the main thread.
 * bitmapPath carries the result between the two steps. The nested listener, also used by
 * AsyncOnlineImageGalery, switches the view's scale type and the progress bar as loading goes, and
 * can write the loaded bitmap to a cache file.
 */
package com.prinera.universalimageloader;

import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prinera.utility.AsyncImage;
import com.prinera.utility.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows an image file of a local album. With imageSizeType "Thumbnail" a small copy is made once
 * under "<album>/.Thumbnail/<file name>" and shown; any other type shows the file itself.
 */
public class AsyncImageGalery extends AsyncTask<Object, Object, Object> {
	/**
	 * Pixel width of stored thumbnails; AsyncOnlineImageGalery uses it for its thumbnail copies
	 * too.
	 */
	public static final int THUMBNAIL_WIDTH = 300;
	public ImageLoader imageLoader;
	public String imagePath;
	public ImageView imageView;
	public ProgressBar progress_bar;
	public DisplayImageOptions options;
	public String album_path;
	public String imageSizeType;
	public ScaleType onLoading = ScaleType.CENTER;
	public ScaleType onLoadingComplete = ScaleType.CENTER;
	public String bitmapPath = "";

	public AsyncImageGalery(ImageLoader imageLoader, String imagePath, ImageView imageView, ProgressBar progress_bar,
			DisplayImageOptions options, String album_path, String imageSizeType, ScaleType onLoading, ScaleType onLoadingComplete) {
		this.imageLoader = imageLoader;
		this.imagePath = imagePath;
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
		// Starts from the original file, so any failure below still shows the full image.
		bitmapPath = imagePath;
		if ("Thumbnail".equals(imageSizeType) && Util.isExternalMemoryAvailable()) {
			try {
				// The folder sits under the external storage root at album_path, so album_path is
				// relative to that root.
				File thumbnailFolder = new File(Environment.getExternalStorageDirectory() + File.separator + album_path + File.separator + ".Thumbnail");
				if (!thumbnailFolder.exists())
					thumbnailFolder.mkdirs();
				File thumbnail = new File(thumbnailFolder, new File(imagePath).getName());
				// A thumbnail with the same file name is reused as it is; otherwise it is written,
				// and only a successful write switches bitmapPath to it.
				if (thumbnail.exists() || storeImage(AsyncImage.resizeImage(imagePath), thumbnail, THUMBNAIL_WIDTH))
					bitmapPath = thumbnail.getAbsolutePath();
			} catch (Exception e) {
				// The original path set above is kept, so the image still shows.
				Log.e("AsyncImageGalery", "Thumbnail error: " + e.getMessage());
			}
		}
		return bitmapPath;
	}

	/**
	 * Writes the bitmap as JPEG, scaled down to maxWidth when it is wider (0: kept as it is).
	 * False when there is no bitmap or writing fails.
	 */
	public static boolean storeImage(Bitmap bitmap, File file, int maxWidth) {
		if (bitmap == null)
			return false;
		try {
			// Keeps the aspect ratio. For example, 1200x800 with maxWidth 300 gives height
			// 800*300/1200 = 200, so 300x200. Math.max keeps a very wide image at least 1 pixel
			// high: 3000x5 gives 0, raised to 1.
			if (maxWidth > 0 && bitmap.getWidth() > maxWidth)
				bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth()), true);
			// Opening the stream creates the file or truncates it if it exists.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
				bos.flush();
			} finally {
				// Closed in finally so the file handle is released even when compress or flush
				// throws.
				bos.close();
			}
			return true;
		} catch (IOException e) {
			Log.w("AsyncImageGalery", "Error saving thumbnail: " + e.getMessage());
			return false;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		imageLoader.displayImage("file://" + bitmapPath, imageView, options, new GalleryImageLoadingListener(null, 0, onLoading, onLoadingComplete, progress_bar));
	}

	/**
	 * Sets the scale types and the progress bar while loading; stores the loaded bitmap in the
	 * cache file when one is given (scaled down to maxWidth, 0 for no scaling).
	 */
	public static class GalleryImageLoadingListener extends SimpleImageLoadingListener {
		File cacheFile;
		int maxWidth;
		ScaleType onLoading;
		ScaleType onLoadingComplete;
		ProgressBar progressBar;

		public GalleryImageLoadingListener(File cacheFile, int maxWidth, ScaleType onLoading, ScaleType onLoadingComplete, ProgressBar progressBar) {
			this.cacheFile = cacheFile;
			this.maxWidth = maxWidth;
			this.onLoading = onLoading;
			this.onLoadingComplete = onLoadingComplete;
			this.progressBar = progressBar;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// The view is cast to ImageView, so the listener only suits ImageView targets.
			if (view != null)
				((ImageView) view).setScaleType(onLoading);
			if (progressBar != null)
				progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
			if (loadedImage != null) {
				// Writes only when the copy is still missing and storage is available, so an
				// existing copy is never overwritten.
				if (cacheFile != null && !cacheFile.exists() && Util.isExternalMemoryAvailable())
					storeImage(loadedImage, cacheFile, maxWidth);
				// The final scale type is set only on success; after a failure the view keeps the
				// loading scale type.
				if (view != null)
					((ImageView) view).setScaleType(onLoadingComplete);
			}
		}
	}
}
