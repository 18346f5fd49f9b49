/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib): a small working sliding menu with
 * only the members the app calls. attachToActivity wraps the activity's content in this view,
 * setMenu inflates the menu layout behind it, and toggle opens or closes the menu at once (no
 * drag and no slide animation, so touch mode and fade degree are only kept). Closing calls the
 * OnClosedListener.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public interface OnClosedListener {
		void onClosed();
	}

	private static final int LEFT = 0;

	private final FrameLayout behindView;
	private final FrameLayout contentView;
	private final View shadowView;
	private OnClosedListener onClosedListener;
	private int mode = LEFT;
	private int touchModeAbove;
	private float fadeDegree;
	private int behindOffset;
	private int shadowWidth;
	private boolean menuShowing = false;

	public SlidingMenu(Context context) {
		super(context);
		behindView = new FrameLayout(context);
		behindView.setVisibility(View.GONE);
		addView(behindView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentView = new FrameLayout(context);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		shadowView = new View(context);
		shadowView.setVisibility(View.GONE);
		addView(shadowView, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		placeViews();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		placeViews();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setShadowDrawable(int resId) {
		shadowView.setBackgroundResource(resId);
	}

	/**
	 * 0 puts the menu on the left, 1 on the right.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		placeViews();
	}

	/**
	 * Moves the activity's content into this view and puts this view in its place. The style
	 * argument (content or whole window) is not distinguished: the content is always wrapped.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentParent.getChildCount() > 0) {
			View child = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			contentView.addView(child);
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		behindView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behindView, true);
	}

	public void setOnClosedListener(OnClosedListener onClosedListener) {
		this.onClosedListener = onClosedListener;
	}

	/**
	 * Opens the menu when it is closed and closes it when it is open.
	 */
	public void toggle() {
		menuShowing = !menuShowing;
		behindView.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
		shadowView.setVisibility(menuShowing ? View.VISIBLE : View.GONE);
		placeViews();
		if (!menuShowing && onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	/**
	 * While the menu is open, a tap on the strip of content still in sight closes it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return menuShowing && onContentStrip(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (menuShowing && onContentStrip(event)) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				toggle();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new Runnable() {
			@Override
			public void run() {
				placeViews();
			}
		});
	}

	private boolean onContentStrip(MotionEvent event) {
		return mode == LEFT ? event.getX() > getWidth() - behindOffset : event.getX() < behindOffset;
	}

	private void placeViews() {
		LayoutParams behindParams = (LayoutParams) behindView.getLayoutParams();
		LayoutParams shadowParams = (LayoutParams) shadowView.getLayoutParams();
		shadowParams.width = shadowWidth;
		if (mode == LEFT) {
			behindParams.setMargins(0, 0, behindOffset, 0);
			shadowParams.setMargins(Math.max(0, getWidth() - behindOffset - shadowWidth), 0, 0, 0);
		} else {
			behindParams.setMargins(behindOffset, 0, 0, 0);
			shadowParams.setMargins(behindOffset, 0, 0, 0);
		}
		behindView.setLayoutParams(behindParams);
		shadowView.setLayoutParams(shadowParams);
		int menuWidth = Math.max(0, getWidth() - behindOffset);
		contentView.setTranslationX(!menuShowing ? 0 : (mode == LEFT ? menuWidth : -menuWidth));
	}
}
