/*
 * Parsed order-delivered data. The strings become empty when absent, while extras stays null if
 * missing.
 */
package com.quadevel.madura.chat.messagetypes.miniconsultationorderdelivered

import com.quadevel.madura.chat.messagetypes.MimeTypePayload
import org.json.JSONObject

class OrderDeliveredMimeTypePayload : MimeTypePayload {
    var title: String? = null
    var message: String? = null
    var subTitle: String? = null
    var extras: JSONObject? = null
}
