/*
 * Receives Braze push broadcasts and branches on the intent action. Only an opened notification
 * changes state: it marks the app active through setDoctorAppActive on the DoctorApp application
 * object. Received and deleted notifications are only logged, and any other action is logged as
 * ignored.
 */
package com.quadevel.doctor.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.util.setDoctorAppActive

class DoctorNotificationReceiver : BroadcastReceiver() {

    companion object {
        private val TAG = DoctorNotificationReceiver::class.java.name
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        Log.d(
            TAG,
            String.format(
                "Received intent with action %s",
                action
            )
        )
        when (action) {
            "com.braze.push.intent.NOTIFICATION_RECEIVED" -> {
                Log.d(TAG, "Received push notification.")
                return
            }
            "com.braze.push.intent.NOTIFICATION_OPENED" -> {
                (context.applicationContext as DoctorApp).setDoctorAppActive(true)
                return
            }
            "com.braze.push.intent.NOTIFICATION_DELETED" -> {
                Log.d(TAG, "Received push notification deleted intent.")
                return
            }
            else -> Log.d(
                TAG,
                String.format(
                    "Ignoring intent with unsupported action %s",
                    action
                )
            )
        }
    }
}
