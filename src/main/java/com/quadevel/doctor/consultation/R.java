package com.quadevel.doctor.consultation;

/**
 * Application resources.
 *
 * Class is final to prevent inheritance.
 * Constructor is private to prevent instantiation.
 */

public final class R {

    private R() {
    }

    public static final class color {
        public static int chat_primary = 0x7f060083; // consultB: names only the code reads (madura.ui.R gives this value)
        public static int secondary_text_color = 0x7f062701; // consultB: names only the code reads

        private color() {
        }

        public static int colorPrimary = 0x7f060090;

        public static int dialog_text_color = 0x7f0601c3;

        public static int grey_text_detail = 0x7f0601fd;

        public static int ruby = 0x7f060798;

        public static int colorPrimaryDark = 0x7f060091;

        public static int red_color = 0x7f06078a;

        public static int grey_roboto_regular = 0x7f0601fc;

        public static int default_text_color = 0x7f06019b;

        public static int colorActivatedHighlight = 0x7f06008f;

        public static int default_background = 0x7f06019a;

        public static int grey_background_bar = 0x7f0601f5;

        public static int grey_black = 0x7f0601f6;

        public static int text_color = 0x7f0607d3;

        public static int colorAccent = 0x7f06008e;

        public static int black_text_color = 0x7f06004e;

        public static int tw__transparent = 0x7f0607f9;

        public static int app_window_background = 0x7f06002a;

        public static int floresColorPrimaryDark = 0x7f0601e6;

        public static int floresColorPrimary = 0x7f0601e5;

        public static int badge_background = 0x7f06003a;

        public static int green_border = 0x7f0601f1;

        public static int chat_primary_text = 0x7f060086;

        public static int floresColorAccent = 0x7f0601e4;

        public static int black_doctor_experience = 0x7f06004b;

        public static int bottom_bar_default_color = 0x7f060058;

        public static int bottom_btn_disabled = 0x7f060059;

        public static int bottom_button_color = 0x7f06005a;

        public static int bottom_button_pressed = 0x7f06005c;

        public static int circle_small_color = 0x7f06008c;

        public static int color_045136 = 0x7f060098;

        public static int color_07875a = 0x7f06009b;

        public static int color_135773 = 0x7f06009d;

        public static int color_158f82 = 0x7f06009f;

        public static int color_209286 = 0x7f0600a5;

        public static int color_333333 = 0x7f0600ab;

        public static int color_35406B = 0x7f0600ac;

        public static int color_424242 = 0x7f0600ae;

        public static int color_5771D = 0x7f0600b2;

        public static int color_764711 = 0x7f0600b6;

        public static int color_861F07 = 0x7f0600bb;

        public static int color_B7F0EA = 0x7f0600c3;

        public static int color_E0340B = 0x7f0600c8;

        public static int color_E6F3EF = 0x7f0600cb;

        public static int color_E9F4F9 = 0x7f0600cd;

        public static int color_EEF0F7 = 0x7f0600d0;

        public static int color_F9F1E8 = 0x7f0600d2;

        public static int color_FCEBE7 = 0x7f0600d4;

        public static int color_d9d9d9 = 0x7f0600eb;

        public static int color_e0340b = 0x7f0600ed;

        public static int color_edf8fc = 0x7f060102;

        public static int divider_color = 0x7f0601cf;

        public static int divider_color_black = 0x7f0601d0;

        public static int edit_text_bg = 0x7f0601d1;

        public static int error_background_color = 0x7f0601dd;

        public static int error_text_color = 0x7f0601e1;

        public static int gray = 0x7f0601ec;

        public static int gray_payment_method = 0x7f0601ee;

        public static int gray_text_address = 0x7f0601f0;

        public static int grey_line_color = 0x7f0601fa;

        public static int grey_line_secondary_color = 0x7f0601fb;

        public static int greyish_brown = 0x7f060200;

        public static int hds_status_color_informational_weak = 0x7f06038f;

        public static int lightGreyFade = 0x7f0603f7;

        public static int link_color = 0x7f060405;

        public static int map_auto_complete_text_color = 0x7f060676;

        public static int mini_consultation_see = 0x7f060720;

        public static int non_selected_item_color = 0x7f06075f;

        public static int primary_light_chat = 0x7f060779;

        public static int primary_text_chat = 0x7f06077c;

        public static int product_list_background = 0x7f060782;

        public static int profile_customer_service_color = 0x7f060783;

        public static int pvt_paid_color = 0x7f060785;

        public static int pvt_unpaid_color = 0x7f060786;

        public static int reject_text_color = 0x7f06078f;

        public static int save_template_background = 0x7f060799;

        public static int secondary_text_chat = 0x7f0607a2;

        public static int selected_bubble_color = 0x7f0607a9;

        public static int selected_tab_background = 0x7f0607aa;

        public static int selected_tab_text_color = 0x7f0607ab;

        public static int specialty_doctor_color = 0x7f0607b1;

        public static int status_hds_status_color_warning_weak = 0x7f0607b9;

        public static int summary_background_color = 0x7f0607bd;

        public static int summary_text_color = 0x7f0607bf;

        public static int surface_hds_surface_color = 0x7f0607c0;

        public static int tab_layout_text_color = 0x7f0607d0;

        public static int template_divider_color = 0x7f0607d2;

        public static int text_color_value = 0x7f0607d9;

        public static int text_hds_text_color_weak = 0x7f0607e5;

        public static int text_pvt_payment_status = 0x7f0607ea;

        public static int tint_icon_color = 0x7f0607f0;

        public static int title_black_text_color = 0x7f0607f3;

        public static int unselected_tab_background = 0x7f0607fd;

        public static int unselected_tab_text_color = 0x7f0607fe;

        public static int waiting_request_ghost_card_green = 0x7f060804;

        public static int waiting_request_green = 0x7f060805;

        public static int waiting_request_red = 0x7f060806;

        public static int waiting_request_yellow = 0x7f060807;

        public static int warm_grey = 0x7f060808;

        public static int white = 0x7f06080a;
    }

    public static final class dimen {

        private dimen() {
        }

        public static int dp_1 = 0x7f0700d0;

        public static int dp_14 = 0x7f0700d5;

        public static int consultation_expiry_timer_corner_radius = 0x7f070085;

        public static int dp_300 = 0x7f0700e5;

        public static int dp_425 = 0x7f0700ed;

        public static int margin_0dp = 0x7f070764;

        public static int margin_1000dp = 0x7f070765;

        public static int template_keyboard_height = 0x7f0708f7;
    }

    public static final class drawable {
        public static int ic_chat = 0x7f082700; // consultB: names only the code reads
        public static int ic_speaker_off = 0x7f082701; // consultB: names only the code reads
        public static int ic_speaker_on = 0x7f082702; // consultB: names only the code reads
        public static int ic_switch_camera = 0x7f082703; // consultB: names only the code reads

        private drawable() {
        }

        public static int chat_rounded_bg_patient = 0x7f08015a;

        public static int combined_shape = 0x7f080169;

        public static int bg_chat_input_voice_note = 0x7f0800ad;

        public static int red_circle = 0x7f0804e1;

        public static int progress_bar_color = 0x7f0804c0;

        public static int ic_warning = 0x7f0803e6;

        public static int new_chat_icon = 0x7f080495;

        public static int ic_history = 0x7f0802df;

        public static int ic_validation_label = 0x7f0803cf;

        public static int new_document_icon = 0x7f080497;

        public static int ai_online_icon = 0x7f080087;

        public static int ai_warning_gold_icon = 0x7f080088;

        public static int aida_empty_document_banner = 0x7f08008b;

        public static int assessment_info_icon = 0x7f080094;

        public static int bg_bottomsheet_top_thumb = 0x7f0800a9;

        public static int bg_date_switcher = 0x7f0800b9;

        public static int bg_notes_next_button = 0x7f0800e7;

        public static int bg_nsfw_video_view_button = 0x7f0800e8;

        public static int bg_patient_age_pill = 0x7f0800ec;

        public static int bg_patient_info_pill = 0x7f0800ee;

        public static int bg_profile_mismatch_warning = 0x7f0800fd;

        public static int bg_pvt_payment_status_pending = 0x7f0800fe;

        public static int bg_pvt_payment_status_settled = 0x7f0800ff;

        public static int bg_referral_notes_box = 0x7f08010a;

        public static int bg_rounded_grey = 0x7f080110;

        public static int bg_rounded_rectangle_grey_border = 0x7f080112;

        public static int bg_rounded_rectangle_red = 0x7f080113;

        public static int chat_tab_icon = 0x7f08015c;

        public static int dc_bg_bottomsheet = 0x7f0801a0;

        public static int dc_ic_attachement = 0x7f0801a1;

        public static int dc_ic_close = 0x7f0801a2;

        public static int dc_ic_send_confirmation = 0x7f0801a3;

        public static int dc_tab_selected = 0x7f0801a4;

        public static int dc_white_circle = 0x7f0801a5;

        public static int disabled_sent_ic = 0x7f0801ae;

        public static int erx_explanation_ic = 0x7f0801bf;

        public static int grey_background_rounded_chat = 0x7f0801de;

        public static int h4d_edit_ic = 0x7f0801df;

        public static int h4d_secondary_btn_grey_bg = 0x7f0801e0;

        public static int hd_aida_assist_icon = 0x7f0801e1;

        public static int hd_ic_info_outline = 0x7f0801f5;

        public static int hd_ic_refresh = 0x7f0801fe;

        public static int hd_ic_warning = 0x7f080202;

        public static int hd_ic_warning_gold = 0x7f080203;

        public static int hd_info_icon_green = 0x7f080204;

        public static int ic_aida_assessment_summary_icon = 0x7f08021f;

        public static int ic_aida_consent = 0x7f080220;

        public static int ic_aida_no_context = 0x7f080221;

        public static int ic_aida_suggestion_documents = 0x7f080222;

        public static int ic_aida_takeover = 0x7f080223;

        public static int ic_aida_warning = 0x7f080225;

        public static int ic_arrow_back = 0x7f08022c;

        public static int ic_arrow_down = 0x7f080230;

        public static int ic_arrow_forward = 0x7f080235;

        public static int ic_arrow_forward_green = 0x7f080236;

        public static int ic_assessment = 0x7f08023c;

        public static int ic_assessment_sent = 0x7f08023d;

        public static int ic_audi_new_disabled = 0x7f08023f;

        public static int ic_audio_new = 0x7f080241;

        public static int ic_autorenew = 0x7f080243;

        public static int ic_avatar_placeholder = 0x7f080246;

        public static int ic_bg_composer = 0x7f08024c;

        public static int ic_bg_message_pink = 0x7f08024d;

        public static int ic_bg_message_white = 0x7f08024e;

        public static int ic_bubble_message_file_pink = 0x7f080250;

        public static int ic_calendar_blue = 0x7f080253;

