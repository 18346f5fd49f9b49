/*
 * Adds optional location data to BaseItem for subclasses such as EventSectionItem. Every field is
 * public and is also reachable through plain getters and, for most of them, setters that do no
 * checks.
 */
package com.prinera.entity;

/**
 * A list item that may carry a location: image, place name, location type and coordinates.
 */
public class OptionalLocationItem extends BaseItem {

	public String ImagePath;
	public String LocationName;
	public LocationTypeEnum LocationType;
	public boolean LocationRequired;
	/**
	 * The coordinates default to 0 when no location was set. A point at 0,0 therefore looks the
	 * same as no position in these three fields.
	 */
	public double Latitude;
	public double Longitude;
	public double Altitude;

	public OptionalLocationItem() {
	}

	public String getImagePath() {
		return ImagePath;
	}

	public void setImagePath(String imagePath) {
		ImagePath = imagePath;
	}

	public String getLocationName() {
		return LocationName;
	}

	public LocationTypeEnum getLocationType() {
		return LocationType;
	}

	public void setLocationType(LocationTypeEnum locationType) {
		LocationType = locationType;
	}

	public boolean getLocationRequired() {
		return LocationRequired;
	}

	public void setLocationRequired(boolean locationRequired) {
		LocationRequired = locationRequired;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public double getAltitude() {
		return Altitude;
	}

	public void setAltitude(double altitude) {
		Altitude = altitude;
	}
}
