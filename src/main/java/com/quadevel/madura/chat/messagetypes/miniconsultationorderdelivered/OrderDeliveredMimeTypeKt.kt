/*
 * JSON keys and the type string used by the order-delivered parser and its type accessors.
 */
@file:JvmName("OrderDeliveredMimeTypeKt")

package com.quadevel.madura.chat.messagetypes.miniconsultationorderdelivered

const val MIME_TYPE = "application/h4c.order.delivered"
const val KEY_TITLE = "title"
const val KEY_MESSAGE = "message"
const val KEY_SUBTITLE = "subtitle"
const val KEY_EXTRAS = "extras"
