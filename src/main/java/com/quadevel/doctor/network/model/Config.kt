/*
 * Models a remote configuration payload as plain Kotlin objects whose fields Gson fills from JSON
 * keys named in each SerializedName annotation. The root Config holds one nullable property per
 * section, and most sections are nested classes declared here. Data flows one way: the
 * deserializer writes the fields, and the rest of the app reads them. Absent keys keep their
 * initializers, so defaults live either in those initializers or in accessors. Two
 * ConsultationConfig getters store their fallback objects back into the instance, so the object
 * changes on first read.
 */
package com.quadevel.doctor.network.model

import com.quanevex.common.data.DfmConfiguration
import com.google.gson.annotations.SerializedName
import com.quadevel.doctor.config.LiveConnectConfiguration
import com.quadevel.doctor.consultation.data.MicroPlatformConfiguration
import com.quadevel.doctor.consultation.data.model.network.DisplayName
import com.quadevel.doctor.consultation.network.model.AirbenderConfig
import com.quadevel.doctor.consultation.network.model.AudioVideoSupportConfig
import com.quadevel.doctor.consultation.network.model.ErxExplanationConfig
import com.quadevel.doctor.consultation.network.model.MinAndroidSupportConfig
import com.quadevel.doctor.consultation.network.model.NonLabTest
import com.quadevel.doctor.consultation.summary.data.MedicineReviewRejectionReasons
import com.quadevel.doctor.consultation.util.Constants
import com.quadevel.eprescription.data.source.remote.CustomPeriod
import com.quadevel.eprescription.data.source.remote.Period
import com.quadevel.eprescription.model.DigitalClinicConfig
import com.quadevel.eprescription.network.model.AssessmentConfig
import com.quadevel.eprescription.network.model.MedicineTemplateConfiguration
import com.quadevel.flores.auth.internal.network.models.LoginConfiguration
import com.quadevel.teleconsultation.data.model.ConsultationConfigurationApi
import com.quadevel.transporter.data.TransporterConfig

/**
 * Every section property starts as null, so a section missing from the payload reads as null
 * rather than an empty object, and callers must null-check each one.
 */
class Config {
    @SerializedName("non_lab_test_list")
    var nonLabTestList: List<NonLabTest>? = null

    /**
     * This list and the next use the same MedicineReviewRejectionReasons element type but are read
     * from separate keys, so their contents are independent.
     */
    @SerializedName("medicine_review_rejection_reasons")
    var medicineReviewRejectionReasons: List<MedicineReviewRejectionReasons>? = null

    @SerializedName("validation_review_rejection_reasons")
    var validationReviewRejectionReasons: List<MedicineReviewRejectionReasons>? = null

    @SerializedName("feature_flags")
    var featureFlags: FeatureFlags? = null

    @SerializedName("login_configuration")
    var loginConfiguration: LoginConfiguration? = null

    /**
     * Declared as ArrayList rather than List, so holders of this reference can add or remove
     * entries in place.
     */
    @SerializedName("domain_whitelist")
    var domainWhitelist: ArrayList<String>? = null

    @SerializedName("terms_url")
    var termsUrl: String? = null

    @SerializedName("privacy_url")
    var privacyUrl: String? = null

    @SerializedName("help_url")
    var helpUrl: String? = null

    /**
     * Entries carry their own displayOrder; nothing in this class sorts the list, so ordering is
     * left to readers.
     */
    @SerializedName("reject_reasons")
    var rejectReasons: List<RejectReasons>? = null

    @SerializedName("support_phone_number")
    var supportPhoneNumber: String? = null

    @SerializedName("support_email")
    var supportEmail: String? = null

    @SerializedName("pharmacy_config")
    var pharmacyConfigurations: PharmacyConfigurations? = null

    @SerializedName("icd10_config")
    var icd10Config: ICD10Config? = null

    @SerializedName("digital_clinic_configuration")
    var digitalClinicConfiguration: DigitalClinicConfig? = null

    @SerializedName("prescription_configuration")
    var prescriptionConfiguration: PrescriptionConfiguration? = null

    @SerializedName("dfm_configuration")
    var dfmConfiguration: DfmConfiguration? = null

    @SerializedName("prescription_templates")
    var medicineTemplateConfiguration: MedicineTemplateConfiguration? = null

    @SerializedName("health_assessments")
    var assessmentConfigList: List<AssessmentConfig>? = null

    @SerializedName("profile_config")
    var profileConfig: ProfileConfig? = null

    @SerializedName("min_android_support_config")
    var minAndroidSupportConfig: MinAndroidSupportConfig? = null

    @SerializedName("required_doctor_notes")
    var requiredDoctorNotes: List<String>? = null

    @SerializedName("consultation_config")
    var consultationConfig: ConsultationConfig? = null

