/*
 * Shared values for the patient-management module: numeric limits, keys for intent extras and
 * preferences, relation labels, error and status codes, date patterns, regular expressions and
 * endpoint paths. The class holds only static fields, and its private constructor stops it from
 * being instantiated, so callers read the values as Constant.X. Nothing here is computed at
 * runtime. Several keys and codes share a value, so a value alone does not always identify which
 * constant produced it.
 */
package quadevel.patientmanagement.util;

public class Constant {
    /**
     * Bounds for name length, height and weight, with units given by the names; for example, a
     * height of three metres is written as 300.
     */
    public static final int MIN_NAME_LENGTH = 3;
    public static final int MAX_HEIGHT_IN_CM = 300;
    public static final int MAX_WEIGHT_IN_KG = 600;

    public static final String YES = "Yes";
    public static final String PROFILE = "profile";
    public static final String UNKNOWN = "unknown";
    public static final String OPEN_COMPLETE_PROFILE = "open_complete_profile";
    public static final String IS_PROFILE_SOURCE = "IS_PROFILE_SOURCE";
    public static final String IS_LAB_SOURCE = "IS_LAB_SOURCE";
    public static final String IS_UPLOAD_KTP_SOURCE = "IS_UPLOAD_KTP_SOURCE";
    public static final String IS_ERROR_OCCURRED_FROM_VIDA = "IS_ERROR_OCCURRED_FROM_VIDA";
    public static final String IS_KTP_FAILURE_CASE = "IS_KTP_FAILURE_CASE";

    /**
     * Relation labels come in groups. Each has an upper-case group key such as SAUDARA or
     * PASANGAN, lower-case specific values such as brother or wife, and upper-case *_ID display
     * forms. The lower-case values equal those in FamilyRelationDef. MOTHER, FATHER and OTHER here
     * are upper case, while FamilyRelationDef uses lower case, so String.equals between the
     * matching pairs returns false.
     */
    public static final String IBU = "IBU";
    public static final String MOTHER = "MOTHER";

    public static final String AYAH = "AYAH";
    public static final String FATHER = "FATHER";

    public static final String BAPAK = "BAPAK";

    public static final String SAUDARA = "SAUDARA";
    public static final String BROTHER = "brother";
    public static final String SISTER = "sister";

    public static final String BROTHER_ID = "SAUDARA LAKI-LAKI";
    public static final String SISTER_ID = "SAUDARA PEREMPUAN";

    public static final String FRIEND = "FRIEND";

    public static final String SELF = "SELF";

    public static final String SPOUSE = "SPOUSE";
    public static final String CHILDREN = "CHILDREN";
    public static final String OTHERS = "OTHERS";

    public static final String PASANGAN = "PASANGAN";
    public static final String HUSBAND = "husband";
    public static final String WIFE = "wife";

    public static final String WIFE_ID = "ISTRI";
    public static final String HUSBAND_ID = "SUAMI";

    public static final String ANAK = "ANAK";
    public static final String SON = "son";
    public static final String DAUGHTER = "daughter";

    public static final String SON_ID = "ANAK LAKI-LAKI";
    public static final String DAUGHTER_ID = "ANAK PEREMPUAN";

    public static final String RELATIVES = "RELATIVES";
    public static final String UNCLE = "uncle";
    public static final String AUNT = "aunt";

    public static final String UNCLE_ID = "PAMAN";
    public static final String AUNT_ID = "TANTE";

    public static final String PRIBADI = "PRIBADI";
    public static final String TEMAN = "TEMAN";
    public static final String HEWAN_PELIHARAAN = "Hewan Peliharaan";
    public static final String PET = "pet";
    public static final String LAINNYA = "LAINNYA";
    public static final String OTHER = "OTHER";

    public static final String WHATSAPP_URL = "https://api.whatsapp.com/send?phone="; //init chat
    public static final String HEIDY_CONTACT_NUMBER = "+6200000000000";
    public static final String SPINNER_POPUP = "mPopup";
    /**
     * The v1 and v2 calculator preference keys are different strings, so data saved under one key
     * is not found by a lookup with the other.
     */
    public static final String PREF_PROFILE_CALCULATOR_DATA = "pref_profile_calculator_data";
    public static final String PREF_PROFILE_CALCULATOR_DATA_V2 = "v2_pref_profile_calculator_data";
    public static final String PREF_PROFILE_COMPLETED = "pref_profile_completed";

