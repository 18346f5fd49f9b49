/*
 * One filter: an id, a category name and the list of its values.
 */
package com.prinera.entity;

import java.util.ArrayList;

public class Filter{

    private int filterId;
    private String filterCategory;
    private ArrayList<String> filterContents;


    /**
     * Starts the contents as an empty list, so getFilterContents returns null only after
     * setFilterContents(null).
     */
    public Filter(){
        filterContents=new ArrayList<String>();
    }

    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public String getFilterCategory() {
        return filterCategory;
    }

    public void setFilterCategory(String filterCategory) {
        this.filterCategory = filterCategory;
    }

    /**
     * Returns the held list itself, so changes a caller makes show in this filter.
     */
    public ArrayList<String> getFilterContents() {
        return filterContents;
    }

    public void setFilterContents(ArrayList<String> filterContents) {
        this.filterContents = filterContents;
    }
}
