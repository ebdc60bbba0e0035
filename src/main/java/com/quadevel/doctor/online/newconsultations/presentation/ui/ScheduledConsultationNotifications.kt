/*
 * Builds and posts local notifications for scheduled consultations, doctor availability and
 * consultation chat. The scheduled and availability methods each build their notification
 * directly: a TaskStackBuilder back stack is wrapped in a PendingIntent, and
 * NotificationManagerCompat posts the result. The chat path is asynchronous.
 * fetchAndShowChatNotification gets a repository for the consultation and observes its detail on
 * the main thread. handleConsultationDetailResult then picks the room of type "peldavik" from a
 * Detail result, and showChatNotification posts a notification whose tap is delivered as a
 * broadcast to ChatPushNotificationClickReceiver. Notification ids come from the consultation id
 * hash, a fixed constant or the clock, and the id decides whether a new notification replaces an
 * earlier one.
 */
package com.quadevel.doctor.online.newconsultations.presentation.ui

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.quadevel.androidcommons.helper.observe
import com.quadevel.doctor.R
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.chat.ChatPushNotificationClickReceiver
import com.quadevel.doctor.consultation.detail.domain.DoctorConsultationDetailRepository
import com.quadevel.doctor.consultation.doctor.DoctorConsultationDetailResult
import com.quadevel.doctor.notifications.helpers.NotificationsHelper
import com.quadevel.doctor.online.home.NewHomeActivity
import com.quadevel.doctor.util.PendingIntentUtil
import com.quadevel.madura.core.chat.utils.ChatUtil
import timber.log.Timber

/**
 * Used by showDoctorAvailabilityNotification as both the PendingIntent request code and the
 * notification id, so each call replaces the previous availability notification.
 */
private const val REQUEST_CODE_HOME_NOTIFICATION = 1223

/**
 *
 * Scheduled_Consultation and Request_Pending_Notification
 *
 */
object ScheduledConsultationNotifications {

