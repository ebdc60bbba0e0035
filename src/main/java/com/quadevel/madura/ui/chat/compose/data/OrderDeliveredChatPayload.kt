/*
 * Mutable holder for delivered-order chat fields, each nullable and defaulting to null.
 */
package com.quadevel.madura.ui.chat.compose.data

data class OrderDeliveredChatPayload(
    var title: String? = null,
    var subTitle: String? = null,
    var message: String? = null,
    var shipmentTrackingUrl: String? = null,
    var chatCloseAt: Long? = null
)
