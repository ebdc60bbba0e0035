/*
 * Routes Firebase push messages for a signed-in doctor to the matching notification, refresh or
 * bug-report action, keyed by the "event" entry of the data payload. handleRemoteMessage is the
 * single entry point: it checks context, payload and access token, lets the chat service and then
 * the digital clinic handler claim the message, and otherwise dispatches on the event string to
 * helpers in this companion or to shared notification classes. Nearly every branch receives the
 * same HomeContainerActivity intent, channel id and tag. The method returns true only when the
 * chat service or the digital clinic handler takes the message; every other path ends in false.
 */
package com.quadevel.doctor.notifications.fcm

import com.quadevel.doctor.consultation.isDigitalClinicEnabled
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import androidx.annotation.WorkerThread
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.bugreport.domain.usecase.UCReportBug
import com.quadevel.doctor.consultation.getDoctorConsultation
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationForm
import com.quadevel.doctor.consultation.notification.DCNotificationHandler
import com.quadevel.doctor.events.updateEvents.RefreshOnlineNewConsultationView
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.notifications.helpers.LocalizedPushContent
import com.quadevel.doctor.notifications.helpers.NotificationMessageHandler
import com.quadevel.doctor.notifications.helpers.NotificationsHelper
import com.quadevel.doctor.notifications.liveconnect.toNotificationMessage
import com.quadevel.doctor.notifications.liveconnect.toNotificationMessageForValidation
import com.quadevel.doctor.online.newconsultations.presentation.ui.ScheduledConsultationNotifications
import com.quadevel.doctor.services.ProfileDownloadService
import com.quadevel.doctor.util.DoctorUtils
import com.quadevel.doctor.util.NotificationUtils
import com.quadevel.flores.Flores
import com.quadevel.madura.MaduraModuleProtocolImpl
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class FCMNotificationMessageHandler {

    companion object {

        /**
         * Class simple name, used as the tag in the live connect bug-report log calls.
         */
        private val TAG = FCMNotificationMessageHandler::class.java.simpleName
        fun getTag() = TAG

        /**
         * Event names matched against the payload's "event" value in handleRemoteMessage; a value
         * missing from the when falls to the generic NotificationMessageHandler path.
         */
        const val EVENT_NEW_CONSULTATION = "new_consultation"
        const val EVENT_CONSULTATION_AUTO_ACCEPT = "consultation_automatically_accepted"
        const val EVENT_DOCTOR_SUSPENDED = "doctor_suspended"
        const val EVENT_DOCTOR_UNSUSPENDED = "doctor_unsuspended"

        const val EVENT_END_CONSULTATION = "consultation_completed"
        const val EVENT_CONSULTATION_GROUP_REQUEST = "consultation_group_request"
        const val GROUP_CONVERSATION_CONSULTATION_NEW_INVITE = "group_conversation_consultation_new_invite"
        const val GROUP_CONVERSATION_CONSULTATION_INVITED_DOCTOR_LEFT = "group_conversation_consultation_invited_doctor_left"
        const val EVENT_NEW_VALIDATION = "prescription_validation_scheduled"
        const val EVENT_DC_ONGOING_CONSULTATION = "ongoing_consultation"
        const val EVENT_CONSULTATION_SCHEDULED = "consultation_scheduled"
        const val EVENT_NEW_CONSULTATION_SCHEDULED = "new_consultation_scheduled"
        const val EVENT_CONSULTATION_SCHEDULED_REMINDER = "scheduled_consultation_reminder_alert"
        const val EVENT_CONSULTATION_CANCELLED = "scheduled_consultation_cancelled"
        const val EVENT_CONSULTATION_FORM_RECAP = "consultation_form_recap"
        const val EVENT_DOCTOR_LOW_AVAILABILITY = "doctor_low_availability"
        const val EVENT_DOCTOR_SHIFT_CHECKIN = "doctor_shift_checkin"
        const val EVENT_OPEN_DEEPLINK = "open_deeplink"
        const val EVENT_CONSECUTIVE_CONSULTATION_MISSED = "consecutive_consultation_missed"
        const val EVENT_AIDA_PROCESSING_COMPLETED = "aida_processing_completed"
        const val EVENT_AIDA_SPECIAL_CONDITION = "aida_special_condition"
        const val EVENT_AIDA_EMERGENCY = "aida_emergency"
        const val EVENT_AIDA_NOTES_GENERATE_SUCCESS = "aida_generative_succeed"
        const val EVENT_AIDA_NOTES_GENERATE_ERROR = "aida_generative_error"
        const val EVENT_LIVECONNECT_WAKEUP = "liveconnect_wakeup"
        /**
         * Holds the same string as KEY_CUSTOMER_NAME, so both keys read one payload entry.
         */
        private const val VALIDATION_ID = "customer_name"
        const val UPLOAD_DEVICE_LOG = "upload_device_log"
        const val REVISE_REQUEST_REJECTED = "note_revise_request_rejected"
        const val REVISE_REQUEST_APPROVED = "note_revise_request_approved"

        /**
         * Payload keys read from RemoteMessage.data; KEY_LOCALIZATION_CONTENT is used only by
         * showDoctorSuspensionNotification.
         */
        private const val KEY_EVENT = "event"
        private const val KEY_BODY = "body"
        private const val KEY_CONSULTATION_ID = "consultation_id"
        private const val KEY_CONSULTATION_FORM = "form"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_CUSTOMER_NAME = "customer_name"
        private const val KEY_SCHEDULE_CONSULTATION_REMAINING_TIME = "start_remaining_time"
        private const val KEY_DEEPLINK_URL = "deeplink_url"
        private const val KEY_LOCALIZATION_CONTENT = "localization_content"

        /**
         * Checks, in order: non-null context with a non-empty payload, a non-empty access token, a
         * non-empty event (otherwise the chat service decides), and a claim by
         * DCNotificationHandler. Only then is the event dispatched in the when block. The checks
         * that fail log, record a non-fatal Throwable to Crashlytics and return false. Any
         * Exception thrown along the way is logged and also ends in false. Example: an
         * "open_deeplink" payload with a URL shows a deep-link notification and still returns
         * false.
         */
        @WorkerThread
        @JvmStatic
        fun handleRemoteMessage(context: Context?, remoteMessage: RemoteMessage, notificationChannelId: String?, tag: String?): Boolean {
            try {
                val messageData = remoteMessage.data

                if (context != null && messageData.isNotEmpty()) {
                    // A null or empty token counts as logged out, so nothing is shown for any
                    // event.
                    if (TextUtils.isEmpty(Flores.getAccessToken())) {
                        Timber.d("FCM is not processed because the app is not logged in.")
                        FirebaseCrashlytics.getInstance().recordException(
                            Throwable("FCM is not processed because the app is not logged in."))
                        return false
                    }

                    // One intent is built per message and shared by the branches that open the
                    // home screen; EVENT_DOCTOR_LOW_AVAILABILITY adds an extra to this same
                    // instance.
                    val intent = Intent(context, HomeContainerActivity::class.java)
                    val event = messageData[KEY_EVENT]

                    Timber.d("PN Received, event:$event")
                    // TextUtils.isEmpty is true for both a missing and an empty event. Such
                    // payloads go to the chat service, and a null service yields false.
                    if (TextUtils.isEmpty(event)) {
                        val isChatNotification =
                            (MaduraModuleProtocolImpl.getChatService()?.isChatNotification(remoteMessage)) ?: false
                        return isChatNotification
                    }

                    Timber.d("PN Received, user_id:" + messageData[KEY_USER_ID])
                    Timber.d("PN Received, event:" + messageData[KEY_CONSULTATION_ID])
                    Timber.d("PN Received, event:$messageData")

                    // Checked before the event switch, so a message that DCNotificationHandler
                    // accepts never reaches the when branches below, even if its event is listed
                    // there.
                    if (DCNotificationHandler.handlePushNotification(context,
                            remoteMessage,
                            intent,
                            notificationChannelId, tag)) {
                        // The digital clinic flag decides whether the refetch sends
                        // DoctorUtils.getFilterOptionNames() and true, or null and false.
                        if (isDigitalClinicEnabled()) {
                            Injection.provideActiveConsultationDataRepository().fetchActiveConsultations(1, false,
                                DoctorUtils.getFilterOptionNames(),
                                true)
                        } else {
                            Injection.provideActiveConsultationDataRepository().fetchActiveConsultations(1,
                                false, null, false)
                        }
                        return true
                    }

                    // Missing keys give null here; the helpers below receive these nulls
                    // unchanged.
                    val consultationId = messageData[KEY_CONSULTATION_ID]
                    val userId = messageData[KEY_CUSTOMER_NAME]
                    // Reads the same "customer_name" entry as userId because VALIDATION_ID has
                    // that value.
                    val validationId = messageData[VALIDATION_ID]

                    // Built from the unmodified payload; only the else branch uses it, while other
                    // branches build their own message from an edited copy.
                    val notificationMessage = toNotificationMessage(consultationId, event ?: "", messageData)

                    when (event) {
                        EVENT_NEW_CONSULTATION, GROUP_CONVERSATION_CONSULTATION_NEW_INVITE -> {
                            // The copy leaves messageData untouched; the added "consultation_form"
                            // entry marks both new-consultation and group-invite pushes as
                            // walk-in.
                            val newMessageData = messageData.toMutableMap()
                            newMessageData["consultation_form"] = ConsultationForm.WALKIN.toString()
                            val walkinNotificationMessage =
                                toNotificationMessage(consultationId, event, newMessageData)
                            NotificationMessageHandler.getOrCreateInstance(
                            ).handleMessage(context,
                                walkinNotificationMessage, true, "FCM", notificationChannelId, tag)
                        }
                        // Both events share one helper, which picks suspended or unsuspended texts
                        // by comparing the event with EVENT_DOCTOR_SUSPENDED.
                        EVENT_DOCTOR_SUSPENDED,
                        EVENT_DOCTOR_UNSUSPENDED -> {
                            showDoctorSuspensionNotification(context, event, messageData, intent,
                                notificationChannelId, tag)
                        }
                        EVENT_AIDA_PROCESSING_COMPLETED,
                        EVENT_AIDA_EMERGENCY,
                        EVENT_AIDA_SPECIAL_CONDITION -> {
                            notifyWithConsultationForm(context, event, consultationId,
                                userId, messageData, notificationChannelId, tag)
                        }
                        // Passes the scheduled-appointment title to fetchAndShowChatNotification,
                        // unlike the other scheduled events, which call
                        // showScheduledConsultationNotification.
                        EVENT_CONSULTATION_SCHEDULED -> {
                            val title = context.getString(R.string.notification_consultation_scheduled_appointment)
                            ScheduledConsultationNotifications.fetchAndShowChatNotification(context, consultationId, userId, title,
                                notificationChannelId, tag)
                        }
                        // Uses the validation variant of the converter keyed by validationId, not
                        // consultationId.
                        EVENT_NEW_VALIDATION -> {

                            val validationNotificationMessage =
                                toNotificationMessageForValidation(validationId, event, messageData)

                            NotificationMessageHandler.getOrCreateInstance(
                            ).handleMessage(context,
                                validationNotificationMessage, true, "FCM", notificationChannelId, tag)
                        }
                        EVENT_OPEN_DEEPLINK -> {
                            val deeplinkUrl = messageData[KEY_DEEPLINK_URL]
                            // The isEmpty check also covers a null URL, so the non-null assertion
                            // below only runs on a non-empty string; without a URL nothing is
                            // shown.
                            if (!TextUtils.isEmpty(deeplinkUrl)) {
                                NotificationsHelper.showDeepLinkNotification(context,
                                    deeplinkUrl!!, notificationChannelId, tag)
                            }
                        }
                        EVENT_CONSECUTIVE_CONSULTATION_MISSED -> {
                            // Starts a profile download with the application context before
                            // showing the notification built from the "body" text.
                            ProfileDownloadService.startProfileDownload(
                                DoctorApp.getInstance().applicationContext)
                            NotificationsHelper.showConsecutiveMissedNotification(context,
                                messageData[KEY_BODY], tag)
                        }
                        EVENT_NEW_CONSULTATION_SCHEDULED -> {
                            val title =
                                context.getString(R.string.notification_new_scheduled_appointment)
                            ScheduledConsultationNotifications.showScheduledConsultationNotification(context, consultationId, userId, title, intent,
                                notificationChannelId, tag)
                        }
                        // Both events share the wake-up path; onLiveConnectWakeUpEvent then
                        // decides from "request_id" whether to report a bug.
                        EVENT_LIVECONNECT_WAKEUP, UPLOAD_DEVICE_LOG -> {
                            onLiveConnectWakeUpEvent(remoteMessage)
                        }
                        EVENT_CONSULTATION_SCHEDULED_REMINDER -> {
                            showScheduleReminder(context, messageData, consultationId, userId,
                                intent, notificationChannelId, tag)
                        }
                        EVENT_CONSULTATION_CANCELLED -> {
                            // userId, read from "customer_name", is formatted into the
                            // cancellation title.
                            val title =
                                context.getString(R.string.notification_appointment_cancelled, userId)
                            ScheduledConsultationNotifications.showScheduledConsultationNotification(context, consultationId, userId,
                                title, intent, notificationChannelId, tag)
                        }
                        EVENT_CONSULTATION_FORM_RECAP -> {
                            val formRecapMessage = toNotificationMessage(consultationId,
                                event, messageData)
                            NotificationMessageHandler.getOrCreateInstance(
                            ).handleMessage(context,
                                formRecapMessage, true, "FCM", notificationChannelId, tag)
                        }
                        // Records a non-fatal Throwable and an analytics event on each delivery,
                        // then sets "is_show_schedule_screen" on the shared intent before it goes
                        // into the notification.
                        EVENT_DOCTOR_LOW_AVAILABILITY -> {
                            FirebaseCrashlytics.getInstance().recordException(Throwable(
                                "EVENT_DOCTOR_LOW_AVAILABILITY received"))
                            AnalyticalLogger.trackEvent("availability_pn_delivered")
                            intent.putExtra("is_show_schedule_screen", true)
                            val title =
                                context.getString(R.string.notification_doctor_availability_description)
                            ScheduledConsultationNotifications.showDoctorAvailabilityNotification(context, title, intent,
                                notificationChannelId, tag)
                        }
                        EVENT_DOCTOR_SHIFT_CHECKIN -> {
                            val title =
                                context.getString(R.string.notification_shift_checkin_description)
                            ScheduledConsultationNotifications.showDoctorAvailabilityNotificationNow(context, title, intent,
                                notificationChannelId, tag)
                            // Runs after the notification is shown and posts a refresh only when
                            // notifications are enabled.
                            refreshOnlineConsultations(context)
                        }
                        REVISE_REQUEST_APPROVED, REVISE_REQUEST_REJECTED -> {
                            val reviseMessageData = messageData.toMutableMap()
                            // userId came from this same key, so this only changes the map when
                            // the key is absent or null, giving it "" before conversion.
                            reviseMessageData[KEY_CUSTOMER_NAME] = userId ?: ""
                            val reviseNotificationMessage =
                                toNotificationMessage(consultationId, event, reviseMessageData)
                            NotificationMessageHandler.getOrCreateInstance(
                            ).handleMessage(context,
                                reviseNotificationMessage, true, "FCM", notificationChannelId, tag)
                        }
                        else -> {
                            // Any event not listed above, including unknown ones, is handled
                            // generically using the message built from the unedited payload.
                            NotificationMessageHandler.getOrCreateInstance(
                            ).handleMessage(context,
                                notificationMessage, true, "FCM", notificationChannelId, tag)
                        }
                    }
                } else {
                    Timber.d("FCM is not processed because context or messageData is null")
                    FirebaseCrashlytics.getInstance().recordException(
                        Throwable("FCM is not processed because context or messageData is null"))
                    return false
                }
            } catch (e: Exception) {
                // Only the message is logged, so the stack trace is lost and the method falls
                // through to return false.
                Timber.e(e.message)
            }
            // Reached after every when branch as well as after a caught exception.
            return false
        }

        /**
         * Shared by the three AIDA events; each receives the same "FCM" source label and flag as
         * the other generic NotificationMessageHandler calls.
         */
        private fun notifyWithConsultationForm(
            context: Context,
            event: String?,
            consultationId: String?,
            userId: String?,
            messageData: MutableMap<String, String>,
            notificationChannelId: String?,
            tag: String?
        ) {
            // The copy keeps the caller's map unchanged. "consultation_form" is filled from
            // the message's "form" value, with "" when it is null.
            val newMessageData = messageData.toMutableMap()
            newMessageData["consultation_form"] = messageData[KEY_CONSULTATION_FORM] ?: ""
            val emergencyNotificationMessage =
                toNotificationMessage(consultationId, event ?: "", newMessageData)
            NotificationMessageHandler.getOrCreateInstance(
            ).handleMessage(context,
                emergencyNotificationMessage, true, "FCM", notificationChannelId, tag)
        }

        /**
         * Shows a reminder only when "start_remaining_time" is present with a non-null value;
         * otherwise nothing happens and no error is logged.
         */
        private fun showScheduleReminder(
            context: Context,
            messageData: MutableMap<String, String>,
            consultationId: String?,
            userId: String?,
            intent: Intent,
            notificationChannelId: String?,
            tag: String?
        ) {
            if (messageData.containsKey(KEY_SCHEDULE_CONSULTATION_REMAINING_TIME)) {
                // The value is formatted into the reminder title string as is, with no parsing or
                // unit conversion.
                messageData[KEY_SCHEDULE_CONSULTATION_REMAINING_TIME]?.let { time ->
                    val title =
                        context.getString(R.string.notification_schedule_reminder,
                            time)
                    ScheduledConsultationNotifications.showScheduledConsultationNotification(context, consultationId, userId, title, intent,
                        notificationChannelId, tag)
                }
            }
        }

        /**
         * Reports a bug when the message carries a request id,
         * otherwise passes the wake-up event to the live connect handler.
         */
        private fun onLiveConnectWakeUpEvent(message: RemoteMessage) {
            try {
                // The bug-report branch needs both a non-empty payload and a "request_id" key; the
                // key may map to an empty string, which is then sent as the request id.
                if (message.data.isNotEmpty()
                    && message.data.containsKey("request_id")) {
                    val requestId = message.data["request_id"] ?: ""
                    val doctorName = getDoctorConsultation().getDoctorNameWithSalutation()
                    // requestId fills both the first and the second field of the request values,
                    // with the doctor's name and salutation as the third.
                    val reportBugInfo = UCReportBug.RequestValues(
                        requestId,
                        requestId,
                        doctorName
                    )
                    // Runs UCReportBug through the shared UseCaseHandler; both callbacks only log,
                    // so a failed report is not retried or surfaced.
                    UseCaseHandler.getInstance().execute(UCReportBug(
                        Injection.provideReportBugRepository(
                            DoctorApp.getInstance().applicationContext)),
                        reportBugInfo,
                        object : UseCase.UseCaseCallback<UCReportBug.ResponseValue> {
                            override fun onError(apiError: UCError) {
                                Timber.d(TAG, "Report Bug Failure From CC")
                            }

                            override fun onSuccess(response: UCReportBug.ResponseValue) {
                                Timber.d(TAG, "Report Bug Success From CC")
                            }
                        })
                } else {
                    // Passes 3 and the application context to the live connect handler for every
                    // wake-up or log-upload event that lacks "request_id".
                    Injection.provideLiveConnectAPIHandler().handleEvent(3,
                        DoctorApp.getInstance().applicationContext)
                }
            } catch (exception: IllegalStateException) {
                // Only IllegalStateException is caught here; any other exception propagates to the
                // catch in handleRemoteMessage.
                Timber.d("Exception %s", exception.message)
            }
        }

        /**
         * Shows the suspension or unsuspension notification. The localized title and body
         * take precedence over the given ones; blank values fall back to the default texts.
         */
        @VisibleForTesting
        fun showDoctorSuspensionNotification(context: Context, event: String?,
                                             messageData: MutableMap<String, String>,
                                             homeActivityIntent: Intent,
                                             notificationChannelId: String?, tag: String?) {
            // The profile download starts before the texts are resolved, for both suspended and
            // unsuspended events.
            ProfileDownloadService.startProfileDownload(
                DoctorApp.getInstance().applicationContext)

            // Any other value, including null, selects the unsuspended texts.
            val isSuspended = event == EVENT_DOCTOR_SUSPENDED

            val localizedContent = LocalizedPushContent.parseLocalizedTitleAndBody(
                context,
                messageData[KEY_LOCALIZATION_CONTENT]
            )

            // The first non-null candidate is chosen before the blank check. Example: if the
            // localized title is "  ", takeUnless turns it into null and the default resource
            // title is used. The second candidate is not tried in that case.
            val titleText = (localizedContent?.first ?: notificationChannelId)
                ?.takeUnless { it.isBlank() }
                ?: if (isSuspended)
                    context.getString(R.string.notification_doctor_suspended_title) else
                    context.getString(R.string.notification_doctor_unsuspended_title)

            // Resolved the same way as the title, from the second element of the localized pair.
            val bodyText = (localizedContent?.second ?: tag)
                ?.takeUnless { it.isBlank() }
                ?: if (isSuspended)
                    context.getString(R.string.notification_doctor_suspended_body) else
                    context.getString(R.string.notification_doctor_unsuspended_body)

            // bodyText is passed both as the second argument and as the last, alongside titleText.
            ScheduledConsultationNotifications.showDoctorAvailabilityNotificationNow(
                context,
                bodyText,
                homeActivityIntent,
                titleText,
                bodyText
            )
        }

        /**
         * Exposed for tests. It has no effect when the app's notifications are disabled, because
         * the check on the next line guards the post.
         */
        @VisibleForTesting
        fun refreshOnlineConsultations(context: Context) {
            if (NotificationUtils.areNotificationsEnabled(context)) {
                // Posts a new RefreshOnlineNewConsultationView on the default EventBus; only
                // subscribers registered at that moment receive it.
                EventBus.getDefault().post(RefreshOnlineNewConsultationView())
            }
        }
    }
}
