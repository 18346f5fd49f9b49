package com.prinera.medline.entity;

/**
 * Answer to an ambulance call or to a position update, read by Jackson from
 * {"Status":true,"CallNo":"12","Address":"...","Description":"..."}. CallNo is a String of
 * digits: it is passed on as an extra and parsed back into an int.
 */
public class MedlineERCallResult {

	public boolean Status;
	public String CallNo;
	public String Address;
	public String Description;

	public MedlineERCallResult() {
	}

	public boolean isStatus() {
		return Status;
	}

	public String getCallNo() {
		return CallNo;
	}

	public String getAddress() {
		return Address;
	}

	public String getDescription() {
		return Description;
	}
}
