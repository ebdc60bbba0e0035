package com.quadevel.doctor.bugreport.data.model

import com.google.gson.annotations.SerializedName
import com.quadevel.doctor.bugreport.domain.model.RemoteDiagnosticPacket

/**
 * Remote diagnostic data packet for api response model
 */
data class RemoteDiagnosticDataPacket(
    @SerializedName("request_id")
    val requestId: String
) {
    /**
     * to domain model
     */
    fun toDomainModel(): RemoteDiagnosticPacket {
        // Only the request id is carried over; the domain model receives it unchanged.
        return RemoteDiagnosticPacket(requestId)
    }
}
