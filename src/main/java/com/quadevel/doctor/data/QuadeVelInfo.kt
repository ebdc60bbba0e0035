/*
 * Gathers the doctor app's runtime settings in one place. Most members resolve a named remote
 * config entry through the injected config resolver, or call a product config function, and fall
 * back to a hard-coded default when nothing resolves. Nothing is cached, so each read repeats the
 * lookup and reflects the current config. A second group stores identifiers, the installed flag
 * and a pending deep link in shared preferences, which loadPreferences must set up on a background
 * thread before any of those accessors run. A few helpers build comma-joined consultation status
 * lists.
 */
package com.quadevel.doctor.data

import android.app.Application
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.annotation.WorkerThread
import androidx.preference.PreferenceManager
import com.quanevex.common.data.DfmConfiguration
import com.quadevel.androidcommons.os.HandlerUtil
import com.quadevel.androidcommons.sharedpreference.SharedPreferenceUtils
import com.quadevel.doctor.Injection
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.config.LiveConnectConfiguration
import com.quadevel.doctor.consultation.data.MicroPlatformConfiguration
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationForm
import com.quadevel.doctor.consultation.network.model.AirbenderConfig
import com.quadevel.doctor.consultation.network.model.AudioVideoSupportConfig
import com.quadevel.doctor.consultation.network.model.ErxExplanationConfig
import com.quadevel.doctor.consultation.network.model.MinAndroidSupportConfig
import com.quadevel.doctor.consultation.network.model.NonLabTest
import com.quadevel.doctor.consultation.network.model.SoftSwapConfig
import com.quadevel.doctor.consultation.summary.data.MedicineReviewRejectionReasons
import com.quadevel.doctor.consultation.util.Constants
import com.quadevel.doctor.network.model.Config
import com.quadevel.doctor.network.model.MohConfiguration
import com.quadevel.doctor.prodconfig.productAssessmentConfigs
import com.quadevel.doctor.prodconfig.productConsultationHistoryCategoryChipVisibilityConfig
import com.quadevel.doctor.prodconfig.productConsultationTypes
import com.quadevel.doctor.prodconfig.productDfmConfiguration
import com.quadevel.doctor.prodconfig.productDigitalClinicConfig
import com.quadevel.doctor.prodconfig.productDoctorAvailabilityConfig
import com.quadevel.doctor.prodconfig.productErxAffordabilityConfig
import com.quadevel.doctor.prodconfig.productErxExplanationConfig
import com.quadevel.doctor.prodconfig.productHomepageBannerConfig
import com.quadevel.doctor.prodconfig.productMedicineReviewReasons
import com.quadevel.doctor.prodconfig.productMedicineReviewRejectionReasons
import com.quadevel.doctor.prodconfig.productMicroPlatformConfiguration
import com.quadevel.doctor.prodconfig.productNonLabTests
import com.quadevel.doctor.prodconfig.productProfileConfig
import com.quadevel.doctor.prodconfig.productSoftSwapConfig
import com.quadevel.doctor.prodconfig.productWaitingRequestBannerConfig
import com.quadevel.eprescription.data.source.remote.CustomPeriod
import com.quadevel.eprescription.data.source.remote.Period
import com.quadevel.eprescription.model.DigitalClinicConfig
import com.quadevel.eprescription.model.ErxAffordabilityConfig
import com.quadevel.eprescription.network.model.AssessmentConfig
import com.quadevel.flores.Flores
import com.quadevel.prodconfig.ProductConfig
import com.quadevel.teleconsultation.data.model.ConsultationConfigurationApi
import org.koin.java.KoinJavaComponent
import timber.log.Timber

/**
 * Holds no config values itself beyond the two preference handles. Callers create it, then call
 * loadPreferences before touching any preference-backed member, since the lateinit fields throw
 * until they are assigned.
 */
class QuadeVelInfo() {

    private val productConfig: ProductConfig = KoinJavaComponent.get(ProductConfig::class.java)
    /**
     * Backs the identifier accessors and the installed-flag read; assigned only in
     * loadPreferences.
     */
    private lateinit var mPref: SharedPreferences

    /**
     * Written by setAppInstalled and the deep link methods. loadPreferences points it at the same
     * default preferences as mPref, so both handles see one store.
     */
    private lateinit var mPrefInfinite: SharedPreferences

