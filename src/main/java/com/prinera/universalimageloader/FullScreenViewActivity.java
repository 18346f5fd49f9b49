/*
 * Shows a swipeable full-screen pager of images, picked by the "type" extra: either image files
 * from an album folder, or serializable gallery items passed in the intent. onCreate reads the
 * extras and loads the list. It then sets the matching fragment adapter and jumps to the starting
 * index. The pager's page-selected callback and the previous/next buttons keep the shared position
 * field in step with the shown page, and setPage redraws the arrow buttons from position and
 * totalImage. For local albums only, the options menu can share the current file, or delete it
 * with its thumbnail; after a delete the pager moves to a neighbouring page or the screen closes.
 */
package com.prinera.universalimageloader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinera.core.R;
import com.prinera.entity.CustomViewPager;
import com.prinera.entity.ImageGalleryItem;
import com.prinera.utility.Util;

import java.io.File;
import java.util.ArrayList;

public class FullScreenViewActivity extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	

	private ImageSliderUtils utils;
	private CustomViewPager viewPage;
	private Bundle extras;
	/**
	 * Filled only for the "Online" type, from the "images" serializable extra, and left null for
	 * local albums.
	 */
	public ArrayList<ImageGalleryItem> onlineImageGalleryItems;
	/**
	 * Absolute image file paths from ImageSliderUtils, used for the "Local" type; entries are
	 * removed from it as images are deleted.
	 */
	private ArrayList<String> localImageGalleryItems;
	private LocalFragmentPagerAdapter localAdapter;
	private OnlineFragmentPagerAdapter onlineAdapter;
	private ProgressDialog progressdialog;
	/**
	 * Index of the page being shown. It starts from the intent, is updated by onPageSelected and
	 * the arrow buttons, and is read by share and delete to pick the file.
	 */
	private int position;
	/**
	 * Count that setPage uses to hide arrows at the ends; setPageAfterDelete resets it to the size
	 * the list will have after a removal.
	 */
	private int totalImage;
	private ImageButton btnImagePrevious, btnImageNext;
	private String album_path, page_title, type;
	/**
	 * Passed to both adapters as the size to request; this screen asks for "Original", while
	 * GalleryActivity asks for "Thumbnail".
	 */
	String imageSizeType = "Original";

	/**
	 * This image full screen view for local and online images with swiping
	 * effect.
	 * */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_view);

		ImageLoader imageLoader = ImageLoader.getInstance();

		extras = getIntent().getExtras();
		if (extras != null) {
			page_title = extras.getString("page_title");
			position = extras.getInt("position");
			album_path = extras.getString("album_path");
			type = extras.getString("type");
		}

		viewPage = (CustomViewPager) findViewById(R.id.viewPager);
		btnImagePrevious = (ImageButton) findViewById(R.id.btnImagePrevious);
		btnImageNext = (ImageButton) findViewById(R.id.btnImageNext);

		// initializations
		if (type.equals("Local")) {
			utils = new ImageSliderUtils(getApplicationContext(), album_path);

			// get all images from sdcard
			localImageGalleryItems = utils.getFilePaths();

			totalImage = localImageGalleryItems.size();

			// Sets the arrows for the starting index, e.g. index 0 of 3 images hides Previous and
			// shows Next.
			setPage(position);

			// pass array of images and selected position to adapter
			localAdapter = new LocalFragmentPagerAdapter(getApplicationContext(),getSupportFragmentManager(), localImageGalleryItems, imageLoader, album_path, imageSizeType);

			viewPage.setAdapter(localAdapter);

		} else if (type.equals("Online")) {
			// Unchecked cast of the "images" extra; the list's size becomes the page count.
			onlineImageGalleryItems = (ArrayList<ImageGalleryItem>) getIntent().getSerializableExtra("images");

			totalImage = onlineImageGalleryItems.size();

			setPage(position);

			// pass array of images and selected position to adapter
			onlineAdapter = new OnlineFragmentPagerAdapter(getApplicationContext(), getSupportFragmentManager(), onlineImageGalleryItems, imageLoader, album_path, imageSizeType);

			viewPage.setAdapter(onlineAdapter);
		}

		// displaying selected image first
		viewPage.setOnPageChangeListener(this);
		// Shows the tapped image first; the pager index equals the list index passed in the
		// extras.
		viewPage.setCurrentItem(position);

		// listenr to image slider buttons.
		btnImagePrevious.setOnClickListener(this);
		btnImageNext.setOnClickListener(this);

		// Built once and reused by share, which shows it only while the share chooser is being
		// launched.
		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		// Each button moves position by one and asks the pager to follow; setPage shows an arrow
		// only where a neighbour exists.
		if (v == btnImagePrevious) {
			position = position - 1;
			viewPage.setCurrentItem((position));
		} else if (v == btnImageNext) {
			position = position + 1;
			viewPage.setCurrentItem((position));
		}
	}

	/**
	 * setting previous and next image button visibility depending on images
	 * count.
	 * */
	private void setPage(int position) {
		// Worked cases for 3 images: index 0 hides Previous and shows Next, index 2 hides Next and
		// shows Previous, index 1 shows both. With one image, index 0 hides both; with totalImage
		// 0, both are shown.
		if (position == 0 && totalImage > 0) {
			btnImageNext.setVisibility(View.VISIBLE);
			if (totalImage == 1) {
				btnImageNext.setVisibility(View.INVISIBLE);
			}
			btnImagePrevious.setVisibility(View.INVISIBLE);
		} else if (position == totalImage - 1 && totalImage > 0) {
			btnImageNext.setVisibility(View.INVISIBLE);
			btnImagePrevious.setVisibility(View.VISIBLE);

		} else {
			btnImageNext.setVisibility(View.VISIBLE);
			btnImagePrevious.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * create menu just for local image preview
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		boolean isCreated = false;
		// Returning false for online items means no options menu appears.
		if (type.equals("Local")) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.full_screen_image_preview, menu);
			isCreated = true;
		}
		return isCreated;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean selected = true;

		int id = item.getItemId();
		if (id == R.id.share_image) {
			share();

		} else if (id == R.id.delete_image) {
			removeOriginalPicture();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_remowed), Toast.LENGTH_SHORT).show();

		} else {
			// Items not handled here go to the framework, and its result is returned.
			selected = super.onOptionsItemSelected(item);
		}

		return selected;
	}

	/**
	 * Share the gallery image.
	 */

	protected void share() {
		if (type.equals("Local")) {
			if (Util.isExternalMemoryAvailable()) {
				// private images

				File file = new File(localImageGalleryItems.get(position));
				// Nothing happens if the file at the current position no longer exists on disk.
				if (file.exists()) {
					Uri sdCardUri = Uri.fromFile(file);
					if ((sdCardUri != null)) {
						progressdialog.setMessage(getResources().getString(R.string.please_wait));
						progressdialog.show();
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_STREAM, sdCardUri);
						shareIntent.setType("image/jpeg");

						// After the chooser is launched, the dialog is dismissed and this activity
						// finishes, so leaving the share target returns to the screen before this
						// one.
						startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.quick_action_share)));
						progressdialog.dismiss();
						finish();
					}
				}

			} else {

				Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
			}

		}

	}

	/**
	 * Remove image from gallery.
	 */

	protected void removeOriginalPicture() {
		if (type.equals("Local")) {
			if (Util.isExternalMemoryAvailable()) {
				// private images

				int pToDelete = 0;

				// The file to delete is taken from position, while the thumbnail and list removal
				// use the pager's current item; the two agree as long as onPageSelected has kept
				// position in step.
				File file = new File(localImageGalleryItems.get(position));
				if (file.exists()) {

					file.delete();
					pToDelete = viewPage.getCurrentItem();
					// Order matters: the thumbnail name and setPageAfterDelete both need the list
					// before removal, so the entry is removed after them and the adapter is then
					// refreshed.
					removeThumbnail(localImageGalleryItems.get(pToDelete));
					setPageAfterDelete(pToDelete);
					localImageGalleryItems.remove(pToDelete);
					localAdapter.notifyDataSetChanged();

				}

			} else {

				Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
			}

		}

	}

	/**
	 * Remove image thumbnail from gallery.
	 */

	private void removeThumbnail(String previewName) {

		if (Util.isExternalMemoryAvailable()) {
			// private images
			String[] tokens = previewName.split("/");
			String fileName = tokens[tokens.length - 1];

			// The thumbnail path is external storage, then album_path, then ".Thumbnail", then the
			// last segment after the final slash; e.g. "a/b/c.jpg" gives "c.jpg".
			String thumbnailsFolderPath = Environment.getExternalStorageDirectory() + File.separator + album_path + File.separator + ".Thumbnail";

			File file = new File(thumbnailsFolderPath + File.separator + fileName);

			if (file.exists()) {
				file.delete();
			}

		} else {

			Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
		}

	}

	/**
	 * Set page after image has removed from gallery.
	 */
	private void setPageAfterDelete(int positionDeleted) {

		// Runs before the entry is removed, so size minus one is the count afterwards; e.g. 4
		// images leave totalImage at 3.
		totalImage = localImageGalleryItems.size() - 1;

		if (totalImage != 0) {
			// Deleting index 0 stays on index 0, where the next image slides in; deleting index 3
			// moves to index 2.
			if (positionDeleted == 0) {
				viewPage.setCurrentItem(0);
				setPage(0);

			} else {
				viewPage.setCurrentItem((positionDeleted - 1));
				setPage((positionDeleted - 1));

			}

		} else {
			// When the deleted image was the last one, the screen is left and a toast says none
			// remain.
			onBackPressed();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	

	@Override
	public void onPageSelected(int position) {
		// Keeps the shared position in step with swipes, so the buttons, share and delete act on
		// the page shown.
		this.position = position;
		setPage(position);
		
	}
}