    /**
     * Posts the chat notification once the room id is known; it runs only from
     * handleConsultationDetailResult.
     */
    private fun showChatNotification(
        context: Context,
        consultationId: String?,
        roomId: String?,
        patientName: String?,
        message: String?,
        title: String?,
        text: String?
    ) {
        // Both ids must be non-empty, or nothing is posted. roomId must also be numeric, since
        // toLong throws on any other text.
        if (!TextUtils.isEmpty(consultationId) && !TextUtils.isEmpty(roomId)) {
            roomId?.toLong()?.let {

                val chatIntent = Intent(context, ChatPushNotificationClickReceiver::class.java).apply {
                    putExtra(ChatPushNotificationClickReceiver.getConsultationIdArg(), consultationId)
                    putExtra(ChatPushNotificationClickReceiver.getRoomIdArg(), it)
                }

                // The request code is derived from the room id. With FLAG_UPDATE_CURRENT, an
                // existing matching PendingIntent keeps its identity but gets the new extras.
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    ChatUtil.toSafeInt(it),
                    chatIntent,
                    PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )

                val notificationBuilder =
                    NotificationCompat.Builder(context, NotificationsHelper.getRequestChannelId(context))
                notificationBuilder.setSmallIcon(R.drawable.ic_notification_tray)
                val largeIconDrawable = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
                notificationBuilder.setLargeIcon(largeIconDrawable)

                // Uses the same id scheme as showScheduledConsultationNotification, so a chat
                // notification replaces a scheduled one for the same consultation. A null id maps
                // to 0.
                val notificationId = consultationId?.hashCode() ?: 0

                // With no title and a null patientName, Kotlin interpolation produces "Session
                // with null".
                notificationBuilder.setContentTitle(
                    title
                        ?: "Session with $patientName"
                )
                    .setContentText(text ?: message).setStyle(NotificationCompat.BigTextStyle().bigText(message))

                notificationBuilder.setContentIntent(pendingIntent).setAutoCancel(true)

                // On API 26 and above this replaces the channel given to the Builder, so the
                // notification is posted on the default channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationBuilder.setChannelId(NotificationsHelper.getDefaultChannelId())
                }
                val notificationManager = NotificationManagerCompat.from(context)
                notificationManager.notify(notificationId, notificationBuilder.build())
            }
        }
    }

    private fun observeConsultationDetail(
        consultationDetailRepo: DoctorConsultationDetailRepository,
        consultationId: String?,
        context: Context,
        patientName: String?,
        message: String,
        title: String?,
        text: String?
    ) {
        // The callback passes every result it receives on to handleConsultationDetailResult, so
        // each Detail result with a matching room posts again under the same id.
        consultationDetailRepo.getConsultationDetailLiveData().observe {
            handleConsultationDetailResult(consultationId, context, patientName, message, title, text, it)
        }
    }

    private fun handleConsultationDetailResult(
        consultationId: String?,
        context: Context,
        patientName: String?,
        message: String,
        title: String?,
        text: String?,
        doctorConsultationDetailResult: DoctorConsultationDetailResult?
    ) {
        // Only a Detail result with a "peldavik" room posts a notification; Error and any other
        // result are only logged.
        when (doctorConsultationDetailResult) {
            is DoctorConsultationDetailResult.Detail -> {
                Timber.d("  consultation detail response for consultation Id $doctorConsultationDetailResult")
                // A null detail or card, or a card without a "peldavik" room, ends here without a
                // notification.
                doctorConsultationDetailResult.consultationDetail?.consultationCard?.let {
                    it.getRoomByType(
                        "peldavik"
                    )?.let { chatRoomMetaData ->
                        showChatNotification(
                            context, consultationId,
                            chatRoomMetaData.roomId, patientName, message, title, text
                        )
                    }
                }
            }
            is DoctorConsultationDetailResult.Error -> {
                Timber.d(" Error is consultation detail response for consultation Id $consultationId")
            }
            else -> {
                Timber.d("")
            }
        }
    }

    /**
     * Tapping the notification opens NewHomeActivity, with the alarmIntent activity (when given)
     * beneath it in the back stack.
     */
    fun showScheduledConsultationNotification(
        context: Context,
        consultationId: String?,
        patientName: String?,
        message: String,
        alarmIntent: Intent?,
        title: String?,
        text: String?
    ) {
        val notificationBuilder = NotificationCompat.Builder(context, NotificationsHelper.getRequestChannelId(context))
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_tray)
        val largeIconDrawable = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        notificationBuilder.setLargeIcon(largeIconDrawable)

        val homeScreenActivity = Intent(context, NewHomeActivity::class.java)
        val stackBuilder = TaskStackBuilder.create(context)
        // The intent added last becomes the top activity, so alarmIntent has to be added before
        // the home intent to sit under it.
        alarmIntent?.let {
            stackBuilder.addNextIntent(alarmIntent)
        }
        stackBuilder.addNextIntent(homeScreenActivity)

        // The id serves as both the request code and the notification id. Re-posting for the same
        // consultation replaces both the notification and its PendingIntent extras, and a null
        // consultationId maps to 0.
        val notificationId = consultationId?.hashCode() ?: 0

        val resultPendingIntent: PendingIntent =
            stackBuilder.getPendingIntent(notificationId, PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))

        // patientName is passed as the format argument of the title resource. A non-null title
        // argument overrides this title.
        val notificationTitle = context.getString(R.string.schedule_consultation_title, patientName)
        notificationBuilder.setContentTitle(title ?: notificationTitle)
            .setContentText(text ?: message).setStyle(NotificationCompat.BigTextStyle().bigText(message))

        notificationBuilder.setContentIntent(resultPendingIntent).setAutoCancel(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(NotificationsHelper.getDefaultChannelId())
        }
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * parentActivityIntent is the only activity in the stack. Because of the fixed id, at most one
     * of these notifications is shown at a time.
     */
    fun showDoctorAvailabilityNotification(context: Context, message: String, parentActivityIntent: Intent, title: String?, text: String?) {

        val notificationBuilder = NotificationCompat.Builder(context, NotificationsHelper.getRequestChannelId(context))
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_tray)
        val largeIconDrawable = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        notificationBuilder.setLargeIcon(largeIconDrawable)

        val stackBuilder = TaskStackBuilder.create(context)

        stackBuilder.addNextIntent(parentActivityIntent)
        val resultPendingIntent: PendingIntent =
            stackBuilder.getPendingIntent(REQUEST_CODE_HOME_NOTIFICATION, PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))

        notificationBuilder.setContentTitle(title ?: context.getString(R.string.notification_doctor_availability_title))
            .setContentText(text ?: message).setStyle(NotificationCompat.BigTextStyle().bigText(message))

        notificationBuilder.setContentIntent(resultPendingIntent).setAutoCancel(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(NotificationsHelper.getDefaultChannelId())
        }
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(REQUEST_CODE_HOME_NOTIFICATION, notificationBuilder.build())
    }

    /**
     * Unlike showDoctorAvailabilityNotification, this variant puts NewHomeActivity on top of
     * parentActivityIntent and uses a fresh id for each post.
     */
    fun showDoctorAvailabilityNotificationNow(context: Context, message: String, parentActivityIntent: Intent, title: String?, text: String?) {
        val notificationBuilder = NotificationCompat.Builder(context, NotificationsHelper.getRequestChannelId(context))
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_tray)
        val largeIconDrawable = BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
        notificationBuilder.setLargeIcon(largeIconDrawable)

        val stackBuilder = TaskStackBuilder.create(context)

        stackBuilder.addNextIntent(parentActivityIntent)
        val homeScreenActivity = Intent(context, NewHomeActivity::class.java)
        stackBuilder.addNextIntent(homeScreenActivity)
        // The current time in milliseconds is truncated to its low 32 bits, which may be negative.
        // Successive calls normally get different ids and so post separate notifications instead
        // of replacing one.
        val notificationId = System.currentTimeMillis().toInt()
        val resultPendingIntent: PendingIntent =
            stackBuilder.getPendingIntent(notificationId, PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))

        notificationBuilder.setContentTitle(title ?: context.getString(R.string.notification_doctor_availability_title))
            .setContentText(text ?: message).setStyle(NotificationCompat.BigTextStyle().bigText(message))

        notificationBuilder.setContentIntent(resultPendingIntent).setAutoCancel(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(NotificationsHelper.getDefaultChannelId())
        }
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    fun fetchAndShowChatNotification(
        context: Context,
        consultationId: String?,
        patientName: String?,
        message: String,
        title: String?,
        text: String?
    ) {
        // A null or empty consultationId does nothing. Otherwise the repository is created on the
        // caller's thread and the observer is registered on the main looper, so callers on any
        // thread can use this method.
        if (!consultationId.isNullOrEmpty()) {
            val consultationDetailRepo = Injection.provideConsultationDetailRepository(consultationId)
            Handler(Looper.getMainLooper()).post {
                observeConsultationDetail(consultationDetailRepo, consultationId, context, patientName, message, title, text)
            }
        }
    }
}
