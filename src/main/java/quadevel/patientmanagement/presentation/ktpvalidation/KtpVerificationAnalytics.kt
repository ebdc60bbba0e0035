/*
 * Wraps each KTP verification analytics call in one method that the screen code can call. Most
 * methods forward to the AnalyticsLogger singleton, and the method called is not always the one
 * its own name suggests. logImageConfirmationView instead sends a named event straight through
 * Nias.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import com.quadevel.nias.Nias
import com.quadevel.nias.event.Plugins
import quadevel.patientmanagement.util.AnalyticsLogger

class KtpVerificationAnalytics {

    fun logScreenView() {
        AnalyticsLogger.getInstance().logEditKtpView()
    }

    /**
     * Sends pagescreen_view with the fixed screen name ktp_verify_image_confirmation, routed only
     * to the CLEVERTAP plugin.
     */
    fun logImageConfirmationView() {
        Nias.trackNamedEvent(
            "pagescreen_view",
            hashMapOf<String, Any?>("pagescreen_name" to "ktp_verify_image_confirmation"),
            listOf(Plugins.CLEVERTAP)
        )
    }

    fun logDobDoesNotMatch() {
        AnalyticsLogger.getInstance().logChatWithHeidyClick("dob_does_not_match_page")
    }

    /**
     * Forwards the four values in this order to logKtpNameNotMatch.
     */
    fun logProfileDetailsCompared(
        profileName: String,
        profileDob: String,
        fullName: String,
        dob: String
    ) {
        AnalyticsLogger.getInstance().logKtpNameNotMatch(
            profileName,
            profileDob,
            fullName,
            dob
        )
    }

    /**
     * Forwards the same four values to logKtpDobNotMatchError.
     */
    fun logProfileDetailsSubmitted(
        profileName: String,
        profileDob: String,
        fullName: String,
        dob: String
    ) {
        AnalyticsLogger.getInstance().logKtpDobNotMatchError(
            profileName,
            profileDob,
            fullName,
            dob
        )
    }

    fun logChangedKtpInformation(changedKtpInformation: String) {
        AnalyticsLogger.getInstance().logEditKtpSave(changedKtpInformation)
    }

    /**
     * Records logKtpVerifyWaitingView.
     */
    fun logScreenExit() {
        AnalyticsLogger.getInstance().logKtpVerifyWaitingView()
    }
}
