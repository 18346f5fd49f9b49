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
import com.prinera.utility.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class SpringBoardItemListAdapter extends BaseAdapter {
	public List<SpringBoardItem> slidingMenuItemsList = new ArrayList<SpringBoardItem>();
	public Context context;
	public int rowViewResourceId;
	LayoutInflater inflater;
	DisplayImageOptions options;
	ImageLoader imageLoader;

	public SpringBoardItemListAdapter(Context context, int textViewResourceId,
			List<SpringBoardItem> objects,ImageLoader imageLoader) {
	
		this.context = context;
		rowViewResourceId = textViewResourceId;
		// Keeps the caller's list rather than a copy, so sorting or changes made by the caller
		// show up in later getView calls.
		slidingMenuItemsList = objects;
		this.imageLoader=imageLoader;
		options = Singleton.getInstance().getDefaultImegeOptions();
	}

	@Override
	public int getCount() {
		return this.slidingMenuItemsList.size();
	}

	@Override
	public SpringBoardItem getItem(int index) {
		return this.slidingMenuItemsList.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// The holder is created fresh on each call and never stored as the row's tag, so both
		// findViewById lookups run for every bind.
		MyViewHolder viewHolder = new MyViewHolder();

		View row = convertView;
		SpringBoardItem slidingMenuListItem = getItem(position);
		// A recycled convertView is reused as-is; only a missing row is inflated, and it is not
		// attached to the parent.
		if (row == null) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(rowViewResourceId, parent, false);
		}
		viewHolder.thumbnail = (ImageView) row.findViewById(R.id.row_icon);
		viewHolder.title = (TextView) row.findViewById(R.id.row_title);
		
		// A title with no matching string resource is logged rather than thrown, and the title
		// text is cleared.
		try {
			int stringId = Util.getStringResIdByName(context,
					slidingMenuListItem.getTitle());
			viewHolder.title.setText(context.getString(stringId)+ "");

		} catch (Exception e) {
			viewHolder.title.setText("");
			Log.e("Resource Id Error ",
					slidingMenuListItem.getTitle()
							+ " Not found in Resource file");
		}
		try {
			
			// The icon name is lowercased with the default locale before lookup; a null icon name
			// throws and lands in the catch below.
			int resID = Util.convertIconNameToDrawableResourceId(context,
					slidingMenuListItem
							.getIcon().toLowerCase(Locale.getDefault()));
			
			//set Image
			LoadImageFromDrawable(resID,viewHolder.thumbnail);
			
			// The dimming mirrors LanchActivity. For example, with visibility 1 and an
			// unregistered user, the icon is set to the alpha parsed from grayout_alpha; with
			// visibility 2 the rule is reversed. Any other code always gets full alpha.
			if (slidingMenuListItem.getVisibility() == 1) {
				if (!Util.isRegister(context)) {
					
					// A grayout_alpha string that isn't a valid float throws
					// NumberFormatException, which is handled by the catch below.
					viewHolder.thumbnail
							.setAlpha(Float.parseFloat(context.getResources().getString(R.string.grayout_alpha)));
				} else {
					viewHolder.thumbnail.setAlpha((float) 1.0);
				}
			} else if (slidingMenuListItem.getVisibility() == 2) {
				if (Util.isRegister(context)) {

					viewHolder.thumbnail
							.setAlpha(Float.parseFloat(context.getResources().getString(R.string.grayout_alpha)));
				} else {
					viewHolder.thumbnail.setAlpha((float) 1.0);
				}
			} else {
				viewHolder.thumbnail.setAlpha((float) 1.0);
			}
		} catch (Exception e) {
			// Cancelling the pending load stops an image requested earlier for this recycled
			// ImageView from landing after the drawable is cleared.
			imageLoader.cancelDisplayTask(viewHolder.thumbnail);
			viewHolder.thumbnail.setImageDrawable(null);
			Log.e("Resource Id Error ",
					slidingMenuListItem.getIcon()
							+ " Not found in Resource file");
		}
		return row;
	}

	private static class MyViewHolder {
		public TextView title;
		public ImageView thumbnail;
	}
	
	public void LoadImageFromDrawable(int resId, ImageView targetImageView) {
		// Each call creates a new listener, but the record of displayed URIs is static and
		// therefore shared by all of them.
		imageLoader.displayImage("drawable://" + resId, targetImageView,options,new AnimateFirstDisplayListener());
		
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized so that every adapter and loader thread shares one record; it
		 * grows by one entry per distinct URI and is never cleared here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			// Each loading callback sets FIT_CENTER before deferring to the base listener, so the
			// image view has the same scaling whatever the outcome.
			ImageView imageView = (ImageView) view;
			if (imageView!=null) {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			super.onLoadingCancelled(imageUri, view);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			ImageView imageView = (ImageView) view;
			if (imageView!=null) {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			super.onLoadingFailed(imageUri, view, failReason);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			ImageView imageView = (ImageView) view;
			if (imageView!=null) {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			super.onLoadingStarted(imageUri, view);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the view untouched. A first display of a URI fades in over 500
			// ms and records the URI; later displays of the same URI appear without animation.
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
