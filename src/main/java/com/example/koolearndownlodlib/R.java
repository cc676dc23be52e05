package com.example.koolearndownlodlib;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f09000d;
        public static final int activity_vertical_margin=0x7f09000e;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0343;
    }
    public static final class layout {
        public static final int activity_main=0x7f030018;
    }
    public static final class menu {
        public static final int main=0x7f0e0000;
    }
    public static final class string {
        public static final int action_settings=0x7f0c001c;
        public static final int app_name=0x7f0c0020;
        public static final int hello_world=0x7f0c0044;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d0000;
        public static final int AppTheme=0x7f0d0001;
    }
}
