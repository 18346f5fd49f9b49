/*
 * Maps an item type name, compared ignoring case, to a new launcher for footer, location, grid,
 * exhibitor or quick-action items. Each call builds a fresh instance. An unrecognized name returns
 * null, and a null name throws before any comparison.
 */
package com.prinera.medline.launcherFactory;

import com.prinera.activitylauncherfactory.Launcher;

public class LauncherFactory extends com.prinera.activitylauncherfactory.LauncherFactory
{
    public static Launcher createFactory(String itemType)
    {        
        if(itemType.equalsIgnoreCase("FooterItem"))
            return new SpringBoardFooterItemLauncher();
        else if(itemType.equalsIgnoreCase("DefaultLocationItem"))
            return new DefaultLocationItemLauncher();
        else if(itemType.equalsIgnoreCase("GridItem"))
            return new SpringBoardGridItemLauncher();
        else if(itemType.equalsIgnoreCase("ExhibitorItem"))
            return new ExhibitorItemLauncher();
        else if(itemType.equalsIgnoreCase("QuickActionItem"))
            return new SpringBoardQuickActionItemLauncher();
        else
            return null;
    }
}
