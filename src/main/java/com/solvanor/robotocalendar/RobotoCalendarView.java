package com.solvanor.robotocalendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvanor.robotocalendarlibrary.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A month view: the month's title between the previous and next buttons and the week view
 * button, the names of the week days, and six weeks of day cells (dayOfMonthText1..42). Cells
 * outside the month stay empty. The current day is drawn on a filled circle, the selected day on
 * a ring, and days with events get a dot below their number. Tapping a day, the buttons, or a
 * sideways swipe reports to the RobotoCalendarListener. Its layouts, ids and values are the ones
 * com.solvanor.robotocalendarlibrary.R names.
 */
public class RobotoCalendarView extends LinearLayout {

	public interface RobotoCalendarListener {
		public void onDateSelected(Date date);

		public void onRightButtonClick();

		public void onLeftButtonClick();

		public void onLeftSwipe();

		public void onRightSwipe();

		public void onWeekViewButtonClick();
	}

	private static final int[] DAY_IDS = { R.id.dayOfMonthText1, R.id.dayOfMonthText2, R.id.dayOfMonthText3,
			R.id.dayOfMonthText4, R.id.dayOfMonthText5, R.id.dayOfMonthText6, R.id.dayOfMonthText7,
			R.id.dayOfMonthText8, R.id.dayOfMonthText9, R.id.dayOfMonthText10, R.id.dayOfMonthText11,
			R.id.dayOfMonthText12, R.id.dayOfMonthText13, R.id.dayOfMonthText14, R.id.dayOfMonthText15,
			R.id.dayOfMonthText16, R.id.dayOfMonthText17, R.id.dayOfMonthText18, R.id.dayOfMonthText19,
			R.id.dayOfMonthText20, R.id.dayOfMonthText21, R.id.dayOfMonthText22, R.id.dayOfMonthText23,
			R.id.dayOfMonthText24, R.id.dayOfMonthText25, R.id.dayOfMonthText26, R.id.dayOfMonthText27,
			R.id.dayOfMonthText28, R.id.dayOfMonthText29, R.id.dayOfMonthText30, R.id.dayOfMonthText31,
			R.id.dayOfMonthText32, R.id.dayOfMonthText33, R.id.dayOfMonthText34, R.id.dayOfMonthText35,
			R.id.dayOfMonthText36, R.id.dayOfMonthText37, R.id.dayOfMonthText38, R.id.dayOfMonthText39,
			R.id.dayOfMonthText40, R.id.dayOfMonthText41, R.id.dayOfMonthText42 };

	/**
	 * The shown month as an offset from the current month; the caller moves it and then calls
	 * initializeCalendar.
	 */
	public static int CURRENT_MOUNTH_INDEX = 0;

	private RobotoCalendarListener robotoCalendarListener;
	private Calendar currentCalendar;
	private Date currentDay;
	private Date selectedDay;
	private TextView dateTitle;
	private ViewGroup weekDays;
	private ViewGroup daysContainer;
	private final TextView[] dayViews = new TextView[42];
	private int monthTitleColor;
	private int dayOfWeekColor;
	private int dayOfMonthColor;
	private GestureDetector swipeDetector;

	public RobotoCalendarView(Context context) {
		this(context, null);
	}

