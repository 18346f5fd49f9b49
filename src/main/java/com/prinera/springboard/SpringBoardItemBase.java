/*
 * Holds the settings of one springboard entry behind plain getters and setters, and compareTo
 * orders entries by their order value. The floor-plan and gallery menus are created with each item
 * and have no setter, so their getters never return null. Order, search and scroll have setters
 * but no getters, and cacheable has no setter, so it stays true.
 */
package com.prinera.springboard;

import com.prinera.entity.ContextMenuBase;
import com.prinera.entity.DefaultListTypeEnum;
import com.prinera.entity.NextActionEnum;
import com.prinera.slidemenu.ItemContextMenu;
import com.prinera.slidemenu.ListContextMenu;

import java.io.Serializable;

/**
 * One springboard entry (grid item, footer, quick action or side-menu row) as read from the
 * springboard XML, with its four context menus. Items sort by order.
 */
public class SpringBoardItemBase implements Serializable, Comparable<SpringBoardItemBase> {

	private int id;
	private int order;
	private String title;
	private String icon;
	/**
	 * Public as well as behind getNextAction and setNextAction, so callers may read or write it
	 * either way.
	 */
	public NextActionEnum nextAction;
	private String link;
	private String parameters;
	private Boolean search = false;
	private Boolean scroll = false;
	private DefaultListTypeEnum listTypeTemplate;
	/**
	 * GridAdapter dims a cell whose visibility is 1 when the user is not registered; the default 0
	 * shows it normally.
	 */
	private int visibility = 0;
	private String warningKey;
	private Boolean grayout = false;
	private boolean cacheable = true;

	/**
	 * Public and created with the item, so callers can fill the menu in place rather than replace
	 * it.
	 */
	public ListContextMenu listContextMenu = new ListContextMenu();
	public ItemContextMenu itemContextMenu = new ItemContextMenu();
	private ContextMenuBase floorPlanContextMenu = new ContextMenuBase();
	private ContextMenuBase galleryContextMenu = new ContextMenuBase();

	public SpringBoardItemBase() {
	}

	@Override
	public int compareTo(SpringBoardItemBase another) {
		// Explicit comparisons avoid the int overflow that subtracting orders could cause; for
		// example, orders 3 and 7 give -1, and equal orders give 0.
		return order < another.order ? -1 : (order == another.order ? 0 : 1);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public NextActionEnum getNextAction() {
		return nextAction;
	}

	public void setNextAction(NextActionEnum nextAction) {
		this.nextAction = nextAction;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public void setSearch(Boolean search) {
		this.search = search;
	}

	public void setScroll(Boolean scroll) {
		this.scroll = scroll;
	}

	public DefaultListTypeEnum getListTypeTemplate() {
		return listTypeTemplate;
	}

	public void setListTypeTemplate(DefaultListTypeEnum listTypeTemplate) {
		this.listTypeTemplate = listTypeTemplate;
	}

	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}

	public String getWarningKey() {
		return warningKey;
	}

	public void setWarningKey(String warningKey) {
		this.warningKey = warningKey;
	}

	/**
	 * Unboxes the Boolean field, so a null passed to setGrayout makes this throw
	 * NullPointerException.
	 */
	public boolean isGrayout() {
		return grayout;
	}

	public void setGrayout(Boolean grayout) {
		this.grayout = grayout;
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public ListContextMenu getListContextMenu() {
		return listContextMenu;
	}

	public ItemContextMenu getItemContextMenu() {
		return itemContextMenu;
	}

	public ContextMenuBase getFloorPlanContextMenu() {
		return floorPlanContextMenu;
	}

	public ContextMenuBase getGalleryContextMenu() {
		return galleryContextMenu;
	}
}
