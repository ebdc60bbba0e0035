package com.quadevel.h4ccommons;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int filter=2132018217;
        public static int filter_apply=2132018218;
        public static int filter_close=2132018219;
        public static int clear_filter=2132017665;
        public static int already_used_promo_for_category=2132017408;
        public static int max_promo_used=2132018963;
        public static int ok=2132019262;
        public static int coupon_heading =2132017835;
        public static int promos_for_you=2132019556;
        public static int have_a_coupon_code=2132018349;
        public static int add_new_patient=2132017218;
        public static int consulting_for=2132017816;
        public static int self=2132019762;
        public static int coupon_cta_apply=2132017834;
        public static int coupon_sub_heading=2132017838;
        public static int coupon_count_label=2132017832;
        public static int coupon_count_label_end=2132017833;
        public static int max_coupon_applied=2132018961;
        public static int valid_coupon_until=2132020108;
        public static int you_can_only_apply_n_coupons_max=2132020259;
        public static int use_and_save_more_with_our_promo=2132020094;
        public static int maximum_promo_per_purchase_error=2132018968;
        public static int manual_cashback_coupon_toast_msg=2132018927;
        public static int save_more_with_our_promo_desc=2132019702;
        public static int paste_coupon_code=2132019323;
        public static int enter_the_code_here=2132018107;
        public static int yes_remove=2132020250;
        public static int remove_this_promo=2132019635;
        public static int remove_this_promo_message=2132019636;
        public static int psl_change=2132019558;
        public static int you_save_coupon_message=2132020261;
        public static int no_coupon_available_message=2132019176;
        public static int sanitizer_text=2132019695;
        public static int promo_code=2132019555;
        public static int see_all=2132019743;
        public static int ongoing_promos_text=2132019269;
        public static int coupon_applied=2132017831;
        public static int title_promos=2132020012;
        public static int stay_tuned=2132019831;
        public static int rp=2132019691;

    }


    public static final class drawable {
        private drawable() {
        }

        public static int bg_rectangle_e9f4f9_corner_4=2131230979;
        public static int bg_rectangle_fcebe7_corner_4=2131230981;
        public static int bg_rounded_border_grey_light=2131230990;
        public static int bg_see_all=2131231008;
        public static int bg_sbs_btn_apply=2131230996;
        public static int btn_sbs_apply_disabled=2131231048;
        public static int btn_sbs_apply_enabled=2131231049;
        public static int radio_button_selector=2131231956;
        public static int bg_rounded_border_red_filter_selected=2131230991;
        public static int ic_discount_icon=2131231386;
        public static int ic_arrow_icon_right=2131231287;
        public static int ic_paste_coupon_code=2131231551;
        public static int bg_tc_bottomsheet=2131231020;
        public static int ic_drag_bottom_sheet=2131231401;
        public static int shape_rectangle_rounded_white_grey_outline=2131231992;
        public static int shape_rectangle_rounded_white=2131231991;
        public static int shape_rectangle_rounded_grey=2131231989;
        public static int shape_rectangle_rounded_grey_outline=2131231990;
        public static int ic_arrow_drop_down=2131231284;
        public static int ic_clock=2131231357;
        public static int bg_grey_rounded_corner_d9d9d9=2131230928;
        public static int bg_grey_rad_4=2131230927;
        public static int ic_no_promo_available=2131231539;
        public static int coupon_image=2131231108;
        public static int coupon_percentage=2131231109;
        public static int ic_no_coupon_img=2131231536;
        public static int circle=2131231076;
        public static int ph_banner=2131231922;
        public static int recycler_item_divider=2131231965;
        public static int ic_rb_select=2131231604;
        public static int ic_rb_unselect=2131231605;
    }

    public static final class color {
        private color() {
        }

        public static int header_text=2131100635;
        public static int background_grey_color=2131099697;
        public static int text_color_ruby=2131101656;
        public static int color_FFEDF3=2131099862;
        public static int color_e6f9f7=2131099890;
        public static int color_bdbdbd=2131099868;
        public static int color_d9d9d9=2131099883;
        public static int color_f0f0f0=2131099908;
        public static int lighter_grey=2131100673;
        public static int color_DFDFDF=2131099847;
        public static int color_53565a=2131099824;
        public static int color_2cd5c4=2131099817;
        public static int color_cccccc=2131099881;
        public static int h4c_common_hint_text=2131100162;
        public static int h4c_common_primary_text=2131100163;
        public static int h4c_common_sec_text=2131100164;

    }

    public static final class style {
        private style() {
        }

        public static int PrimaryBtnStyle=2132083193;
        public static int H4cTransparentBottomSheetHostTheme=2132083069;
    }
}