    @SerializedName("micro_platform_configuration")
    var microPlatformConfiguration: MicroPlatformConfiguration? = null

    @SerializedName("erx_explanation_config")
    var erxExplanationConfig: ErxExplanationConfig? = null

    @SerializedName("follow_up_config")
    var followUpConfig: FollowUpConfig? = null

    @SerializedName("live_connect_configuration")
    var liveConnectConfiguration: LiveConnectConfiguration? = null

    @SerializedName("consultation_history_category_chip_visibility_config")
    var consultationHistoryCategoryChipVisibilityConfig: ConsultationHistoryCategoryChipVisibilityConfig? = null

    @SerializedName("waiting_request_banner_config")
    var waitingRequestBannerConfig: WaitingRequestBannerConfig? = null

    @SerializedName("doctor_availability_config")
    var doctorAvailabilityConfig: DoctorAvailabilityConfig? = null

    @SerializedName("referral_config")
    var referralConfig: ReferralConfig? = null

    @SerializedName("moh_configuration")
    var mohConfiguration: MohConfiguration? = null

    @SerializedName("homepage_banner_config")
    var homepageBannerConfig: HomepageBannerConfig? = null

    /**
     * Read-only alias differing only in the letter case of one character; it returns the same list
     * reference as nonLabTestList, so both names always agree.
     */
    val nonLabtestList: List<NonLabTest>?
        get() = nonLabTestList

    /**
     * Each is-prefixed flag starts as false, so a flag whose key is absent reads as disabled; each
     * also has a read-only alias without the prefix that returns the same value.
     */
    class FeatureFlags {
        @SerializedName("amplitude_analytics_enabled")
        var isAmplitudeAnalyticsEnabled: Boolean = false

        @SerializedName("braze_analytics_enabled")
        var isBrazeAnalyticsEnabled: Boolean = false

        @SerializedName("clevertap_analytics_enabled")
        var isClevertapAnalyticsEnabled: Boolean = false

        @SerializedName("live_connect_enabled")
        var isLiveConnectEnabled: Boolean = false

        @SerializedName("user_service_enabled")
        var isUserServiceEnabled: Boolean = false

        @SerializedName("transporter_log_enabled")
        var isTransporterLogEnabled: Boolean = false

        /**
         * The only object-valued entry among the flags; it stays null when the payload omits it.
         */
        @SerializedName("transporter_config")
        var transporterConfig: TransporterConfig? = null

        /** Null when the payload has no such key; only an explicit false hides the doctor tiles. */
        @SerializedName("doctor_mode_enabled")
        private var doctorModeEnabled: Boolean? = null

        /**
         * Three-state like doctorModeEnabled: null when absent, otherwise the sent value; being
         * private, it is readable only through isClinicEnabled.
         */
        @SerializedName("clinic_enabled")
        private var clinicEnabled: Boolean? = null

        /**
         * Returns the nullable value unchanged, so callers can tell a missing key (null) from an
         * explicit false.
         */
        fun isDoctorModeEnabled(): Boolean? = doctorModeEnabled

        fun isClinicEnabled(): Boolean? = clinicEnabled

        /**
         * These aliases hold no state of their own; each reads the matching is-prefixed field on
         * every access.
         */
        val amplitudeAnalyticsEnabled: Boolean
            get() = isAmplitudeAnalyticsEnabled

        val brazeAnalyticsEnabled: Boolean
            get() = isBrazeAnalyticsEnabled

        val clevertapAnalyticsEnabled: Boolean
            get() = isClevertapAnalyticsEnabled

        val liveConnectEnabled: Boolean
            get() = isLiveConnectEnabled

        val userServiceEnabled: Boolean
            get() = isUserServiceEnabled

        val transporterLogEnabled: Boolean
            get() = isTransporterLogEnabled
    }

    class RejectReasons {
        /**
         * The reason identifier is read from the JSON key "new", not from a key named after the
         * property.
         */
        @SerializedName("new")
        var key: String? = null

        @SerializedName("display_name")
        var displayName: String? = null

        /**
         * Entries without an order all get 0 and so tie with each other.
         */
        @SerializedName("display_order")
        var displayOrder: Int = 0
    }

    /**
     * Mixes plain fields with two private sections that are reachable only through getters that
     * never return null.
     */
    class ConsultationConfig {
        @SerializedName("updated_at_start")
        var updatedAtStart: Long = 0

        @SerializedName("layer")
        var layer: Layer? = null

        @SerializedName("agora")
        var agora: Agora? = null

        /**
         * No fallback is supplied here; this stays null when the key is absent.
         */
        @SerializedName("new_consultation_polling_interval")
        var newConsultationRequestInterval: ConsultationConfigurationApi.NewConsultationRequestInterval? = null

