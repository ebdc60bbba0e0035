/*
 * Turns a parsed push payload into a notification by matching its event string in dispatchMessage
 * and calling one handler per event group. Handlers that work from the payload alone show the
 * notification at once. The AIDA generative handlers and the new-consultation handler first post
 * an EventBus event, and then show the notification. Ongoing-consultation and revise events fetch
 * the consultation detail from a repository and observe it from the main thread. They show a
 * notification only when that detail holds a room of the expected type. A single shared handler is
 * obtained through getOrCreateInstance.
 */
package com.quadevel.doctor.notifications.helpers

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import com.quadevel.androidcommons.helper.observe
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.detail.domain.DoctorConsultationDetailRepository
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.notifications.events.AidaNotesGeneratedFailedEvent
import com.quadevel.doctor.notifications.events.AidaNotesGeneratedSuccessEvent
import com.quadevel.doctor.notifications.events.NewConsultationRequestEvent
import com.quadevel.doctor.notifications.model.NotificationMessage
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The constructor is private, so the only way to get an instance is the companion's
 * getOrCreateInstance.
 */
class NotificationMessageHandler private constructor() {

    /**
     * @param customPushData, payload data from push notification
     * @param isFollowUp, whether the new consultation request is launched as a follow-up
     */
    fun handleMessage(
        context: Context,
        customPushData: NotificationMessage?,
        isFollowUp: Boolean = false,
        source: String = "",
        title: String? = null,
        body: String? = null
    ) {
        // The remaining arguments go to dispatchMessage unchanged, and the default isFollowUp of
        // false gives a regular new-consultation notification.
        dispatchMessage(context, customPushData, isFollowUp, title, body)
    }

    private fun dispatchMessage(
        context: Context,
        notificationMessage: NotificationMessage?,
        isFollowUp: Boolean,
        title: String?,
        body: String?
    ) {
        // If the message or its event is null, nothing happens. Any event string that matches no
        // branch below also does nothing, and matching is exact and case-sensitive.
        notificationMessage?.event?.let {
            when (it) {
                "new_consultation" -> {
                    // A plain new consultation and a group invite take the same path and differ
                    // only in the isGroupInvite flag.
                    handleNewConsultation(context, notificationMessage, isFollowUp, title, body, false)
                }

                "group_conversation_consultation_new_invite" -> {
                    // The flag is true here, so the helper receives isGroupInvite = true for group
                    // invitations.
                    handleNewConsultation(context, notificationMessage, isFollowUp, title, body, true)
                }

                "aida_processing_completed",
                "aida_special_condition",
                "aida_emergency" -> {
                    // These three events share one path. The title and body given to the handler
                    // are not used here, and the text comes from the payload's
                    // localization_content instead.
                    showAidaOngoingConsultationNotification(context, notificationMessage)
                }

                "aida_generative_succeed" -> {
                    showAidaGenerativeSucceedNotification(context, notificationMessage, title, body)
                }

                "aida_generative_error" -> {
                    showAidaGenerativeErrorNotification(context, notificationMessage, title, body)
                }

                "prescription_validation_scheduled" -> {
                    handleNewValidation(context, notificationMessage, title, body)
                }

                "ongoing_consultation",
                "group_conversation_consultation_invited_doctor_left" -> {
                    handleOngoingConsultation(context, notificationMessage, title, body)
                }

                "consultation_group_request" -> {
                    handleConsultationGroupRequest(context, notificationMessage, title, body)
                }

                "note_revise_request_approved" -> {
                    // A single handler serves all three revise-style events, and the event string
                    // is passed along so the shown notification can tell them apart.
                    handleReviseRequest(context, notificationMessage, title, body, "note_revise_request_approved")
                }
                "consultation_form_recap" -> {
                    handleReviseRequest(context, notificationMessage, title, body, "consultation_form_recap")
                }
                "note_revise_request_rejected" -> {
                    handleReviseRequest(context, notificationMessage, title, body, "note_revise_request_rejected")
                }
                else -> {}
            }
        }
    }

