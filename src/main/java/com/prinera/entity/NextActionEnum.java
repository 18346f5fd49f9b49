/*
 * Lists the kinds of action an item can lead to next.
 */
package com.prinera.entity;

public enum NextActionEnum {
	Other(0), HtmlViewer(1), List(2), QRS(3), Browser(4), Map(5), VisiterKeyQR(6), Settings(7), BulkList(8), AllItemsMap(9),
    Message(10), FloorPlan(11), OnlineGallery(12), LocalGallery(13), Ambulans(14), News(15), Profile(16), Registration(16),
    MedlineHospitalList(17), Calendar(18), Agenda(19);

	/**
	 * The number passed in is not stored, so constants differ only by name() and ordinal().
	 */
	private NextActionEnum(int value) {
	}
}
