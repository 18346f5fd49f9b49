/*
 * Shows a floor plan image that can be zoomed and panned, with translucent highlight rectangles
 * and round markers for a list of items placed in the image file's pixel coordinates. Every touch
 * event goes first to a ScaleGestureDetector, whose listener updates a shared Matrix, the zoom
 * factor and the pan offsets. A one-finger drag changes the same offsets within edge limits. Each
 * onDraw rebuilds the marker hit rectangles, the next ACTION_DOWN hit-tests them to pick a
 * selection, and a tap on the selected marker's label box opens a dialog that saves a first and
 * last name in preferences under the item's MAC, which the label then shows.
 */
package com.prinera.canvas;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinera.core.R;
import com.prinera.entity.HighLightItem;
import com.prinera.entity.OnsideItem;
import com.prinera.utility.Util;

import java.util.ArrayList;

public class CanvasView extends View {

	/**
	 * Decoded floor plan; while it is null, onDraw draws nothing.
	 */
	private Bitmap bacground = null;
	/**
	 * Marker rectangles in bitmap coordinates, cleared and refilled by each onDraw in the same
	 * order as onsideItems, so an index here is also an item index for the touch hit test.
	 */
	private ArrayList<Rect> rectangles = new ArrayList<Rect>();
	/**
	 * Label box of the selected marker in bitmap coordinates; it keeps its last drawn position
	 * until a selected marker is drawn again.
	 */
	private Rect infoBall = new Rect();
	ArrayList<OnsideItem> onsideItems = null;
	ArrayList<HighLightItem> highLights = new ArrayList<HighLightItem>();
	/**
	 * Current zoom, taken from the draw matrix's X scale in onScale; touch points are divided by
	 * it to map them into bitmap space.
	 */
	private float scaleFactor = 1.f;
	private boolean updated = true;
	private ScaleGestureDetector scaleGestureDetector;
	/**
	 * Focus point of the previous scale event, used to shift the zoom so the content follows the
	 * moving fingers.
	 */
	private float lastFocusX;
	private float lastFocusY;
	private boolean scaling = false;
	
	/**
	 * Last position of the active pointer; ACTION_MOVE pans by the difference from it.
	 */
	private float mLastTouchX;
	private float mLastTouchY;
	/**
	 * Id of the pointer that drives panning, or INVALID_POINTER_ID after an up or a cancel.
	 */
	private int mActivePointerId = INVALID_POINTER_ID;

	private static final int INVALID_POINTER_ID = -1;
	private Context context;

	// data values
	private int maxHeight = 0;
	/**
	 * Pixel size of the image file as read from its header; with maxHeight it converts item
	 * positions and bounds panning.
	 */
	private int maxWidth = 0;

	/**
	 * Display size captured once in initialize, used as the viewport for pan limits.
	 */
	private int screenHeight = 0;
	private int screenWidth = 0;

	/**
	 * Translation of the drawn plan in view pixels; onDraw writes it into the matrix unless a
	 * pinch is in progress.
	 */
	private float mPosX = 0.f;
	private float mPosY = 0.f;

	/**
	 * Set once a tap hits a marker; with currentSelection it picks the marker drawn red with a
	 * name label.
	 */
	boolean pointSelected = false;
	/**
	 * Ratio of decoded bitmap height to file height, computed on the first draw while it is still
	 * 0; for a full-size decode it is 1.0, e.g. 800/800. Once non-zero it keeps that value.
	 */
	float bitmapScale = 0;
	private int currentSelection;

	/**
	 * Holds zoom and translation; pinch steps are post-concatenated onto it and onDraw replaces
	 * its translation with mPosX/mPosY.
	 */
	private Matrix drawMatrix;

	/**
	 * Each constructor stores the context and runs initialize, which tries to load the saved floor
	 * plan.
	 */
	public CanvasView(Context context) {
		super(context);

		this.context = context;
		initialize();
	}

