package com.quadevel.flores;

public final class R {
    private R() {}

    public static final class anim {
        public static int enter_from_bottom = 2130771998;
        public static int toast_slide_bottom_top = 2130772033;
        public static int toast_slide_top_bottom = 2130772034;

        private anim() {
        }
    }

    public static final class color {
        public static int black_color = 2131099722;
        public static int bottom_button_color = 2131099738;
        public static int colorPrimaryDark = 2131099793;
        public static int color_136ADF = 2131099806;
        public static int color_B3B3B3 = 2131099842;
        public static int color_CCCCCC = 2131099845;
        public static int color_F2F2F2 = 2131099857;
        public static int error_red = 2131100128;
        public static int fl_bottom_btn_color = 2131100130;
        public static int fl_secondary_btn_color = 2131100131;
        public static int floresColorPrimary = 2131100133;
        public static int floresColorPrimaryDark = 2131100134;
        public static int gunmetal = 2131100161;
        public static int light_green = 2131100667;
        public static int red_error_message = 2131101580;
        public static int text_color = 2131101651;
        public static int text_subtitle = 2131101676;
        public static int warm_grey = 2131101704;
        public static int white = 2131101706;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165268;
        public static int activity_vertical_margin = 2131165269;
        public static int margin_46dp = 2131167144;
        public static int margin_4dp = 2131167146;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_black_rounded_rect_rad_8dp = 2131230886;
        public static int bg_grey_border = 2131230923;
        public static int bg_grey_border_rectangle = 2131230924;
        public static int bg_grey_filled = 2131230926;
        public static int bg_light_grey_rounded_rectangle = 2131230945;
        public static int bg_primary_color_filled_rectangle = 2131230969;
        public static int bg_primary_color_rectangle = 2131230970;
        public static int bg_red_border = 2131230984;
        public static int bg_search_countries = 2131230998;
        public static int bg_secondary_btn_for_h4c_and_h4d = 2131231006;
        public static int bg_support_countries = 2131231018;
        public static int bg_white_rounded_rectangle = 2131231025;
        public static int dropdown_arrow = 2131231160;
        public static int edittext_pink_cursor_drawable = 2131231164;
        public static int fl_bottom_button_background = 2131231173;
        public static int fl_bottom_secondary_button_background = 2131231174;
        public static int fl_ic_menu_info = 2131231175;
        public static int fl_otp_input_background = 2131231176;
        public static int flag_di = 2131231177;
        public static int flores_ic_search = 2131231178;
        public static int flores_login_btn_disabled = 2131231179;
        public static int flores_login_btn_enabled = 2131231180;
        public static int ic_country_placeholder = 2131231369;
        public static int ic_drop_down_red_arrow = 2131231404;
        public static int ic_drop_up_red_arrow = 2131231405;
        public static int ic_enter_phone_number = 2131231421;
        public static int ic_fl_login_biometric = 2131231434;
        public static int ic_indonesia_flag = 2131231469;
        public static int ic_sms_white = 2131231652;
        public static int ic_wa_white = 2131231714;
        public static int rounded_dialog = 2131231977;
        public static int secondary_button_disabled = 2131231980;
        public static int state_disable = 2131231998;
        public static int state_focused_pressed = 2131231999;
        public static int technical_error = 2131232007;
        public static int toast_drawable = 2131232014;

        private drawable() {
        }
    }

    public static final class font {
        public static int nunito_bold = 2131296262;
        public static int nunito_semibold = 2131296269;

        private font() {
        }
    }

