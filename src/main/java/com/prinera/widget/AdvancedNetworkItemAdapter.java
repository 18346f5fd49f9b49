/*
 * Binds a list of network participants and section headers to rows of one shared layout for an
 * Android list. getView reuses a recycled row through a ViewHolder stored as its tag, then shows
 * either the section block or the person block and hides the other. For a person it starts an
 * image load, fills name, company, position and location, and shows one badge per network whose
 * level is nonzero. The degree field carries the chosen level from the badge checks to the degree
 * label, and is reset after each row.
 */
package com.prinera.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.NetworkParticipantItem;
import com.prinera.utility.AsyncImage;

import java.util.ArrayList;
import java.util.List;

public class AdvancedNetworkItemAdapter extends BaseAdapter {

	private ArrayList<NetworkParticipantItem> list;
	private LayoutInflater layoutInflater;
	/**
	 * Holds a value for the current row only: getView sets it from the network levels and puts it
	 * back to 0 before returning, so rows do not inherit each other's level.
	 */
	private int degree = 0;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;


	public AdvancedNetworkItemAdapter(Context context,
			List<NetworkParticipantItem> list, ImageLoader imageLoader) {
		this.context = context;
		// The cast requires the caller to pass an ArrayList; any other List implementation fails
		// here with a ClassCastException.
		this.list = (ArrayList<NetworkParticipantItem>) list;
		this.imageLoader = imageLoader;
		this.options = Singleton.getInstance().getRoundedImageOptions();
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		View vi = rowView;

		ViewHolder holder;
		// Only a fresh row is inflated and looked up; recycled rows reuse the holder from their
		// tag. Inflating needs the context to be an Activity.
		if (vi == null) {
			layoutInflater = ((Activity) context).getLayoutInflater();
			vi = layoutInflater.inflate(
					R.layout.template_advanced_network_item, null, true);
			holder = new ViewHolder();
			holder.network_section = (LinearLayout) vi
					.findViewById(R.id.network_section);
			holder.section_title = (TextView) vi
					.findViewById(R.id.section_title);
			holder.layout_network_item = (LinearLayout) vi
					.findViewById(R.id.layout_network_item);
			holder.network_thumbnail = (ImageView) vi
					.findViewById(R.id.network_thumbnail);
			holder.network_name = (TextView) vi.findViewById(R.id.network_name);
			holder.network_mutuality_degree = (TextView) vi
					.findViewById(R.id.network_mutuality_degree);
			holder.network_company = (TextView) vi
					.findViewById(R.id.network_company);
			holder.network_position = (TextView) vi
					.findViewById(R.id.network_position);
			holder.network_facebook_mutuality = (RelativeLayout) vi
					.findViewById(R.id.network_facebook_mutuality);
			holder.network_linkedin_mutuality = (RelativeLayout) vi
					.findViewById(R.id.network_linkedin_mutuality);
			holder.network_googleplus_mutuality = (RelativeLayout) vi
					.findViewById(R.id.network_googleplus_mutuality);
			holder.location_name = (TextView) vi
					.findViewById(R.id.location_name);
			holder.icon_is_onside = (ImageView) vi
					.findViewById(R.id.icon_is_onside);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// Both blocks live in every row, so each branch must set both visibilities, because a
		// recycled row may last have shown the other kind.
		if (list.get(position).isSection()) {
			holder.layout_network_item.setVisibility(View.GONE);
			holder.network_section.setVisibility(View.VISIBLE);
			holder.section_title.setText(list.get(position).getSectionTitle());

		} else {
			holder.layout_network_item.setVisibility(View.VISIBLE);
			holder.network_section.setVisibility(View.GONE);

			// Each bind starts a new AsyncImage task with the row's path, row id and version, even
			// on a recycled view.
			if (holder.network_thumbnail != null) {
				new AsyncImage(context, imageLoader, holder.network_thumbnail,
						options, list.get(position).ImagePath,
						list.get(position).ListRowId,
						list.get(position).Version, true, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER)
						.execute();
			}

			holder.network_name.setText(list.get(position).FirstName + " "
					+ list.get(position).LastName);
			if (list.get(position).getFacebookLevel() != 0) {
				holder.network_facebook_mutuality.setVisibility(View.VISIBLE);
				if (list.get(position).getLinkedinLevel() < degree
						|| degree == 0)
					degree = list.get(position).getFacebookLevel();
			} else
				holder.network_facebook_mutuality.setVisibility(View.INVISIBLE);

			// For LinkedIn and Google+, a nonzero level replaces degree when degree is still 0 or
			// the level is lower; for example LinkedIn 2 then Google+ 1 gives degree 1 and the
			// first-degree label.
			if (list.get(position).getLinkedinLevel() != 0) {
				holder.network_linkedin_mutuality.setVisibility(View.VISIBLE);
				if (list.get(position).getLinkedinLevel() < degree
						|| degree == 0)
					degree = list.get(position).getLinkedinLevel();
			} else
				holder.network_linkedin_mutuality.setVisibility(View.INVISIBLE);

			if (list.get(position).getGooglePlusLevel() != 0) {
				holder.network_googleplus_mutuality.setVisibility(View.VISIBLE);
				if (list.get(position).getGooglePlusLevel() < degree
						|| degree == 0)
					degree = list.get(position).getGooglePlusLevel();
			} else
				holder.network_googleplus_mutuality
						.setVisibility(View.INVISIBLE);
			// A degree of 0 or above 2 hides the label; only levels 1 and 2 have text.
			if (degree == 0 || degree > 2)
				holder.network_mutuality_degree.setVisibility(View.GONE);
			else if (degree == 1) {
				holder.network_mutuality_degree.setVisibility(View.VISIBLE);
				holder.network_mutuality_degree.setText(context.getResources()
						.getString(R.string.first));
			} else if (degree == 2) {
				holder.network_mutuality_degree.setVisibility(View.VISIBLE);
				holder.network_mutuality_degree.setText(context.getResources()
						.getString(R.string.second));
			}
			// The reset comes after the label is set, because the field outlives the call and the
			// next row's comparisons must start from 0.
			degree = 0;
			holder.network_company.setText(list.get(position).Company);
			holder.network_position.setText(list.get(position).Position);
			
			// The location text is set in both branches; only the on-site icon depends on the
			// flag.
			if (list.get(position).isOnSite()) {
				holder.location_name
						.setText(list.get(position).Curentlocation);
				holder.icon_is_onside.setVisibility(View.VISIBLE);
			} else {
				holder.icon_is_onside.setVisibility(View.GONE);
				holder.location_name
						.setText(list.get(position).Curentlocation);
			}

		}

		return vi;
	}

	private static class ViewHolder {
		TextView network_name;
		TextView network_company;
		TextView network_position;
		TextView network_mutuality_degree;
		TextView location_name;
		ImageView network_thumbnail;
		ImageView icon_is_onside;
		RelativeLayout network_googleplus_mutuality;
		RelativeLayout network_linkedin_mutuality;
		RelativeLayout network_facebook_mutuality;
		LinearLayout layout_network_item;
		LinearLayout network_section;
		TextView section_title;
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
		// Ids are list positions, so they change when items are inserted or removed.
		return position;
	}

}
