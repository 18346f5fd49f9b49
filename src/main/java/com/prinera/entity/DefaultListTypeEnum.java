/*
 * Lists the nine list types, with Null among them as a named constant.
 */
package com.prinera.entity;

public enum DefaultListTypeEnum {
	
	DefaultLocationItem,
	DefaultItem,
	Null,
	BaseList,
	ExhibitorList,
	EventList,
	TalkList,
	NetworkList,
	SectionEventList

}
