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

import com.prinera.core.R;
import com.prinera.entity.EventSectionItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarEventSectionItemAdapter extends BaseAdapter{
	private ArrayList<EventSectionItem> list;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Parses start values shaped as year-month-day, a literal T, then hours, minutes and seconds;
	 * output renders the month abbreviation and two-digit day in the default locale.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	SimpleDateFormat output = new SimpleDateFormat("MMM dd", Locale.getDefault());

	public CalendarEventSectionItemAdapter(Context context,List<EventSectionItem> list) {
		this.context=context;
		this.list = (ArrayList<EventSectionItem>) list;
		// The inflater is taken once here, so the context passed in must be an Activity and the
		// list must be an ArrayList, or the casts throw.
		this.layoutInflater = ((Activity) context).getLayoutInflater();
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		View vi= rowView;
		ViewHolder holder;
		if(vi == null){
            vi = layoutInflater.inflate(R.layout.template_event_item, null,true);
            holder = new ViewHolder();
             holder.event_section_layout=(RelativeLayout)vi.findViewById(R.id.event_section_layout);
             holder.event_section_text=(TextView)vi.findViewById(R.id.event_section_text);
             holder.event_layout=(LinearLayout)vi.findViewById(R.id.event_layout);
             holder.event_date=(TextView)vi.findViewById(R.id.event_date);
             holder.event_duration=(TextView)vi.findViewById(R.id.event_duration);
             holder.event_title=(TextView)vi.findViewById(R.id.event_title);
             holder.event_hall=(TextView)vi.findViewById(R.id.event_hall);
             holder.layout_my_event_icon=(RelativeLayout)vi.findViewById(R.id.layout_my_event_icon);
             holder.my_event_icon=(ImageView)vi.findViewById(R.id.my_event_icon);
             holder.layout_arrow_icon=(RelativeLayout)vi.findViewById(R.id.layout_arrow_icon);
             holder.icon_arrow=(ImageView)vi.findViewById(R.id.icon_arrow);
            vi.setTag(holder);
        }
		else
            holder=(ViewHolder)vi.getTag();
		if(list.get(position).isSection()){
			holder.event_layout.setVisibility(View.GONE);
			holder.event_section_layout.setVisibility(View.VISIBLE);
			holder.event_section_text.setText(list.get(position).getSectionTitle()+"");
		}
		else
		{
			holder.event_layout.setVisibility(View.VISIBLE);
			holder.event_section_layout.setVisibility(View.GONE);
			// Stays empty if parsing fails, so a bad start value gives a blank date instead of a
			// crash.
			String begins ="";
			try {
				Date date = formatter.parse(list.get(position).StartDate);
				begins = output.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.event_date.setText(begins+"");
			
			holder.event_duration.setText(getTimeDuration(list.get(position)));
			// With a null title, the title text is cleared so a recycled row shows nothing stale.
			if(list.get(position).getTitle()!=null){
				holder.event_title.setText(CleanText(list.get(position).getTitle()));
				holder.event_title.setVisibility(View.VISIBLE);
			}
			else
				holder.event_title.setText("");
			// A null hall leaves the label empty.
			holder.event_hall.setText(list.get(position).getHall()!=null ? list.get(position).getHall()+"" : "");
			// The icon container and arrow are forced visible on every event row; only the
			// personal-event icon depends on isMyEventSection.
			holder.layout_my_event_icon.setVisibility(View.VISIBLE);
			if(list.get(position).isMyEventSection()){
				holder.my_event_icon.setVisibility(View.VISIBLE);
			}
			else
				holder.my_event_icon.setVisibility(View.GONE);
			holder.layout_arrow_icon.setVisibility(View.VISIBLE);
			holder.icon_arrow.setVisibility(View.VISIBLE);
		}
		return vi;
	}
	/**
	 * Returns the start time as HH:mm; for example, a start ending in T09:30:00 gives 09:30. A
	 * parse failure returns an empty string.
	 */
	private String getTimeDuration(EventSectionItem event) {
		String output = "";
		try {
			Calendar start = Calendar.getInstance();
			start.setTime(formatter.parse(event.getStartDate()));
			// A new formatter is built on each call, using the default locale.
			SimpleDateFormat timeformatter = new SimpleDateFormat("HH:mm");
			output = timeformatter.format(start.getTime());

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return output;
	}
	private static class ViewHolder {
		RelativeLayout event_section_layout;
        private TextView event_section_text;
        LinearLayout event_layout;
        private TextView event_date;
        private TextView event_duration;
        private TextView event_title;
        private TextView event_hall;
        private RelativeLayout layout_my_event_icon;
        private ImageView my_event_icon;
        private RelativeLayout layout_arrow_icon;
        private ImageView icon_arrow;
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
		return position;
	}
	/**
	 * The regex matches a backslash followed by the letter n, the two-character text sequence
	 * rather than a real newline, and replaces each match with a space. A null argument would
	 * throw, which is why getView checks the title first.
	 */
	public String CleanText(String Text){
		return Text.replaceAll("\\\\n", " ");
    }
}
