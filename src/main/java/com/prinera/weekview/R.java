package com.prinera.weekview;

public final class R {
    public static final class attr {
        /**  Padding between the columns. 
             <p>May be a dimension value, which is a floating point number appended with a 
             unit such as "<code>14.5sp</code>". 
             Available units are: px (pixels), dip (device independent pixels), 
             sp (scaled pixels based on preferred font size), in (inches), and 
             mm (millimeters). 
             This may also be a reference to a resource (in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
             theme attribute (in the form 
             "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
             containing a value of this type. 
          <p>Must be a dimension value, which is a floating point number appended with a units.
        */
        public static final int columnGap = 0x7f010006;
        /**  Background color of a single day. 
             <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
             "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
             "<code>#<i>aarrggbb</i></code>", or a 
             reference to another resource, in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".

	         <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int dayBackgroundColor = 0x7f01000a;
        /**  Choose different length of day names 
             <p>May be one of the following constant values.
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
             <tr><td><code>short</code></td><td>1</td><td></td></tr>
             <tr><td><code>long</code></td><td>0</td><td></td></tr>
             </table>

	         <p>This may also be a reference to a resource (in the form
	         "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
	         theme attribute (in the form
	         "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
	         containing a value of this type.
         */
        public static final int dayNameLength = 0x7f010012;
        /**  vertical space between the event items. 
             <p>May be a dimension value, which is a floating point number appended with a 
             unit such as "<code>14.5sp</code>". 
             Available units are: px (pixels), dip (device independent pixels), 
             sp (scaled pixels based on preferred font size), in (inches), and 
             mm (millimeters). 
             This may also be a reference to a resource (in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
             theme attribute (in the form 
             "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
             containing a value of this type. 
             <p>Must be a dimension value, which is a floating point number appended with a units.
         */
        public static final int eventMarginVertical = 0x7f010014;
        /**  Internal padding of the events. 
             <p>May be a dimension value, which is a floating point number appended with a 
             unit such as "<code>14.5sp</code>". 
             Available units are: px (pixels), dip (device independent pixels), 
             sp (scaled pixels based on preferred font size), in (inches), and 
             mm (millimeters). 
             This may also be a reference to a resource (in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
             theme attribute (in the form 
             "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
             containing a value of this type. 
          <p>Must be a dimension value, which is a floating point number appended with a units.
        */
        public static final int eventPadding = 0x7f010010;
        /**  Text color of the events. 
             <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
             "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
             "<code>#<i>aarrggbb</i></code>", or a 
             reference to another resource, in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".

	         <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int eventTextColor = 0x7f01000f;
        /**  Text size of the events. 
             <p>May be a dimension value, which is a floating point number appended with a 
             unit such as "<code>14.5sp</code>". 
             Available units are: px (pixels), dip (device independent pixels), 
             sp (scaled pixels based on preferred font size), in (inches), and 
             mm (millimeters). 
             This may also be a reference to a resource (in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
             theme attribute (in the form 
             "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
             containing a value of this type. 
          <p>Must be a dimension value, which is a floating point number appended with a units.
        */
        public static final int eventTextSize = 0x7f010003;
        /**  Which is the first day of the week. 
             <p>May be one of the following constant values.
             <table>
             <colgroup align="left" />
             <colgroup align="left" />
             <colgroup align="left" />
             <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
             <tr><td><code>sunday</code></td><td>0</td><td></td></tr>
             <tr><td><code>monday</code></td><td>1</td><td></td></tr>
             <tr><td><code>tuesday</code></td><td>2</td><td></td></tr>
             <tr><td><code>wednesday</code></td><td>3</td><td></td></tr>
             <tr><td><code>thursday</code></td><td>4</td><td></td></tr>
             <tr><td><code>friday</code></td><td>5</td><td></td></tr>
             <tr><td><code>saturday</code></td><td>6</td><td></td></tr>
             </table>

	         <p>This may also be a reference to a resource (in the form
	         "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
	         theme attribute (in the form
	         "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
	         containing a value of this type.
         */
        public static final int firstDayOfWeek = 0x7f010000;
        /**  Background color of the header column. 
             <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
             "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
             "<code>#<i>aarrggbb</i></code>", or a 
             reference to another resource, in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".

	         <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int headerColumnBackground = 0x7f010011;
        /**  Padding of the text in the header column. 
             <p>May be a dimension value, which is a floating point number appended with a 
             unit such as "<code>14.5sp</code>". 
             Available units are: px (pixels), dip (device independent pixels), 
             sp (scaled pixels based on preferred font size), in (inches), and 
             mm (millimeters). 
             This may also be a reference to a resource (in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
             theme attribute (in the form 
             "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
             containing a value of this type. 
             <p>Must be a dimension value, which is a floating point number appended with a units.
         */
        public static final int headerColumnPadding = 0x7f010004;
        /**  Color of the text in the header column. 
             <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
             "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
             "<code>#<i>aarrggbb</i></code>", or a 
             reference to another resource, in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".

	         <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int headerColumnTextColor = 0x7f010007;
        /**  Background color of the header row. 
             <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
             "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
             "<code>#<i>aarrggbb</i></code>", or a 
             reference to another resource, in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".

	         <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int headerRowBackgroundColor = 0x7f010009;
        /**  Padding of the header row. 
             <p>May be a dimension value, which is a floating point number appended with a 
             unit such as "<code>14.5sp</code>". 
             Available units are: px (pixels), dip (device independent pixels), 
             sp (scaled pixels based on preferred font size), in (inches), and 
             mm (millimeters). 
             This may also be a reference to a resource (in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
             theme attribute (in the form 
             "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
             containing a value of this type. 
             <p>Must be a dimension value, which is a floating point number appended with a units.
         */
        public static final int headerRowPadding = 0x7f010005;
        /**  A single hour's height in pixels. 
             <p>May be a dimension value, which is a floating point number appended with a 
             unit such as "<code>14.5sp</code>". 
             Available units are: px (pixels), dip (device independent pixels), 
             sp (scaled pixels based on preferred font size), in (inches), and 
             mm (millimeters). 
             This may also be a reference to a resource (in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
             theme attribute (in the form 
             "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
             containing a value of this type. 
             <p>Must be a dimension value, which is a floating point number appended with a units.
         */
        public static final int hourHeight = 0x7f010001;
        /**  Color of the hour separator. 
             <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
             "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
             "<code>#<i>aarrggbb</i></code>", or a 
             reference to another resource, in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".

	         <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int hourSeparatorColor = 0x7f01000b;
        /**  Height of the hour separator in pixels. 
             <p>May be a dimension value, which is a floating point number appended with a 
             unit such as "<code>14.5sp</code>". 
             Available units are: px (pixels), dip (device independent pixels), 
             sp (scaled pixels based on preferred font size), in (inches), and 
             mm (millimeters). 
             This may also be a reference to a resource (in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
             theme attribute (in the form 
             "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
             containing a value of this type. 
             <p>Must be a dimension value, which is a floating point number appended with a units.
         */
        public static final int hourSeparatorHeight = 0x7f01000e;
        /**  Number of visible days in the week view. 
             <p>Must be an integer value, such as "<code>100</code>".
         */
        public static final int noOfVisibleDays = 0x7f010008;
        /**  The gap between overlapping events. 
             <p>May be a dimension value, which is a floating point number appended with a 
             unit such as "<code>14.5sp</code>". 
             Available units are: px (pixels), dip (device independent pixels), 
             sp (scaled pixels based on preferred font size), in (inches), and 
             mm (millimeters). 
             This may also be a reference to a resource (in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
             theme attribute (in the form 
             "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
             containing a value of this type. 
             <p>Must be a dimension value, which is a floating point number appended with a units.
         */
        public static final int overlappingEventGap = 0x7f010013;
        /**  Text size of the header. 
             <p>May be a dimension value, which is a floating point number appended with a 
             unit such as "<code>14.5sp</code>". 
             Available units are: px (pixels), dip (device independent pixels), 
             sp (scaled pixels based on preferred font size), in (inches), and 
             mm (millimeters). 
             This may also be a reference to a resource (in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
             theme attribute (in the form 
             "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
             containing a value of this type. 
             <p>Must be a dimension value, which is a floating point number appended with a units.
         */
        public static final int textSize = 0x7f010002;
        /**  Background header color of the current day. 
             <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
             "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
             "<code>#<i>aarrggbb</i></code>", or a 
             reference to another resource, in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".

	         <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int todayBackgroundColor = 0x7f01000c;
        /**  Header text color of the current day. 
             <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
             "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
             "<code>#<i>aarrggbb</i></code>", or a 
             reference to another resource, in the form 
             "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".

	         <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         */
        public static final int todayHeaderTextColor = 0x7f01000d;
        /**  Scrolling speed on the horizontal axis. 
             <p>May be a floating point value, such as "<code>1.2</code>".
         */
        public static final int xScrollingSpeed = 0x7f010015;
    }
    public static final class drawable {
        public static final int calendar_view = 0x7f020018;
    }
    public static final class id {
        /** Friday 
             <p>Value is 0x7f070005.
         */
        public static final int friday = 0x7f070005;
        /** Use long date names 
             <p>Value is 0x7f07000c.
         */
        public static final int length_long = 0x7f07000c;
        /** Use short date names 
             <p>Value is 0x7f07000d.
         */
        public static final int length_short = 0x7f07000d;
        /** Monday 
             <p>Value is 0x7f070006.
         */
        public static final int monday = 0x7f070006;
        /** Saturday 
             <p>Value is 0x7f070007.
         */
        public static final int saturday = 0x7f070007;
        /** Sunday 
             <p>Value is 0x7f070008.
         */
        public static final int sunday = 0x7f070008;
        /** Thursday 
             <p>Value is 0x7f070009.
         */
        public static final int thursday = 0x7f070009;
        /** Tuesday 
             <p>Value is 0x7f07000a.
         */
        public static final int tuesday = 0x7f07000a;
        /** Wednesday 
             <p>Value is 0x7f07000b.
         */
        public static final int wednesday = 0x7f07000b;
    }
    public static final class styleable {
        /** Attributes that can be used with a WeekView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #WeekView_columnGap com.prinera.weekview:columnGap}</code></td><td> Padding between the columns. </td></tr>
           <tr><td><code>{@link #WeekView_dayBackgroundColor com.prinera.weekview:dayBackgroundColor}</code></td><td> Background color of a single day. </td></tr>
           <tr><td><code>{@link #WeekView_dayNameLength com.prinera.weekview:dayNameLength}</code></td><td> Choose different length of day names </td></tr>
           <tr><td><code>{@link #WeekView_eventMarginVertical com.prinera.weekview:eventMarginVertical}</code></td><td> vertical space between the event items. </td></tr>
           <tr><td><code>{@link #WeekView_eventPadding com.prinera.weekview:eventPadding}</code></td><td> Internal padding of the events. </td></tr>
           <tr><td><code>{@link #WeekView_eventTextColor com.prinera.weekview:eventTextColor}</code></td><td> Text color of the events. </td></tr>
           <tr><td><code>{@link #WeekView_eventTextSize com.prinera.weekview:eventTextSize}</code></td><td> Text size of the events. </td></tr>
           <tr><td><code>{@link #WeekView_firstDayOfWeek com.prinera.weekview:firstDayOfWeek}</code></td><td> Which is the first day of the week. </td></tr>
           <tr><td><code>{@link #WeekView_headerColumnBackground com.prinera.weekview:headerColumnBackground}</code></td><td> Background color of the header column. </td></tr>
           <tr><td><code>{@link #WeekView_headerColumnPadding com.prinera.weekview:headerColumnPadding}</code></td><td> Padding of the text in the header column. </td></tr>
           <tr><td><code>{@link #WeekView_headerColumnTextColor com.prinera.weekview:headerColumnTextColor}</code></td><td> Color of the text in the header column. </td></tr>
           <tr><td><code>{@link #WeekView_headerRowBackgroundColor com.prinera.weekview:headerRowBackgroundColor}</code></td><td> Background color of the header row. </td></tr>
           <tr><td><code>{@link #WeekView_headerRowPadding com.prinera.weekview:headerRowPadding}</code></td><td> Padding of the header row. </td></tr>
           <tr><td><code>{@link #WeekView_hourHeight com.prinera.weekview:hourHeight}</code></td><td> A single hour's height in pixels. </td></tr>
           <tr><td><code>{@link #WeekView_hourSeparatorColor com.prinera.weekview:hourSeparatorColor}</code></td><td> Color of the hour separator. </td></tr>
           <tr><td><code>{@link #WeekView_hourSeparatorHeight com.prinera.weekview:hourSeparatorHeight}</code></td><td> Height of the hour separator in pixels. </td></tr>
           <tr><td><code>{@link #WeekView_noOfVisibleDays com.prinera.weekview:noOfVisibleDays}</code></td><td> Number of visible days in the week view. </td></tr>
           <tr><td><code>{@link #WeekView_overlappingEventGap com.prinera.weekview:overlappingEventGap}</code></td><td> The gap between overlapping events. </td></tr>
           <tr><td><code>{@link #WeekView_textSize com.prinera.weekview:textSize}</code></td><td> Text size of the header. </td></tr>
           <tr><td><code>{@link #WeekView_todayBackgroundColor com.prinera.weekview:todayBackgroundColor}</code></td><td> Background header color of the current day. </td></tr>
           <tr><td><code>{@link #WeekView_todayHeaderTextColor com.prinera.weekview:todayHeaderTextColor}</code></td><td> Header text color of the current day. </td></tr>
           <tr><td><code>{@link #WeekView_xScrollingSpeed com.prinera.weekview:xScrollingSpeed}</code></td><td> Scrolling speed on the horizontal axis. </td></tr>
           </table>
           @see #WeekView_columnGap
           @see #WeekView_dayBackgroundColor
           @see #WeekView_dayNameLength
           @see #WeekView_eventMarginVertical
           @see #WeekView_eventPadding
           @see #WeekView_eventTextColor
           @see #WeekView_eventTextSize
           @see #WeekView_firstDayOfWeek
           @see #WeekView_headerColumnBackground
           @see #WeekView_headerColumnPadding
           @see #WeekView_headerColumnTextColor
           @see #WeekView_headerRowBackgroundColor
           @see #WeekView_headerRowPadding
           @see #WeekView_hourHeight
           @see #WeekView_hourSeparatorColor
           @see #WeekView_hourSeparatorHeight
           @see #WeekView_noOfVisibleDays
           @see #WeekView_overlappingEventGap
           @see #WeekView_textSize
           @see #WeekView_todayBackgroundColor
           @see #WeekView_todayHeaderTextColor
           @see #WeekView_xScrollingSpeed
         */
        public static final int[] WeekView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015
        };
        /**  Padding between the columns. 
          <p>May be a dimension value, which is a floating point number appended with a 
          unit such as "<code>14.5sp</code>". 
          Available units are: px (pixels), dip (device independent pixels), 
          sp (scaled pixels based on preferred font size), in (inches), and 
          mm (millimeters). 
          This may also be a reference to a resource (in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
          theme attribute (in the form 
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
          containing a value of this type. 
          <p>Must be a dimension value, which is a floating point number appended with a units.
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_columnGap
        */
        public static final int WeekView_columnGap = 6;
        /**  Background color of a single day. 
          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
          "<code>#<i>aarrggbb</i></code>", or a 
          reference to another resource, in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".
	        <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_dayBackgroundColor
        */
        public static final int WeekView_dayBackgroundColor = 10;
        /**  Choose different length of day names 
          <p>May be one of the following constant values.
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>short</code></td><td>1</td><td></td></tr>
          <tr><td><code>long</code></td><td>0</td><td></td></tr>
          </table>
	        <p>This may also be a reference to a resource (in the form
	        "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
	        theme attribute (in the form
	        "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
	        containing a value of this type.
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_dayNameLength
        */
        public static final int WeekView_dayNameLength = 18;
        /**  vertical space between the event items. 
          <p>May be a dimension value, which is a floating point number appended with a 
          unit such as "<code>14.5sp</code>". 
          Available units are: px (pixels), dip (device independent pixels), 
          sp (scaled pixels based on preferred font size), in (inches), and 
          mm (millimeters). 
          This may also be a reference to a resource (in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
          theme attribute (in the form 
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
          containing a value of this type. 
          <p>Must be a dimension value, which is a floating point number appended with a units.
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_eventMarginVertical
        */
        public static final int WeekView_eventMarginVertical = 20;
        /**  Internal padding of the events. 
          <p>May be a dimension value, which is a floating point number appended with a 
          unit such as "<code>14.5sp</code>". 
          Available units are: px (pixels), dip (device independent pixels), 
          sp (scaled pixels based on preferred font size), in (inches), and 
          mm (millimeters). 
          This may also be a reference to a resource (in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
          theme attribute (in the form 
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
          containing a value of this type. 
          <p>Must be a dimension value, which is a floating point number appended with a units.
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_eventPadding
        */
        public static final int WeekView_eventPadding = 16;
        /**  Text color of the events. 
          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
          "<code>#<i>aarrggbb</i></code>", or a 
          reference to another resource, in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".
	        <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_eventTextColor
        */
        public static final int WeekView_eventTextColor = 15;
        /**  Text size of the events. 
          <p>May be a dimension value, which is a floating point number appended with a 
          unit such as "<code>14.5sp</code>". 
          Available units are: px (pixels), dip (device independent pixels), 
          sp (scaled pixels based on preferred font size), in (inches), and 
          mm (millimeters). 
          This may also be a reference to a resource (in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
          theme attribute (in the form 
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
          containing a value of this type. 
          <p>Must be a dimension value, which is a floating point number appended with a units.
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_eventTextSize
        */
        public static final int WeekView_eventTextSize = 3;
        /**  Which is the first day of the week. 
          <p>May be one of the following constant values.
          <table>
          <colgroup align="left" />
          <colgroup align="left" />
          <colgroup align="left" />
          <tr><th>Constant</th><th>Value</th><th>Description</th></tr>
          <tr><td><code>sunday</code></td><td>0</td><td></td></tr>
          <tr><td><code>monday</code></td><td>1</td><td></td></tr>
          <tr><td><code>tuesday</code></td><td>2</td><td></td></tr>
          <tr><td><code>wednesday</code></td><td>3</td><td></td></tr>
          <tr><td><code>thursday</code></td><td>4</td><td></td></tr>
          <tr><td><code>friday</code></td><td>5</td><td></td></tr>
          <tr><td><code>saturday</code></td><td>6</td><td></td></tr>
          </table>
	        <p>This may also be a reference to a resource (in the form
	        "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
	        theme attribute (in the form
	        "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
	        containing a value of this type.
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_firstDayOfWeek
        */
        public static final int WeekView_firstDayOfWeek = 0;
        /**  Background color of the header column. 
          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
          "<code>#<i>aarrggbb</i></code>", or a 
          reference to another resource, in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".
	        <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_headerColumnBackground
        */
        public static final int WeekView_headerColumnBackground = 17;
        /**  Padding of the text in the header column. 
          <p>May be a dimension value, which is a floating point number appended with a 
          unit such as "<code>14.5sp</code>". 
          Available units are: px (pixels), dip (device independent pixels), 
          sp (scaled pixels based on preferred font size), in (inches), and 
          mm (millimeters). 
          This may also be a reference to a resource (in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
          theme attribute (in the form 
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
          containing a value of this type. 
          <p>Must be a dimension value, which is a floating point number appended with a units.
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_headerColumnPadding
        */
        public static final int WeekView_headerColumnPadding = 4;
        /**  Color of the text in the header column. 
          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
          "<code>#<i>aarrggbb</i></code>", or a 
          reference to another resource, in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".
	        <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_headerColumnTextColor
        */
        public static final int WeekView_headerColumnTextColor = 7;
        /**  Background color of the header row. 
          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
          "<code>#<i>aarrggbb</i></code>", or a 
          reference to another resource, in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".
	        <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_headerRowBackgroundColor
        */
        public static final int WeekView_headerRowBackgroundColor = 9;
        /**  Padding of the header row. 
          <p>May be a dimension value, which is a floating point number appended with a 
          unit such as "<code>14.5sp</code>". 
          Available units are: px (pixels), dip (device independent pixels), 
          sp (scaled pixels based on preferred font size), in (inches), and 
          mm (millimeters). 
          This may also be a reference to a resource (in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
          theme attribute (in the form 
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
          containing a value of this type. 
          <p>Must be a dimension value, which is a floating point number appended with a units.
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_headerRowPadding
        */
        public static final int WeekView_headerRowPadding = 5;
        /**  A single hour's height in pixels. 
          <p>May be a dimension value, which is a floating point number appended with a 
          unit such as "<code>14.5sp</code>". 
          Available units are: px (pixels), dip (device independent pixels), 
          sp (scaled pixels based on preferred font size), in (inches), and 
          mm (millimeters). 
          This may also be a reference to a resource (in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
          theme attribute (in the form 
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
          containing a value of this type. 
          <p>Must be a dimension value, which is a floating point number appended with a units.
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_hourHeight
        */
        public static final int WeekView_hourHeight = 1;
        /**  Color of the hour separator. 
          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
          "<code>#<i>aarrggbb</i></code>", or a 
          reference to another resource, in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".
	        <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_hourSeparatorColor
        */
        public static final int WeekView_hourSeparatorColor = 11;
        /**  Height of the hour separator in pixels. 
          <p>May be a dimension value, which is a floating point number appended with a 
          unit such as "<code>14.5sp</code>". 
          Available units are: px (pixels), dip (device independent pixels), 
          sp (scaled pixels based on preferred font size), in (inches), and 
          mm (millimeters). 
          This may also be a reference to a resource (in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
          theme attribute (in the form 
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
          containing a value of this type. 
          <p>Must be a dimension value, which is a floating point number appended with a units.
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_hourSeparatorHeight
        */
        public static final int WeekView_hourSeparatorHeight = 14;
        /**  Number of visible days in the week view. 
          <p>Must be an integer value, such as "<code>100</code>".
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_noOfVisibleDays
        */
        public static final int WeekView_noOfVisibleDays = 8;
        /**  The gap between overlapping events. 
          <p>May be a dimension value, which is a floating point number appended with a 
          unit such as "<code>14.5sp</code>". 
          Available units are: px (pixels), dip (device independent pixels), 
          sp (scaled pixels based on preferred font size), in (inches), and 
          mm (millimeters). 
          This may also be a reference to a resource (in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
          theme attribute (in the form 
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
          containing a value of this type. 
          <p>Must be a dimension value, which is a floating point number appended with a units.
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_overlappingEventGap
        */
        public static final int WeekView_overlappingEventGap = 19;
        /**  Text size of the header. 
          <p>May be a dimension value, which is a floating point number appended with a 
          unit such as "<code>14.5sp</code>". 
          Available units are: px (pixels), dip (device independent pixels), 
          sp (scaled pixels based on preferred font size), in (inches), and 
          mm (millimeters). 
          This may also be a reference to a resource (in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or 
          theme attribute (in the form 
          "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>") 
          containing a value of this type. 
          <p>Must be a dimension value, which is a floating point number appended with a units.
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_textSize
        */
        public static final int WeekView_textSize = 2;
        /**  Background header color of the current day. 
          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
          "<code>#<i>aarrggbb</i></code>", or a 
          reference to another resource, in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".
	        <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_todayBackgroundColor
        */
        public static final int WeekView_todayBackgroundColor = 12;
        /**  Header text color of the current day. 
          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", 
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or 
          "<code>#<i>aarrggbb</i></code>", or a 
          reference to another resource, in the form 
          "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>".
	        <p>Must be a color value, in the form of "#<i>rgb</i>", "#<i>argb</i>", "#<i>rrggbb</i>", or "#<i>aarrggbb</i>".
         <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_todayHeaderTextColor
        */
        public static final int WeekView_todayHeaderTextColor = 13;
        /**  Scrolling speed on the horizontal axis. 
          <p>May be a floating point value, such as "<code>1.2</code>".
          <p>This is a private symbol.
          @attr ref com.prinera.weekview.R.styleable#WeekView_xScrollingSpeed
        */
        public static final int WeekView_xScrollingSpeed = 21;
    };
}
