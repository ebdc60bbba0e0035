/*
 * Mutable file-card fields, all strings starting empty; fileSize is kept as text, not a number.
 */
package com.quadevel.madura.chat.messagetypes.careai

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class CareAiMealPlanPayload: MimeTypePayload {
    var caption: String = ""
    var fileName: String = ""
    var fileSize: String = ""
    var documentId: String = ""
    var fileType: String = ""
}
