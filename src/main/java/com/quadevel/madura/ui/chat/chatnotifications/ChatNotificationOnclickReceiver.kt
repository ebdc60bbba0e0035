/*
 * Turns a broadcast carrying shipment extras into an immediate launch of the chat screen.
 * onReceive reads the extras, and showNotification builds a ChatActivity intent whose status line
 * comes from resolveStatusMessage. It then wraps that intent in a PendingIntent and sends it.
 */
package com.quadevel.madura.ui.chat.chatnotifications

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quadevel.madura.ui.R
import com.quadevel.madura.ui.chat.compose.ui.ChatActivity

/**
 * Passed as the third argument to ChatActivity.createIntent.
 */
const val DRIVER_PATIENT = "driver_patient"

class ChatNotificationOnclickReceiver : BroadcastReceiver() {
    /**
     * Statuses arrive in both lowercase and upper-snake spellings, and both spellings map to the
     * same message.
     */
    companion object {
        private const val DRIVER_NAME = "driver_name"
        private const val REFERENCE_ID = "reference_id"
        private const val DELIVERY_TIME = "delivery_time"
        private const val SHIPMENT_STATUS = "shipment_status"
        private const val CUSTOMER_SHIPMENT_ID = "customer_shipment_id"
        private const val CONFIRMED = "confirmed"
        private const val DELIVERED = "delivered"
        private const val IN_TRANSIT = "IN_TRANSIT"
        private const val DRIVER_ASSIGNED = "DRIVER_ASSIGNED"
        private const val DELIVERED_CAPS = "DELIVERED"
        const val SHIPPED = "shipped"
    }

    private fun resolveStatusMessage(
        status: String?,
        driverName: String?,
        context: Context
    ): String {
        // For example, "IN_TRANSIT" or "shipped" gives out_for_delivery, while null or any
        // unlisted status gives an empty string.
        return when (status) {
            CONFIRMED, DRIVER_ASSIGNED -> {
                // A confirmed or driver-assigned status shows text only when a driver name is
                // present.
                if (driverName != null) {
                    context.getString(R.string.driver_assigned)
                } else {
                    ""
                }
            }
            DELIVERED, DELIVERED_CAPS -> {
                context.getString(R.string.order_delivered)
            }
            SHIPPED, IN_TRANSIT -> {
                context.getString(R.string.out_for_delivery)
            }
            else -> {
                ""
            }
        }
    }

    private fun showNotification(
        context: Context?,
        driverName: String?,
        referenceID: String?,
        deliveryTime: Long?,
        shipmentStatus: String?,
        customerShipmentID: String?
    ) {
        // A null context builds no intent, because resolveStatusMessage needs a context for its
        // string lookups.
        val intent = context?.let {
            ChatActivity.createIntent(
                it,
                referenceID.orEmpty(),
                DRIVER_PATIENT,
                true,
                driverName,
                resolveStatusMessage(shipmentStatus, driverName, it),
                customerShipmentID,
                R.drawable.ic_driver_profile,
                R.drawable.ic_driver
            )
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest ones on each call.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The PendingIntent is fired at once rather than attached to a notification. A cancelled
        // PendingIntent is only logged.
        try {
            pendingIntent.send()
        } catch (e: PendingIntent.CanceledException) {
            e.printStackTrace()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent does nothing. A missing delivery time reads as 0L, and missing string
        // extras arrive as null.
        intent?.let {
            showNotification(
                context,
                it.getStringExtra(DRIVER_NAME),
                it.getStringExtra(REFERENCE_ID),
                it.getLongExtra(DELIVERY_TIME, 0L),
                it.getStringExtra(SHIPMENT_STATUS),
                it.getStringExtra(CUSTOMER_SHIPMENT_ID)
            )
        }
    }
}
