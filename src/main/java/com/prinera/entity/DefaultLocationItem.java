/*
 * Makes location items cloneable, returning super.clone() cast to DefaultLocationItem so callers
 * need no cast.
 */
package com.prinera.entity;

public class DefaultLocationItem extends OptionalMatchItem implements Cloneable {
	
	

	@Override
	public DefaultLocationItem clone() throws CloneNotSupportedException {
		
		return (DefaultLocationItem)super.clone();
	}
	
	

}
