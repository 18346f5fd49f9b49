/*
 * Wraps another adapter and shows its rows unchanged, except for at most one pending row, which
 * shows the undo layout over its hidden content. A swipe from SwipeTouchListener calls swiped.
 * swiped first deletes any earlier pending row, then marks the new one and starts the timer. undo
 * cancels the pending row. deletePending, run by the timer, by a new swipe or by a touch scroll,
 * hands the pending position to the callback. setAbsListView must be called before any swipe can
 * happen, since it installs both listeners.
 */
package com.prinera.messages;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Wraps a list adapter so that a row swiped sideways is replaced by an undo row. Its undo button
 * brings the row back; when the undo is not taken (another row is swiped, the list is scrolled or
 * AUTO_DELETE_MILLIS pass) the DeleteItemCallback is called with the row's position.
 */
public class ContextualUndoAdapter extends BaseAdapter {

	public static final long AUTO_DELETE_MILLIS = 3000;

	public interface DeleteItemCallback {
		void deleteItem(int position);
	}

	private BaseAdapter adapter;
	private int undoLayoutResId;
	private int undoActionResId;
	private AbsListView absListView;
	private DeleteItemCallback deleteItemCallback;
	/**
	 * -1 means no row is waiting. Any other value is the adapter position whose row shows the undo
	 * layout.
	 */
	private int pendingPosition = -1;
	/**
	 * Bound to the main looper, so the delayed delete runs on the UI thread, the same thread as
	 * the list.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable autoDelete = new Runnable() {
		@Override
		public void run() {
			deletePending();
		}
	};

	public ContextualUndoAdapter(BaseAdapter adapter, int undoLayoutResId, int undoActionResId) {
		this.adapter = adapter;
		this.undoLayoutResId = undoLayoutResId;
		this.undoActionResId = undoActionResId;
		// Passes the wrapped adapter's change events on, so the list redraws when the data below
		// it changes.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setAbsListView(AbsListView absListView) {
		this.absListView = absListView;
		// Both calls replace any touch or scroll listener the list already had.
		absListView.setOnTouchListener(new SwipeTouchListener());
		absListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The start of a finger-driven scroll commits the pending row at once instead of
				// waiting for the timer.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
					deletePending();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public void setDeleteItemCallback(DeleteItemCallback deleteItemCallback) {
		this.deleteItemCallback = deleteItemCallback;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every convertView passed back here is an UndoRow made by this method, so the cast holds.
		// The wrapped adapter receives its own earlier view as convertView and can reuse it.
		UndoRow row = (UndoRow) convertView;
		if (row == null)
			row = new UndoRow(parent);
		row.setContent(adapter.getView(position, row.content, row));
		// Clears any drag offset and fade left on a recycled row.
		row.content.setTranslationX(0);
		row.content.setAlpha(1);
		row.showUndo(position == pendingPosition);
		// A new listener is set on each bind, so a click always carries the position this row
		// shows now.
		row.undoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				undo(position);
			}
		});
		return row;
	}

	private void undo(int position) {
		if (position == pendingPosition) {
			handler.removeCallbacks(autoDelete);
			pendingPosition = -1;
			notifyDataSetChanged();
		}
	}

	private void swiped(int position) {
		// Deleting an earlier pending row moves the later rows up by one. Example: row 2 is
		// pending and row 5 is swiped; row 2 is deleted first, so the swiped row is now at
		// position 4.
		if (pendingPosition != -1 && pendingPosition < position)
			position--;
		deletePending();
		pendingPosition = position;
		notifyDataSetChanged();
		// deletePending has just removed any older timer, so only this one is left to run.
		handler.postDelayed(autoDelete, AUTO_DELETE_MILLIS);
	}

	/**
	 * Deletes the row waiting for an undo, if there is one.
	 */
	private void deletePending() {
		// The timer is removed first, so it cannot fire a second delete for a row handled here.
		handler.removeCallbacks(autoDelete);
		if (pendingPosition != -1) {
			int position = pendingPosition;
			// pendingPosition is cleared before the callback, so a call back into this adapter
			// from the callback sees no pending row.
			pendingPosition = -1;
			if (deleteItemCallback != null)
				deleteItemCallback.deleteItem(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * A list row holding the wrapped adapter's view and the undo row over it.
	 */
	private class UndoRow extends FrameLayout {
		View content;
		View undoView;
		View undoButton;

		UndoRow(ViewGroup parent) {
			super(parent.getContext());
			// Inflated with this row as parent for its layout params, then added by hand. The
			// content is later inserted at index 0, beneath it.
			undoView = LayoutInflater.from(parent.getContext()).inflate(undoLayoutResId, this, false);
			undoButton = undoView.findViewById(undoActionResId);
			addView(undoView);
		}

		void setContent(View view) {
			// When the wrapped adapter returns the view it was given, that view stays in place.
			// Otherwise the old content is swapped out for the new one.
			if (view != content) {
				if (content != null)
					removeView(content);
				content = view;
				addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}

		void showUndo(boolean undo) {
			undoView.setVisibility(undo ? View.VISIBLE : View.GONE);
			// INVISIBLE rather than GONE keeps the content measured, so the row keeps its height
			// while the undo layout shows.
			content.setVisibility(undo ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Moves a row with a sideways drag; a row dragged further than a third of its width is swiped
	 * out, others slide back. Once a drag is sideways the list gets a cancel, so no click follows.
	 */
	private class SwipeTouchListener implements View.OnTouchListener {
		private float downX, downY;
		private UndoRow row;
		private int rowPosition;
		private boolean swiping;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				swiping = false;
				row = null;
				rowPosition = absListView.pointToPosition((int) downX, (int) downY);
				// The pending row cannot be dragged again. row stays null, so the rest of this
				// touch is ignored.
				if (rowPosition != AbsListView.INVALID_POSITION && rowPosition != pendingPosition) {
					// getChildAt counts from the first visible row, hence the subtraction.
					View child = absListView.getChildAt(rowPosition - absListView.getFirstVisiblePosition());
					if (child instanceof UndoRow)
						row = (UndoRow) child;
				}
				// Returning false lets the list handle the down as usual, so taps and scrolls
				// still work.
				return false;
			case MotionEvent.ACTION_MOVE:
				if (row == null)
					return false;
				float dx = event.getX() - downX;
				// A drag becomes a swipe only once it passes the touch slop and moves more
				// sideways than vertically. From then on it stays a swipe until the finger lifts.
				if (!swiping && Math.abs(dx) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()
						&& Math.abs(dx) > Math.abs(event.getY() - downY)) {
					swiping = true;
					absListView.requestDisallowInterceptTouchEvent(true);
					// The cancel is a copy of this event and is recycled right after use.
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					absListView.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					row.content.setTranslationX(dx);
					// The row fades with distance. At a quarter of the width the alpha is 0.75; at
					// the full width or beyond it is 0.
					row.content.setAlpha(Math.max(0f, 1f - Math.abs(dx) / row.getWidth()));
					return true;
				}
				return false;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (row == null || !swiping)
					return false;
				// The content slides back in both cases. A swiped row is then hidden behind the
				// undo layout when it is next bound.
				row.content.setTranslationX(0);
				row.content.setAlpha(1);
				// The width is divided as an int: a 720-pixel row needs more than 240 pixels of
				// travel. A cancel never counts as a swipe.
				if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > row.getWidth() / 3)
					swiped(rowPosition);
				row = null;
				swiping = false;
				return true;
			default:
				return false;
			}
		}
	}
}
