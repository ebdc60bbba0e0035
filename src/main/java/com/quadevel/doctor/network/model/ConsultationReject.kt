/*
 * Models a consultation rejection with a type, a reason and free-text comments; RejectType groups
 * the known string values for type.
 */
package com.quadevel.doctor.network.model

import com.google.gson.annotations.SerializedName
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class ConsultationReject(
        @SerializedName("type")
        val type: String?,
        @SerializedName("reason")
        val reason: String?,
        @SerializedName("comments")
        val comments: String?,
) {
    /**
     * RUNTIME retention keeps this annotation visible to reflection.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class RejectType {
        companion object {
            const val REJECTED_BY_DOCTOR = "rejected_by_doctor"
            const val CS_CANCELLED = "cs_cancelled"
            const val CUSTOMER_CANCELLED = "customer_cancelled"
        }
    }
}
