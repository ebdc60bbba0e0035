/*
 * Gathers shared constants in one place: bundle and intent-extra keys, source and page tags,
 * status values, date and time patterns, host names, request codes, three coroutine dispatcher
 * references and a HomeMenu enum. The class has no behaviour of its own. Every field is public
 * static final, so the String and int fields set from constant expressions are inlined into
 * callers at compile time, and changing one of those values means recompiling the code that uses
 * it.
 */
package com.quadevel.androidcommons.utils;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public class Constants {
    /**
     * These Kotlin dispatcher objects are read once, during class initialisation, through the
     * getters that Kotlin exposes to Java.
     */
    public static final CoroutineDispatcher COROUTINE_DISPATCHER_DEFAULT = Dispatchers.getDefault();
    public static final CoroutineDispatcher COROUTINE_DISPATCHER_IO = Dispatchers.getIO();
    public static final CoroutineDispatcher COROUTINE_DISPATCHER_MAIN = Dispatchers.getMain();
    /**
     * The two request codes must stay distinct so a permission or activity result can be matched
     * back to the request that caused it.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 1001;
    public static final int PERMISSION_DENIED_REQ_CODE = 1002;
    public static final String KTP_CAMERA = "ktp_camera";
    /**
     * These are formatter patterns. dd and MM are two-digit day and month, yyyy is a four-digit
     * year, MMM and MMMM are the abbreviated and full month names in the formatter's locale, and
     * HH is the 24-hour hour.
     */
    public static final String DATE_PATTERN = "dd/MM/yyyy";
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String DD_MMM_YYYY = "dd MMM yyyy";
    public static final String DD_MMM_YYYY_WITH_COMMA = "dd MMM, yyyy";
    public static final String TIME_PATTERN = "HH:mm";
    public static final String DATE_TIME_PATTERN = "dd/MM/yyyy, HH:mm";
    public static final String DATE_TIME_DD_MMMM_H_HMM = "dd MMMM, HH:mm";
    public static final String DATE_TIME_DD_MMMM_YYYY_HH_MM = "dd MMMM yyyy, HH:mm";
    public static final String QUADEVEL = "quadevel";
    public static final String COM_QUADEVEL_DIGITALCLINIC_WEIGHTLOG = "com.quadevel.digitalclinic.weightlog";
    public static final String HOST_BARE = "healthapp.example";
    public static final String HOST = "www.healthapp.example";
    /**
     * Joins the scheme, HOST and a trailing slash into one compile-time constant, so any path
     * appended after it needs no leading slash.
     */
    public static final String HOST_QUADEVEL_SECURE = "https://" + HOST + "/";
    public static final String WEB_STAGE_HOST = "web.stage.healthapp.example";
    /**
     * The trailing slash lets this be concatenated directly in front of a following path segment.
     */
    public static final String DC_SLASH = "dc/";
    public static final String LEBIH_HEMAT = "labelled_product";
    /**
     * Status values are matched as exact, case-sensitive strings, so a change here must match
     * whatever produces the values.
     */
    public static final String LOW_STOCK = "low_stock";
    public static final String NON_PURCHASABLE_CONTROLLED_SUBSTANCE = "non_purchasable_controlled_substance";
    public static final String IN_STOCK = "in_stock";
    public static final String NO_STOCK = "no_stock";
    public static final String AWAITING_ERX_APPROVAL = "awaiting_erx_approval";
    public static final String PURCHASABLE_CONTROLLED_SUBSTANCE = "purchasable_controlled_substance";
    public static final String ACTIVE = "active";
    public static final String OPERATING_HOUR = "operating_hour";
    public static final String NON_OPERATING_HOUR = "non_operating_hour";
    /**
     * These two extra keys are their own uppercase names, unlike the snake_case key that follows
     * them.
     */
    public static final String EXTRA_HELP_PRIVACY_POLICY = "EXTRA_HELP_PRIVACY_POLICY";
    public static final String EXTRA_HELP_TNC = "EXTRA_HELP_TNC";
    public static final String EXTRA_HELP_TRIGGER_JOURNEY = "trigger_journey";
    public static final String CARE_ROOM_ENABLED = "care_room_enabled";
    public static final String CARE_ROOM_ATTRIBUTES = "care_room_attributes";
    public static final String USE_CASE_TYPE = "use_case_type";
    public static final String HALOSKIN_SUB_CATEGORY_ID = "haloskin_sub_category_id";
    public static final String HALOSKIN_SUB_CATEGORY_KEY = "haloskin_sub_category_key";
    /**
     * The default use case and the haloskin variant share the h4c_ prefix and differ only in the
     * middle segment.
     */
    public static final String DEFAULT_USE_CASE_TYPE = "h4c_concierge";
    public static final String H4C_HALO_SKIN_USE_CASE = "h4c_haloskin_concierge";
    public static final String CONSULTATION_ID = "consultation_id";
    public static final String HALOFIT_LANDING_PAGE = "halofit_landing_page";
    public static final String HALOFIT = "halofit";
    public static final String HALOSKIN = "haloskin";
    public static final String HALOSKIN_TP = "haloskin_tp";
    public static final String HALOSKIN_LANDING_PAGE = "haloskin_landing_page";

    /**
     * Source tags identify where a concierge flow started. Several share a value with the tooltip
     * page names below, such as cd_detail and pd_detail.
     */
    public static final String CONCIERGE_SOURCE_HALO_SKIN_LANDING = "haloskin_landing";
    public static final String CONCIERGE_SOURCE_HALO_FIT_LANDING = "halofit_landing";
    public static final String CONCIERGE_SOURCE_CD_LISTING = "cd_listing";
    public static final String CONCIERGE_SOURCE_CD_LANDING = "cd_landing";
    public static final String CONCIERGE_SOURCE_CD_DETAIL = "cd_detail";
    public static final String CONCIERGE_SOURCE_HOME = "home";
    public static final String CONCIERGE_SOURCE_PD_DETAIL = "pd_detail";
    public static final String CONCIERGE_SOURCE_PD_LANDING = "pd_landing";
    public static final String CONCIERGE_SOURCE_PD_LISTING = "pd_listing";
    public static final String CONCIERGE_SOURCE_HOME_CARE_LANDING = "homecare_landing";
    public static final String CONCIERGE_SOURCE_HOME_CARE_LISTING = "homecare_listing";
    public static final String CONCIERGE_SOURCE_HOME_CARE_DETAIL = "homecare_detail";

    public static final String CONCIERGE_SOURCE_HALOSKIN_PREASSESSMENT = "haloskin_pre_assessment";

    public static final String CONCIERGE_SOURCE_CS = "customer_support";

    /**
     * Tooltip page names are snake_case except CONCIERGE_TOOLTIP_PAGE_HOME, which uses camel case,
     * so a lookup must use each value exactly as written.
     */
    public static final String  CONCIERGE_TOOLTIP_CLOSED = "concierge_tooltip_closed";
    public static final String  CONCIERGE_TOOLTIP_PAGE_HOMECARE_HOME = "homecare_home";
    public static final String  CONCIERGE_TOOLTIP_PAGE_HOMECARE_LIST = "homecare_list";
    public static final String  CONCIERGE_TOOLTIP_PAGE_HOMECARE_DETAIL = "homecare_detail";
    public static final String  CONCIERGE_TOOLTIP_PAGE_PD_HOME = "pd_home";
    public static final String  CONCIERGE_TOOLTIP_PAGE_PD_LIST = "pd_list";
    public static final String  CONCIERGE_TOOLTIP_PAGE_PD_DETAIL = "pd_detail";
    public static final String  CONCIERGE_TOOLTIP_PAGE_CD_HOME = "cd_home";
    public static final String  CONCIERGE_TOOLTIP_PAGE_CD_LIST = "cd_list";
    public static final String  CONCIERGE_TOOLTIP_PAGE_CD_DETAIL = "cd_detail";
    /**
     * Same value as HALOSKIN_TP, and the halofit and haloskin pages likewise equal HALOFIT and
     * HALOSKIN, so either constant produces the same string.
     */
    public static final String  CONCIERGE_TOOLTIP_PAGE_HALOSKIN_TP = "haloskin_tp";
    public static final String  CONCIERGE_TOOLTIP_PAGE_HALOFIT = "halofit";
    public static final String  CONCIERGE_TOOLTIP_PAGE_HOME = "homePage";
    public static final String  CONCIERGE_TOOLTIP_PAGE_HALOSKIN = "haloskin";

    public static final String SOURCE = "source";
    /**
     * SOURCE_CONTEXT and SOURCE_CONTEXT_CONCIERGE hold the same string, so reading or writing
     * under either one reaches the same bundle entry.
     */
    public static final String SOURCE_CONTEXT = "source_context";
    public static final String SOURCE_CONTEXT_CONCIERGE = "source_context";
    public static final String SUB_TYPE_CHAT = "chat";
    public static final String SUB_TYPE_LAB_TEST = "lab_test";
    public static final String SUB_TYPE_EXTENDED_CHAT = "extended_chat";
    public static final String DIGITAL_CLINIC_EXTENDED = "digital_clinic_extended";
    /**
     * Equal to RESULT_SOURCE_GALLERY, so comparing against either constant gives the same result.
     */
    public static final String RESULT_IMAGE_SOURCE = "gallery";
    public static final String START_CONSULTATION = "start_consultation";
    public static final String IMAGE = "image";
    public static final String SERVICE_TYPE = "service_type";
    public static final String SUB_FEATURE = "subfeature";
    public static final String SUB_FEATURE_CARI = "cari";
    public static final String SUBCATEGORY_ID = "SUBCATEGORY_ID";
    public static final String FEATURE_PRESCRIPTION = "prescriptions";
    public static final String HALOSKIN_PREASSESSMENT_USE_CASE = "h4c_haloskin_pre_assessment";
    public static final String HALOFIT_PREASSESSMENT = "halofit_pre_assessment";
    public static final String HALOFIT_PREASSESSMENT_USE_CASE = "h4c_halofit_pre_assessment";
    public static final String EXTERNAL_ID = "external_id";
    public static final String RESULT_SOURCE_CAMERA = "camera";
    public static final String RESULT_SOURCE_GALLERY = "gallery";
    /**
     * The wildcard subtype matches any image type, for example image/png or image/jpeg.
     */
    public static final String IMAGE_MIME_TYPE = "image/*";
    public static final String SOURCE_DIGITAL_CLINIC_LANDING_SCREEN = "DIGITAL_CLINIC_LANDING_SCREEN";
    public static final String SOURCE_OF_DC_TREATMENT_REVIEW = "SOURCE_OF_DC_TREATMENT_REVIEW";
    public static final String SOURCE_H4D = "h4d";
    public static final String SOURCE_H4C = "h4c";
    public static final String TRANSACTION_TYPE = "transaction_type";
    public static final String UTM_SOURCE = "utm_source";
    public static final String APP_ID = "APP_ID";
    public static final String VARIABLE = "extra_var";
    public static final String QUERY_PARAM = "query";
    public static final String FLAG_ACTIVITY_CLEAR_TOP = "FLAG_ACTIVITY_CLEAR_TOP";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String SUB_CATEGORY_NAME = "SUB_CATEGORY_NAME";
    public static final String DC_CATEGORY = "dc_category";
    public static final String DC_SUBCATEGORY = "dc_subcategory";
    /**
     * A javascript: URL that runs an immediately invoked function removing the first element whose
     * role attribute is toolbar. If the page has no such element, querySelector returns null and
     * the call throws inside the page script, leaving the page unchanged.
     */
    public static final String JS_REMOVE_TOOLBAR = "javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()";
    public static final String MICRO_APP_TOOLBAR_TITLE = "title";
    public static final String INTENT_SHOULD_LAUNCH_MICRO_APP = "shouldLaunchMicroApp";
    public static final String INTENT_EXTRA_TREATMENT_ID = "treatment_id";
    public static final String HISTORY_TREATMENT_CARD = "history_treatment_card";

    /**
     * Used as an intent action string, so an intent filter has to declare exactly this value to
     * receive it.
     */
    public static final String INTENT_ACTION_HOME_ACTIVITY = "com.linkdokter.quadevel.android.home.presentation.HomeContainerActivity";
    public static final String INTENT_CATEGORY_TYPE = "categoryType";
    /**
     * INTENT_CATEGORY_ID and INTENT_SUB_CATEGORY_ID are both "categoryId", so an intent carrying
     * both keeps only the value put last.
     */
    public static final String INTENT_CATEGORY_ID = "categoryId";

    public static final String INTENT_SUB_CATEGORY_ID = "categoryId";
    public static final String INTENT_PATIENT_ID = "patientId";
    public static final String INTENT_STATUS = "status";

    public static final String NUDGE_CLICK_ACTION = "nudge_click_action";

    public static final String HALOFIT_GP = "Halofit GP";
    public static final String HALOFIT_RD = "Halofit RD";

    /**
     * Boxed Integer ids. These are not compile-time constants and unbox automatically wherever an
     * int is expected.
     */
    public static final Integer MENU_ITEM_SHARE = 1;
    public static final Integer MENU_ITEM_DOWNLOAD = 2;

    public static final String ENTRY_TIME = "entry_time";
    public static final String BACK_BUTTON = "back_button";
    public static final String LOG_ACTIVITY = "log_activity";

    public static final String DFM_INSTALL = "dfm_install";
    public static final String DFM_SOURCE = "dfm_source";

    public static final String CAMERA_PREVIEW_AVAILABLE = "camera_preview_available";

    public static final String HEALTH_SCORE_DATA = "HEALTH_SCORE_DATA";
    public static final String PRODUCT_DETAILS_PARCELABLE = "PRODUCT_DETAILS_PARCELABLE";

    public static final String SHOW_LEAVE_PAGE_BOTTOM_SHEET_DATA = "SHOW_LEAVE_PAGE_BOTTOM_SHEET_DATA";

    public static final String SOURCE_HEALTH_SCORE_LANDING_SCREEN = "HEALTH_SCORE_LANDING_SCREEN";

    public static final String SUBFEATURE_OF_SUBFEATURE = "subfeature_of_subfeature";

    public static final String FIT_SCORE = "FIT_SCORE";

    public static final String PATIENT_MEDIA_PAGE = "patient_media_page";
    public static final String COMMON_ERROR_SCREEN = "common_error_screen";
    public static final String VIEW_IMAGE = "view_image";
    public static final String PRIMARY_BUTTON = "primary_button";
    public static final String SECONDARY_BUTTON = "secondary_button";
    public static final String PDF_MIME_TYPE = "application/pdf";
    /**
     * Holds the name of a lookup key, not the API key value itself.
     */
    public static final String GOOGLE_SERVICE_API_KEY = "google_service_api_key";
    public static final String DIGITAL_CLINIC_OPERATIONAL_HOURS_START_TIME = "DIGITAL_CLINIC_OPERATIONAL_HOURS_START_TIME";
    public static final String DISABLE_PRODUCT_UPDATES = "disable_product_updates";
    /**
     * A fixed message string, reused wherever the same text is needed.
     */
    public static final String JOB_CANCELLED_STATIC_MESSAGE = "onDestroy Job cancelled";
    public static final String NOTIF_QUADEVEL = "notif_quadevel";

    /**
     * The single E pattern letter gives the abbreviated day-of-week name in the formatter's
     * locale.
     */
    public static final String DAY_OF_THE_WEEK_PATTERN = "E";
    /**
     * CURRENCY_IDR is the ISO 4217 currency code, and CURRENCY_RP is the short symbol for
     * displaying amounts.
     */
    public static final String CURRENCY_IDR = "IDR";
    public static final String CURRENCY_RP = "Rp";

    /**
     * The error code is kept as a String, so comparisons against it must use string equality, not
     * integer -1.
     */
    public static final String DEFAULT_ERROR_CODE = "-1";
    public static final String PARENT_CATEGORY_NAME = "parent_category_name";
    /**
     * The square brackets are part of the value, so it can be matched or printed as a tag exactly
     * as written.
     */
    public static final String GENERIC_SNACK_BAR = "[GenericSnackBar]";
    public static final String DC_PRODUCT_SLUG = "DC_PRODUCT_SLUG";
    public static final String SUBSCRIBED = "subscribed";
    public static final String FEATURE = "feature";
    public static final String NOT_SPECIFIED = "not_specified";
    public static final String PROMO = "promo";

    public static final String WEIGHT_LOSS = "weight_loss";
    public static final String WEIGHT = "weight";
    /**
     * Uses a hyphen where the surrounding values use underscores.
     */
    public static final String GO_MED = "go-med";
    public static final String ACNE = "acne";
    /**
     * DELIVERY_FEE_LABEL is a snake_case key, and DELIVERY_FEE is a human-readable label with
     * spaces and capitals.
     */
    public static final String DELIVERY_FEE_LABEL = "delivery_fee";
    public static final String DELIVERY_FEE = "Delivery Fee";

    public static final String WEIGHT_TO_EDIT = "weight_to_edit";
    public static final String INITIAL_WEIGHT = "initial_weight";
    public static final String CURRENT_VALUE = "current_value";

    public static final String PRESENTATION_MODE = "presentation_mode";

    public static final String HILDA_CHIP_TITLE = "hilda_chip_title";
    public static final String PICK = "pick";
    public static final String PROVIDER_ID = "provider_id";
    public static final String HOME_MENU = "home_menu";

    public static final String DIGITAL_CLINIC = "digital_clinic";
    public static final String PATIENT_ID = "patient_id";

    /**
     * The two banner client types differ only by the _ads suffix.
     */
    public static final String BANNER_CLIENT_TYPE = "app";
    public static final String BANNER_CLIENT_TYPE_ADS = "app_ads";
    public static final String MESSAGE = "message";
    public static final String PARAM_CLIPBOARD = "clipboard";

    /**
     * Ordinals follow declaration order, HOME = 0 through HISTORY = 4, so reordering the entries
     * changes any value derived from ordinal().
     */
    public static enum HomeMenu{
        HOME,
        PROFILE,
        MORE,
        INBOX,
        HISTORY
    }

}
