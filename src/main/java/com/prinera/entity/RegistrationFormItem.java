package com.prinera.entity;

/**
 * One row of the registration form read from R.raw.registration by RegistrationFormAdapter.
 * Title, Placeholder and Explanation hold string resource names, Icon a drawable name and Key the
 * name the row's value is sent under.
 */
public class RegistrationFormItem {

	private int Id;
	private String Title;
	private String Icon;
	private String Key;
	private String Explanation;
	private String Placeholder;
	private RegistrationFormInputTypeEnum Type;
	private boolean Required;
	private boolean Active;
	private boolean Secure;

	public RegistrationFormItem() {
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public String getKey() {
		return Key;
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

	public String getPlaceholder() {
		return Placeholder;
	}

	public void setPlaceholder(String placeholder) {
		Placeholder = placeholder;
	}

	public RegistrationFormInputTypeEnum getType() {
		return Type;
	}

	public void setType(RegistrationFormInputTypeEnum type) {
		Type = type;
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

	public boolean isSecure() {
		return Secure;
	}

	public void setSecure(Boolean secure) {
		Secure = secure;
	}
}
