/*
 * Base for participant items. It adds an on-site flag, the current location name and id, a
 * last-seen date kept as a string, and a section flag with a title. Each comes as a public field
 * with an accessor. CurentlocationId starts at 0 and onSite at false, while the String fields
 * start as null. None of the accessors check or convert their values.
 */
package com.prinera.entity;

public class ParticipantItemBase extends BaseItem {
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

    /**
     * Set and read only through the plain accessors below. Nothing in this class acts on the flag.
     */
    public boolean section;

    public String SectionTitle;

    public String Curentlocation;
    public int CurentlocationId = 0;
    public boolean onSite = false;
    public String LastSeenDate;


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
