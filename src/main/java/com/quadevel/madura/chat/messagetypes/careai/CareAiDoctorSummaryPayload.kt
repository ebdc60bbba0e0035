/*
 * Mutable holder for the summary text, empty until parsePayload sets it.
 */
package com.quadevel.madura.chat.messagetypes.careai

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class CareAiDoctorSummaryPayload: MimeTypePayload {
    var text: String = ""
}
