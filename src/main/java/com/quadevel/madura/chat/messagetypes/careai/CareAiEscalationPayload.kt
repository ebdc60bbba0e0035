/*
 * Mutable escalation fields; only doctorPhotoUrl is nullable, staying null when absent or JSON
 * null.
 */
package com.quadevel.madura.chat.messagetypes.careai

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class CareAiEscalationPayload: MimeTypePayload {
    var consultationId: String = ""
    var doctorName: String = ""
    var doctorPhotoUrl: String? = null
    var status: String = ""
}
