/*
 * Wraps a nullable ChatPrescriptionDetail as the MimeTypePayload that PrescriptionMimeType reads
 * and fills.
 */
package com.quadevel.madura.chat.messagetypes.prescription

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class PrescriptionPayload: MimeTypePayload {
    var chatPrescriptionDetail: ChatPrescriptionDetail? = null
}
