/*
 * Holds affordability limits and reason lists read from snake_case JSON keys via Gson. Both limits
 * are stored privately as nullable raw values and exposed only through getters that substitute
 * defaults, while toString reports the raw values.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

data class ErxAffordabilityConfig(
    @SerializedName("keep_original_reasons")
    val keepOriginalReasons: List<AffordabilityReason>? = null,
    @SerializedName("excess_medicine_reasons")
    val excessMedicineReasons: List<AffordabilityReason>? = null,
    @SerializedName("max_medicine_count")
    private val maxMedicineCountOrNull: Int? = null,
    @SerializedName("max_total_price")
    private val maxTotalPriceOrNull: Long? = null
) {

    companion object {
        const val DEFAULT_MAX_MEDICINE_COUNT = 5
        const val DEFAULT_MAX_TOTAL_PRICE = 150_000L
    }

    // Missing or non-positive values fall back to the defaults
    val maxMedicineCount: Int
        get() = maxMedicineCountOrNull?.takeIf { it > 0 } ?: DEFAULT_MAX_MEDICINE_COUNT
    /**
     * For example, a configured max_total_price of 0 or -5 yields 150000, while 200000 stays
     * 200000.
     */
    val maxTotalPrice: Long
        get() = maxTotalPriceOrNull?.takeIf { it > 0 } ?: DEFAULT_MAX_TOTAL_PRICE

    // Prints the raw configured values under their JSON-backed field names
    override fun toString(): String {
        // A missing limit prints as null here even though its getter returns the default.
        return "ErxAffordabilityConfig(keepOriginalReasons=" + keepOriginalReasons +
                ", excessMedicineReasons=" + excessMedicineReasons +
                ", maxMedicineCount=" + maxMedicineCountOrNull +
                ", maxTotalPrice=" + maxTotalPriceOrNull + ")"
    }
}