    private fun showAidaGenerativeErrorNotification(
        context: Context,
        notificationMessage: NotificationMessage,
        title: String?,
        body: String?
    ) {
        val consultationId = notificationMessage.consultationId
        // If the consultation id is empty, only an error is logged, and neither the failure event
        // nor the notification is produced.
        if (consultationId.isNotEmpty()) {
            // The failure event is posted before the notification is shown, so subscribers learn
            // of it even if showing the notification fails.
            EventBus.getDefault().post(
                AidaNotesGeneratedFailedEvent(consultationId)
            )
            // When data is null the customer name becomes "" and the extras become an empty
            // Bundle. When only customer_name is missing, the extras still carry every payload
            // entry.
            val customPushData: Map<String, String>? = notificationMessage.data
            NotificationsHelper.showAidaGenerativeError(
                context,
                notificationMessage.consultationId,
                customPushData?.get("customer_name") ?: "",
                customPushData?.let { getBundle(it) } ?: Bundle(),
                title,
                body
            )
        } else {
            // This path reuses the new-consultation log message.
            Timber.e(LOG_NULL_CONSULTATION_NEW)
        }
    }

    private fun showAidaGenerativeSucceedNotification(
        context: Context,
        notificationMessage: NotificationMessage,
        title: String?,
        body: String?
    ) {
        val consultationId = notificationMessage.consultationId
        if (consultationId.isNotEmpty()) {
            // Same order as the error path: the success event is posted first, then the
            // notification is shown.
            EventBus.getDefault().post(
                AidaNotesGeneratedSuccessEvent(consultationId)
            )
            val customPushData: Map<String, String>? = notificationMessage.data
            NotificationsHelper.showAidaGenerativeSuccess(
                context,
                notificationMessage.consultationId,
                customPushData?.get("customer_name") ?: "",
                customPushData?.let { getBundle(it) } ?: Bundle(),
                title,
                body
            )
        } else {
            Timber.e(LOG_NULL_CONSULTATION_NEW)
        }
    }

    private fun showAidaOngoingConsultationNotification(
        context: Context,
        notificationMessage: NotificationMessage
    ) {
        Timber.d("showAidaOngoingConsultationNotification PN content: $notificationMessage ")
        val customPushData: Map<String, String>? = notificationMessage.data
        val customerName: String? = customPushData?.get("customer_name")
        val roomId = customPushData?.get("room_id")

        val localizationContent = customPushData?.get("localization_content")
        // A non-empty localization_content is parsed into a pair of (title, body). A null or empty
        // value leaves both as null when they are passed to showEventNotification.
        val localizedContent = if(!localizationContent.isNullOrEmpty())
            LocalizedPushContent.parseLocalizedTitleAndBody(context, localizationContent) else null
        val args = Bundle()
        // If room_id is absent from the payload, the extra is stored as null.
        args.putString("roomId", roomId)
        // Unlike the other handlers, this one does not check that consultationId is non-empty
        // before showing the notification.
        NotificationsHelper.showEventNotification(
            context,
            notificationMessage.consultationId,
            notificationMessage.event,
            customerName ?: "",
            args,
            localizedContent?.first,
            localizedContent?.second
        )
    }

    private fun handleConsultationGroupRequest(
        context: Context,
        notificationMessage: NotificationMessage,
        title: String?,
        body: String?
    ) {
        val consultationId: String = notificationMessage.consultationId
        // An empty id only logs, and no notification is shown.
        if (consultationId.isNotEmpty()) {
            val customPushData: Map<String, String>? = notificationMessage.data
            NotificationsHelper.showConsultationGroupRequest(
                context,
                consultationId,
                customPushData?.get("customer_name") ?: "",
                customPushData?.let { getBundle(it) } ?: Bundle(),
                title,
                body
            )
        } else {
            Timber.e("consultationID or ConsultationDetails is null, returning from EVENT_CONSULTATION_GROUP_REQUEST")
        }
    }

    private fun handleOngoingConsultation(
        context: Context,
        notificationMessage: NotificationMessage,
        title: String?,
        body: String?
    ) {
        // A repository is created for each message, and its detail LiveData is observed only after
        // the post below runs on the main looper.
        val repository =
            Injection.provideConsultationDetailRepository(notificationMessage.consultationId)
        // Posting to the main looper means the observer is registered from the main thread,
        // whatever thread delivered the push.
        Handler(Looper.getMainLooper()).post {
            observeConsultationDetail(
                repository,
                notificationMessage,
                context,
                title,
                body
            )
        }
    }