    public static final class id {
        public static int activity_login = 2131427415;
        public static int backButton = 2131427533;
        public static int btnOtpVia = 2131427628;
        public static int btnPasskey = 2131427629;
        public static int btnPrimary = 2131427631;
        public static int btnSecondary = 2131427639;
        public static int btnVerifyOtp = 2131427647;
        public static int changeNumber = 2131427743;
        public static int closeButton = 2131427802;
        public static int containerSnackbar = 2131427864;
        public static int country_code_container = 2131427894;
        public static int digit1 = 2131427989;
        public static int digit2 = 2131427990;
        public static int digit3 = 2131427991;
        public static int digit4 = 2131427992;
        public static int digit5 = 2131427993;
        public static int digit6 = 2131427994;
        public static int error_button = 2131428143;
        public static int error_desc = 2131428145;
        public static int error_image = 2131428146;
        public static int error_message = 2131428147;
        public static int error_title = 2131428149;
        public static int ev_phone_number = 2131428174;
        public static int existingNumber = 2131428175;
        public static int existingPhone = 2131428176;
        public static int existingPhoneLayout = 2131428177;
        public static int expire_timer = 2131428198;
        public static int firstButton = 2131428228;
        public static int firstButtonIcon = 2131428229;
        public static int fl_enter_6_digit_otp_body = 2131428237;
        public static int fl_tv_enter_your_mobile_number = 2131428240;
        public static int fl_tv_enter_your_mobile_number_desc = 2131428241;
        public static int hook = 2131428354;
        public static int img_digit1 = 2131428415;
        public static int img_digit2 = 2131428416;
        public static int img_digit3 = 2131428417;
        public static int img_digit4 = 2131428418;
        public static int img_digit5 = 2131428419;
        public static int img_digit6 = 2131428420;
        public static int ivEnterOtp = 2131428545;
        public static int ivLogin = 2131428554;
        public static int iv_country_flag_icon = 2131428577;
        public static int loading_indicator = 2131428711;
        public static int loginButtonLayout = 2131428716;
        public static int mytoolbar = 2131428834;
        public static int newNumber = 2131428866;
        public static int new_phone_layout = 2131428872;
        public static int numberDesc = 2131428897;
        public static int otpBackButton = 2131428949;
        public static int otpToolbarTitle = 2131428950;
        public static int otp_container = 2131428951;
        public static int otp_text_entry_form = 2131428952;
        public static int passkeyBtnLoadingIndicator = 2131428976;
        public static int passkeyButtonContainer = 2131428977;
        public static int passkeyLayout = 2131428978;
        public static int phoneNumberContainer = 2131429045;
        public static int phoneNumberEntryContainer = 2131429046;
        public static int phone_number_entry_form = 2131429048;
        public static int primaryButtonBottomsheetContainer = 2131429113;
        public static int primaryButtonContainer = 2131429114;
        public static int primaryLoadingIndicators = 2131429116;
        public static int resend_code_parent = 2131429218;
        public static int secondaryButtonBottomsheetContainer = 2131429328;
        public static int secondaryButtonContainer = 2131429329;
        public static int toastText = 2131429589;
        public static int toast_layout_root = 2131429590;
        public static int toolbar = 2131429593;
        public static int toolbarTitle = 2131429597;
        public static int tvAnotherLoginMethod = 2131429640;
        public static int tvChangePhoneNumber = 2131429651;
        public static int tvHeader = 2131429734;
        public static int tv_country_code = 2131429875;
        public static int iv_country_code = 2131430400;
        public static int tv_country = 2131430401;
        public static int tv_country_support_text = 2131429876;
        public static int tv_term_of_services = 2131429997;
        public static int tvtextinfo = 2131430010;
        public static int verifyOtpButtonContainer = 2131430024;
        public static int verifyOtpLoadingIndicators = 2131430025;

        private id() {
        }
    }

    public static final class layout {
        public static int change_phone_number_bottomsheet = 2131624040;
        public static int fl_activity_login = 2131624101;
        public static int fl_support_country_view_holder = 2131624704;
        public static int flores_login_button_layout = 2131624102;
        public static int maximumattempts_bottomsheet_dialog = 2131624325;
        public static int technical_issue_bottomsheet = 2131624454;
        public static int toast_layout = 2131624462;

        private layout() {
        }
    }