    @JvmName("clearPreferences")
    fun clearPreferences() {
        Timber.d(" clearing QuadevelInfo preferences")
        // Because both handles share one store, this also drops the installed flag and any pending
        // deep link, not only the identifiers.
        mPref.edit().clear().apply()
    }

    /**
     * Looked up under "feature_flags" on every read. It is null when the resolver has no entry,
     * and the flag getters below turn that into their defaults.
     */
    val featureFlags: Config.FeatureFlags?
        get() {
            val provideConfigResolver = Injection.provideConfigResolver()
            return provideConfigResolver.resolveConfig("feature_flags", Config.FeatureFlags::class.java)
        }

    val isClevertapAnalyticsEnabled: Boolean
        get() {
            val featureFlags = featureFlags
            return featureFlags?.isClevertapAnalyticsEnabled ?: DEFAULT_CLEVERTAP_ANALYTICS_ENABLED
        }

    val isTransporterLogEnabled: Boolean
        get() {
            val featureFlags = featureFlags
            return featureFlags?.isTransporterLogEnabled ?: DEFAULT_TRANSPORTER_LOG_ENABLED
        }

    /**
     * A fresh default instance is built on each miss, so callers cannot rely on receiving the same
     * object twice.
     */
    val microPlatformConfiguration: MicroPlatformConfiguration
        get() {
            return productMicroPlatformConfiguration() ?: MicroPlatformConfiguration()
        }

    /**
     * Source for most consultation settings below; each read resolves "consultation_config" anew.
     */
    val consultationConfig: Config.ConsultationConfig?
        get() {
            val provideConfigResolver = Injection.provideConfigResolver()
            return provideConfigResolver.resolveConfig("consultation_config", Config.ConsultationConfig::class.java)
        }

    /**
     * Uses the Constants default when either the consultation config or its audio-video section is
     * missing.
     */
    val audioVideoSupportConfig: AudioVideoSupportConfig
        get() {
            val config = consultationConfig
            val configValue = config?.getAudioVideoSupportConfig()
            return configValue ?: Constants.DefaultAudioVideoSupportConfig.audioVideoSupportConfig
        }

    /**
     * Reads through mPref what setAppInstalled wrote through mPrefInfinite, which works because
     * both are the same default preferences. Returns false before any write or after
     * clearPreferences.
     */
    fun isAppInstalled(): Boolean = mPref.getBoolean(KEY_IS_APP_INSTALLED, false)

    fun setAppInstalled(isAppInstalled: Boolean) {
        mPrefInfinite.edit().putBoolean(KEY_IS_APP_INSTALLED, isAppInstalled).apply()
    }

    fun setPendingDeepLink(uri: String) {
        mPrefInfinite.edit().putString(KEY_PENDING_DEEP_LINK, uri).apply()
    }

    /**
     * Read-and-remove: the first call returns the stored link and deletes it, and later calls
     * return null until setPendingDeepLink runs again. apply() updates the in-memory copy at once,
     * so an immediate second call already sees null.
     */
    fun consumePendingDeepLink(): String? {
        val pendingDeepLink = mPrefInfinite.getString(KEY_PENDING_DEEP_LINK, null)
        if (pendingDeepLink != null) {
            mPrefInfinite.edit().remove(KEY_PENDING_DEEP_LINK).apply()
        }
        return pendingDeepLink
    }

    /**
     * The signed-in doctor's token, as flores holds it.
     */
    val accessToken: String
        get() = Flores.getAccessToken()

    /**
     * Missing config counts as enabled, like the config field's own default.
     */
    fun isLiveConnectNotificationsEnabled(): Boolean =
        consultationConfig?.liveConnectNotificationsEnabled ?: true

    /**
     * Null when no live connect configuration resolves.
     */
    fun geLiveConnectConnectOnAppLaunch(): Boolean? =
        Injection.provideConfigResolver()
            .resolveConfig("live_connect_configuration", LiveConnectConfiguration::class.java)
            ?.connectOnAppLaunch

    /**
     * Image inference stays off unless the consultation config sets it.
     */
    fun isNsfwImageInferenceEnabled(): Boolean {
        val config = consultationConfig
        val configValue = config?.nsfwImageInference
        return configValue ?: DEFAULT_NSFW_IMAGE_INFERENCE
    }

