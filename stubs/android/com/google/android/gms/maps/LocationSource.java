// Stand-in for the Google Play services maps SDK (map renderer): a provider of positions for the
// map's my-location layer.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

	public interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
