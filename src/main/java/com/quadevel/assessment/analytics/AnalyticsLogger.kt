/*
 * Turns form-module and medical-info user actions into analytics events. Each event is a parameter
 * map handed to an AnalyticsTracker along with a plugin list built from CLEVERTAP. Button events
 * all use the event name BUTTON_CLICK and differ only in their BUTTON_NAME value, while page views
 * use PAGESCREEN_VIEW. Nullable arguments are either interpolated into strings, which yields
 * "null", or replaced by an empty string. Errors go separately through ErrorSnackBar after 401
 * responses are dropped.
 */
package com.quadevel.assessment.analytics

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.assessment.data.model.FormModulePageData
import com.quadevel.assessment.data.model.ProfileType
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import kotlin.jvm.JvmStatic

class AnalyticsLogger(
    private val tracker: AnalyticsTracker,
) {
    /**
     * Built once per logger and reused, so every event here is sent to the same plugin list.
     */
    private val niasPlugins = NiasUtils.toPluginList(Plugins.CLEVERTAP)

    /**
     * Shared map for the submit and summary events, whose BUTTON_NAME is always
     * FORM_MODULE_SUBMIT. String templates turn a null consultationId, serviceType or formPage
     * into the text "null": formPage 3 gives "3" and null gives "null". Only treatmentId falls
     * back to an empty string. The map is a HashMap so callers can add keys with apply.
     */
    private fun buildParams(
        formGroupTitle: String,
        formName: String,
        formCategory: String,
        consultationId: String?,
        serviceType: String?,
        formPage: Int?,
        treatmentId: String?,
    ): HashMap<String, Any> =
        hashMapOf(
            AnalyticsConstants.BUTTON_NAME to AnalyticsConstants.FORM_MODULE_SUBMIT,
            AnalyticsConstants.FORM_GROUP_NAME to formGroupTitle,
            AnalyticsConstants.FORM_NAME to formName,
            AnalyticsConstants.FORM_CATEGORY to formCategory,
            AnalyticsConstants.CONSULTATION_ID to "$consultationId",
            AnalyticsConstants.SERVICE_TYPE to "$serviceType",
            AnalyticsConstants.FORM_PAGE to "$formPage",
            AnalyticsConstants.TREATMENT_ID to (treatmentId ?: ""),
        )

    @VisibleForTesting
    fun buildSnackBarAttributes(e: UCError?): ErrorSnackBar.SnackBarAttributes {
        // A code of "1001" or "1003" maps to NO_INTERNET_ERROR, and any other code, including a
        // null error, maps to API_ERROR. errorCode is the code parsed as Int, so "1003" gives 1003
        // and a non-numeric code gives null.
        val code = e?.code
        val isNetworkError = code == NETWORK_ERROR_CODE || code == SLOW_NETWORK_ERROR_CODE
        return ErrorSnackBar.SnackBarAttributes(
            userShownMessage = "",
            source = AnalyticsConstants.SUMMARY_SUBMIT_ERROR_SOURCE,
            errorCode = code?.toIntOrNull(),
            errorMessage = e?.message,
            errorCategory = if (isNetworkError) ErrorCategory.NO_INTERNET_ERROR else ErrorCategory.API_ERROR,
        )
    }

    /**
     * Builds its map inline because buildParams fixes the button name to submit. It sends
     * FORM_MODULE_EXIT with FORM_DISPLAY_TYPE set to INPUT.
     */
    fun logFormModuleExit(
        formGroupTitle: String,
        formName: String,
        formCategory: String,
        consultationId: String?,
        serviceType: String?,
        formPage: Int?,
        treatmentId: String?,
    ) {
        tracker.track(
            AnalyticsConstants.BUTTON_CLICK,
            niasPlugins,
            hashMapOf(
                AnalyticsConstants.BUTTON_NAME to AnalyticsConstants.FORM_MODULE_EXIT,
                AnalyticsConstants.FORM_GROUP_NAME to formGroupTitle,
                AnalyticsConstants.FORM_NAME to formName,
                AnalyticsConstants.FORM_CATEGORY to formCategory,
                AnalyticsConstants.CONSULTATION_ID to "$consultationId",
                AnalyticsConstants.TREATMENT_ID to (treatmentId ?: ""),
                AnalyticsConstants.SERVICE_TYPE to "$serviceType",
                AnalyticsConstants.FORM_PAGE to "$formPage",
                AnalyticsConstants.FORM_DISPLAY_TYPE to AnalyticsConstants.INPUT,
            ),
        )
    }

    /**
     * Reads all values from the page data and sends serviceReferenceId as CONSULTATION_ID. Null
     * titles, source and ids fall back to empty strings, while serviceType and formNumber are
     * interpolated and so become "null".
     */
    fun logPageScreenView(formModulePageData: FormModulePageData) {
        tracker.track(
            AnalyticsConstants.PAGESCREEN_VIEW,
            niasPlugins,
            hashMapOf(
                AnalyticsConstants.PAGESCREEN_NAME to AnalyticsConstants.FORM_MODULE_INPUT,
                AnalyticsConstants.FORM_GROUP_NAME to (formModulePageData.formGroupTitle ?: ""),
                AnalyticsConstants.FORM_NAME to (formModulePageData.formTitle ?: ""),
                AnalyticsConstants.FORM_CATEGORY to formModulePageData.categoryType,
                AnalyticsConstants.FORM_SOURCE to
                    if (formModulePageData.formGroupSource == AnalyticsConstants.CONSULTATION) {
                        // A group source equal to CONSULTATION is reported as CD and replaces the
                        // page's own source.
                        AnalyticsConstants.CD
                    } else {
                        (formModulePageData.source ?: "")
                    },
                AnalyticsConstants.CONSULTATION_ID to (formModulePageData.serviceReferenceId ?: ""),
                AnalyticsConstants.TREATMENT_ID to (formModulePageData.treatmentId ?: ""),
                AnalyticsConstants.SERVICE_TYPE to "${formModulePageData.serviceType}",
                AnalyticsConstants.FORM_PAGE to "${formModulePageData.formNumber}",
            ),
        )
    }

    /**
     * Here treatmentId comes before serviceType, unlike exit and submit, so positional callers
     * must follow this order.
     */
    fun logFormModuleNext(
        formGroupTitle: String,
        formName: String,
        formCategory: String,
        consultationId: String?,
        treatmentId: String?,
        serviceType: String?,
        formPage: Int?,
    ) {
        tracker.track(
            AnalyticsConstants.BUTTON_CLICK,
            niasPlugins,
            hashMapOf(
                AnalyticsConstants.BUTTON_NAME to AnalyticsConstants.FORM_MODULE_NEXT,
                AnalyticsConstants.FORM_GROUP_NAME to formGroupTitle,
                AnalyticsConstants.FORM_NAME to formName,
                AnalyticsConstants.FORM_CATEGORY to formCategory,
                AnalyticsConstants.CONSULTATION_ID to "$consultationId",
                AnalyticsConstants.SERVICE_TYPE to "$serviceType",
                AnalyticsConstants.FORM_PAGE to "$formPage",
                AnalyticsConstants.TREATMENT_ID to (treatmentId ?: ""),
            ),
        )
    }

    /**
     * Takes no arguments and sends a fixed skip event for the medical info add screen.
     */
    fun logSkipMedicalInfo() {
        tracker.track(
            AnalyticsConstants.BUTTON_CLICK,
            niasPlugins,
            hashMapOf(
                AnalyticsConstants.BUTTON_NAME to AnalyticsConstants.SKIP_MEDICAL_INFO,
                AnalyticsConstants.PAGESCREEN_NAME to AnalyticsConstants.MEDICAL_INFO_ADD,
            ),
        )
    }

    /**
     * SOURCE comes from an exhaustive when over profileType; for example, NEW_DEPENDENT sends
     * create_dependent. FORM_SOURCE is added as CD only when source equals CONSULTATION, and
     * otherwise the key is absent rather than empty.
     */
    fun logMedicalInfoSave(
        profileType: ProfileType,
        source: String?,
    ) {
        tracker.track(
            AnalyticsConstants.BUTTON_CLICK,
            niasPlugins,
            hashMapOf(
                AnalyticsConstants.BUTTON_NAME to AnalyticsConstants.MEDICAL_INFO_SAVE_CHANGES,
                AnalyticsConstants.PAGESCREEN_NAME to AnalyticsConstants.MEDICAL_INFO_ADD,
                AnalyticsConstants.SOURCE to
                    when (profileType) {
                        ProfileType.NEW_ACCOUNT -> AnalyticsConstants.SIGN_UP
                        ProfileType.NEW_DEPENDENT -> AnalyticsConstants.CREATE_DEPENDENT
                        ProfileType.MEDICAL_UPDATE -> AnalyticsConstants.UPDATE_PROFILE
                    },
            ).apply {
                if (source == AnalyticsConstants.CONSULTATION) {
                    put(AnalyticsConstants.FORM_SOURCE, AnalyticsConstants.CD)
                }
            },
        )
    }

    /**
     * Same parameter order as logFormModuleNext, with the button name set to FORM_MODULE_BACK.
     */
    fun logFormModuleBack(
        formGroupTitle: String,
        formName: String,
        formCategory: String,
        consultationId: String?,
        treatmentId: String?,
        serviceType: String?,
        formPage: Int?,
    ) {
        tracker.track(
            AnalyticsConstants.BUTTON_CLICK,
            niasPlugins,
            hashMapOf(
                AnalyticsConstants.BUTTON_NAME to AnalyticsConstants.FORM_MODULE_BACK,
                AnalyticsConstants.FORM_GROUP_NAME to formGroupTitle,
                AnalyticsConstants.FORM_NAME to formName,
                AnalyticsConstants.FORM_CATEGORY to formCategory,
                AnalyticsConstants.CONSULTATION_ID to "$consultationId",
                AnalyticsConstants.SERVICE_TYPE to "$serviceType",
                AnalyticsConstants.FORM_PAGE to "$formPage",
                AnalyticsConstants.TREATMENT_ID to (treatmentId ?: ""),
            ),
        )
    }

    fun logFormModuleSubmit(
        formGroupTitle: String,
        formName: String,
        formCategory: String,
        consultationId: String?,
        serviceType: String?,
        formPage: Int?,
        treatmentId: String?,
    ) {
        tracker.track(
            AnalyticsConstants.BUTTON_CLICK,
            niasPlugins,
            buildParams(formGroupTitle, formName, formCategory, consultationId, serviceType, formPage, treatmentId),
        )
    }

    fun showError(
        context: Context,
        e: UCError?,
    ) {
        // No snackbar for unauthorized responses
        if (e?.statusCode == HTTP_UNAUTHORIZED) return
        // Any other error, including a null one whose statusCode is therefore null, is reported
        // with attributes from buildSnackBarAttributes.
        ErrorSnackBar.trackError(context, buildSnackBarAttributes(e))
    }

    /**
     * Takes no consultation or treatment id, so buildParams gets null for both. CONSULTATION_ID is
     * then sent as "null" and TREATMENT_ID falls back to an empty string. FORM_DISPLAY_TYPE
     * SUMMARY is added after the shared keys.
     */
    fun logFormModuleSummary(
        formGroupTitle: String,
        formName: String,
        formCategory: String,
        serviceType: String?,
        formPage: Int?,
    ) {
        tracker.track(
            AnalyticsConstants.BUTTON_CLICK,
            niasPlugins,
            buildParams(formGroupTitle, formName, formCategory, null, serviceType, formPage, null).apply {
                put(AnalyticsConstants.FORM_DISPLAY_TYPE, AnalyticsConstants.SUMMARY)
            },
        )
    }

    companion object {
        /**
         * These error codes are compared as strings against UCError.code, whereas 401 is compared
         * against statusCode.
         */
        private const val NETWORK_ERROR_CODE = "1001"
        private const val SLOW_NETWORK_ERROR_CODE = "1003"
        private const val HTTP_UNAUTHORIZED = 401

        /**
         * The shared logger, created on the first call to getInstance.
         */
        private var INSTANCE: AnalyticsLogger? = null

        @JvmStatic
        fun getInstance(): AnalyticsLogger {
            if (INSTANCE == null) {
                synchronized(AnalyticsLogger::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = AnalyticsLogger(NiasTracker())
                    }
                }
            }
            // Not null here, because the block above assigned it if it was missing.
            return INSTANCE!!
        }
    }
}