    /**
     * Marked for a worker thread and checked at runtime. It must complete before any mPref or
     * mPrefInfinite access.
     */
    @WorkerThread
    fun loadPreferences(application: Application) {
        HandlerUtil.assertBackgroundThread()
        Timber.i("Loading up quadevel info")
        mPref = PreferenceManager.getDefaultSharedPreferences(application)
        // Same call as the line above, so both fields end up referring to one store.
        mPrefInfinite = PreferenceManager.getDefaultSharedPreferences(application)
    }

    /**
     * Falls back to 5 * 1000 = 5000 when the config or its field is missing.
     */
    val notesPrescriptionDelayDuration: Long
        get() {
            val config = consultationConfig
            return config?.notesPrescriptionDelayDuration ?: DEFAULT_CONSULTATION_NOTES_REQUEST_INTERVAL
        }

    @JvmName("getApplicationIdentifier")
    fun getApplicationIdentifier() = mPref.getString(KEY_APPLICATION_IDENTIFIER, null)

    @JvmName("setApplicationIdentifier")
    fun setApplicationIdentifier(applicationIdentifier: String) {
        // An empty value only logs a warning; it is still saved.
        if (applicationIdentifier.isEmpty()) {
            Timber.w(applicationIdentifier + " does not look like a valid application identifier")
        }
        mPref.edit().putString(KEY_APPLICATION_IDENTIFIER, applicationIdentifier).apply()
    }

    @JvmName("getDeviceIdentifier")
    fun getDeviceIdentifier() = mPref.getString(KEY_DEVICE_IDENTIFIER, null)

    @JvmName("setDeviceIdentifier")
    fun setDeviceIdentifier(deviceIdentifier: String) {
        if (deviceIdentifier.isEmpty()) {
            Timber.w(deviceIdentifier + " does not look like a valid device identifier")
        }
        mPref.edit().putString(KEY_DEVICE_IDENTIFIER, deviceIdentifier).apply()
    }

    /**
     * Uses the configured layer timeout only when both the layer and its time unit are present;
     * the unit is checked but not used to scale the value. The result is then floored at the
     * minimum. For example, a configured 90 gives 90, while 45 or 60 gives 60. A missing layer or
     * unit gives the default of 60.
     */
    val consultationRequestTimeout: Int
        get() {
            val config = consultationConfig
            val layer = config?.layer
            val requestTimeOut: Int
            val timeUnit = layer?.requestTimeoutTimeunit
            requestTimeOut = if (layer != null && timeUnit != null) {
                layer.requestTimeout
            } else {
                DEFAULT_CONSULTATION_REQUEST_TIMEOUT
            }
            if (requestTimeOut > MIN_CONSULTATION_REQUEST_TIMEOUT) {
                return requestTimeOut
            }
            return MIN_CONSULTATION_REQUEST_TIMEOUT
        }

    @JvmName("getConsultationUpdatedAtStart")
    fun getConsultationUpdatedAtStart(): Long {
        val config = consultationConfig
        // Defaults to 60 when the config or its updatedAtStart is absent.
        return config?.updatedAtStart ?: 60L
    }

    fun getWalkinAndScheduledForms(): String {
        // Joins the two form names with a bare comma and no space.
        return ConsultationForm.WALKIN.toString() + "," + ConsultationForm.SCHEDULED.toString()
    }

    val nonLabTests: ArrayList<NonLabTest>
        get() = productNonLabTests() ?: arrayListOf()

    fun getNewActiveCompletedConsultationStatuses(): String {
        // setOf keeps insertion order, so the result is always
        // "new_consultation,scheduled,completed,started".
        val consultationStatuses = setOf("new_consultation", "scheduled", "completed", "started")
        Timber.d("ConsultationStatuses NewActiveCompleted:" + TextUtils.join(",", consultationStatuses))
        return TextUtils.join(",", consultationStatuses)
    }

    /**
     * Returns the active consultation statuses joined with commas.
     */
    fun getActiveConsultationStatuses(): String {
        val consultationStatuses = setOf("approved", "started")
        Timber.d("ConsultationStatuses Active:%s", TextUtils.join(",", consultationStatuses))
        return TextUtils.join(",", consultationStatuses)
    }

