package com.prinera.medline.entity;

/**
 * Parameters of a position update of an open ambulance call (Medline/UpdateLocationForERCall).
 * MedlineERCallLocationUpdateService.getParameters sends every declared field as a form pair
 * named after the field, so the field names are the form keys and no field may be null.
 */
public class MedlineERCallLocationUpdateParams {

	private int Euk;
	private Double Latitude;
	private Double Longitude;
	private Double Altitude;
	private int CallNo;
	private String TimeStamp;

	public MedlineERCallLocationUpdateParams() {
		Euk = 0;
		Latitude = 0.0;
		Longitude = 0.0;
		Altitude = 0.0;
		CallNo = 0;
		TimeStamp = "";
	}

	public void setEuk(int euk) {
		Euk = euk;
	}

	public Double getLatitude() {
		return Latitude;
	}

	public void setLatitude(Double latitude) {
		Latitude = latitude;
	}

	public Double getLongitude() {
		return Longitude;
	}

	public void setLongitude(Double longitude) {
		Longitude = longitude;
	}

	public void setAltitude(Double altitude) {
		Altitude = altitude;
	}

	public void setCallNo(int callNo) {
		CallNo = callNo;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}
}