    /**
     * Lower-case text, the same form that String.valueOf(boolean) produces; for example,
     * String.valueOf(true).equals(TRUE) is true.
     */
    public static final String FALSE = "false";
    public static final String TRUE = "true";

    /**
     * Three-state completion flag. Because 0 means no check has been made, an int field left at
     * its default reads as "not checked" rather than as completed.
     */
    public static final int PROFILE_COMPLETION_NOT_CHECKED = 0;
    public static final int PROFILE_COMPLETED = 1;
    public static final int PROFILE_NOT_COMPLETED = 2;
    /**
     * The value 422 appears both here and in KTP_SOFT_LOCK, so a bare 422 needs the request
     * context to tell the two cases apart.
     */
    public static final int PROFILE_COMPLETE_STATUS_CODE = 204;
    public static final int PROFILE_NOT_COMPLETE_STATUS_CODE = 422;
    /**
     * These error codes are Strings, unlike the int status codes around them, so matching one
     * against a numeric value needs a conversion first.
     */
    public static final String PROFILE_NOT_COMPLETE_CODE = "1505";
    public static final String KTP_INVALID_USER_INPUT_ERROR_CODE = "10001";
    public static final int KTP_SOFT_LOCK = 422;
    public static final int KTP_HARD_LOCK = 423;
    public static final int KTP_LIMIT_REACHED = 429;
    public static final int KTP_INVALID_USER_INPUT_STATUS_CODE = 400;

    /**
     * Equals the text Java produces for a null reference; for example, "" + null yields this
     * value.
     */
    public static final String NULL_TEXT = "null";
    public static String PATIENT_NAME_LIST = "patient_name_list";
    public static String PATIENT_RELATION_LIST = "patient_relation_list";
    public static String USER_RELATION = "user_relation";
    public static String USER_FULLNAME = "user_fullname";
    public static String PATIENT_ID = "patient_id";
    public static String PATIENT_DOB = "patient_dob";
    public static String PATIENT_FULL_NAME = "patient_full_name";
    public static String PATIENT_EMAIL = "patient_email";
    public static String PATIENT_FILE = "patient_file";
    public static String PATIENT = "patient";

    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";

    public static final String GALLERY = "gallery";
    public static final String CAMERA = "camera";

    public static final String SELECTED_PATIENT_ID = "selected_patient_id";
    public static final String SELECTED_PATIENT_NAME = "selected_patient_name";
    public static final String CURRENT_NUMBER = "currentNumber";

    public static final String IS_PROFILE_SCREEN_FLOW = "is_profile_screen_flow";

    public static final String IS_PROFILE_FLOW = "is_profile_flow";
    public static final String RESULT_SOURCE = "resultSource";

    public static final String ERROR_CODE_LINKED_SERVICE = "400";
    /**
     * ERROR_CODE_INVALID_EMAIL and INVALID_PHONE_NO_ERROR_CODE hold the same code, so a response
     * carrying it matches both constants.
     */
    public static final String ERROR_CODE_INVALID_EMAIL= "5002";
    public static final String ERROR_CODE_EMAIL_ALREADY_USED= "5101";
    public static final String INVALID_PHONE_NO_ERROR_CODE = "5002";
    public static final String INITIAL_FLOW = "intial_flow";
    public static final String DUPLICATE = "duplicate";
    public static final String PROFILE_DELETION_REASON = "profile_deletion_reason";
    /**
     * Used with String.matches, this accepts any text containing at least one ASCII letter. For
     * example, "a1" passes, while "1234" and "--" fail, and accented letters do not count as
     * letters.
     */
    public static final String FULL_NAME_VALIDATION_REGEX = ".*[a-zA-Z]+.*";

    /**
     * Declared as Integer rather than int; it auto-unboxes wherever an int request code is
     * expected.
     */
    public static final Integer KTP_LANDING_SCREEN_REQUEST_CODE = 133;

    /**
     * This pattern has no zero padding, so 5 January 1990 formats as 1990-1-5, whereas DOB_FORMAT
     * gives 1990-01-05.
     */
    public static final String PREVIOUS_DATE_FORMAT = "yyyy-M-d";

    public static final String DUPLICATE_NUMBER_SHEET = "DuplicateNumberSheet";
    public static final String DUPLICATE_NUMBER = "mySecNumber";

