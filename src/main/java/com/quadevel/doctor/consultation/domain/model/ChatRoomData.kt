/*
 * Carries what is needed to open a chat room: context, conversation and consultation ids, parent
 * class, history flag and extras. It is filled only from a ChatRoomDataBuilder, whose mutable
 * fields the private constructor copies one by one.
 */
package com.quadevel.doctor.consultation.domain.model

import android.content.Context
import android.os.Bundle

class ChatRoomData private constructor(builder: ChatRoomDataBuilder) {

    var context: Context? = null
    var conversationId: String? = null
    var parentClass: Class<*>? = null
    var consultationId: String? = null
    var isHistoryChat: Boolean = false
    var extras: Bundle? = null

    /**
     * Values are copied once at construction, so later changes to the builder don't reach this
     * instance.
     */
    init {
        context = builder.context
        conversationId = builder.conversationId
        parentClass = builder.parentClass
        consultationId = builder.consultationId
        isHistoryChat = builder.isHistoryChat
        extras = builder.extras
    }

    class ChatRoomDataBuilder {

        var context: Context? = null
        var conversationId: String? = null
        var parentClass: Class<*>? = null
        var consultationId: String? = null
        var isHistoryChat: Boolean = false
        var extras: Bundle? = null
    }
}
