/*
 * Package-level constants shared by the order-cancelled type and its parser.
 */
@file:JvmName("MiniconsultationOrderCancelledMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.miniconsultationordercancelled

const val MIME_TYPE = "application/h4c.order.cancelled"
const val KEY_MESSAGE = "message"
