/*
 * Stand-in for the ZBar Android library (net.sourceforge.zbar): a camera frame of the given size
 * and format. Only "Y800" (8-bit greyscale, one byte a pixel) is read by the scanner.
 */
package net.sourceforge.zbar;

public class Image {

	private int width;
	private int height;
	private String format;
	private byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	String getFormat() {
		return format;
	}

	byte[] getData() {
		return data;
	}
}
