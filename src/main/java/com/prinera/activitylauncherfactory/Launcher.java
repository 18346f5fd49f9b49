/*
 * Interface for classes that start a screen for a tapped item and report whether launching
 * succeeded.
 */
package com.prinera.activitylauncherfactory;

import android.content.Context;

import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;

public interface Launcher {

	public boolean launchActivity(Object object,Context context,SpringBoardItemBase springBoardItemBase);
	public void setDatabase(DatabaseHelper database);
}
