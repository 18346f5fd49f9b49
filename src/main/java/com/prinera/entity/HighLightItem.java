package com.prinera.entity;

/**
 * An area of the floor plan image (pixels) the indoor canvas fills in the given colour.
 */
public class HighLightItem {

	public float X;
	public float Y;
	public float Width;
	public float Height;
	public int Color;

	public float getX() {
		return X;
	}

	public float getY() {
		return Y;
	}

	public float getWidth() {
		return Width;
	}

	public float getHeight() {
		return Height;
	}

	public int getColor() {
		return Color;
	}
}
