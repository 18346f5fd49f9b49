package com.prinera.quickaction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A small dialog shown at an anchor view, with the actions of an adapter in a grid. A tap on an
 * action calls the click listener with the dialog and the action's position.
 */
public class QuickActionView {

	private View anchor;
	private Dialog dialog;
	private GridView gridView;
	private DialogInterface.OnClickListener onClickListener;

	private QuickActionView(View anchor) {
		this.anchor = anchor;
		dialog = new Dialog(anchor.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		gridView = new GridView(anchor.getContext());
		gridView.setGravity(Gravity.CENTER);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onClickListener != null)
					onClickListener.onClick(dialog, position);
			}
		});
		dialog.setContentView(gridView);
		dialog.setCanceledOnTouchOutside(true);
	}

	public static QuickActionView Builder(View anchor) {
		return new QuickActionView(anchor);
	}

	public void setAdapter(ListAdapter adapter) {
		gridView.setAdapter(adapter);
	}

	public void setNumColumns(int numColumns) {
		gridView.setNumColumns(numColumns);
	}

	public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Shows the dialog just below the anchor view.
	 */
	public void show() {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = location[0];
		params.y = location[1] + anchor.getHeight();
		window.setAttributes(params);
		dialog.show();
	}
}