        public static int ic_call = 0x7f080256;

        public static int ic_call_disabled = 0x7f08025d;

        public static int ic_call_end_white_48dp = 0x7f08025e;

        public static int ic_call_white_48dp = 0x7f08025f;

        public static int ic_cancel = 0x7f080264;

        public static int ic_caption_file_white = 0x7f080265;

        public static int ic_chat_call_new = 0x7f080269;

        public static int ic_chat_progress_error = 0x7f080270;

        public static int ic_chat_video_new = 0x7f080277;

        public static int ic_chevron_right_green = 0x7f080279;

        public static int ic_clock = 0x7f08027d;

        public static int ic_close_summary = 0x7f080282;

        public static int ic_delete = 0x7f080293;

        public static int ic_digital_prescription = 0x7f080298;

        public static int ic_digital_prescription_sent = 0x7f080299;

        public static int ic_doc_placeholder = 0x7f08029c;

        public static int ic_doctor_notes = 0x7f08029e;

        public static int ic_doctor_notes_sent = 0x7f08029f;

        public static int ic_doctor_referral = 0x7f0802a0;

        public static int ic_doctor_referral_sent = 0x7f0802a1;

        public static int ic_doctor_waiting = 0x7f0802a2;

        public static int ic_dots = 0x7f0802a5;

        public static int ic_edit = 0x7f0802b0;

        public static int ic_end_call = 0x7f0802bc;

        public static int ic_follow_up = 0x7f0802ce;

        public static int ic_follow_up_sent = 0x7f0802d0;

        public static int ic_h4d_tick = 0x7f0802d8;

        public static int ic_hilda_avatar = 0x7f0802de;

        public static int ic_image_placeholder = 0x7f0802e4;

        public static int ic_image_tc_doc = 0x7f0802e5;

        public static int ic_mask_bubble_file_pink = 0x7f08031b;

        public static int ic_max_attempts = 0x7f08031c;

        public static int ic_message_green = 0x7f08031f;

        public static int ic_mic_off = 0x7f080320;

        public static int ic_mic_on = 0x7f080321;

        public static int ic_missed_new = 0x7f080324;

        public static int ic_more_white = 0x7f080326;

        public static int ic_nsfw_eye_off = 0x7f080339;

        public static int ic_nsfw_ongoing = 0x7f08033a;

        public static int ic_patient_data_selected = 0x7f080340;

        public static int ic_patient_data_unselected = 0x7f080341;

        public static int ic_pdf = 0x7f080344;

        public static int ic_photo_camera_white_24dp = 0x7f08034e;

        public static int ic_photo_white_24dp = 0x7f08034f;

        public static int ic_plus = 0x7f080355;

        public static int ic_procedure_recommendation = 0x7f08035f;

        public static int ic_procedure_recommendation_sent = 0x7f080360;

        public static int ic_product_recommendation = 0x7f080363;

        public static int ic_product_recommendation_sent = 0x7f080364;

        public static int ic_profile_mismatch_report = 0x7f080368;

        public static int ic_ps_arrow_down = 0x7f08036e;

        public static int ic_ps_arrow_up = 0x7f08036f;

        public static int ic_pvt_practice_fee = 0x7f080370;

        public static int ic_pvt_practice_fee_checked = 0x7f080371;

        public static int ic_rest_recommendation = 0x7f080383;

        public static int ic_rest_recommendation_sent = 0x7f080384;

        public static int ic_revise_icon = 0x7f080387;

        public static int ic_see_more_white = 0x7f08039b;

        public static int ic_send_msg_pt = 0x7f08039f;

        public static int ic_summary_empty = 0x7f0803b4;

        public static int ic_summary_info = 0x7f0803b5;

        public static int ic_take_over = 0x7f0803bb;

        public static int ic_template = 0x7f0803bd;

        public static int ic_template_disabled = 0x7f0803be;

        public static int ic_test_recommendation = 0x7f0803c2;

        public static int ic_test_recommendation_sent = 0x7f0803c3;

        public static int ic_timer_green = 0x7f0803c8;

        public static int ic_timer_warning = 0x7f0803c9;

        public static int ic_treatment_notes = 0x7f0803ca;

        public static int ic_upload_file = 0x7f0803cd;

        public static int ic_user = 0x7f0803ce;

        public static int ic_verification_failed = 0x7f0803d0;

        public static int ic_verification_in_progress = 0x7f0803d1;

        public static int ic_verification_pending = 0x7f0803d2;

        public static int ic_video = 0x7f0803d5;

        public static int ic_video_disabled = 0x7f0803d7;

        public static int ic_video_new = 0x7f0803d8;

        public static int ic_video_new_disabled = 0x7f0803d9;

        public static int ic_waiting_request_chevron_down = 0x7f0803e4;

        public static int ic_waiting_request_chevron_up = 0x7f0803e5;

        public static int invite_medical_personnel = 0x7f080407;

        public static int new_chat_icon_disabled = 0x7f080496;

        public static int new_document_icon_disabled = 0x7f080498;

        public static int new_patient_drawer_dropdown_icon = 0x7f080499;

        public static int patient_switcher_spinner_bg = 0x7f0804b1;

        public static int revise_error_doctor = 0x7f0804e4;

        public static int see_more = 0x7f0804ed;

        public static int seeless = 0x7f0804ee;

        public static int selector_chat_progress = 0x7f0804f0;

        public static int send_disabled_rounded_ic = 0x7f0804f2;

        public static int snackbar_background_red = 0x7f0804fb;

        public static int snackbar_black_background = 0x7f0804fd;

        public static int summary_tab_icon = 0x7f080504;

        public static int timer_icon_green = 0x7f08050d;
    }

    public static final class font {

        private font() {
        }

        public static int nunito = 0x7f090005;

        public static int nunito_bold = 0x7f090006;

        public static int nunito_light = 0x7f09000b;

        public static int nunito_semibold = 0x7f09000d;

        public static int roboto_medium = 0x7f09000e;
    }

    // the binding classes read R.ViewIds, the code R.id: one class under both names
    public static final class id extends ViewIds { private id() {} }

    public static class ViewIds {
        public static int background_callee = 0x7f0b2700; // consultB: names only the code reads
        public static int bottom_controls_container = 0x7f0b2701; // consultB: names only the code reads
        public static int callAcceptRejectSlider = 0x7f0b2702; // consultB: names only the code reads
        public static int chat = 0x7f0b2703; // consultB: names only the code reads
        public static int chat_container = 0x7f0b2704; // consultB: names only the code reads
        public static int chronometer = 0x7f0b2705; // consultB: names only the code reads
        public static int customToolbar = 0x7f0b2706; // consultB: names only the code reads
        public static int endCall = 0x7f0b2707; // consultB: names only the code reads
        public static int fullScreenPreview = 0x7f0b2708; // consultB: names only the code reads
        public static int insetScreenPreview = 0x7f0b2709; // consultB: names only the code reads
        public static int microphone = 0x7f0b270a; // consultB: names only the code reads
        public static int microphone_container = 0x7f0b270b; // consultB: names only the code reads
        public static int profileImageContainer = 0x7f0b270c; // consultB: names only the code reads
        public static int speaker = 0x7f0b270d; // consultB: names only the code reads
        public static int speaker_container = 0x7f0b270e; // consultB: names only the code reads
        public static int titleLine1 = 0x7f0b270f; // consultB: names only the code reads
        public static int titleLine2 = 0x7f0b2710; // consultB: names only the code reads
        public static int titleLine3 = 0x7f0b2711; // consultB: names only the code reads

        private ViewIds() {
        }

        public static int dialogInfoText = 0x7f0b0288;

        public static int viewMoreViews = 0x7f0b0aa7;

        public static int contentContainer = 0x7f0b0224;

        public static int experienceTv = 0x7f0b0364;

        public static int doctorBubble = 0x7f0b02b2;

        public static int patientActionIcon = 0x7f0b0676;

        public static int iconRead = 0x7f0b0416;

        public static int calendarIcon = 0x7f0b0175;

        public static int consultation_history_view = 0x7f0b020c;

        public static int moreText = 0x7f0b05bc;

        public static int bsDoctorNotes = 0x7f0b0107;

        public static int frame = 0x7f0b03b1;

        public static int tvSeeMore = 0x7f0b09ba;

        public static int tvActionsTitle = 0x7f0b0903;

        public static int myBubble = 0x7f0b05dd;

        public static int generic_message_container = 0x7f0b03bd;

        public static int dialogInfoTextMore = 0x7f0b0289;

        public static int aida_generic_message = 0x7f0b0083;

        public static int aida_summary_error_container = 0x7f0b0088;

        public static int doctorTime = 0x7f0b02d0;

        public static int generic_message = 0x7f0b03bc;

        public static int app_bar_layout = 0x7f0b00b2;

        public static int patientDetailLayouts = 0x7f0b067c;

        public static int doctorImageContainer = 0x7f0b02b9;

        public static int myMessage = 0x7f0b05df;

        public static int myContents = 0x7f0b05de;

        public static int disabled_input_panel = 0x7f0b02a5;

        public static int doctorNameTv = 0x7f0b02c0;

        public static int btnSummaryExapnd = 0x7f0b013b;

        public static int tvSentDateTime = 0x7f0b09bb;

        public static int ivRecommendationImage = 0x7f0b04d4;

        public static int bottom_panel_container = 0x7f0b00f9;

        public static int tvTestRecommendationName = 0x7f0b09cf;

        public static int aida_summary_status_container = 0x7f0b008e;

        public static int test_recommendation_item_view = 0x7f0b0894;

        public static int ivClose = 0x7f0b04b3;

        public static int senderNameText = 0x7f0b07e5;

        public static int tvTestRecommendationDetails = 0x7f0b09ce;

        public static int consultation_detail_fragment = 0x7f0b020b;

        public static int view_test_recommendation = 0x7f0b0abe;

        public static int follow_up_item_view = 0x7f0b039d;

        public static int medical_info_compose_view = 0x7f0b05a0;

        public static int bottomSheet = 0x7f0b00f2;

        public static int swipe_layout = 0x7f0b0858;

        public static int call_video_container = 0x7f0b017b;

        public static int possibleDiagnosisLayout = 0x7f0b06d4;

        public static int btnTryAgain = 0x7f0b013d;

        public static int doctor_product_recommendation_view = 0x7f0b02d5;

        public static int bsPvtPractice = 0x7f0b0112;

        public static int sticky_aida_status = 0x7f0b083d;

        public static int dummyClickHandlerLayout = 0x7f0b02ee;

        public static int tvLeave = 0x7f0b0979;

        public static int testPackageItem1 = 0x7f0b088e;

        public static int aida_doc_header_text = 0x7f0b007e;

        public static int consultationTv1 = 0x7f0b0208;

        public static int testPackageItem4 = 0x7f0b0891;

        public static int aida_generic_message_profile_mismatch = 0x7f0b0084;

