/*
 * Holds string constants for analytics events and their property keys, grouped by screen or flow
 * under banner comments. Every value is a lowercase snake-case literal, and the class can't be
 * instantiated, so the values are read statically. Some constants share a value, such as
 * PROFILE_NAME and KTP_PROFILE_NAME, so any code that compares values treats them as the same key.
 */
package quadevel.patientmanagement.util;

public class Analytics {

    /**
     * Private so the class serves only as a namespace for its static constants; nothing outside it
     * can create an instance.
     */
    private Analytics() {
    }

    /***************SIGN UP ANALYTICS*************/
    public static final String SIGN_UP = "sign_up";
    /**
     * Unlike SIGN_UP, the value of SOURCE names no flow, so nothing in the string itself ties it
     * to sign-up.
     */
    public static final String SOURCE = "source";


    /***************CATEGORY PAGE ANALYTICS*************/
    public static final String TAKE_PHOTO = "take_photo";
    /**
     * Most values match their constant names in lowercase; the exceptions are noted where they
     * occur, so search by value when tracing an event.
     */
    public static final String UPLOAD_FROM_GALLERY = "upload_from_gallery";
    public static final String UPLOAD_METHOD = "upload_method";
    /**
     * Its value is "profile_name", identical to PROFILE_NAME in the saved-profile group, so the
     * two can't be told apart once sent.
     */
    public static final String KTP_PROFILE_NAME = "profile_name";
    public static final String KTP_NAME = "ktp_name";
    public static final String KTP_DOB = "ktp_dob";
    /**
     * The value ends in "ktpkia", not "ktp", so it differs from the constant name; a search for
     * "uploaded_ktp" still matches it as a prefix.
     */
    public static final String UPLOADED_KTP = "uploaded_ktpkia";
    public static final String UPLOADED_PASSPORT = "uploaded_passport";
    public static final String UPLOADED_FAMILY_CARD = "uploaded_familycard";
    public static final String EDIT_KTP_INFORMATION = "edit_ktp_information";
    public static final String SAVE_EDITED_INFORMATION = "save_edited_information";
    public static final String COMPLETE_PROFILE_BACK = "complete_profile_back";
    public static final String KTP_SELFIE_INITIATE = "ktp_selfie_initiate";
    public static final String CHAT_WITH_HEIDY = "chat_with_heidy";


    /********************Saved Profile analytics******************/
    public static final String PAGESCREEN_VIEW = "pagescreen_view";
    /**
     * PAGE_SCREEN_LOCATION splits the words in its name, but its value "pagescreen_location" joins
     * them like the two constants above it.
     */
    public static final String PAGESCREEN_NAME = "pagescreen_name";
    public static final String PAGE_SCREEN_LOCATION = "pagescreen_location";
    /**
     * Same value as KTP_PROFILE_NAME; changing one string without the other makes the two keys
     * diverge.
     */
    public static final String PROFILE_NAME = "profile_name";
    public static final String PROFILE_DOB = "profile_dob";



