/*
 * Builds three lists of springboard entries (grid items, footer items and quick actions) from an
 * XML stream. generate hands the stream to XmlParser, then for each SpringBoardItem,
 * SpringBoardFooter and SpringBoardQuickAction element it creates an entry and copies the
 * element's attributes onto it. It then fills the entry's list, item, floor-plan and gallery
 * context menus from the first list_cm, item_cm, floorplan_cm and gallery_cm descendant. The
 * parser and the context menu entry being built sit in fields shared by the helper methods, so the
 * context menu helpers work only after generate has set the parser. Every helper catches and logs
 * its own exceptions, so bad input leaves an entry partly filled instead of stopping the parse,
 * and callers read the results through the three getters once generate returns.
 */
package com.prinera.utility;

import android.util.Log;

import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuItem;
import com.prinera.entity.ContextMenuItemTagEnum;
import com.prinera.entity.DefaultListTypeEnum;
import com.prinera.entity.NextActionEnum;
import com.prinera.entity.SpringBoardItemTagEnum;
import com.prinera.springboard.FooterItem;
import com.prinera.springboard.GridItem;
import com.prinera.springboard.QuickActionItem;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An instance accumulates results: the lists are created once in the constructor and this class
 * never clears them, so a second call to generate appends its entries after those of the first
 * call.
 */
public class GridViewFormatter {

    /**
     * One entry per matching XML element, appended in the order the parser's node list returns
     * them; the getters hand out these same list objects.
     */
    ArrayList<GridItem> gridItems;
    ArrayList<FooterItem> footerItems;
    ArrayList<QuickActionItem> quickActionItems;
    /**
     * Assigned by generate on each call and read by the context menu helpers through
     * getNodeAttributeValue; it stays null until generate runs.
     */
    XmlParser xmlParser;
    /**
     * Scratch slot for the context menu entry being filled; each context menu helper reassigns it
     * for every ContextMenuItem element, so between calls it just holds the last entry built.
     */
    ContextMenuItem contextMenuItem;

