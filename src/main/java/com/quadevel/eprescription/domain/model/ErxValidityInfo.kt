/*
 * Describes how long an e-prescription stays valid and how many times it can be redeemed, plus
 * flags about template editing, inactive products and repeats. The companion builds instances from
 * the compose configuration on Prescription.prescriptionConfig, falling back to seven days and one
 * redeem when that configuration or its value lists are missing. The product-recommendation
 * variant ignores configuration entirely. Each call rereads the configuration, so results follow
 * whatever is set at that moment.
 */
package com.quadevel.eprescription.domain.model

import com.quadevel.eprescription.Prescription

data class ErxValidityInfo(
    val expireTimeValue: String = "7",
    val expireTimeUnit: String = "DAYS",
    val maxRedeemCount: String = "1",
    val erxTemplateEdited: Boolean = false,
    val erxTemplateId: Int = 0,
    val containsInactiveProducts: Boolean = false,
    val excessMedicineReason: String? = null,
    val iter: Boolean = false,
    val repeatOptedOut: Boolean = false
) {

    companion object {
        /** Property form of [getDefaultErxValidityInfo] (app SummaryViewModel reads it this way). */
        @get:JvmName("defaultErxValidityInfoValue")
        val defaultErxValidityInfo: ErxValidityInfo
            get() = getDefaultErxValidityInfo()

        /** Property form of [getDefaultProductRecommendationValidityInfo]. */
        @get:JvmName("defaultProductRecommendationValidityInfoValue")
        val defaultProductRecommendationValidityInfo: ErxValidityInfo
            get() = getDefaultProductRecommendationValidityInfo()

        /**
         * Uses the first expiry entry listed for the given subcategory; a missing configuration or
         * an empty list yields the plain defaults.
         */
        fun getDcErxValidityInfo(subCategory: String): ErxValidityInfo {
            val composeConfiguration =
                Prescription.prescriptionConfig?.composeConfigInfo?.prescriptionComposeConfiguration
            val validityConfiguration = composeConfiguration?.validityConfiguration ?: return ErxValidityInfo()

            val expiryValuesForSubCategory =
                validityConfiguration.getExpiryValuesForSubCategory(subCategory)

            if (expiryValuesForSubCategory.isEmpty()) {
                return ErxValidityInfo()
            }

            // Only the first three fields are set, so the flags keep their defaults; a missing
            // repeat value gives a count of "1" without discarding the configured expiry.
            return ErxValidityInfo(
                expiryValuesForSubCategory[0].value ?: "7",
                expiryValuesForSubCategory[0].unit ?: "DAYS",
                validityConfiguration.getDefaultRepeatValues().firstOrNull()
                    ?.toInt()
                    ?.toString() ?: "1"
            )
        }

        fun getDefaultErxValidityInfo(): ErxValidityInfo {
            val composeConfiguration =
                Prescription.prescriptionConfig?.composeConfigInfo?.prescriptionComposeConfiguration
            val validityConfiguration = composeConfiguration?.validityConfiguration

            val expiryValues = validityConfiguration?.getDefaultExpiryValues()
            val repeatCounts = validityConfiguration?.getDefaultRepeatValues()

            // Unlike the subcategory lookup, an empty repeat list here also drops the configured
            // expiry and returns the plain defaults.
            if (expiryValues.isNullOrEmpty() || repeatCounts.isNullOrEmpty()) {
                return ErxValidityInfo()
            }

            return ErxValidityInfo(
                expiryValues[0].value ?: "7",
                expiryValues[0].unit ?: "DAYS",
                repeatCounts[0].toInt().toString()
            )
        }

        fun getDefaultProductRecommendationValidityInfo(): ErxValidityInfo {
            return ErxValidityInfo("30", "DAYS", "1")
        }
    }
}
