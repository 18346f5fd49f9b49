/*
 * Like ItemContextMenu, this only calls the ContextMenuBase constructor and adds nothing.
 */
package com.prinera.slidemenu;

import com.prinera.entity.ContextMenuBase;

public class ListContextMenu extends ContextMenuBase {

	public ListContextMenu() {
		super();
	}

}
