/*
 * Gson-mapped follow-up converted to a domain FollowUp; createdAt is not carried over.
 */
package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName
import com.quadevel.eprescription.domain.model.FollowUp

class FollowUpRemote (
    @SerializedName("period") val period: Int,
    @SerializedName("unit") val unit: String,
    @SerializedName("note") val notes: String,
    @SerializedName("created_at") val createdAt: Long? = null
) {
    fun toDomainModel(): FollowUp {
        // Positional order is period, notes, unit.
        return FollowUp(period, notes, unit)
    }
}
