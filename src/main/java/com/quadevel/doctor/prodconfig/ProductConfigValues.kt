/*
 * Typed accessors over the ProductConfig that Koin provides. Each read fetches the raw JSON
 * element for a key and converts it with Gson into the requested type. A few accessors wrap others
 * with a default, or take their value from stored user data instead. Nothing is cached, so every
 * call looks up the config and parses again.
 */
package com.quadevel.doctor.prodconfig

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.quadevel.androidcommons.inAppUpdate.InAppUpdateConfiguration
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.data.MicroPlatformConfiguration
import com.quadevel.doctor.consultation.network.model.ErxExplanationConfig
import com.quadevel.doctor.consultation.network.model.NonLabTest
import com.quadevel.doctor.consultation.network.model.SoftSwapConfig
import com.quadevel.doctor.consultation.summary.data.MedicineReviewRejectionReasons
import com.quadevel.doctor.network.model.Config
import com.quadevel.eprescription.model.DigitalClinicConfig
import com.quadevel.eprescription.model.ErxAffordabilityConfig
import com.quadevel.eprescription.network.model.AssessmentConfig
import com.quadevel.eprescription.network.model.MedicineTemplateConfiguration
import com.quadevel.prodconfig.ProductConfig
import com.quadevel.teleconsultation.data.model.ConsultationConfigurationApi
import com.quanevex.common.data.DfmConfiguration
import org.koin.java.KoinJavaComponent

/**
 * The app's typed reads of its product config (the keys of default_app_config.json and of the
 * remote config). Each returns null when the key is absent or does not parse as the type.
 */
private val gson = Gson()

/**
 * Looked up from Koin on each call, so Koin must be started before any accessor runs.
 */
private fun productConfig(): ProductConfig = KoinJavaComponent.get(ProductConfig::class.java)

/** The raw JSON value of [key], or null when no config layer has it. */
fun ProductConfig.getConfigElement(key: String): JsonElement? = getValue(key, JsonElement::class.java)

/**
 * reified T with an anonymous TypeToken keeps the generic arguments. For example,
 * List<AssessmentConfig> parses into AssessmentConfig items rather than Gson's default maps, and
 * ArrayList return types get that exact type.
 */
private inline fun <reified T> read(key: String): T? = try {
    productConfig().getConfigElement(key)?.let { gson.fromJson<T>(it, object : TypeToken<T>() {}.type) }
} catch (e: Exception) {
    // Because productConfig() is called inside the try, a failed Koin lookup also ends here as
    // null, not only a parse error.
    null
}

/**
 * Goes through getValue directly instead of read, so it has no exception guard.
 */
fun ProductConfig.getAppsFlyerDevKey(): String? = getValue("appsflyer_dev_key", String::class.java)

/**
 * The time before a shift's start within which the shift can't be cancelled: the length of one
 * consultation of the signed-in doctor's package (UserInfo.maxTimeMillis).
 */
fun ProductConfig.getPackageWindowMillis(): Long = DoctorApp.dataManager.userInfo.maxTimeMillis

/**
 * Falls back to a default-constructed DfmConfiguration, so callers always receive a value.
 */
val ProductConfig.dfmConfiguration: DfmConfiguration
    get() = productDfmConfiguration() ?: DfmConfiguration()

val ProductConfig.microPlatformConfiguration: MicroPlatformConfiguration?
    get() = productMicroPlatformConfiguration()

fun getConsultationProductConfig(): ConsultationConfigurationApi? = read("consultation_configuration")

fun getFlexUpdateConfig(): InAppUpdateConfiguration? = read("in_app_update_configuration")

fun getMedicineTemplateConfigurations(): List<MedicineTemplateConfiguration>? = read("prescription_templates")

/**
 * Reads the same key as productDigitalClinicConfig and parses it again.
 */
fun getDigitalClinicConfiguration(): DigitalClinicConfig? = productDigitalClinicConfig()

fun preSalutationOptions(): List<String>? = read("pre_salutation_options")

fun productMicroPlatformConfiguration(): MicroPlatformConfiguration? = read("micro_platform_configuration")

fun productNonLabTests(): ArrayList<NonLabTest>? = read("non_lab_test_list")

fun productConsultationTypes(): ArrayList<String>? = read("consultation_types")

fun productProfileConfig(): Config.ProfileConfig? = read("profile_config")

fun productConsultationHistoryCategoryChipVisibilityConfig(): Config.ConsultationHistoryCategoryChipVisibilityConfig? =
    read("consultation_history_category_chip_visibility_config")

fun productMedicineReviewReasons(): List<MedicineReviewRejectionReasons>? = read("medicine_review_reasons")

fun productMedicineReviewRejectionReasons(): List<MedicineReviewRejectionReasons>? =
    read("medicine_review_rejection_reasons")

fun productAssessmentConfigs(): List<AssessmentConfig>? = read("health_assessments")

fun productErxExplanationConfig(): ErxExplanationConfig? = read("erx_explanation_config")

fun productErxAffordabilityConfig(): ErxAffordabilityConfig? = read("erx_affordability_config")

fun productDfmConfiguration(): DfmConfiguration? = read("dfm_configuration")

fun productDigitalClinicConfig(): DigitalClinicConfig? = read("digital_clinic_configuration")

fun productDoctorAvailabilityConfig(): Config.DoctorAvailabilityConfig? = read("doctor_availability_config")

fun productHomepageBannerConfig(): Config.HomepageBannerConfig? = read("homepage_banner_config")

fun productWaitingRequestBannerConfig(): Config.WaitingRequestBannerConfig? = read("waiting_request_banner_config")

fun productSoftSwapConfig(): SoftSwapConfig? = read("soft_swap_config")
