package com.quadevel.madura.ui;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int chatLayoutDirection = 2130968793;
        public static int circle_finished_color = 2130968833;
        public static int circle_max = 2130968834;
        public static int circle_prefix_text = 2130968835;
        public static int circle_progress = 2130968836;
        public static int circle_suffix_text = 2130968837;
        public static int circle_text_color = 2130968838;
        public static int circle_text_size = 2130968839;
        public static int circle_unfinished_color = 2130968840;
        public static int debugDraw = 2130969041;
        public static int layout_newLine = 2130969504;
        public static int layout_weight = 2130969512;
        public static int preview_descColor = 2130969827;
        public static int preview_titleColor = 2130969828;
        public static int weightDefault = 2130970364;

        private attr() {
        }
    }

    public static final class bool {
        public static int is_tablet = 2131034119;

        private bool() {
        }
    }

    public static final class color {
        public static int back_button_color = 2131099693;
        public static int background_line_grey = 2131099703;
        public static int blue_green = 2131099728;
        public static int blue_ripple = 2131099729;
        public static int bottom_button_color = 2131099738;
        public static int bottom_button_disabled = 2131099739;
        public static int btm_msg_txt_color = 2131099753;
        public static int btn_blue = 2131099754;
        public static int card_footer = 2131099761;
        public static int card_header_background = 2131099762;
        public static int card_header_text = 2131099763;
        public static int card_separator = 2131099764;
        public static int chat_attachment_progress = 2131099769;
        public static int chat_camera_background = 2131099770;
        public static int chat_custom_event_default_color = 2131099771;
        public static int chat_disabled_nudge_grey = 2131099772;
        public static int chat_file_background = 2131099773;
        public static int chat_gallery_background = 2131099774;
        public static int chat_left_bubble = 2131099775;
        public static int chat_nudge_green_shadow = 2131099776;
        public static int chat_nudge_grey_border = 2131099777;
        public static int chat_orange_background = 2131099778;
        public static int chat_primary = 2131099779;
        public static int chat_primary_dark = 2131099780;
        public static int chat_primary_light = 2131099781;
        public static int chat_primary_text = 2131099782;
        public static int chat_red = 2131099783;
        public static int chat_secondary_text = 2131099784;
        public static int chat_white = 2131099785;
        public static int colorAccent = 2131099790;
        public static int colorPrimaryDarkDoctor = 2131099794;
        public static int colorPrimaryDarkPatient = 2131099795;
        public static int colorPrimaryDoctor = 2131099796;
        public static int colorPrimaryPatient = 2131099797;
        public static int color_1f91bf = 2131099812;
        public static int color_E2EFEB = 2131099849;
        public static int divider_color = 2131100111;
        public static int gray_status = 2131100143;
        public static int grey = 2131100147;
        public static int grey_line_color = 2131100154;
        public static int gunmetal = 2131100161;
        public static int line_darker_grey = 2131100674;
        public static int line_grey = 2131100675;
        public static int line_smooth_grey = 2131100676;
        public static int madura_transparent = 2131101300;
        public static int madura_white = 2131101301;
        public static int mini_consultation_see_more = 2131101473;
        public static int negative_button_color = 2131101532;
        public static int negative_button_pressed_color = 2131101533;
        public static int notes_header_background = 2131101536;
        public static int patient_gender_color = 2131101547;
        public static int patient_name_color = 2131101548;
        public static int receiver_chat_color = 2131101575;
        public static int rippelColor = 2131101584;
        public static int rsc_bottom_panel_accent = 2131101587;
        public static int rsc_bottom_panel_bkg = 2131101588;
        public static int rsc_emoji_layout_bkg = 2131101589;
        public static int rsc_emoji_tab_bkg = 2131101590;
        public static int rsc_emoji_tab_indicator = 2131101591;
        public static int selected_background = 2131101608;
        public static int summary_background_color = 2131101629;
        public static int summary_text_color = 2131101631;
        public static int system_bg_doc = 2131101646;
        public static int system_bg_pt = 2131101647;
        public static int tab_text_color = 2131101649;
        public static int template_divider_color = 2131101650;
        public static int text_color_gray_light = 2131101655;
        public static int text_color_ruby = 2131101656;
        public static int textbox_border_color_D9D9D9 = 2131101677;
        public static int tint_icon_color = 2131101680;
        public static int title_black = 2131101682;
        public static int transparent_white = 2131101688;
        public static int voice_note_mic_idle_grey = 2131101699;
        public static int warm_grey = 2131101704;
        public static int white = 2131101706;
        public static int white_grey = 2131101707;

        private color() {
        }
    }

    public static final class dimen {
        public static int attach_button_margin_right = 2131165271;
        public static int composer_layout_margin_right = 2131165316;
        public static int disabled_alpha = 2131165385;
        public static int dp_130 = 2131165396;
        public static int dp_18 = 2131165401;
        public static int dp_30 = 2131165412;
        public static int dp_300 = 2131165413;
        public static int dp_7 = 2131165429;
        public static int rippleRadius = 2131167462;
        public static int rippleStrokeWidth = 2131167463;
        public static int sp_14 = 2131167465;
        public static int sp_18 = 2131167467;
        public static int tab_indicator_height = 2131167477;
        public static int tab_layout_height = 2131167478;
        public static int template_keyboard_height = 2131167479;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_chat_media_bubble = 2131230894;
        public static int bg_chat_text_me_patient = 2131230895;
        public static int bg_chat_text_other_patient = 2131230896;
        public static int bg_chat_video_frame = 2131230897;
        public static int bg_chat_video_gradient = 2131230898;
        public static int bg_chat_video_play = 2131230899;
        public static int chat_audio_placeholder = 2131231061;
        public static int chat_circle_divider = 2131231062;
        public static int chat_default_placeholder = 2131231063;
        public static int chat_image_placeholder = 2131231064;
        public static int chat_pdf_placeholder = 2131231065;
        public static int chat_rounded_divider = 2131231067;
        public static int chat_video_placeholder = 2131231069;
        public static int ic_audio = 2131231296;
        public static int ic_bg_message_pink = 2131231309;
        public static int ic_caption_file_white = 2131231333;
        public static int ic_chat_action_close = 2131231335;
        public static int ic_chat_attachment = 2131231336;
        public static int ic_chat_copy = 2131231338;
        public static int ic_chat_delete = 2131231339;
        public static int ic_chat_download = 2131231340;
        public static int ic_chat_file = 2131231341;
        public static int ic_chat_icon = 2131231342;
        public static int ic_chat_info_time = 2131231343;
        public static int ic_chat_read = 2131231345;
        public static int ic_chat_reply = 2131231346;
        public static int ic_chat_sending = 2131231347;
        public static int ic_chat_sending_failed = 2131231348;
        public static int ic_chat_time = 2131231349;
        public static int ic_chat_upload = 2131231350;
        public static int ic_default = 2131231378;
        public static int ic_driver = 2131231402;
        public static int ic_driver_profile = 2131231403;
        public static int ic_pdf = 2131231556;
        public static int ic_picking_up_order = 2131231568;
        public static int ic_red_send_button_image = 2131231609;
        public static int ic_retry = 2131231621;
        public static int ic_video = 2131231701;
        public static int ic_video_camera = 2131231702;
        public static int ic_video_play_overlay = 2131231706;
        public static int ic_video_preview_close = 2131231707;
        public static int ic_voice_note_mic = 2131231710;
        public static int ic_voice_note_pause = 2131231711;
        public static int ic_voice_note_play = 2131231712;
        public static int ic_voice_note_send = 2131240192;
        public static int ic_voice_note_stop = 2131240193;
        public static int ic_voice_note_delete = 2131240194;
        public static int ic_voice_note_send_plane = 2131231713;
        public static int ic_white_chat_copy = 2131231722;
        public static int ic_white_chat_reply = 2131231723;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_copy = 2131427399;
        public static int action_delete = 2131427400;
        public static int action_reply = 2131427410;
        public static int bar = 2131427541;
        public static int cancel_reply = 2131427710;
        public static int chat_video_bubble = 2131427752;
        public static int chat_video_date = 2131427753;
        public static int chat_video_download = 2131427754;
        public static int chat_video_duration = 2131427755;
        public static int chat_video_frame = 2131427756;
        public static int chat_video_meta = 2131427757;
        public static int chat_video_overlay = 2131427758;
        public static int chat_video_placeholder = 2131427759;
        public static int chat_video_play = 2131427760;
        public static int chat_video_progress = 2131427761;
        public static int chat_video_state = 2131427762;
        public static int chat_video_thumbnail = 2131427763;
        public static int chat_video_time = 2131427764;
        public static int description = 2131427965;
        public static int icon = 2131428371;
        public static int image = 2131428394;
        public static int ltr = 2131428719;
        public static int origin_content = 2131428943;
        public static int origin_image = 2131428944;
        public static int origin_sender = 2131428946;
        public static int root_view = 2131429252;
        public static int rtl = 2131429257;
        public static int title = 2131429578;
        public static int voice_note_bubble_container = 2131430090;
        public static int voice_note_compose = 2131430091;
        public static int voice_note_date = 2131430093;
        public static int voice_note_progress = 2131430095;
        public static int voice_note_state = 2131430096;
        public static int voice_note_time = 2131430097;
        public static int voice_note_upload = 2131430098;

        private id() {
        }
    }

    public static final class layout {
        public static int item_chat_reply = 2131624196;
        public static int item_chat_video_base = 2131624201;
        public static int item_chat_voice_note_base = 2131624203;
        public static int view_chat_link_preview = 2131624467;
        public static int view_reply_preview = 2131624470;

        private layout() {
        }
    }

    public static final class menu {
        public static int chat_message_action = 2131755010;

        private menu() {
        }
    }

    public static final class string {
        public static int address = 2132017229;
        public static int app_name = 2132017418;
        public static int authorities_file_provider_madura = 2132017451;
        public static int camera_image = 2132017552;
        public static int chat_active_till = 2132017598;
        public static int chat_cancel = 2132017600;
        public static int chat_copy = 2132017601;
        public static int chat_corrupted_file = 2132017602;
        public static int chat_date_and_time = 2132017603;
        public static int chat_date_format = 2132017604;
        public static int chat_delete = 2132017605;
        public static int chat_deny = 2132017606;
        public static int chat_ended = 2132017607;
        public static int chat_error_failed_write = 2132017611;
        public static int chat_error_no_handler = 2132017612;
        public static int chat_failed_send_message_dialog_title = 2132017613;
        public static int chat_few_seconds_ago = 2132017614;
        public static int chat_file_type = 2132017615;
        public static int chat_grant = 2132017616;
        public static int chat_hour_format = 2132017620;
        public static int chat_link_preview_default_description = 2132017621;
        public static int chat_link_preview_default_title = 2132017622;
        public static int chat_message_sending_attachment_failed = 2132017623;
        public static int chat_message_sending_failed = 2132017624;
        public static int chat_nomedia = 2132017625;
        public static int chat_pdf_back = 2132017628;
        public static int chat_pdf_open_failed = 2132017629;
        public static int chat_pdf_page_description = 2132017630;
        public static int chat_permission_message = 2132017631;
        public static int chat_permission_request_title = 2132017632;
        public static int chat_reply = 2132017633;
        public static int chat_resend = 2132017634;
        public static int chat_retry_action = 2132017636;
        public static int chat_sending_failed = 2132017642;
        public static int chat_sending_message_dialog_title = 2132017643;
        public static int chat_today = 2132017645;
        public static int chat_type_here = 2132017646;
        public static int chat_unknown = 2132017647;
        public static int chat_unknown_type = 2132017648;
        public static int chat_upload_limit_exceeded = 2132017649;
        public static int chat_with_driver = 2132017650;
        public static int chat_you = 2132017652;
        public static int doctor_title = 2132018024;
        public static int driver_assigned = 2132018047;
        public static int error_load_message = 2132018127;
        public static int error_no_internet = 2132018143;
        public static int file_error = 2132018211;
        public static int gallery_image = 2132018288;
        public static int media_limit_ok = 2132018977;
        public static int media_limit_video_large_body = 2132018978;
        public static int media_limit_video_large_title = 2132018979;
        public static int media_limit_video_long_body = 2132018980;
        public static int media_limit_video_long_title = 2132018981;
        public static int media_limit_voice_note_body = 2132018982;
        public static int media_limit_voice_note_title = 2132018983;
        public static int mic_permission_rationale_body = 2132019035;
        public static int mic_permission_rationale_title = 2132019036;
        public static int mic_permission_settings_body = 2132019037;
        public static int notes = 2132019220;
        public static int open_settings = 2132019278;
        public static int order_delivered = 2132019283;
        public static int out_for_delivery = 2132019300;
        public static int tap_to_chat_with_driver = 2132019902;
        public static int type_here = 2132020055;
        public static int video_open_anyway = 2132020175;
        public static int video_preview_cancel = 2132020176;
        public static int video_preview_cd_close = 2132020177;
        public static int video_preview_send = 2132020178;
        public static int video_too_large = 2132020179;
        public static int video_too_long = 2132020180;
        public static int video_unreadable = 2132020181;
        public static int video_unsupported = 2132020182;
        public static int video_unsupported_on_device_body = 2132020183;
        public static int video_unsupported_on_device_title = 2132020184;
        public static int voice_note_cd_delete = 2132020196;
        public static int voice_note_cd_pause = 2132020197;
        public static int voice_note_cd_play = 2132020198;
        public static int voice_note_cd_record = 2132020199;
        public static int voice_note_cd_send = 2132020200;
        public static int voice_note_cd_stop = 2132020201;
        public static int voice_note_cd_delete_preview = 2132026624;
        public static int voice_note_hold_hint = 2132020202;
        public static int voice_note_mic_disabled_in_call = 2132020203;
        public static int voice_note_record_error = 2132020204;
        public static int voice_note_slide_cancel = 2132020205;

        private string() {
        }
    }

    public static final class style {
        public static int AppDialogStyle = 2132082707;
        public static int AppDialogStyleActivity = 2132082708;
        public static int BottomButtonStyle = 2132083010;
        public static int CallVideoImageView = 2132083021;
        public static int DoctorChatEndText = 2132083052;
        public static int HeaderNameStyle = 2132083070;
        public static int NotesDialogTitleTextStyle = 2132083130;
        public static int ReviewNotesDialogStyle = 2132083212;
        public static int Theme_AppCompat_TranslucentPreview = 2132083566;
        public static int ToolbarActionModeDoctor = 2132083905;
        public static int ToolbarActionModePatient = 2132083906;

        private style() {
        }
    }

    public static final class styleable {
        public static int ChatCircularProgress_circle_finished_color;
        public static int ChatCircularProgress_circle_max = 1;
        public static int ChatCircularProgress_circle_prefix_text = 2;
        public static int ChatCircularProgress_circle_progress = 3;
        public static int ChatCircularProgress_circle_suffix_text = 4;
        public static int ChatCircularProgress_circle_text_color = 5;
        public static int ChatCircularProgress_circle_text_size = 6;
        public static int ChatCircularProgress_circle_unfinished_color = 7;
        public static int ChatFlowLayout_LayoutParams_android_layout_gravity;
        public static int ChatFlowLayout_LayoutParams_layout_newLine = 1;
        public static int ChatFlowLayout_LayoutParams_layout_weight = 2;
        public static int ChatFlowLayout_android_gravity;
        public static int ChatFlowLayout_android_orientation = 1;
        public static int ChatFlowLayout_chatLayoutDirection = 2;
        public static int ChatFlowLayout_debugDraw = 3;
        public static int ChatFlowLayout_weightDefault = 4;
        public static int ChatLinkPreviewView_preview_descColor;
        public static int ChatLinkPreviewView_preview_titleColor = 1;
        public static int[] ChatCircularProgress = {2130968833, 2130968834, 2130968835, 2130968836, 2130968837,
                2130968838, 2130968839, 2130968840};
        public static int[] ChatFlowLayout = {16842927, 16842948, 2130968793, 2130969041, 2130970364};
        public static int[] ChatFlowLayout_LayoutParams = {16842931, 2130969504, 2130969512};
        public static int[] ChatLinkPreviewView = {2130969827, 2130969828};

        private styleable() {
        }

    }

    public static final class xml {
        public static int file_paths = 2132213764;

        private xml() {
        }
    }
}