    /**
     * Returns the new consultation statuses joined with commas, including any
     * extra statuses from the configured consultation status map.
     */
    fun getNewConsultationStatuses(): String {
        // The mutable set keeps insertion order and drops duplicates. For example, a map whose new
        // list is ["pending", "scheduled"] gives "new_consultation,pending,scheduled", because the
        // later add of "scheduled" changes nothing.
        val consultationStatuses = mutableSetOf("new_consultation")
        val consultationStatusMap = Injection.provideConfigResolver().resolveConfig("consultation_status_map", Config.ConsultationStatusMap::class.java)
        consultationStatusMap?.new?.let(consultationStatuses::addAll)
        consultationStatuses.add("scheduled")
        Timber.d("ConsultationStatuses New:%s", TextUtils.join(",", consultationStatuses))
        return TextUtils.join(",", consultationStatuses)
    }

    fun getConsultationTypes(): ArrayList<String> {
        // Wraps the default in a new ArrayList, so callers that mutate the result do not alter the
        // companion's list.
        return productConsultationTypes() ?: ArrayList(DEFAULT_CONSULTATION_TYPES)
    }

    fun getOfflineCompletedConsultationStatuses(): String {
        // A single status, so the join returns just "closed".
        val consultationStatuses = setOf("closed")
        Timber.d("OfflineConsultationStatuses Completed:" + TextUtils.join(",", consultationStatuses))
        return TextUtils.join(",", consultationStatuses)
    }

    /**
     * A new default instance is returned when the entry is missing.
     */
    fun getMinAndroidSupportConfig(): MinAndroidSupportConfig {
        val provideConfigResolver = Injection.provideConfigResolver()
        return provideConfigResolver.resolveConfig("min_android_support_config", MinAndroidSupportConfig::class.java)
            ?: MinAndroidSupportConfig()
    }

    val profileConfig: Config.ProfileConfig
        get() {
            // The !! throws if Config's default profileConfig is null, so the fallback depends on
            // Config always filling that field.
            return productProfileConfig() ?: Config().profileConfig!!
        }

    fun getConsultationHistoryCategoryChipVisibilityConfig(): Config.ConsultationHistoryCategoryChipVisibilityConfig? {
        return productConsultationHistoryCategoryChipVisibilityConfig() ?: Config().consultationHistoryCategoryChipVisibilityConfig
    }

    fun getMedicineReviewReasons(): List<MedicineReviewRejectionReasons> {
        return productMedicineReviewReasons() ?: emptyList()
    }

    val medicineReviewRejectionReasons: List<MedicineReviewRejectionReasons>
        get() {
            return productMedicineReviewRejectionReasons() ?: emptyList()
        }

    fun getAssessmentConfigs(): List<AssessmentConfig> {
        return productAssessmentConfigs() ?: emptyList()
    }

    fun getErxExplanationConfig(): ErxExplanationConfig {
        return productErxExplanationConfig() ?: ErxExplanationConfig()
    }

    /**
     * No fallback: this is null whenever the product config has none. The same holds for
     * getDfmConfiguration and homepageBannerConfig.
     */
    val errorAffordabilityConfig: ErxAffordabilityConfig?
        get() = productErxAffordabilityConfig()

    fun getDfmConfiguration(): DfmConfiguration? {
        return productDfmConfiguration()
    }


    val digitalClinicConfig: DigitalClinicConfig
        get() {
            return productDigitalClinicConfig() ?: DigitalClinicConfig()
        }

    /**
     * Converted from an array to a list. It stays null when unresolved, unlike
     * validationReviewRejectionReasons below, which yields an empty list.
     */
    val requiredDoctorNotesList: List<String>?
        get() = Injection.provideConfigResolver()
            .resolveConfig("required_doctor_notes", Array<String>::class.java)?.toList()

    val validationReviewRejectionReasons: List<MedicineReviewRejectionReasons>
        get() = Injection.provideConfigResolver()
            .resolveConfig("validation_review_rejection_reasons", Array<MedicineReviewRejectionReasons>::class.java)
            ?.toList() ?: emptyList()

    fun getDoctorAvailabilityConfig(): Config.DoctorAvailabilityConfig =
        productDoctorAvailabilityConfig() ?: Config.DoctorAvailabilityConfig()

    fun getMohConfiguration(): MohConfiguration? {
        val provideConfigResolver = Injection.provideConfigResolver()
        return provideConfigResolver.resolveConfig("moh_configuration", MohConfiguration::class.java)
    }

