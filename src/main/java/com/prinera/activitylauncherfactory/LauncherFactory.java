/*
 * Static registry keeping one Launcher per springboard item type, which getFactory looks up by
 * name. The setters must run before getFactory is called, or it returns null for that type.
 */
package com.prinera.activitylauncherfactory;

public class LauncherFactory {
	/**
	 * Package-visible static slots shared by the whole process, each null until its setter runs.
	 */
	static Launcher SpringBoardFooterItemLauncher = null;
	static Launcher DefaultLocationItemLauncher = null;
	static Launcher SpringBoardGridItemLauncher = null;
	static Launcher ExhibitorItemLauncher = null;
	static Launcher SpringBoardQuickActionItemLauncher = null;
	
	
	/**
	 * Each setter replaces any launcher registered earlier for its type.
	 */
	public static void setSpringBoardFooterItemLauncher(
			Launcher springBoardFooterItemLauncher) {
		SpringBoardFooterItemLauncher = springBoardFooterItemLauncher;
	}

	public static void setDefaultLocationItemLauncher(
			Launcher defaultLocationItemLauncher) {
		DefaultLocationItemLauncher = defaultLocationItemLauncher;
	}

	public static void setSpringBoardGridItemLauncher(
			Launcher springBoardGridItemLauncher) {
		SpringBoardGridItemLauncher = springBoardGridItemLauncher;
	}

	public static void setExhibitorItemLauncher(
			Launcher exhibitorItemLauncher) {
		ExhibitorItemLauncher = exhibitorItemLauncher;
	}
	public static void setSpringBoardQuickActionItemLauncher(
			Launcher springBoardQuickActionItemLauncher) {
		SpringBoardQuickActionItemLauncher = springBoardQuickActionItemLauncher;
	}
	

	// Use get factory to return desired object instance
	public static Launcher getFactory(String itemType) {
	
		// Matching ignores case, so "griditem" returns the grid launcher; an unknown name returns
		// null, and a null itemType throws NullPointerException.
		return itemType.equalsIgnoreCase("FooterItem") ? SpringBoardFooterItemLauncher
				: itemType.equalsIgnoreCase("DefaultLocationItem") ? DefaultLocationItemLauncher
						: itemType.equalsIgnoreCase("GridItem") ? SpringBoardGridItemLauncher
								: itemType.equalsIgnoreCase("ExhibitorItem") ? ExhibitorItemLauncher
										:itemType.equalsIgnoreCase("QuickActionItem")?SpringBoardQuickActionItemLauncher:null;
	}
}
