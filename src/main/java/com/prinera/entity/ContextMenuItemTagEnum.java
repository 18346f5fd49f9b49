/*
 * Names the five tags of a context menu entry.
 */
package com.prinera.entity;

public enum ContextMenuItemTagEnum {
	
		name,
		action,
		icon,
		type,
		linked_to
		
}
