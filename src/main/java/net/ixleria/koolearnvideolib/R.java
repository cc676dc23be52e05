package net.ixleria.koolearnvideolib;

public final class R {
    public static final class color {
        public static final int check_color = 0x7f080017;
        public static final int control_time_show_color = 0x7f08001d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f09000d;
        public static final int activity_vertical_margin = 0x7f09000e;
        public static final int control_lib_horizontal_margin = 0x7f090021;
        public static final int control_lib_vertical_margin = 0x7f090022;
        public static final int controltitle_lib_horizontal_margin = 0x7f090023;
        public static final int controltitle_lib_vertical_margin = 0x7f090024;
        public static final int lib_title_height = 0x7f090036;
        public static final int video_height = 0x7f09005a;
    }
    public static final class drawable {
        public static final int byebye_normal = 0x7f020153;
        public static final int byebye_press = 0x7f020154;
        public static final int circle_item_bg = 0x7f020164;
        public static final int circular = 0x7f020165;
        public static final int control_bg1 = 0x7f020166;
        public static final int control_bg_ = 0x7f020167;
        public static final int control_centre_play = 0x7f020168;
        public static final int control_centre_play_press = 0x7f020169;
        public static final int control_centre_play_style = 0x7f02016a;
        public static final int control_full = 0x7f02016b;
        public static final int control_full_press = 0x7f02016c;
        public static final int control_full_style = 0x7f02016d;
        public static final int control_fullscreen_in_btn_normal = 0x7f02016e;
        public static final int control_fullscreen_in_btn_press = 0x7f02016f;
        public static final int control_fullscreen_in_btn_style = 0x7f020170;
        public static final int control_fullscreen_out_btn_normal = 0x7f020171;
        public static final int control_fullscreen_out_btn_press = 0x7f020172;
        public static final int control_fullscreen_out_btn_style = 0x7f020173;
        public static final int control_pause = 0x7f020174;
        public static final int control_pause_press = 0x7f020175;
        public static final int control_pause_style = 0x7f020176;
        public static final int control_play = 0x7f020177;
        public static final int control_play_press = 0x7f020178;
        public static final int control_play_style = 0x7f020179;
        public static final int control_seekbar_bg = 0x7f02017a;
        public static final int control_seekbar_progress = 0x7f02017b;
        public static final int control_seekbar_progress_vertical = 0x7f02017c;
        public static final int control_seekbar_second_progress = 0x7f02017d;
        public static final int control_seekbar_thumb = 0x7f02017e;
        public static final int control_seekbar_thumb_press = 0x7f02017f;
        public static final int control_seekbar_thumb_style = 0x7f020180;
        public static final int control_seekbar_thumb_voice = 0x7f020181;
        public static final int control_seekbar_thumb_voice_press = 0x7f020182;
        public static final int control_seekbar_thumb_voice_style = 0x7f020183;
        public static final int control_seekbar_vertical_bg = 0x7f020184;
        public static final int control_seekbar_volume_progress_bg = 0x7f020185;
        public static final int control_volume = 0x7f020186;
        public static final int control_volume_press = 0x7f020187;
        public static final int control_volume_style = 0x7f020188;
        public static final int custom_progress_draw = 0x7f02018a;
        public static final int dialog_bg_white = 0x7f02018d;
        public static final int giveup_normal = 0x7f02018f;
        public static final int giveup_press = 0x7f020190;
        public static final int main_video_lib_back = 0x7f020214;
        public static final int main_video_lib_back_press = 0x7f020215;
        public static final int main_video_lib_back_style = 0x7f020216;
        public static final int main_video_lib_brightness = 0x7f020217;
        public static final int main_video_lib_keep_keeped = 0x7f020218;
        public static final int main_video_lib_keep_normal = 0x7f020219;
        public static final int main_video_lib_keep_press = 0x7f02021a;
        public static final int main_video_lib_keep_style = 0x7f02021b;
        public static final int main_video_lib_toleft = 0x7f02021c;
        public static final int main_video_lib_toright = 0x7f02021d;
        public static final int main_video_lib_volumn = 0x7f02021e;
        public static final int no_speed = 0x7f02021f;
        public static final int no_speed_f = 0x7f020220;
        public static final int no_speed_selector = 0x7f020221;
        public static final int on_speed = 0x7f020222;
        public static final int on_speed_f = 0x7f020223;
        public static final int on_speed_selector = 0x7f020224;
        public static final int progress_vertical = 0x7f020226;
        public static final int progressdialog_video_lib_bg = 0x7f020227;
        public static final int seekbar_define_color_style = 0x7f02022a;
        public static final int video_default_bg = 0x7f02033c;
        public static final int video_lib_replay_normal = 0x7f02033d;
        public static final int video_lib_replay_press = 0x7f02033e;
        public static final int video_lib_replay_style = 0x7f02033f;
        public static final int icon__nomarl = 0x7f0201cb;
        public static final int icon__selected = 0x7f0201cc;
        public static final int img_next = 0x7f0201fc;
        public static final int selector_cancel = 0x7f02022b;
        public static final int selector_ok = 0x7f02022c;
    }
    public static final class id {
        public static final int b_lib_video_bvideoview = 0x7f0a008c;
        public static final int b_lib_video_nest_bg_iv = 0x7f0a008f;
        public static final int b_lib_video_nest_bvideoview = 0x7f0a008e;
        public static final int b_main_video_nest_root_framelayout = 0x7f0a008d;
        public static final int b_main_video_root_framelayout = 0x7f0a008b;
        public static final int control_fullscreen_btn = 0x7f0a009a;
        public static final int control_next_btn = 0x7f0a009b;
        public static final int control_play_btn = 0x7f0a0095;
        public static final int control_volume_btn = 0x7f0a0097;
        public static final int duration = 0x7f0a0099;
        public static final int has_played = 0x7f0a0098;
        public static final int img_default_cover = 0x7f0a0342;
        public static final int iv_speed = 0x7f0a01d8;
        public static final int koolearnviedolib_dowonload_so_progress_bar = 0x7f0a0092;
        public static final int koolearnviedolib_dowonload_so_progress_context_tv = 0x7f0a0091;
        public static final int koolearnviedolib_dowonload_so_progress_title_tv = 0x7f0a0090;
        public static final int koolearnviedolib_progress_cache_tv = 0x7f0a0093;
        public static final int koolearnviedolib_progress_kbps_tv = 0x7f0a0094;
        public static final int laybg = 0x7f0a020e;
        public static final int lib_video_customervideo = 0x7f0a0079;
        public static final int lib_video_nest_customervideo = 0x7f0a007b;
        public static final int lib_video_nest_title = 0x7f0a007d;
        public static final int listView1 = 0x7f0a01db;
        public static final int main_video_control_centre_play_btn = 0x7f0a0009;
        public static final int main_video_lib_back_btn = 0x7f0a01d4;
        public static final int main_video_lib_error_btn = 0x7f0a01d2;
        public static final int main_video_lib_error_tv = 0x7f0a01d1;
        public static final int main_video_lib_keep = 0x7f0a01d6;
        public static final int main_video_lib_title_tv = 0x7f0a01d5;
        public static final int main_video_nest_root_framelayout = 0x7f0a007a;
        public static final int main_video_nest_root_framelayout_parent = 0x7f0a007c;
        public static final int main_video_root_framelayout = 0x7f0a0078;
        public static final int parent = 0x7f0a01d9;
        public static final int seek = 0x7f0a01d3;
        public static final int seekbar = 0x7f0a0096;
        public static final int text = 0x7f0a020f;
        public static final int txt_change_player = 0x7f0a01d7;
        public static final int txt_tishi = 0x7f0a01da;
    }
    public static final class layout {
        public static final int activity_main_video_lib = 0x7f030019;
        public static final int activity_main_video_nest_lib = 0x7f03001a;
        public static final int activity_main_video_nest_title_lib = 0x7f03001b;
        public static final int b_activity_main_video_lib = 0x7f030020;
        public static final int b_activity_main_video_nest_lib = 0x7f030021;
        public static final int b_activity_main_video_nest_title_lib = 0x7f030022;
        public static final int b_downloadnativeso_progress_lib = 0x7f030023;
        public static final int b_progressdialog_video_lib = 0x7f030024;
        public static final int controler_video_lib = 0x7f030025;
        public static final int main_video_error_lib = 0x7f030063;
        public static final int main_video_extview_lib = 0x7f030064;
        public static final int main_video_titlebar_lib = 0x7f030065;
        public static final int main_video_tittlebar_with_speed = 0x7f030066;
        public static final int menu_popwindow_layout = 0x7f030067;
        public static final int progressdialog_video_lib = 0x7f03006f;
        public static final int right_menu_item = 0x7f030073;
        public static final int view_vlc = 0x7f0300cb;
    }
    public static final class string {
        public static final int action_settings = 0x7f0c001c;
        public static final int app_name = 0x7f0c0020;
        public static final int hello_world = 0x7f0c0044;
        public static final int title_activity_main_video_nest_lib = 0x7f0c00bd;
        public static final int title_activity_test_main_video_lib = 0x7f0c00be;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0d0000;
        public static final int AppTheme = 0x7f0d0001;
        public static final int videolib_download_so_dialog = 0x7f0d0094;
    }
    public static final class styleable {
        public static final int[] ProgressBar = { 0x0101011f, 0x01010120, 0x01010136, 0x01010137, 0x01010138, 0x0101013c, 0x0101013f, 0x01010140 };
        public static final int ProgressBar_android_max = 2;
        public static final int ProgressBar_android_maxHeight = 1;
        public static final int ProgressBar_android_maxWidth = 0;
        public static final int ProgressBar_android_minHeight = 7;
        public static final int ProgressBar_android_minWidth = 6;
        public static final int ProgressBar_android_progress = 3;
        public static final int ProgressBar_android_progressDrawable = 5;
        public static final int ProgressBar_android_secondaryProgress = 4;
        public static final int[] SeekBar = { 0x01010142, 0x01010143 };
        public static final int SeekBar_android_thumb = 0;
        public static final int SeekBar_android_thumbOffset = 1;
        public static final int[] Theme = { 0x01010033 };
        public static final int Theme_android_disabledAlpha = 0;
    }
}
