/*
 * Tells the direction of a scroll by comparing, on each scroll callback, the first visible
 * position and the top of its view with the values from the previous callback. The scroll listener
 * is set in the constructor, so a later setOnScrollListener call on this list replaces it.
 */
package com.prinera.entity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that tells its listener whether the user scrolls up or down.
 */
public class ScrollDirectionDetectableListView extends ListView {

	private OnDetectScrollListener onDetectScrollListener;
	private int oldFirstVisibleItem;
	private int oldTop;

	public ScrollDirectionDetectableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With no listener or no rows there is nothing to report. The old values are then
				// left as they were.
				if (onDetectScrollListener == null || view.getChildCount() == 0) {
					return;
				}
				int top = view.getChildAt(0).getTop();
				// Content moving down (earlier rows coming in) is scrolling up.
				if (firstVisibleItem < oldFirstVisibleItem
						|| (firstVisibleItem == oldFirstVisibleItem && top > oldTop)) {
					onDetectScrollListener.onUpScrolling();
				} else if (firstVisibleItem > oldFirstVisibleItem || top < oldTop) {
					onDetectScrollListener.onDownScrolling();
				}
				// Saved after every callback that gets this far, so each comparison is only
				// against the previous callback.
				oldFirstVisibleItem = firstVisibleItem;
				oldTop = top;
			}
		});
	}

	public void setOnDetectScrollListener(OnDetectScrollListener onDetectScrollListener) {
		this.onDetectScrollListener = onDetectScrollListener;
	}

	public interface OnDetectScrollListener {
		void onUpScrolling();

		void onDownScrolling();
	}
}
