package com.quadevel.madura.chat.messagetypes.genericwelcome

import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import org.json.JSONObject

/**
 * After GenericWelcomeMimeType.parsePayload, the string fields hold "" rather than null when their
 * keys are missing.
 */
class GenericWelcomeMimeTypePayload: MimeTypePayload {
    /**
     * @title            - title of the message;
     * @message          - the content of the message;
     * @images           - optional images of the Generic Welcome message;
     * @subTitle         - optional subTitle for Generic Welcome message;
     * @extras           - free style JSON object;
     */
    var title: String? = null
    var message: String? = null
    var images: String? = null
    var subTitle: String? = null
    var extras: JSONObject? = null
}
