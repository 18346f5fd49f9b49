/*
 * Lists the actions a context menu entry can trigger, including calendar day, three-day and week
 * views.
 */
package com.prinera.entity;

public enum ContextMenuActionEnum  {
	
	Share,
	Map,
	Search,
	Notes,
	Floor_Plan,
	Add_To_Plan, 
	Add_To_Favorites,
	TakeAPhoto,
	Highlight,
	Gallery,
	Update,
	Settings,
	Profile,
	Privacy,
	About,
	Networks,
	SetEventId,
	SetFloorPlan,
	GoToToday,
	DayView,
	ThreeDayView,
	WeekView
	
	
	
	

}
