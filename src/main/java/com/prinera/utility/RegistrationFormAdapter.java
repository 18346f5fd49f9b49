/*
 * Builds registration form items from an XML stream: generate asks XmlParser for the
 * RegistrationFormItem nodes, creates one item per node, and fills it from that node's attributes
 * in SetFormItem before appending it to the shared list. Both getters return that same list
 * object, so later appends show up in lists already handed out.
 */
package com.prinera.utility;

import android.util.Log;

import com.prinera.entity.RegistrationFormInputTypeEnum;
import com.prinera.entity.RegistrationFormItem;
import com.prinera.entity.RegistrationFormItemEnum;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RegistrationFormAdapter {
	XmlParser xmlParser;
	ArrayList<RegistrationFormItem> registrationItemList;

	public RegistrationFormAdapter() {
		registrationItemList = new ArrayList<RegistrationFormItem>();
	}

	public ArrayList<RegistrationFormItem> getFormItemsList() {
		return registrationItemList;
	}

	/**
	 * Appends without clearing, so a second call on the same content duplicates every item; items
	 * keep the order the node list gives.
	 */
	public void generate(InputStream inputStream) {
		this.xmlParser = new XmlParser(inputStream);
		NodeList formNodes = xmlParser
				.getNodesByTagName("RegistrationFormItem");
		for (int i = 0; i < formNodes.getLength(); i++) {
			RegistrationFormItem formItem = new RegistrationFormItem();
			SetFormItem(formNodes.item(i), formItem);
			registrationItemList.add(formItem);
		}
	}

	private void SetFormItem(Node node, RegistrationFormItem formItem) {
		try {
			String attValue = "";
			NamedNodeMap attributes = node.getAttributes();
			// Each attribute name must match a RegistrationFormItemEnum constant exactly, case
			// included. An unknown name, a non-integer Id or an unknown Type is logged and skips
			// only that attribute. The item is still added with the other fields set.
			for (int i = 0; i < attributes.getLength(); i++) {
				try {
				Node theAttribute = attributes.item(i);
				attValue = theAttribute.getNodeValue();
				RegistrationFormItemEnum tag = RegistrationFormItemEnum
						.valueOf(theAttribute.getNodeName());
				switch (tag) {
				case Title:
					formItem.setTitle(attValue);
					break;
				case Icon:
					formItem.setIcon(attValue);
					break;
				case Key:
					formItem.setKey(attValue);
					break;
				case Id:
					int id = Integer.parseInt(attValue);
					formItem.setId(id);
					break;
				case Type:
					RegistrationFormInputTypeEnum inputType = RegistrationFormInputTypeEnum
							.valueOf(attValue);
					formItem.setType(inputType);
					break;
				case Required:
					// Boolean.valueOf gives true only for "true" in any letter case; "yes", "1" or
					// an empty value give false, not an error.
					Boolean isRequired = Boolean.valueOf(attValue);
					formItem.setRequired(isRequired);
					break;
				case Active:
					Boolean isActive = Boolean.valueOf(attValue);
					formItem.setActive(isActive);
					break;
				case Explanation:
					formItem.setExplanation(attValue);
					break;
				case Placeholder:
					formItem.setPlaceholder(attValue);
					break;
				case Secure:
					Boolean isSecure = Boolean.valueOf(attValue);
					formItem.setSecure(isSecure);
					break;
				}
				} catch (Exception e) {
					Log.e("loginFormItemList", "" + e.getMessage());
				}
			}
		} catch (Exception e) {
			// Reached when the node has no attribute map, since getAttributes returns null for
			// non-element nodes; generate still adds the item with no fields set.
			Log.e("loginFormItemList", "" + e.getMessage());
		}
	}

	public ArrayList<RegistrationFormItem> getRegistrationItemList() {
		return registrationItemList;
	}

	/**
	 * Later generate calls append to the list passed in here, not to a copy.
	 */
	public void setRegistrationItemList(
			ArrayList<RegistrationFormItem> registrationItemList) {
		this.registrationItemList = registrationItemList;
	}

}
