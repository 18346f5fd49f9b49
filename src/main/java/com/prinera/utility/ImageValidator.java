package com.prinera.utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageValidator {

    private Pattern pattern;
    private Matcher matcher;

    private final String IMAGE_PATTERN = "([^\\s]+(\\.(?i)(jpg|png|gif|bmp|jpeg|tif|PNG|JPG|JPEG|TIFF))$)";

    public ImageValidator() {
        pattern = Pattern.compile(IMAGE_PATTERN);
    }

    /**
     * Validate image with regular expression
     *
     * @param image
     *            image for validation
     * @return true valid image, false invalid image
     */
    public boolean validate(final String image) {

        matcher = pattern.matcher(image);

        return matcher.matches();
    }
}
