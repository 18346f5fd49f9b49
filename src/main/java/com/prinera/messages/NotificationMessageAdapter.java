/*
 * Supplies the rows of a list of notification messages. getView inflates
 * template_notification_item only when no recycled row is given, keeps its time and message views
 * in a NotificationMessageTemplate stored as the row's tag, then fills both texts and bolds unread
 * messages. The adapter keeps the list reference it was given, so its count and items follow later
 * changes to that list.
 */
package com.prinera.messages;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinera.core.R;
import com.prinera.entity.NotificationMessage;
import com.prinera.utility.Util;

import java.util.ArrayList;

public class NotificationMessageAdapter extends BaseAdapter {

	private ArrayList<NotificationMessage> list;
	private Context context;
	/**
	 * Overwritten on every getView call, so it only refers to the row currently being filled.
	 */
	private NotificationMessageTemplate itemRow;

	private LayoutInflater layoutInflater;

	public NotificationMessageAdapter(Context context, ArrayList<NotificationMessage> list_items) {
		this.list = list_items;
		this.context = context;

	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			itemRow = new NotificationMessageTemplate();
			layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(R.layout.template_notification_item, null, true);

			itemRow.time = (TextView) convertView.findViewById(R.id.notification_time);
			itemRow.message = (TextView) convertView.findViewById(R.id.notification_message);
			convertView.setTag(itemRow);

		} else {
			// takes the tag which is set when the row view was created.
			itemRow =  (NotificationMessageTemplate) convertView.getTag();
		}

		// if is_read value is 0, then it is unread message. make it bold.
		// otherwise it is a read message. make it normal style.
		if (list.get(position).getIs_read() == 0) {
			// Both branches set the typeface because a recycled row keeps the style of the message
			// it showed before.
			itemRow.message.setTypeface(null, Typeface.BOLD);
		} else {
			itemRow.message.setTypeface(null, Typeface.NORMAL);
		}

		itemRow.time.setText(Util.formateDate(list.get(position).getCreated_at()));
		itemRow.message.setText(list.get(position).getMessage());

		return convertView;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is the row position, not the message id, so ids shift when items are removed.
	 */
	public long getItemId(int position) {
		return position;
	}

}
