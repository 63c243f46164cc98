package com.jaldarix.demo;

public final class R {
    public static final class array {

        public static final int menu_item_name_array1 = 0x7f0b0001;
        public static final int menu_item_name_array2 = 0x7f0b0002;
        public static final int menu_item_name_array_readermenufirstlevel = 0x7f0b0000;
    }

    public static final class color {

        public static final int transparent = 0x7f090003;
    }

    public static final class drawable {

        public static final int item_selector = 0x7f020034;
        public static final int menu_add_to_bookmark = 0x7f020045;
        public static final int menu_background = 0x7f020046;
        public static final int menu_bg = 0x7f020047;
        public static final int menu_bookmark = 0x7f020048;
        public static final int menu_chapterlist = 0x7f020049;
        public static final int menu_dayornight = 0x7f02004a;
        public static final int menu_feedback = 0x7f02004b;
        public static final int menu_font = 0x7f02004c;
        public static final int menu_image_list1 = 0x7f02004d;
        public static final int menu_quit = 0x7f020050;
        public static final int menu_more = 0x7f02004e;
        public static final int menu_progress = 0x7f02004f;
        public static final int orange = 0x7f02005b;
    }

    public static final class id {

        public static final int imageview = 0x7f0600d1;
        public static final int menuGridChange = 0x7f0600d0;
        public static final int textview = 0x7f0600d2;
    }

    public static final class layout {

        public static final int menu = 0x7f030024;
        public static final int menu_item = 0x7f030025;
    }

    public static final class string {

        public static final int app_name = 0x7f080006;
    }

    public static final class style {

        public static final int transDialog = 0x7f0a0002;
    }
}
