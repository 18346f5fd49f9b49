/*
 * Lists the four context menu types: list, item, floor plan and gallery.
 */
package com.prinera.entity;

public enum ContextMenuTypeEnum {
	
	List,
	Item,
	FloorPlan,
	Gallery
	

	
}
