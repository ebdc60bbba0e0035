/*
 * Gives short internal names to the MIME type strings of the order-delivered and order-cancelled
 * message types, read from their mime type objects.
 */
package com.quadevel.madura.ui.chat.compose

import com.quadevel.madura.chat.messagetypes.miniconsultationordercancelled.MiniconsultationOrderCancelledMimeType
import com.quadevel.madura.chat.messagetypes.miniconsultationorderdelivered.OrderDeliveredMimeType

internal object ChatMimeTypes {
    val ORDER_DELIVERED = OrderDeliveredMimeType.mimeType
    val ORDER_CANCELLED = MiniconsultationOrderCancelledMimeType.mimeType
}
