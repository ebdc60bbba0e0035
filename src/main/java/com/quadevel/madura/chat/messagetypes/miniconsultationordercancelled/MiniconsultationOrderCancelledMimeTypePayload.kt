/*
 * Carries the cancellation text that parsePayload fills from the message key.
 */
package com.quadevel.madura.chat.messagetypes.miniconsultationordercancelled

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class MiniconsultationOrderCancelledMimeTypePayload : MimeTypePayload {
    var message: String? = null
}
