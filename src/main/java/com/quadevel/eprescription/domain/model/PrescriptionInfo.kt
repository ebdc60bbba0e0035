/*
 * Holds the editable state of one prescribed item: product identity, price, dosage, frequency,
 * substitution and swap details, review flags and nested sub-products. Meal and time frequencies
 * are stored as comma-separated strings. Derived getters split them into lists or rejoin them with
 * ", " for display. Several explicit setter functions duplicate plain property writes, and
 * setIsBackPressed writes into source.
 */
package com.quadevel.eprescription.domain.model

import android.text.TextUtils
import com.quadevel.eprescription.data.source.remote.ProductRisk

/**
 * Only productId is in the primary constructor, so the generated equals, hashCode and copy
 * consider it alone; every body property is ignored by equality and is not carried over by copy().
 */
data class PrescriptionInfo(
    var productId: String? = null
) {
    var productName: String? = null

    var quantity: Int? = null

    var basePrice: Long = 0

    var sellingUnit: String? = null

    var sellingUnitValue: String? = null

    var listingId: String? = null

    var packageId: String? = ""

    var frequencyValue: Int? = null

    @JvmField
    var frequencyMealLabels: String? = null

    @JvmField
    var frequencyTimeLabels: String? = null

    var frequencyUnit: String? = "daily"

    var available: Boolean = true

    var subProducts: List<PrescriptionInfo>? = null

    var age: String? = null

    var gender: String? = null

    var isMiniConsultation: Boolean = false

    var productRisk: List<ProductRisk>? = null

    var isInstructionsAvailable: Boolean? = false

    var substituteProducts: List<Product>? = null

    var isReviewed: Boolean? = null

    var allowedDosages: List<String>? = null

    var dosageERx: String? = null

    var originalDosageRx: String? = null

    var dosageQuantityValue: Double? = null

    var dosageQuantityUnit: String? = null

    var isDosageErxSelected: Boolean = false

    var source: String? = ""

    var hasBenefit: Boolean? = false

    var isEdited: Boolean = false

    var savedPrescription: Boolean = false

    var isGeneratedByAida: Boolean? = false

    var reviseVersion: Int = 0

    var reviseReason: String? = null

    var comments: String? = null

    var allergicToPatient: Boolean? = null

    var airbenderGeneratedDocuments: Boolean? = false

    /**
     * Marks the backing field transient, so field-based serialization skips this flag.
     */
    @Transient
    var isEditing: Boolean = false

    var isFromTemplate: Boolean = false

    var isManuallyUpdated: Boolean = false

    var isEditedByUser: Boolean = false

    var iterEligible: Boolean? = null

    var aidaGenerationTime: Long? = null

    var productSwapRejectionReason: String? = null

    var productType: String = "product"

    var substitutionInfo: SubstitutionAnalyticsInfo? = null

    var substituteAllowed: String? = null

    var substituteEmptyReason: String? = null

    var swapSuppressionReason: String? = null

    var swapProductName: String? = null

    var swapProductId: String? = null

    val isNonTimorProduct: Boolean
        get() = productId?.contains("EPS") == true

    val productKey: String?
        get() = if (!TextUtils.isEmpty(productId)) {
            productId
        } else {
            productName
        }

    val frequencyMealLabelList: ArrayList<String>
        get() {
            val frequencyLabelList = frequencyMealLabels
            return if (frequencyLabelList != null) {
                // Splits without trimming: "a, b" gives "a" and " b", and an empty string gives a
                // one-element list holding "".
                ArrayList(frequencyLabelList.split(","))
            } else {
                arrayListOf()
            }
        }

    fun setFrequencyMealLabels(frequencyMealLabels: String?) {
        this.frequencyMealLabels = frequencyMealLabels
    }

    fun setFrequencyTimeLabels(frequencyTimeLabels: String?) {
        this.frequencyTimeLabels = frequencyTimeLabels
    }

    /**
     * Joins the time labels with ", " and drops the trailing separator.
     */
    fun getFrequencyTimeLabels(): String {
        // A null or empty value returns early, so the split below always sees text.
        if (TextUtils.isEmpty(frequencyTimeLabels)) {
            return ""
        }
        val timeLabels = frequencyTimeLabels
        val timeLabelList = if (timeLabels != null) {
            ArrayList(timeLabels.split(","))
        } else {
            null
        }
        val frequencyTimeValue = StringBuilder()
        timeLabelList?.forEach {
            frequencyTimeValue.append(it).append(", ")
        }
        val value = frequencyTimeValue.toString()
        // For "Morning,Night" the builder holds "Morning, Night, "; it ends with a comma after
        // trimming, so the last two characters are cut, giving "Morning, Night". Trimming with it
        // <= ' ' also strips control characters.
        return if (value.trim { it <= ' ' }.endsWith(",")) {
            value.substring(0, value.length - 2).trim { it <= ' ' }
        } else {
            value.trim { it <= ' ' }
        }
    }

    val frequencyMeals: String
        get() {
            // Formats the meal labels the same way getFrequencyTimeLabels formats the time labels.
            if (TextUtils.isEmpty(frequencyMealLabels)) {
                return ""
            }
            val mealLabels = frequencyMealLabels
            val mealLabelList = if (mealLabels != null) {
                ArrayList(mealLabels.split(","))
            } else {
                null
            }
            val frequencyMealValue = StringBuilder()
            mealLabelList?.forEach {
                frequencyMealValue.append(it).append(", ")
            }
            val value = frequencyMealValue.toString()
            return if (value.trim { it <= ' ' }.endsWith(",")) {
                value.substring(0, value.length - 2).trim { it <= ' ' }
            } else {
                value.trim { it <= ' ' }
            }
        }

    val frequencyTimeLabelList: ArrayList<String>
        get() {
            // Builds a new list on each call, so changes to it never reach frequencyTimeLabels;
            // null gives an empty list.
            val frequencyLabelList = arrayListOf<String>()
            frequencyTimeLabels?.let {
                frequencyLabelList.addAll(it.split(",")) }
            return frequencyLabelList
        }

    fun setIsBackPressed(isBackPressed: String) {
        // The given string is stored as source.
        source = isBackPressed
    }

    fun setIsDosageErxSelected(isSelected: Boolean) {
        isDosageErxSelected = isSelected
    }

    fun setIsManuallyUpdated(isManuallyUpdated: Boolean) {
        this.isManuallyUpdated = isManuallyUpdated
    }
}
