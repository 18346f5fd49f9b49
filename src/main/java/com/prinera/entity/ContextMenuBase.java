/*
 * Holds a menu's entries in the order they are added, plus a defaultItem flag that starts false.
 */
package com.prinera.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ContextMenuBase implements Serializable {
	/**
	 * Public and created with the object, so it starts empty, not null.
	 */
	public ArrayList<ContextMenuItem> contextMenuItems = new ArrayList<ContextMenuItem>();
	boolean defaultItem = false;
	
	

	public boolean isDefaultItem() {
		return defaultItem;
	}

	public void setDefaultItem(boolean defaultItem) {
		this.defaultItem = defaultItem;
	}

	public void addNewContextMenuItem(ContextMenuItem contextMenuItem){
		contextMenuItems.add(contextMenuItem);
	}

}
