/*
 * Fills rows of location entries with a thumbnail, title, location name and distance label.
 * getView picks what to show from each item's LocationType: Perimeter hides the name when the
 * distance is 0, Everywhere always shows it, and NoLocation clears both. The distance comes from
 * GeoDistance using the GPSTracker's current fix and is 0 when location use is off or there is no
 * fix. locationName, distance and TYPE are fields shared across calls.
 */
package com.prinera.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.DefaultLocationItem;
import com.prinera.entity.LocationTypeEnum;
import com.prinera.map.GPSTracker;
import com.prinera.utility.AsyncImage;
import com.prinera.utility.GeoDistance;

import java.util.ArrayList;
import java.util.List;

public class DefaultLocationItemAdapter extends BaseAdapter {

	private ArrayList<DefaultLocationItem> list;
	private LayoutInflater layoutInflater;
	/**
	 * Because these fields persist between rows, an item whose type reaches the default branch
	 * shows the previous row's name and distance.
	 */
	private String locationName = "";
	private double distance = 0;
	private LocationTypeEnum TYPE = null;
	private String BRIM = " Km";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	private GPSTracker gps;

	public DefaultLocationItemAdapter(Context context,
			List<DefaultLocationItem> list, ImageLoader imageLoader,GPSTracker gps) {
		this.context = context;
		this.list = (ArrayList<DefaultLocationItem>) list;
		this.imageLoader = imageLoader;
		this.options = Singleton.getInstance().getDefaultImegeOptions();
		this.gps =gps;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		View vi = rowView;

		ViewHolder holder;
		if (vi == null) {
			layoutInflater = ((Activity) context).getLayoutInflater();
			vi = layoutInflater.inflate(
					R.layout.template_default_location_item, null, true);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) vi.findViewById(R.id.content_logo);
			holder.tvTitle = (TextView) vi.findViewById(R.id.content_title);
			holder.tvLocationName = (TextView) vi .findViewById(R.id.location_short_name);
			holder.tvDistance = (TextView) vi.findViewById(R.id.distance);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		TYPE = list.get(position).LocationType;

		if (holder.thumbnail != null) {
			new AsyncImage(context, imageLoader, holder.thumbnail, options, list.get(position).ImagePath,
					list.get(position).ListRowId, list.get(position).Version, false, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_CENTER).execute();
		}

		holder.tvTitle.setText(list.get(position).Title);

		
		// A null LocationType makes this switch throw a NullPointerException.
		switch (TYPE) {
		case Perimeter:
			distance = getDistance(position);

			if (distance == 0)
				locationName = "";
			else {
				locationName = getLocationName(position);
			}

			break;
		case Everywhere:
			distance = getDistance(position);
			locationName = getLocationName(position);
			break;
		case NoLocation:
			distance = 0;
			locationName = "";
			break;
		default:
			break;
		}
		
		// Below 100 two decimals are kept and at 100 or above none: 3.456 becomes 3.46 Km and
		// 250.7 becomes 251 Km. The default locale sets the decimal separator.
		String distanceText="";
		if(distance==0)
			distanceText="";
		else if(distance<100)
			distanceText=String.format("%.2f" + BRIM, distance);
		else 
			distanceText=String.format("%.0f" + BRIM, distance);
		
		holder.tvLocationName.setText(locationName);
		holder.tvDistance.setText(distanceText);

		
		return vi;
	}

	private String getLocationName(int position) {
		// This also writes the field, so the caller's assignment stores the same string.
		return locationName = list.get(position).LocationName;
	}

	private double getDistance(int position) {
		double distance = 0;
		// Both the Singleton setting and a non-null fix are needed; otherwise 0 is returned, which
		// the caller treats as no distance.
		if (Singleton.getInstance().isLocationServiceAllowed() && gps.getLocation() != null) {
            distance=(new GeoDistance()).getDistance(gps.getLocation().getLatitude(),gps.getLocation().getLongitude(), list.get(position).Latitude, list.get(position).Longitude,TYPE);
		}
		return distance;
	}
	private static class ViewHolder {
		public TextView tvTitle;
        public TextView tvLocationName;
        public TextView tvDistance;
        ImageView thumbnail;
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not item identities.
		return position;
	}
}
