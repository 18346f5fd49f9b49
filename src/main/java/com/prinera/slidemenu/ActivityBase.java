package com.prinera.slidemenu;

import android.app.Activity;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Base of the inner screens: provides the shared image loader and holds the screen's slide menu
 * initialiser.
 */
public class ActivityBase extends Activity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected SlidingMenuInitialiser slidingMenuInitialiser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}
}
