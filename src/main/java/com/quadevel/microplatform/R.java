package com.quadevel.microplatform;

public final class R {
    // Private constructor to prevent instantiation
    private R() {
    }

    public static final class color {
        public static int white = 2131101706;

        private color() {
        }
    }

    public static final class drawable {
        public static int circular_progress_bar = 2131231079;
        public static int ic_ellipse = 2131231413;
        public static int ic_micro_apps_placeholder = 2131231522;
        public static int shape_circle_blue = 2131231988;
        public static int toast_drawable = 2131232014;

        private drawable() {
        }
    }

    public static final class string {
        public static int text_download_pdf = 2132019953;
        public static int today_s_weight_saved_successfully = 2132020021;
        public static int unable_to_load_micro_app = 2132020065;
        public static int weight_progress = 2132020224;
        public static int whats_app_not_installed = 2132020226;
        public static int you_ve_already_logged_your_weight_today= 2132020263;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme_PopupOverlay = 2132082713;
        public static int Paris_Toolbar = 2132083139;
        public static int Paris_Toolbar_Title = 2132083140;

        private style() {
        }
    }

    public static final class xml {
        public static int microplatform_share_paths = 2132213771;

        private xml() {
        }
    }
}
