package com.prinera.entity;

/**
 * A participant seen on site (il/OnsiteUsersList): Id is the participant's RegistryId, SpotId and
 * SpotName the place where the person was last seen, LastSeenOn the time. X, Y (floor plan image
 * pixels), MAC and the names place and label the person on the indoor canvas.
 */
public class OnsideItem {

	public int Id;
	public String SpotName;
	public int SpotId;
	public String LastSeenOn;
	public float X;
	public float Y;
	public String MAC;
	public String FirstName;
	public String LastName;

	public float getX() {
		return X;
	}

	public float getY() {
		return Y;
	}

	public String getMAC() {
		return MAC;
	}

	public String getFirstName() {
		return FirstName;
	}

	public String getLastName() {
		return LastName;
	}
}
