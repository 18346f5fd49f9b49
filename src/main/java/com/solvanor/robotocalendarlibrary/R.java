package com.solvanor.robotocalendarlibrary;

public final class R {

    public static final class attr {
        public static final int dayOfMonthColor = 2130772039;
        public static final int dayOfMonthFont = 2130772040;
        public static final int dayOfWeekColor = 2130772037;
        public static final int dayOfWeekFont = 2130772038;
        public static final int font = 2130772041;
        public static final int monthTitleColor = 2130772035;
        public static final int monthTitleFont = 2130772036;
    }

    public static final class color {
        public static final int alert_circle = 2131230737;
        public static final int black = 2131230741;
        public static final int calendarBackgroundColor = 2131230742;
        public static final int confirm_circle = 2131230738;
        public static final int info_cirle = 2131230739;
        public static final int silver = 2131230740;
        public static final int monthTitleColor = 2131230743;
        public static final int dayOfWeekColor = 2131230744;
        public static final int dayOfMonthColor = 2131230745;
        public static final int currentDayOfMonthColor = 2131230746;
        public static final int currentDayOfMonthSelectorColor = 2131230747;
    }

    public static final class dimen {
        public static final int dateTitleTextSize = 2131427341;
        public static final int dateTitlePaddingBottom = 2131427342;
        public static final int weekDaysPaddingBottom = 2131427343;
        public static final int dayOfWeekTextSize = 2131427344;
        public static final int weekRowMinHeight = 2131427345;
        public static final int dayOfMonthTextSize = 2131427346;
        public static final int dayOfMonthMinWidth = 2131427347;
        public static final int dayOfMonthMinHeight = 2131427348;
        public static final int dayOfMonthPaddingBottom = 2131427349;
        public static final int dayOfMonthImageSize = 2131427350;
        public static final int dayOfMonthImageMarginTop = 2131427351;
    }

    public static final class drawable {
        public static final int horizontal_line_with_gradient = 2130837600;
        public static final int ic_left = 2130837604;
        public static final int ic_left_blue = 2130837605;
        public static final int ic_left_selector = 2130837606;
        public static final int ic_right = 2130837615;
        public static final int ic_right_blue = 2130837616;
        public static final int ic_right_selector = 2130837617;
        public static final int ic_week_view = 2130837621;
        public static final int ic_week_view_blue = 2130837622;
        public static final int ic_week_view_selector = 2130837623;
        public static final int blue_circle = 2130837520;
        public static final int blue_ring = 2130837521;
        public static final int green_circle = 2130837597;
        public static final int red_circle = 2130837683;
    }

