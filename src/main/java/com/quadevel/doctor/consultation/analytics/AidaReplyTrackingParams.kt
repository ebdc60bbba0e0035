/*
 * Eight nullable strings describing one reply suggestion and the doctor it concerns; any field may
 * be null.
 */
package com.quadevel.doctor.consultation.analytics

data class AidaReplyTrackingParams(
    val consultationId: String?,
    val replySuggestion: String?,
    val replyThoughtProcess: String?,
    val sphereId: String?,
    val doctorName: String?,
    val doctorId: String?,
    val doctorSpeciality: String?,
    val doctorSpecialityId: String?
)
