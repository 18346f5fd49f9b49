/*
 * Builds a sorted list of absolute paths to image files found in one folder under external
 * storage. The constructor resolves that folder and creates it if it is missing. getFilePaths
 * lists the folder, sorts its entries and keeps only those whose extension passes IsSupportedFile.
 * When the path is not a directory, getFilePaths shows an error dialog instead and returns an
 * empty list.
 */
package com.prinera.universalimageloader;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;

import com.prinera.utility.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class ImageSliderUtils {

	// Reading file paths from SDCard
	File directory = null;
	String album_path = "";

	private Context context;

	public ImageSliderUtils(Context context, String album_path) {
		super();
		this.context = context;
		this.album_path = album_path;
		// When external memory is unavailable here, directory stays null. mkdir creates only the
		// last path level.
		if (Util.isExternalMemoryAvailable()) {
			directory = new File(Environment.getExternalStorageDirectory()
					+ File.separator + this.album_path);
			if (!directory.exists()) {
				directory.mkdir();
			}
		}
	}

	public ArrayList<String> getFilePaths() {
		ArrayList<String> filePaths = new ArrayList<String>();
		if (Util.isExternalMemoryAvailable()) {
			if (directory.isDirectory()) {
				File[] listFiles = directory.listFiles();
				if (listFiles == null) {
					// listFiles returns null on an I/O error, so the caller gets an empty list
					// rather than an exception.
					return filePaths;
				}
				ArrayList<File> ItemList = new ArrayList<File>(
						Arrays.asList(listFiles));
				// File sorts by its abstract pathname, so images come out in file-name order, for
				// example "a.jpg" before "b.png".
				Collections.sort(ItemList);
				if (listFiles.length > 0) {

					// loop through all files
					for (java.io.File f : ItemList) {

						String filePath = f.getAbsolutePath();

						// check for supported file extension
						if (IsSupportedFile(filePath)) {
							// Add image path to array list
							filePaths.add(filePath);
						}
					}
				}
			} else {
				// The dialog is built from the constructor's context, so it needs a context that
				// can show dialogs.
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle("Error!");
				alert.setMessage(album_path
						+ " directory path is not valid! Please set the image directory name AppConstant.java class");
				alert.setPositiveButton("OK", null);
				alert.show();
			}
		}
		return filePaths;
	}

	/**
	 * Check supported file extensions
	 */
	private boolean IsSupportedFile(String filePath) {
		// The extension is the text after the last dot. With no dot, lastIndexOf gives -1 and the
		// whole path is used.
		String ext = filePath.substring((filePath.lastIndexOf(".") + 1),
				filePath.length());

		// The extension is lowercased before the lookup, so "/x/Photo.JPG" is tested as "jpg".
		if (AppConstant.FILE_EXTN.contains(ext.toLowerCase(Locale.getDefault())))
			return true;
		else
			return false;
	}
}
