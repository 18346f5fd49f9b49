/*
 * A full-screen pager page that shows one local image. The argument constructor keeps the loader,
 * options, album path, image name and size type in fields and copies the three strings into the
 * arguments bundle. onCreate restores those fields from the bundle when the framework has
 * recreated the fragment. onCreateView inflates the full-screen layout and starts
 * AsyncImageGalery, which loads itemData into the zoomable view and uses the progress bar and two
 * scale types.
 */
package com.prinera.universalimageloader;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.ImageGalleryItem;
import com.prinera.entity.TouchImageView;

public class LocalFragmentImageView extends Fragment {

	// Declare Variable
	private TouchImageView imageView;
	private ProgressBar progress_bar;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String itemData;
	private String album_path;
	ImageGalleryItem imageGalleryItem;
	String imageSizeType;

	/**
	 * The framework calls this no-argument constructor when it restores the fragment. All fields
	 * stay null until onCreate refills them.
	 */
	public LocalFragmentImageView() {
		super();
	}

	public LocalFragmentImageView(ImageLoader imageLoader, String album_path,
			String itemData, String imageSizeType) {
		super();
		this.imageLoader = imageLoader;
		this.options = Singleton.getInstance().getDefaultImegeOptions();
		this.album_path = album_path;
		this.itemData = itemData;
		this.imageSizeType = imageSizeType;
		// Only the strings go into the bundle. The loader and options cannot be stored there, so
		// onCreate fetches them again from their singletons.
		Bundle arguments = new Bundle();
		arguments.putString("album_path", album_path);
		arguments.putString("itemData", itemData);
		arguments.putString("imageSizeType", imageSizeType);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored by the framework through the empty constructor, the page takes its image
		// back from the arguments.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			options = Singleton.getInstance().getDefaultImegeOptions();
			// These keys must match the ones written in the constructor, or the restored page gets
			// null values.
			album_path = getArguments().getString("album_path");
			itemData = getArguments().getString("itemData");
			imageSizeType = getArguments().getString("imageSizeType");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.layout_fullscreen_image, container, false);
		imageView = (TouchImageView) root.findViewById(R.id.imgage_display);
		progress_bar = (ProgressBar) root.findViewById(R.id.progress_bar);

		// If the layout has no such view, no load starts and the page stays blank.
		if (imageView != null) {
			new AsyncImageGalery(imageLoader, itemData, imageView,
					progress_bar, options, album_path, imageSizeType,
					ImageView.ScaleType.CENTER, ImageView.ScaleType.FIT_CENTER).execute();
		}

		// This opts the page into options-menu callbacks from the hosting activity.
		setHasOptionsMenu(true);
		return root;
	}

}
