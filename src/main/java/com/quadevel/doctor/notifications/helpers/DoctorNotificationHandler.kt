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
     * Matching is exact and case-sensitive, so an event name missing from this list is declined by
     * this handler. A null event matches none of the names.
     */
    override fun shouldHandle(remoteMessage: RemoteMessage): Boolean {
        return (getEvent(remoteMessage) == "scheduled_consultation_reminder_alert" ||
                getEvent(remoteMessage) == "doctor_low_availability" ||
                getEvent(remoteMessage) == "consultation_scheduled" ||
                getEvent(remoteMessage) == "scheduled_consultation_cancelled" ||
                getEvent(remoteMessage) == "new_consultation_scheduled" ||
                getEvent(remoteMessage) == "new_consultation" ||
                getEvent(remoteMessage) == "liveconnect_wakeup" ||
                getEvent(remoteMessage) == "upload_device_log" ||
                getEvent(remoteMessage) == "consecutive_consultation_missed" ||
                getEvent(remoteMessage) == "aida_generative_succeed" ||
                getEvent(remoteMessage) == "aida_generative_error" ||
                getEvent(remoteMessage) == "consultation_completed" ||
                getEvent(remoteMessage) == "consultation_group_request" ||
                getEvent(remoteMessage) == "note_revise_request_approved" ||
                getEvent(remoteMessage) == "note_revise_request_rejected" ||
                getEvent(remoteMessage) == "ongoing_consultation" ||
                getEvent(remoteMessage) == "aida_emergency" ||
                getEvent(remoteMessage) == "aida_special_condition" ||
                getEvent(remoteMessage) == "aida_processing_completed" ||
                getEvent(remoteMessage) == "ongoing_consultation" ||
                getEvent(remoteMessage) == "consultation_form_recap" ||
                getEvent(remoteMessage) == "group_conversation_consultation_new_invite" ||
                getEvent(remoteMessage) == "group_conversation_consultation_invited_doctor_left" ||
                getEvent(remoteMessage) == "prescription_validation_scheduled" ||
                getEvent(remoteMessage) == "doctor_shift_checkin" ||
                getEvent(remoteMessage) == "doctor_suspended" ||
                getEvent(remoteMessage) == "doctor_unsuspended" ||
                getEvent(remoteMessage) == "open_deeplink"
                )
    }

    override fun showNotification(
        context: Context,
        remoteMessage: RemoteMessage,
        title: String?,
        body: String?
    ) {
        // Uses the app-wide context instead of the passed one. The result is only logged, so a
        // false return is not reported to the caller.
        val isHandled: Boolean = FCMNotificationMessageHandler.handleRemoteMessage(
            DoctorApp.getContext(),
            remoteMessage, title, body
        )
        Timber.Forest.a("Is success handle Doctor PN message: $isHandled")
    }

    /**
     * Every message accepted by shouldHandle is shown, with no further filtering.
     */
    override fun shouldShowNotification(remoteMessage: RemoteMessage): Boolean = true
}
