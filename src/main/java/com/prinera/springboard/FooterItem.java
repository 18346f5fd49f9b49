package com.prinera.springboard;

/**
 * The springboard footer bar entry (SpringBoardFooter). It is a GridItem because the Medline place
 * and exhibitor launchers cast the springboard item of the list they serve to GridItem.
 */
public class FooterItem extends GridItem {

	public FooterItem() {
	}
}
