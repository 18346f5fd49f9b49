/*
 * Adds nothing to ContextMenuBase; its only constructor calls the base one.
 */
package com.prinera.slidemenu;

import com.prinera.entity.ContextMenuBase;

public class ItemContextMenu extends ContextMenuBase {

	public ItemContextMenu() {
		super();
	}

}
