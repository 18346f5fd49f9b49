/*
 * Springboard menu entry: a GridItem with an extra flag marking it as null, defaulting to false.
 */
package com.prinera.slidemenu;

import com.prinera.springboard.GridItem;

public class SpringBoardItem extends GridItem {

	public boolean isNull = false;
	public SpringBoardItem(){
		
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}

	
}
