package com.prinera.entity;

import java.io.Serializable;

/**
 * One row of a context menu from the springboard XML: name (string-resource name), action, icon
 * (drawable name) and type (the floor-plan type).
 */
public class ContextMenuItem implements Serializable {

	private String name;
	private ContextMenuActionEnum action;
	private String icon;
	private int type;

	public ContextMenuItem() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ContextMenuActionEnum getAction() {
		return action;
	}

	public void setAction(ContextMenuActionEnum action) {
		this.action = action;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
