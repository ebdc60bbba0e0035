/*
 * Gathers the fixed keys, status strings, limits and fallback configuration objects used across
 * the consultation code. The companion object holds compile-time constants, reached as
 * Constants.NAME. The nested objects group values by area. Each Default*Config object builds one
 * config instance when it is first accessed, then exposes that instance and its separate fields
 * through read-only getters. As a result, every caller receives the same instance and the same
 * values.
 */
package com.quadevel.doctor.consultation.util

import com.quadevel.doctor.consultation.network.model.AirbenderConfig
import com.quadevel.doctor.consultation.network.model.AudioVideoSupportConfig
import com.quadevel.teleconsultation.data.model.ConsultationConfigurationApi

class Constants {
    /**
     * Every entry here is const, so its string or number is inlined into each call site at compile
     * time instead of being read at run time.
     */
    companion object {

        const val SAVED = "saved"
        const val APPROVED = "approved"
        const val REJECTED = "rejected"
        const val REVIEW_STARTED = "review_started"
        const val BACK_PRESSED = "back_pressed"
        const val KEY_PMI_SHOWN = "pmi_shown"
        const val SOURCE_CHAT_ROOM = "chatroom"
        const val SOURCE = "source"
        const val SEND_CHAT = "send_chat"
        const val CHAT_LIST_PAGE = "chat_list_page"
        const val CHAT_PAGE = "chat_page"
        const val FORM_GROUP_NAME = "form_group_name"
        const val TREATMENT_STATUS_FILTER = "treatment_status_filter"
        const val TREATMENT_STATUS_VALUE = "treatment_status_value"
        const val DOCUMENT_TYPE_ALL = "all"
        const val DOCUMENT_TYPE_REFERRAL = "referral"
        const val DOCUMENT_TYPE_ERX = "erx"
        const val HQ_STATUS = "hq_status"
        const val KEY_IS_REQUESTING = "requesting"
        const val ERROR_CODE_5213 = "5213"
        const val SERVICE_TYPE = "service_type"
        const val INVITE_MEDICAL_PERSONNEL_INITIATE = "invite_medical_personnel_initiate"
        const val INVITE_MEDICAL_PERSONNEL_RETRY = "invite_medical_personnel_retry"
        const val INVITE_MEDICAL_PERSONNEL_FAILED = "invite_medical_personnel_failed"
        const val INVITE_MEDICAL_PERSONNEL_CANCEL = "invite_medical_personnel_cancel"
        const val TREATMENT_NOTES_INITIATE = "treatment_notes_initiate"
        const val VIEW_FORM_MODULE_DISPLAY = "view_form_module_display"
        const val DOCTOR = "doctor"
        const val CONSULTATION = "consultation"
        const val KEY_PD_TAKE_OVER = "pd_take_over"
        const val CONTINUOUS_CARE = "CONTINUOUS_CARE"
        const val AUTH_TOKEN_DETAILS = "auth token details"
        const val TREATMENT_STATUS_FILTER_SELECTED = "treatment_status_filter_selected"
        const val PRESCRIPTION_VALIDATION = "prescription_validation"
        const val AIDA_ASSISTED_REPLY = "aida_assisted_reply"
        const val AIDA_AX_SELECTED = "aida_ax_selected"

        /**
         * Stored as an Int count of characters. As a const, it can also appear in annotations and
         * in when branch conditions.
         */
        const val MAX_CHAR_LIMIT_IN_CHAT = 3500
    }

    /**
     * These are plain vals rather than const, so they are read through getters at run time and are
     * not inlined, and the same holds for SummaryScreenConstant and DELETEPROFILECONSTANT.
     */
    object DoctorNotesApiConstant {
        val SCREEN_NAME = "DOCTOR_NOTES_SCREEN"
        val FEATURE_TAG = "Doctor_Notes"
        val NOTES_API_MEDIA_ERROR = "Could not convert media url json"
    }

    object SummaryScreenConstant {
        val SUMMARY_SCREEN_NAME = "SUMMARY_SCREEN"
        val SUMMARY_SCREEN_TNC_ERROR = "Summary Screen tnc URL empty"
        val SUMMARY_SCREEN_PRIVACY_POLICY_ERROR = "Summary Screen privacy policy URL empty"
    }

    object FormConstants {
        const val MICRO_APP_TOOLBAR_SUB_TITLE = "sub_title"
    }

    object DELETEPROFILECONSTANT {
        val SERVER_ERROR = "SERVER_ERROR"
        val CONSULTATION_ERROR = "CONSULTATION_ERROR"
    }

    object FirebaseConfigKeys {
        /**
         * Only the key name is held here, and this file defines no default value for it.
         */
        const val SUBMIT_NOTES_BEFORE_ERX = "submit_notes_before_erx"

    }

    /**
     * Statuses are exact lowercase strings. This object is spelled Assesment while the next one is
     * spelled Assessment, so references must use each spelling as it stands.
     */
    object AidaAssesmentStatus {
        const val ASSESSMENT_TERMINATED = "terminated"
        const val ASSESSMENT_COMPLETED = "completed"
        const val ASSESSMENT_CREATED = "created"
        const val ASSESSMENT_STARTED = "started"
    }

    object AidaAssessmentSubStatus {
        const val AIDA_PROCESSING = "aida_processing"
        const val AIDA_REJECTED = "aida_rejected"
        const val TAKEN_OVER = "taken_over"
        const val SPECIAL_CONDITION = "special_condition"
        const val AIDA_APPROVED = "aida_approved"
        const val AWAITING_INPUT = "awaiting_input"
        const val AIDA_PROCESSING_COMPLETED = "aida_processing_completed"
        const val EMERGENCY = "emergency"
    }

