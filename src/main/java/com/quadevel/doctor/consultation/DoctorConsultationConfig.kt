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
 * Single shared instance: the constructor is private, so it is created only by initialize() and
 * read through requireInstance().
 */
class DoctorConsultationConfig private constructor(val applicationContext: Application) {

    var isDebug = false
    /**
     * Nullable, so "not set" stays distinct from false and readers must handle null.
     */
    var isDCConsultation: Boolean? = null
    var baseUrl: String = ""
    var notesPrescriptionDelayDuration: Long = 0
    @DrawableRes
    var notificationSmallIcon: Int = 0
    @DrawableRes
    var notificationLargeIcon: Int = 0
    var notificationChannelId: String? = null
    var parentClass: Class<*>? = null
    var nonLabTestList: List<NonLabTest>? = null
    /**
     * Reading this, audioVideoSupportConfig, digitalClinicConfiguration or
     * amendClinicalProceduresConfig before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var airbenderConfig: AirbenderConfig
    var erxExplanationConfig: ErxExplanationConfig? = null
    lateinit var audioVideoSupportConfig: AudioVideoSupportConfig
    lateinit var digitalClinicConfiguration: DigitalClinicConfig
    var httpClient: OkHttpClient.Builder? = null
    var actionExecutor: ActionExecutorProtocol? = null
    var activeConsultationCount: Int = 0
    var consultationTypes: List<String>? = null
    var requiredDoctorNotesList: List<String>? = null
    var playStoreIntent: Intent? = null
    var affiliateBlockedPatterns: List<String>? = null

    var nsfwImageInferenceEnabled: Boolean = false

    var microPlatformConfiguration: MicroPlatformConfiguration? = null

    // Apotik Lite
    var apotikLiteDelegate: ApotikLiteDelegate? = null
    lateinit var amendClinicalProceduresConfig: ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig
    private var medicineReviewRejectionReasonsProvider: (() -> List<MedicineReviewRejectionReasons>)? = null
    private var medicineReviewRejectionReasons: List<MedicineReviewRejectionReasons>? = null

    /**
     * Replaces any earlier provider, and the change shows up on the next read.
     */
    fun setMedicineReviewRejectionReasonsProvider(provider: () -> List<MedicineReviewRejectionReasons>) {
        medicineReviewRejectionReasonsProvider = provider
    }

    // The provider's result takes precedence over the stored list
    fun getMedicineReviewRejectionReasons(): List<MedicineReviewRejectionReasons>? {
        // The provider runs on every call and its result is not cached. Its return type is
        // non-null, so the stored list is used only when no provider has been set.
        return medicineReviewRejectionReasonsProvider?.invoke() ?: medicineReviewRejectionReasons
    }

    private var validationReviewRejectionReasonsProvider: (() -> List<MedicineReviewRejectionReasons>)? = null
    private var validationReviewRejectionReasons: List<MedicineReviewRejectionReasons>? = null

    fun setValidationReviewRejectionReasonsProvider(provider: () -> List<MedicineReviewRejectionReasons>) {
        validationReviewRejectionReasonsProvider = provider
    }

    // The provider's result takes precedence over the stored list
    fun getValidationReviewRejectionReasons(): List<MedicineReviewRejectionReasons>? {
        // The provider runs on every call and its result is not cached. Its return type is
        // non-null, so the stored list is used only when no provider has been set.
        return validationReviewRejectionReasonsProvider?.invoke() ?: validationReviewRejectionReasons
    }

    private var applicationIdentifier: String? = null
    private var deviceIdentifier: String? = null
    private var agoraAppId: String? = null
    private var agoraSecureAppId: String? = null
    private var consultationConfiguration: ConsultationConfigurationApi? = null

    var maduraDataClient: MaduraDataClient? = null

    private var userAgent: String? = null
    var actionExecutorProtocol: ActionExecutorProtocol? = null

    fun resetState() {
        resetDoctorConsultation()
    }

    companion object {

        private const val THUMBS_UP = "thumbs_up"

        /**
         * Kept in the companion object, so every caller in the process sees this same instance.
         */
        private var instance: DoctorConsultationConfig? = null

        @JvmStatic
        fun requireInstance(): DoctorConsultationConfig {
            // Throws instead of returning null, so any call made before initialize() fails
            // immediately.
            return instance ?: throw IllegalStateException(
                "DoctorConsultationConfig is not initialized"
            )
        }

        @JvmStatic
        fun initialize(application: Application) {
            // A second call throws rather than replacing the instance, so the Application passed
            // on the first call is the one kept.
            if (instance != null) {
                throw IllegalStateException(
                    "Extra call to initialize Doctor Consultation Config class"
                )
            }
            instance = DoctorConsultationConfig(application)
        }

        @JvmStatic
        fun getAiFeedbackOptions(): List<AIFeedbackAPI> {
            // Every option shares the code THUMBS_UP, so only displayName tells them apart. Each
            // call builds a new list.
            return listOf(
                AIFeedbackAPI(
                    code = THUMBS_UP,
                    displayName = AIFeedbackAPI.DisplayNameApi(
                        english = "More natural language",
                        indonesian = "Bahasa lebih natural"
                    )
                ),
                AIFeedbackAPI(
                    code = THUMBS_UP,
                    displayName = AIFeedbackAPI.DisplayNameApi(
                        english = "More natural typing patterns",
                        indonesian = "Pola pengetikan lebih natural"
                    )
                ),
                AIFeedbackAPI(
                    code = THUMBS_UP,
                    displayName = AIFeedbackAPI.DisplayNameApi(
                        english = "Better handilling of escalations",
                        indonesian = "Lebih baik dalam mengeskalasi"
                    )
                ),
                AIFeedbackAPI(
                    code = THUMBS_UP,
                    displayName = AIFeedbackAPI.DisplayNameApi(
                        english = "Reduce hallucinations",
                        indonesian = "Kurangi halusinasi"
                    )
                ),
                AIFeedbackAPI(
                    code = THUMBS_UP,
                    displayName = AIFeedbackAPI.DisplayNameApi(
                        english = "Others",
                        indonesian = "Lainnya"
                    )
                )
            )
        }
    }
}
