/*
 * Holds process-wide settings for the doctor consultation module in a single instance that
 * initialize creates and requireInstance returns. The host fills plain properties, lateinit
 * configs, providers and notification resources after initialization, and readers query them
 * later. A few getters combine values rather than return one field. The rejection-reason lookups
 * prefer a registered provider over a stored list, and the copilot check builds on the Airbender
 * check. initialize may run only once per process, because a second call throws instead of
 * replacing the instance.
 */
package com.quadevel.doctor.consultation

import android.app.Application
import android.content.Intent
import androidx.annotation.DrawableRes
import com.quadevel.androidcommons.action.ActionExecutorProtocol
import com.quadevel.androidcommons.data.remote.model.AIFeedbackAPI
import com.quadevel.doctor.consultation.chat.doctorTemplate.dataClient.MaduraDataClient
import com.quadevel.doctor.consultation.data.MicroPlatformConfiguration
import com.quadevel.doctor.consultation.network.model.AirbenderConfig
import com.quadevel.doctor.consultation.network.model.AudioVideoSupportConfig
import com.quadevel.doctor.consultation.network.model.ErxExplanationConfig
import com.quadevel.doctor.consultation.network.model.NonLabTest
import com.quadevel.doctor.consultation.summary.data.MedicineReviewRejectionReasons
import com.quadevel.eprescription.delegates.ApotikLiteDelegate
import com.quadevel.eprescription.model.DigitalClinicConfig
import com.quadevel.teleconsultation.data.model.ConsultationConfigurationApi
import kotlin.jvm.JvmStatic
import okhttp3.OkHttpClient

/**
 * The constructor is private, so the companion's initialize is the only way to create an instance.
 * The instance keeps the Application it was given for its whole life.
 */
class DoctorConsultationConfig private constructor(val applicationContext: Application) {

    var isDebug = false
    var isDCConsultation: Boolean? = null
    var baseUrl: String = ""
    var notesPrescriptionDelayDuration: Long = 0
    /**
     * Holds 0 until setNotificationSmallIcon stores a drawable resource id. The large icon below
     * follows the same rule.
     */
    @DrawableRes
    private var notificationSmallIcon: Int = 0
    @DrawableRes
    private var notificationLargeIcon: Int = 0
    /**
     * Stays null until setNotificationChannelId is called, and passing null clears it again.
     */
    private var notificationChannelId: String? = null

    fun getNotificationSmallIcon(): Int = notificationSmallIcon

    fun setNotificationSmallIcon(@DrawableRes icon: Int) {
        notificationSmallIcon = icon
    }

    fun getNotificationLargeIcon(): Int = notificationLargeIcon

    fun setNotificationLargeIcon(@DrawableRes icon: Int) {
        notificationLargeIcon = icon
    }

    fun getNotificationChannelId(): String? = notificationChannelId

    fun setNotificationChannelId(channelId: String?) {
        notificationChannelId = channelId
    }
    var parentClass: Class<*>? = null
    var nonLabTestList: List<NonLabTest>? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     * isAirbenderEnabled checks isInitialized first, so it returns false in that case instead of
     * throwing.
     */
    lateinit var airbenderConfig: AirbenderConfig
    var erxExplanationConfig: ErxExplanationConfig? = null
    /**
     * Like the other lateinit configs here, this must be assigned before any reader touches it, or
     * the read throws.
     */
    lateinit var audioVideoSupportConfig: AudioVideoSupportConfig
    lateinit var digitalClinicConfiguration: DigitalClinicConfig
    /**
     * Stores an OkHttp builder, not a built client, and it is null unless the host supplies one.
     */
    var httpClient: OkHttpClient.Builder? = null
    var actionExecutor: ActionExecutorProtocol? = null
    var activeConsultationCount: Int = 0
    var consultationTypes: List<String>? = null
    var requiredDoctorNotesList: List<String>? = null
    var playStoreIntent: Intent? = null
    var affiliateBlockedPatterns: List<String>? = null

    var nsfwImageInferenceEnabled: Boolean = false

    /**
     * Plain accessor over the property above. Either form reads the same value.
     */
    fun isNsfwImageInferenceEnabled(): Boolean = nsfwImageInferenceEnabled

    /** Whether an ended consultation may be resumed from the chat (off unless the app turns it on). */
    var resumeConsultationEnabled: Boolean = false

    /**
     * Returns resumeConsultationEnabled unchanged despite its different name. It does not switch
     * the flag on.
     */
    fun enableResumeConsultation(): Boolean = resumeConsultationEnabled

    /**
     * When set, the eRx card in the chat offers no review: the card only expands. No remote config
     * names this flag yet, so review stays on unless the host sets it.
     */
    var reviewDisabled: Boolean = false

    fun isReviewDisabled(): Boolean = reviewDisabled

    var microPlatformConfiguration: MicroPlatformConfiguration? = null

    // Apotik Lite
    var apotikLiteDelegate: ApotikLiteDelegate? = null
    /**
     * Another lateinit with no isInitialized guard in this class, so it must be set before first
     * use.
     */
    lateinit var amendClinicalProceduresConfig: ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig
    private var medicineReviewRejectionReasonsProvider: (() -> List<MedicineReviewRejectionReasons>)? = null
    private var medicineReviewRejectionReasons: List<MedicineReviewRejectionReasons>? = null

