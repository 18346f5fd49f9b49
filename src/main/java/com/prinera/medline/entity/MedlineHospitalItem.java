/*
 * Location item that adds a phone number to the inherited fields.
 */
package com.prinera.medline.entity;

import com.prinera.entity.DefaultLocationItem;

public class MedlineHospitalItem extends DefaultLocationItem
{
	public MedlineHospitalItem(){
		super();
	}
	
	public String Phone ;
}
