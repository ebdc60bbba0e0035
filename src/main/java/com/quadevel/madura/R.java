package com.quadevel.madura;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorAccent = 2131099790;
        public static int colorPrimary = 2131099792;
        public static int colorPrimaryDark = 2131099793;

        private color() {
        }
    }

    public static final class string {
        public static int app_name = 2132017418;
        public static int authorities_file_provider_madura = 2132017451;
        public static int ios_notif_assessment = 2132018660;
        public static int ios_notif_rest_recommendation = 2132018668;
        public static int madura_audio_call_message = 2132018914;
        public static int madura_video_call_message = 2132018923;

        private string() {
        }
    }
}
