/*
 * Mutable holder for a parsed welcome message. Only title, message and richMessage are public, and
 * WelcomeMimeType.parsePayload fills them.
 */
package com.quadevel.madura.chat.messagetypes.welcome

import com.quadevel.madura.chat.messagetypes.MimeTypePayload

class WelcomePayload : MimeTypePayload {
    var title: String? = null
    var message: String? = null
    var richMessage: String? = null
    private var conversationId: String? = null
    private var patientId: String? = null
    private var doctorId: String? = null
    private var consultationId: String? = null
}
