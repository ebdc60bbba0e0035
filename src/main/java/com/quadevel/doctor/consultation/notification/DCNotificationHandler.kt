/*
 * Turns incoming doctor-consultation push messages into local notifications or in-app events.
 * handlePushNotification reads the "event" entry of the push data. A "consultation_completed" push
 * fetches the consultation detail through the repository's observable result on the main thread,
 * then hands it to handleConsultationCompleted. That method either posts
 * EventConsultationCompleted to a live subscriber or shows a notification that opens
 * ConsultationDetailActivity and posts the event sticky. Every notification takes its icons and
 * channel from DoctorConsultationConfig.requireInstance(), so that config must exist before any
 * method here runs.
 */
package com.quadevel.doctor.consultation.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Context.NOTIFICATION_SERVICE
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.Builder
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import com.google.firebase.messaging.RemoteMessage
import com.quadevel.androidcommons.helper.observe
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.detail.presentation.IntentBuilderForConsultation
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.consultation.events.EventConsultationCompleted
import com.quadevel.madura.MaduraModuleProtocolImpl
import com.quadevel.qchat.R
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * [DCNotificationHandler]
 *
 * The main notification handler of Doctor Consultation
 *
 */
object DCNotificationHandler {
    /**
     * Key of the push data entry that names the event; a missing or empty value means the push is
     * not a consultation event.
     */
    private const val KEY_EVENT = "event"

