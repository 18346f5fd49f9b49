/*
 * Holds a message row's views, cached as its tag for reuse.
 */
package com.prinera.messages;

import android.widget.ImageView;
import android.widget.TextView;

public class NotificationMessageTemplate {

		public TextView time;

		public TextView message;

		public ImageView deleteIcon;

	}
