/*
 * Mutable result of AidaAssessmentStatusMimeType.parsePayload. Every field starts null, but
 * parsing replaces each one with a non-null value.
 */
package com.quadevel.madura.chat.messagetypes.aidaassessmentstatus

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class AidaAssessmentStatusPayload : MimeTypePayload {
    var status: String? = null
    var subStatus: String? = null
    var escalationTime: String? = null
    var escalationReason: String? = null
    var consultationProfileMismatch: Boolean? = null
}
