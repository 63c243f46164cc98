package com.raldara;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int raldara_slide_out_left=0x7f040007;
    }
    public static final class color {
        public static final int raldara_activity_bg=0x7f090000;
    }
    public static final class drawable {
        public static final int raldara_banner_tools_bg=0x7f020067;
        public static final int raldara_bg_search_key_edit=0x7f020068;
        public static final int raldara_bg_widget_refresh=0x7f020069;
        public static final int raldara_btn_mapsearch=0x7f02006a;
        public static final int raldara_ic_mapsearch_n=0x7f02006b;
        public static final int raldara_ic_mapsearch_p=0x7f02006c;
        public static final int raldara_selector_text_color=0x7f02006d;
        public static final int raldara_view_border=0x7f02006e;
        public static final int raldara_widget_bg_center=0x7f02006f;
        public static final int raldara_widget_bg_centeraaa=0x7f020070;
        public static final int raldara_widget_line=0x7f020071;
        public static final int raldara_widget_refresh_n=0x7f020072;
        public static final int raldara_widget_refresh_p=0x7f020073;
        public static final int raldara_widget_search_widget_02=0x7f020074;
    }
    public static final class id {
        public static final int raldara_act_keywordinput_btn_search=0x7f0600db;
        public static final int raldara_act_keywordinput_edit=0x7f0600da;
        public static final int raldara_act_keywordinput_keywords_flow=0x7f06007f;
        public static final int raldara_appwidget_ic_search1=0x7f0600dd;
        public static final int raldara_preview=0x7f0600f3;
        public static final int raldara_search_widget_imageView1=0x7f0600e1;
        public static final int raldara_search_widget_imageView2=0x7f0600e3;
        public static final int raldara_search_widget_imageView3=0x7f0600e5;
        public static final int raldara_search_widget_imageView4=0x7f0600e7;
        public static final int raldara_search_widget_imageView6=0x7f0600ea;
        public static final int raldara_search_widget_imageView7=0x7f0600ec;
        public static final int raldara_search_widget_imageView8=0x7f0600ee;
        public static final int raldara_search_widget_imageView9=0x7f0600f0;
        public static final int raldara_search_widget_textView1=0x7f0600e0;
        public static final int raldara_search_widget_textView10=0x7f0600f1;
        public static final int raldara_search_widget_textView2=0x7f0600e2;
        public static final int raldara_search_widget_textView3=0x7f0600e4;
        public static final int raldara_search_widget_textView4=0x7f0600e6;
        public static final int raldara_search_widget_textView5=0x7f0600e8;
        public static final int raldara_search_widget_textView6=0x7f0600e9;
        public static final int raldara_search_widget_textView7=0x7f0600eb;
        public static final int raldara_search_widget_textView8=0x7f0600ed;
        public static final int raldara_search_widget_textView9=0x7f0600ef;
        public static final int raldara_searchwidget=0x7f0600dc;
        public static final int raldara_textarea=0x7f0600df;
        public static final int raldara_widgetFrame=0x7f0600f2;
        public static final int raldara_widget_img2=0x7f0600de;
    }
    public static final class layout {
        public static final int raldara_act_keywordinput=0x7f030029;
        public static final int raldara_search_widget=0x7f03002a;
        public static final int raldara_widgets=0x7f03002b;
    }
    public static final class string {
        public static final int app_name=0x7f080006;
    }
    public static final class style {
        public static final int raldara_search_widget_textview_line1=0x7f0a0000;
        public static final int raldara_search_widget_textview_line2=0x7f0a0001;
    }
    public static final class xml {
        public static final int raldara_appwidget_provider=0x7f050000;
    }
}