    private fun handleNewConsultation(
        context: Context,
        customPushData: NotificationMessage,
        isFollowUp: Boolean,
        title: String?,
        body: String?,
        isGroupInvite: Boolean
    ) {
        // The analytics call and the response-time write happen before the emptiness check, so
        // they also run for an empty consultation id.
        AnalyticalLogger.trackOrderReceived(customPushData.consultationId)
        val newConsultations: MutableMap<String, Long> = HashMap()
        // Each call builds a fresh map with one entry. For example, an id of "abc" produces
        // {"abc": current epoch millis}, and that whole map is handed to setResponseTimeMap.
        newConsultations[customPushData.consultationId] = System.currentTimeMillis()
        DoctorApp.getDataManager().userInfo.setResponseTimeMap(newConsultations)

        val consultationId = customPushData.consultationId
        if (consultationId.isNotEmpty()) {
            val eventBus = EventBus.getDefault()
            val pushData: Map<String, String>? = customPushData.data
            // Subscribers are told about the new request before any notification is built.
            eventBus.post(NewConsultationRequestEvent(customPushData.consultationId))
            val args = Bundle()
            // The flag is encoded as 1 for a follow-up and 2 otherwise, never as a boolean. For
            // example, isFollowUp = false stores 2.
            args.putInt("launch_from_follow_up", if (isFollowUp) 1 else 2)
            // A follow-up shows this extra notification and then still falls through to the
            // regular new-consultation notification below.
            if (isFollowUp){
                FollowUpNewConsultationNotifHelper.showFollowUpNotification(context,
                    customPushData.consultationId,
                    pushData?.get("customer_name") ?: "")
            }
            // The extras here hold only the follow-up flag, not the payload entries that the AIDA
            // handlers pass through getBundle.
            NotificationsHelper.showNewConsultationNotification(
                context,
                customPushData.consultationId,
                pushData?.get("customer_name") ?: "",
                args,
                title,
                body,
                isGroupInvite
            )
        } else {
            Timber.e(LOG_NULL_CONSULTATION_NEW)
        }
    }

    private fun handleNewValidation(
        context: Context,
        notificationMessage: NotificationMessage,
        title: String?,
        body: String?
    ) {
        val customPushData: Map<String, String>? = notificationMessage.data
        // This event is keyed by prescription_validation_id from the payload, not by
        // consultationId. A missing or empty id only logs.
        val validationId = customPushData?.get("prescription_validation_id")
        if (!validationId.isNullOrEmpty()) {
            // The original event string is forwarded, and the extras are always an empty Bundle.
            NotificationsHelper.showValidationNotification(
                context,
                validationId,
                notificationMessage.event,
                customPushData?.get("customer_name") ?: "",
                Bundle(),
                title,
                body
            )
        } else {
            Timber.e("validationId is empty, returning from EVENT_NEW_VALIDATION")
        }
    }

    private fun handleReviseRequest(
        context: Context, notificationMessage: NotificationMessage, title: String?,
        body: String?, event: String
    ) {
        // This follows the same fetch-then-observe pattern as handleOngoingConsultation, and also
        // carries the event string through to the result handler.
        val repository = Injection.provideConsultationDetailRepository(notificationMessage.consultationId)
        Handler(Looper.getMainLooper()).post {
            observeReviseRequest(
                repository, notificationMessage, context, title, body,
                event
            )
        }
    }