        public static int product_recommendation_item_view = 0x7f0b0706;

        public static int doctorContents = 0x7f0b02b3;

        public static int tab_view_pager = 0x7f0b0867;

        public static int aida_text = 0x7f0b008f;

        public static int shimmerLine = 0x7f0b07ec;

        public static int aida_response_container = 0x7f0b0086;

        public static int rootView = 0x7f0b0782;

        public static int tvMessage = 0x7f0b0980;

        public static int stickyReviewBtn = 0x7f0b083c;

        public static int view_pager_tab_layout = 0x7f0b0aba;

        public static int bottomSheetLayout = 0x7f0b00f3;

        public static int bottomAidaLayout = 0x7f0b00ec;

        public static int viewWhite = 0x7f0b0aaf;

        public static int viewDivider = 0x7f0b0a9f;

        public static int loaderLayout = 0x7f0b0563;

        public static int icon_read = 0x7f0b041d;

        public static int relation_spinner = 0x7f0b0759;

        public static int ctaButtonProductRecommendationChat = 0x7f0b024b;

        public static int callInstallFailMsgLayout = 0x7f0b0177;

        public static int tv_patient_name = 0x7f0b0a40;

        public static int ivMRIcon = 0x7f0b04cb;

        public static int reviseMenu = 0x7f0b076e;

        public static int testPackageItem3 = 0x7f0b0890;

        public static int newRecommendationAvailableBanner = 0x7f0b0603;

        public static int doctor_referral_item_view = 0x7f0b02d6;

        public static int contents = 0x7f0b022b;

        public static int reviseErrorDoctor = 0x7f0b076b;

        public static int input_field_container = 0x7f0b0486;

        public static int toolbar = 0x7f0b08d9;

        public static int view_pvt_practice_consultation_fee = 0x7f0b0abb;

        public static int lab_test_referral_package_test_info_layout = 0x7f0b0504;

        public static int root_spinner = 0x7f0b0783;

        public static int dropdown_view_container = 0x7f0b02ed;

        public static int reviseMenuProductRecommendation = 0x7f0b0770;

        public static int bsTestLetter = 0x7f0b0114;

        public static int patient_info_view = 0x7f0b068d;

        public static int tab_container = 0x7f0b0865;

        public static int btnNext = 0x7f0b012a;

        public static int docsByYou = 0x7f0b02b1;

        public static int toolbarTitle = 0x7f0b08dd;

        public static int doctorNotesIconContainer = 0x7f0b02c1;

        public static int ivCheckbox = 0x7f0b04b2;

        public static int tvInformation = 0x7f0b096d;

        public static int myMessageContainer = 0x7f0b05e0;

        public static int reviseMenuRR = 0x7f0b0771;

        public static int aida_doc_icon = 0x7f0b007f;

        public static int feedback_layout = 0x7f0b0372;

        public static int recommendationFlow = 0x7f0b0743;

        public static int doctorMessage = 0x7f0b02bd;

        public static int testPackageItem2 = 0x7f0b088f;

        public static int reviseMenuPrescription = 0x7f0b076f;

        public static int doctorNotesView = 0x7f0b02c3;

        public static int rest_recommendation_content_view = 0x7f0b0764;

        public static int bottomLayoutWrapper = 0x7f0b00f0;

        public static int divider = 0x7f0b02a8;

        public static int viewOnlyContainer = 0x7f0b0aa8;

        public static int tvLeaveContainer = 0x7f0b097a;

        public static int aida_generation_card = 0x7f0b0082;

        public static int aida_feedback_btn = 0x7f0b0081;

        public static int root_view = 0x7f0b0784;

        public static int mini_consultation_view = 0x7f0b05b3;

        public static int emptyScreenContainer = 0x7f0b0317;

        public static int ivInfo = 0x7f0b04c6;

        public static int ivCallFailText = 0x7f0b04b0;

        public static int bsFollowUp = 0x7f0b0109;

        public static int bsRestLetter = 0x7f0b0113;

        public static int tvRecommendationDate = 0x7f0b09ab;

        public static int btn_submit = 0x7f0b0160;

        public static int viewDivider1 = 0x7f0b0aa0;

        public static int aidaConsentBottomSheet = 0x7f0b0077;

        public static int mySenderName = 0x7f0b05e1;

        public static int possible_diagnosis_text_value = 0x7f0b06d9;

        public static int bottom_divider = 0x7f0b00f6;

        public static int SummaryFragment = 0x7f0b000f;

        public static int action_notification1 = 0x7f0b0051;

        public static int aidaComposeView1 = 0x7f0b0075;

        public static int aidaComposeView2 = 0x7f0b0076;

        public static int aidaEmptyDocument = 0x7f0b0078;

        public static int aidaIdCard = 0x7f0b0079;

        public static int aidaSuggestedLinearLayout = 0x7f0b007a;

        public static int aida_doc_divider_view = 0x7f0b007d;

        public static int aida_doc_message_text = 0x7f0b0080;

        public static int aida_summary_error_close = 0x7f0b0087;

        public static int aida_summary_error_icon = 0x7f0b0089;

        public static int aida_summary_error_text = 0x7f0b008a;

        public static int aida_summary_loading_container = 0x7f0b008b;

        public static int aida_summary_loading_indicator = 0x7f0b008c;

        public static int aida_summary_loading_text = 0x7f0b008d;

        public static int all_view_layout = 0x7f0b0097;

        public static int assessmentHeader = 0x7f0b00b9;

        public static int assessmentNote = 0x7f0b00ba;

        public static int assessmentTitle = 0x7f0b00bb;

        public static int audio = 0x7f0b00bf;

        public static int automatedMessageContainer = 0x7f0b00c8;

        public static int avatar = 0x7f0b00cb;

        public static int backButtonView = 0x7f0b00ce;

        public static int backspace = 0x7f0b00d2;

        public static int bar = 0x7f0b00d5;

        public static int block_unblock = 0x7f0b00e3;

        public static int bottomLinearLayout = 0x7f0b00f1;

        public static int bsAssessment = 0x7f0b0106;

        public static int bsDoctorReferral = 0x7f0b0108;

        public static int bsInviteMedicalPersonnel = 0x7f0b010a;

        public static int bsLabTestReferral = 0x7f0b010b;

        public static int bsProductRecommendation = 0x7f0b0111;

        public static int bsTreatmentNotes = 0x7f0b0115;

        public static int btnApprove = 0x7f0b011e;

        public static int btnFormRecap = 0x7f0b0129;

        public static int btnReject = 0x7f0b0132;

        public static int btnSeeMoreLayout = 0x7f0b0138;

        public static int btn_add_templates = 0x7f0b0144;

        public static int btn_gotit = 0x7f0b0152;

        public static int btn_send_replica = 0x7f0b015e;

        public static int btn_submit_container = 0x7f0b0161;

        public static int btnreview = 0x7f0b0164;

        public static int bubble = 0x7f0b0165;

        public static int button_attach = 0x7f0b0169;

        public static int button_attach_dummy = 0x7f0b016a;

        public static int button_send = 0x7f0b0171;

        public static int button_send_dummy = 0x7f0b0172;

        public static int callFailLayout = 0x7f0b0176;

        public static int call_recipient_image = 0x7f0b0179;

        public static int card_view = 0x7f0b0181;

        public static int charLimitExceeded = 0x7f0b01a4;

        public static int chatStickyHeaderContainer = 0x7f0b01a6;

        public static int chipsComposeView = 0x7f0b01c0;

        public static int clFormRecap = 0x7f0b01c8;

        public static int clHmo = 0x7f0b01c9;

        public static int collapsedDropdownImage = 0x7f0b01e1;

        public static int composeBelowCta = 0x7f0b01e7;

        public static int composeDialogHost = 0x7f0b01e8;

        public static int composeToolTipView = 0x7f0b01e9;

        public static int composeViewPrescriptionReview = 0x7f0b01ec;

        public static int compose_erx_lapsed = 0x7f0b01f2;

        public static int compose_view = 0x7f0b01f4;

        public static int consultationExpiryTimer = 0x7f0b0206;

        public static int consultationTv2 = 0x7f0b0209;

        public static int consultationTv3 = 0x7f0b020a;

        public static int container = 0x7f0b0211;

        public static int container_camera = 0x7f0b021a;

        public static int container_document = 0x7f0b021b;

        public static int container_gallery = 0x7f0b021e;

        public static int container_layout = 0x7f0b021f;

        public static int ctaButton = 0x7f0b0249;

        public static int ctaButtonPrescriptionChat = 0x7f0b024a;

        public static int ctaButtonRRChat = 0x7f0b024c;

        public static int ctaReview = 0x7f0b024d;

        public static int ctaViewDetailButton = 0x7f0b024e;

        public static int cta_takeover = 0x7f0b0254;

        public static int curtain = 0x7f0b0259;

        public static int cvFormRecap = 0x7f0b025f;

        public static int date = 0x7f0b0264;

        public static int dialog_action_layout = 0x7f0b028c;

        public static int dialog_headerText = 0x7f0b028e;

        public static int dialog_prescriptionWidget = 0x7f0b028f;

        public static int dialog_reasonActionButton = 0x7f0b0290;

        public static int dialog_reasonCheckBox = 0x7f0b0291;

        public static int dialog_reasonCheckBoxLayout = 0x7f0b0292;

        public static int dialog_reasonRecycler = 0x7f0b0293;

        public static int doctorDate = 0x7f0b02b4;

        public static int doctorImage = 0x7f0b02b8;

        public static int doctorInfoContainer = 0x7f0b02ba;

        public static int doctorLabReferralNotesView = 0x7f0b02bc;

        public static int doctorMessageContainer = 0x7f0b02be;

        public static int doctorNotesToolbar = 0x7f0b02c2;

        public static int doctorNotesViewForAida = 0x7f0b02c4;

        public static int doctorReferralItemViewForAida = 0x7f0b02ca;

        public static int doctorReferralView = 0x7f0b02cb;

        public static int doctorReviewBtn = 0x7f0b02cc;

        public static int doctorSenderName = 0x7f0b02ce;

        public static int doctor_notes_view = 0x7f0b02d3;

        public static int doctor_prescription_view = 0x7f0b02d4;

        public static int dropDown = 0x7f0b02ea;

        public static int emoji_keyboard = 0x7f0b030f;

        public static int emoji_tabs = 0x7f0b0310;

        public static int emoji_viewpager = 0x7f0b0311;

        public static int empty_layout = 0x7f0b031b;

        public static int empty_summary_screen_layout = 0x7f0b031d;

        public static int errorImage = 0x7f0b0328;

        public static int etFieldMessage = 0x7f0b033c;

        public static int expandedLayout = 0x7f0b0362;

        public static int extraProcedures = 0x7f0b0367;

        public static int fabAddRecommendation = 0x7f0b0368;

        public static int fabAddRecommendationDisabled = 0x7f0b0369;

