/*
 * Sends login, OTP, passkey and account-deletion analytics events through Nias. Each method builds
 * a parameter map from Analytics keys and its own arguments. It then calls Nias.trackNamedEvent
 * with an event name and a one-entry plugin list, so every event goes to the same single plugin.
 * The class holds no state, and callers reach it through getInstance, which builds one shared
 * instance on first use.
 */
package com.quadevel.flores.analytics

import com.quadevel.flores.Flores
import com.quadevel.flores.auth.models.ErrorResponse
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

class AnalyticsLogger {
    fun sendLoginButtonClick() {
        Nias.trackNamedEvent(
                Analytics.BUTTON_CLICK,
                hashMapOf(Analytics.BUTTON_NAME to Analytics.LOGIN),
                NiasUtils.toPluginList(
                        Plugins.CLEVERTAP,
                ),
        )
    }

    fun sendLoginPromptView() {
        Nias.trackNamedEvent(
                Analytics.PAGESCREEN_VIEW,
                hashMapOf(Analytics.PAGESCREEN_NAME to Analytics.LOGIN_PROMPT),
                NiasUtils.toPluginList(
                        Plugins.CLEVERTAP,
                ),
        )
    }

    /**
     * The screen name comes from the caller rather than from a constant. Eligibility goes in as a
     * Boolean, so this map mixes String and Boolean values.
     */
    fun sendPasskeyEligibleView(screenName: String, eligibility: Boolean) {
        Nias.trackNamedEvent(
                Analytics.PAGESCREEN_VIEW,
                hashMapOf(Analytics.PAGESCREEN_NAME to screenName,
                        Analytics.PASSKEY_ELIGIBLE to eligibility),
                NiasUtils.toPluginList(
                        Plugins.CLEVERTAP,
                ),
        )
    }

    /**
     * success is a String, not a Boolean, so the deletion status sent is whatever text the caller
     * passes.
     */
    fun sendAccountDeleted(success: String, deletionCategory: String, deletionReason: String) {
        Nias.trackNamedEvent(
                Analytics.ACCOUNT_DELETED,
                hashMapOf(Analytics.ACCOUNT_DELETION_STATUS to success,
                        Analytics.REASON_CATEGORY to deletionCategory,
                        Analytics.REASON_VALUE to deletionReason),
                NiasUtils.toPluginList(
                        Plugins.CLEVERTAP,
                ),
        )
    }

    /**
     * The screen name is fixed to OTP_SCREEN_NAME, while the other three values pass through
     * unchanged.
     */
    fun sendOtpVerify(otpStatus: String, otpMethod: String, otpType: String, numberType: String) {
        Nias.trackNamedEvent(
                Analytics.OTP_VERIFY,
                hashMapOf(
                        Analytics.PAGESCREEN_NAME to Analytics.OTP_SCREEN_NAME,
                        Analytics.OTP_STATUS to otpStatus,
                        Analytics.OTP_METHOD to otpMethod,
                        Analytics.OTP_TYPE to otpType,
                        Analytics.NUMBER_TYPE to numberType
                ),
                NiasUtils.toPluginList(
                        Plugins.CLEVERTAP,
                ),
        )
    }

    /**
     * Copies the error's code, status code and message as they are, with no filtering or default
     * values.
     */
    fun sendOtpFailure(error: ErrorResponse) {
        Nias.trackNamedEvent(
                Analytics.OTP_FAILURE,
                hashMapOf(
                        Analytics.ERROR_CODE to error.code,
                        Analytics.STATUS_CODE to error.statusCode,
                        Analytics.ERROR_MSG to error.message
                ),
                NiasUtils.toPluginList(
                        Plugins.CLEVERTAP,
                ),
        )
    }

    fun sendPasskeyButtonClick() {
        // TYPE is always MOBILE, and the device model is read at call time from
        // Flores.getDeviceModelName.
        Nias.trackNamedEvent(
                Analytics.BUTTON_CLICK,
                hashMapOf(
                        Analytics.PAGESCREEN_NAME to Analytics.PHONE_SCREEN_NAME,
                        Analytics.BUTTON_NAME to Analytics.LOGIN_PASSKEY,
                        Analytics.TYPE to Analytics.MOBILE,
                        Analytics.DEVICE_MODEL to Flores.getDeviceModelName()
                ),
                NiasUtils.toPluginList(
                        Plugins.CLEVERTAP,
                ),
        )
    }

    fun sendMobileNumberSubmit(mobileNo: String) {
        // The number string goes into the event exactly as given.
        Nias.trackNamedEvent(
                Analytics.MOBILE_NUMBER_SUBMIT,
                hashMapOf(
                        Analytics.MOBILE_NUMBER to mobileNo,
                ),
                NiasUtils.toPluginList(
                        Plugins.CLEVERTAP,
                ),
        )
    }

    /**
     * The attempt count is stored as an Int under RESEND_OTP_ATTEMPT, not converted to text.
     */
    fun sendOtpResend(attempt: Int) {
        Nias.trackNamedEvent(
                Analytics.OTP_RESEND,
                hashMapOf(
                        Analytics.RESEND_OTP_ATTEMPT to attempt,
                ),
                NiasUtils.toPluginList(
                        Plugins.CLEVERTAP,
                ),
        )
    }

    /**
     * Reuses the OTP_VERIFY event name but adds no screen name, so these events and those from
     * sendOtpVerify arrive under one name with different parameters.
     */
    fun sendOtpFirstAttempt(firstAttempt: Boolean, otpStatus: String) {
        Nias.trackNamedEvent(
                Analytics.OTP_VERIFY,
                hashMapOf(
                        Analytics.FIRST_ATTEMPT to firstAttempt,
                        Analytics.OTP_STATUS to otpStatus
                ),
                NiasUtils.toPluginList(
                        Plugins.CLEVERTAP,
                ),
        )
    }

    companion object {
        /**
         * Created lazily by getInstance; nothing in this class resets it.
         */
        private var INSTANCE: AnalyticsLogger? = null

        @JvmStatic
        fun getInstance(): AnalyticsLogger {

            // The outer check skips the lock once the instance exists. The inner check repeats the
            // test under the class lock, so a thread that waited while another built the instance
            // does not build a second one.
            if (INSTANCE == null) {
                // thread safe
                synchronized(AnalyticsLogger::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = AnalyticsLogger()
                    }
                }
            }
            // Non-null here because either an earlier call or the branch above assigned it.
            return INSTANCE!!
        }
    }
}
