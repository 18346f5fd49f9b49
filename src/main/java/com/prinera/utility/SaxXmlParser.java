/*
 * Builds GridItem and FooterItem objects from XML pull-parser events. Each item or footer element
 * opens a new object, and each nested child element's text sets one of its properties. parseXML
 * drives the loop and passes each text value to SetGridItem or SetfooterItem, which convert it by
 * tag name into the setter's type. The current objects and the last tag names live in fields
 * shared across events, so a child's text lands on the most recently opened parent. Only the grid
 * list is returned, while footers collect in footerItems.
 */
package com.prinera.utility;

import android.app.Activity;

import com.prinera.entity.DefaultListTypeEnum;
import com.prinera.entity.NextActionEnum;
import com.prinera.springboard.FooterItem;
import com.prinera.springboard.GridItem;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SaxXmlParser {
	ArrayList<GridItem> gridItems = new ArrayList<GridItem>();
	ArrayList<FooterItem> footerItems = new ArrayList<FooterItem>();
	GridItem gridItem;
	FooterItem footerItem;
	XmlPullParser xmlPullParser;
	/**
	 * ITEM_TAG holds the last child tag name seen, and ITEM_START_TAG the last item or footer
	 * name, kept in the document's case and compared ignoring case. Both start null.
	 */
	String ITEM_TAG, ITEM_START_TAG;

	/**
	 * valueOf matches these names case-sensitively. defaultItem has no case in either setter
	 * switch, so its text is read but dropped.
	 */
	private enum ITEM_TAGS {
		id, order, title, icon, nextAction, link, params, search, scroll, listTypeTemplate, visibility, defaultItem
	};

	public ArrayList<GridItem> parseXML(Activity activity)
			throws XmlPullParserException, IOException {
		XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName returns the local name without a prefix, so a prefixed child
		// can still match an ITEM_TAGS constant.
		xmlPullParserFactory.setNamespaceAware(true);
		XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = null;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				name = xmlPullParser.getName();
				// There is no END_TAG case, so an item or footer stays current until the next one
				// opens, and text after its close still goes to it.
				if (name.equalsIgnoreCase("item")) {
					gridItem = new GridItem();
					gridItems.add(gridItem);
					ITEM_START_TAG = xmlPullParser.getName();
				} else if (name.equalsIgnoreCase("footer")) {
					footerItem = new FooterItem();
					footerItems.add(footerItem);
					ITEM_START_TAG = xmlPullParser.getName();
				} else {
					ITEM_TAG = xmlPullParser.getName();
				}
				break;
			case XmlPullParser.TEXT:
				if (xmlPullParser.isWhitespace()) {
					break;
				}
				// An item or footer tag must come first, because ITEM_START_TAG starts null. An
				// unknown child name makes valueOf throw IllegalArgumentException, which ends the
				// parse.
				if (ITEM_START_TAG.equalsIgnoreCase("item")) {
					ITEM_TAGS TAG = ITEM_TAGS.valueOf(ITEM_TAG);
					SetGridItem(TAG, xmlPullParser.getText());
				} else if (ITEM_START_TAG.equalsIgnoreCase("footer")) {
					ITEM_TAGS TAG = ITEM_TAGS.valueOf(ITEM_TAG);
					SetfooterItem(TAG, xmlPullParser.getText());
				}
				break;
			}

			eventType = xmlPullParser.next();

		}
		return gridItems;

	}

	private void SetfooterItem(ITEM_TAGS TAG, String value) {
		switch (TAG) {
		case id:
			// parseInt throws NumberFormatException on text such as "1a", and that exception
			// leaves parseXML.
			int id = Integer.parseInt(value);
			footerItem.setId(id);
			break;
		case order:
			int order = Integer.parseInt(value);
			footerItem.setOrder(order);
			break;
		case title:
			footerItem.setTitle(value);
			break;
		case icon:
			footerItem.setIcon(value);
			break;
		case nextAction:
			NextActionEnum nextEnum = NextActionEnum.valueOf(value);
			footerItem.setNextAction(nextEnum);
			break;
		case link:
			footerItem.setLink(value);
			break;
		case params:
			footerItem.setParameters(value);
			break;
		case search:
			// Boolean.valueOf yields true only for "true" in any case, so "yes" or "1" give false.
			Boolean search = Boolean.valueOf(value);
			footerItem.setSearch(search);
			break;
		case scroll:
			Boolean scroll = Boolean.valueOf(value);
			footerItem.setScroll(scroll);
			break;
		case listTypeTemplate:
			DefaultListTypeEnum listTypeTemplate = DefaultListTypeEnum.valueOf(value);
			footerItem.setListTypeTemplate(listTypeTemplate);
			break;
		case visibility:
			int visibility = Integer.parseInt(value);
			footerItem.setVisibility(visibility);
			break;
		}

	}

	private void SetGridItem(ITEM_TAGS TAG, String value) {
		switch (TAG) {
		case id:
			int id = Integer.parseInt(value);
			gridItem.setId(id);
			break;
		case order:
			int order = Integer.parseInt(value);
			gridItem.setOrder(order);
			break;
		case title:
			gridItem.setTitle(value);
			break;
		case icon:
			gridItem.setIcon(value);
			break;
		case nextAction:
			NextActionEnum nextEnum = NextActionEnum.valueOf(value);
			gridItem.setNextAction(nextEnum);
			break;
		case link:
			gridItem.setLink(value);
			break;
		case params:
			gridItem.setParameters(value);
			break;
		case search:
			Boolean search = Boolean.valueOf(value);
			gridItem.setSearch(search);
			break;
		case scroll:
			Boolean scroll = Boolean.valueOf(value);
			gridItem.setScroll(scroll);
			break;
		case listTypeTemplate:
			DefaultListTypeEnum listTypeTemplate = DefaultListTypeEnum.valueOf(value);
			gridItem.setListTypeTemplate(listTypeTemplate);
			break;
		case visibility:
			int visibility = Integer.parseInt(value);
			gridItem.setVisibility(visibility);
			break;
		}

	}

}
