/*
 * A list item with location name, image path and primitive coordinates that default to 0.0.
 */
package com.prinera.entity;

public class DefaultItem extends BaseItem {

	public int ListRowId;
	public String ListSource;
	public String LocationName;
	public String Title;
	public String ImagePath;
	public double Latitude;
    public double Longitude;
    public double Altitude;

}
