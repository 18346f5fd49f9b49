/*
 * A list item that adds one image path to BaseItem.
 */
package com.prinera.entity;

public class ImageGalleryItem extends BaseItem{
	
	public String ImagePath;

	public String getImagePath() {
		return ImagePath;
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}
	

}