        public static int fallback_action = 0x7f0b036e;

        public static int fallback_message = 0x7f0b036f;

        public static int fallback_title = 0x7f0b0370;

        public static int fallback_view = 0x7f0b0371;

        public static int field_message = 0x7f0b0373;

        public static int field_message_dummy = 0x7f0b0374;

        public static int file = 0x7f0b0375;

        public static int file_name = 0x7f0b0376;

        public static int file_type = 0x7f0b0377;

        public static int fl_next = 0x7f0b038e;

        public static int followUpMsg = 0x7f0b0398;

        public static int followUpProgressBar = 0x7f0b0399;

        public static int followUpView = 0x7f0b039b;

        public static int fragmentPatientDetail = 0x7f0b03aa;

        public static int generic_message_view = 0x7f0b03be;

        public static int headerContainer = 0x7f0b03de;

        public static int headerDivider = 0x7f0b03df;

        public static int headerSeparator = 0x7f0b03e0;

        public static int header_container = 0x7f0b03e3;

        public static int health_assessment_item_view = 0x7f0b03ed;

        public static int historyRow1 = 0x7f0b03f3;

        public static int historyRow2 = 0x7f0b03f4;

        public static int historyRow3 = 0x7f0b03f5;

        public static int history_consultation_detail_fragment = 0x7f0b03f6;

        public static int hmoAlertText = 0x7f0b03f9;

        public static int hmoInfoIcon = 0x7f0b03fa;

        public static int hmoStickyMessageLayout = 0x7f0b03fb;

        public static int ic_file = 0x7f0b040d;

        public static int icon = 0x7f0b0413;

        public static int id_card = 0x7f0b0424;

        public static int identity_type = 0x7f0b0426;

        public static int image_placeholder = 0x7f0b0435;

        public static int imgHildaAvatar = 0x7f0b0438;

        public static int imgTopThumb = 0x7f0b043d;

        public static int img_view = 0x7f0b0454;

        public static int img_warning = 0x7f0b0455;

        public static int incl_layout_tab = 0x7f0b0477;

        public static int incl_tab_layout = 0x7f0b047a;

        public static int incl_toolbar = 0x7f0b047b;

        public static int incl_video = 0x7f0b047c;

        public static int input_panel = 0x7f0b0487;

        public static int input_panel_dummy = 0x7f0b0488;

        public static int item_delete = 0x7f0b04a2;

        public static int item_edit = 0x7f0b04a4;

        public static int item_regenerate = 0x7f0b04a6;

        public static int item_revise = 0x7f0b04a7;

        public static int ivArrow = 0x7f0b04a9;

        public static int ivArrowRight = 0x7f0b04aa;

        public static int ivCallInfo = 0x7f0b04b1;

        public static int ivCopyNotes = 0x7f0b04b5;

        public static int ivDoctor = 0x7f0b04b6;

        public static int ivDoctorCheckbox = 0x7f0b04b7;

        public static int ivDoctorNotesDelete = 0x7f0b04b8;

        public static int ivDoctorNotesEdit = 0x7f0b04b9;

        public static int ivDoctorNotesIcon = 0x7f0b04ba;

        public static int ivDoctorReferralIcon = 0x7f0b04bb;

        public static int ivEditNotes = 0x7f0b04be;

        public static int ivEmptyIcon = 0x7f0b04bf;

        public static int ivFileIcon = 0x7f0b04c3;

        public static int ivIcon = 0x7f0b04c4;

        public static int ivMedReview = 0x7f0b04cc;

        public static int ivMessage = 0x7f0b04cd;

        public static int ivPhoto = 0x7f0b04d1;

        public static int ivProductRecommendationIcon = 0x7f0b04d3;

        public static int iv_aida_generic_message = 0x7f0b04d9;

        public static int iv_assessment = 0x7f0b04da;

        public static int iv_download = 0x7f0b04e2;

        public static int iv_generic_message = 0x7f0b04e6;

        public static int iv_summary_icon = 0x7f0b04eb;

        public static int labReferralPatientView = 0x7f0b0500;

        public static int labReferralThumbnail = 0x7f0b0501;

        public static int labTestReferralHeaderTv = 0x7f0b0502;

        public static int label = 0x7f0b0505;

        public static int lastUpdateContainer = 0x7f0b050d;

        public static int lastUpdatedDate = 0x7f0b050e;

        public static int layoutPdfCard = 0x7f0b051e;

        public static int layout_input_panel = 0x7f0b0527;

        public static int layout_input_panel_dummy = 0x7f0b0528;

        public static int layout_messages_toolbar_doctor = 0x7f0b0529;

        public static int list_message = 0x7f0b0546;

        public static int llActionItems = 0x7f0b054c;

        public static int llFormRecap = 0x7f0b0550;

        public static int llHmo = 0x7f0b0551;

        public static int llReferralNotesBox = 0x7f0b0553;

        public static int ll_cta_takeover_parent = 0x7f0b0558;

        public static int ll_secondary_info = 0x7f0b055c;

        public static int ly_close_layout = 0x7f0b0570;

        public static int medicalRecommendation = 0x7f0b059f;

        public static int medicineWidgetHeaderShimmer = 0x7f0b05a2;

        public static int message = 0x7f0b05a9;

        public static int messageConnectionContainer = 0x7f0b05aa;

        public static int message_image = 0x7f0b05ad;

        public static int messagelayout = 0x7f0b05ae;

        public static int mini_doctor_prescription_view = 0x7f0b05b4;

        public static int mrWidget = 0x7f0b05be;

        public static int mrWidgetProductRecommendation = 0x7f0b05bf;

        public static int msg_action = 0x7f0b05c1;

        public static int name = 0x7f0b05e3;

        public static int newRecommendationAvailableBannerPrescription = 0x7f0b0604;

        public static int newRecommendationAvailableBannerProductRecommendation = 0x7f0b0605;

        public static int newRecommendationAvailableBannerRR = 0x7f0b0606;

        public static int no_of_procedures_left_tv = 0x7f0b060f;

        public static int nsfw_place_holder = 0x7f0b061e;

        public static int nsfw_video_cover = 0x7f0b061f;

        public static int origin_content = 0x7f0b064f;

        public static int origin_image = 0x7f0b0650;

        public static int origin_message = 0x7f0b0651;

        public static int origin_sender = 0x7f0b0652;

        public static int otherReasonErrorTextView = 0x7f0b0653;

        public static int otherReasonTextBox = 0x7f0b0654;

        public static int parent = 0x7f0b0666;

        public static int parent_layout = 0x7f0b066c;

        public static int patientsAgePill = 0x7f0b068f;

        public static int patientsDcPackage = 0x7f0b0691;

        public static int patientsDcPackageStatus = 0x7f0b0693;

        public static int patientsGenderAge = 0x7f0b0694;

        public static int patientsGenderAge2 = 0x7f0b0695;

        public static int patientsGenderPill = 0x7f0b0696;

        public static int patientsName = 0x7f0b069a;

        public static int pbContainer = 0x7f0b069c;

        public static int pbLoading = 0x7f0b069d;

        public static int pb_loading = 0x7f0b069e;

        public static int popuplayout = 0x7f0b06ce;

        public static int possible_diagnosis_text = 0x7f0b06d8;

        public static int presCheckBox = 0x7f0b06e6;

        public static int presDetail = 0x7f0b06e7;

        public static int presName = 0x7f0b06e8;

        public static int prescriptionView = 0x7f0b06ee;

        public static int prescriptionViewForAida = 0x7f0b06ef;

        public static int prescriptionWidget = 0x7f0b06f0;

        public static int preview = 0x7f0b06f3;

        public static int profileMismatchAlertText = 0x7f0b0707;

        public static int profileMismatchInfoIcon = 0x7f0b0708;

        public static int profileMismatchStickyMessageLayout = 0x7f0b0709;

        public static int progress = 0x7f0b0710;

        public static int progressBar = 0x7f0b0711;

        public static int pvt_practice_consultation_fee_item_view = 0x7f0b0720;

        public static int reason_icon = 0x7f0b0741;

        public static int reason_text = 0x7f0b0742;

        public static int rejectionBottomComposeView = 0x7f0b074f;

        public static int relationSpinnerArrowContainer = 0x7f0b0755;

        public static int reply_preview = 0x7f0b075c;

        public static int rest_letter_item_view = 0x7f0b0763;

        public static int right_divider = 0x7f0b077c;

        public static int rv_assessment_list = 0x7f0b07a4;

        public static int scrollView = 0x7f0b07bd;

        public static int secondaryDiagnosisLayout = 0x7f0b07d3;

        public static int secondaryDiagnosticsTitle = 0x7f0b07d4;

        public static int seeMoreLayout = 0x7f0b07da;

        public static int see_all_history_tv = 0x7f0b07db;

        public static int shimmerLine_one = 0x7f0b07ed;

        public static int specialityTv = 0x7f0b0819;

        public static int submit = 0x7f0b0844;

        public static int submit_container = 0x7f0b0846;

        public static int subscriptionDetail = 0x7f0b0849;

        public static int summaryContainer = 0x7f0b0853;

        public static int takeoverLayout = 0x7f0b0879;

        public static int tc_camera = 0x7f0b087a;

        public static int tc_document = 0x7f0b087b;

        public static int tc_gallery = 0x7f0b087c;

        public static int template_btn = 0x7f0b087d;

        public static int template_btn_dummy = 0x7f0b087e;

        public static int template_recycler_view = 0x7f0b0882;

        public static int template_view_holder_item = 0x7f0b0883;

        public static int template_wrapper = 0x7f0b0885;

        public static int template_wrapper_dummy = 0x7f0b0886;

        public static int templates_empty_layout = 0x7f0b0887;

        public static int text_gallery = 0x7f0b08a9;

        public static int text_header_name = 0x7f0b08aa;

        public static int thumbnail_file = 0x7f0b08c4;

        public static int thumbnail_image = 0x7f0b08c5;

        public static int time = 0x7f0b08c6;

        public static int title = 0x7f0b08ca;

        public static int tool_bar = 0x7f0b08d8;

        public static int top_frame_layout = 0x7f0b08e7;

        public static int treatmentGoals = 0x7f0b08f4;

        public static int treatmentGoalsValue = 0x7f0b08f5;

        public static int treatmentMedicalHistory = 0x7f0b08f6;

        public static int treatmentMedicalHistoryValue = 0x7f0b08f7;

        public static int treatmentNotesRecyclerView = 0x7f0b08f8;

        public static int treatmentNotesSymptoms = 0x7f0b08f9;

        public static int treatmentNotesSymptomsValue = 0x7f0b08fa;

        public static int tvAddMoreRecommendation = 0x7f0b0905;

        public static int tvBullet = 0x7f0b0911;

        public static int tvChatRestrictionMessage = 0x7f0b0914;

        public static int tvContent = 0x7f0b091f;

