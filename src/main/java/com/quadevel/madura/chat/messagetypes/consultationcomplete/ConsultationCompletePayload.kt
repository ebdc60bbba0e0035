/*
 * Holds the consultation id, an optional message and the completion timestamp, which default to
 * null, null and zero.
 */
package com.quadevel.madura.chat.messagetypes.consultationcomplete

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class ConsultationCompletePayload : MimeTypePayload {
    var consultationId: String? = null
    var message: String? = null
    var completeTimestamp: Long = 0
}
