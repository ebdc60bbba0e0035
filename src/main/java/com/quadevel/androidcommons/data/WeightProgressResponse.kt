/*
 * Gson response model for weight progress: it carries a patient's starting, current, projected and
 * goal values as strings with their unit, the tracked date range, a page of health logs with a
 * next-page flag, and the latest log date.
 */
package com.quadevel.androidcommons.data

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so any absent JSON key leaves its property
 * null. Because every parameter has a default, Kotlin also generates a no-argument constructor.
 */
data class WeightProgressResponse(
    @SerializedName("patient_id")
    val patientId: String? = null,
    @SerializedName("current_value")
    val currentValue: String? = null,
    @SerializedName("starting_value")
    val startingValue: String? = null,
    @SerializedName("projected_value")
    private val projectedValue: String? = null,
    @SerializedName("unit")
    val unit: String? = null,
    @SerializedName("goal")
    val goal: String? = null,
    @SerializedName("start_date")
    private val startDate: Long? = null,
    @SerializedName("end_date")
    private val endDate: Long? = null,
    @SerializedName("health_logs")
    private val healthLogs: List<HealthLog>? = null,
    @SerializedName("next_page")
    private val nextPage: Boolean? = null,
    @SerializedName("recent_log_date")
    val recentLogDate: Long? = null
)