    /****************Edit Profile Analytics***************/
    public static final String PROFILE = "profile";
    /**
     * The constants after PROFILE spell out their full strings rather than building them from it,
     * so changing PROFILE alters none of them.
     */
    public static final String PROFILE_PAGELOAD = "profile_pageload";
    public static final String PROFILE_CLICK_MEMBER = "profile_click_member";
    public static final String MANAGE_PROFILE = "manage_profile";
    public static final String PROFILE_ADD_FAMILY = "profile_add_family";
    public static final String PROFILE_ADD = "profile_add";
    public static final String EDIT_PROFILE_TYPE = "edit_profile_type";
    public static final String EDIT_PROFILE_SOURCE = "edit_profile_source";
    public static final String EDIT_PROFILE_SUCCESS = "edit_profile_success";
    public static final String EDIT_PROFILE_FAIL = "edit_profile_fail";
    public static final String EDIT_PROFILE_ERROR_MESSAGE = "edit_profile_error_message";
    public static final String EDIT_PROFILE_TIME_SPENT = "edit_profile_time_spent";
    public static final String CREATE_DEPENDENT = "create_dependent";
    public static final String MEDICAL_INFO_ADD = "medical_info_add";
    public static final String PROFILE_SAVE_FAILED = "profile_save_failed";
    public static final String PROFILE_SAVE_SUCCESSFUL = "profile_save_successful";
    public static final String USER_MANAGE_SAVE_CHANGES = "user_manage_save_changes";
    public static final String USER_MANAGE_DELETE_PROFILE = "user_manage_delete_profile";
    public static final String DELETE_PROFILE = "delete_profile";
    /**
     * The values of this constant and the next begin with "user_manage_", which their names leave
     * out.
     */
    public static final String DELETE_PROFILE_MERGE_SELECTED = "user_manage_delete_profile_merge_selected";
    public static final String DELETE_PROFILE_DELETE_SELECTED = "user_manage_delete_profile_delete_selected";
    public static final String PROFILE_DELETION_REASON = "profile_deletion_reason";
    public static final String PROFILE_DELETION_SELECTED_MERGE = "profile_deletion_selected_merge";
    public static final String PROFILE_DELETION_SELECTED_MERGE_CONFIRM = "profile_deletion_selected_merge_confirm";
    public static final String PROFILE_DELETION_SELECTED_MERGE_CANCEL = "profile_deletion_selected_merge_cancel";
    public static final String PROFILE_DELETION_SELECTED_DELETE = "profile_deletion_selected_delete";
    public static final String PROFILE_DELETION_SELECTED_DELETE_CONFIRM = "profile_deletion_selected_delete_confirm";
    public static final String PROFILE_DELETION_SELECTED_DELETE_CANCEL = "profile_deletion_selected_delete_cancel";
    /**
     * OLD and NEW are bare words with no flow prefix in their values.
     */
    public static final String OLD = "old";
    public static final String NEW = "new";
    /**
     * DOB, HEIGHT and WEIGHT hold "dob", "height" and "weight", the same strings as PATIENT_DOB,
     * PATIENT_HEIGHT and PATIENT_WEIGHT in the insurance group.
     */
    public static final String DOB = "dob";
    public static final String GENDER = "gender";
    public static final String RELATIONSHIP = "relationship";
    public static final String HEIGHT = "height";
    public static final String WEIGHT = "weight";
    public static final String SELF = "self";
    public static final String PROFILE_ADDED = "profile_added";
    public static final String COMPLETE_PROFILE_SUCCESS = "complete_profile_success";
    public static final String COMPLETE_PROFILE_FAIL = "complete_profile_fail";
    public static final String FIELD_EDITED = "field_edited";


    /****************CHECKOUT PAGE ANALYTICS ***************/
    public static final String CHECKOUT = "checkout";
    public static final String IS_CHECKOUT = "is_checkout";
    /**
     * Sits under the checkout banner, but its value starts with "edit_profile_" like the
     * edit-profile keys.
     */
    public static final String EDIT_PROFILE_PAGELOAD = "edit_profile_pageload";


    /****************INSURANCE PAGE ANALYTICS ***************/
    public static final String PATIENT_DOB = "dob";
    /**
     * These three repeat the values of DOB, HEIGHT and WEIGHT, so either set of names produces the
     * same key.
     */
    public static final String PATIENT_HEIGHT = "height";
    public static final String PATIENT_WEIGHT = "weight";
    public static final String LINKED_SERVICES = "linked_services";
    public static final String INSURANCE_LINKING = "insurance_linking";
    public static final String MEMBER_ID = "member_id";



    /*****************KTP VERIFICATION KTP ANALYTICS****************************/

