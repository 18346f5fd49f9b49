/*
 * Binds hospital entries to rows that show a photo, title, location name and distance from the
 * device, with a call button and a footer that opens the doctor list for that hospital. For each
 * row, getView reads the entry's LocationType and asks getDistance for the distance from the
 * GPSTracker's current fix, which is used only when the Singleton allows location services. The
 * result is then turned into text. The fields distance, locationName and TYPE are shared across
 * rows and overwritten on each bind, and getDistance reads TYPE, so it must run after TYPE is set.
 * Tapping the footer builds an intent whose Controller, Function and Id extras come from the
 * entry's Link.
 */
package com.prinera.medline.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinera.config.Singleton;
import com.prinera.entity.LocationTypeEnum;
import com.prinera.entity.NextActionEnum;
import com.prinera.map.GPSTracker;
import com.prinera.medline.MedlineDoctorItemListActivity;
import com.prinera.medline.R;
import com.prinera.medline.entity.MedlineHospitalItem;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.AsyncImage;
import com.prinera.utility.GeoDistance;

import java.util.ArrayList;

public class MedlineHospitalItemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MedlineHospitalItem> medlineHospitalItems;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	GPSTracker gps;
	private DisplayImageOptions options;
	private String locationName = "";
	private double distance = 0;
	/**
	 * Set per row in getView before getDistance reads it and passes it on to GeoDistance.
	 */
	private LocationTypeEnum TYPE = null;
	private String BRIM = " Km";
	SpringBoardItemBase springBoardItemBase;
	
	public MedlineHospitalItemAdapter(Context context, ArrayList<MedlineHospitalItem> medlineHospitalItems, ImageLoader imageLoader, GPSTracker gps, SpringBoardItemBase springBoardItemBase) {
		this.context = context;
		this.medlineHospitalItems = medlineHospitalItems;
		this.imageLoader = imageLoader;
		this.gps = gps;
		options = Singleton.getInstance().getDefaultImegeOptions();
		this.springBoardItemBase = springBoardItemBase;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		ViewHolder viewHolder;

		if (rowView == null) {
			layoutInflater = ((Activity) context).getLayoutInflater();

			rowView = layoutInflater.inflate(R.layout.template_medline_hospital_item, null, true);

			viewHolder = new ViewHolder();

			viewHolder.thumbnail = (ImageView) rowView.findViewById(R.id.thumbnail);
			viewHolder.title = (TextView) rowView.findViewById(R.id.title);
			viewHolder.locationName = (TextView) rowView.findViewById(R.id.address);
			viewHolder.distance = (TextView) rowView.findViewById(R.id.distance);
			viewHolder.call = (ImageButton) rowView.findViewById(R.id.call);
			viewHolder.footer_text = (TextView) rowView.findViewById(R.id.footer_text);

			rowView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) rowView.getTag();

		if (viewHolder.thumbnail != null) {
			new AsyncImage(context, imageLoader, viewHolder.thumbnail, options, medlineHospitalItems.get(position).ImagePath,
					medlineHospitalItems.get(position).ListRowId, medlineHospitalItems.get(position).Version, false, ImageView.ScaleType.FIT_CENTER,
					ImageView.ScaleType.FIT_CENTER).execute();
		}

		String distanceText = "";
		TYPE = medlineHospitalItems.get(position).LocationType;
		viewHolder.title.setText(medlineHospitalItems.get(position).Title);
		// Perimeter rows hide the location name when no distance could be found, Everywhere rows
		// always show it, and NoLocation rows show neither. Any other type leaves distance and
		// locationName as the previous bind set them.
		switch (TYPE) {
		case Perimeter:
			distance = getDistance(position);
			if (distance == 0)
				locationName = "";
			else
				locationName = getLocationName(position);
			break;
		case Everywhere:
			distance = getDistance(position);
			locationName = getLocationName(position);
			break;
		case NoLocation:
			distance = 0.0;
			locationName = "";
			break;
		default:
			break;
		}
		// Zero means there is no distance, so the text is blank. Below 100 two decimals are kept
		// and from 100 up none, e.g. 3.456 gives "3.46 Km" and 152.7 gives "153 Km". String.format
		// uses the default locale, so the decimal separator may be a comma.
		if (distance == 0)
			distanceText = "";
		else if (distance < 100)
			distanceText = String.format("%.2f" + BRIM, distance);
		else
			// no decimals for larger distances
			distanceText = String.format("%.0f" + BRIM, distance);

		viewHolder.locationName.setText(locationName);
		viewHolder.distance.setText(distanceText);
		
		// As in the doctor list, a null Phone makes the tap do nothing, and a number is trimmed
		// and encoded into a tel: URI for the dial screen.
		viewHolder.call.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				if (medlineHospitalItems.get(position).Phone != null) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
	                callIntent.setData(Uri.parse("tel:" + Uri.encode(medlineHospitalItems.get(position).Phone.trim())));
	                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(callIntent);
				}
			}
			
		});
		
		viewHolder.footer_text.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				LaunchActivity(position);
			}

			
		});
		
		return rowView;
	}

	/**
	 * Besides returning the entry's LocationName, this also stores it in the shared locationName
	 * field.
	 */
	private String getLocationName(int position) {
		locationName = medlineHospitalItems.get(position).LocationName;
		return locationName;
	}

	/**
	 * Returns 0 when location services are not allowed or the tracker has no fix, which getView
	 * treats as no distance to show.
	 */
	private double getDistance(int position) {
		double distance = 0;
		if (Singleton.getInstance().isLocationServiceAllowed()) {
			Location currentLocation = gps.getLocation();
			if (currentLocation != null) {
				GeoDistance distanceUtil = new GeoDistance();
				distance = distanceUtil.getDistance(currentLocation.getLatitude(),
						currentLocation.getLongitude(), medlineHospitalItems.get(position).Latitude, medlineHospitalItems.get(position).Longitude, TYPE);
			}
		}
		return distance;
	}

	@Override
	public int getCount() {
		return medlineHospitalItems.size();
	}

	@Override
	public Object getItem(int position) {
		return medlineHospitalItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		TextView title;
		ImageView thumbnail;
		TextView locationName;
		TextView distance;
		ImageButton call;
		TextView footer_text;
	}
	
	/**
	 * Entries whose NextAction is Other open nothing. The Link is split on "/", and lastIndex ends
	 * on the last non-empty segment. With "api/Doctors/ByHospital/12" that segment is "12", which
	 * is numeric, so Controller is "Doctors", Function is "ByHospital" and Id is 12. With
	 * "api/Doctors/List", Controller is "Doctors", Function is "List" and Id stays -9999. A
	 * numeric tail needs two segments before it; otherwise one is needed.
	 */
	protected void LaunchActivity(int position) {
		if (medlineHospitalItems.get(position).NextAction != NextActionEnum.Other) {
			String link = medlineHospitalItems.get(position).Link;
			String page_title = medlineHospitalItems.get(position).Title;
			Intent doctorListActivity = new Intent(context, MedlineDoctorItemListActivity.class);
			doctorListActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The springboard item handed to the constructor goes along unchanged for the doctor
			// list screen.
			doctorListActivity.putExtra("SpringBoardItemBase", springBoardItemBase);
            String[] separated = link.split("/");
            int lastIndex = 0;
            for(int counter=0; counter<separated.length; counter++) {
            	if(!separated[counter].equals(""))
            		lastIndex = counter;
            }
            int Id = -9999;
            // a trailing numeric segment is the id: .../Controller/Function/Id
	        if(separated[lastIndex].matches("[0-9]+")){
	        	Id = Integer.parseInt(separated[lastIndex]);
	        	doctorListActivity.putExtra("Controller", separated[lastIndex-2]);
				doctorListActivity.putExtra("Function", separated[lastIndex-1]);
				doctorListActivity.putExtra("Id", Id);
				doctorListActivity.putExtra("page_title", page_title);
				context.startActivity(doctorListActivity);
	        }
	        else {
	        	doctorListActivity.putExtra("Controller", separated[lastIndex-1]);
				doctorListActivity.putExtra("Function", separated[lastIndex]);
				doctorListActivity.putExtra("Id", Id);
				doctorListActivity.putExtra("page_title", page_title);
				context.startActivity(doctorListActivity);
	        }
		}
	}
	
}
