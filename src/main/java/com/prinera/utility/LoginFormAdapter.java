package com.prinera.utility;

import android.util.Log;

import com.prinera.entity.LoginFormInputCategoryEnum;
import com.prinera.entity.LoginFormInputTypeEnum;
import com.prinera.entity.LoginFormItem;
import com.prinera.entity.LoginFormItemEnum;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds LoginFormItem objects from the LoginFormItem elements of an XML stream and sorts them by
 * Category into the login, registration and social login parts of the login screen. A part is
 * enabled when at least one of its items is active.
 */
public class LoginFormAdapter {
	XmlParser xmlParser;
	ArrayList<LoginFormItem> formItemList;
	ArrayList<LoginFormItem> loginFormItemList;
	ArrayList<LoginFormItem> socialFormItemList;
	ArrayList<LoginFormItem> registrationFormItemList;

	public LoginFormAdapter() {
		formItemList = new ArrayList<LoginFormItem>();
		loginFormItemList = new ArrayList<LoginFormItem>();
		socialFormItemList = new ArrayList<LoginFormItem>();
		registrationFormItemList = new ArrayList<LoginFormItem>();
	}

	public void generate(InputStream inputStream) {
		this.xmlParser = new XmlParser(inputStream);
		NodeList formNodes = xmlParser.getNodesByTagName("LoginFormItem");
		for (int i = 0; i < formNodes.getLength(); i++) {
			LoginFormItem formItem = new LoginFormItem();
			SetFormItem(formNodes.item(i), formItem);
			formItemList.add(formItem);
			if (formItem.getCategory() != null) {
				switch (formItem.getCategory()) {
				case Login:
					loginFormItemList.add(formItem);
					break;
				case Registration:
					registrationFormItemList.add(formItem);
					break;
				case SocialLogin:
					socialFormItemList.add(formItem);
					break;
				}
			}
		}
	}

	private void SetFormItem(Node node, LoginFormItem formItem) {
		try {
			String attValue = "";
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				try {
				Node theAttribute = attributes.item(i);
				attValue = theAttribute.getNodeValue();
				LoginFormItemEnum tag = LoginFormItemEnum.valueOf(theAttribute.getNodeName());
				switch (tag) {
				case Active:
					formItem.setActive(Boolean.valueOf(attValue));
					break;
				case Category:
					formItem.setCategory(LoginFormInputCategoryEnum.valueOf(attValue));
					break;
				case Explanation:
					formItem.setExplanation(attValue);
					break;
				case Icon:
					formItem.setIcon(attValue);
					break;
				case Id:
					formItem.setId(Integer.parseInt(attValue));
					break;
				case Key:
					formItem.setKey(attValue);
					break;
				case Placeholder:
					formItem.setPlaceholder(attValue);
					break;
				case Required:
					formItem.setRequired(Boolean.valueOf(attValue));
					break;
				case Secure:
					formItem.setSecure(Boolean.valueOf(attValue));
					break;
				case Title:
					formItem.setTitle(attValue);
					break;
				case Type:
					formItem.setType(LoginFormInputTypeEnum.valueOf(attValue));
					break;
				}
				} catch (Exception e) {
					Log.e("loginFormItemList", "" + e.getMessage());
				}
			}
		} catch (Exception e) {
			Log.e("loginFormItemList", "" + e.getMessage());
		}
	}

	private boolean hasActiveItem(ArrayList<LoginFormItem> items) {
		for (LoginFormItem item : items) {
			if (item.isActive()) {
				return true;
			}
		}
		return false;
	}

	public ArrayList<LoginFormItem> getFormItemsList() {
		return formItemList;
	}

	public ArrayList<LoginFormItem> getLoginFormItemList() {
		return loginFormItemList;
	}

	public ArrayList<LoginFormItem> getSocialFormItemList() {
		return socialFormItemList;
	}

	public ArrayList<LoginFormItem> getRegistrationFormItemList() {
		return registrationFormItemList;
	}

	public boolean isLoginFormEnable() {
		return hasActiveItem(loginFormItemList);
	}

	public boolean isSocialLoginFormEnable() {
		return hasActiveItem(socialFormItemList);
	}

	public boolean isRegistrationFormEnable() {
		return hasActiveItem(registrationFormItemList);
	}
}
