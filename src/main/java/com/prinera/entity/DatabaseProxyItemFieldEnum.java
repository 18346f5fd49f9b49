/*
 * Names the twelve fields of a database proxy item, ListSource included.
 */
package com.prinera.entity;

public enum DatabaseProxyItemFieldEnum {
	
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
    ItemRowData
	

}