        public static int tvCreatedBy = 0x7f0b0920;

        public static int tvDoctorNotes = 0x7f0b093e;

        public static int tvDoctorNotesSend = 0x7f0b0940;

        public static int tvDoctorNotesTitle = 0x7f0b0941;

        public static int tvDoctorReferralExperience = 0x7f0b0942;

        public static int tvDoctorReferralName = 0x7f0b0943;

        public static int tvDoctorReferralSpeciality = 0x7f0b0944;

        public static int tvDoctorSummaryContent = 0x7f0b0946;

        public static int tvEmptyText = 0x7f0b094e;

        public static int tvErrorMessage = 0x7f0b0950;

        public static int tvErxInvalidMessage = 0x7f0b0951;

        public static int tvFeeAmount = 0x7f0b0952;

        public static int tvFeeAmountLabelRP = 0x7f0b0953;

        public static int tvFeePaymentStatus = 0x7f0b0954;

        public static int tvFeeTotalPaymentTitle = 0x7f0b0955;

        public static int tvFileInfo = 0x7f0b0956;

        public static int tvFileName = 0x7f0b0957;

        public static int tvFollowUpDays = 0x7f0b095d;

        public static int tvFollowUpNotes = 0x7f0b095e;

        public static int tvFormGroupTitle = 0x7f0b0962;

        public static int tvFormRecapHeader = 0x7f0b0963;

        public static int tvForms = 0x7f0b0964;

        public static int tvHildaSubTitle = 0x7f0b0967;

        public static int tvHildaTitle = 0x7f0b0968;

        public static int tvHmoDescription = 0x7f0b0969;

        public static int tvHmoTitle = 0x7f0b096a;

        public static int tvMessagecontinue = 0x7f0b0981;

        public static int tvPatientName = 0x7f0b0993;

        public static int tvPaymentStatus = 0x7f0b0997;

        public static int tvRecommendationState = 0x7f0b09ac;

        public static int tvRecommendationStateFollowUp = 0x7f0b09ad;

        public static int tvRecommendationStatePrescription = 0x7f0b09ae;

        public static int tvRecommendationStateProductRecommendation = 0x7f0b09af;

        public static int tvRecommendationStateRR = 0x7f0b09b0;

        public static int tvRecommendationTitle = 0x7f0b09b1;

        public static int tvReferralNotesMessage = 0x7f0b09b2;

        public static int tvReferralNotesTitle = 0x7f0b09b3;

        public static int tvReview = 0x7f0b09b6;

        public static int tvScore = 0x7f0b09b9;

        public static int tvTitle = 0x7f0b09d3;

        public static int tvTnC = 0x7f0b09d4;

        public static int tvTotalPatients = 0x7f0b09d9;

        public static int tvWrongProfile = 0x7f0b09e0;

        public static int tv_assessment_description = 0x7f0b09e5;

        public static int tv_assessment_note = 0x7f0b09e6;

        public static int tv_assessment_title = 0x7f0b09e7;

        public static int tv_close = 0x7f0b09ee;

        public static int tv_close_container = 0x7f0b09ef;

        public static int tv_comments = 0x7f0b09f0;

        public static int tv_doctor_notes = 0x7f0b09fd;

        public static int tv_doctor_notes_header = 0x7f0b09fe;

        public static int tv_empty_text = 0x7f0b0a05;

        public static int tv_end = 0x7f0b0a06;

        public static int tv_end_container = 0x7f0b0a07;

        public static int tv_header = 0x7f0b0a0b;

        public static int tv_identity_age_banner = 0x7f0b0a11;

        public static int tv_identity_age_years = 0x7f0b0a12;

        public static int tv_identity_gender = 0x7f0b0a13;

        public static int tv_identity_height = 0x7f0b0a14;

        public static int tv_identity_height_banner = 0x7f0b0a15;

        public static int tv_identity_name = 0x7f0b0a16;

        public static int tv_identity_phone_num = 0x7f0b0a17;

        public static int tv_identity_weight = 0x7f0b0a18;

        public static int tv_identity_weight_banner = 0x7f0b0a19;

        public static int tv_message = 0x7f0b0a2c;

        public static int tv_notes_advice = 0x7f0b0a30;

        public static int tv_notes_advice_value = 0x7f0b0a31;

        public static int tv_notes_diagnosis = 0x7f0b0a32;

        public static int tv_notes_diagnosis_value = 0x7f0b0a33;

        public static int tv_notes_symptoms = 0x7f0b0a34;

        public static int tv_notes_symptoms_value = 0x7f0b0a35;

        public static int tv_patient_age = 0x7f0b0a3b;

        public static int tv_patient_age_ph = 0x7f0b0a3c;

        public static int tv_patient_gender = 0x7f0b0a3d;

        public static int tv_patient_height = 0x7f0b0a3f;

        public static int tv_patient_weight = 0x7f0b0a41;

        public static int tv_pres_header = 0x7f0b0a45;

        public static int tv_product_recommendation_header = 0x7f0b0a4b;

        public static int tv_rest_description = 0x7f0b0a4f;

        public static int tv_rest_description_value = 0x7f0b0a50;

        public static int tv_rest_end_date = 0x7f0b0a51;

        public static int tv_rest_end_date_value = 0x7f0b0a52;

        public static int tv_rest_patient = 0x7f0b0a53;

        public static int tv_rest_patient_name = 0x7f0b0a54;

        public static int tv_rest_recommend_days = 0x7f0b0a55;

        public static int tv_rest_recommend_days_rr_chat = 0x7f0b0a56;

        public static int tv_rest_recommend_title = 0x7f0b0a57;

        public static int tv_rest_start_date = 0x7f0b0a58;

        public static int tv_rest_start_date_value = 0x7f0b0a59;

        public static int tv_shortcut_name = 0x7f0b0a5d;

        public static int tv_summary_content = 0x7f0b0a64;

        public static int tv_summary_title = 0x7f0b0a65;

        public static int tv_symptoms_title = 0x7f0b0a69;

        public static int tv_term_and_conditions = 0x7f0b0a6a;

        public static int tv_term_and_conditions_onlin = 0x7f0b0a6b;

        public static int tv_term_and_conditions_online = 0x7f0b0a6c;

        public static int tv_test_recommendation_notes_header = 0x7f0b0a6e;

        public static int tv_typing_indicator = 0x7f0b0a74;

        public static int validation_summary_doc_divider = 0x7f0b0a85;

        public static int video = 0x7f0b0a96;

        public static int video_placeholder = 0x7f0b0a98;

        public static int viewLessOrMore = 0x7f0b0aa6;

        public static int viewOnlyContent = 0x7f0b0aa9;

        public static int viewOnlyHeader = 0x7f0b0aaa;

        public static int voice_note_composer = 0x7f0b0acc;

        public static int voice_note_mic = 0x7f0b0ace;

        public static int vpChatPager = 0x7f0b0ad3;

        public static int waiting_request_banner = 0x7f0b0ad7;
    }

    public static final class layout {
        public static int activity_agora_in_call = 0x7f0e2700; // consultB: names only the code reads

        private layout() {
        }

        public static int doctor_template_fragment = 0x7f0e0093;

        public static int pop_up_medicine_approval = 0x7f0e01c8;

        public static int doctor_notes_item_view = 0x7f0e008f;

        public static int activity_consultation_detail = 0x7f0e0024;

        public static int doctor_lab_referral_notes_recommendation_view = 0x7f0e008e;

        public static int aida_summary_status_container = 0x7f0e0056;

        public static int bottom_sheet_add_recommendation = 0x7f0e005d;

        public static int doctor_notes_recommendation_view = 0x7f0e0090;

        public static int test_recommendation_view = 0x7f0e020b;

        public static int prescription_recommendation_view = 0x7f0e01e1;

        public static int fragment_recommendation_summary = 0x7f0e00cb;

        public static int empty_summary_screen = 0x7f0e009d;

        public static int disabled_input_panel = 0x7f0e008b;

        public static int activity_doctor_send_photo_confirmation = 0x7f0e002c;

        public static int active_consultation_patient_selected = 0x7f0e001d;

        public static int active_consultation_patient_spinner_item = 0x7f0e001e;

        public static int activity_health_assessment_response = 0x7f0e0032;

        public static int activity_history_consultation_detail = 0x7f0e0033;

        public static int assessment_container = 0x7f0e0058;

        public static int assessment_request_view = 0x7f0e0059;

        public static int button_next = 0x7f0e0062;

        public static int call_video_container = 0x7f0e0063;

        public static int doctor_chat_fragment = 0x7f0e008c;

        public static int doctor_input_panel = 0x7f0e008d;

        public static int doctor_referral_recommendation_view = 0x7f0e0091;

        public static int doctor_template_card_item = 0x7f0e0092;

        public static int doctor_template_list_adapter = 0x7f0e0094;

        public static int follow_up_recommendation_view = 0x7f0e00a7;

        public static int fragment_consultation_detail = 0x7f0e00ab;

        public static int fragment_file_picker_dialog = 0x7f0e00af;

        public static int fragment_file_picker_dialog_doctor = 0x7f0e00b0;

        public static int fragment_history_consultation_detail = 0x7f0e00b3;

        public static int item_action = 0x7f0e00f3;

        public static int item_assessment_result = 0x7f0e00f6;

        public static int item_automated_message = 0x7f0e00f7;

        public static int item_call_fail_info = 0x7f0e00f9;

        public static int item_care_ai_doctor_summary_card = 0x7f0e00fa;

        public static int item_care_ai_meal_plan_doctor_card = 0x7f0e00fb;

        public static int item_chat_empty = 0x7f0e00fd;

        public static int item_chat_file_me_doctor = 0x7f0e00fe;

        public static int item_chat_file_other_doctor = 0x7f0e00ff;

        public static int item_chat_image_me_doctor = 0x7f0e0100;

        public static int item_chat_image_other_doctor = 0x7f0e0101;

        public static int item_chat_link_me_doctor = 0x7f0e0102;

        public static int item_chat_link_other_doctor = 0x7f0e0103;

        public static int item_chat_reply_me_doctor = 0x7f0e0105;

        public static int item_chat_reply_other_doctor = 0x7f0e0106;

        public static int item_chat_text_me_doctor = 0x7f0e0107;

        public static int item_chat_text_other_doctor = 0x7f0e0108;

        public static int item_chat_video_other_doctor = 0x7f0e010a;

        public static int item_cv_consultation_history = 0x7f0e010f;

        public static int item_cv_consultation_summary_doctor = 0x7f0e0110;

        public static int item_cv_doctor_notes_doctor = 0x7f0e0111;

        public static int item_cv_doctor_referral_doctor = 0x7f0e0112;

        public static int item_cv_fallback_doctor = 0x7f0e0113;

        public static int item_cv_followup_doctor = 0x7f0e0114;

        public static int item_cv_form_recap = 0x7f0e0115;

