/*
 * Holds the prescription settings read from a network response and turns them into the
 * eprescription library's PrescriptionComposeConfiguration. Gson fills the constructor and body
 * properties by their SerializedName keys, and the nested types hold the list and object sections.
 * toPrescriptionComposeConfiguration copies every top-level value and calls each nested type's own
 * toLib converter. Null lists become empty library lists, while a null nested object leaves the
 * library's matching field unset.
 */
package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.model.AidaDocumentGenerationConfig
import com.quadevel.eprescription.model.CatalogMedicineRestriction
import com.quadevel.eprescription.model.ConfigGroupConsultation
import com.quadevel.eprescription.model.DoctorNotesDCQuestions
import com.quadevel.eprescription.model.GenerativeAiConfig
import com.quadevel.eprescription.model.MiniConsultationFallbackDiagnosisConfig
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import com.quadevel.eprescription.network.model.ReviseReasons

/**
 * The numeric limits and defaults are non-null primitives, so the ranges they describe reach the
 * library exactly as received; no check here keeps min below max or the default inside the range.
 */
class PrescriptionConfiguration(

    @SerializedName("dosage_step_value")
    val dosageStepValue: Double,

    @SerializedName("dosage_units")
    val dosageUnits: List<DosageUnit>?,

    @SerializedName("validity_configuration")
    val validityConfiguration: ValidityConfiguration?,

    @SerializedName("max_dosage_value")
    val maxDosageValue: Double,

    @SerializedName("max_frequency_value")
    val maxFrequencyValue: Int,

    @SerializedName("max_quantity")
    val maxQuantity: Int,

    @SerializedName("min_dosage_value")
    val minDosageValue: Double,

    @SerializedName("min_frequency_value")
    val minFrequencyValue: Int,

    @SerializedName("min_quantity")
    val minQuantity: Int,

    @SerializedName("uom_list")
    val uomList: List<UomList>?,

    @SerializedName("default_quantity")
    val defaultQuantity: Int,

    @SerializedName("default_frequency_value")
    val defaultFrequencyValue: Int,

    @SerializedName("default_dosage_value")
    val defaultDosageValue: Double,

    @SerializedName("catalog_medicine_restriction")
    val catalogMedicineRestriction: CatalogMedicineRestriction?,

    @SerializedName("aida_document_generation_banner")
    val aidaDocumentGenerationConfig: AidaDocumentGenerationConfig?,

    @SerializedName("doctor_notes_generative_ai_config")
    val generativeAiConfig: GenerativeAiConfig?,

    @SerializedName("grouping_consultations_config")
    val configGroupConsultation: ConfigGroupConsultation?,

    @SerializedName("min_quantity_package")
    val minQuantityPackage: Int,

    @SerializedName("max_quantity_package")
    val maxQuantityPackage: Int,

    @SerializedName("doctor_notes_questions")
    val doctorNotesDCQuestions: ArrayList<DoctorNotesDCQuestions>?,

    @SerializedName("enable_migrated_notes_screen")
    var enableMigratedNotesScreen: Boolean,

    @SerializedName("is_usage_instruction_enabled")
    var isUsageInstructionEnabled: Boolean
) {
    // The JSON key and the property name differ, so a search for the key finds only this
    // annotation; the list is handed to the library's reviseReasons unchanged.
    @SerializedName("amend_clinical_procedures_reasons")
    var reviseReasons: List<ReviseReasons>? = null

    // Declared in the body rather than the constructor; the conversion copies it into the
    // library's isAllergyHardBlockEnabled.
    @SerializedName("allergy_hard_block_enabled")
    var allergyHardBlockEnabled: Boolean = false

    // The conversion converts this section only when it is non-null; otherwise the library's
    // iterPrescriptionConfiguration keeps its own default.
    @SerializedName("iter_prescription_configuration")
    var iterPrescriptionConfiguration: IterPrescriptionConfiguration? = null

    // Kept private so it generates no accessors that would clash with the hand-written get and set
    // functions below. The conversion reads the field directly.
    @SerializedName("mini_consultation_fallback_diagnosis_config")
    private var miniConsultationFallbackDiagnosisConfig: MiniConsultationFallbackDiagnosisConfig? = null

    fun getMiniConsultationFallbackDiagnosisConfig(): MiniConsultationFallbackDiagnosisConfig? {
        return miniConsultationFallbackDiagnosisConfig
    }

    fun setMiniConsultationFallbackDiagnosisConfig(miniConsultationFallbackDiagnosisConfig: MiniConsultationFallbackDiagnosisConfig?) {
        this.miniConsultationFallbackDiagnosisConfig = miniConsultationFallbackDiagnosisConfig
    }

    // Value and unit stay as raw strings; neither this type nor its converter parses or validates
    // them.
    data class ExpiryValue(
        @SerializedName("value")
        val value: String?,

        @SerializedName("unit")
        val unit: String?
    ) {

        /**
         * Builds a fresh library object through its setters. For example, value "3" with unit
         * "month" becomes a library ExpiryValue holding "3" and "month", including any nulls.
         */
        fun toLibExpiryValue(): PrescriptionComposeConfiguration.ExpiryValue {
            val libExpiryValue = PrescriptionComposeConfiguration.ExpiryValue()
            libExpiryValue.value = value
            libExpiryValue.unit = unit
            return libExpiryValue
        }
    }

    // Every field is nullable, and the converter passes nulls through to the library untouched.
    data class IterPrescriptionConfiguration(
        @SerializedName("enabled")
        val enabled: Boolean?,

        @SerializedName("iter_values")
        val iterValues: List<Int>?,

        @SerializedName("validity_month_values")
        val validityMonthValues: List<Int>?,

        @SerializedName("default_iter")
        val defaultIter: Int?,

        @SerializedName("default_validity_month")
        val defaultValidityMonth: Int?
    ) {

        /**
         * Arguments are positional, so their order must match the library constructor's parameter
         * order; swapping the two Int lists or the two Int defaults would still compile.
         */
        fun toLibIterPrescriptionConfiguration(): PrescriptionComposeConfiguration.IterPrescriptionConfiguration {
            return PrescriptionComposeConfiguration.IterPrescriptionConfiguration(
                enabled,
                iterValues,
                validityMonthValues,
                defaultIter,
                defaultValidityMonth
            )
        }
    }

    // The JSON key "default" lands in the library's mDefault field on conversion.
    data class DisplayName(
        @SerializedName("default")
        val default: String?,

        @SerializedName("id")
        val id: String?
    ) {

        fun toLibDisplayName(): PrescriptionComposeConfiguration.DisplayName {
            val displayName = PrescriptionComposeConfiguration.DisplayName()
            displayName.mDefault = default
            displayName.id = id
            return displayName
        }
    }

    // Carries only a display-name map and a value. Its converter produces the same library Unit
    // type that DosageUnit produces.
    class UomList(
        @SerializedName("display_name")
        val displayName: HashMap<String, String>?,

        @SerializedName("value")
        val value: String?
    ) {

        /**
         * Sets only displayName and value, so any step or minimum fields on the library Unit keep
         * their library defaults.
         */
        fun toLibUomLost(): PrescriptionComposeConfiguration.Unit {
            val unit = PrescriptionComposeConfiguration.Unit()
            unit.displayName = displayName
            unit.value = value
            return unit
        }
    }

    // Like UomList, but each unit also carries its own step and minimum dosage, read from the body
    // properties.
    class DosageUnit(
        @SerializedName("display_name")
        val displayName: HashMap<String, String>?,

        @SerializedName("value")
        val value: String?
    ) {

        /**
         * Declared in the body with a 0.0 initializer and filled from the same JSON object as the
         * constructor fields.
         */
        @SerializedName("dosage_step_value")
        var dosageStepValue: Double = 0.0

        @SerializedName("min_dosage_value")
        var minDosageValue: Double = 0.0

        /**
         * Copies all four fields, so a unit with dosage_step_value 0.5 and min_dosage_value 0.25
         * keeps both numbers in the library Unit.
         */
        fun toLibDosageUnit(): PrescriptionComposeConfiguration.Unit {
            val unit = PrescriptionComposeConfiguration.Unit()
            unit.displayName = displayName
            unit.value = value
            unit.dosageStepValue = dosageStepValue
            unit.minDosageValue = minDosageValue
            return unit
        }
    }

    // The default lists are private and exposed through two getter styles below, one that keeps
    // null and one that replaces it with an empty list.
    class ValidityConfiguration(
        @SerializedName("expiry_values")
        val expiryValues: List<ExpiryValue>?,

        @SerializedName("repeat_values")
        val repeatValues: List<Int>?,

        @SerializedName("default_expiry_value")
        private var defaultExpiryValues: List<ExpiryValue>?,

        @SerializedName("default_repeat_value")
        private var defaultRepeatValues: List<Int>?,

        @SerializedName("digital_clinic_category")
        val dcCategoryValues: Map<String, PrescriptionComposeConfiguration.SubCategoryConfiguration>?
    ) {
        /**
         * JvmName fixes the JVM method name to defaultExpiryValuesNullable. It returns the raw
         * value so callers can tell an absent key (null) from an empty list.
         */
        @JvmName("defaultExpiryValuesNullable")
        fun getDefaultExpiryValuesNullable(): List<ExpiryValue>? {
            return defaultExpiryValues
        }

        @JvmName("defaultRepeatValuesNullable")
        fun getDefaultRepeatValuesNullable(): List<Int>? {
            return defaultRepeatValues
        }

        /**
         * Null becomes an empty list, so callers of this getter cannot tell whether the key was
         * missing.
         */
        fun getDefaultExpiryValues(): List<ExpiryValue> {
            return defaultExpiryValues ?: emptyList()
        }

        fun getDefaultRepeatValues(): List<Int> {
            return defaultRepeatValues ?: emptyList()
        }

        /**
         * Accepts null, which getDefaultExpiryValues then reports as an empty list and the
         * nullable getter reports as null.
         */
        fun setDefaultExpiryValues(defaultExpiryValues: List<ExpiryValue>?) {
            this.defaultExpiryValues = defaultExpiryValues
        }

        fun setDefaultRepeatValues(defaultRepeatValues: List<Int>?) {
            this.defaultRepeatValues = defaultRepeatValues
        }

        /**
         * Null expiry lists become empty lists, while both repeat lists are passed through and may
         * stay null. For example, expiry_values absent and repeat_values [1, 2] gives the library
         * an empty expiry list and [1, 2].
         */
        fun toLibValidityConfiguration(): PrescriptionComposeConfiguration.ValidityConfiguration {
            val libExpiryValues = expiryValues?.map { it.toLibExpiryValue() } ?: emptyList()
            val libDefaultExpiryValues =
                defaultExpiryValues?.map { it.toLibExpiryValue() } ?: emptyList()
            val validityConfiguration = PrescriptionComposeConfiguration.ValidityConfiguration()
            validityConfiguration.setExpiryValues(libExpiryValues)
            validityConfiguration.setRepeatValues(repeatValues)
            validityConfiguration.setDefaultExpiryValues(libDefaultExpiryValues)
            validityConfiguration.setDefaultRepeatValues(defaultRepeatValues)
            // Only a present category map is set, and it is wrapped in a new HashMap holding the
            // same entries; a null map leaves the library field at its default.
            dcCategoryValues?.let {
                validityConfiguration.dcCategoryValues = HashMap(it)
            }
            return validityConfiguration
        }
    }

    // Builds a new library object on each call and copies scalars first, then lists and then
    // nested objects. Editing this object afterwards does not change a configuration that was
    // already returned.
    fun toPrescriptionComposeConfiguration(): PrescriptionComposeConfiguration {
        val prescriptionConfiguration = PrescriptionComposeConfiguration()
        prescriptionConfiguration.dosageStepValue = dosageStepValue
        prescriptionConfiguration.maxDosageValue = maxDosageValue
        prescriptionConfiguration.minDosageValue = minDosageValue
        prescriptionConfiguration.maxFrequencyValue = maxFrequencyValue
        prescriptionConfiguration.minFrequencyValue = minFrequencyValue
        prescriptionConfiguration.maxQuantity = maxQuantity
        prescriptionConfiguration.minQuantity = minQuantity
        prescriptionConfiguration.defaultQuantity = defaultQuantity
        prescriptionConfiguration.defaultFrequencyValue = defaultFrequencyValue
        prescriptionConfiguration.defaultDosageValue = defaultDosageValue
        prescriptionConfiguration.catalogMedicineRestriction = catalogMedicineRestriction
        prescriptionConfiguration.aidaDocumentGenerationConfig = aidaDocumentGenerationConfig
        prescriptionConfiguration.generativeAiConfig = generativeAiConfig
        prescriptionConfiguration.groupConsultationConfig = configGroupConsultation
        prescriptionConfiguration.minQuantityPackage = minQuantityPackage
        prescriptionConfiguration.maxQuantityPackage = maxQuantityPackage
        prescriptionConfiguration.doctorNotesDCQuestions = doctorNotesDCQuestions
        prescriptionConfiguration.enableMigratedNotesScreen = enableMigratedNotesScreen
        prescriptionConfiguration.reviseReasons = reviseReasons
        prescriptionConfiguration.isUsageInstructionEnabled = isUsageInstructionEnabled
        prescriptionConfiguration.isAllergyHardBlockEnabled = allergyHardBlockEnabled
        prescriptionConfiguration.miniConsultationFallbackDiagnosisConfig = miniConsultationFallbackDiagnosisConfig
        // The list is always created, so the library gets an empty list, never null, when uom_list
        // is missing. Two entries in the JSON give two library Units in the same order.
        val libUomList = ArrayList<PrescriptionComposeConfiguration.Unit>()
        uomList?.forEach { libUomList.add(it.toLibUomLost()) }
        prescriptionConfiguration.uomList = libUomList
        val libDosageUnits = ArrayList<PrescriptionComposeConfiguration.Unit>()
        dosageUnits?.forEach { libDosageUnits.add(it.toLibDosageUnit()) }
        prescriptionConfiguration.dosageUnits = libDosageUnits
        // Nested sections are converted only when present, so a missing validity or iter section
        // leaves the library's fields as its constructor set them.
        validityConfiguration?.let {
            prescriptionConfiguration.validityConfiguration = it.toLibValidityConfiguration()
        }
        iterPrescriptionConfiguration?.let {
            prescriptionConfiguration.iterPrescriptionConfiguration = it.toLibIterPrescriptionConfiguration()
        }
        return prescriptionConfiguration
    }
}
