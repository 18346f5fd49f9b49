/*
 * Keeps one shared euk and one position as static fields behind a lazily created single instance.
 */
package com.prinera.entity;

public class Dps {
	
	private static int euk;
	private static Double Latitude;
	private static Double Longitude;
	private static Double Altitude;
	
	private static Dps instance =null;
	
	/**
	 * Runs only on the first getInstance call; since the setters need an instance, this zeroing
	 * always comes before any value is set.
	 */
	private Dps(){
		euk = 0;
		Latitude = 0.0;
		Longitude = 0.0;
		Altitude = 0.0;
	}
	

	
	public int getEuk() {
		return euk;
	}



	public void setEuk(int euk) {
		Dps.euk = euk;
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



	public static Dps getInstance(){
		
		if (instance==null) {
			instance = new Dps();
		}
		
		return instance;
	}

}
