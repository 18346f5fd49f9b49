/*
 * An exhibitor list item that Jackson builds through ExhibitorItemDeserializer, skipping unknown
 * JSON properties. It holds contact details, booths, a favorite flag, a visitor note and a logo
 * path.
 */
package com.prinera.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.prinera.utility.ExhibitorItemDeserializer;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDeserialize(using = ExhibitorItemDeserializer.class)
public class ExhibitorItem extends BaseItem{
	
	public int ListRowId;
	public String ExhibitorName;
	public int CountrId;
	public String CountrName;
	public String Email;
	public String Phone;
	public String Fax;
	public String Representative;
	/**
	 * A HashMap, so iterating the booths follows no defined order.
	 */
	public HashMap<Integer, String> Booths;
	public boolean isFavorite;
	public String VisitorNote;
	public String LogoPath;

}