    /**
     * Builds and shows the "consultation completed" notification; the room id, parsed as an Int,
     * is the notification id.
     */
    private fun showCompletedNotification(
        context: Context,
        consultationId: String,
        roomId: String,
        patientName: String?,
        intent: Intent?,
        pnTitle: String?,
        pnBody: String?,
    ) {
        val notificationSmallIcon = DoctorConsultationConfig.requireInstance().getNotificationSmallIcon()
        val notificationLargeIcon = DoctorConsultationConfig.requireInstance().getNotificationLargeIcon()
        // Falls back to an empty channel id when the config returns null.
        val channelId = DoctorConsultationConfig.requireInstance().getNotificationChannelId() ?: ""

        val mBuilder = Builder(context, channelId)
        mBuilder.setSmallIcon(notificationSmallIcon)
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.resources, notificationLargeIcon))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Sets the same channel id again, only on API 26 and above.
            mBuilder.setChannelId(DoctorConsultationConfig.requireInstance().getNotificationChannelId() ?: "")
        }

        // Only the consultation id and room id are real values; every other argument is empty,
        // false or null.
        val intentBuilder = IntentBuilderForConsultation.IntentBuilder(
            context,
            consultationId,
            roomId,
            "",
            "",
            "",
            false,
            "",
            null,
        )
        val targetIntent = ConsultationDetailActivity.createIntent(context, intentBuilder.build())
        // CLEAR_TOP makes an already running detail activity come to the top instead of a second
        // copy being stacked on it.
        targetIntent.addFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP)

        val taskStackBuilder = TaskStackBuilder.create(context)
        // When the caller passes an intent, it becomes the back-stack entry under the detail
        // screen; when null, the stack holds only the detail screen.
        intent?.let(taskStackBuilder::addNextIntent)
        taskStackBuilder.addNextIntent(targetIntent)
        // Request code 0 is used for every completed notification; the result may be null, and
        // then the notification has no tap action.
        val pendingIntent: PendingIntent? = taskStackBuilder.getPendingIntent(
            0,
            FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP,
        )

        // These formatted texts always fill the expanded BigTextStyle view, while the collapsed
        // title and text below prefer pnTitle and pnBody when they are non-null.
        val notifTitle = context.getString(R.string.madura_tc_session_with_format, patientName)
        val notifBody = context.getString(R.string.madura_tc_session_completed_notif_desc_doc, patientName)

        mBuilder.setContentTitle(pnTitle ?: notifTitle)
            .setContentText(pnBody ?: notifBody)
            .setContentIntent(pendingIntent)
            .setStyle(
                NotificationCompat.BigTextStyle(mBuilder).setBigContentTitle(
                    notifTitle,
                ).bigText(notifBody),
            )
            .setAutoCancel(true)
            .setPriority(NotificationManagerCompat.IMPORTANCE_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_ALL)

        try {
            // toInt() throws NumberFormatException, a RuntimeException, for an empty or
            // non-numeric room id such as the "" from orEmpty(), so the notification is logged and
            // dropped. A later push for the same numeric room replaces the earlier notification.
            NotificationManagerCompat.from(context).notify(roomId.toInt(), mBuilder.build())
        } catch (runtimeException: RuntimeException) {
            Timber.e(runtimeException)
        }
    }

    /**
     * type is the notification id given to notify, so this removes one shown by
     * showNotification(type) or a completed notification whose room id equals type.
     */
    fun cancelNotification(context: Context, type: Int) {
        val manager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(type)
    }

    /**
     * Returns true when the push is a consultation event this object takes on, or when the chat
     * service recognises it as a chat notification; otherwise false.
     */
    fun handlePushNotification(
        context: Context,
        remoteMessage: RemoteMessage,
        intent: Intent?,
        pnTitle: String?,
        pnBody: String?,
    ): Boolean {
        val pnData = remoteMessage.data
        val event = pnData[KEY_EVENT]

        if (TextUtils.isEmpty(event)) {
            // A null chat service makes the comparison false, so the push counts as unhandled.
            return MaduraModuleProtocolImpl.getChatService()?.isChatNotification(remoteMessage) == true
        }
        Timber.d("PN Received, event:$event")
        Timber.d("PN Received, user_id:${pnData["user_id"]}")
        Timber.d("PN Received, CONSULTATION_ID :${pnData["consultation_id"]}")
        return when (event) {
            "consultation_completed" -> {
                // A missing consultation_id becomes empty and goes to the else branch.
                val consultationId = pnData["consultation_id"].orEmpty()
                if (consultationId.isNotEmpty()) {
                    val repository = Injection.provideConsultationDetailRepository(consultationId)
                    // Observation is registered from the main looper; the method returns before
                    // any detail result arrives.
                    Handler(Looper.getMainLooper()).post {
                        repository.getConsultationDetailLiveData().observe {
                            when (it) {
                                is DoctorConsultationDetailResult.Detail -> {
                                    val bus = EventBus.getDefault()
                                    handleConsultationCompleted(
                                        bus,
                                        consultationId,
                                        it,
                                        context,
                                        intent,
                                        pnTitle,
                                        pnBody,
                                    )
                                }
                                is DoctorConsultationDetailResult.Error ->
                                    Timber.d(" Error is consultation detail response for consultation Id $consultationId")
                                else -> Timber.d("")
                            }
                        }
                    }
                    // Returned at once, whether or not the detail fetch later succeeds.
                    true
                } else {
                    Timber.d("EVENT_END_CONSULTATION but consultationID is empty")
                    false
                }
            }
            else -> {
                // Any other event value is left to the caller as unhandled.
                false
            }
        }
    }

    /**
     * When a subscriber for EventConsultationCompleted exists, it gets a plain post and no
     * notification is shown. Otherwise the notification is shown and the event is posted sticky,
     * so a subscriber that registers later still receives it.
     */
    @Suppress("ComplexMethod")
    private fun handleConsultationCompleted(
        bus: EventBus,
        consultationId: String,
        it: DoctorConsultationDetailResult.Detail,
        context: Context,
        intent: Intent?,
        pnTitle: String?,
        pnBody: String?,
    ) {
        if (bus.hasSubscriberForEvent(EventConsultationCompleted::class.java)) {
            bus.post(EventConsultationCompleted(consultationId))
        } else {
            val consultationCard = it.consultationDetail?.consultationCard
            val peldavikRoomInfo = consultationCard?.getRoomByType("peldavik")

            // Without a "peldavik" room, nothing is shown and no event is posted.
            peldavikRoomInfo?.let { roomInfo ->
                showCompletedNotification(
                    context,
                    consultationId,
                    roomInfo.roomId.orEmpty(),
                    it.consultationDetail?.patient?.name,
                    intent,
                    pnTitle,
                    pnBody,
                )
                // Posted only after the notification, and only when a peldavik room was found.
                bus.postSticky(EventConsultationCompleted(consultationId))
            }
        }
    }

    /**
     * Shows a notification with the given title and body as both the collapsed and expanded text.
     * It sets up icons and channel like the completed notification but has no content intent, so a
     * tap only dismisses it through auto-cancel.
     */
    fun showNotification(context: Context, type: Int, pnTitle: String, pnBody: String) {
        val notificationSmallIcon = DoctorConsultationConfig.requireInstance().getNotificationSmallIcon()
        val notificationLargeIcon = DoctorConsultationConfig.requireInstance().getNotificationLargeIcon()
        val channelId = DoctorConsultationConfig.requireInstance().getNotificationChannelId() ?: ""

        val builder = Builder(context, channelId)
        builder.setSmallIcon(notificationSmallIcon)
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, notificationLargeIcon))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(DoctorConsultationConfig.requireInstance().getNotificationChannelId() ?: "")
        }

        builder.setContentTitle(pnTitle)
            .setContentText(pnBody)
            .setStyle(
                NotificationCompat.BigTextStyle(builder).setBigContentTitle(
                    pnTitle,
                ).bigText(pnBody),
            )
            .setAutoCancel(true)
            .setPriority(NotificationManagerCompat.IMPORTANCE_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_ALL)

        try {
            // Reusing the same type replaces the notification already shown with that id; a
            // RuntimeException while posting is logged, not thrown.
            NotificationManagerCompat.from(context).notify(type, builder.build())
        } catch (runtimeException: RuntimeException) {
            Timber.e(runtimeException)
        }
    }
}
