/*
 * Carries a euk string and a device token together, each with a plain getter and setter.
 */
package com.prinera.entity;

public class DeviceTokenParams {
	
	public String euk;
	public String DeviceToken;
	
	
	public String getEuk() {
		return euk;
	}
	public void setEuk(String euk) {
		this.euk = euk;
	}
	public String getDeviceToken() {
		return DeviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		DeviceToken = deviceToken;
	}
	

}