    object AirBenderApiConstant {
        const val AIRBENDER_PATH_PARAM = "CD_DOCTOR_CO_PILOT_DOCUMENT_GENERATION"
    }

    /**
     * Fallback Airbender settings, namely a feature flag and three Long durations, built into one
     * AirbenderConfig when the object initialises.
     */
    object DefaultAirbenderConfig {
        private val DEFAULT_AIRBENDER_FEATURE_FLAG = false
        private val DEFAULT_AIDA_SUMMARY_TIMEOUT = 15_000L
        private val DEFAULT_AIDA_RX_CANCELLATION_TIMEOUT = 45_000L
        private val DEFAULT_AIDA_COPILOT_REQUEST_DEBOUNCE = 3_000L
        /**
         * The arguments are passed by position, so they must follow the constructor's order: flag,
         * summary timeout, rx cancellation timeout, copilot debounce. Swapping two of the Long
         * values would still compile.
         */
        private val DEFAULT_AIRBENDER_CONFIG = AirbenderConfig(
            DEFAULT_AIRBENDER_FEATURE_FLAG,
            DEFAULT_AIDA_SUMMARY_TIMEOUT,
            DEFAULT_AIDA_RX_CANCELLATION_TIMEOUT,
            DEFAULT_AIDA_COPILOT_REQUEST_DEBOUNCE
        )

        /**
         * Each getter returns its private value. airbenderConfig yields the single instance built
         * above, so callers share it rather than receiving fresh copies.
         */
        val airbenderFeatureFlag get() = DEFAULT_AIRBENDER_FEATURE_FLAG
        val aidaSummaryTimeout get() = DEFAULT_AIDA_SUMMARY_TIMEOUT
        val aidaRxCancellationTimeout get() = DEFAULT_AIDA_RX_CANCELLATION_TIMEOUT
        val aidaCopilotRequestDebounce get() = DEFAULT_AIDA_COPILOT_REQUEST_DEBOUNCE

        val airbenderConfig get() = DEFAULT_AIRBENDER_CONFIG
    }

    object DefaultAmendClinicalProceduresConfig {
        /**
         * Enabled by default, whereas the Airbender flag defaults to false.
         */
        private val FEATURE_FLAG = true
        /**
         * The default list holds a single consultation type, "online".
         */
        private val SUPPORTED_CONSULTATION_TYPES = listOf("online")

        /**
         * Named arguments are used here, so their order does not matter, unlike the positional
         * call in DefaultAirbenderConfig.
         */
        private val DEFAULT_AMEND_CLINICAL_PROCEDURES_CONFIG =
            ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig(
                amendClinicalProceduresFeatureFlag = FEATURE_FLAG,
                supportedConsultationTypes = SUPPORTED_CONSULTATION_TYPES
            )

        val featureFlag get() = FEATURE_FLAG
        val supportedConsultationTypes get() = SUPPORTED_CONSULTATION_TYPES

        val amendClinicalProceduresConfig get() = DEFAULT_AMEND_CLINICAL_PROCEDURES_CONFIG
    }

    object DefaultAudioVideoSupportConfig {
        /**
         * A single comma-and-space separated string of MIME patterns, with wildcards for audio and
         * video plus PDF, rather than a list like the consultation types below.
         */
        private val DEFAULT_SUPPORTED_FILE_UPLOAD_TYPES =  "audio/*, video/*, application/pdf"
        private val DEFAULT_SUPPORTED_CONSULTATION_TYPES = listOf("online", "bidan")
        /**
         * An Int count in megabytes. If converted as 50 × 1024 × 1024, it gives 52,428,800 bytes.
         */
        private val DEFAULT_MAX_FILE_UPLOAD_SIZE_IN_MB = 50
        /**
         * Extensions are written without dots and joined into one comma-separated string, in the
         * same style as the video list.
         */
        private val DEFAULT_SUPPORTED_AUDIO_LIST = "mp3, wav, m4a, aac"
        private val DEFAULT_SUPPORTED_VIDEO_LIST = "avi, mp4, mkv, mov, wmv"
        /**
         * These two are public const values that are not part of AudioVideoSupportConfig, so
         * callers read them directly, and both are set to 60 seconds.
         */
        const val DEFAULT_MAX_VIDEO_DURATION_SECONDS = 60
        const val DEFAULT_MAX_VOICE_NOTE_DURATION_SECONDS = 60

        private val DEFAULT_AUDIO_VIDEO_SUPPORT_CONFIG = AudioVideoSupportConfig(
            supportedFileUploadTypes = DEFAULT_SUPPORTED_FILE_UPLOAD_TYPES,
            supportedConsultationTypes = DEFAULT_SUPPORTED_CONSULTATION_TYPES,
            maxFileUploadSizeInMb = DEFAULT_MAX_FILE_UPLOAD_SIZE_IN_MB,
            supportedAudioList = DEFAULT_SUPPORTED_AUDIO_LIST,
            supportedVideoList = DEFAULT_SUPPORTED_VIDEO_LIST
        )

        /**
         * The config and the separate getters read the same private vals, so they always report
         * matching values.
         */
        val audioVideoSupportConfig get() = DEFAULT_AUDIO_VIDEO_SUPPORT_CONFIG
        val supportedFileUploadTypes get() = DEFAULT_SUPPORTED_FILE_UPLOAD_TYPES
        val supportedConsultationTypes get() = DEFAULT_SUPPORTED_CONSULTATION_TYPES
        val maxFileUploadSizeInMb get() = DEFAULT_MAX_FILE_UPLOAD_SIZE_IN_MB
        val supportedAudioList get() = DEFAULT_SUPPORTED_AUDIO_LIST
        val supportedVideoList get() = DEFAULT_SUPPORTED_VIDEO_LIST
    }
}