    companion object {
        private const val LOG_NULL_CONSULTATION_NEW =
            " consultationID or ConsultationDetails is null, returning from EVENT_NEW_CONSULTATION"


        private fun observeConsultationDetail(
            repository: DoctorConsultationDetailRepository,
            notificationMessage: NotificationMessage,
            context: Context,
            title: String?,
            body: String?
        ) {
            // Every result the observer receives is passed on, so each Detail emission that has a
            // matching room shows the notification again.
            repository.getConsultationDetailLiveData().observe { detailResult->
                onConsultationDetailResult(
                    notificationMessage,
                    context,
                    title,
                    body,
                    detailResult
                )
            }
        }

        private fun onConsultationDetailResult(
            notificationMessage: NotificationMessage,
            context: Context,
            title: String?,
            body: String?,
            detailResult: DoctorConsultationDetailResult?
        ) {
            // A notification is shown only for a Detail result whose card has a "peldavik" room. A
            // Detail without that room shows nothing and writes nothing.
            if(detailResult is DoctorConsultationDetailResult.Detail) {
                // If the detail, its card or a room of that type is null, the chain short-circuits
                // and nothing is shown.
                detailResult.consultationDetail?.consultationCard?.getRoomByType(
                    "peldavik")?.let { communicationRoom ->
                    val args = Bundle()
                    args.putString("roomId", communicationRoom.roomId)
                    val customPushData: Map<String, String>? = notificationMessage.data
                    NotificationsHelper.showOngoingConsultation(
                        context,
                        notificationMessage.consultationId,
                        customPushData?.get("customer_name") ?: "",
                        args,
                        title,
                        body
                    )

                }
            } else if(detailResult is DoctorConsultationDetailResult.Error) {
                // An Error result only writes a debug log.
                Timber.d("EVENT_DC_ONGOING_CONSULTATION: Error in consultation detail response for consultation Id ${notificationMessage.consultationId}")
            }
            else {
                // Any other result, including null, is logged as a failure, and nothing is shown.
                Timber.d("EVENT_DC_ONGOING_CONSULTATION: Failure in consultation detail response for consultation Id ${notificationMessage.consultationId}")
            }
        }

        private fun observeReviseRequest(
            repository: DoctorConsultationDetailRepository,
            notificationMessage: NotificationMessage,
            context: Context,
            title: String?,
            body: String?,
            event: String
        ) {
            repository.getConsultationDetailLiveData().observe { detailResult ->
                onReviseRequestDetailResult(
                    notificationMessage,
                    context,
                    title,
                    body,
                    event,
                    detailResult
                )
            }
        }

        private fun onReviseRequestDetailResult(
            notificationMessage: NotificationMessage, context: Context, title: String?,
            body: String?, event: String, detailResult: DoctorConsultationDetailResult?
        ) {
            // A notification appears only when the card has a room of the same type used for
            // ongoing consultations.
            if (detailResult is DoctorConsultationDetailResult.Detail) {
                detailResult.consultationDetail?.consultationCard?.getRoomByType(
                    "peldavik"
                )?.let { communicationRoom ->
                    val args = Bundle()
                    args.putString("roomId", communicationRoom.roomId)
                    // The consultation status goes into the extras next to roomId, and it may be
                    // null when the detail lacks a consultation.
                    args.putString("status", detailResult.consultationDetail?.consultation?.consultationStatus)
                    val customPushData: Map<String, String>? = notificationMessage.data

                    // Passing the event lets one helper call render the approved, rejected and
                    // form-recap cases.
                    NotificationsHelper.showConsultationEventNotification(
                        context,
                        notificationMessage.consultationId,
                        customPushData?.get("customer_name") ?: "",
                        args,
                        title,
                        body,
                        event
                    )
                }
            } else if (detailResult is DoctorConsultationDetailResult.Error) {
                // An Error result only logs, and nothing is shown for any of the three events.
                Timber.d("REVISE_REQUEST_APPROVED: Error in consultation detail response for consultation Id ${notificationMessage.consultationId}")
            } else {
                Timber.d("REVISE_REQUEST_APPROVED: Failure in consultation detail response for consultation Id ${notificationMessage.consultationId}")
            }
        }

        /**
         * This holds the lazily created handler that getOrCreateInstance returns.
         */
        private var instance: NotificationMessageHandler? = null

        /**
         * The first call creates the handler and stores it, and every later call returns that same
         * instance.
         */
        fun getOrCreateInstance(): NotificationMessageHandler {
            var handler = instance
            if (handler == null) {
                handler = NotificationMessageHandler()
                instance = handler
            }
            return handler
        }

        /**
         * Each entry is copied into the Bundle using the putter that matches its runtime type.
         * Entries that match no branch are dropped. Callers pass Map<String, String>, so in
         * practice every value goes through putString, for example {"customer_name": "X"} becomes
         * a single string extra.
         */
        private fun getBundle(bundle: Map<String, Any>): Bundle {
            val newBundle = Bundle()
            for ((key, value) in bundle) {
                if (value is Int) {
                    newBundle.putInt(key, value)
                } else if (value is String) {
                    newBundle.putString(key, value)
                } else if (value is Boolean) {
                    newBundle.putBoolean(key, value)
                } else if (value is Float) {
                    newBundle.putFloat(key, value)
                } else if (value is Double) {
                    newBundle.putDouble(key, value)
                } else if (value is Long) {
                    newBundle.putLong(key, value)
                } else if (value is Parcelable) {
                    newBundle.putParcelable(key, value)
                } else if (value is Serializable) {
                    newBundle.putSerializable(key, value)
                }
            }
            return newBundle
        }
    }
}
