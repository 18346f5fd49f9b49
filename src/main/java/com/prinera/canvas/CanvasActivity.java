/*
 * Shows the activity_canvas layout and keeps a reference to its CanvasView for the life of the
 * activity.
 */
package com.prinera.canvas;

import android.app.Activity;
import android.os.Bundle;

import com.prinera.core.R;

public class CanvasActivity extends Activity {
	
	CanvasView canvas_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_canvas);
		canvas_view = (CanvasView)findViewById(R.id.canvas_view);
	}

}
