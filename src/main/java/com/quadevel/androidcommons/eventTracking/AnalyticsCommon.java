/*
 * Holds analytics string constants in two nested groups: attribute keys in AttrsValue and event
 * names in Events. Callers reach them through the outer class name; nothing here is computed or
 * changed.
 */
package com.quadevel.androidcommons.eventTracking;

public class AnalyticsCommon {

    /**
     * These inner classes are not static, but their members are compile-time constants, so reading
     * them needs no instance.
     */
    public class AttrsValue {
        public static final String ACCOUNT_PHONE_NUMBER = "phone_number";
        public static final String SCREEN = "screen";

        public static final String OPTION = "option";

        public static final String UPDATE_STATUS = "update_status";
        public static final String UPDATE_TYPE = "update_type";

        public static final String ARTICLE_ID = "article_id";
        /**
         * The stored keys are bare words without the "article" prefix that the field names carry.
         */
        public static final String ARTICLE_CATEGORY = "category";
        public static final String ARTICLE_URL = "url";
        public static final String ARTICLE_SLUG = "slug";

        public static final String USER_ID = "user_id";

        /**
         * This is the only key here whose value adds a prefix that its field name does not show.
         */
        public static final String EVENT_DURATION = "nias_event_duration";
        public static final String CURRENT_APP_VERSION = "current_app_version";
        public static final String UPDATE_APP_STATUS = "update_app_status";
    }

    public class Events {
        public static final String TIP_NOTIFICATION = "tip_notification";

        public static final String FORCED_UPDATE_DIALOG = "forced_update_dialog";
        public static final String FLEXI_UPDATE_DOWNLOAD_MSG_OPTION = "flexi_update_download_msg_option";
        public static final String FLEXI_UPDATE_DOWNLOAD_DIALOG = "flexi_update_download_dialog";
        public static final String FLEXI_UPDATE_DOWNLOAD_DIALOG_OPTION = "flexi_update_download_dialog_option";
        public static final String FORCED_UPDATE_OPTION = "forced_update_option";
        public static final String UPDATE_PROGRESS = "update_progress";

        /**
         * The field names are singular but the stored values are plural, so search logs by the
         * value.
         */
        public static final String ARTICLE_READ = "articles_read";
        public static final String ARTICLE_READ_TIME = "articles_read_time";
        public static final String ARTICLE_SHARE = "articles_share";

        public static final String ARTICLES_PN = "articles_pn";
    }
}
