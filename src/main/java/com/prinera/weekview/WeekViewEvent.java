package com.prinera.weekview;

import java.util.Calendar;

/**
 * One event of the week view: a name and a start and end time. A colour of 0 means "not set",
 * and the view then draws the event in its default event colour.
 */
public class WeekViewEvent {

	private long mId;
	private String mName;
	private Calendar mStartTime;
	private Calendar mEndTime;
	private int mColor;

	public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime) {
		this.mId = id;
		this.mName = name;
		this.mStartTime = startTime;
		this.mEndTime = endTime;
	}

	public String getName() {
		return mName;
	}

	public void setColor(int color) {
		this.mColor = color;
	}

	int getColor() {
		return mColor;
	}

	Calendar getStartTime() {
		return mStartTime;
	}

	Calendar getEndTime() {
		return mEndTime;
	}
}