        @SerializedName("amend_clinical_procedures_config")
        private var amendClinicalProceduresConfig: ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig? = null

        @SerializedName("audio_video_support_config")
        private var audioVideoSupportConfig: AudioVideoSupportConfig? = null

        @SerializedName("airbender_config")
        var airbenderConfig: AirbenderConfig? = null

        @SerializedName("nsfw_image_inference")
        var nsfwImageInference: Boolean = false

        @SerializedName("live_connect_notifications_enabled")
        var liveConnectNotificationsEnabled: Boolean = true

        /**
         * The value 5000 applies whenever the key is absent; its unit is not stated in this class.
         */
        @SerializedName("notes_prescription_delay_duration")
        var notesPrescriptionDelayDuration: Long = 5000

        /**
         * requestTimeout is paired with a separate unit string and must be read together with it;
         * when absent they are 0 and null.
         */
        class Layer {
            @SerializedName("app_id")
            var appId: String? = null

            @SerializedName("request_timeout")
            var requestTimeout: Int = 0

            @SerializedName("request_timeout_timeunit")
            var requestTimeoutTimeunit: String? = null
        }

        /**
         * Holds two value-and-unit pairs, one for requests and one for reconnects, each defaulting
         * to 0 and null.
         */
        class Agora {
            @SerializedName("request_timeout")
            var requestTimeout: Int = 0

            @SerializedName("request_timeout_timeunit")
            var requestTimeoutTimeunit: String? = null

            @SerializedName("reconnect_timeout")
            var reconnectTimeout: Int = 0

            @SerializedName("reconnect_timeout_timeunit")
            var reconnectTimeoutTimeunit: String? = null
        }

        // Falls back to the built-in defaults and caches them when the payload has none.
        fun getAmendClinicalProceduresConfig(): ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig {
            // The elvis returns the stored section when present; otherwise run builds one from the
            // Constants defaults, stores it and returns it. With no key in the payload, the first
            // call creates object A and later calls return that same A.
            return amendClinicalProceduresConfig ?: run {
                amendClinicalProceduresConfig = ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig(
                    Constants.DefaultAmendClinicalProceduresConfig.featureFlag,
                    Constants.DefaultAmendClinicalProceduresConfig.supportedConsultationTypes
                )
                // The field was given a non-null object on the line above within this same run
                // block.
                return@run amendClinicalProceduresConfig!!
            }
        }

        // Creates the config if missing and fills every absent value with its default.
        fun getAudioVideoSupportConfig(): AudioVideoSupportConfig {
            // Same create-and-store pattern: a missing section becomes an empty
            // AudioVideoSupportConfig kept in the field for later calls.
            val supportConfig = audioVideoSupportConfig ?: run {
                audioVideoSupportConfig = AudioVideoSupportConfig()
                return@run audioVideoSupportConfig!!
            }
            // Each property is reassigned to itself when set, or to its Constants default when
            // null. If the payload sends only maxFileUploadSizeInMb, that value is kept and the
            // other four take defaults. This block runs on every call, but after the first call
            // nothing changes.
            with(supportConfig) {
                supportedFileUploadTypes =
                    supportedFileUploadTypes ?: Constants.DefaultAudioVideoSupportConfig.supportedFileUploadTypes
                supportedConsultationTypes =
                    supportedConsultationTypes ?: Constants.DefaultAudioVideoSupportConfig.supportedConsultationTypes
                maxFileUploadSizeInMb =
                    maxFileUploadSizeInMb ?: Constants.DefaultAudioVideoSupportConfig.maxFileUploadSizeInMb
                supportedAudioList =
                    supportedAudioList ?: Constants.DefaultAudioVideoSupportConfig.supportedAudioList
                supportedVideoList =
                    supportedVideoList ?: Constants.DefaultAudioVideoSupportConfig.supportedVideoList
            }
            // Returns the object held in the field, not a copy, so changes made by a caller
            // persist in this config.
            return supportConfig
        }
    }

    /**
     * Duration units, duration values and statuses all share the DateItem shape of key, display
     * name and order.
     */
    class DoctorStatus {
        @SerializedName("duration")
        var duration: Duration? = null

        @SerializedName("statuses")
        var statuses: List<DateItem>? = null

        class Duration {
            @SerializedName("unit")
            var units: List<DateItem>? = null

            @SerializedName("value")
            var values: List<DateItem>? = null
        }

        class DateItem {
            @SerializedName("key")
            var key: String? = null

            /**
             * Uses the DisplayName type here, whereas RejectReasons stores its display name as a
             * plain String.
             */
            @SerializedName("display_name")
            var displayName: DisplayName? = null

            @SerializedName("display_order")
            var displayOrder: Int = 0
        }
    }

