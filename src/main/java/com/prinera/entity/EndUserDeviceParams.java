/*
 * Carries the details of one end-user device: its id, name, OS name and system version, plus
 * numeric language, device type and app version ids, each with a getter and setter.
 */
package com.prinera.entity;

public class EndUserDeviceParams {
	
	public String DeviceId;
	/**
	 * The three int ids are 0 when never set; the String fields are null when never set.
	 */
	public int AppLangId;
	public int DeviceTypeId;
	public int AppVersionId;
	public String DeviceSystemVersion;
	public String DeviceOSName;
	public String DeviceName;
	
	
	public String getDeviceId() {
		return DeviceId;
	}
	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}
	public int getAppLangId() {
		return AppLangId;
	}
	public void setAppLangId(int appLangId) {
		AppLangId = appLangId;
	}
	public int getDeviceTypeId() {
		return DeviceTypeId;
	}
	public void setDeviceTypeId(int deviceTypeId) {
		DeviceTypeId = deviceTypeId;
	}
	public int getAppVersionId() {
		return AppVersionId;
	}
	public void setAppVersionId(int appVersionId) {
		AppVersionId = appVersionId;
	}
	public String getDeviceSystemVersion() {
		return DeviceSystemVersion;
	}
	public void setDeviceSystemVersion(String deviceSystemVersion) {
		DeviceSystemVersion = deviceSystemVersion;
	}
	public String getDeviceOSName() {
		return DeviceOSName;
	}
	public void setDeviceOSName(String deviceOSName) {
		DeviceOSName = deviceOSName;
	}
	public String getDeviceName() {
		return DeviceName;
	}
	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}
	
	

}