	public CanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		initialize();
	}

	public CanvasView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		initialize();
	}

	/**
	 * Reads only the bounds first (inJustDecodeBounds) so maxWidth and maxHeight hold the file's
	 * size, then decodes the full bitmap; it does not request a redraw.
	 */
	public void setFloorPlan(String ImageFile) {

		BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
		sizeOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(ImageFile, sizeOptions);

		setMaxHeight(sizeOptions.outHeight);
		setMaxWidth(sizeOptions.outWidth);

		bacground = BitmapFactory.decodeFile(ImageFile);
	}

	/**
	 * Loads the plan whose path is stored under the set_floor_plan_key preference; a null or blank
	 * path, or an exception while decoding, clears the background and returns false.
	 */
	public boolean getFloorPlan() {

		boolean success = false;
		String temp = Util.GetPreferenceString(context,
				getResources().getString(R.string.set_floor_plan_key));

		if (temp == null || temp.trim().equals("")) {
			bacground = null;

		} else {
			try {

				BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
				sizeOptions.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(temp, sizeOptions);

				setMaxHeight(sizeOptions.outHeight);
				setMaxWidth(sizeOptions.outWidth);
				bacground = BitmapFactory.decodeFile(temp);
				success = true;
			} catch (Exception e) {
				bacground = null;
				success = false;
			}
		}

		return success;
	}

	private void initialize() {

		// A missing plan only shows a toast; the view still works and draws nothing until a bitmap
		// is set.
		if (!getFloorPlan()) {
			Toast.makeText(context, "No Floor Plan Selected",
					Toast.LENGTH_LONG).show();
		}

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		drawMatrix = new Matrix();

		setFocusable(true);
		scaleGestureDetector = new ScaleGestureDetector(context,
				new ScaleListener());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (bacground != null) {
			// Cleared here so the hit rectangles match only what this frame draws.
			rectangles.clear();
			canvas.drawARGB(0, 0, 0, 0);

			// During a pinch the matrix translation comes from onScale; otherwise the drag offsets
			// replace it and the scale part is kept.
			if (!isScaling()) {

				float[] values = new float[9];
				drawMatrix.getValues(values);

				values[Matrix.MTRANS_X] = mPosX;
				values[Matrix.MTRANS_Y] = mPosY;

				drawMatrix.setValues(values);
			}

			// save/restore confine the matrix to the plan and its overlays.
			canvas.save();
			canvas.concat(drawMatrix);
			canvas.drawBitmap(bacground, 0, 0, new Paint());

			if (bitmapScale == 0)
				bitmapScale = bacground.getHeight() / (float) getMaxHeight();

			if (!highLights.isEmpty()) {
				for (HighLightItem item : highLights) {

					Rect highLightItem = new Rect();

					// Highlight positions are in file pixels and each edge is scaled by
					// bitmapScale, e.g. x=100 and width=50 at scale 0.5 give left 50 and right 75.
					highLightItem.set((int) (item.getX() * bitmapScale),
							(int) (item.getY() * bitmapScale),
							(int) (item.getX() * bitmapScale + item.getWidth() * bitmapScale),
							(int) (item.getY() * bitmapScale + item.getHeight() * bitmapScale));

					Paint paint = new Paint();
					paint.setColor(item.getColor());
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);
					// setAlpha after setColor replaces the colour's own alpha, so every highlight
					// is drawn at 90 of 255.
					paint.setAlpha(90);

					canvas.drawRect(highLightItem, paint);
				}
			}

			if (getOnsideItems() != null) {
				for (int index = 0; index < getOnsideItems().size(); index++) {

					Rect ourRect = new Rect();

					// Each marker is a 40dp square centred on the item's scaled point, e.g. at
					// density 2 and scale 1 a point (300,200) gives (260,160)-(340,240).
					int left = (int) ((getOnsideItems().get(index).getX() * bitmapScale) - pxFromDp(40) / 2);
					int top = (int) ((getOnsideItems().get(index).getY() * bitmapScale) - pxFromDp(40) / 2);
					int right = (int) (((getOnsideItems().get(index).getX() * bitmapScale)
							- pxFromDp(40) / 2) + pxFromDp(40));
					int bottom = (int) (((getOnsideItems().get(index).getY() * bitmapScale)
							- pxFromDp(40) / 2) + pxFromDp(40));

					ourRect.set(left, top, right, bottom);
					RectF rectF = new RectF(ourRect);
					// A corner radius of half the side turns the square into a circle.
					float roundPx = pxFromDp(20);
					Paint paint = new Paint();

					if (index == getCurrentSelection() && isPointSelected()) {

						paint.setColor(Color.RED);

						infoBall = new Rect();
						// The label box is 240dp wide, from 100dp left to 140dp right of the
						// marker's left edge, and lies between 55dp and 5dp above its top edge.
						infoBall.set(left - (int) pxFromDp(100), top
								- (int) pxFromDp(55), left
								+ (int) pxFromDp(140), top
								- (int) pxFromDp(5));
						RectF ballRectF = new RectF(infoBall);
						float ballRoundPx = pxFromDp(5);

						Paint infoBallPaint = new Paint();
						infoBallPaint.setColor(Color.RED);
						infoBallPaint.setStyle(Paint.Style.FILL);
						infoBallPaint.setAntiAlias(true);

						canvas.drawARGB(0, 0, 0, 0);
						canvas.drawRoundRect(ballRectF, ballRoundPx,
								ballRoundPx, infoBallPaint);

						TextPaint textPaint = new TextPaint();
						textPaint.setColor(Color.WHITE);
						textPaint.setTextAlign(Paint.Align.CENTER);
						textPaint.setTextSize((int) pxFromDp(25));
						// Offset from the box centre to the text baseline; ascent is negative, so
						// half the line height minus the descent centres the text vertically.
						float baseline = (textPaint.descent() - textPaint
								.ascent()) / 2 - textPaint.descent();
						String name = "";
						
						// When the value saved under the item's MAC is empty or only the
						// separator, the item's own first and last names are shown, and the MAC is
						// shown when both of them are empty.
						if(Util.GetPreferenceString(context, onsideItems.get(index).getMAC()).equals("") || Util.GetPreferenceString(context, onsideItems.get(index).getMAC()).equals(";,;")){
							
							name = ((onsideItems.get(index).getFirstName() !=null && !onsideItems.get(index).getFirstName().equals("")) ? onsideItems.get(index).getFirstName() : "" ) + " " + 
										((onsideItems.get(index).getLastName() !=null && !onsideItems.get(index).getLastName().equals("")) ? onsideItems.get(index).getLastName() : "");
							
							if(!name.trim().equals("")){
								name = name.trim();
							}
							else{
								name = onsideItems.get(index).getMAC();
							}
						}
						else{
							String tempName = Util.GetPreferenceString(context, onsideItems.get(index).getMAC());
							String firstName = "";
							String lastName = "";
							
							// The dialog saves names as first + ";,;" + last, e.g. "Ann;,;Lee"
							// shows "Ann Lee"; a value that does not split into exactly two parts
							// shows as a single space.
							String[] name_surname = tempName.split(";,;");
							
							if (name_surname.length == 2){
								firstName = name_surname[0];
								lastName = name_surname[1];
							}
							
							name = firstName + " " + lastName;
						}
						

						canvas.drawText(name, infoBall.centerX(),
								infoBall.centerY() + baseline, textPaint);
					} else
						paint.setColor(Color.parseColor("#0088FF"));

					// Each marker is painted twice: a faint wide-stroke halo at alpha 30, then a
					// fill at alpha 100.
					paint.setStrokeWidth(pxFromDp(20));
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					paint.setAntiAlias(true);
					paint.setAlpha(30);
					canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

					paint.setStyle(Paint.Style.FILL);
					paint.setAlpha(100);
					canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

					// Added in item order so that the list index matches the item index.
					rectangles.add(ourRect);
				}
			}

			canvas.restore();
		}
	}

	/**
	 * Multiplies by display density, e.g. 40dp at density 2.0 is 80px.
	 */
	private float pxFromDp(float dp) {
		return dp
				* getContext().getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {

		// The detector sees each event first, so the scaling flag and the matrix are current
		// before the drag handling below.
		scaleGestureDetector.onTouchEvent(motionEvent);

		final int pointerX = (int) motionEvent.getX();
		final int pointerY = (int) motionEvent.getY();

		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			final float x = motionEvent.getX();
			final float y = motionEvent.getY();

			mLastTouchX = x;
			mLastTouchY = y;
			mActivePointerId = motionEvent.getPointerId(0);

			// The touch point is mapped into bitmap space by removing the pan and dividing by the
			// zoom; later matches overwrite earlier ones, and a tap on empty space keeps the
			// previous selection.
			for (int index = 0; index < rectangles.size(); index++) {

				Rect tempRect = rectangles.get(index);

				if (tempRect.contains((int) ((pointerX - mPosX) / scaleFactor),
						(int) ((pointerY - mPosY) / scaleFactor))) {
					setCurrentSelection(index);
					setPointSelected(true);
				}
			}

			// Tests against the label box from the last draw, and the index check guards against a
			// selection left over from a longer list.
			if (onsideItems != null && getCurrentSelection() < onsideItems.size() && infoBall.contains(
					(int) ((pointerX - mPosX) / scaleFactor),
					(int) ((pointerY - mPosY) / scaleFactor))) {
				
				// With no saved name the dialog is filled from the item's fields; otherwise it is
				// filled from the saved pair.
				if(Util.GetPreferenceString(context, onsideItems.get(getCurrentSelection()).getMAC()).equals("")){
					showEditDialog("Edit User", onsideItems.get(getCurrentSelection()).getMAC(), 
							onsideItems.get(getCurrentSelection()).getFirstName(), 
							onsideItems.get(getCurrentSelection()).getLastName());
				}
				else{
					
					String tempName = Util.GetPreferenceString(context, onsideItems.get(getCurrentSelection()).getMAC());
					String firstName = "";
					String lastName = "";
					
					String[] name_surname = tempName.split(";,;");
					
					if (name_surname.length == 2){
						firstName = name_surname[0];
						lastName = name_surname[1];
					}
					
					showEditDialog("Edit User", onsideItems.get(getCurrentSelection()).getMAC(), 
							firstName, lastName);
				}
				
			}

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = motionEvent
					.findPointerIndex(mActivePointerId);
			final float x = motionEvent.getX(pointerIndex);
			final float y = motionEvent.getY(pointerIndex);

			// Calculate the distance moved
			final float dx = x - mLastTouchX;
			final float dy = y - mLastTouchY;
			
			// A horizontal step is taken when the plan still covers the viewport with a 10dp
			// margin on both sides, or when it moves back toward covering it. With width 2000 on a
			// 1080 screen, mPosX=0 and dx=-20, -20 is below the margin and 1980 is above the right
			// limit, so the step is taken.
			if ((mPosX + dx < pxFromDp(10) && mPosX + dx + (getMaxWidth() * scaleFactor * bitmapScale) > screenWidth - pxFromDp(10))){
				mPosX += dx; 
			}
			else if (mPosX + dx + (getMaxWidth() * scaleFactor * bitmapScale) < screenWidth - pxFromDp(10)	&& dx > 0){
				mPosX += dx; 
			}
			else if (mPosX + dx > pxFromDp(10)	&& dx < 0){
				mPosX += dx; 
			}

			// Same rule vertically; the viewport height leaves out the status bar and the action
			// bar.
			if ((mPosY + dy  < pxFromDp(10) && mPosY + dy + (getMaxHeight() * scaleFactor * bitmapScale) > screenHeight - getStatusBarHeight() - getActionBarHeight() - pxFromDp(10))){
				mPosY += dy;
			}
			else if (mPosY + dy + (getMaxHeight() * scaleFactor * bitmapScale) < screenHeight - getStatusBarHeight() - getActionBarHeight() - pxFromDp(10) && dy > 0){
				mPosY += dy;
			}
			else if (mPosY + dy  > pxFromDp(10) && dy < 0){
				mPosY += dy;
			}

			mLastTouchX = x;
			mLastTouchY = y;

			invalidate();
			break;
		}

		case MotionEvent.ACTION_UP: {
			mActivePointerId = INVALID_POINTER_ID;
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			mActivePointerId = INVALID_POINTER_ID;
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {

			// The index of the lifted pointer is packed into the action bits.
			final int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = motionEvent.getPointerId(pointerIndex);

			// When the driving finger lifts, another pointer takes over with its own position as
			// the new reference, so the plan does not jump.
			if (pointerId == mActivePointerId) {
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				mLastTouchX = motionEvent.getX(newPointerIndex);
				mLastTouchY = motionEvent.getY(newPointerIndex);
				mActivePointerId = motionEvent.getPointerId(newPointerIndex);
			}
			break;
		}
		}

		// Redraws after every event so that selection changes appear at once.
		invalidate();

		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}

	/**
	 * Opens a title-less dialog filled with the given names. OK saves "first;,;last" under mac
	 * only when both fields are non-empty, otherwise it marks the first empty field, and after
	 * saving it closes the dialog and redraws so the label shows the new name.
	 */
	public void showEditDialog(String title, final String mac, String name, String surname) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.set_name_surname_custom_dialog);

		final EditText custom_dialog_name = (EditText) dialog
				.findViewById(R.id.custom_dialog_name);
		final EditText custom_dialog_surname = (EditText) dialog
				.findViewById(R.id.custom_dialog_surname);
		final TextView custom_dialog_title = (TextView) dialog
				.findViewById(R.id.custom_dialog_title);
		final Button custom_dialog_okay_button = (Button) dialog
				.findViewById(R.id.custom_dialog_okay_button);

		if(name != null && !name.equals(""))
			custom_dialog_name.setText(name);

		if(surname != null && !surname.equals(""))
			custom_dialog_surname.setText(surname);

		custom_dialog_title.setText(title);

		custom_dialog_okay_button.setOnClickListener(new View.OnClickListener() {
			EditText focusView;

			@Override
			public void onClick(View v) {

				boolean cancel = false;

				if (TextUtils.isEmpty(custom_dialog_name.getText())) {
					focusView = custom_dialog_name;
					cancel = true;
				} else if (TextUtils.isEmpty(custom_dialog_surname.getText())) {
					focusView = custom_dialog_surname;
					cancel = true;
				}

				if (cancel) {
					focusView.requestFocus();
					focusView.setError("Invalid Input");
				} else {

					// Joining the two Editables with a String stores their text in the separator
					// format that onDraw and onTouchEvent split.
					Util.SetPreferenceString(context, mac, custom_dialog_name.getText() + ";,;" + custom_dialog_surname.getText());
					dialog.cancel();
					invalidate();
				}
			}
		});

		dialog.show();
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		float[] values = new float[9];
		/**
		 * Bounds for the total zoom.
		 */
		float minScale = 0.2f;
		float maxScale = 4.0f;
		float currentScale = 0.0f;

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {

			setScaling(true);
			lastFocusX = detector.getFocusX();
			lastFocusY = detector.getFocusY();

			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

			setScaling(false);
			super.onScaleEnd(detector);
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// The requested total zoom, clamped to [minScale, maxScale].
			currentScale = Math.max(minScale,
					Math.min(scaleFactor * detector.getScaleFactor(), maxScale));

			// At either bound the whole step is skipped, focus shift included, e.g. scaleFactor
			// 3.9 times 1.1 is 4.29, which clamps to 4.0, so nothing changes.
			if (currentScale != minScale && currentScale != maxScale) {

				// Scales about the focus: move it to the origin, scale, then move it back plus the
				// distance the focus moved since the last event, so pinching while moving also
				// pans.
				Matrix focusMatrix = new Matrix();
				float focusX = detector.getFocusX();
				float focusY = detector.getFocusY();
				focusMatrix.postTranslate(-focusX, -focusY);
				focusMatrix.postScale(detector.getScaleFactor(),
						detector.getScaleFactor());

				// Translate by difference between previous and current focal
				// point
				float focusShiftX = focusX - lastFocusX;
				float focusShiftY = focusY - lastFocusY;
				focusMatrix.postTranslate(focusX + focusShiftX, focusY
						+ focusShiftY);

				// Post the focus shift to current draw matrix
				drawMatrix.postConcat(focusMatrix);

				// Save the new matrix values in the values matrix
				drawMatrix.getValues(values);
				// The pan offsets take the matrix translation so that dragging continues from here
				// after the pinch.
				mPosX = values[Matrix.MTRANS_X];
				mPosY = values[Matrix.MTRANS_Y];

				// Both axes use the same factor, so MSCALE_X is the total zoom.
				scaleFactor = values[Matrix.MSCALE_X];
				lastFocusX = focusX;
				lastFocusY = focusY;

				invalidate();
			}

			return true;
		}
	}

	public int getCurrentSelection() {
		return currentSelection;
	}

	public void setCurrentSelection(int currentSelection) {
		this.currentSelection = currentSelection;
	}

	public boolean isPointSelected() {
		return pointSelected;
	}

	public void setPointSelected(boolean pointSelected) {
		this.pointSelected = pointSelected;
	}

	public boolean isScaling() {
		return scaling;
	}

	public void setScaling(boolean scaling) {
		this.scaling = scaling;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public ArrayList<OnsideItem> getOnsideItems() {
		return onsideItems;
	}

	public void setOnsideItems(ArrayList<OnsideItem> onsideItems) {
		this.onsideItems = onsideItems;
	}

	/**
	 * Height of the system status bar dimension, or 0 when that resource is not found.
	 */
	public int getStatusBarHeight() { 
		
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		} 
		return result;  
	}

	/**
	 * Action bar height from the theme's actionBarSize attribute, or 0 when the theme does not
	 * define it.
	 */
	public int getActionBarHeight() {

		int actionBarHeight = 0;

		TypedValue tv = new TypedValue();
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		
		return actionBarHeight;
	}

	/**
	 * Replaces the highlight list with the given one and redraws; item positions are in file pixel
	 * coordinates.
	 */
	public void HighLight(ArrayList<HighLightItem> items)
	{
		highLights = items;
		invalidate();
	}
}
