/*
 * Holds one consultation with its chat room, mutable header and typing flags, form, and optional
 * assessment, treatment and activity details. Identity rests on consultationId alone. A room whose
 * status or chat data changed still matches the same entry in sets, maps and list lookups.
 */
package com.quadevel.doctor.online.consultation.domain.model

import android.text.TextUtils
import com.quadevel.doctor.consultation.data.model.network.AidaAssessmentDetail
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationForm
import com.quadevel.doctor.network.model.ConsultationSearch
import com.quadevel.madura.core.chat.data.models.ChatRoom

/**
 * CLass contains details about a consultation and conversation.
 */
class ConsultationChatRoom @JvmOverloads constructor(
    val consultationId: String,
    val conversationId: String,
    val status: String,
    val patientName: String,
    var chatRoom: ChatRoom?,
    var showHeader: Boolean = false,
    var isUserTyping: Boolean = false,
    val updatedAt: Long? = 0,
    val consultationForm: ConsultationForm,
    val externalId: String? = "",
    val isFollowUpConsultation: Boolean = false,
    val aidaAssessmentStatus: AidaAssessmentDetail? = null,
    val treatmentStatus: ConsultationSearch.Result.TreatmentDetails? = null,
    val activityStatus: String? = null,
    val lastActivityAt: Long? = null,
    val doctorConsultationCreatedAt: Long? = null,
    val isConsultationFromValidation: Boolean = false,
    val isProfileMismatch: Boolean = false,
    val consultationType: String? = null
) {

    /**
     * Equal only when the other object is a ConsultationChatRoom whose consultationId is non-empty
     * and matches this one. An empty id never matches, not even the same instance.
     */
    override fun equals(other: Any?): Boolean {
        return other is ConsultationChatRoom &&
                !TextUtils.isEmpty(other.consultationId) &&
                other.consultationId == this.consultationId
    }

    /**
     * Hashes consultationId only. Objects that are equal always share that id, so equal objects
     * hash alike.
     */
    override fun hashCode(): Int {
        return consultationId.hashCode()
    }

    /**
     * Shows just the two ids, leaving patient and form details out.
     */
    override fun toString(): String {
        return "consultationId :$consultationId conversationId :$conversationId"
    }
}
