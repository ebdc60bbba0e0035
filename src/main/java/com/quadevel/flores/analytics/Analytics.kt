/*
 * Collects the string constants used for analytics: event names, parameter keys, parameter values
 * and screen names. AnalyticsLogger builds its maps from them, with one constant as the event name
 * and others as keys or values. Keys and event names are lowercase snake_case. Several values,
 * such as Manual, Auto, New or Successful, are capitalized words.
 */
package com.quadevel.flores.analytics

object Analytics {

    const val ERROR_CODE = "error_code"

    const val STATUS_CODE = "status_code"

    const val ERROR_MSG = "error_msg"

    /**
     * Sent as the TYPE value in the passkey button event.
     */
    const val MOBILE = "Mobile"

    const val PASSKEY = "passkey"

    /**
     * Sent as the BUTTON_NAME value by sendLoginButtonClick.
     */
    const val LOGIN = "login"
    const val LOGIN_INITIATE = "initiate_login"

    const val LOGIN_PASSKEY = "login_passkey"

    const val PHONE_NUMBER_CHANGE_SUCCESS = "phone_number_change_success"

    const val LOGIN_PROMPT = "login_prompt"

    const val PASSKEY_ELIGIBLE = "passkey_eligible"

    const val ACCOUNT_DELETED = "account_deleted"

    const val REASON_CATEGORY = "reason_category"

    const val REASON_VALUE = "reason_value"

    const val ACCOUNT_DELETION_STATUS = "acc_deletion_status"

    /**
     * Event name for both sendOtpVerify and sendOtpFirstAttempt, which send different parameter
     * sets under it.
     */
    const val OTP_VERIFY = "otp_verify"

    const val OTP_TYPE = "otp_type"

    const val NUMBER_TYPE = "number_type"

    const val OTP_SUCCESS = "otp_success"

    const val OTP_WRONG = "otp_wrong"

    const val PHONE_CHANGE = "phone_change"

    const val OTP_FAILURE = "otp_failure"

    const val RESEND_OTP = "resend_otp"

    const val PIN_BY_CALL = "pin_by_call"

    const val OTP_SMS_RECEIVED = "otp_sms_received"

    const val OTP_CONFIRM = "otp_confirm"

    const val OTP_CONFIRM_AUTO = "otp_confirm_auto"

    /**
     * Shared event name for login and passkey button clicks; the BUTTON_NAME value tells them
     * apart.
     */
    const val BUTTON_CLICK = "button_click"

    const val BUTTON_NAME = "button_name"

    const val OTP_STATUS = "otp_status"

    const val OTP_VALIDATE_FAILURE = "otp_validate_failure"

    const val OTP_VALIDATE_CANCEL = "otp_validate_cancel"

    const val CHANGE_PHONE_NUMBER = "change_phone_number"

    const val VERIFICATION_PAGELOAD = "verification_pageload"

    /**
     * Parameter key that carries the attempt count inside the OTP_RESEND event, not an event name
     * itself.
     */
    const val RESEND_OTP_ATTEMPT = "resend_otp_attempt"

    const val LOGIN_START = "login_start"

    const val LOGIN_COMPLETED = "login_completed"

    const val OTP_MAX_RETRIES = "otp_max_retries"

    const val RETURNING_USER = "returning_user"

    const val IS_NEW = "is_new"

    const val MOBILE_NUMBER_SUBMIT = "mobile_number_submit"

    const val MOBILE_NUMBER_PAGELOAD = "mobile_number_pageload"

    const val MOBILE_NUMBER = "mobile_number"

    const val TECHNICAL_ERROR_PAGELOAD = "technical_error_pageload"

    /**
     * Values for the OTP_METHOD key. Callers pass plain String arguments, so nothing checks that
     * one of these constants is actually used.
     */
    const val OTP_METHOD_MANUAL = "Manual"

    const val OTP_METHOD_AUTO = "Auto"

    const val OTP_NUMBER_INCORRECT = "Incorrect"

    const val OTP_NUMBER_CORRECT = "Correct"

    const val OTP_NUMBER_RESEND = "Resend"

    const val EDIT_PHONENUM = "edit_phonenum"

    const val NEW_PHONE_NUMBER_SUBMITTED = "new_phone_number_submitted"

    const val SUCCESSFUL = "Successful"

    const val FAILED = "Failed"

    const val OTP_METHOD = "otp_method"

    const val NEW_USER_REGISTRATION = "new_user_registration"

    const val FIRST_ATTEMPT = "first_attempt"

    const val SOURCE = "source"

    const val CATEGORY = "category"

    const val COUNTRY = "country"

    /**
     * WebviewActivity writes this same text as an inline literal instead of referencing this
     * constant.
     */
    const val PAGESCREEN_NAME = "pagescreen_name"

    const val DEVICE_MODEL = "device_model"

    const val STATUS = "status"

    const val TYPE = "type"

    const val ATTEMPT_NUMBER = "attempt_number"

    const val CONTACT_CS_CLICKED = "contact_cs_clicked"

    const val TRY_DIFFERENT_NUMBER_CLICKED = "try_different_number_clicked"

    const val OTP_RESEND = "otp_resend"

    const val NEW = "New"

    const val RETURN = "Return"

    const val RESEND = "resend"

    const val SUCCESS = "success"

    const val FAILURE = "failure"

    const val UPDATE = "update"

    const val OTP = "OTP"

    /**
     * WebviewActivity also writes this event name as a literal, so changing it here does not
     * affect those events.
     */
    const val PAGESCREEN_VIEW = "pagescreen_view"

    const val SUBMIT_OTP_SCREEN_NAME = "submit_otp_screen"

    const val PHONE_SCREEN_NAME = "login_phone_number_screen"

    const val OTP_VERIFY_SCREEN_NAME = "login_otp_verify"

    /**
     * WebviewActivity sends an event for this name and another for T_AND_C_SCREEN_NAME each time
     * it opens.
     */
    const val TC_SCREEN_NAME = "login_t&c_screen"

    const val OTP_SCREEN_NAME = "login_otp_screen"

    const val T_AND_C_SCREEN_NAME = "login_tnc_screen"
}
