/*
 * Mutable text and CTA list, filled by parsePayload; both start empty.
 */
package com.quadevel.madura.chat.messagetypes.careai

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class CareAiActionMessagePayload : MimeTypePayload {
    var text: String = ""
    var ctas: List<CareAiCta> = emptyList()
}
