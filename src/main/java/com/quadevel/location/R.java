package com.quadevel.location;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int fade_in = 2130771999;
        public static int fade_out = 2130772000;
        public static int no_anim = 2130772021;

        private anim() {
        }
    }

    public static final class color {
        public static int colorPrimary = 2131099792;
        public static int colorPrimaryDark = 2131099793;
        public static int gunmetal = 2131100161;
        public static int select_on_map_red = 2131101607;
        public static int shimmer_background = 2131101615;
        public static int text_color_black = 2131101652;
        public static int text_dark_black = 2131101658;
        public static int text_hint_color = 2131101672;
        public static int text_hint_color_grey = 2131101673;
        public static int text_sub_address_color = 2131101675;
        public static int white = 2131101706;

        private color() {
        }
    }

    public static final class drawable {
        public static int aa_ic_back = 2131230771;
        public static int bg_bottom_sheet_dialog_fragment = 2131230887;
        public static int bg_search_location_container = 2131231003;
        public static int bg_white_circle = 2131231024;
        public static int ic_cross_gunmetal = 2131231370;
        public static int ic_current_location = 2131231372;
        public static int ic_current_location_arrow = 2131231373;
        public static int ic_home_disabled = 2131231457;
        public static int ic_home_enabled = 2131231458;
        public static int ic_location_pin = 2131231499;
        public static int ic_map_pin = 2131231514;
        public static int ic_recent_address_map_history = 2131231606;
        public static int ic_search_gunmetal = 2131231639;
        public static int ic_search_map_gunmetal = 2131231641;
        public static int ic_star_disabled = 2131231659;
        public static int ic_star_enabled = 2131231661;
        public static int ic_work_disabled = 2131231725;
        public static int ic_work_enabled = 2131231726;

        public static int ic_address_not_found = 2131231260;
        public static int ic_enable_gps = 2131231419;
        public static int ic_no_internet_error = 2131231537;
        public static int ic_server_error_new = 2131231649;

        private drawable() {
        }
    }

    public static final class id {
        public static int addressContainer = 2131427434;
        public static int btn_bottom = 2131427656;
        public static int btn_primary = 2131427671;
        public static int btn_secondary = 2131427677;
        public static int cta_divider_tv = 2131427922;
        public static int errorContainer = 2131428135;
        public static int errorViewToolBar = 2131428142;
        public static int error_container = 2131428144;
        public static int image_parent = 2131428404;
        public static int iv_back_error = 2131428572;
        public static int iv_error = 2131428580;
        public static int map = 2131428728;
        public static int rootView = 2131429250;
        public static int tv_error_msg = 2131429896;
        public static int tv_header = 2131429899;
        public static int tv_sub_error_msg = 2131429985;

        public static int addressLabelTv = 2131430240;
        public static int addressNoteTv = 2131430241;
        public static int delivery_note_tv = 2131430242;
        public static int fullAddressTv = 2131430243;
        public static int iconAddress = 2131430244;
        public static int iconResIv = 2131430245;
        public static int recent_address_search_item_container = 2131430246;
        public static int recent_address_search_text = 2131430247;
        public static int savedAddressItemView = 2131430248;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_hd_generic_address_manager = 2131623985;
        public static int error_view_location = 2131624096;

        public static int empty_item_view = 2131624544;
        public static int layout_recent_search_hd_location_item = 2131624545;
        public static int layout_saved_address_item_view = 2131624546;

        private layout() {
        }
    }

    public static final class string {
        public static int address_home = 2132017230;
        public static int address_others = 2132017231;
        public static int address_work = 2132017232;
        public static int app_name = 2132017418;
        public static int cancel = 2132017556;
        public static int choose_address = 2132017658;
        public static int confirm_address = 2132017771;
        public static int do_not_server_button_text = 2132017984;
        public static int enable_location_text = 2132018094;
        public static int enable_to_locate = 2132018095;
        public static int location_not_detected_error_msg = 2132018806;
        public static int location_not_detected_header = 2132018807;
        public static int location_not_served_header = 2132018808;
        public static int location_permission_header = 2132018810;
        public static int location_permission_msg = 2132018811;
        public static int map_address_container_cta_text = 2132018931;
        public static int no = 2132019168;
        public static int no_internet_connection_button_text = 2132019187;
        public static int no_internet_header = 2132019189;
        public static int no_internet_msg = 2132019190;
        public static int okay_text = 2132019264;
        public static int oops = 2132019276;
        public static int or = 2132019281;
        public static int permission_btn_enter_address = 2132019395;
        public static int permission_btn_text = 2132019396;
        public static int permission_denied_desc = 2132019397;
        public static int permission_go_to_settings = 2132019398;
        public static int please_wait = 2132019425;
        public static int search = 2132019718;
        public static int search_for_an_address = 2132019724;
        public static int select_via_map = 2132019760;
        public static int server_error = 2132019779;
        public static int set_address = 2132019787;
        public static int try_again = 2132020041;
        public static int unserviceable_area_msg_1 = 2132020072;
        public static int unserviceable_area_msg_2 = 2132020073;
        public static int yes = 2132020241;
        public static int your_current_location = 2132020264;

        private string() {
        }
    }

    public static final class style {
        public static int ParisTheme = 2132083143;
        public static int ParisTheme_Translucent = 2132083144;
        public static int Theme_AppCompat_Translucent = 2132083565;

        private style() {
        }
    }
}
