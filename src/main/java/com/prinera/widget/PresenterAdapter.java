/*
 * Binds a list of Presenter entries to list rows. Each entry shows either as a section separator
 * with its title, or as a presenter row with a rounded thumbnail, full name, and company plus
 * position. Each row is inflated once from template_presenter_item and caches its child views in a
 * ViewHolder. getView then switches which half of the row is visible for the entry. The rounded
 * image options come from Singleton once, at construction.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.Presenter;
import com.prinera.entity.RoundedImageView;
import com.prinera.utility.AsyncImage;

import java.util.ArrayList;
import java.util.List;

public class PresenterAdapter extends BaseAdapter{
	
	private ArrayList <Presenter> list;
	private Context context;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public PresenterAdapter(Context context,List <Presenter> list,ImageLoader imageLoader){
		this.context=context;
		// The cast keeps the caller's own list object, not a copy, so the argument must be an
		// ArrayList or construction fails with a ClassCastException.
		this.list=(ArrayList<Presenter>) list;
		this.imageLoader=imageLoader;
		this.options=Singleton.getInstance().getRoundedImageOptions();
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
		// The position doubles as the id, so ids change whenever entries are inserted or removed
		// before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView=convertView;
		ViewHolder holder;
		if(rowView==null){
			// The context is cast to Activity to get its inflater, so this adapter only works with
			// an Activity context.
			layoutInflater = ((Activity) context).getLayoutInflater();
			rowView =layoutInflater.inflate(R.layout.template_presenter_item, null, true);
			holder=new ViewHolder();
			
			/***** seprator view *****/
			holder.presenter_seperator=(LinearLayout)rowView.findViewById(R.id.presenter_seperator);
			holder.seperator_title=(TextView)rowView.findViewById(R.id.seperator_title);
			
			/***** presenter item layout *****/
			holder.layout_presenter_item=(LinearLayout)rowView.findViewById(R.id.layout_presenter_item);
			
			/***** presenter image *****/
			holder.presenter_thumbnail=(RoundedImageView)rowView.findViewById(R.id.presenter_thumbnail);
			
			/***** presenter name and job *****/
			holder.presenter_name=(TextView)rowView.findViewById(R.id.presenter_name);
			holder.presenter_job=(TextView)rowView.findViewById(R.id.presenter_job);
			
			// Storing the holder as the row's tag lets a recycled row skip the findViewById
			// lookups in the else branch.
			rowView.setTag(holder);
		}else{
			holder=(ViewHolder) rowView.getTag();
		}
		// Both branches set the visibility of both halves, because a recycled row may still show
		// the layout of the entry it displayed before.
		if(list.get(position).isSeperator()){
			holder.layout_presenter_item.setVisibility(View.GONE);
			holder.presenter_seperator.setVisibility(View.VISIBLE);
			holder.seperator_title.setText(list.get(position).getSeperatorTitle());
		}else{
			holder.layout_presenter_item.setVisibility(View.VISIBLE);
			holder.presenter_seperator.setVisibility(View.GONE);
			// findViewById returns null when the layout lacks the view; in that case no image task
			// is started.
			if(holder.presenter_thumbnail != null)
				new AsyncImage(context,imageLoader, holder.presenter_thumbnail, options, list.get(position).ImagePath, list.get(position).ListRowId,list.get(position).Version, true,ImageView.ScaleType.CENTER,ImageView.ScaleType.CENTER).execute();
			// Parts are joined with single spaces, and a null part prints as "null"; salutation
			// "Dr", first "A", last "B" gives "Dr A B".
			holder.presenter_name.setText(list.get(position).getSalutation()+" "+list.get(position).getFirstName()+" "+list.get(position).getLastName());
			holder.presenter_job.setText(list.get(position).getCompany()+" "+list.get(position).getPosition());
		}
		return rowView;
	}
	
	private static class ViewHolder { 
		/***** seprator views *****/
		LinearLayout presenter_seperator;
		TextView seperator_title;
		
		/***** layout presenter item *****/
		LinearLayout layout_presenter_item;
		
		/***** presenter image *****/
		RoundedImageView presenter_thumbnail;
		
		/**** presenter name and job *****/
		TextView presenter_name;
		TextView presenter_job;
    }
}
