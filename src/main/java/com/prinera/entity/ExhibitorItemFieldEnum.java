/*
 * Names the exhibitor item fields: the twelve DatabaseProxyItemFieldEnum names first, in the same
 * order, then the exhibitor fields.
 */
package com.prinera.entity;

public enum ExhibitorItemFieldEnum {
		
	ListRowId,
	ListSource,
	ItemId,
	Link,
	Title,
	ImagePath,
	Version,
	NextAction,
	Latitude,
	Longitude,
	Altitude,
    ItemRowData,
    ExhibitorName,
    CountrName,
    CountrId,
    Email,
    Phone,
    Fax,
    Representative,
    Booths,
	isFavorite,
	VisitorNote,
	LogoPath

}
