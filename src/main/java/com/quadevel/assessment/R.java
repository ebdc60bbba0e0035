package com.quadevel.assessment;

public final class R {
    private R() {}

    public static final class color {
        public static int color_53565a = 2131099824;
        public static int color_60333333 = 2131099827;
        public static int color_80333333 = 2131099832;
        public static int color_999999 = 2131099838;
        public static int color_d8d8d8 = 2131099882;
        public static int color_d9d9d9 = 2131099883;
        public static int color_e6e6e6 = 2131099888;
        public static int color_f0f0f0 = 2131099908;
        public static int color_f2f2f2 = 2131099910;
        public static int color_f5f5f5 = 2131099914;

        private color() {}
    }

    public static final class dimen {
        public static int margin_108dp = 2131167080;
        public static int margin_126dp = 2131167085;
        public static int margin_138dp = 2131167089;
        public static int margin_164dp = 2131167099;
        public static int margin_24dp = 2131167116;
        public static int margin_430dp = 2131167142;
        public static int margin_48dp = 2131167145;
        public static int margin_600dp = 2131167151;
        public static int margin_82dp = 2131167161;
        public static int margin_8dp = 2131167163;
        public static int textsize_12sp = 2131167482;

        private dimen() {}
    }

    public static final class drawable {
        public static int asessment_ic_error = 2131230867;
        public static int assessment_info_icon = 2131230868;
        public static int health_store = 2131231238;
        public static int ic_action_file = 2131231250;
        public static int ic_arrow_back = 2131231276;
        public static int ic_arrow_down = 2131231280;
        public static int ic_correct_white = 2131231368;
        public static int ic_date_picker = 2131231376;
        public static int ic_document_error = 2131231395;
        public static int ic_form_module_exit = 2131231442;
        public static int ic_info_form = 2131231474;
        public static int ic_submit_form_error = 2131231667;
        public static int ic_upload_file = 2131231693;
        public static int image_placeholder = 2131231735;
        public static int image_placeholder_wide = 2131231736;
        public static int video_placeholder = 2131232059;
        public static int video_placeholder_wide = 2131232060;

        private drawable() {}
    }

    public static final class string {
        public static int add_another = 2132017209;
        public static int app_name = 2132017418;
        public static int assessment_got_it = 2132017431;
        public static int assessment_load_form_error = 2132017432;
        public static int assessment_next = 2132017433;
        public static int assessment_previous = 2132017434;
        public static int assessment_reset = 2132017435;
        public static int assessment_save = 2132017437;
        public static int assessment_submission_failed_mandatory_subtitle = 2132017438;
        public static int assessment_submission_failed_mandatory_title = 2132017439;
        public static int assessment_submit = 2132017440;
        public static int assessment_upload = 2132017441;
        public static int assessment_upload_failed_general = 2132017442;
        public static int assessment_upload_failed_size = 2132017443;
        public static int assessment_view = 2132017444;
        public static int assessment_view_help_center = 2132017445;
        public static int claim_reimbursement_submit_error_message = 2132017663;
        public static int consultation_banner_text = 2132017789;
        public static int consultation_info_header = 2132017805;
        public static int consultation_info_subheader = 2132017806;
        public static int continue_assesment = 2132017820;
        public static int date_input = 2132017875;
        public static int drop_down_hint = 2132018048;
        public static int end_date = 2132018097;
        public static int enter_min_search_characters = 2132018101;
        public static int free_text_hint = 2132018283;
        public static int leave_form = 2132018777;
        public static int leave_form_message = 2132018778;
        public static int leave_form_message_claim_reimbursement = 2132018779;
        public static int manual_input_hint = 2132018929;
        public static int manual_search_title = 2132018930;
        public static int media_max_file_size = 2132018984;
        public static int media_preview_banner_title = 2132018985;
        public static int no_documents = 2132019178;
        public static int optional = 2132019280;
        public static int patient_name = 2132019361;
        public static int plus_add = 2132019430;
        public static int review_your_photo_or_video = 2132019674;
        public static int save = 2132019696;
        public static int save_and_close = 2132019697;
        public static int save_changes = 2132019700;
        public static int save_search_data_desc = 2132019704;
        public static int save_search_data_title = 2132019705;
        public static int search_back = 2132019719;
        public static int search_leave = 2132019725;
        public static int search_selected_characters = 2132019729;
        public static int search_yes_save = 2132019732;
        public static int select_option = 2132019755;
        public static int something_went_wrong = 2132019807;
        public static int start_date = 2132019819;
        public static int submit_error_message = 2132019839;
        public static int submit_now = 2132019845;
        public static int try_again = 2132020041;
        public static int upload_files_or_photos = 2132020085;
        public static int upload_or_review_documents = 2132020088;
        public static int uploading = 2132020091;
        public static int yes_leave = 2132020248;

        private string() {}
    }

    public static final class style {
        public static int ParisMaterialTheme = 2132083142;

        private style() {}
    }
}
