/*
 * Mutable holder for doctor-notes data, filled by DoctorNotesMimeType.parsePayload and read by its
 * compose methods. Extended fields stay null, and reviseVersion stays 0, unless the message is
 * version 2.1.0. parsePayload never sets conversationId, imageUrls or documentIds.
 */
package com.quadevel.madura.chat.messagetypes.doctornotes

import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import org.json.JSONArray
import org.json.JSONObject

internal class DoctorNotesPayload constructor() : MimeTypePayload {
    var doctorNotes: String? = null
    var consultationId: String? = null
    var advice: String? = null
    private var createdAt: String? = null
    var possibleDiagnosis: String? = null
    var symptoms: String? = null
    var version: String? = null
    var primaryDiagnosis: JSONObject? = null
    var secondaryDiagnosis: JSONArray? = null
    var peldavikId: String? = null
    var reviseVersion: Int = 0
    /**
     * Null only before parsing; parsePayload always sets this flag, to false when the key is
     * absent.
     */
    var isProfileSelectedCorrect: Boolean? = null
    var aidaConsultationBrief: String? = null
    var conversationId: String? = null
    var imageUrls: String? = null
    var documentIds: String? = null
}
