/*
 * Loads a list row's image and caches it on external storage in a file named by row id and
 * version. GetImage decodes a cached file synchronously when one exists. Otherwise, when
 * Util.isConnect(activity) is true, it starts DownloadImage, which saves the fetched image for a
 * later call. Without external storage it starts DownloadAndShowImage, which puts the image
 * straight into the view. The tasks read and write the shared public fields, so GetImage sets
 * imageUrl and destinationFile before starting one.
 */
package com.prinera.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.prinera.core.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SyncImage {
	/** The imageview to show **/
	ImageView viewImage;


	public Bitmap bitmap = null;
	public InputStream inpStream;
	public URL url;
	public HttpURLConnection huConnection;
	public File dir;
	public String imageUrl;
	public String extension;
	public String destinationFile;
	public File file;

	/**folder name under sd card **/
	private String FOLDERNAME = "";
	public Activity activity;

	public SyncImage(ImageView mImageView, Activity activity) {
		viewImage = mImageView;
		this.activity = activity;
	}

	public Object GetImage(Object... params) {

		// params holds the URL, the row id and the version in that order. Both numbers are parsed
		// before the try, so a non-integer throws NumberFormatException to the caller.
		int listRowId = Integer.parseInt(params[1].toString());
		int version = Integer.parseInt(params[2].toString());
		FOLDERNAME = "/"+activity.getResources().getString(R.string.app_folder_name);
		try {
			if (Util.isExternalMemoryAvailable()) {

				dir = new File(Environment.getExternalStorageDirectory()+FOLDERNAME+"/.images/");

				if (!dir.exists()) {
					dir.mkdirs();
				}
				imageUrl = (String) params[0];
				// The extension is everything from the last dot. A URL with no dot makes
				// substring(-1) throw, and the catch below absorbs that.
				extension = imageUrl
						.substring(imageUrl.lastIndexOf("."));
				// The length includes the dot, so ".png" stays, while ".jpeg" or ".png?w=1" become
				// ".jpg".
				if (extension.length() > 4) {
					extension = ".jpg";
				}
				// Row 12, version 3 and a .png URL give .images/12_3.png, and a new version
				// produces a new name rather than reusing the old file.
				destinationFile = Environment.getExternalStorageDirectory()+FOLDERNAME+"/.images/" + listRowId + "_" +version+extension;

				file = new File(destinationFile);

				if (file.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// ARGB_8888 decodes at four bytes per pixel.
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bitmap = BitmapFactory.decodeFile(destinationFile,
							options);

				} else {
					if (Util.isConnect(activity)) {
						// This task finishes after GetImage returns, so the image is not shown
						// now; a later call finds the saved file.
						new DownloadImage().execute();
					}
				}
			} else {
				if (Util.isConnect(activity)) {

					new DownloadAndShowImage().execute();

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {

				if (inpStream != null) {
					inpStream.close();
				}
				if (huConnection != null) {
					huConnection.disconnect();
				}

			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		return bitmap;
	}

	/** ImageView a resmi goster **/
	public void SetImage(Object result) {
		// A null bitmap leaves the view's current image in place.
		if (result != null) {
			viewImage.setImageBitmap((Bitmap) result);
		}
	}

	/** Connect to the url, return image stream, change stream into bitmap and show that bitmap **/
	private class DownloadAndShowImage extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (Util.isConnect(activity)) {
					url = new URL(imageUrl);
					huConnection = (HttpURLConnection) url
							.openConnection();
					huConnection.setDoInput(true);
					huConnection.connect();
					inpStream = huConnection.getInputStream();
					bitmap = BitmapFactory.decodeStream(inpStream);
					inpStream.close();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
				if (huConnection != null) {
					huConnection.disconnect();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// AsyncTask runs onPostExecute on the main thread, where the ImageView may be
				// changed.
				SetImage(bitmap);
			} catch (Exception ex) {
				Log.w("SyncImage error", "Resim g\u00f6sterilemedi");
			}
			super.onPostExecute(result);
		}
	}

	/** Connect to the url, return image stream, change stream into bitmap and save that bitmap into file **/
	private class DownloadImage extends AsyncTask<Void, Void, Void> {
		public DownloadImage() {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				if (Util.isConnect(activity)) {

					url = new URL(imageUrl);

					huConnection = (HttpURLConnection) url
							.openConnection();
					huConnection.setDoInput(true);
					huConnection.connect();
					inpStream = huConnection.getInputStream();
					bitmap = BitmapFactory.decodeStream(inpStream);

					inpStream.close();

				}
			}

			catch (MalformedURLException e) {
				e.printStackTrace();
			}

			catch (IOException e) {
				e.printStackTrace();
				if (huConnection != null) {
					huConnection.disconnect();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (Util.isExternalMemoryAvailable()) {
					// Storage is checked again after the download, and the file is written here on
					// the main thread.
					saveImage(bitmap, destinationFile);
				}
			} catch (IOException e) {
				Log.w("SyncImage error", "Resim Kaydedilemedi");
			}

			super.onPostExecute(result);
		}

	}

	/** Save image into file **/
	public static void saveImage(Bitmap image, String destinationFile)
			throws IOException {

		if (image != null) {
			OutputStream fos = new FileOutputStream(destinationFile);
			// The image is always written as JPEG at quality 100 whatever the extension, so a .png
			// cache file holds JPEG data.
			image.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.close();

		} else {
			// A download that produced no bitmap ends here with only a log entry, and nothing is
			// cached.
			Log.w("SyncImage", "Resim bulunamad\u0131");
		}
	}
}
