/*
 * Extra state for network list rows on top of BaseItem: a section flag with its title, the current
 * location name and id, a last-seen date kept as a string, and an onSite flag.
 */
package com.prinera.entity;

public class NetworkItemBase extends BaseItem {
	
	public boolean section;
	public String SectionTitle;
	public String Curentlocation;
	public String LastSeenDate;
	/**
	 * CurentlocationId starts at 0 and onSite starts at false, so a row reads as off site with no
	 * location id until these are set.
	 */
	public int CurentlocationId =0;
	public boolean onSite =false;
	
	public int getCurentlocationId() {
		return CurentlocationId;
	}
	public void setCurentlocationId(int curentlocationId) {
		CurentlocationId = curentlocationId;
	}
	public boolean isOnSite() {
		return onSite;
	}
	public void setOnSite(boolean onSite) {
		this.onSite = onSite;
	}
	public boolean isSection() {
		return section;
	}
	public void setSection(boolean section) {
		this.section = section;
	}
	public String getSectionTitle() {
		return SectionTitle;
	}
	public void setSectionTitle(String sectionTitle) {
		SectionTitle = sectionTitle;
	}
	public String getCurentlocation() {
		return Curentlocation;
	}
	public void setCurentlocation(String curentlocation) {
		Curentlocation = curentlocation;
	}
	public String getLastSeenDate() {
		return LastSeenDate;
	}
	public void setLastSeenDate(String lastSeenDate) {
		LastSeenDate = lastSeenDate;
	}

}