        public static int item_cv_generic_doctor = 0x7f0e0116;

        public static int item_cv_health_assessment = 0x7f0e0117;

        public static int item_cv_health_assessment_response = 0x7f0e0118;

        public static int item_cv_hmo = 0x7f0e0119;

        public static int item_cv_lab_test_referral = 0x7f0e011a;

        public static int item_cv_miniconsultation_doctor = 0x7f0e011b;

        public static int item_cv_patient_info = 0x7f0e011c;

        public static int item_cv_prescription_doctor = 0x7f0e011d;

        public static int item_cv_product_recommendation = 0x7f0e011e;

        public static int item_cv_pvt_practice_consultation_fee = 0x7f0e0120;

        public static int item_cv_rest_recommendation = 0x7f0e0121;

        public static int item_cv_test_recommendation = 0x7f0e0122;

        public static int item_erx_lapsed_doctor = 0x7f0e0128;

        public static int item_hilda_message_doctor = 0x7f0e0129;

        public static int layout_error_view = 0x7f0e014e;

        public static int layout_medicine_header_shimmer = 0x7f0e0154;

        public static int layout_message_toolbar_doctor = 0x7f0e0158;

        public static int layout_nsfw_place_holder = 0x7f0e015a;

        public static int layout_nsfw_video_cover = 0x7f0e015b;

        public static int notes_change_confirmation = 0x7f0e01ac;

        public static int online_patient_identity_card = 0x7f0e01be;

        public static int popupwindow = 0x7f0e01c9;

        public static int pvt_practice_consultation_fee_view = 0x7f0e01e7;

        public static int reason_item = 0x7f0e01e9;

        public static int recommendation_item_view = 0x7f0e01ea;

        public static int recommendation_view_border_view = 0x7f0e01eb;

        public static int rejection_dialog_fragment = 0x7f0e01ec;

        public static int rest_recommendation_view = 0x7f0e01ed;

        public static int revise_error_bottomsheet = 0x7f0e01ee;

        public static int submit_container = 0x7f0e01fc;

        public static int tab = 0x7f0e01fe;

        public static int tab_layout = 0x7f0e0203;

        public static int template_keyboard = 0x7f0e0208;

        public static int templates_empty_layout = 0x7f0e020a;

        public static int treatment_notes_recommendation_view = 0x7f0e0210;

        public static int widget_mr_doctor = 0x7f0e0219;

        public static int widget_mr_item_view_doctor = 0x7f0e021a;
    }

    public static final class menu {

        private menu() {
        }

        public static int audio_video_menu = 0x7f100000;

        public static int consultation_summary_card_menu = 0x7f100003;

        public static int regenerate_menu = 0x7f100008;
    }

    public static final class plurals {

        private plurals() {
        }

        public static int lab_referral_procedures = 0x7f120000;

        public static int repeat_prescription_months = 0x7f120005;
    }

    public static final class string {
        public static int agora_something_went_wrong = 0x7f142700; // consultB: names only the code reads
        public static int aida_erx_exp_summary_hint = 0x7f142701; // consultB: names only the code reads
        public static int calling = 0x7f142702; // consultB: names only the code reads
        public static int coco_back_button = 0x7f142703; // consultB: names only the code reads
        public static int coco_revise_button = 0x7f142704; // consultB: names only the code reads
        public static int connecting = 0x7f142705; // consultB: names only the code reads
        public static int incoming = 0x7f142706; // consultB: names only the code reads
        public static int reconnecting = 0x7f142707; // consultB: names only the code reads
        public static int video_call = 0x7f142708; // consultB: names only the code reads
        public static int voice_call = 0x7f142709; // consultB: names only the code reads

        private string() {
        }

        public static int btn_submit = 0x7f140169;

        public static int block = 0x7f14013f;

        public static int error_message_prescription_already_exists = 0x7f1403d3;

        public static int unblock_patient = 0x7f140b64;

        public static int app_name = 0x7f14010a;

        public static int sure_to_remove_rr = 0x7f140a9e;

        public static int sure_to_send_pvt_practice = 0x7f140aa6;

        public static int patient_profile_incomplete_warning = 0x7f1408aa;

        public static int doctor_referral_title = 0x7f140361;

        public static int sure_to_send_test = 0x7f140aa8;

        public static int error_message_submit_consultaiton_fee_recommendation_failed = 0x7f1403d8;

        public static int dc_reject_pres_desc = 0x7f1402f0;

        public static int string_end = 0x7f140a7b;

        public static int home_lab_test_referral = 0x7f1405a9;

        public static int lab_test_title = 0x7f140640;

        public static int dc_reject_pres = 0x7f1402ef;

        public static int edittext_input_delivery_notes = 0x7f1403a6;

        public static int accept_prescription_now = 0x7f140027;

        public static int send = 0x7f140a35;

        public static int take_over_dialog_cancel = 0x7f140ab4;

        public static int lab_pckg_test_include = 0x7f140627;

        public static int take_over_dialog_confirm = 0x7f140ab5;

        public static int dc_reject_toast = 0x7f1402f1;

        public static int consultation_summary_generating = 0x7f140290;

        public static int unblock = 0x7f140b63;

        public static int block_patient = 0x7f140140;

        public static int minutes = 0x7f14076d;

        public static int ago = 0x7f14005f;

        public static int aida_completed_snackbar = 0x7f140075;

        public static int error_message_submit_test_recommendation_failed = 0x7f1403da;

        public static int error_message_submit_doctor_referral_failed = 0x7f1403d9;

        public static int gender = 0x7f140474;

        public static int individual_test = 0x7f1405b9;

        public static int dc_typing = 0x7f1402f3;

        public static int take_over_dialog_title = 0x7f140ab6;

        public static int aida_completed_snackbar_pd = 0x7f140076;

        public static int block_patient_dialog_text = 0x7f140141;

        public static int something_went_wrong_error = 0x7f140a61;

        public static int dc_last_seen = 0x7f1402ec;

        public static int dc_chat_copied_message = 0x7f1402e7;

        public static int unblock_patient_dialog_text = 0x7f140b65;

        public static int document_sending = 0x7f140372;

        public static int test_detail_toolbar = 0x7f140ae4;

        public static int sure_to_remove_lab_test = 0x7f140a9b;

        public static int take_over_dialog_body = 0x7f140ab3;

        public static int aida_reply_generation_failed = 0x7f1400c8;

        public static int Follow_up_consultation = 0x7f140000;

        public static int Follow_up_online_consultation = 0x7f140001;

        public static int a_medical_personnel_will_join_the_chatroom_soon = 0x7f140004;

        public static int about_package = 0x7f140024;

        public static int about_test = 0x7f140025;

        public static int accept_prescription = 0x7f140026;

        public static int accept_prescription_now_description = 0x7f140028;

        public static int active_program = 0x7f140032;

        public static int add_recommendation_disabled = 0x7f140047;

        public static int add_templates = 0x7f140049;

        public static int age = 0x7f140059;

        public static int age_label = 0x7f14005a;

        public static int age_required = 0x7f14005b;

        public static int age_unit = 0x7f14005c;

        public static int agree_and_send = 0x7f140062;

        public static int aida_allergy = 0x7f140064;

        public static int aida_approved_rejected_type_status_text = 0x7f140065;

        public static int aida_assessing = 0x7f140066;

        public static int aida_assessment = 0x7f140067;

        public static int aida_assessment_approved = 0x7f140068;

        public static int aida_assessment_rejected = 0x7f140069;

        public static int aida_assisted_reply = 0x7f14006a;

        public static int aida_assisting_reply = 0x7f14006b;

        public static int aida_breastfeeding = 0x7f14006c;

        public static int aida_can = 0x7f14006d;

        public static int aida_cancel = 0x7f140072;

        public static int aida_completed_assessing = 0x7f140074;

        public static int aida_consent_declaration = 0x7f140077;

        public static int aida_consent_subtitle = 0x7f140078;

        public static int aida_consent_title = 0x7f140079;

        public static int aida_docs_text = 0x7f14007b;

        public static int aida_docs_text_2 = 0x7f14007c;

        public static int aida_draft_error_text_erx = 0x7f14007e;

        public static int aida_draft_error_text_notes = 0x7f14007f;

        public static int aida_draft_error_text_referral = 0x7f140080;

        public static int aida_draft_erx = 0x7f140081;

        public static int aida_draft_max_attempts_text = 0x7f140082;

        public static int aida_draft_no_enough_context = 0x7f140083;

        public static int aida_draft_no_med_text = 0x7f140084;

        public static int aida_draft_notes = 0x7f140085;

        public static int aida_draft_referral = 0x7f140086;

        public static int aida_draft_started = 0x7f140087;

        public static int aida_draft_started_erx = 0x7f140088;

        public static int aida_draft_started_referral = 0x7f140089;

        public static int aida_draft_txt_2 = 0x7f14008a;

        public static int aida_draft_txt_erx_1 = 0x7f14008b;

        public static int aida_draft_txt_notes_1 = 0x7f14008c;

        public static int aida_draft_txt_notes_2 = 0x7f14008d;

        public static int aida_draft_txt_referral_1 = 0x7f14008e;

        public static int aida_draft_unavailable_text = 0x7f14008f;

        public static int aida_drafted = 0x7f140090;

        public static int aida_edit_prescription = 0x7f140091;

        public static int aida_edit_prescription_btntext = 0x7f140092;

        public static int aida_edit_prescription_content = 0x7f140093;

        public static int aida_emergency = 0x7f140094;

        public static int aida_emergency_snackbar = 0x7f140096;

        public static int aida_erx_action_description = 0x7f140098;

        public static int aida_erx_action_title = 0x7f140099;

        public static int aida_erx_approve_success = 0x7f14009a;

        public static int aida_erx_exp_error = 0x7f14009b;

        public static int aida_erx_exp_header = 0x7f14009c;

        public static int aida_erx_exp_sub_header = 0x7f14009d;

        public static int aida_erx_header = 0x7f14009e;

        public static int aida_erx_review_approve = 0x7f14009f;

        public static int aida_erx_review_approved = 0x7f1400a0;

        public static int aida_erx_review_header = 0x7f1400a1;

        public static int aida_erx_review_reject = 0x7f1400a2;

        public static int aida_erx_review_rejected = 0x7f1400a3;

        public static int aida_erx_review_required = 0x7f1400a4;

        public static int aida_erx_review_subtitle = 0x7f1400a5;

        public static int aida_erx_sub_header = 0x7f1400a6;

        public static int aida_escalation_type_text = 0x7f1400a7;

        public static int aida_generate_error = 0x7f1400a8;

        public static int aida_generated_draft = 0x7f1400a9;

        public static int aida_generated_draft_doctor_notes = 0x7f1400aa;

        public static int aida_generated_draft_with_referral = 0x7f1400ab;

        public static int aida_icd_change_bottomsheet_message = 0x7f1400ad;

        public static int aida_improve = 0x7f1400ae;