    public static final String KTP_VERIFY_IMAGE_CONFIRMATION_PAGE = "ktp_verify_image_confirmation";
    /**
     * Most values in this group share the "ktp_verify_" prefix; KTP_OCR_FAILED uses "ktp_ocr_"
     * instead.
     */
    public static final String KTP_VERIFY_UPLOAD_KTP_CLICKED = "ktp_verify_upload_ktp_clicked";
    public static final String KTP_VERIFY_FAILED = "ktp_verify_failed";
    public static final String KTP_VERIFY_NAME_NOT_MATCH = "ktp_verify_name_not_match";
    public static final String KTP_VERIFY_SUCCESS = "ktp_verify_success";
    public static final String KTP_VERIFY_PROFILE_DISABLED = "ktp_verify_profile_disabled";
    public static final String KTP_VERIFY_ERROR_DOB_NOT_MATCH = "ktp_verify_error_dob_not_match";
    public static final String KTP_VERIFY_WAITING_FOR_VERIFICATION = "ktp_verify_waiting_for_verification";
    public static final String KTP_VERIFY_LOCKED = "ktp_verify_locked";
    public static final String KTP_VERIFY_EDIT_PROFILE = "ktp_verify_edit_profile";
    public static final String KTP_VERIFY_CAMERA_PAGE = "ktp_verify_camera_page";
    public static final String KTP_OCR_FAILED = "ktp_ocr_failed";


    /*****************KTP VERIFICATION PASSPORT ANALYTICS****************************/
    public static final String LOCK_TYPE = "lock_type";
    /**
     * None of these values mentions passports despite the banner; they hold only lock wording.
     */
    public static final String SOFT_LOCK = "soft_lock";
    public static final String HARD_LOCK = "hard_lock";


    /*****************ON BOARDING ANALYTICS****************************/
    public static final String KTP_VERIFICATION_SCREEN = "ktp_verify_profile_verification";
    /**
     * The value "ktp_verify_profile_verification" doesn't match the name KTP_VERIFICATION_SCREEN,
     * so search by value, not by name.
     */
    public static final String VERIFICATION_FAILED_PAGE = "verification_failed_page";
    public static final String DOB_DOES_NOT_MATCH_PAGE = "dob_does_not_match_page";
    public static final String VERIFICATION_DISABLED_PAGE = "verification_disabled_page";
    public static final String OCR_FAILED_PAGE = "ocr_failed_page";
    public static final String KTP_SELFIE_TUTORIAL = "ktp_selfie_tutorial";

    /*****************General Analytics****************************/
    public static final String COMPONENT_VIEW = "component_view";
    /**
     * This banner and the next carry the same title; the keys below this one are generic view,
     * click and name keys.
     */
    public static final String BUTTON_CLICK = "button_click";
    public static final String COMPONENT_NAME = "component_name";
    public static final String BUTTON_NAME = "button_name";

    /*****************General Analytics****************************/
    public static final String CONTACT_CS_CLICKED = "contact_cs_clicked";
    /**
     * Second group under the same banner title; it holds customer-support, error-message and
     * phone-number-change keys.
     */
    public static final String CS_CALL = "cs_call";
    public static final String ERROR_MESSAGE = "error_message";
    public static final String CHANGE_PHONE_NUMBER_SCREEN = "change_phone_number_screen";
    public static final String CHANGE_PHONE_NUMBER_CLICKED = "change_phone_number_clicked";
    /**
     * The value ends in "_pageload", not "_page_loaded" as the name reads; the warning constant
     * below uses the same short form.
     */
    public static final String CHANGE_PHONE_NUMBER_PAGE_LOADED = "change_phone_number_pageload";
    public static final String CHANGE_PHONE_NUMBER_WARNING_PAGE_LOAD = "change_phone_number_warning_pageload";
    public static final String CHANGE_PHONE_NUMBER_WARNING_CONFIRMED = "change_phone_number_warning_confirmed";
    public static final String DUPLICATE_PHONE_NUMBER_ERROR = "duplicate_phone_number_error";

}
