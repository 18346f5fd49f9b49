/*
 * Common base of the list items: public fields for row id, item id, title, link, version, next
 * action, raw row data and a cacheable flag, each with a getter and setter, plus a fixed character
 * order for sorting names. Instances are Serializable.
 */
package com.prinera.entity;

import java.io.Serializable;

public class BaseItem implements  Serializable{

	/**
	 * Character order used by NetworkItem.compareTo. Digits come first, then each capital just
	 * before its small letter, and letters such as Ç right after their base letter, so C is 14, c
	 * is 15 and Ç is 16.
	 */
	public final String alphabet = "0123456789AaBbCcÇçDdEeFfGgĞğHhIıİiJjKkLlMmNnOoÖöPpQqRrSsŞşTtUuÜüVvWwXxYyZz";
	public int ListRowId;
	public int ItemId;
	public String Title;
	public String Link;
	public int Version;
	public NextActionEnum NextAction;
	public String ItemRowData;
	public Boolean Cacheable;



	public int getListRowId() {
		return ListRowId;
	}
	public void setListRowId(int listRowId) {
		this.ListRowId = listRowId;
	}
	public int getItemId() {
		return ItemId;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		this.Title = title;
	}
	public void setItemId(int itemId) {
		this.ItemId = itemId;
	}
	public Boolean getCacheable() {
		return Cacheable;
	}
	public void setCacheable(Boolean cacheable) {
		Cacheable = cacheable;
	}
	public String getLink() {
		return Link;
	}
	public void setLink(String link) {
		this.Link = link;
	}
	public int getVersion() {
		return Version;
	}
	public void setVersion(int version) {
		this.Version = version;
	}
	public NextActionEnum getNextAction() {
		return NextAction;
	}
	public void setNextAction(NextActionEnum nextAction) {
		this.NextAction = nextAction;
	}
	public String getItemRowData() {
		return ItemRowData;
	}
	public void setItemRowData(String itemRowData) {
		ItemRowData = itemRowData;
	}





}
