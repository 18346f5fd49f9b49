/*
 * Binds a list of doctor entries to rows that show a photo, section and name, with buttons that
 * open the dialer or an email chooser for that entry. getView inflates a row only when the list
 * view offers none to recycle, and keeps the row's child views in a ViewHolder stored as its tag.
 * The text, the image load and both click listeners are bound again on every call. The context
 * given to the constructor has to be an Activity, because inflation casts it to one.
 */
package com.prinera.medline.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.prinera.activitylauncherfactory.Launcher;
import com.prinera.config.Singleton;
import com.prinera.medline.R;
import com.prinera.medline.entity.MedlineDoctorItem;
import com.prinera.utility.AsyncImage;

import java.util.ArrayList;

public class MedlineDoctorItemAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MedlineDoctorItem> list;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	Launcher launcher;
	String locationName = "";
	
	public MedlineDoctorItemAdapter(Context context, ArrayList<MedlineDoctorItem> list, ImageLoader imageLoader) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		// The image options come from the shared Singleton, so every row of this adapter loads its
		// thumbnail with the same display settings.
		options = Singleton.getInstance().getDefaultImegeOptions();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		ViewHolder viewHolder;

		// A recycled row already carries its ViewHolder, so the lookups by id happen only once per
		// inflated row.
		if (rowView == null) {
			layoutInflater = ((Activity) context).getLayoutInflater();

			rowView = layoutInflater.inflate(R.layout.template_medline_doctor_item, null, true);

			viewHolder = new ViewHolder();

			viewHolder.thumbnail = (ImageView) rowView.findViewById(R.id.thumbnail_doctor);
			viewHolder.section = (TextView) rowView.findViewById(R.id.section_doctor);
			viewHolder.name = (TextView) rowView.findViewById(R.id.name_doctor);
			viewHolder.call = (ImageButton) rowView.findViewById(R.id.phone_doctor);
			viewHolder.email = (ImageButton) rowView.findViewById(R.id.email_doctor);

			rowView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) rowView.getTag();

		if (viewHolder.thumbnail != null) {
			// A new AsyncImage task starts on each bind, keyed by the entry's ImagePath, ListRowId
			// and Version.
			new AsyncImage(context, imageLoader, viewHolder.thumbnail, options, list.get(position).ImagePath, list.get(position).ListRowId, list
					.get(position).Version, false, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_CENTER).execute();
		}
		
		viewHolder.section.setText(list.get(position).Section);
		// Degree, first name and last name are joined with single spaces, e.g. "Dr.", "A" and "B"
		// give "Dr. A B".
		viewHolder.name.setText(list.get(position).Degree + " " + list.get(position).FirstName + " " + list.get(position).LastName);
		// The listeners are replaced on each bind, so a recycled row acts on its current position.
		// A null Phone makes the tap do nothing; otherwise the number is trimmed and URI-encoded,
		// then shown prefilled on the dial screen.
		viewHolder.call.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				if (list.get(position).Phone != null) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
	                callIntent.setData(Uri.parse("tel:" + Uri.encode(list.get(position).Phone.trim())));
	                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(callIntent);
				}
			}
			
		});
		// A null Email makes the tap do nothing. Otherwise the address goes in as a one-element
		// EXTRA_EMAIL array, and the user picks a mail app from a chooser titled with the
		// send_email string.
		viewHolder.email.setOnClickListener(new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				if (list.get(position).Email != null) {
					Intent emailIntent = new Intent(Intent.ACTION_SEND);
					emailIntent.setType("text/plain");
					emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{list.get(position).Email});
					emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.send_email)));
				}
			}
			
		});
		return rowView;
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
		// The id is simply the row's position in the list.
		return position;
	}

	private static class ViewHolder {
		public ImageView thumbnail;
		public TextView section;
		public TextView name;
		public ImageButton call;
		public ImageButton email;
	}
}
