/*
 * Binds a list of context menu items to rows of a sliding menu list, each row showing a title and
 * an icon. getView reuses or inflates a row, looks up the item's name as a string resource for the
 * title, and turns its icon name into a drawable resource id that the image loader displays.
 * getView sets the icon view field just before LoadImageFromDrawable reads it, so the two calls
 * run as a pair. A shared listener fades each icon in only the first time its URI finishes
 * loading.
 */
package com.prinera.slidemenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuItem;
import com.prinera.utility.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class ContextMenuItemListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, keeping the caller's
	 * reference.
	 */
	private List<ContextMenuItem> contextMenuItemsList = new ArrayList<ContextMenuItem>();
	/**
	 * These views are overwritten on every getView call and point only at the row being bound at
	 * that moment.
	 */
	private ImageView contextMenuItemIcon;
	private TextView contextMenuItemName;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public ContextMenuItemListAdapter(Context context, List<ContextMenuItem> contextMenuItems, ImageLoader imageLoader) {
		this.context = context;
		this.contextMenuItemsList = contextMenuItems;
		this.imageLoader = imageLoader;
		// The display options come from the shared singleton, so this adapter uses the app-wide
		// default image settings.
		this.options = Singleton.getInstance().getDefaultImegeOptions();
	}

	public int getCount() {
		return contextMenuItemsList.size();
	}

	public ContextMenuItem getItem(int index) {
		return contextMenuItemsList.get(index);
	}

	public long getItemId(int position) {
		// The id is just the position, so the item at position 3 has id 3.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as it is; a new row is inflated only when there is none, and
		// parent is used only for layout parameters, not to attach it.
		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.sliding_menu_holo_dark_list_row, parent, false);
		}

		ContextMenuItem contextMenuItem = getItem(position);

		contextMenuItemIcon = (ImageView) row.findViewById(R.id.row_icon);
		contextMenuItemName = (TextView) row.findViewById(R.id.row_title);

		try {
			// The item name is a string resource name. If the lookup fails, the error is logged
			// and the title is cleared.
			int id = Util.getStringResIdByName(context, contextMenuItem.getName() + "");
			contextMenuItemName.setText(context.getResources().getString(id));
		} catch (Exception e) {
			contextMenuItemName.setText("");
			Log.e("Resource Id Error ", contextMenuItem.getName() + " Not found in Resource file");
		}
		try {
			// The icon name is lowercased before the lookup; a null icon makes toLowerCase throw,
			// and the catch below handles it.
			int resID = Util.convertIconNameToDrawableResourceId(context, contextMenuItem.getIcon().toLowerCase(Locale.getDefault()));
			LoadImageFromDrawable(resID);
		} catch (Exception e) {
			// Cancelling first stops a load still pending for this recycled view from later
			// replacing the cleared image.
			imageLoader.cancelDisplayTask(contextMenuItemIcon);
			contextMenuItemIcon.setImageDrawable(null);
			Log.e("Resource Id Error ", contextMenuItem.getIcon() + " Not found in drawable file");
		}

		return row;
	}

	public void LoadImageFromDrawable(int drawable) {
		imageLoader.displayImage("drawable://" + drawable, contextMenuItemIcon, options, new AnimateFirstDisplayListener());
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * One static synchronized list shared by every listener instance; it records each URI that
		 * has already faded in and is never cleared.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			// Every callback resets the scale type to FIT_CENTER, so the view keeps the same
			// scaling whatever state the load ends in.
			ImageView imageView = (ImageView) view;
			if (imageView != null) {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}

			super.onLoadingCancelled(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			ImageView imageView = (ImageView) view;
			if (imageView != null) {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}

			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			ImageView imageView = (ImageView) view;
			if (imageView != null) {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}

			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