    val isMohActive: Boolean
        get() {
            // A missing config and a null mohActive both count as inactive.
            return getMohConfiguration()?.mohActive ?: false
        }

    /**
     * Falls back to one default instance built once in the companion and shared by every caller.
     */
    fun getNewConsultationRequestInterval(): ConsultationConfigurationApi.NewConsultationRequestInterval {
        val config = consultationConfig
        return config?.newConsultationRequestInterval ?: DEFAULT_CONSULTATION_REQUEST_INTERVAL
    }

    val homepageBannerConfig: Config.HomepageBannerConfig?
        get() {
            return productHomepageBannerConfig()
        }

    /**
     * Uses the Constants default when the consultation config or its amend section is missing.
     */
    val amendClinicalProceduresConfig: ConsultationConfigurationApi.ApiAmendClinicalProceduresConfig
        get() {
            val config = consultationConfig
            val configValue = config?.getAmendClinicalProceduresConfig()
            return configValue ?: Constants.DefaultAmendClinicalProceduresConfig.amendClinicalProceduresConfig
        }

    /**
     * Off unless the feature flags enable it.
     */
    fun isUserServiceEnabled(): Boolean {
        val featureFlags = featureFlags
        return featureFlags?.isUserServiceEnabled ?: DEFAULT_USER_SERVICE_ENABLED
    }

    val followUpConfig: Config.FollowUpConfig?
        get() {
            val provideConfigResolver = Injection.provideConfigResolver()
            return provideConfigResolver.resolveConfig("follow_up_config", Config.FollowUpConfig::class.java)
        }

    val isFollowUpFeatureEnabled: Boolean
        get() {
            val followUpConfig = followUpConfig
            // A missing follow-up config means the feature is off, and the option and period lists
            // below are empty.
            return followUpConfig?.isFollowUpFeatureFlag ?: DEFAULT_IS_FOLLOW_UP_FEATURE_ENABLED
        }

    val followUpOptions: List<Period>
        get() {
            val followUpConfig = followUpConfig
            return followUpConfig?.getFollowUpOptions() ?: emptyList()
        }

    val customPeriods: List<CustomPeriod>
        get() {
            val followUpConfig = followUpConfig
            return followUpConfig?.getCustomPeriodList() ?: emptyList()
        }

    fun getWaitingRequestBannerConfig(): Config.WaitingRequestBannerConfig =
        productWaitingRequestBannerConfig() ?: Config.WaitingRequestBannerConfig()

    val restRecommendationConfig: Config.RestRecommendationConfig
        get() {
            val provideConfigResolver = Injection.provideConfigResolver()
            return provideConfigResolver.resolveConfig("rest_recommendation_config", Config.RestRecommendationConfig::class.java)
                ?: Config.RestRecommendationConfig().apply {
                    isEnable = false
                }
        }

    /**
     * Re-evaluates the product config on each read, so isSoftSwapEnabled and softSwapDuration each
     * trigger their own lookup.
     */
    val softSwapConfig
        get() = productSoftSwapConfig() ?: SoftSwapConfig()

    /**
     * A config without softSwapStatus counts as disabled.
     */
    fun isSoftSwapEnabled(): Boolean {
        return softSwapConfig.softSwapStatus ?: DEFAULT_SOFT_SWAP_ENABLED
    }

    /**
     * Falls back to 15 when the duration is unset.
     */
    val softSwapDuration: Int
        get() {
            return softSwapConfig.softSwapDuration ?: DEFAULT_SOFT_SWAP_DURATION
        }

    val icd10Config: Config.ICD10Config
        get() {
            val provideConfigResolver = Injection.provideConfigResolver()
            // The fallback disables ICD-10 and excludes no specialities.
            return provideConfigResolver.resolveConfig("icd10_config", Config.ICD10Config::class.java) ?: Config.ICD10Config().apply {
                excludedSpecialities = ArrayList()
                isICD10Enabled = false
            }
        }

    val isReferralFeatureEnabled: Boolean
        get() {
            // Resolved on each read; a missing referral config disables the feature.
            val referralConfig = Injection.provideConfigResolver().resolveConfig("referral_config", Config.ReferralConfig::class.java)
            return referralConfig?.isDoctorReferralFeatureFlag ?: DEFAULT_IS_REFERRAL_FEATURE_ENABLED
        }

