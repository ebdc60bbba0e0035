/*
 * Gson model of a consultation package that maps snake_case JSON keys to a price, capabilities and
 * audit fields.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

/**
 * Each duration pairs a Double value with a separate unit string, once for the base time and once
 * for the maximum; nothing here converts or compares them.
 */
data class ConsultationPackage(
        @SerializedName("id") val id: Int,
        @SerializedName("capabilities") val capabilities: List<String>,
        @SerializedName("created_at") val createdAt: Long,
        @SerializedName("updated_at") val updatedAt: Long,
        @SerializedName("created_by") val createdBy: String,
        @SerializedName("updated_by") val updatedBy: String,
        @SerializedName("package_id") val packageId: String,
        @SerializedName("price") val price: Double,
        @SerializedName("time_value") val timeValue: Double,
        @SerializedName("time_unit") val timeUnit: String,
        @SerializedName("max_time_value") val maxTimeValue: Double,
        @SerializedName("max_time_unit") val maxTimeUnit: String
)
