/*
 * Holds one patient's consultation and chat room, with identity based on the consultation ID
 * alone. equals and hashCode both use only consultationId, so two instances with different
 * conversation IDs, statuses or rooms still count as the same patient in sets and maps.
 */
package com.quadevel.doctor.consultation.detail.domain.model

import android.text.TextUtils

import com.quadevel.madura.core.chat.data.models.ChatRoom

class ActivePatient(
    _consultationId: String, _conversationId: String, _status: String, val patientName: String,
    chatRoom: ChatRoom?
) {
    /*
     * consultation ID
     */
    val consultationId: String

    /*
     * conversation ID of the patient's room
     */
    val conversationId: String

    /*
     * status of consultation
     */
    private val status: String

    /*
     * chat room of the patient
     */
    val chatRoom: ChatRoom?
    override fun equals(other: Any?): Boolean {
        val patient = other as? ActivePatient ?: return false
        // When the other instance's consultation ID is empty, the result is false, even against an
        // instance with the same empty ID.
        if (!TextUtils.isEmpty(patient.consultationId)) {
            return patient.consultationId == consultationId
        }
        return false
    }

    override fun hashCode(): Int {
        return consultationId.hashCode()
    }

    override fun toString(): String {
        return "consultationId :$consultationId conversationId :$conversationId"
    }

    init {
        consultationId = _consultationId
        conversationId = _conversationId
        status = _status
        this.chatRoom = chatRoom
    }
}
