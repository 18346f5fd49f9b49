/*
 * Feeds a ViewPager one OnlineFragmentImageView per ImageGalleryItem. The state adapter asks
 * getItem for a page only when it is needed and saves the state of pages that scroll out of range.
 */
package com.prinera.universalimageloader;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinera.entity.ImageGalleryItem;

import java.util.ArrayList;

public class OnlineFragmentPagerAdapter extends FragmentStatePagerAdapter {
	ArrayList<ImageGalleryItem> imageGalleryItems;
	Context context;
	String imageSizeType;
	ImageLoader imageLoader;
	private String album_path;

	public OnlineFragmentPagerAdapter(Context context, FragmentManager fm,
			ArrayList<ImageGalleryItem> imageGalleryItems,
			ImageLoader imageLoader, String album_path, String imageSizeType) {

		super(fm);
		this.imageGalleryItems = imageGalleryItems;
		this.imageLoader = imageLoader;
		this.album_path = album_path;
		this.context = context;
		this.imageSizeType = imageSizeType;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE forces every page to be recreated after notifyDataSetChanged, so
		// edits to the list show up on pages that are already visible.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// The list is shared by reference, so the count follows the caller's list.
		return imageGalleryItems.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Fragment getItem(int position) {
		// Each call builds a fresh page for an index from 0 to getCount() - 1.
		return new OnlineFragmentImageView(context,
				imageLoader, album_path, imageGalleryItems.get(position),
				imageSizeType);
	}

}