        public static int aida_made_a_suggestion_for_you = 0x7f1400b0;

        public static int aida_max_attempt_erro_subtitle = 0x7f1400b1;

        public static int aida_max_attempt_error = 0x7f1400b2;

        public static int aida_medical_details = 0x7f1400b3;

        public static int aida_no_med_error = 0x7f1400b5;

        public static int aida_no_med_error_subtitle = 0x7f1400b6;

        public static int aida_not_enough_error = 0x7f1400b7;

        public static int aida_not_enough_error_subtitle = 0x7f1400b8;

        public static int aida_place_holder = 0x7f1400ba;

        public static int aida_point_1 = 0x7f1400bb;

        public static int aida_point_2 = 0x7f1400bc;

        public static int aida_point_3 = 0x7f1400bd;

        public static int aida_point_4 = 0x7f1400be;

        public static int aida_point_5 = 0x7f1400bf;

        public static int aida_point_6 = 0x7f1400c0;

        public static int aida_pregnant = 0x7f1400c1;

        public static int aida_prescribed = 0x7f1400c2;

        public static int aida_processing_completed_type_status_text = 0x7f1400c5;

        public static int aida_profile_mismatch_line = 0x7f1400c6;

        public static int aida_rejected = 0x7f1400c7;

        public static int aida_requested_medicines = 0x7f1400c9;

        public static int aida_save = 0x7f1400ca;

        public static int aida_send_now = 0x7f1400cb;

        public static int aida_special_condition = 0x7f1400cc;

        public static int aida_specialcondition_snackbar = 0x7f1400cf;

        public static int aida_still_assessing_popup_body = 0x7f1400d0;

        public static int aida_still_assessing_popup_body_medcon = 0x7f1400d1;

        public static int aida_still_assessing_title = 0x7f1400d2;

        public static int aida_suggests = 0x7f1400d4;

        public static int aida_summarizing_consultation = 0x7f1400d6;

        public static int aida_summary_error_message = 0x7f1400d7;

        public static int aida_symptoms = 0x7f1400d8;

        public static int aida_take_over_snackbar_pd = 0x7f1400d9;

        public static int aida_taken_over = 0x7f1400da;

        public static int aida_takeover_snackbar = 0x7f1400db;

        public static int aida_takeover_text = 0x7f1400dc;

        public static int aida_terminate_snackbar_pd = 0x7f1400dd;

        public static int alert_close_consultation_doctor_notes = 0x7f1400e7;

        public static int alert_close_consultation_unsent_notes = 0x7f1400e8;

        public static int alert_close_negative_text = 0x7f1400e9;

        public static int alert_close_positive_text = 0x7f1400ea;

        public static int alert_close_text = 0x7f1400eb;

        public static int alert_dialog_add_doctor_note_button = 0x7f1400ec;

        public static int alert_dialog_add_doctor_note_for_referral_message = 0x7f1400ed;

        public static int alert_dialog_add_doctor_note_message = 0x7f1400ee;

        public static int alert_dialog_add_doctor_note_message_for_lab_referral = 0x7f1400ef;

        public static int alert_dialog_add_doctor_note_message_for_product_recommendation = 0x7f1400f0;

        public static int alert_dialog_send_doctor_note_button = 0x7f1400f1;

        public static int alert_dialog_send_doctor_note_message = 0x7f1400f2;

        public static int alert_dialog_send_doctor_note_message_for_lab_test_referral = 0x7f1400f3;

        public static int audio_call_text = 0x7f14012a;

        public static int authorities_file_provider_madura = 0x7f14012b;

        public static int awaiting_program_activation = 0x7f140131;

        public static int back = 0x7f140132;

        public static int bottomosheet_title_nurse = 0x7f14014d;

        public static int button_takeover_title = 0x7f140174;

        public static int call_feature_pn_message = 0x7f140184;

        public static int call_feature_pn_title = 0x7f140185;

        public static int camera = 0x7f14018f;

        public static int cancel_back = 0x7f140195;

        public static int cancel_back_to_chat = 0x7f140196;

        public static int cancel_doctor_erx = 0x7f14019a;

        public static int cancel_doctor_erx_body = 0x7f14019b;

        public static int cancel_doctor_notes = 0x7f14019c;

        public static int cancel_doctor_notes_and_referral_body = 0x7f14019d;

        public static int cancel_doctor_notes_body = 0x7f14019e;

        public static int cancel_doctor_referral = 0x7f14019f;

        public static int cancel_doctor_referral_body = 0x7f1401a0;

        public static int cancel_erx_text = 0x7f1401a1;

        public static int cancel_referral_text = 0x7f1401a2;

        public static int cancel_yes = 0x7f1401a6;

        public static int care_room = 0x7f1401ae;

        public static int chat_affiliate_link_blocked = 0x7f1401bf;

        public static int chat_error_failed_open_file = 0x7f1401c8;

        public static int chat_error_failed_open_picture = 0x7f1401c9;

        public static int chat_error_failed_read_picture = 0x7f1401ca;

        public static int chat_hint_message = 0x7f1401d3;

        public static int chat_notif_count = 0x7f1401da;

        public static int chat_open_until = 0x7f1401db;

        public static int chat_send_a_photo = 0x7f1401e8;

        public static int chat_send_attachment = 0x7f1401e9;

        public static int chat_tab_title = 0x7f1401ec;

        public static int close_text = 0x7f14020f;

        public static int consultation_summary_available = 0x7f14028f;

        public static int consultation_summary_title = 0x7f140291;

        public static int current_weight = 0x7f1402cf;

        public static int dc_chat_activity_label_clipboard = 0x7f1402e6;

        public static int dc_chat_selected_message = 0x7f1402e8;

        public static int dc_online = 0x7f1402ed;

        public static int delete = 0x7f140303;

        public static int delete_confirm = 0x7f140307;

        public static int delete_message_body = 0x7f140309;

        public static int delete_message_title = 0x7f14030a;

        public static int delete_text = 0x7f14031c;

        public static int digital_prescription = 0x7f140331;

        public static int do_follow_up_in = 0x7f14033f;

        public static int dob_one_year = 0x7f140341;

        public static int dob_year_empty = 0x7f140342;

        public static int doc_erx = 0x7f140343;

        public static int doc_notes = 0x7f140344;

        public static int docs_by_you = 0x7f140346;

        public static int docs_generated_by_aida_text = 0x7f140347;

        public static int documen_text_detail = 0x7f14036b;

        public static int document = 0x7f14036c;

        public static int documents_by_aida = 0x7f140373;

        public static int dosage_information_missing_message = 0x7f140376;

        public static int dosage_information_missing_title = 0x7f140377;

        public static int edit_text = 0x7f1403a4;

        public static int elapsed_time = 0x7f1403a7;

        public static int erx_lapsed_expired_on = 0x7f1403ee;

        public static int erx_unredeemed = 0x7f1403f1;

        public static int fallback_header = 0x7f140419;

        public static int files = 0x7f140427;

        public static int finding_available_personnel = 0x7f14042c;

        public static int gained_since_you_started = 0x7f14046e;

        public static int gallery = 0x7f14046f;

        public static int gen_new_draft = 0x7f140473;

        public static int generate_now = 0x7f14047d;

        public static int give_aida_feedback = 0x7f140489;

        public static int goal = 0x7f14048c;

        public static int goal_gain = 0x7f14048d;

        public static int goal_lose = 0x7f14048e;

        public static int got_it = 0x7f140497;

        public static int h4c_call_feature_installation_msg = 0x7f14049b;

        public static int h4d_approve_medicines = 0x7f14049c;

        public static int h4d_reject_medicines = 0x7f14049d;

        public static int quadevel_privacy_policy = 0x7f1404a2;

        public static int health_assesment = 0x7f14057e;

        public static int health_assesment_pmi = 0x7f14057f;

        public static int health_assesment_pmi_description = 0x7f140580;

        public static int health_pop_up_header = 0x7f140583;

        public static int health_pop_up_sub_header = 0x7f140584;

        public static int height_unit = 0x7f140586;

        public static int help_aida_improve = 0x7f140588;

        public static int hilda_care_subtitle = 0x7f14058a;

        public static int hilda_care_title = 0x7f14058b;

        public static int hilda_meal_plan_tap_to_open = 0x7f14058c;

        public static int hilda_patient_summary_title = 0x7f14058d;

        public static int hmo_user_alert_body = 0x7f14059c;

        public static int hmo_user_alert_header = 0x7f14059d;

        public static int home_lab_referral_message_title = 0x7f1405a8;

        public static int how_want_to_proceed = 0x7f1405ad;

        public static int include_test_count = 0x7f1405b5;

        public static int info_title = 0x7f1405be;

        public static int initial_consultation = 0x7f1405c0;

        public static int invalid_file_type = 0x7f1405db;

        public static int invite_medical_personnel = 0x7f1405e2;

        public static int kg_text = 0x7f1405fa;

        public static int lab_referral_caution_message = 0x7f140628;

        public static int lab_referral_day = 0x7f14062b;

        public static int lab_referral_days = 0x7f14062c;

        public static int lab_referral_hour = 0x7f14062d;

        public static int lab_referral_hours = 0x7f14062e;

        public static int lab_referral_label_add = 0x7f14062f;

        public static int lab_referral_label_added = 0x7f140630;

        public static int lab_referral_minute = 0x7f140631;

        public static int lab_referral_minutes = 0x7f140632;

        public static int lab_referral_review = 0x7f140636;

        public static int lab_referral_review_item = 0x7f140637;

        public static int lab_referral_review_items = 0x7f140638;

        public static int lab_result_sla = 0x7f14063a;

        public static int last_updated = 0x7f140652;

        public static int leave = 0x7f140656;

        public static int leave_consultation_confirmation = 0x7f140658;

        public static int lost_since_you_started = 0x7f140689;

        public static int male = 0x7f1406ec;

        public static int max_file_upload = 0x7f140712;

        public static int med_info_text = 0x7f14071b;

        public static int med_info_text_for_aida = 0x7f14071c;

        public static int med_info_title_extra = 0x7f14071d;

        public static int medcon_no_action = 0x7f14071f;

        public static int medical_documents_chip = 0x7f14072b;

        public static int medical_documents_such_as_doctor_s_notes_and_digital_prescriptions_will_be_stored_here = 0x7f14072c;

        public static int medical_info_header = 0x7f14072e;

        public static int medical_info_subheader = 0x7f14072f;

        public static int medical_records = 0x7f140733;

        public static int message_too_long = 0x7f14075a;

        public static int mini_consultation_med_req = 0x7f14075f;

        public static int mini_consultation_recommend = 0x7f140760;

        public static int mini_consultation_review = 0x7f140762;

        public static int mini_consultation_seeless = 0x7f140763;

        public static int mini_consultation_seemore = 0x7f140764;

        public static int mini_consultation_sub_value = 0x7f140765;

