package com.clevertap.android.pushtemplates

import android.content.Context
import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.interfaces.NotificationHandler

/**
 * Stand-in for CleverTap's push-templates library (com.clevertap.android:push-templates), which no
 * registry here serves. DoctorApp hands it to CleverTapAPI.setNotificationHandler; this one renders
 * every CleverTap push with the SDK's own core renderer instead of the template renderer.
 */
class PushTemplateNotificationHandler : NotificationHandler {

    override fun onMessageReceived(applicationContext: Context, message: Bundle, pushType: String): Boolean {
        CleverTapAPI.createNotification(applicationContext, message)
        return true
    }

    override fun onNewToken(applicationContext: Context, token: String, pushType: String): Boolean = false
}
