/*
 * A list item that Jackson builds through DatabaseProxtItemDeserializer, adding image path, list
 * source and coordinates to BaseItem.
 */
package com.prinera.entity;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.prinera.utility.DatabaseProxtItemDeserializer;

@JsonDeserialize(using = DatabaseProxtItemDeserializer.class)
public class DatabaseProxyItem extends BaseItem {
	
	/**
	 * These fields hide BaseItem's fields of the same names, so BaseItem's getters and setters use
	 * the inherited ones.
	 */
	public int ItemId;
	public String Title;
    public String ImagePath;
	public String Link;
    public String ListSource;
	public int Version;
	public NextActionEnum NextAction;
	public Double Latitude;
	public Double Longitude;
	public Double Altitude;
	public String ItemRowData;

}