    public static String  DIALOG_TITLE = "dialog_title";
    public static String  DIALOG_MESSAGE = "dialog_message";
    public static String  DIALOG_MODE = "dialog_mode";
    public static String PATIENT_NIK = "patient_nik";
    public static String PHONE_NUMBER = "phone_number";
    /**
     * DOB_FORMAT and DOB_API_FORMAT hold the same pattern; TimeUtil reads DOB_API_FORMAT.
     */
    public static final String DOB_FORMAT = "yyyy-MM-dd";
    /**
     * Written in DATE_VIEW_FORMAT. The pattern letter d also parses the padded "01", but the month
     * name parses only in a locale that spells it this way.
     */
    public static final String DEFAULT_SELECTED_DATE = "01 January 1990";
    public static final String SELFIE_SIGNED_URL = "selfie_signed_url";

    /**
     * Full month name with an unpadded day, for example 5 January 1990 in an English locale.
     * TimeUtil converts between this pattern and DOB_API_FORMAT.
     */
    public static final String DATE_VIEW_FORMAT = "d MMMM yyyy";
    public static final String DOB_API_FORMAT = "yyyy-MM-dd";
    public static String KTP_SUCCESS_CASE_FLOW = "ktp_success_case_flow";
    public static final String UPLOADED_KTP_DOCUMENT_ID = "document_id";
    public static String RESPONSE_FAIL = "fail";
    public static String NO_CONNECTION = "Unable to resolve host";
    public static String KTP_UNVERIFIED = "unverified";
    public static String KTP_VERIFIED = "verified";
    public static final String IS_INSURANCE_DOB_DISABLED = "is_insurance_dob_disabled";
    public static final String IS_INSURANCE_GENDER_DISABLED = "is_insurance_gender_disabled";

    public static String IS_KK_FLOW = "is_kk_flow";
    public static String IS_PASSPORT_FLOW = "is_passport_flow";
    public static String IS_ID_DETAILS_MANDATORY = "is_id_details_mandatory";
    public static String FROM_HOME = "from_home";
    public static final String IS_HOME_FLOW = "is_home_flow";
    public static String COMPLETE_PROFILE = "complete_profile";
    public static String FILE_UPLOAD = "file_upload";
    public static final String SOURCE_INSURANCE = "SOURCE_INSURANCE";
    public static String CAMERA_TITLE = "camera_title";
    public static String SOURCE_MENU = "source_menu";
    public static String FILL_INSURANCE_DATA = "fill_insurance_data";
    public static String TOOLBAR_TITLE = "toolbar_title";
    public static String DUMMY_KTP_EMAIL = "test@mail.example";
    public static final String IS_KTP_FLOW_THROUGH_PROFILE = "is_ktp_flow_through_profile";
    public static final String IS_KTP_ENABLED_FOR_PROFILE = "is_ktp_enabled_for_profile";
    public static String GENDER_KEY = "gender";
    public static String BUY_COUPON = "buy_coupon";
    public static final String PROFILE_USER_NAME = "profile_user_name";
    public static final String PROFILE_USER_DOB = "profile_user_dob";
    /**
     * Used with String.matches, this accepts only runs of ASCII letters plus a few punctuation
     * marks and spaces. Any digit fails the match; for example, "Ana2" is rejected.
     */
    public static final String KEYBOARD_REGEX = "[a-zA-Z-.' ]+";

    public static final int DIALOG_ACTION_SIMPLE = 1;
    public static final int DIALOG_ACTION_EXIT_CANCEL = 2;
    /**
     * These endpoint paths start with a slash and carry no host, so a base URL must be prefixed
     * before a request is made.
     */
    public static final String UPLOAD_KTP_URL = "/v2/patients/ktp/upload";
    public static final String UPLOAD_ID_URL = "/v2/patients/card/upload";

    public static final int RESULT_CHANGE_NUMBER = 999;
    public static final String DEPENDENT_PATIENT_ID = "dependent_patient_id";
    public static final String DEPENDENT_PATIENT_NAME = "dependent_patient_name";

    /**
     * The trailing slash means anything appended to this path starts a new path segment.
     */
    public static final String UPLOAD_KTP_FILE_URL = "/v1/ktp/upload/user/";
    public static final String UPLOAD_SELFIE_FILE_URL = "/v2/ktp/upload/user/";
    public static final String VIDA_LIVE_IMAGE_FILE_NAME = "VIDA_LIVE_IMAGE_FILE_NAME";
    public static final String VIDA_SELFIE_FILE_NAME = "vida_selfie_file_name.png";
    public static final String VIDA_SELFIE_FILE_UPLOAD = "vida_selfie_file_upload.png";
    public static final String ENABLE_SECURE_LINKING = "enable_secure_linking";

    /**
     * Private, so the class is used only through its static fields.
     */
    private Constant() {

    }
}
