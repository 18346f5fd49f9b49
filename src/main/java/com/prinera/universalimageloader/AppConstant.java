package com.prinera.universalimageloader;

import java.util.Arrays;
import java.util.List;

/**
 * Settings of the album galleries. FILE_EXTN holds the file extensions, in lower case, that
 * ImageSliderUtils lists as images.
 */
public class AppConstant {

	// supported file formats
	public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");

}
