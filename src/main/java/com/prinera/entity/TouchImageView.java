package com.prinera.entity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with two fingers (up to MAX_ZOOM times) and pans with one finger while
 * zoomed. Until the first pinch it shows the image with the scale type its owner set; resetZoom
 * goes back to that.
 */
public class TouchImageView extends ImageView {

	private static final float MIN_ZOOM = 1f;
	private static final float MAX_ZOOM = 4f;

	private ScaleType baseScaleType;
	private Matrix matrix = new Matrix();
	private float zoom = MIN_ZOOM;
	private PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (baseScaleType == null)
			baseScaleType = getScaleType();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				if (getScaleType() != ScaleType.MATRIX) {
					// start from what the owner's scale type shows now
					zoom = MIN_ZOOM;
					matrix.set(getImageMatrix());
					TouchImageView.super.setScaleType(ScaleType.MATRIX);
					setImageMatrix(matrix);
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * factor));
				factor = newZoom / zoom;
				zoom = newZoom;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// called by ImageView's constructor too, before the fields are set up
		if (scaleType != ScaleType.MATRIX)
			baseScaleType = scaleType;
		super.setScaleType(scaleType);
	}

	/**
	 * Drops any zoom and pan and shows the image with the owner's scale type again.
	 */
	public void resetZoom() {
		zoom = MIN_ZOOM;
		matrix.reset();
		super.setScaleType(baseScaleType);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				last.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if (zoom > MIN_ZOOM && getScaleType() == ScaleType.MATRIX && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
					setImageMatrix(matrix);
				}
				last.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// keep panning from the finger that stays
				int index = event.getActionIndex() == 0 ? 1 : 0;
				last.set(event.getX(index), event.getY(index));
				break;
		}
		super.onTouchEvent(event);
		return true;
	}
}
