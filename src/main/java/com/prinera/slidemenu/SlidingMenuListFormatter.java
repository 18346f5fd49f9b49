/*
 * Parses a springboard XML stream into a list of SpringBoardItem objects for the sliding menu.
 * generate walks every SpringBoardItem element. For each one, SetListItem first builds a fresh
 * item in the shared slidingMenuListItem field and decides, from its visibility and the
 * registration state, whether to add it to the list. The list and item context menus of that same
 * item are then filled from its list_cm and item_cm children. Because the two menu methods read
 * the field that SetListItem just set, that order must hold, and getList returns the live list.
 */
package com.prinera.slidemenu;

import android.content.Context;

import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuItem;
import com.prinera.entity.ContextMenuItemTagEnum;
import com.prinera.entity.DefaultListTypeEnum;
import com.prinera.entity.NextActionEnum;
import com.prinera.entity.SpringBoardItemTagEnum;
import com.prinera.springboard.FooterItem;
import com.prinera.utility.Util;
import com.prinera.utility.XmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SlidingMenuListFormatter {
	Context context;
	ArrayList<FooterItem> footerItems;
	FooterItem footerItem;
	SpringBoardItem slidingMenuListItem;

	ArrayList<SpringBoardItem> slidingMenuList;

	XmlParser xmlParser;

	ContextMenuItem contextMenuItem;

	public SlidingMenuListFormatter(Context context) {
		this.context = context;
		this.footerItems = new ArrayList<FooterItem>();
		this.slidingMenuList = new ArrayList<SpringBoardItem>();
	}

	public List<SpringBoardItem> getList() {
		return slidingMenuList;
	}

	public void generate(InputStream inputStream) {
		// A new parser is made on each call but the list is not reset, so calling generate twice
		// appends the second stream's items after the first's.
		xmlParser = new XmlParser(inputStream);

		NodeList nodes = xmlParser.getNodesByTagName("SpringBoardItem");
		int length = nodes.getLength();
		for (int i = 0; i < length; i++) {
			SetListItem(nodes.item(i));

			// The same node is cast to Element so its context menu children can be searched by tag
			// name.
			Element element = (Element) nodes.item(i);

			SetListContextMenuItem(element);
			SetItemContextMenuItem(element);
		}
	}

	private void SetItemContextMenuItem(Element element) {
		// getElementsByTagName searches all descendants and only the first item_cm is used;
		// without one, item(0) is null and, at the latest, the getElementsByTagName call on it
		// throws a NullPointerException.
		NodeList icmNode = element.getElementsByTagName("item_cm");
		// Boolean.valueOf gives true only for the text true in any letter case; any other value,
		// or null, gives false.
		slidingMenuListItem.getItemContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(icmNode.item(0), "defaultItem")));
		NodeList icmItems = ((Element) icmNode.item(0)).getElementsByTagName("ContextMenuItem");
		for (int icmItemIndex = 0; icmItemIndex < icmItems.getLength(); icmItemIndex++) {
			Node itemNode = icmItems.item(icmItemIndex);
			NamedNodeMap attributes = itemNode.getAttributes();
			contextMenuItem = new ContextMenuItem();
			for (int attributeIndex = 0; attributeIndex < attributes.getLength(); attributeIndex++) {
				Node theAttribute = attributes.item(attributeIndex);
				String value = theAttribute.getNodeValue();
				// Attribute names must match enum constant names exactly; an unknown attribute
				// makes valueOf throw IllegalArgumentException, which is not caught here and ends
				// generate.
				ContextMenuItemTagEnum TAG = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());
				switch (TAG) {
					case name:
						contextMenuItem.setName(value);
						break;
					case action:
						ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(value);
						contextMenuItem.setAction(contextMenuActionEnum);
						break;
					case icon:
						contextMenuItem.setIcon(value);
						break;
					case type:
						// Only all-digit values are parsed, so a value such as -1 or 2a leaves the
						// type unset, while digits beyond the int range, such as 9999999999, still
						// make parseInt throw; the case then falls through to default, which only
						// breaks.
						if (value.matches("[0-9]+")) {
							int type = Integer.parseInt(value);
							contextMenuItem.setType(type);
						}
					default:
						break;
				}
			}
			// A new ContextMenuItem is made for each element and added once all its attributes are
			// set.
			slidingMenuListItem.getItemContextMenu().addNewContextMenuItem(contextMenuItem);
		}

	}

	private void SetListContextMenuItem(Element element) {

		NodeList lcmNode = element.getElementsByTagName("list_cm");
		slidingMenuListItem.getListContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(lcmNode.item(0), "defaultItem")));
		NodeList lcmItems = ((Element) lcmNode.item(0)).getElementsByTagName("ContextMenuItem");
		for (int lcmItemIndex = 0; lcmItemIndex < lcmItems.getLength(); lcmItemIndex++) {
			Node itemNode = lcmItems.item(lcmItemIndex);
			NamedNodeMap attributes = itemNode.getAttributes();
			contextMenuItem = new ContextMenuItem();
			// The item is handed to the menu before its attributes are set, which relies on the
			// menu keeping this same object rather than a copy.
			slidingMenuListItem.getListContextMenu().addNewContextMenuItem(contextMenuItem);
			for (int attributeIndex = 0; attributeIndex < attributes.getLength(); attributeIndex++) {
				Node theAttribute = attributes.item(attributeIndex);
				String value = theAttribute.getNodeValue();
				ContextMenuItemTagEnum TAG = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());
				switch (TAG) {
					case name:
						contextMenuItem.setName(value);
						break;
					case action:
						ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(value);
						contextMenuItem.setAction(contextMenuActionEnum);
						break;
					case icon:
						contextMenuItem.setIcon(value);
						break;
					case type:
						if (value.matches("[0-9]+")) {
							int type = Integer.parseInt(value);
							contextMenuItem.setType(type);
						}
					default:
						break;
				}
			}
		}
	}

	private void SetListItem(Node node) {
		// Each call replaces the shared field with a new item, which the two context menu methods
		// then fill.
		slidingMenuListItem = new SpringBoardItem();
		NamedNodeMap attributes = node.getAttributes();

		for (int attributeIndex = 0; attributeIndex < attributes.getLength(); attributeIndex++) {
			Node theAttribute = attributes.item(attributeIndex);
			String value = theAttribute.getNodeValue();
			// An attribute name not in SpringBoardItemTagEnum throws IllegalArgumentException, as
			// do unknown nextAction or listTypeTemplate values, and id, order and visibility must
			// be decimal integers or parseInt throws NumberFormatException.
			SpringBoardItemTagEnum TAG = SpringBoardItemTagEnum.valueOf(theAttribute.getNodeName());
			switch (TAG) {
				case id:
					int id = Integer.parseInt(value);
					slidingMenuListItem.setId(id);
					break;
				case order:
					int order = Integer.parseInt(value);
					slidingMenuListItem.setOrder(order);
					break;
				case title:
					slidingMenuListItem.setTitle(value);
					break;
				case icon:
					slidingMenuListItem.setIcon(value);
					break;
				case nextAction:
					NextActionEnum nextActionEnum = NextActionEnum.valueOf(value);
					slidingMenuListItem.setNextAction(nextActionEnum);
					break;
				case link:
					slidingMenuListItem.setLink(value);
					break;
				case params:
					slidingMenuListItem.setParameters(value);
					break;
				case search:
					Boolean isSearch = Boolean.valueOf(value);
					slidingMenuListItem.setSearch(isSearch);
					break;
				case scroll:
					Boolean isScroll = Boolean.valueOf(value);
					slidingMenuListItem.setScroll(isScroll);
					break;
				case listTypeTemplate:
					DefaultListTypeEnum listTypeTemplate = DefaultListTypeEnum.valueOf(value);
					slidingMenuListItem.setListTypeTemplate(listTypeTemplate);
					break;
				case visibility:
					int visibility = Integer.parseInt(value);
					slidingMenuListItem.setVisibility(visibility);
					break;
				case warningKey:
					slidingMenuListItem.setWarningKey(value);
					break;
				case grayout:
					Boolean isGrayout = Boolean.valueOf(value);
					slidingMenuListItem.setGrayout(isGrayout);
					break;

			}

		}

		// Visibility decides whether the item is listed: 0 always; 1 when registered, or when
		// unregistered only if grayout is set; 2 only when not registered; any other value never.
		// For example, visibility 1 with grayout true on an unregistered install is still listed.
		// A dropped item still has its context menus filled afterwards but never reaches the list.
		if (slidingMenuListItem.getVisibility() == 0) {
			slidingMenuList.add(slidingMenuListItem);
		} else if (slidingMenuListItem.getVisibility() == 1) {
			if (Util.isRegister(context)) {
				slidingMenuList.add(slidingMenuListItem);
			} else {
				if (slidingMenuListItem.isGrayout()) {
					slidingMenuList.add(slidingMenuListItem);
				}
			}
		} else if (slidingMenuListItem.getVisibility() == 2) {
			if (!Util.isRegister(context)) {
				slidingMenuList.add(slidingMenuListItem);
			}
		}
	}
}
