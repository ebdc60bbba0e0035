/*
 * Holds the reply text, empty by default, and an optional injection log date.
 */
package com.quadevel.madura.chat.messagetypes.careai

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class CareAiMessagePayload : MimeTypePayload {
    var text: String = ""
    var injectionLogDate: String? = null
}
