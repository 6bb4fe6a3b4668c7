package com.renvenex.smartWatchActivate;

public final class R {
    public static final class attr {
        public static final int fontPath=0x7f010006;
        public static final int gravity=0x7f010000;
        public static final int template=0x7f010005;
        public static final int textArray=0x7f010003;
        public static final int textSize=0x7f010002;
        public static final int timeOffset=0x7f010001;
        public static final int timeType=0x7f010004;
    }
    public static final class color {
        public static final int smart_watch_2_text_color_grey=0x7f070003;
        public static final int smart_watch_2_text_color_orange=0x7f070004;
        public static final int smart_watch_2_text_color_white=0x7f070005;
        public static final int smart_watch_text_color_grey=0x7f070000;
        public static final int smart_watch_text_color_orange=0x7f070001;
        public static final int smart_watch_text_color_white=0x7f070002;
    }
    public static final class dimen {
        public static final int headset_pro_control_height=0x7f060002;
        public static final int headset_pro_control_width=0x7f060001;
        public static final int headset_pro_text_size=0x7f060000;
        public static final int smart_watch_2_control_height=0x7f060012;
        public static final int smart_watch_2_control_width=0x7f060011;
        public static final int smart_watch_2_statusbar_height=0x7f060013;
        public static final int smart_watch_2_text_size_large=0x7f060018;
        public static final int smart_watch_2_text_size_medium=0x7f060019;
        public static final int smart_watch_2_text_size_small=0x7f06001a;
        public static final int smart_watch_2_widget_cell_height=0x7f060017;
        public static final int smart_watch_2_widget_cell_width=0x7f060016;
        public static final int smart_watch_2_widget_height=0x7f060015;
        public static final int smart_watch_2_widget_width=0x7f060014;
        public static final int smart_watch_control_height=0x7f060004;
        public static final int smart_watch_control_width=0x7f060003;
        public static final int smart_watch_text_size_normal=0x7f06000b;
        public static final int smart_watch_text_size_small=0x7f06000c;
        public static final int smart_watch_text_size_widget_badge=0x7f060010;
        public static final int smart_watch_text_size_widget_name=0x7f06000d;
        public static final int smart_watch_text_size_widget_text=0x7f06000f;
        public static final int smart_watch_text_size_widget_time=0x7f06000e;
        public static final int smart_watch_widget_height_inner=0x7f060008;
        public static final int smart_watch_widget_height_outer=0x7f060006;
        public static final int smart_watch_widget_text_background_height=0x7f06000a;
        public static final int smart_watch_widget_text_background_width=0x7f060009;
        public static final int smart_watch_widget_width_inner=0x7f060007;
        public static final int smart_watch_widget_width_outer=0x7f060005;
    }
    public static final class drawable {
        public static final int badge_counter=0x7f020000;
        public static final int headset_pro_cancel_icn=0x7f020001;
        public static final int headset_pro_focus_xs_icn=0x7f020002;
        public static final int headset_pro_ok_icn=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int icon_extension=0x7f020006;
        public static final int radio_button_green_icon=0x7f020007;
        public static final int radio_button_red_icon=0x7f020008;
        public static final int text_bg=0x7f020009;
        public static final int widget_frame=0x7f02000a;
    }
    public static final class id {
        public static final int am_pm=0x7f080008;
        public static final int bottom=0x7f080000;
        public static final int center=0x7f080001;
        public static final int center_horizontal=0x7f080002;
        public static final int center_vertical=0x7f080003;
        public static final int constant=0x7f080009;
        public static final int days_of_month=0x7f08000a;
        public static final int days_of_month_digit1=0x7f08000b;
        public static final int days_of_month_digit2=0x7f08000c;
        public static final int days_of_week=0x7f08000d;
        public static final int days_of_year=0x7f08000e;
        public static final int days_of_year_digit1=0x7f08000f;
        public static final int days_of_year_digit2=0x7f080010;
        public static final int days_of_year_digit3=0x7f080011;
        public static final int hours=0x7f080012;
        public static final int hours_digit1=0x7f080013;
        public static final int hours_digit2=0x7f080014;
        public static final int hours_fine=0x7f080015;
        public static final int left=0x7f080004;
        public static final int match_parent=0x7f080007;
        public static final int minutes=0x7f080016;
        public static final int minutes_digit1=0x7f080017;
        public static final int minutes_digit2=0x7f080018;
        public static final int months=0x7f080019;
        public static final int months_digit1=0x7f08001a;
        public static final int months_digit2=0x7f08001b;
        public static final int right=0x7f080005;
        public static final int seconds=0x7f08001c;
        public static final int seconds_digit1=0x7f08001d;
        public static final int seconds_digit2=0x7f08001e;
        public static final int smart_watch_notification_widget_background=0x7f080023;
        public static final int smart_watch_notification_widget_text_background=0x7f080024;
        public static final int smart_watch_notification_widget_text_name=0x7f080027;
        public static final int smart_watch_notification_widget_text_time=0x7f080025;
        public static final int smart_watch_notification_widget_text_title=0x7f080026;
        public static final int smart_watch_widget_custom_image=0x7f080028;
        public static final int smart_watch_widget_custom_text_view=0x7f080029;
        public static final int smart_watch_widget_event_counter_badge=0x7f08002b;
        public static final int smart_watch_widget_event_counter_text=0x7f08002c;
        public static final int smart_watch_widget_icon=0x7f08002a;
        public static final int top=0x7f080006;
        public static final int years_digit1=0x7f08001f;
        public static final int years_digit2=0x7f080020;
        public static final int years_digit3=0x7f080021;
        public static final int years_digit4=0x7f080022;
    }
    public static final class layout {
        public static final int smart_watch_notification_widget=0x7f030000;
        public static final int smart_watch_widget=0x7f030001;
    }
    public static final class string {
        public static final int activity_name=0x7f050003;
        public static final int app_name=0x7f050000;
        public static final int billing_key_param=0x7f050001;
        public static final int configuration_text=0x7f050006;
        public static final int extension_name=0x7f050005;
        public static final int launcher_name=0x7f050002;
        public static final int preference_activity_title=0x7f050004;
        public static final int preference_option_read_me=0x7f050007;
        public static final int preference_option_read_me_txt=0x7f050008;
    }
    public static final class styleable {
        /** Attributes that can be used with a TimeLayout.
           @see #TimeLayout_gravity
           @see #TimeLayout_timeOffset
         */
        public static final int[] TimeLayout = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link com.renvenex.smartWatchActivate.R.attr#gravity}
          attribute's value can be found in the {@link #TimeLayout} array.
        */
        public static final int TimeLayout_gravity = 0;
        /**
          <p>This symbol is the offset where the {@link com.renvenex.smartWatchActivate.R.attr#timeOffset}
          attribute's value can be found in the {@link #TimeLayout} array.
        */
        public static final int TimeLayout_timeOffset = 1;
        /** Attributes that can be used with a TimeView.
           @see #TimeView_fontPath
           @see #TimeView_textArray
           @see #TimeView_textSize
           @see #TimeView_template
           @see #TimeView_timeType
         */
        public static final int[] TimeView = {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006
        };
        /**
          <p>This symbol is the offset where the {@link com.renvenex.smartWatchActivate.R.attr#fontPath}
          attribute's value can be found in the {@link #TimeView} array.
        */
        public static final int TimeView_fontPath = 4;
        /**
          <p>This symbol is the offset where the {@link com.renvenex.smartWatchActivate.R.attr#textArray}
          attribute's value can be found in the {@link #TimeView} array.
        */
        public static final int TimeView_textArray = 1;
        /**
          <p>This symbol is the offset where the {@link com.renvenex.smartWatchActivate.R.attr#textSize}
          attribute's value can be found in the {@link #TimeView} array.
        */
        public static final int TimeView_textSize = 0;
        /**
          <p>This symbol is the offset where the {@link com.renvenex.smartWatchActivate.R.attr#timeType}
          attribute's value can be found in the {@link #TimeView} array.
        */
        public static final int TimeView_timeType = 2;
        /**
          <p>This symbol is the offset where the {@link com.renvenex.smartWatchActivate.R.attr#template}
          attribute's value can be found in the {@link #TimeView} array.
        */
        public static final int TimeView_template = 3;
    };
    public static final class xml {
        public static final int config=0x7f040000;
        public static final int preference=0x7f040001;
    }
}