    public static final class string {
        public static int app_permission = 2132017419;
        public static int change_button = 2132017588;
        public static int change_number_desc = 2132017591;
        public static int change_phone_number = 2132017592;
        public static int check_phone_number_desc = 2132017653;
        public static int check_phone_number_title = 2132017654;
        public static int current_phone_number = 2132017870;
        public static int desc_lets_login_card = 2132017950;
        public static int desc_lets_login_card_cta = 2132017951;
        public static int enter_new_number = 2132018102;
        public static int enter_otp = 2132018105;
        public static int fl_Ok = 2132018232;
        public static int fl_close = 2132018233;
        public static int fl_enter_6_digit_otp_format = 2132018234;
        public static int fl_enter_6_digit_otp_format_part2 = 2132018235;
        public static int fl_enter_ph_number_part1 = 2132018236;
        public static int fl_enter_ph_number_part2 = 2132018237;
        public static int fl_invaild_otp = 2132018238;
        public static int fl_invalid_ph_number = 2132018239;
        public static int fl_max_otp_attempt_msg = 2132018240;
        public static int fl_max_otp_attempt_ok = 2132018241;
        public static int fl_max_otp_attempt_title = 2132018242;
        public static int fl_message_change_mobile_number = 2132018243;
        public static int fl_message_code = 2132018244;
        public static int fl_message_or = 2132018245;
        public static int fl_message_term_of_service = 2132018246;
        public static int fl_message_term_of_service_action = 2132018247;
        public static int fl_message_term_of_service_action2 = 2132018248;
        public static int fl_message_term_of_service_part2 = 2132018249;
        public static int fl_next = 2132018250;
        public static int fl_no_network = 2132018251;
        public static int fl_otp_attempt_within_30_sec_msg = 2132018252;
        public static int fl_otp_attempt_within_30_sec_title = 2132018253;
        public static int fl_otp_request_failed = 2132018254;
        public static int fl_something_went_wrong = 2132018255;
        public static int fl_something_went_wrong_try_again = 2132018256;
        public static int fl_too_many_tried_format = 2132018257;
        public static int fl_verify = 2132018258;
        public static int fl_wrong_ph_number = 2132018259;
        public static int flores_contact_support = 2132018260;
        public static int get_code_via = 2132018309;
        public static int get_new_code = 2132018310;
        public static int get_started_title = 2132018312;
        public static int indonesia_phone_only_text = 2132018619;
        public static int instruction_OK = 2132018633;
        public static int log_in_with_biometric = 2132018812;
        public static int login_enter_number_hint = 2132018817;
        public static int login_number_toolbar = 2132018818;
        public static int login_with_biometric = 2132018820;
        public static int login_with_mobile = 2132018821;
        public static int max_attempts_desc = 2132018959;
        public static int max_attempts_title = 2132018960;
        public static int new_phone_number = 2132019156;
        public static int no_country_text = 2132019175;
        public static int no_network_desc = 2132019197;
        public static int no_network_title = 2132019199;
        public static int opt_request_limit_reached = 2132019279;
        public static int others = 2132019295;
        public static int otp_attempt_within_30_sec_try_other_method = 2132019298;
        public static int otp_request_blocked_try_other_way = 2132019299;
        public static int passkey_already_exist = 2132019309;
        public static int passkey_revoked = 2132019310;
        public static int passkey_revoked_button = 2132019311;
        public static int passkey_revoked_desc = 2132019312;
        public static int passkey_revoked_title = 2132019313;
        public static int passkey_saved = 2132019314;
        public static int passkey_terms_text_1 = 2132019315;
        public static int please_enter_a_different_phone_number = 2132019420;
        public static int resend_code = 2132019659;
        public static int search_country_hint_text = 2132019720;
        public static int service_provider_error = 2132019785;
        public static int something_went_wrong_desc = 2132019808;
        public static int something_went_wrong_title = 2132019810;
        public static int technical_error_button = 2132019917;
        public static int technical_error_desc = 2132019918;
        public static int technical_error_title = 2132019919;
        public static int text_account = 2132019944;
        public static int text_button_login = 2132019948;
        public static int timer_count = 2132019990;
        public static int timer_text_1 = 2132019991;
        public static int timer_text_2 = 2132019992;
        public static int title_privacy_and_policy = 2132020009;
        public static int title_terms_and_conditions = 2132020017;
        public static int try_again_after_hour_desc = 2132020042;
        public static int try_again_after_hour_title = 2132020043;
        public static int verification_code_already_sent = 2132020126;
        public static int verification_code_expired_desc = 2132020127;
        public static int verification_code_expired_title = 2132020128;
        public static int wrong_verification_code_desc = 2132020236;
        public static int wrong_verification_code_last = 2132020237;
        public static int wrong_verification_code_title = 2132020238;

        private string() {
        }
    }

    public static final class style {
        public static int BaseBottomSheetDialog = 2132083003;
        public static int BottomButtonStyle = 2132083010;
        public static int BottomSheet = 2132083013;
        public static int BottomSheetDialogTheme = 2132083016;
        public static int FlBottomButtonSecondaryStyle = 2132083059;
        public static int FlBottomButtonStyle = 2132083060;
        public static int FlToolbarStyle = 2132083061;
        public static int FloresTransparentBottomSheetHostTheme = 2132083063;
        public static int OtpInputTextStyle = 2132083134;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] CustomToast = {16843087};
        public static int CustomToast_android_text = 0;

        private styleable() {
        }
    }
}
