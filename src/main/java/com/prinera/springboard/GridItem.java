package com.prinera.springboard;

/**
 * A springboard grid cell (also the base of the side-menu rows).
 */
public class GridItem extends SpringBoardItemBase {

	public GridItem() {
	}
}