    public static final class id {
        public static final int dateTitle = 2131165523;
        public static final int weekViewButton = 2131165524;
        public static final int daysContainer = 2131165526;
        public static final int dayOfMonthText1 = 2131165527;
        public static final int dayOfMonthText2 = 2131165528;
        public static final int dayOfMonthText3 = 2131165529;
        public static final int dayOfMonthText4 = 2131165530;
        public static final int dayOfMonthText5 = 2131165531;
        public static final int dayOfMonthText6 = 2131165532;
        public static final int dayOfMonthText7 = 2131165533;
        public static final int dayOfMonthText8 = 2131165534;
        public static final int dayOfMonthText9 = 2131165535;
        public static final int dayOfMonthText10 = 2131165536;
        public static final int dayOfMonthText11 = 2131165537;
        public static final int dayOfMonthText12 = 2131165538;
        public static final int dayOfMonthText13 = 2131165539;
        public static final int dayOfMonthText14 = 2131165540;
        public static final int dayOfMonthText15 = 2131165541;
        public static final int dayOfMonthText16 = 2131165542;
        public static final int dayOfMonthText17 = 2131165543;
        public static final int dayOfMonthText18 = 2131165544;
        public static final int dayOfMonthText19 = 2131165545;
        public static final int dayOfMonthText20 = 2131165546;
        public static final int dayOfMonthText21 = 2131165547;
        public static final int dayOfMonthText22 = 2131165548;
        public static final int dayOfMonthText23 = 2131165549;
        public static final int dayOfMonthText24 = 2131165550;
        public static final int dayOfMonthText25 = 2131165551;
        public static final int dayOfMonthText26 = 2131165552;
        public static final int dayOfMonthText27 = 2131165553;
        public static final int dayOfMonthText28 = 2131165554;
        public static final int dayOfMonthText29 = 2131165555;
        public static final int dayOfMonthText30 = 2131165556;
        public static final int dayOfMonthText31 = 2131165557;
        public static final int dayOfMonthText32 = 2131165558;
        public static final int dayOfMonthText33 = 2131165559;
        public static final int dayOfMonthText34 = 2131165560;
        public static final int dayOfMonthText35 = 2131165561;
        public static final int dayOfMonthText36 = 2131165562;
        public static final int dayOfMonthText37 = 2131165563;
        public static final int dayOfMonthText38 = 2131165564;
        public static final int dayOfMonthText39 = 2131165565;
        public static final int dayOfMonthText40 = 2131165566;
        public static final int dayOfMonthText41 = 2131165567;
        public static final int dayOfMonthText42 = 2131165568;
        public static final int leftButton = 2131165522;
        public static final int rightButton = 2131165525;
        public static final int roboto_black = 2131165207;
        public static final int roboto_black_italic = 2131165208;
        public static final int roboto_bold = 2131165209;
        public static final int roboto_bold_italic = 2131165210;
        public static final int roboto_condensed_bold = 2131165211;
        public static final int roboto_condensed_bold_italic = 2131165212;
        public static final int roboto_condensed_italic = 2131165213;
        public static final int roboto_condensed_light = 2131165214;
        public static final int roboto_condensed_light_italic = 2131165215;
        public static final int roboto_condensed_regular = 2131165216;
        public static final int roboto_italic = 2131165217;
        public static final int roboto_light = 2131165218;
        public static final int roboto_light_italic = 2131165219;
        public static final int roboto_medium = 2131165220;
        public static final int roboto_medium_italic = 2131165221;
        public static final int roboto_regular = 2131165222;
        public static final int roboto_slab_bold = 2131165223;
        public static final int roboto_slab_light = 2131165224;
        public static final int roboto_slab_regular = 2131165225;
        public static final int roboto_slab_thin = 2131165226;
        public static final int roboto_thin = 2131165227;
        public static final int roboto_thin_italic = 2131165228;
    }

    public static final class layout {
        public static final int roboto_calendar_date_title_layout = 2130903103;
        public static final int roboto_calendar_picker_layout = 2130903104;
        public static final int roboto_calendar_week_1 = 2130903105;
        public static final int roboto_calendar_week_2 = 2130903106;
        public static final int roboto_calendar_week_3 = 2130903107;
        public static final int roboto_calendar_week_4 = 2130903108;
        public static final int roboto_calendar_week_5 = 2130903109;
        public static final int roboto_calendar_week_6 = 2130903110;
        public static final int roboto_calendar_week_days_layout = 2130903111;
    }

    public static final class string {
        public static final int monthTitleFont = 2131558400;
        public static final int dayOfWeekFont = 2131558401;
        public static final int dayOfMonthFont = 2131558402;
        public static final int currentDayOfMonthFont = 2131558403;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492869;
        public static final int AppTheme = 2131492870;
    }

    public static final class styleable {
        public static final int[] RobotoCalendarView = {2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040};
        public static final int RobotoCalendarView_monthTitleColor = 0;
        public static final int RobotoCalendarView_monthTitleFont = 1;
        public static final int RobotoCalendarView_dayOfWeekColor = 2;
        public static final int RobotoCalendarView_dayOfWeekFont = 3;
        public static final int RobotoCalendarView_dayOfMonthColor = 4;
        public static final int RobotoCalendarView_dayOfMonthFont = 5;
        public static final int[] RobotoFonts = {2130772041};
        public static final int RobotoFonts_font = 0;
        public static final int[] RobotoTextView = {2130772041};
        public static final int RobotoTextView_font = 0;
    }
}
