/*
 * Routes FCM messages whose event matches a fixed list of doctor-app events to
 * FCMNotificationMessageHandler. shouldHandle compares remoteMessage.getEvent() against each
 * literal in turn. showNotification forwards the message with the caller's title and body and logs
 * whether the downstream handler reported success. shouldShowNotification accepts every message,
 * so acceptance depends only on the event list.
 */
package com.quadevel.doctor.notifications.helpers

import android.content.Context

import com.google.firebase.messaging.RemoteMessage
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.notifications.fcm.FCMNotificationMessageHandler
import com.quadevel.flores.FloresModule
import com.quadevel.h4ccommons.notification.PushNotificationHandler

import timber.log.Timber

class DoctorNotificationHandler(
    floresModule: FloresModule
) : PushNotificationHandler(floresModule) {

    /**
     * Matching is exact, case-sensitive string equality: "consultation_completed" matches, but
     * "Consultation_Completed" or any unlisted event returns false. The first matching term
     * short-circuits the rest. To accept a new event, add another equality term; getEvent() is
     * called again for each comparison until one matches.
     */
    override fun shouldHandle(remoteMessage: RemoteMessage): Boolean {
        return (remoteMessage.getEvent() == "scheduled_consultation_reminder_alert" ||
                remoteMessage.getEvent() == "doctor_low_availability" ||
                remoteMessage.getEvent() == "consultation_scheduled" ||
                remoteMessage.getEvent() == "scheduled_consultation_cancelled" ||
                remoteMessage.getEvent() == "new_consultation_scheduled" ||
                remoteMessage.getEvent() == "new_consultation" ||
                remoteMessage.getEvent() == "liveconnect_wakeup" ||
                remoteMessage.getEvent() == "upload_device_log" ||
                remoteMessage.getEvent() == "consecutive_consultation_missed" ||
                remoteMessage.getEvent() == "aida_generative_succeed" ||
                remoteMessage.getEvent() == "aida_generative_error" ||
                remoteMessage.getEvent() == "consultation_completed" ||
                remoteMessage.getEvent() == "consultation_group_request" ||
                remoteMessage.getEvent() == "note_revise_request_approved" ||
                remoteMessage.getEvent() == "note_revise_request_rejected" ||
                remoteMessage.getEvent() == "ongoing_consultation" ||
                remoteMessage.getEvent() == "aida_emergency" ||
                remoteMessage.getEvent() == "aida_special_condition" ||
                remoteMessage.getEvent() == "aida_processing_completed" ||
                remoteMessage.getEvent() == "ongoing_consultation" ||
                remoteMessage.getEvent() == "consultation_form_recap" ||
                remoteMessage.getEvent() == "group_conversation_consultation_new_invite" ||
                remoteMessage.getEvent() == "group_conversation_consultation_invited_doctor_left" ||
                remoteMessage.getEvent() == "prescription_validation_scheduled" ||
                remoteMessage.getEvent() == "doctor_shift_checkin" ||
                remoteMessage.getEvent() == "doctor_suspended" ||
                remoteMessage.getEvent() == "doctor_unsuspended" ||
                remoteMessage.getEvent() == "open_deeplink"
                )
    }

    override fun showNotification(
        context: Context,
        remoteMessage: RemoteMessage,
        title: String?,
        body: String?
    ) {
        // Passes DoctorApp.getAppContext() rather than the context argument. The Boolean result is
        // only logged, so a failed handling is not reported to the caller.
        val isHandled: Boolean = FCMNotificationMessageHandler.handleRemoteMessage(
            DoctorApp.getAppContext(),
            remoteMessage, title, body
        )
        Timber.d("Is success handle Doctor PN message: $isHandled")
    }

    /**
     * Always true: any message that passed shouldHandle is shown.
     */
    override fun shouldShowNotification(remoteMessage: RemoteMessage): Boolean = true
}