    fun setMedicineReviewRejectionReasonsProvider(provider: () -> List<MedicineReviewRejectionReasons>) {
        medicineReviewRejectionReasonsProvider = provider
    }

    // The provider's result takes precedence over the stored list
    fun getMedicineReviewRejectionReasons(): List<MedicineReviewRejectionReasons>? {
        // The provider returns a non-nullable list, so once a provider is registered its result is
        // always used. For example, a provider returning an empty list yields that empty list. The
        // stored list is reached only when no provider is set, and then the result is null unless
        // that list was assigned.
        return medicineReviewRejectionReasonsProvider?.invoke() ?: medicineReviewRejectionReasons
    }

    private var validationReviewRejectionReasonsProvider: (() -> List<MedicineReviewRejectionReasons>)? = null
    private var validationReviewRejectionReasons: List<MedicineReviewRejectionReasons>? = null

    fun setValidationReviewRejectionReasonsProvider(provider: () -> List<MedicineReviewRejectionReasons>) {
        validationReviewRejectionReasonsProvider = provider
    }

    // The provider's result takes precedence over the stored list
    fun getValidationReviewRejectionReasons(): List<MedicineReviewRejectionReasons>? {
        // Same precedence as the medicine lookup: a registered provider always wins, even with an
        // empty list. Otherwise the stored validation list or null is returned.
        return validationReviewRejectionReasonsProvider?.invoke() ?: validationReviewRejectionReasons
    }

    /**
     * These identifiers and keys are private with no accessors in this class, so only code inside
     * the class can read or change them.
     */
    private var applicationIdentifier: String? = null
    private var deviceIdentifier: String? = null
    private var agoraAppId: String? = null
    private var agoraSecureAppId: String? = null
    private var consultationConfiguration: ConsultationConfigurationApi? = null

    fun setConsultationConfig(config: ConsultationConfigurationApi?) {
        consultationConfiguration = config
    }

    fun getConsultationConfig(): ConsultationConfigurationApi? = consultationConfiguration

    /**
     * AIDA is on when the remote feature flag is on and the doctor's profile has it enabled.
     */
    fun isAirbenderEnabled(): Boolean =
        ::airbenderConfig.isInitialized && airbenderConfig.airbenderFeatureFlag == true &&
            getDoctorProfileInfo().isAirBenderEnabled

    /**
     * The check short-circuits. If airbenderConfig is unset or its flag is false or null,
     * isAirbenderEnabled is false and the copilot flag in the profile is never read. A null
     * feature flag counts as off because of the == true comparison.
     */
    fun isAirbenderCopilotEnabled(): Boolean =
        isAirbenderEnabled() && getDoctorProfileInfo().isAirbenderCopilotEnabled

    var maduraDataClient: MaduraDataClient? = null

    private var userAgent: String? = null
    var actionExecutorProtocol: ActionExecutorProtocol? = null

    /**
     * Calls resetDoctorConsultation and nothing else. No property of this class is cleared here.
     */
    fun resetState() {
        resetDoctorConsultation()
    }

    companion object {

        /**
         * Used as the key of every entry that getAiFeedbackOptions returns.
         */
        private const val THUMBS_UP = "thumbs_up"

        /**
         * Null until initialize runs, then fixed for the life of the process.
         */
        private var instance: DoctorConsultationConfig? = null

        @JvmStatic
        fun requireInstance(): DoctorConsultationConfig {
            // Fails fast with IllegalStateException when called before initialize, instead of
            // returning null.
            return instance ?: throw IllegalStateException(
                "DoctorConsultationConfig is not initialized"
            )
        }

        @JvmStatic
        fun initialize(application: Application) {
            // Rejects any second initialization, so callers must make sure initialize runs exactly
            // once, typically at application start.
            if (instance != null) {
                throw IllegalStateException(
                    "Extra call to initialize Doctor Consultation Config class"
                )
            }
            instance = DoctorConsultationConfig(application)
        }

        @JvmStatic
        fun getAiFeedbackOptions(): List<AIFeedbackAPI> {
            // Builds a new list on every call: five entries in a fixed order, all sharing the
            // THUMBS_UP key. Only the display names tell the entries apart, each giving a default
            // text and an id text.
            return listOf(
                AIFeedbackAPI(
                    key = THUMBS_UP,
                    displayName = AIFeedbackAPI.DisplayNameApi(
                        default = "More natural language",
                        id = "Bahasa lebih natural"
                    )
                ),
                AIFeedbackAPI(
                    key = THUMBS_UP,
                    displayName = AIFeedbackAPI.DisplayNameApi(
                        default = "More natural typing patterns",
                        id = "Pola pengetikan lebih natural"
                    )
                ),
                AIFeedbackAPI(
                    key = THUMBS_UP,
                    displayName = AIFeedbackAPI.DisplayNameApi(
                        default = "Better handilling of escalations",
                        id = "Lebih baik dalam mengeskalasi"
                    )
                ),
                AIFeedbackAPI(
                    key = THUMBS_UP,
                    displayName = AIFeedbackAPI.DisplayNameApi(
                        default = "Reduce hallucinations",
                        id = "Kurangi halusinasi"
                    )
                ),
                AIFeedbackAPI(
                    key = THUMBS_UP,
                    displayName = AIFeedbackAPI.DisplayNameApi(
                        default = "Others",
                        id = "Lainnya"
                    )
                )
            )
        }
    }
}
