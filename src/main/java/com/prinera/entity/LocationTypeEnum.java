/*
 * Lists four location types, each declared with a number from 0 to 3.
 */
package com.prinera.entity;

public enum LocationTypeEnum {
	
	Other(0),
	Perimeter(1),
	Everywhere(2),
	NoLocation(3);
	
	private LocationTypeEnum(int value){
		
	}

}
