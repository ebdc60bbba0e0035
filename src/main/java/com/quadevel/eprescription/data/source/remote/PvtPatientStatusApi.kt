package com.quadevel.eprescription.data.source.remote

import com.google.gson.annotations.SerializedName

/**
 * The answer to a block/unblock of a patient's conversation: the conversation and its new status.
 */
data class PvtPatientStatusApi(
    @SerializedName("conversation_id") val conversationId: String? = null,
    @SerializedName("status") val status: String? = null
)

/** The patient's block status as the consultation room uses it. */
data class PvtPatientStatus(
    val conversationId: String?,
    val status: String?
)

fun PvtPatientStatusApi.toPatientBlockedStatusDomain(): PvtPatientStatus =
    PvtPatientStatus(conversationId, status)