    /**
     * Groups status strings into new, active and closed buckets, each nullable when absent.
     */
    class ConsultationStatusMap {
        @SerializedName("new")
        var aNew: List<String>? = null

        @SerializedName("active")
        var active: List<String>? = null

        @SerializedName("closed")
        var closed: List<String>? = null

        /**
         * Read-only alias returning the same list as aNew.
         */
        val new: List<String>?
            get() = aNew
    }

    /**
     * Unlike most keys in this file, this section reads camelCase JSON keys.
     */
    class ICD10Config {
        @SerializedName("enabledFlag")
        var isICD10Enabled: Boolean? = null

        @SerializedName("excludedSpecialities")
        var excludedSpecialities: List<String>? = null

        /**
         * Renders both fields on two lines, for example "excludedSpecialities: [a],\nenabledFlag:
         * true"; null fields print as "null".
         */
        override fun toString(): String {
            return "excludedSpecialities: $excludedSpecialities,\nenabledFlag: $isICD10Enabled"
        }
    }

    /**
     * Reads the same "enabledFlag" key name as ICD10Config, but from its own JSON object, so the
     * two values are independent.
     */
    class RestRecommendationConfig {
        @SerializedName("enabledFlag")
        var isEnable: Boolean? = null
    }

    /**
     * An ordinary Config property even though it is declared after nested classes; Gson matches it
     * by its annotation, not by where it appears.
     */
    @SerializedName("consultation_status_map")
    var consultationStatusMap: ConsultationStatusMap? = null

    /**
     * Both flags default to false, and each has an unprefixed alias that returns the same value.
     */
    class ProfileConfig {
        @SerializedName("enable_affiliate")
        var isEnableAffiliate: Boolean = false

        @SerializedName("enable_learn")
        var isEnableLearn: Boolean = false

        @SerializedName("polling_intervals")
        var pollingIntervals: PollingIntervals? = null

        val enableAffiliate: Boolean
            get() = isEnableAffiliate

        val enableLearn: Boolean
            get() = isEnableLearn

        /**
         * Both intervals are 0 when absent; this class does not state their unit.
         */
        class PollingIntervals {
            @SerializedName("active")
            var active: Int = 0

            @SerializedName("inactive")
            var inactive: Int = 0
        }
    }

    class FollowUpConfig {
        @SerializedName("feature_flag")
        var isFollowUpFeatureFlag: Boolean = false

        @SerializedName("period")
        private var followUpOptions: List<Period>? = null

        @SerializedName("custom_period")
        private var customPeriodList: List<CustomPeriod>? = null

        val followUpFeatureFlag: Boolean
            get() = isFollowUpFeatureFlag

        /**
         * Supplies an empty list in place of null on each call without storing it, so the field
         * stays null while callers can iterate without checks. The same holds for
         * getCustomPeriodList.
         */
        fun getFollowUpOptions() = followUpOptions ?: emptyList()
        fun getCustomPeriodList() = customPeriodList ?: emptyList()
    }


    /**
     * Unlike most flags in this file, this one defaults to true, so the banner feature reads as on
     * when the key is absent.
     */
    class WaitingRequestBannerConfig {
        @SerializedName("feature_flag")
        var featureFlag: Boolean = true
        val isFeatureFlag: Boolean
            get() = featureFlag
    }

    /**
     * The flag defaults to false, and the category list stays null when absent.
     */
    class DoctorAvailabilityConfig {
        @SerializedName("feature_flag")
        var featureFlag: Boolean = false
        @SerializedName("restricted_doctor_categories")
        var restrictedDoctorCategories: List<String>? = null
        val isFeatureFlag: Boolean
            get() = featureFlag
    }

    /**
     * The flag is read from "feature_flag" and defaults to false; isDoctorReferralFeatureFlag is a
     * read-only alias for it.
     */
    class ReferralConfig {
        @SerializedName("feature_flag")
        var doctorReferralFeatureFlag: Boolean = false
        val isDoctorReferralFeatureFlag: Boolean
            get() = doctorReferralFeatureFlag
    }

    /**
     * Uses the same key name as DoctorAvailabilityConfig but is read from its own JSON object, so
     * the two lists are independent.
     */
    class ConsultationHistoryCategoryChipVisibilityConfig {
        @SerializedName("restricted_doctor_categories")
        var restrictedDoctorCategories: List<String>? = null
    }

    /**
     * Both durations are 0 when absent; how 0 is treated is left to the code that reads them.
     */
    class HomepageBannerConfig {
        @SerializedName("rotation_interval_seconds")
        var rotationIntervalSeconds: Int = 0
        @SerializedName("interaction_pause_seconds")
        var interactionPauseSeconds: Int = 0
    }
}