    /**
     * Creating the lists here means the getters return empty, non-null lists even if generate is
     * never called.
     */
    public GridViewFormatter() {
        gridItems = new ArrayList<GridItem>();
        footerItems = new ArrayList<FooterItem>();
        quickActionItems = new ArrayList<QuickActionItem>();
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes show up here and a
     * later generate call adds to what the caller already holds.
     */
    public ArrayList<FooterItem> getFooterItemList() {
        return footerItems;
    }

    /**
     * Holds one GridItem per SpringBoardItem element seen across all generate calls.
     */
    public ArrayList<GridItem> getGridItemList() {
        return gridItems;
    }

    /**
     * Stays empty when the stream has no SpringBoardQuickAction elements, because the quick action
     * loop in generate then never runs.
     */
    public ArrayList<QuickActionItem> getQuickActionItemList() {
        return quickActionItems;
    }

    /**
     * Makes one pass per tag, in the fixed order grid, footer, quick action. Each entry is
     * created, then given its attributes, then its four context menus, and it is added to its list
     * even if one of those steps threw and logged. A list entry can therefore lack attributes or
     * menu entries without any sign to the caller beyond the log.
     */
    public void generate(InputStream stream) {
        // Replaces any parser from an earlier call. The context menu helpers below read this
        // field, so it must be assigned before the loops start.
        xmlParser = new XmlParser(stream);

        // Create Grid Items
        NodeList gridNodes = xmlParser.getNodesByTagName("SpringBoardItem");

        // For example, with two SpringBoardItem elements, index takes the values 0 and 1 and
        // gridItems grows by two. With none, getLength is 0 and nothing is added.
        for (int index = 0; index < gridNodes.getLength(); index++) {
            GridItem gridItem = new GridItem();
            SetGridItem(gridNodes.item(index), gridItem);

            // The Element view is needed for getElementsByTagName, which searches every
            // descendant, so a menu tag nested deeper inside this element is still found.
            Element element = (Element) gridNodes.item(index);
            // The four menu calls each write to a different menu and set contextMenuItem afresh
            // before use, so their order does not change the result.
            SetListContextMenuItem(element, gridItem);
            SetItemContextMenuItem(element, gridItem);
            SetFloorPlanContextMenuItem(element, gridItem);
            SetGalleryContextMenuItem(element, gridItem);

            // The item is added regardless of how many of the setters above failed, since each of
            // them swallows its own exceptions.
            gridItems.add(gridItem);
        }

        // Create Footer Items
        NodeList footerNodes = xmlParser
                .getNodesByTagName("SpringBoardFooter");

        // Same steps as the grid loop, but builds FooterItem objects and fills footerItems.
        for (int index = 0; index < footerNodes.getLength(); index++) {
            FooterItem footerItem = new FooterItem();
            SetFooterItem(footerNodes.item(index), footerItem);

            // The footer element is searched for its own list_cm, item_cm, floorplan_cm and
            // gallery_cm descendants, independent of the grid items handled above.
            Element element = (Element) footerNodes.item(index);
            SetListContextMenuFooterItem(element, footerItem);
            SetItemContextMenuFooterItem(element, footerItem);
            SetFloorPlanContextMenuFooterItem(element, footerItem);
            SetGalleryContextMenuFooterItem(element, footerItem);

            footerItems.add(footerItem);
        }

        // Create QuickAction Items
        NodeList actionNodes = xmlParser.getNodesByTagName("SpringBoardQuickAction");

        // Same steps again for SpringBoardQuickAction elements, filling quickActionItems.
        for (int index = 0; index < actionNodes.getLength(); index++) {
            QuickActionItem quickActionItem = new QuickActionItem();
            SetQuickActionItem(actionNodes.item(index), quickActionItem);

            Element element = (Element) actionNodes.item(index);
            SetListContextMenuQuickActionItem(element, quickActionItem);
            SetItemContextMenuQuickActionItem(element, quickActionItem);
            SetFloorPlanContextMenuQuickActionItem(element, quickActionItem);
            SetGalleryContextMenuQuickActionItem(element, quickActionItem);

            quickActionItems.add(quickActionItem);
        }
    }

    /**
     * Copies each attribute of the node onto the grid item, using the attribute name as a
     * SpringBoardItemTagEnum constant name. The catch wraps the whole loop, so the first attribute
     * that fails ends processing of this node. Attributes handled earlier keep their values and
     * the rest are dropped. DOM attribute maps carry no guaranteed order, so which attributes
     * survive a failure is not fixed by their order in the XML text.
     */
    private void SetGridItem(Node aNode, GridItem gridItem) {
        try {
            NamedNodeMap nodeMap = aNode.getAttributes();

            String nodeAttributeValue = "";
            SpringBoardItemTagEnum tagEnum;

            for (int index = 0; index < nodeMap.getLength(); index++) {
                Node theAttribute = nodeMap.item(index);

                nodeAttributeValue = theAttribute.getNodeValue();
                // valueOf needs the exact, case-sensitive constant name. An attribute name with no
                // matching constant throws IllegalArgumentException, which ends the loop through
                // the catch below.
                tagEnum = SpringBoardItemTagEnum.valueOf(theAttribute
                        .getNodeName());

                // Any constant that has no case here is accepted by valueOf and then ignored,
                // because the switch has no default.
                switch (tagEnum) {
                    case id:
                        // parseInt accepts an optional sign followed by decimal digits: 12 gives
                        // 12, while 12.0 or a value with spaces throws NumberFormatException and
                        // stops the loop.
                        int id = Integer.parseInt(nodeAttributeValue);
                        gridItem.setId(id);
                        break;
                    case order:
                        int order = Integer.parseInt(nodeAttributeValue);
                        gridItem.setOrder(order);
                        break;
                    case title:
                        gridItem.setTitle(nodeAttributeValue);
                        break;
                    case icon:
                        gridItem.setIcon(nodeAttributeValue);
                        break;
                    case nextAction:
                        // The value must match a NextActionEnum constant name exactly. Anything
                        // else throws, so the remaining attributes of this node are skipped.
                        NextActionEnum nextActionEnum = NextActionEnum
                                .valueOf(nodeAttributeValue);
                        gridItem.setNextAction(nextActionEnum);
                        break;
                    case link:
                        gridItem.setLink(nodeAttributeValue);
                        break;
                    case params:
                        gridItem.setParameters(nodeAttributeValue);
                        break;
                    case search:
                        // Boolean.valueOf gives true only for true in any letter case, such as
                        // TRUE. Values like yes or 1 give false, so a mistyped flag turns it off
                        // instead of failing.
                        Boolean isSearch = Boolean
                                .valueOf(nodeAttributeValue);
                        gridItem.setSearch(isSearch);
                        break;
                    case scroll:
                        Boolean isScroll = Boolean
                                .valueOf(nodeAttributeValue);
                        gridItem.setScroll(isScroll);
                        break;
                    case listTypeTemplate:
                        // An unknown template name throws IllegalArgumentException, like
                        // nextAction above.
                        DefaultListTypeEnum listTypeTemplate = DefaultListTypeEnum
                                .valueOf(nodeAttributeValue);
                        gridItem.setListTypeTemplate(listTypeTemplate);
                        break;
                    case visibility:
                        // No range check is made here; for example, -5 is stored as -5.
                        int visibility = Integer.parseInt(nodeAttributeValue);
                        gridItem.setVisibility(visibility);
                        break;
                    case warningKey:
                        gridItem.setWarningKey(nodeAttributeValue);
                        break;
                    case grayout:
                        Boolean isGrayout = Boolean.valueOf(nodeAttributeValue);
                        gridItem.setGrayout(isGrayout);
                        break;
                }
            }
        } catch (Exception e) {
            // The string concatenation makes a null exception message reach Log.e as the text null
            // rather than as a null reference.
            Log.e("SetGridItem", "" + e.getMessage());
        }
    }

    /**
     * Fills the grid item's item context menu from the first item_cm descendant of the element.
     * That element's defaultItem attribute sets the menu's default flag, and each ContextMenuItem
     * descendant becomes one menu entry. A single catch covers the whole method, so a failure on
     * any entry ends it, keeping the entries added so far and skipping the rest.
     */
    private void SetItemContextMenuItem(Element element, GridItem gridItem) {
        try {
            // getElementsByTagName returns matches in document order. Only item(0) is used below,
            // so any further item_cm elements are ignored.
            NodeList icmNode = element.getElementsByTagName("item_cm");
            // Boolean.valueOf turns every value other than true, in any case, into false, so a
            // missing or misspelled value leaves the default flag false.
            gridItem.getItemContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(icmNode.item(0), "defaultItem")));

            // If the element has no item_cm, item(0) is null and this line throws
            // NullPointerException at the latest. The catch logs it and the menu gets no entries.
            NodeList icmItems = ((Element) icmNode.item(0)).getElementsByTagName("ContextMenuItem");

            // ContextMenuItem elements at any depth under item_cm count, not only its direct
            // children.
            for (int icmItemIndex = 0; icmItemIndex < icmItems.getLength(); icmItemIndex++) {
                Node aNode = icmItems.item(icmItemIndex);
                NamedNodeMap nodeMap = aNode.getAttributes();

                String nodeAttributeValue = "";
                ContextMenuItemTagEnum tagEnum;

                // The entry is added to the menu before its attributes are read, so an entry whose
                // attribute parsing throws stays in the menu half filled.
                contextMenuItem = new ContextMenuItem();
                gridItem.getItemContextMenu().addNewContextMenuItem(contextMenuItem);

                for (int attrIndex = 0; attrIndex < nodeMap.getLength(); attrIndex++) {
                    Node theAttribute = nodeMap.item(attrIndex);

                    nodeAttributeValue = theAttribute.getNodeValue();
                    // Attribute names must equal ContextMenuItemTagEnum constants exactly. An
                    // unknown name throws and aborts this entry and every entry after it.
                    tagEnum = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());

                    switch (tagEnum) {
                        case name:
                            contextMenuItem.setName(nodeAttributeValue);
                            break;
                        case action:
                            // An action value that is not a ContextMenuActionEnum constant name
                            // throws, with the same effect as an unknown attribute name.
                            ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(nodeAttributeValue);
                            contextMenuItem.setAction(contextMenuActionEnum);
                            break;
                        case icon:
                            contextMenuItem.setIcon(nodeAttributeValue);
                            break;
                        case type:
                            // Here type is parsed without a digit check: -1 is stored as -1, but
                            // abc throws and ends the method. The floor-plan and gallery readers
                            // handle this case differently.
                            contextMenuItem.setType(Integer.parseInt(nodeAttributeValue));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Logged under this method's name, which tells item-menu failures apart from the other
            // three menus.
            Log.e("SetItemContextMenuItem", "" + e.getMessage());
        }
    }

    /**
     * Same steps as SetItemContextMenuItem, but reads the first list_cm descendant into the grid
     * item's list context menu.
     */
    private void SetListContextMenuItem(Element element, GridItem gridItem) {
        try {
            NodeList lcmNode = element.getElementsByTagName("list_cm");
            // A list_cm without a defaultItem attribute leaves the list menu's default flag false,
            // by the same Boolean.valueOf rule.
            gridItem.getListContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(lcmNode.item(0), "defaultItem")));

            // With no list_cm under the element, this cast and call fail and the list menu stays
            // empty.
            NodeList lcmItems = ((Element) lcmNode.item(0)).getElementsByTagName("ContextMenuItem");

            for (int lcmItemIndex = 0; lcmItemIndex < lcmItems.getLength(); lcmItemIndex++) {
                Node aNode = lcmItems.item(lcmItemIndex);
                NamedNodeMap nodeMap = aNode.getAttributes();

                String nodeAttributeValue = "";
                ContextMenuItemTagEnum tagEnum;

                contextMenuItem = new ContextMenuItem();
                // Added before its attributes are parsed, as in the item menu reader.
                gridItem.getListContextMenu().addNewContextMenuItem(contextMenuItem);

                for (int attrIndex = 0; attrIndex < nodeMap.getLength(); attrIndex++) {
                    Node theAttribute = nodeMap.item(attrIndex);

                    nodeAttributeValue = theAttribute.getNodeValue();
                    tagEnum = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());

                    switch (tagEnum) {
                        case name:
                            contextMenuItem.setName(nodeAttributeValue);
                            break;
                        case action:
                            ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(nodeAttributeValue);
                            contextMenuItem.setAction(contextMenuActionEnum);
                            break;
                        case icon:
                            contextMenuItem.setIcon(nodeAttributeValue);
                            break;
                        case type:
                            // Unchecked parse, so a non-numeric type ends the list menu parse at
                            // this entry.
                            contextMenuItem.setType(Integer.parseInt(nodeAttributeValue));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SetListContextMenuItem", "" + e.getMessage());
        }
    }

    /**
     * Reads the first floorplan_cm descendant into the floor-plan menu. It differs from the item
     * and list readers only in how type is parsed.
     */
    private void SetFloorPlanContextMenuItem(Element element, GridItem gridItem) {
        try {
            // The tag is matched case-sensitively, so floorPlan_cm in the XML would not be found.
            NodeList floorPlanNode = element.getElementsByTagName("floorplan_cm");
            gridItem.getFloorPlanContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(floorPlanNode.item(0), "defaultItem")));

            NodeList floorplancmItems = ((Element) floorPlanNode.item(0)).getElementsByTagName("ContextMenuItem");

            for (int floorplancmItemIndex = 0; floorplancmItemIndex < floorplancmItems.getLength(); floorplancmItemIndex++) {
                Node aNode = floorplancmItems.item(floorplancmItemIndex);
                NamedNodeMap nodeMap = aNode.getAttributes();

                String nodeAttributeValue = "";
                ContextMenuItemTagEnum tagEnum;

                contextMenuItem = new ContextMenuItem();
                // As in the other readers, the entry joins the menu before its attributes are set.
                gridItem.getFloorPlanContextMenu().addNewContextMenuItem(contextMenuItem);

                for (int attrIndex = 0; attrIndex < nodeMap.getLength(); attrIndex++) {
                    Node theAttribute = nodeMap.item(attrIndex);

                    nodeAttributeValue = theAttribute.getNodeValue();
                    tagEnum = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());

                    switch (tagEnum) {
                        case name:
                            contextMenuItem.setName(nodeAttributeValue);
                            break;
                        case action:
                            ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(nodeAttributeValue);
                            contextMenuItem.setAction(contextMenuActionEnum);
                            break;
                        case icon:
                            contextMenuItem.setIcon(nodeAttributeValue);
                            break;
                        case type:
                            // Only all-digit values are parsed: 3 sets type 3, while -1 or abc are
                            // skipped, leaving type unset and moving on to the next attribute. A
                            // digit string beyond int range, such as 3000000000, still passes the
                            // match, so parseInt throws and the remaining entries are skipped.
                            if (nodeAttributeValue.matches("[0-9]+")) {
                                int type = Integer.parseInt(nodeAttributeValue);
                                contextMenuItem.setType(type);
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Failures here leave the item, list and gallery menus of the same grid item
            // untouched, since each has its own call and catch.
            Log.e("SetFloorPlanContextMenuItem", "" + e.getMessage());
        }
    }

    /**
     * Gallery counterpart of the floor-plan reader, using the first gallery_cm descendant and the
     * same digits-only rule for type.
     */
    private void SetGalleryContextMenuItem(Element element, GridItem gridItem) {
        try {
            NodeList galleryNode = element.getElementsByTagName("gallery_cm");
            gridItem.getGalleryContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(galleryNode.item(0), "defaultItem")));

            // A missing gallery_cm ends the method here through the catch, leaving the gallery
            // menu without entries.
            NodeList gallerycmItems = ((Element) galleryNode.item(0)).getElementsByTagName("ContextMenuItem");

            for (int gallerycmItemIndex = 0; gallerycmItemIndex < gallerycmItems.getLength(); gallerycmItemIndex++) {
                Node aNode = gallerycmItems.item(gallerycmItemIndex);
                NamedNodeMap nodeMap = aNode.getAttributes();

                String nodeAttributeValue = "";
                ContextMenuItemTagEnum tagEnum;

                contextMenuItem = new ContextMenuItem();
                gridItem.getGalleryContextMenu().addNewContextMenuItem(contextMenuItem);

                for (int attrIndex = 0; attrIndex < nodeMap.getLength(); attrIndex++) {
                    Node theAttribute = nodeMap.item(attrIndex);

                    nodeAttributeValue = theAttribute.getNodeValue();
                    tagEnum = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());

                    switch (tagEnum) {
                        case name:
                            contextMenuItem.setName(nodeAttributeValue);
                            break;
                        case action:
                            ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(nodeAttributeValue);
                            contextMenuItem.setAction(contextMenuActionEnum);
                            break;
                        case icon:
                            contextMenuItem.setIcon(nodeAttributeValue);
                            break;
                        case type:
                            // matches requires the whole value to consist of digits, so 2a is
                            // skipped, not parsed as 2.
                            if (nodeAttributeValue.matches("[0-9]+")) {
                                int type = Integer.parseInt(nodeAttributeValue);
                                contextMenuItem.setType(type);
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SetGalleryContextMenuItem", "" + e.getMessage());
        }
    }

    /**
     * Applies the same attribute mapping as SetGridItem to a FooterItem. The rules for unknown
     * names, numbers and flags are identical, and a failure likewise drops the attributes not yet
     * handled.
     */
    private void SetFooterItem(Node aNode, FooterItem footerItem) {
        try {
            NamedNodeMap nodeMap = aNode.getAttributes();

            String nodeAttributeValue = "";
            SpringBoardItemTagEnum tagEnum;

            for (int i = 0; i < nodeMap.getLength(); i++) {
                Node theAttribute = nodeMap.item(i);

                nodeAttributeValue = theAttribute.getNodeValue();
                // Footer attributes are checked against SpringBoardItemTagEnum as well, so footers
                // accept the same attribute names as grid items.
                tagEnum = SpringBoardItemTagEnum.valueOf(theAttribute
                        .getNodeName());

                switch (tagEnum) {
                    case id:
                        int id = Integer.parseInt(nodeAttributeValue);
                        footerItem.setId(id);
                        break;
                    case order:
                        int order = Integer.parseInt(nodeAttributeValue);
                        footerItem.setOrder(order);
                        break;
                    case title:
                        footerItem.setTitle(nodeAttributeValue);
                        break;
                    case icon:
                        footerItem.setIcon(nodeAttributeValue);
                        break;
                    case nextAction:
                        // Same exact-name rule as for grid items: an unknown nextAction value
                        // stops the remaining footer attributes.
                        NextActionEnum nextActionEnum = NextActionEnum
                                .valueOf(nodeAttributeValue);
                        footerItem.setNextAction(nextActionEnum);
                        break;
                    case link:
                        footerItem.setLink(nodeAttributeValue);
                        break;
                    case params:
                        footerItem.setParameters(nodeAttributeValue);
                        break;
                    case search:
                        Boolean isSearch = Boolean
                                .valueOf(nodeAttributeValue);
                        footerItem.setSearch(isSearch);
                        break;
                    case scroll:
                        Boolean isScroll = Boolean
                                .valueOf(nodeAttributeValue);
                        footerItem.setScroll(isScroll);
                        break;
                    case listTypeTemplate:
                        DefaultListTypeEnum listTypeTemplate = DefaultListTypeEnum
                                .valueOf(nodeAttributeValue);
                        footerItem.setListTypeTemplate(listTypeTemplate);
                        break;
                    case visibility:
                        int visibility = Integer.parseInt(nodeAttributeValue);
                        footerItem.setVisibility(visibility);
                        break;
                    case warningKey:
                        footerItem.setWarningKey(nodeAttributeValue);
                        break;
                    case grayout:
                        Boolean isGrayout = Boolean.valueOf(nodeAttributeValue);
                        footerItem.setGrayout(isGrayout);
                        break;
                }
            }
        } catch (Exception e) {
            // The log tag names this method, so footer failures can be told apart from grid ones.
            Log.e("SetFooterItem", "" + e.getMessage());
        }
    }

    /**
     * Footer version of SetItemContextMenuItem: the first item_cm descendant of the footer element
     * supplies the default flag and the entries of the footer's item menu.
     */
    private void SetItemContextMenuFooterItem(Element element, FooterItem footerItem) {
        try {
            NodeList icmNode = element.getElementsByTagName("item_cm");
            footerItem.getItemContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(icmNode.item(0), "defaultItem")));

            // No item_cm under the footer element makes this line fail and leaves the menu empty.
            NodeList icmItems = ((Element) icmNode.item(0)).getElementsByTagName("ContextMenuItem");

            for (int icmItemIndex = 0; icmItemIndex < icmItems.getLength(); icmItemIndex++) {
                Node aNode = icmItems.item(icmItemIndex);
                NamedNodeMap nodeMap = aNode.getAttributes();

                String nodeAttributeValue = "";
                ContextMenuItemTagEnum tagEnum;

                contextMenuItem = new ContextMenuItem();
                footerItem.getItemContextMenu().addNewContextMenuItem(contextMenuItem);

                for (int attrIndex = 0; attrIndex < nodeMap.getLength(); attrIndex++) {
                    Node theAttribute = nodeMap.item(attrIndex);

                    nodeAttributeValue = theAttribute.getNodeValue();
                    tagEnum = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());

                    switch (tagEnum) {
                        case name:
                            contextMenuItem.setName(nodeAttributeValue);
                            break;
                        case action:
                            ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(nodeAttributeValue);
                            contextMenuItem.setAction(contextMenuActionEnum);
                            break;
                        case icon:
                            contextMenuItem.setIcon(nodeAttributeValue);
                            break;
                        case type:
                            // As for grid items, the item and list menus parse type without a
                            // digit check.
                            contextMenuItem.setType(Integer.parseInt(nodeAttributeValue));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SetItemContextMenuFooterItem", "" + e.getMessage());
        }
    }

    /**
     * Footer version of the list menu reader, using the first list_cm descendant.
     */
    private void SetListContextMenuFooterItem(Element element, FooterItem footerItem) {
        try {
            NodeList lcmNode = element.getElementsByTagName("list_cm");
            footerItem.getListContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(lcmNode.item(0), "defaultItem")));

            NodeList lcmItems = ((Element) lcmNode.item(0)).getElementsByTagName("ContextMenuItem");

            for (int lcmItemIndex = 0; lcmItemIndex < lcmItems.getLength(); lcmItemIndex++) {
                Node aNode = lcmItems.item(lcmItemIndex);
                NamedNodeMap nodeMap = aNode.getAttributes();

                String nodeAttributeValue = "";
                ContextMenuItemTagEnum tagEnum;

                contextMenuItem = new ContextMenuItem();
                // The shared field and the menu's entry refer to the same object, so the attribute
                // setters below update the entry that was just added.
                footerItem.getListContextMenu().addNewContextMenuItem(contextMenuItem);

                for (int attrIndex = 0; attrIndex < nodeMap.getLength(); attrIndex++) {
                    Node theAttribute = nodeMap.item(attrIndex);

                    nodeAttributeValue = theAttribute.getNodeValue();
                    tagEnum = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());

                    switch (tagEnum) {
                        case name:
                            contextMenuItem.setName(nodeAttributeValue);
                            break;
                        case action:
                            ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(nodeAttributeValue);
                            contextMenuItem.setAction(contextMenuActionEnum);
                            break;
                        case icon:
                            contextMenuItem.setIcon(nodeAttributeValue);
                            break;
                        case type:
                            contextMenuItem.setType(Integer.parseInt(nodeAttributeValue));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SetListContextMenuFooterItem", "" + e.getMessage());
        }
    }

    /**
     * Footer version of the floor-plan reader, with the digits-only type rule.
     */
    private void SetFloorPlanContextMenuFooterItem(Element element, FooterItem footerItem) {
        try {
            NodeList floorPlanNode = element.getElementsByTagName("floorplan_cm");
            footerItem.getFloorPlanContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(floorPlanNode.item(0), "defaultItem")));

            NodeList floorplancmItems = ((Element) floorPlanNode.item(0)).getElementsByTagName("ContextMenuItem");

            for (int floorplancmItemIndex = 0; floorplancmItemIndex < floorplancmItems.getLength(); floorplancmItemIndex++) {
                Node aNode = floorplancmItems.item(floorplancmItemIndex);
                NamedNodeMap nodeMap = aNode.getAttributes();

                String nodeAttributeValue = "";
                ContextMenuItemTagEnum tagEnum;

                contextMenuItem = new ContextMenuItem();
                footerItem.getFloorPlanContextMenu().addNewContextMenuItem(contextMenuItem);

                for (int attrIndex = 0; attrIndex < nodeMap.getLength(); attrIndex++) {
                    Node theAttribute = nodeMap.item(attrIndex);

                    nodeAttributeValue = theAttribute.getNodeValue();
                    tagEnum = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());

                    switch (tagEnum) {
                        case name:
                            contextMenuItem.setName(nodeAttributeValue);
                            break;
                        case action:
                            ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(nodeAttributeValue);
                            contextMenuItem.setAction(contextMenuActionEnum);
                            break;
                        case icon:
                            contextMenuItem.setIcon(nodeAttributeValue);
                            break;
                        case type:
                            // Same digits-only guard as SetFloorPlanContextMenuItem: 12 sets 12,
                            // -12 is skipped.
                            if (nodeAttributeValue.matches("[0-9]+")) {
                                int type = Integer.parseInt(nodeAttributeValue);
                                contextMenuItem.setType(type);
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SetFloorPlanContextMenuFooterItem", "" + e.getMessage());
        }
    }

    /**
     * Footer version of the gallery reader, using the first gallery_cm descendant.
     */
    private void SetGalleryContextMenuFooterItem(Element element, FooterItem footerItem) {
        try {
            NodeList galleryNode = element.getElementsByTagName("gallery_cm");
            footerItem.getGalleryContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(galleryNode.item(0), "defaultItem")));

            NodeList gallerycmItems = ((Element) galleryNode.item(0)).getElementsByTagName("ContextMenuItem");

            for (int gallerycmItemIndex = 0; gallerycmItemIndex < gallerycmItems.getLength(); gallerycmItemIndex++) {
                Node aNode = gallerycmItems.item(gallerycmItemIndex);
                NamedNodeMap nodeMap = aNode.getAttributes();

                String nodeAttributeValue = "";
                ContextMenuItemTagEnum tagEnum;

                contextMenuItem = new ContextMenuItem();
                // An entry is kept in the gallery menu even if a later attribute of it throws.
                footerItem.getGalleryContextMenu().addNewContextMenuItem(contextMenuItem);

                for (int attrIndex = 0; attrIndex < nodeMap.getLength(); attrIndex++) {
                    Node theAttribute = nodeMap.item(attrIndex);

                    nodeAttributeValue = theAttribute.getNodeValue();
                    tagEnum = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());

                    switch (tagEnum) {
                        case name:
                            contextMenuItem.setName(nodeAttributeValue);
                            break;
                        case action:
                            ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(nodeAttributeValue);
                            contextMenuItem.setAction(contextMenuActionEnum);
                            break;
                        case icon:
                            contextMenuItem.setIcon(nodeAttributeValue);
                            break;
                        case type:
                            if (nodeAttributeValue.matches("[0-9]+")) {
                                int type = Integer.parseInt(nodeAttributeValue);
                                contextMenuItem.setType(type);
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SetGalleryContextMenuFooterItem", "" + e.getMessage());
        }
    }

    /**
     * Copies attributes onto a QuickActionItem with the same SpringBoardItemTagEnum mapping used
     * for grid and footer items, and stops at the first attribute that fails.
     */
    private void SetQuickActionItem(Node aNode, QuickActionItem quickActionItem) {
        try {
            NamedNodeMap nodeMap = aNode.getAttributes();

            String nodeAttributeValue = "";
            SpringBoardItemTagEnum tagEnum;

            for (int i = 0; i < nodeMap.getLength(); i++) {
                Node theAttribute = nodeMap.item(i);

                nodeAttributeValue = theAttribute.getNodeValue();
                tagEnum = SpringBoardItemTagEnum.valueOf(theAttribute
                        .getNodeName());

                switch (tagEnum) {
                    case id:
                        // An id such as 007 parses to 7, because parseInt reads the whole value as
                        // a decimal number.
                        int id = Integer.parseInt(nodeAttributeValue);
                        quickActionItem.setId(id);
                        break;
                    case order:
                        int order = Integer.parseInt(nodeAttributeValue);
                        quickActionItem.setOrder(order);
                        break;
                    case title:
                        quickActionItem.setTitle(nodeAttributeValue);
                        break;
                    case icon:
                        quickActionItem.setIcon(nodeAttributeValue);
                        break;
                    case nextAction:
                        NextActionEnum nextActionEnum = NextActionEnum
                                .valueOf(nodeAttributeValue);
                        quickActionItem.setNextAction(nextActionEnum);
                        break;
                    case link:
                        quickActionItem.setLink(nodeAttributeValue);
                        break;
                    case params:
                        quickActionItem.setParameters(nodeAttributeValue);
                        break;
                    case search:
                        Boolean isSearch = Boolean
                                .valueOf(nodeAttributeValue);
                        quickActionItem.setSearch(isSearch);
                        break;
                    case scroll:
                        Boolean isScroll = Boolean
                                .valueOf(nodeAttributeValue);
                        quickActionItem.setScroll(isScroll);
                        break;
                    case listTypeTemplate:
                        DefaultListTypeEnum listTypeTemplate = DefaultListTypeEnum
                                .valueOf(nodeAttributeValue);
                        quickActionItem.setListTypeTemplate(listTypeTemplate);
                        break;
                    case visibility:
                        int visibility = Integer.parseInt(nodeAttributeValue);
                        quickActionItem.setVisibility(visibility);
                        break;
                    case warningKey:
                        quickActionItem.setWarningKey(nodeAttributeValue);
                        break;
                    case grayout:
                        // For example, grayout="True" gives true and grayout="on" gives false.
                        Boolean isGrayout = Boolean.valueOf(nodeAttributeValue);
                        quickActionItem.setGrayout(isGrayout);
                        break;
                }
            }
        } catch (Exception e) {
            // Only the failing quick action loses attributes; generate still adds it and moves on
            // to its context menus.
            Log.e("SetQuickActionItem", "" + e.getMessage());
        }
    }

    /**
     * Quick action version of the item menu reader. getElementsByTagName on this element sees only
     * its own descendants, so each quick action needs its own item_cm.
     */
    private void SetItemContextMenuQuickActionItem(Element element, QuickActionItem quickActionItem) {
        try {
            NodeList icmNode = element.getElementsByTagName("item_cm");
            quickActionItem.getItemContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(icmNode.item(0), "defaultItem")));

            NodeList icmItems = ((Element) icmNode.item(0)).getElementsByTagName("ContextMenuItem");

            for (int icmItemIndex = 0; icmItemIndex < icmItems.getLength(); icmItemIndex++) {
                Node aNode = icmItems.item(icmItemIndex);
                NamedNodeMap nodeMap = aNode.getAttributes();

                String nodeAttributeValue = "";
                ContextMenuItemTagEnum tagEnum;

                contextMenuItem = new ContextMenuItem();
                quickActionItem.getItemContextMenu().addNewContextMenuItem(contextMenuItem);

                for (int attrIndex = 0; attrIndex < nodeMap.getLength(); attrIndex++) {
                    Node theAttribute = nodeMap.item(attrIndex);

                    nodeAttributeValue = theAttribute.getNodeValue();
                    tagEnum = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());

                    switch (tagEnum) {
                        case name:
                            contextMenuItem.setName(nodeAttributeValue);
                            break;
                        case action:
                            ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(nodeAttributeValue);
                            contextMenuItem.setAction(contextMenuActionEnum);
                            break;
                        case icon:
                            contextMenuItem.setIcon(nodeAttributeValue);
                            break;
                        case type:
                            // Unchecked parse, as in the grid and footer item menus.
                            contextMenuItem.setType(Integer.parseInt(nodeAttributeValue));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SetItemContextMenuQuickActionItem", "" + e.getMessage());
        }
    }

    /**
     * Quick action version of the list menu reader, using the first list_cm descendant.
     */
    private void SetListContextMenuQuickActionItem(Element element, QuickActionItem quickActionItem) {
        try {
            NodeList lcmNode = element.getElementsByTagName("list_cm");
            quickActionItem.getListContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(lcmNode.item(0), "defaultItem")));

            // If list_cm is present but has no ContextMenuItem descendants, the loop does not run
            // and only the default flag is set.
            NodeList lcmItems = ((Element) lcmNode.item(0)).getElementsByTagName("ContextMenuItem");

            for (int lcmItemIndex = 0; lcmItemIndex < lcmItems.getLength(); lcmItemIndex++) {
                Node aNode = lcmItems.item(lcmItemIndex);
                NamedNodeMap nodeMap = aNode.getAttributes();

                String nodeAttributeValue = "";
                ContextMenuItemTagEnum tagEnum;

                contextMenuItem = new ContextMenuItem();
                quickActionItem.getListContextMenu().addNewContextMenuItem(contextMenuItem);

                for (int attrIndex = 0; attrIndex < nodeMap.getLength(); attrIndex++) {
                    Node theAttribute = nodeMap.item(attrIndex);

                    nodeAttributeValue = theAttribute.getNodeValue();
                    tagEnum = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());

                    switch (tagEnum) {
                        case name:
                            contextMenuItem.setName(nodeAttributeValue);
                            break;
                        case action:
                            ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(nodeAttributeValue);
                            contextMenuItem.setAction(contextMenuActionEnum);
                            break;
                        case icon:
                            contextMenuItem.setIcon(nodeAttributeValue);
                            break;
                        case type:
                            contextMenuItem.setType(Integer.parseInt(nodeAttributeValue));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SetListContextMenuQuickActionItem", "" + e.getMessage());
        }
    }

    /**
     * Quick action version of the floor-plan reader, using the first floorplan_cm descendant.
     */
    private void SetFloorPlanContextMenuQuickActionItem(Element element, QuickActionItem quickActionItem) {
        try {
            NodeList floorPlanNode = element.getElementsByTagName("floorplan_cm");
            quickActionItem.getFloorPlanContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(floorPlanNode.item(0), "defaultItem")));

            NodeList floorplancmItems = ((Element) floorPlanNode.item(0)).getElementsByTagName("ContextMenuItem");

            for (int floorplancmItemIndex = 0; floorplancmItemIndex < floorplancmItems.getLength(); floorplancmItemIndex++) {
                Node aNode = floorplancmItems.item(floorplancmItemIndex);
                NamedNodeMap nodeMap = aNode.getAttributes();

                String nodeAttributeValue = "";
                ContextMenuItemTagEnum tagEnum;

                contextMenuItem = new ContextMenuItem();
                quickActionItem.getFloorPlanContextMenu().addNewContextMenuItem(contextMenuItem);

                for (int attrIndex = 0; attrIndex < nodeMap.getLength(); attrIndex++) {
                    Node theAttribute = nodeMap.item(attrIndex);

                    nodeAttributeValue = theAttribute.getNodeValue();
                    tagEnum = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());

                    switch (tagEnum) {
                        case name:
                            contextMenuItem.setName(nodeAttributeValue);
                            break;
                        case action:
                            ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(nodeAttributeValue);
                            contextMenuItem.setAction(contextMenuActionEnum);
                            break;
                        case icon:
                            contextMenuItem.setIcon(nodeAttributeValue);
                            break;
                        case type:
                            // Values that are not all digits leave type unset on this entry
                            // without ending the method.
                            if (nodeAttributeValue.matches("[0-9]+")) {
                                int type = Integer.parseInt(nodeAttributeValue);
                                contextMenuItem.setType(type);
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("SetFloorPlanContextMenuQuickActionItem", "" + e.getMessage());
        }
    }

    /**
     * Quick action version of the gallery reader, the last menu filled for each quick action.
     */
    private void SetGalleryContextMenuQuickActionItem(Element element, QuickActionItem quickActionItem) {
        try {
            NodeList galleryNode = element.getElementsByTagName("gallery_cm");
            quickActionItem.getGalleryContextMenu().setDefaultItem(Boolean.valueOf(xmlParser.getNodeAttributeValue(galleryNode.item(0), "defaultItem")));

            NodeList gallerycmItems = ((Element) galleryNode.item(0)).getElementsByTagName("ContextMenuItem");

            for (int gallerycmItemIndex = 0; gallerycmItemIndex < gallerycmItems.getLength(); gallerycmItemIndex++) {
                Node aNode = gallerycmItems.item(gallerycmItemIndex);
                NamedNodeMap nodeMap = aNode.getAttributes();

                String nodeAttributeValue = "";
                ContextMenuItemTagEnum tagEnum;

                contextMenuItem = new ContextMenuItem();
                // Because contextMenuItem is a field, the reference added to the menu and the one
                // updated below are the same object until the next pass of the loop replaces the
                // field.
                quickActionItem.getGalleryContextMenu().addNewContextMenuItem(contextMenuItem);

                for (int attrIndex = 0; attrIndex < nodeMap.getLength(); attrIndex++) {
                    Node theAttribute = nodeMap.item(attrIndex);

                    nodeAttributeValue = theAttribute.getNodeValue();
                    tagEnum = ContextMenuItemTagEnum.valueOf(theAttribute.getNodeName());

                    switch (tagEnum) {
                        case name:
                            contextMenuItem.setName(nodeAttributeValue);
                            break;
                        case action:
                            ContextMenuActionEnum contextMenuActionEnum = ContextMenuActionEnum.valueOf(nodeAttributeValue);
                            contextMenuItem.setAction(contextMenuActionEnum);
                            break;
                        case icon:
                            contextMenuItem.setIcon(nodeAttributeValue);
                            break;
                        case type:
                            if (nodeAttributeValue.matches("[0-9]+")) {
                                int type = Integer.parseInt(nodeAttributeValue);
                                contextMenuItem.setType(type);
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // After this log, generate still adds the quick action with whatever gallery entries
            // were built before the failure.
            Log.e("SetGalleryContextMenuQuickActionItem", "" + e.getMessage());
        }
    }
}