	public RobotoCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		monthTitleColor = getResources().getColor(R.color.monthTitleColor);
		dayOfWeekColor = getResources().getColor(R.color.dayOfWeekColor);
		dayOfMonthColor = getResources().getColor(R.color.dayOfMonthColor);
		if (attrs != null) {
			TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RobotoCalendarView, 0, 0);
			try {
				monthTitleColor = a.getColor(R.styleable.RobotoCalendarView_monthTitleColor, monthTitleColor);
				dayOfWeekColor = a.getColor(R.styleable.RobotoCalendarView_dayOfWeekColor, dayOfWeekColor);
				dayOfMonthColor = a.getColor(R.styleable.RobotoCalendarView_dayOfMonthColor, dayOfMonthColor);
			} finally {
				a.recycle();
			}
		}
		setOrientation(VERTICAL);
		View view = LayoutInflater.from(context).inflate(R.layout.roboto_calendar_picker_layout, this, true);
		dateTitle = (TextView) view.findViewById(R.id.dateTitle);
		dateTitle.setTextColor(monthTitleColor);
		daysContainer = (ViewGroup) view.findViewById(R.id.daysContainer);
		// the week days row comes right before the days
		ViewGroup picker = (ViewGroup) daysContainer.getParent();
		weekDays = (ViewGroup) picker.getChildAt(picker.indexOfChild(daysContainer) - 1);
		view.findViewById(R.id.leftButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (robotoCalendarListener != null) {
					robotoCalendarListener.onLeftButtonClick();
				}
			}
		});
		view.findViewById(R.id.rightButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (robotoCalendarListener != null) {
					robotoCalendarListener.onRightButtonClick();
				}
			}
		});
		view.findViewById(R.id.weekViewButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (robotoCalendarListener != null) {
					robotoCalendarListener.onWeekViewButtonClick();
				}
			}
		});
		OnClickListener dayClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag() != null && robotoCalendarListener != null) {
					robotoCalendarListener.onDateSelected((Date) v.getTag());
				}
			}
		};
		for (int i = 0; i < DAY_IDS.length; i++) {
			dayViews[i] = (TextView) view.findViewById(DAY_IDS[i]);
			dayViews[i].setOnClickListener(dayClick);
		}
		swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || robotoCalendarListener == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > getWidth() / 4) {
					if (dx < 0) {
						robotoCalendarListener.onLeftSwipe();
					} else {
						robotoCalendarListener.onRightSwipe();
					}
					return true;
				}
				return false;
			}
		});
		// a new view shows the current month, so the offset of the shown month starts again at 0
		CURRENT_MOUNTH_INDEX = 0;
		initializeCalendar(Calendar.getInstance(Locale.getDefault()));
	}

	public void setRobotoCalendarListener(RobotoCalendarListener robotoCalendarListener) {
		this.robotoCalendarListener = robotoCalendarListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		swipeDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Shows the month of the given calendar; the current and selected days keep their marks, the
	 * event marks are cleared.
	 */
	public void initializeCalendar(Calendar calendar) {
		currentCalendar = (Calendar) calendar.clone();
		SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
		dateTitle.setText(title.format(currentCalendar.getTime()));

		int firstDayOfWeek = currentCalendar.getFirstDayOfWeek();
		String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		for (int i = 0; i < 7 && i < weekDays.getChildCount(); i++) {
			TextView weekDay = (TextView) weekDays.getChildAt(i);
			weekDay.setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
			weekDay.setTextColor(dayOfWeekColor);
		}

		Calendar day = (Calendar) currentCalendar.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		int offset = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
		int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < dayViews.length; i++) {
			TextView dayView = dayViews[i];
			int dayOfMonth = i - offset + 1;
			dayView.setBackgroundResource(0);
			dayView.setCompoundDrawables(null, null, null, null);
			dayView.setTextColor(dayOfMonthColor);
			if (dayOfMonth >= 1 && dayOfMonth <= daysInMonth) {
				day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				dayView.setText(String.valueOf(dayOfMonth));
				dayView.setTag(day.getTime());
				dayView.setVisibility(View.VISIBLE);
			} else {
				dayView.setText("");
				dayView.setTag(null);
				dayView.setVisibility(View.INVISIBLE);
			}
		}
		// a sixth week that holds no day of the month is left out
		View lastWeek = (View) dayViews[35].getParent();
		lastWeek.setVisibility(offset + daysInMonth > 35 ? View.VISIBLE : View.GONE);
		if (currentDay != null) {
			markDayAsCurrentDay(currentDay);
		}
		if (selectedDay != null) {
			markDayAsSelectedDay(selectedDay);
		}
	}

	/** The cell of a date of the shown month, or null. */
	private TextView dayView(Date date) {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTime(date);
		if (calendar.get(Calendar.YEAR) != currentCalendar.get(Calendar.YEAR)
				|| calendar.get(Calendar.MONTH) != currentCalendar.get(Calendar.MONTH)) {
			return null;
		}
		Calendar first = (Calendar) currentCalendar.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int offset = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
		return dayViews[offset + calendar.get(Calendar.DAY_OF_MONTH) - 1];
	}

	public void markDayAsCurrentDay(Date date) {
		currentDay = date;
		TextView dayView = dayView(date);
		if (dayView != null) {
			dayView.setBackgroundResource(R.drawable.blue_circle);
			dayView.setTextColor(getResources().getColor(R.color.currentDayOfMonthColor));
		}
	}

	public void markDayAsSelectedDay(Date date) {
		if (selectedDay != null) {
			TextView previous = dayView(selectedDay);
			if (previous != null) {
				previous.setBackgroundResource(0);
			}
		}
		selectedDay = date;
		if (currentDay != null) {
			TextView current = dayView(currentDay);
			if (current != null) {
				current.setBackgroundResource(R.drawable.blue_circle);
			}
		}
		TextView dayView = dayView(date);
		if (dayView != null) {
			dayView.setBackgroundResource(R.drawable.blue_ring);
		}
	}

	/**
	 * Puts a dot under each day of the shown month that is in the list, and takes it from the
	 * others.
	 */
	public void markDaysInCalendar(ArrayList<Date> dates) {
		for (TextView dayView : dayViews) {
			dayView.setCompoundDrawables(null, null, null, null);
		}
		int size = getResources().getDimensionPixelSize(R.dimen.dayOfMonthImageSize);
		for (Date date : dates) {
			TextView dayView = dayView(date);
			if (dayView != null) {
				Drawable dot = getResources().getDrawable(R.drawable.green_circle);
				dot.setBounds(0, 0, size, size);
				dayView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dayOfMonthImageMarginTop));
				dayView.setCompoundDrawables(null, null, null, dot);
			}
		}
	}
}
