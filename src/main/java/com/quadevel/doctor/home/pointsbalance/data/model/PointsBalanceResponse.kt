/*
 * Gson model for the points balance reply, mapping snake_case JSON keys to nullable properties
 * that stay null when a key is absent.
 */
package com.quadevel.doctor.home.pointsbalance.data.model

import com.google.gson.annotations.SerializedName

/**
 * Points balance response.
 * Robust to missing fields — every property is optional.
 */
data class PointsBalanceResponse(
    @SerializedName("balance_points") var balancePoints: Double? = null,
    @SerializedName("balance_display") var balanceDisplay: String? = null,
    @SerializedName("total_earned_all_time") var totalEarnedAllTime: Double? = null,
    @SerializedName("conversion_rate") var conversionRate: Double? = null,
    @SerializedName("unit") var unit: String? = null,
    @SerializedName("source_breakdown") var sourceBreakdown: List<SourceBreakdown>? = null
) {
    /**
     * One entry of the source_breakdown array, carrying a program type, label and integer point
     * total, each nullable.
     */
    data class SourceBreakdown(
        @SerializedName("program_type") var programType: String? = null,
        @SerializedName("label") var label: String? = null,
        @SerializedName("total_points") var totalPoints: Int? = null
    )
}
