/*
 * Holds one offline consultation summary whose equality and hash depend only on consultationId, so
 * entries sharing an id count as equal even when their other fields differ.
 */
package com.quadevel.doctor.offline.domain.model

data class OfflineConsultation(
    val customerName: String?,
    val consultationId: String?,
    val consultationStatus: String?,
    val createdAt: Long,
    val updatedAt: Long,
    val type: String?,
    val phoneNumber: String?
) {

    override fun equals(other: Any?) = when {
        this === other -> true
        other == null || OfflineConsultation::class.java != other.javaClass -> false
        else -> consultationId == (other as OfflineConsultation).consultationId
    }

    override fun hashCode() = consultationId?.hashCode() ?: 0
}
