/*
 * Holds the limits, defaults and feature switches used when composing a prescription, with nested
 * types for iteration, validity and expiry, and unit settings. Nullable sections are read through
 * OrDefault properties or getter methods that put built-in defaults in place of missing values, so
 * those reads never return null. ValidityConfiguration resolves expiry choices by checking a
 * sub-category entry first, then the default expiry list, and finally a single seven-day entry.
 * The expiry setters copy each entry into a new ExpiryValue, so later edits to the caller's
 * objects do not reach the stored lists.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.network.model.ReviseReasons

class PrescriptionComposeConfiguration {

    var defaultDosageValue: Double = 0.0
    var minDosageValue: Double = 0.0
    var maxDosageValue: Double = 0.0
    var dosageStepValue: Double = 0.0
    var defaultQuantity: Int = 0
    var minQuantity: Int = 0
    var maxQuantity: Int = 0
    var minQuantityPackage: Int = 0
    var maxQuantityPackage: Int = 0
    var defaultFrequencyValue: Int = 0
    var minFrequencyValue: Int = 0
    var maxFrequencyValue: Int = 0
    /**
     * Both lists hold the nested Unit class declared below, not Kotlin's Unit type.
     */
    var dosageUnits: List<Unit>? = null
    var uomList: List<Unit>? = null
    var validityConfiguration: ValidityConfiguration = ValidityConfiguration()
    var iterPrescriptionConfiguration: IterPrescriptionConfiguration = IterPrescriptionConfiguration()
    var reviseReasons: List<ReviseReasons>? = null
    var groupConsultationConfig: ConfigGroupConsultation? = null
    var enableMigratedNotesScreen: Boolean = false
    var isAllergyHardBlockEnabled: Boolean = false
    var isAllergyWarningEnabled: Boolean = false
    var isUsageInstructionEnabled: Boolean = false

    var generativeAiConfig: GenerativeAiConfig? = null
    /**
     * While generativeAiConfig is null, each read builds a new GenerativeAiConfig, and that
     * fallback is never stored back.
     */
    val generativeAiConfigOrDefault: GenerativeAiConfig
        get() = generativeAiConfig ?: GenerativeAiConfig()

    var aidaDocumentGenerationConfig: AidaDocumentGenerationConfig? = null

    var catalogMedicineRestriction: CatalogMedicineRestriction? = null

    var doctorNotesDCQuestions: ArrayList<DoctorNotesDCQuestions>? = null

    var miniConsultationFallbackDiagnosisConfig: MiniConsultationFallbackDiagnosisConfig? = null
    val miniConsultationFallbackDiagnosisConfigOrDefault: MiniConsultationFallbackDiagnosisConfig
        get() = miniConsultationFallbackDiagnosisConfig ?: MiniConsultationFallbackDiagnosisConfig()

    /**
     * Immutable once constructed; each getter puts a companion default in place of a missing
     * value, e.g. defaultIter = null gives 6.
     */
    class IterPrescriptionConfiguration(
        private val enabled: Boolean? = null,
        private val iterValues: List<Int>? = null,
        private val validityMonthValues: List<Int>? = null,
        private val defaultIter: Int? = null,
        private val defaultValidityMonth: Int? = null,
    ) {

        // A missing flag counts as enabled.
        fun isEnabled(): Boolean = enabled ?: true

        fun getDefaultIter(): Int = defaultIter ?: DEFAULT_SELECTION

        fun getDefaultValidityMonth(): Int = defaultValidityMonth ?: DEFAULT_SELECTION

        // An empty configured list falls back to the defaults as well
        fun getIterValues(): List<Int> = iterValues?.takeIf { it.isNotEmpty() } ?: DEFAULT_VALUES

        // Follows the same rule as getIterValues: a null or empty list yields [1, 2, 3, 4, 5, 6].
        fun getValidityMonthValues(): List<Int> = validityMonthValues?.takeIf { it.isNotEmpty() } ?: DEFAULT_VALUES

        companion object {

            private const val DEFAULT_SELECTION = 6
            /**
             * Produces [1, 2, 3, 4, 5, 6], so the default selection of 6 is its last entry.
             */
            private val DEFAULT_VALUES = List(6) { i -> i + 1 }
            /**
             * Public month-to-day factor; at this rate, 6 months is 180 days.
             */
            const val DAYS_PER_MONTH = 30
        }
    }

    class ValidityConfiguration {

        private var expiryValues : List<ExpiryValue>? = null
        private var defaultExpiryValues : List<ExpiryValue>? = null
        private var repeatValues : List<Int>? = null
        private var defaultRepeatValues : List<Int>? = null
        /**
         * Keyed by sub-category name; getExpiryValuesForSubCategory reads it.
         */
        var dcCategoryValues: Map<String, SubCategoryConfiguration>? = null

        /**
         * Builds the seven-day fallback on every call, even when a configured list exists and is
         * returned instead.
         */
        fun getDefaultExpiryValues() : List<ExpiryValue> {
            val defaultList = ArrayList<ExpiryValue>()
            val defaultExpiry = ExpiryValue()
            defaultExpiry.value = "7"
            defaultExpiry.unit = "DAYS"
            defaultList.add(defaultExpiry)

            return defaultExpiryValues ?: defaultList
        }

        /**
         * A null argument stores an empty list, not null, so after that call
         * getDefaultExpiryValues returns the empty list instead of the seven-day fallback.
         */
        fun setDefaultExpiryValues(expiryValues : List<ExpiryValue>?) {
            val newExpiryValues = ArrayList<ExpiryValue>()
            // map runs only to fill newExpiryValues; its own result is discarded.
            expiryValues?.map {
                val newExpiry = ExpiryValue()
                newExpiry.unit = it.unit
                newExpiry.value = it.value
                newExpiryValues.add(newExpiry)
            }
            defaultExpiryValues = newExpiryValues
        }

        /**
         * Null yields [1], but an empty list passed to the setter comes back unchanged.
         */
        fun getDefaultRepeatValues() : List<Int> = defaultRepeatValues ?: listOf(1)

        fun setDefaultRepeatValues(repeatValues : List<Int>?) {
            // Stores the caller's list itself, unlike the expiry setters, which copy each entry.
            defaultRepeatValues = repeatValues
        }

        fun getExpiryValues() : List<ExpiryValue> = expiryValues ?: ArrayList<ExpiryValue>()

        /**
         * Takes a non-null list, unlike setDefaultExpiryValues, and copies each entry.
         */
        fun setExpiryValues(expiryValues : List<ExpiryValue>) {
            val newExpiryValues = ArrayList<ExpiryValue>()
            expiryValues.map {
                val newExpiry = ExpiryValue()
                newExpiry.unit = it.unit
                newExpiry.value = it.value
                newExpiryValues.add(newExpiry)
            }
            this.expiryValues = newExpiryValues
        }

        fun getRepeatValues() : List<Int> = repeatValues ?: ArrayList<Int>()

        fun setRepeatValues(repeatValues : List<Int>?) {
            this.repeatValues = repeatValues
        }

        /**
         * Example: with dcCategoryValues = {"A": [14 DAYS]}, "A" returns [14 DAYS]. "B", a null
         * map, or an "A" entry whose list is null all fall back to getDefaultExpiryValues(). An
         * empty list stored for "A" is returned as it is.
         */
        fun getExpiryValuesForSubCategory(activeSubCategory: String): List<ExpiryValue> {
            dcCategoryValues?.let {
                if (it.containsKey(activeSubCategory)) {
                    val subCategorySpecificValueList = it[activeSubCategory]?.expiryValues
                    if (subCategorySpecificValueList != null) {
                        return subCategorySpecificValueList
                    }
                }
            }
            return getDefaultExpiryValues()
        }
    }

    class SubCategoryConfiguration {
        /**
         * Gson fills this list from the JSON field expiry_value.
         */
        @SerializedName("expiry_value")
        var expiryValues: List<ExpiryValue>? = null
    }

    /**
     * Both parts are strings, e.g. unit "DAYS" and value "7" in the built-in default.
     */
    class ExpiryValue {
        var unit : String? = null
        var value : String? = null
    }

    class Unit {
        var value : String? = null
        var dosageStepValue : Double = 0.0
        /**
         * Maps lower-case country codes, or "default", to display text, as read by unitName.
         */
        var displayName : HashMap<String, String>? = null
        var minDosageValue : Double = 0.0

        /**
         * Matches against every value in the map, whatever its key; returns false when displayName
         * is null.
         */
        fun hasDisplayName(name: String) : Boolean {
            return displayName?.containsValue(name) == true
        }

        /**
         * The unit's display name for the device's country, else its default name.
         */
        val unitName: String?
            get() {
                // Lower-cases the country code with ROOT, e.g. a device country of GB gives the
                // key "gb". If there is no "gb" entry, the "default" entry is used.
                val localeKey = java.util.Locale.getDefault().country.lowercase(java.util.Locale.ROOT)
                return displayName?.get(localeKey) ?: displayName?.get("default")
            }

    }
    class DisplayName {
        /**
         * Gson fills mDefault from the JSON key default, and getDefaultValue returns it.
         */
        @SerializedName("default")
        var mDefault : String? = null
        var id : String? = null

        fun getDefaultValue(): String? {
            return mDefault
        }

    }
}
