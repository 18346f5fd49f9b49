package com.prinera.medline.entity;

/**
 * Parameters of an ambulance call (Medline/ERCall). AmbulansActivity.getParameters sends every
 * declared field as a form pair named after the field, so the field names are the form keys and
 * no field may be null.
 */
public class MedlineERCallParams {

	private int Euk;
	private Double Latitude;
	private Double Longitude;
	private Double Altitude;
	private String GsmNo;
	private String TimeStamp;

	public MedlineERCallParams() {
		Euk = 0;
		Latitude = 0.0;
		Longitude = 0.0;
		Altitude = 0.0;
		GsmNo = "";
		TimeStamp = "";
	}

	public int getEuk() {
		return Euk;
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

	public Double getAltitude() {
		return Altitude;
	}

	public void setAltitude(Double altitude) {
		Altitude = altitude;
	}

	public String getGsmNo() {
		return GsmNo;
	}

	public void setGsmNo(String gsmNo) {
		GsmNo = gsmNo;
	}

	public String getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}
}
