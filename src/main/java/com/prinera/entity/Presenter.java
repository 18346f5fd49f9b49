/*
 * Holds a session presenter, which can also act as a separator row through the seperator flag and
 * title. The class-level JsonAutoDetect turns off detection of fields, getters and setters, so
 * Jackson handles only the fields marked with JsonProperty.
 */
package com.prinera.entity;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A presenter of a session. Written to JSON (Util.getJsonData, when a session is stored again)
 * with exactly the keys EventSectionItemDeserializer.readAndParseJSON reads back, and no key of
 * the session itself, since the deserializer's findValues also looks into the presenters.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE,
		isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class Presenter extends BaseItem {

	/**
	 * Written under PresenterImagePath rather than ImagePath, so this key never matches the
	 * session's own image key.
	 */
	@JsonProperty("PresenterImagePath")
	public String ImagePath;
	@JsonProperty("PresenterId")
	private int PresenterId;
	@JsonProperty("Bio")
	private String Bio;
	@JsonProperty("Company")
	private String Company;
	@JsonProperty("Email")
	private String Email;
	@JsonProperty("FirstName")
	private String FirstName;
	@JsonProperty("LastName")
	private String LastName;
	@JsonProperty("Position")
	private String Position;
	@JsonProperty("Salutation")
	private String Salutation;
	@JsonProperty("WebPage")
	private String WebPage;

	/**
	 * These have no JsonProperty, so they never go into the JSON. With no setter, they keep their
	 * defaults (false and null) unless something in this class sets them.
	 */
	private boolean seperator;
	private String SeperatorTitle;

	public Presenter() {
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}

	public void setPresenterId(int presenterId) {
		PresenterId = presenterId;
	}

	public void setBio(String bio) {
		Bio = bio;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public String getSalutation() {
		return Salutation;
	}

	public void setSalutation(String salutation) {
		Salutation = salutation;
	}

	public void setWebPage(String webPage) {
		WebPage = webPage;
	}

	public boolean isSeperator() {
		return seperator;
	}

	public String getSeperatorTitle() {
		return SeperatorTitle;
	}
}
