package com.prinera.springboard;

/**
 * A springboard quick-action bar entry (SpringBoardQuickAction). It is a GridItem because the
 * Medline quick-action, place and exhibitor launchers cast the item they get to GridItem.
 */
public class QuickActionItem extends GridItem {

	public QuickActionItem() {
	}
}