        public static int mini_consultation_sub_value_frequency_unit_monthly = 0x7f140766;

        public static int mini_consultation_sub_value_frequency_unit_months = 0x7f140767;

        public static int mini_consultation_sub_value_frequency_unit_weekly = 0x7f140768;

        public static int mini_consultation_sub_value_frequency_unit_weeks = 0x7f140769;

        public static int mini_consultation_template_title = 0x7f14076a;

        public static int mins = 0x7f14076c;

        public static int more = 0x7f140775;

        public static int new_recommendation_available_banner = 0x7f1407d5;

        public static int no_consultation_summary = 0x7f1407e6;

        public static int no_files_message = 0x7f1407eb;

        public static int no_files_title = 0x7f1407ec;

        public static int no_medical_personnel_is_currently_available = 0x7f1407fa;

        public static int no_medical_record = 0x7f1407fb;

        public static int no_photos_videos = 0x7f140803;

        public static int no_photos_videos_description = 0x7f140804;

        public static int no_weight_log = 0x7f140809;

        public static int not_available_placeholder = 0x7f14080c;

        public static int not_prescribing_the_medicine = 0x7f14080e;

        public static int notes = 0x7f140814;

        public static int nsfw_graphic_content = 0x7f14082c;

        public static int nsfw_video_check_failed = 0x7f14082d;

        public static int nsfw_video_checking = 0x7f14082e;

        public static int nsfw_video_consent_body = 0x7f14082f;

        public static int nsfw_video_consent_cancel = 0x7f140830;

        public static int nsfw_video_consent_title = 0x7f140831;

        public static int nsfw_video_consent_view = 0x7f140832;

        public static int nsfw_video_graphic_content = 0x7f140833;

        public static int nsfw_video_view = 0x7f140834;

        public static int other_reason_max_error_message = 0x7f14085b;

        public static int other_reason_min_error_message = 0x7f14085c;

        public static int other_reason_min_max_message = 0x7f14085d;

        public static int package_detail_toolbar = 0x7f140866;

        public static int package_text = 0x7f140867;

        public static int paid = 0x7f14086b;

        public static int past_consultation_history = 0x7f14087a;

        public static int patient_diagnosis_change = 0x7f140894;

        public static int patient_diagnosis_update_statement = 0x7f140895;

        public static int patient_filling_message = 0x7f140898;

        public static int patient_name = 0x7f1408a1;

        public static int patient_profile = 0x7f1408a6;

        public static int patients_text = 0x7f1408ba;

        public static int pending_docs = 0x7f1408c0;

        public static int photos_and_videos = 0x7f1408cb;

        public static int photos_videos = 0x7f1408cc;

        public static int please_wait_for_a_few_moments = 0x7f1408e2;

        public static int prescribed_for = 0x7f140915;

        public static int prescribed_for_label = 0x7f140916;

        public static int prescribed_for_required = 0x7f140917;

        public static int prescribing_the_medicine = 0x7f140918;

        public static int prescription_photo = 0x7f140919;

        public static int prescription_profile = 0x7f14091c;

        public static int prescription_title = 0x7f14091e;

        public static int privacy_policy = 0x7f140922;

        public static int product_name = 0x7f140926;

        public static int product_recommendation = 0x7f140927;

        public static int profile_requested_for_someone_else_banner = 0x7f140953;

        public static int program_completed = 0x7f14095d;

        public static int progress = 0x7f14095e;

        public static int pvt_last_payment_status_pending = 0x7f140968;

        public static int pvt_last_payment_status_settled = 0x7f140969;

        public static int quantity = 0x7f140975;

        public static int read_using = 0x7f140980;

        public static int referral_title = 0x7f14098e;

        public static int reject_prescription = 0x7f140992;

        public static int reject_reason_hint = 0x7f140993;

        public static int rejection_reason_checkbox = 0x7f140996;

        public static int rejection_reason_confirm_button_text = 0x7f140997;

        public static int rejection_reason_title = 0x7f140998;

        public static int remind_me_to_take_these_medicines = 0x7f1409ad;

        public static int repeat_prescription_iter_label = 0x7f1409b5;

        public static int repeat_prescription_month_option = 0x7f1409b6;

        public static int repeat_prescription_rx_iteration = 0x7f1409b7;

        public static int repeat_prescription_save = 0x7f1409b8;

        public static int repeat_prescription_title = 0x7f1409b9;

        public static int repeat_prescription_valid_until = 0x7f1409ba;

        public static int repeat_prescription_validity_duration = 0x7f1409bb;

        public static int replace_aida_subtext = 0x7f1409be;

        public static int replace_aida_text = 0x7f1409bf;

        public static int rest_recommendation_post_delete_message = 0x7f1409cd;

        public static int review_and_send = 0x7f1409d6;

        public static int review_medicines = 0x7f1409d8;

        public static int review_referral = 0x7f1409d9;

        public static int revise = 0x7f1409db;

        public static int revise_alert_description = 0x7f1409dc;

        public static int revise_alert_title = 0x7f1409dd;

        public static int revise_confirm = 0x7f1409de;

        public static int samples_title = 0x7f1409ee;

        public static int secs = 0x7f140a1e;

        public static int see_all = 0x7f140a1f;

        public static int see_all_history = 0x7f140a21;

        public static int see_less = 0x7f140a22;

        public static int select = 0x7f140a24;

        public static int select_option = 0x7f140a2b;

        public static int send_doc_erx = 0x7f140a36;

        public static int send_doc_notes = 0x7f140a37;

        public static int send_doc_to_patient = 0x7f140a38;

        public static int send_doc_to_patient_title = 0x7f140a39;

        public static int send_doctor_notes_before_leaving_consultation_message = 0x7f140a3a;

        public static int send_message = 0x7f140a3b;

        public static int send_to_patient = 0x7f140a3c;

        public static int send_treatment_notes_before_inviting = 0x7f140a3d;

        public static int sent_on = 0x7f140a40;

        public static int sent_on_date = 0x7f140a41;

        public static int smtg_went_wrong = 0x7f140a5d;

        public static int starting_weight = 0x7f140a6f;

        public static int state_draft = 0x7f140a70;

        public static int state_revised = 0x7f140a74;

        public static int state_sent = 0x7f140a75;

        public static int submit_notes_before_erx = 0x7f140a83;

        public static int submit_notes_before_product_recommendation = 0x7f140a84;

        public static int summary_fragment_title = 0x7f140a94;

        public static int summary_tab_title = 0x7f140a96;

        public static int sure_to_remove_product_recommendation = 0x7f140a9d;

        public static int sure_to_remove_test = 0x7f140a9f;

        public static int sure_to_send_lab_referral = 0x7f140aa3;

        public static int sure_to_send_product_recommendation = 0x7f140aa5;

        public static int sure_to_send_rr = 0x7f140aa7;

        public static int tab_text_document = 0x7f140ab2;

        public static int tap_to_view_anyway = 0x7f140ac2;

        public static int task_affinity_consultation_detail = 0x7f140ac3;

        public static int templates_empty_text = 0x7f140ad6;

        public static int terms = 0x7f140ad9;

        public static int terms_and_privacy_policy = 0x7f140adf;

        public static int test = 0x7f140ae0;

        public static int text_accept_prescription = 0x7f140ae7;

        public static int text_assessment_score = 0x7f140ae9;

        public static int text_assessment_score_detail = 0x7f140aea;

        public static int text_end_date = 0x7f140af2;

        public static int text_error_occurred = 0x7f140af5;

        public static int text_patient_name = 0x7f140afb;

        public static int text_pvt_practice_consultation_fee = 0x7f140afd;

        public static int text_pvt_total_payment = 0x7f140afe;

        public static int text_recommend_title = 0x7f140aff;

        public static int text_reject_prescription = 0x7f140b00;

        public static int text_rest_description = 0x7f140b02;

        public static int text_rest_recommendation = 0x7f140b03;

        public static int text_rest_recommendation_single_line = 0x7f140b04;

        public static int text_start_date = 0x7f140b0b;

        public static int text_test_recommendation = 0x7f140b0f;

        public static int thanks_for_your_feedback = 0x7f140b11;

        public static int this_is_a_medicine_consultation = 0x7f140b14;

        public static int treatment_notes = 0x7f140b40;

        public static int treatment_notes_chip = 0x7f140b41;

        public static int treatment_notes_end_of_program_notes = 0x7f140b42;

        public static int treatment_notes_final_result = 0x7f140b43;

        public static int treatment_notes_imp_note = 0x7f140b44;

        public static int treatment_notes_initial_consultation_note = 0x7f140b45;

        public static int treatment_notes_progress = 0x7f140b46;

        public static int treatment_notes_progress_update_notes = 0x7f140b47;

        public static int try_again = 0x7f140b49;

        public static int txt_patient_using = 0x7f140b56;

        public static int typing_mr = 0x7f140b5a;

        public static int typing_mr_id = 0x7f140b5b;

        public static int typing_notes = 0x7f140b5c;

        public static int typing_notes_id = 0x7f140b5d;

        public static int unpaid = 0x7f140b67;

        public static int usage_guideline_title = 0x7f140b7c;

        public static int validation_document_sending = 0x7f140b91;

        public static int video_call_text = 0x7f140bcd;

        public static int view_only = 0x7f140bdd;

        public static int view_only_message = 0x7f140bde;

        public static int waiting_request_accept_content_description = 0x7f140bf0;

        public static int waiting_request_banner_count = 0x7f140bf1;

        public static int waiting_request_banner_single_count = 0x7f140bf2;

        public static int waiting_request_reject_content_description = 0x7f140bf3;

        public static int weight = 0x7f140bfc;

        public static int weight_optional = 0x7f140bff;

        public static int weight_unit = 0x7f140c01;

        public static int why_this_suggestion = 0x7f140c03;

        public static int write_notes = 0x7f140c05;

        public static int wrong_profile_summary = 0x7f140c0b;

        public static int years = 0x7f140c0f;

        public static int years_old = 0x7f140c10;

        public static int yes_accept = 0x7f140c12;

        public static int yes_approve = 0x7f140c13;

        public static int yes_replace = 0x7f140c1b;

        public static int yes_send = 0x7f140c1c;

        public static int you_still_have_to = 0x7f140c26;
    }

    public static final class style {

        private style() {
        }

        public static int TCTheme = 0x7f1502b1;

        public static int OverflowMenu = 0x7f1501bf;

        public static int myDropDownListViewStyle = 0x7f1506d2;

        public static int myDropDownItemStyle = 0x7f1506d1;

        public static int DCToolbarActionMode = 0x7f150163;

        public static int DialogNegativeTitleTextStyle = 0x7f150169;

        public static int BlackOverlayBottomSheetDialog = 0x7f150140;

        public static int BlockDialogStyle = 0x7f150141;

        public static int PastConsultationTextStyle = 0x7f1501c9;
    }
}
