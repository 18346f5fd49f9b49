// Stand-in for the Google Play services maps SDK (map renderer): the fragment that holds the map.
// Its view draws the GoogleMap stand-in and turns taps into marker or map clicks.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;

public class MapFragment extends Fragment {

	private MapRenderView mapView;
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapRenderView(inflater.getContext());
		if (map != null) {
			mapView.map = map;
			map.view = mapView;
		}
		return mapView;
	}

	/** The map, or null while the fragment is not attached to an activity. */
	public GoogleMap getMap() {
		if (map == null && getActivity() != null) {
			map = new GoogleMap(getActivity(), mapView);
			if (mapView != null) {
				mapView.map = map;
			}
		}
		return map;
	}

	static class MapRenderView extends View {
		GoogleMap map;

		MapRenderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (map != null) {
				map.draw(canvas);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (map == null) {
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Marker marker = map.markerAt(event.getX(), event.getY());
				if (marker != null) {
					map.clickMarker(marker);
				} else {
					map.clickMap(map.pointAt(event.getX(), event.getY()));
				}
			}
			return true;
		}
	}
}
