package com.prinera.entity;

/**
 * One element of the login form read from R.raw.login by LoginFormAdapter. Category tells which
 * part of the login screen (login, registration, social login) the element belongs to.
 * Explanation holds the name of the string resource shown when the field is refused.
 */
public class LoginFormItem {

	private int Id;
	private LoginFormInputCategoryEnum Category;
	private LoginFormInputTypeEnum Type;
	private String Title;
	private String Icon;
	private String Key;
	private String Explanation;
	private String Placeholder;
	private boolean Required;
	private boolean Active;
	private boolean Secure;

	public LoginFormItem() {
	}

	public void setId(int id) {
		Id = id;
	}

	public LoginFormInputCategoryEnum getCategory() {
		return Category;
	}

	public void setCategory(LoginFormInputCategoryEnum category) {
		Category = category;
	}

	public LoginFormInputTypeEnum getType() {
		return Type;
	}

	public void setType(LoginFormInputTypeEnum type) {
		Type = type;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public void setKey(String key) {
		Key = key;
	}

	public String getExplanation() {
		return Explanation;
	}

	public void setExplanation(String explanation) {
		Explanation = explanation;
	}

	public void setPlaceholder(String placeholder) {
		Placeholder = placeholder;
	}

	public boolean isRequired() {
		return Required;
	}

	public void setRequired(Boolean required) {
		Required = required;
	}

	public boolean isActive() {
		return Active;
	}

	public void setActive(Boolean active) {
		Active = active;
	}

	public void setSecure(Boolean secure) {
		Secure = secure;
	}
}