    /**
     * Merges field by field. When the consultation config has an airbender section, each null
     * field is filled from Constants.DefaultAirbenderConfig, so a partial section still yields a
     * complete object. Without the section, the default object is returned as is.
     */
    val airbenderConfig: AirbenderConfig
        get() {
            val airbenderConfig = consultationConfig
                ?.airbenderConfig

            return if (airbenderConfig != null) {
                AirbenderConfig().apply {
                    airbenderFeatureFlag = airbenderConfig.airbenderFeatureFlag
                        ?: Constants.DefaultAirbenderConfig.airbenderFeatureFlag
                    aidaSummaryTimeout = airbenderConfig.aidaSummaryTimeout
                        ?: Constants.DefaultAirbenderConfig.aidaSummaryTimeout
                    aidaRxCancellationTimeout = airbenderConfig.aidaRxCancellationTimeout
                        ?: Constants.DefaultAirbenderConfig.aidaRxCancellationTimeout
                    aidaCopilotRequestDebounce = airbenderConfig.aidaCopilotRequestDebounce
                        ?: Constants.DefaultAirbenderConfig.aidaCopilotRequestDebounce
                }
            } else Constants.DefaultAirbenderConfig.airbenderConfig
        }

    /**
     * Writes through SharedPreferenceUtils on the application context rather than mPref, so it
     * does not depend on loadPreferences having run. setLiveConnectUserIdentifier works the same
     * way.
     */
    fun setLiveConnectAppType(applicationType: String) {
        SharedPreferenceUtils.create(DoctorApp.getAppContext()).putString(KEY_LIVE_CONNECT_APP_TYPE, applicationType)
    }

    fun setLiveConnectUserIdentifier(liveConnectUserId: String) {
        SharedPreferenceUtils.create(DoctorApp.getAppContext()).putString(KEY_LIVE_CONNECT_USER_IDENTIFIER, liveConnectUserId)
    }

    private companion object {
        const val KEY_LIVE_CONNECT_APP_TYPE = "live_connect_app_type"
        const val KEY_LIVE_CONNECT_USER_IDENTIFIER = "live_connect_user_identifier"
        const val KEY_APPLICATION_IDENTIFIER = "application_identifier"
        const val KEY_DEVICE_IDENTIFIER = "device_identifier"
        const val KEY_IS_APP_INSTALLED = "key_is_app_installed"
        const val KEY_PENDING_DEEP_LINK = "key_appsflyer_pending_deep_link"
        /**
         * Returned by notesPrescriptionDelayDuration when the config has no value.
         */
        const val DEFAULT_CONSULTATION_NOTES_REQUEST_INTERVAL = 5 * 1000L

        /**
         * This is the lower bound for consultationRequestTimeout; configured values at or below it are
         * replaced by it.
         */
        const val MIN_CONSULTATION_REQUEST_TIMEOUT = 60
        const val DEFAULT_LIVE_CONNECT_KEEP_ALIVE_TIME = 60
        private val DEFAULT_CONSULTATION_REQUEST_INTERVAL =
            ConsultationConfigurationApi.NewConsultationRequestInterval()
        /**
         * Equal to the minimum, so the fallback path of consultationRequestTimeout always yields
         * 60.
         */
        const val DEFAULT_CONSULTATION_REQUEST_TIMEOUT = 60

        const val DEFAULT_NSFW_IMAGE_INFERENCE = false

        /**
         * Copied, not returned directly, by getConsultationTypes.
         */
        val DEFAULT_CONSULTATION_TYPES = listOf("online", "digital_clinic", "digital_clinic_extended")
        private const val DEFAULT_USER_SERVICE_ENABLED = false
        private const val DEFAULT_IS_FOLLOW_UP_FEATURE_ENABLED = false
        private const val DEFAULT_SOFT_SWAP_ENABLED = false
        private const val DEFAULT_SOFT_SWAP_DURATION = 15
        private const val DEFAULT_IS_REFERRAL_FEATURE_ENABLED = false
        /**
         * These two default to true, so a missing feature_flags entry leaves Clevertap analytics
         * and transporter logging on, while the other boolean defaults here are off.
         */
        private const val DEFAULT_CLEVERTAP_ANALYTICS_ENABLED = true
        private const val DEFAULT_TRANSPORTER_LOG_ENABLED = true
    }

}
