/*
 * Builds and posts the app's system notifications and registers the two notification channels they
 * use. Most public entry points are thin wrappers that pass an event string, a consultation ID, a
 * patient name, a data Bundle and an optional server title and body into the private
 * showNotification. Its when block picks, for each event, a fallback title and body, the
 * PendingIntent opened on tap and a notification ID. Non-empty server text always wins over the
 * fallback text. On Android O and later, createNotificationChannels must run before anything is
 * posted, because every notification here names either the default channel or the request channel
 * by ID, and a post to a missing channel is not shown.
 */
package com.quadevel.doctor.notifications.helpers

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder

import com.quadevel.doctor.R
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.detail.presentation.ConsultationDetailActivity
import com.quadevel.doctor.consultation.detail.presentation.IntentBuilderForConsultation
import com.quadevel.doctor.homecontainer.HomeContainerActivity
import com.quadevel.doctor.online.home.NewHomeActivity
import com.quadevel.doctor.services.AidaGeneratedReceiver
import com.quadevel.doctor.services.NewConsultationReceiver
import com.quadevel.doctor.ui.SplashActivity
import com.quadevel.doctor.util.NotificationUtils
import com.quadevel.doctor.util.PendingIntentUtil
import com.quadevel.eprescription.consulthistory.ui.ConsultationHistoryActivity
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity

import kotlin.jvm.JvmStatic

import timber.log.Timber

/**
 * Holds no per-instance state. The only mutable state it touches is
 * DoctorNotesActivity.CONSULTATION_TYPE, which the AIDA branches of showNotification set as a side
 * effect of posting.
 */
object NotificationsHelper {

    private val TAG: String = NotificationsHelper::class.java.simpleName

    /**
     * The numbers below are used as notification IDs or PendingIntent request codes. Posts that
     * share both tag and ID replace each other, so distinct values keep unrelated notifications
     * apart.
     */
    const val EVENT_CONSULTATION_FORM_RECAP_ID = 12345
    const val CONSECUTIVE_CONSULTATION_MISSED_NOTIFICATION_ID = 1999
    const val SCHEDULE_CONSULTATION_NOTIFICATION_ID = 2000

    /**
     * Key under which the incoming data Bundle is attached to the tap intents of several events,
     * so the opened screen or receiver can read the original payload.
     */
    const val EXTRA_BUNDLE = "NOTIF_EXTRA_BUNDLE"
    /**
     * Set to true by showConsecutiveMissedNotification on the home activity intent.
     */
    const val IS_AUTO_BREAK = "IS_AUTO_BREAK"
    const val CONSULTATION_NOTIFICATION_ID = 51966
    const val NEW_CONSULTATION_NOTIFICATION_ID = 51965
    const val NEW_DC_CONSULTATION_NOTIFICATION_ID = 56751
    /**
     * AIDA_CONSULTATION_NOTIFICATION_ID, NEW_DC_CONSULTATION_NOTIFICATION_ID and
     * CONSULTATION_DOCUMENT_REVISE_REQUEST all equal 56751. In showNotification, an AIDA event and
     * an ongoing-consultation or note-revise event for the same consultation therefore post under
     * the same tag and ID, and the later post replaces the earlier one.
     */
    const val AIDA_CONSULTATION_NOTIFICATION_ID = 56751
    const val CONSULTATION_GROUPS_REQUEST = 3503
    const val CONSULTATION_DOCUMENT_REVISE_REQUEST = 56751
    const val SCHEDULE_NOTIFICATION_ID = 51967
    /**
     * Derived from the shared value, so it is 56751 + 1 = 56752.
     */
    const val NEW_VALIDATION_NOTIFICATION_ID = NEW_DC_CONSULTATION_NOTIFICATION_ID + 1
    const val AIDA_NOTES_GENERATED_SUCCESS = 56062
    const val AIDA_NOTES_GENERATED_ERROR = 56063

    /**
     * Builds the intent that opens ConsultationDetailActivity. A null consultation ID becomes an
     * empty string. The conversation ID is read from the Bundle's "roomId" key and also defaults
     * to empty. The room data's extras are forwarded into the IntentBuilder, so the detail screen
     * receives them alongside the IDs.
     */
    private fun buildConsultationIntent(context: Context, data: String?, bundle: Bundle): Intent {
        val roomData = ConsultationRoomData.Builder()
            .setConsultationId(data.orEmpty())
            .setConversationId(bundle.getString("roomId", ""))
            .setContext(context)
            .setParentClass(DoctorConsultationConfig.requireInstance().parentClass)
            .setHistoryChat(false)
            .build()
        // Read again with the same default, so the IntentBuilder gets the same conversation ID
        // that the room data was built with.
        val conversationId = bundle.getString("roomId", "")
        val extra = roomData.extras
        val consultationDetail = IntentBuilderForConsultation.IntentBuilder(
            context, data.orEmpty(), conversationId, "", "", "", false, "", extra
        ).build()
        return ConsultationDetailActivity.createIntent(context, consultationDetail)
    }

    /**
     * Builds a back stack rooted at HomeContainerActivity, including any parents it declares in
     * the manifest, and puts the optional target on top. With a null target, tapping opens only
     * the home stack. The stacks inside showNotification differ: they add the home intent with
     * addNextIntent and so skip the declared parent chain.
     */
    @JvmStatic
    fun createTaskStackBuilder(context: Context, targetIntent: Intent?): TaskStackBuilder {
        val taskStackBuilder = TaskStackBuilder.create(context)
        val upIntent = Intent(context, HomeContainerActivity::class.java)
        taskStackBuilder.addNextIntentWithParentStack(upIntent)
        if (targetIntent != null) taskStackBuilder.addNextIntent(targetIntent)
        return taskStackBuilder
    }

    /**
     * Returns s1 unless TextUtils.isEmpty treats it as empty (null or zero length), otherwise s2.
     * For example, ("", "Fallback") gives "Fallback", and (null, null) gives null.
     */
    private fun firstNonEmpty(s1: String?, s2: String?) = if (TextUtils.isEmpty(s1)) s2 else s1

    /**
     * Registers the default and request channels. On versions below O channels do not exist, so
     * the method returns at once.
     */
    @JvmStatic
    fun createNotificationChannels(app: Application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Delete channels created by previous versions of the app
        val oldChannelId = "quadevel_request_id"
        // Checking first means deletion is attempted only while the obsolete channel is still
        // registered, so later calls skip it.
        if (notificationManager.getNotificationChannel(oldChannelId) != null) {
            notificationManager.deleteNotificationChannel(oldChannelId)
        }
        // The second obsolete ID comes from a string resource instead of a literal.
        val oldVersionChannel = app.resources.getString(R.string.quadevel_req_old_channel_id)
        if (notificationManager.getNotificationChannel(oldVersionChannel) != null) {
            notificationManager.deleteNotificationChannel(oldVersionChannel)
        }

        // <editor-fold desc="Default Channel">
        // Add default channel
        val defaultId = getDefaultChannelId()
        // Creating a channel whose ID already exists does not replace it. Android keeps the
        // user-set importance and sound and updates only name and description, so running this on
        // every start leaves user choices intact.
        val defaultName: String = app.getString(com.quadevel.qchat.R.string.quadevel)
        notificationManager.createNotificationChannel(
            NotificationChannel(defaultId, defaultName, NotificationManager.IMPORTANCE_HIGH)
        )
        // </editor-fold>

        // <editor-fold desc="Quadevel Requests Channel">
        // Add Quadevel Requests Channel
        val requestName = app.getString(R.string.quadevel_req_channel_name)
        // The request channel ID comes from string resources, while the default ID is the literal
        // returned by getDefaultChannelId. The two channels stay separate only while those values
        // differ.
        val requestId = getRequestChannelId(app)

        val requestChannel = NotificationChannel(requestId, requestName, NotificationManager.IMPORTANCE_HIGH)
        // Sound, lights and vibration are fixed when the channel is first created on Android O and
        // later. A change here does not reach devices that already have the channel unless its ID
        // changes or the channel is deleted first, as is done for the old IDs above.
        val audioAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
        // Builds an android.resource URI with the package as authority and the raw ringtone's
        // integer resource ID as the path segment.
        val ringtoneUri = Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(app.packageName)
            .appendPath(R.raw.doctor_notif_ringtone.toString()).build()
        requestChannel.enableLights(true)
        requestChannel.enableVibration(true)
        requestChannel.setSound(ringtoneUri, audioAttributes)
        notificationManager.createNotificationChannel(requestChannel)
        // </editor-fold>
    }

    /**
     * A plain literal, so unlike the request channel ID it needs no Context.
     */
    @JvmStatic
    fun getDefaultChannelId() = "quadevel"

    /**
     * Needs a Context because the ID lives in string resources. showNotification uses it for the
     * initial builder and for new-consultation events.
     */
    @JvmStatic
    fun getRequestChannelId(context: Context) = context.resources.getString(R.string.quadevel_req_channel_id)

    @JvmStatic
    fun showNewConsultationNotification(
        context: Context,
        consultationID: String,
        customerName: String,
        bundle: Bundle,
        title: String?,
        message: String?,
        isGroupInvite: Boolean
    ) {
        // The two event strings differ only in this choice. In showNotification both post under
        // NEW_CONSULTATION_NOTIFICATION_ID with the consultation ID as tag, so for one
        // consultation the later post replaces the earlier.
        val eventType = if (isGroupInvite)
            "group_conversation_consultation_new_invite"
        else
            "new_consultation"
        // Argument order matters: showNotification takes the patient name before the consultation
        // ID.
        showNotification(
            context,
            customerName,
            consultationID,
            eventType,
            bundle,
            title,
            message
        )
    }

    /**
     * Posts the group-request event. showNotification opens ConsultationHistoryActivity for it,
     * using the group ID read from the Bundle's "GROUP_ID" key.
     */
    @JvmStatic
    fun showConsultationGroupRequest(
        context: Context,
        consultationId: String,
        customerName: String,
        bundle: Bundle,
        title: String?,
        message: String?
    ) {
        showNotification(
            context,
            customerName,
            consultationId,
            "consultation_group_request",
            bundle,
            title,
            message
        )
    }

    /**
     * Posts the ongoing-consultation event. It opens the consultation detail screen over the home
     * container and adds a reply action that fires the same intent.
     */
    @JvmStatic
    fun showOngoingConsultation(
        context: Context,
        consultationId: String,
        customerName: String,
        bundle: Bundle,
        title: String?,
        message: String?
    ) {
        showNotification(
            context,
            customerName,
            consultationId,
            "ongoing_consultation",
            bundle,
            title,
            message
        )
    }

    /**
     * Passes any event string through unchanged. Only strings matched by showNotification's when
     * block produce a notification; anything else returns without posting.
     */
    @JvmStatic
    fun showEventNotification(
        context: Context,
        consultationId: String,
        eventType: String,
        customerName: String,
        bundle: Bundle,
        title: String?,
        message: String?
    ) {
        showNotification(context, customerName, consultationId, eventType, bundle, title, message)
    }

    /**
     * Same pass-through as showEventNotification, with the event as the last parameter.
     */
    @JvmStatic
    fun showConsultationEventNotification(
        context: Context,
        consultationID: String,
        customerName: String,
        bundle: Bundle,
        title: String?,
        message: String?,
        event: String
    ) {
        showNotification(context, customerName, consultationID, event, bundle, title, message)
    }

    /**
     * The validation ID takes the consultation ID's place. It becomes the notify tag and the
     * source of the request code, and for "prescription_validation_scheduled" it is also the ID
     * handed to createValidationIntent.
     */
    @JvmStatic
    fun showValidationNotification(
        context: Context,
        validationId: String,
        eventType: String,
        customerName: String,
        bundle: Bundle,
        title: String?,
        message: String?
    ) {
        showNotification(context, customerName, validationId, eventType, bundle, title, message)
    }

    /**
     * The error branch resolves resource strings for title and body, but non-empty server text
     * passed here overrides them.
     */
    @JvmStatic
    fun showAidaGenerativeError(
        context: Context,
        consultationId: String,
        customerName: String,
        bundle: Bundle,
        title: String?,
        message: String?
    ) {
        showNotification(
            context,
            customerName,
            consultationId,
            "aida_generative_error",
            bundle,
            title,
            message
        )
    }

    /**
     * The success branch formats the patient name into its resource message; non-empty server text
     * again takes precedence.
     */
    @JvmStatic
    fun showAidaGenerativeSuccess(
        context: Context,
        consultationId: String,
        customerName: String,
        bundle: Bundle,
        title: String?,
        message: String?
    ) {
        showNotification(
            context,
            customerName,
            consultationId,
            "aida_generative_succeed",
            bundle,
            title,
            message
        )
    }

    /**
     * Posts a notification built entirely from resources, with the literal 10 formatted into the
     * message string. Tapping opens NewHomeActivity with its declared parent stack. Each call
     * posts under SCHEDULE_NOTIFICATION_ID with no tag, so repeated calls replace a single
     * notification.
     */
    @JvmStatic
    fun showScheduleNotification(context: Context) {
        // This constructor takes no channel. On Android O and later the default channel is set
        // below; without it the notification would not be shown.
        val builder = NotificationCompat.Builder(context)
        builder.setSmallIcon(R.drawable.ic_notification_tray)
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
        // setSound on the builder only takes effect below Android O; from O on, the channel's
        // sound applies.
        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val intent = Intent(context, NewHomeActivity::class.java)
        val taskStackBuilder = TaskStackBuilder.create(context)
        taskStackBuilder.addNextIntentWithParentStack(intent)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // refreshes its extras.
        val pendingIntent =
            taskStackBuilder.getPendingIntent(0, PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT))
        val scheduleNotifTitle = context.resources.getString(R.string.schedule_notif_title)
        val scheduleNotifMessage =
            String.format(context.resources.getString(R.string.schedule_notif_message), 10)

        builder.setContentTitle(scheduleNotifTitle)
            .setContentText(scheduleNotifMessage)
            .setContentIntent(pendingIntent)
            .setSound(sound)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(getDefaultChannelId())
        }
        val managerCompat = NotificationManagerCompat.from(context)
        managerCompat.notify(SCHEDULE_NOTIFICATION_ID, builder.build())
    }

    /**
     * Posts the missed-consultation notice. The request code and notification ID are both
     * constant, so each call replaces the previous notification and its PendingIntent. The body
     * falls back to the title when the message is empty, while the expanded style always shows the
     * title. Any exception is caught and logged at debug level, and nothing is posted in that
     * case.
     */
    @JvmStatic
    fun showConsecutiveMissedNotification(context: Context, title: String?, message: String?) {
        try {
            // The builder starts on the request channel. On Android O and later it is switched to
            // the default channel below, so the default channel is the one that applies there.
            val builder = NotificationCompat.Builder(context, getRequestChannelId(context))
            builder.setSmallIcon(R.drawable.ic_notification_tray)
            builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            val intent = Intent(context, NewHomeActivity::class.java)
            // NEW_TASK together with CLEAR_TASK starts the home activity as the root of a fresh
            // task and drops any screens stacked before it.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            intent.putExtra(IS_AUTO_BREAK, true)
            val pendingIntent = PendingIntent.getActivity(
                context,
                CONSECUTIVE_CONSULTATION_MISSED_NOTIFICATION_ID,
                intent,
                PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )

            builder.setContentText(firstNonEmpty(message, title))
                .setStyle(NotificationCompat.BigTextStyle().bigText(title)).setContentIntent(pendingIntent)
                .setAutoCancel(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(getDefaultChannelId())
            }
            val managerCompat = NotificationManagerCompat.from(context)
            managerCompat.notify(CONSECUTIVE_CONSULTATION_MISSED_NOTIFICATION_ID, builder.build())
        } catch (exception: Exception) {
            Timber.d(exception)
        }
    }

    /**
     * Posts a notification whose tap opens SplashActivity as ACTION_VIEW, with the URL as its
     * data. The URL's hashCode serves as both request code and notification ID. Posting the same
     * URL again therefore replaces the earlier notification and refreshes its PendingIntent, while
     * different URLs normally appear side by side. Errors are logged and nothing is posted.
     */
    @JvmStatic
    fun showDeepLinkNotification(context: Context, deepLinkUrl: String, title: String?, message: String?) {
        try {

            // Create intent for deep link
            val deepLinkIntent = Intent(context, SplashActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse(deepLinkUrl)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            val pendingIntent = PendingIntent.getActivity(
                context,
                deepLinkUrl.hashCode(),
                deepLinkIntent,
                PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )

            // The builder already gets the default channel here; the version check below sets the
            // same ID again.
            val builder = NotificationCompat.Builder(context, getDefaultChannelId())
                .setSmallIcon(R.drawable.ic_notification_tray)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setColor(context.resources.getColor(com.quadevel.designsystem.R.color.accent_hds_accent_color_h4d))
                .setPriority(NotificationCompat.PRIORITY_HIGH)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(getDefaultChannelId())
            }

            val managerCompat = NotificationManagerCompat.from(context)
            managerCompat.notify(deepLinkUrl.hashCode(), builder.build())
        } catch (exception: Exception) {
            Timber.e(exception, "Failed to show deep link notification")
        }
    }

    /**
     * Central poster for event-driven notifications. Every handled branch of the when must assign
     * the resolved title, body, PendingIntent and notification ID before the shared code below
     * uses them; an unknown event returns without posting. The consultation ID is also the notify
     * tag, so different consultations keep separate notifications even under one ID. Any
     * exception, including a null PendingIntent reaching !!, is logged and the notification is
     * dropped.
     */
    private fun showNotification(
        context: Context, patientName: String,
        consultationId: String,
        event: String,
        bundle: Bundle?,
        title: String?,
        body: String?
    ) {
        try {
            val requestChannelId = getRequestChannelId(context)
            val builder = NotificationCompat.Builder(context, requestChannelId)
            builder.setSmallIcon(R.drawable.ic_notification_tray)
            builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            var groupId: String?
            val requestCode = consultationId.hashCode()
            // Created up front only for the two request builders, which add flags and extras to
            // it; the other branches never use it.
            val atHomeIntent = Intent(context, NewHomeActivity::class.java)
            atHomeIntent.putExtra(EXTRA_BUNDLE, bundle)
            val notificationId: Int
            val resolvedBody: String?
            val resolvedTitle: String?
            val resolvedIntent: PendingIntent
            // Matching is exact and case-sensitive on the literal event strings below.
            when (event) {
                "prescription_validation_scheduled" -> {
                    // The fallback title is a resource prefix, a space, then the patient name.
                    resolvedTitle = context.getString(R.string.pn_new_validation) + " " + patientName
                    resolvedBody = context.getString(R.string.you_have_a_new_request)
                    val activityIntent =
                        ConsultationDetailActivity.createValidationIntent(context, consultationId, "notification")
                    // NEW_TASK plus CLEAR_TASK opens the validation screen as the root of a fresh
                    // task.
                    activityIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    activityIntent.putExtra(EXTRA_BUNDLE, bundle)
                    resolvedIntent = PendingIntent.getActivity(
                        context,
                        requestCode,
                        activityIntent,
                        PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                    )
                    // A fixed ID with the consultation ID as tag, so a second validation notice
                    // for the same ID replaces the first.
                    notificationId = NEW_VALIDATION_NOTIFICATION_ID
                }
                "group_conversation_consultation_new_invite" -> {
                    val request =
                        buildContinuousCareRequest(context, patientName, bundle, requestCode, atHomeIntent)
                    resolvedTitle = request.first
                    resolvedBody = request.second
                    resolvedIntent = request.third
                    notificationId = NEW_CONSULTATION_NOTIFICATION_ID
                }
                "new_consultation" -> {
                    val request =
                        buildNewConsultationRequest(context, patientName, bundle, requestCode, atHomeIntent)
                    resolvedTitle = request.first
                    resolvedBody = request.second
                    resolvedIntent = request.third
                    notificationId = NEW_CONSULTATION_NOTIFICATION_ID
                }
                "ongoing_consultation",
                "group_conversation_consultation_invited_doctor_left" -> {
                    // A null Bundle becomes an empty one, so buildConsultationIntent falls back to
                    // an empty conversation ID.
                    val dataObject = bundle ?: Bundle()
                    val consultationIntent = buildConsultationIntent(context, consultationId, dataObject)
                    consultationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // The stack holds only the home container and then the detail screen, so Back
                    // from the detail screen returns to home.
                    val stackBuilder = TaskStackBuilder.create(context)
                    val upIntent = Intent(context, HomeContainerActivity::class.java)
                    stackBuilder.addNextIntent(upIntent)
                    stackBuilder.addNextIntent(consultationIntent)
                    // FLAG_CANCEL_CURRENT cancels any matching PendingIntent with this request
                    // code before creating a new one, so the old one can no longer fire.
                    // FLAG_IMMUTABLE is set directly here rather than through PendingIntentUtil.
                    // The !! throws if the builder returns null, and the catch below turns that
                    // into a log line.
                    resolvedIntent = stackBuilder.getPendingIntent(
                        consultationId.hashCode(),
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )!!
                    val replyMessage = context.getString(R.string.reply_now)
                    // Icon resource 0 gives the action no icon. The action fires the same
                    // PendingIntent as tapping the notification body.
                    val action = NotificationCompat.Action.Builder(0, replyMessage, resolvedIntent).build()
                    builder.addAction(action)
                    notificationId = CONSULTATION_DOCUMENT_REVISE_REQUEST
                    // Title and body come only from the server here, because firstNonEmpty below
                    // compares each value with itself; empty server text leaves the notification
                    // without text.
                    resolvedBody = body
                    resolvedTitle = title
                }
                "aida_processing_completed",
                "aida_emergency",
                "aida_special_condition" -> {
                    val dataObject = bundle ?: Bundle()
                    val consultationIntent = buildConsultationIntent(context, consultationId, dataObject)
                    consultationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    val stackBuilder = TaskStackBuilder.create(context)
                    val upIntent = Intent(context, HomeContainerActivity::class.java)
                    stackBuilder.addNextIntent(upIntent)
                    stackBuilder.addNextIntent(consultationIntent)
                    // Uses the same consultation-ID hash as the ongoing branch and an identical
                    // intent stack. For one consultation, posting this event therefore cancels and
                    // replaces that branch's PendingIntent, and the reverse also holds.
                    resolvedIntent = stackBuilder.getPendingIntent(
                        requestCode,
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )!!
                    // Action without a label
                    val noTextAction =
                        NotificationCompat.Action.Builder(0, "", resolvedIntent).build()
                    builder.addAction(noTextAction)
                    notificationId = AIDA_CONSULTATION_NOTIFICATION_ID
                    resolvedBody = body
                    resolvedTitle = title
                }
                "consultation_form_recap" -> {
                    val dataObject = bundle ?: Bundle()
                    val consultationIntent = buildConsultationIntent(context, consultationId, dataObject)
                    consultationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    val stackBuilder = TaskStackBuilder.create(context)
                    val upIntent = Intent(context, HomeContainerActivity::class.java)
                    stackBuilder.addNextIntent(upIntent)
                    stackBuilder.addNextIntent(consultationIntent)
                    resolvedIntent = stackBuilder.getPendingIntent(
                        requestCode,
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )!!
                    // Unlike the two branches above, this one adds no action button.
                    notificationId = EVENT_CONSULTATION_FORM_RECAP_ID
                    resolvedBody = body
                    resolvedTitle = title
                }
                "aida_generative_error" -> {
                    // These resource strings are only fallbacks; firstNonEmpty below prefers
                    // non-empty server title and body.
                    resolvedTitle = context.getString(R.string.pn_aida_notes_generate_error_title)
                    resolvedBody = context.getString(R.string.pn_aida_notes_generate_error_msg)
                    // This static is set as soon as the notification is posted, not when it is
                    // tapped, and it holds "online" from then on unless something else reassigns
                    // it.
                    DoctorNotesActivity.CONSULTATION_TYPE = "online"
                    // When shouldUseBroadcast returns true, the tap goes to AidaGeneratedReceiver
                    // instead of opening DoctorNotesActivity directly.
                    if (NotificationUtils.shouldUseBroadcast(context)) {
                        val generatedIntent = Intent(context, AidaGeneratedReceiver::class.java)
                        // The action string is part of intent matching. This error PendingIntent
                        // and the success one from buildAidaNotesSuccess therefore stay distinct,
                        // despite sharing the receiver class and request code.
                        generatedIntent.action = "AIDA_GENERATED_NOTES_ERROR"
                        generatedIntent.putExtra("consultation_id", consultationId)
                        generatedIntent.putExtra(EXTRA_BUNDLE, bundle)
                        resolvedIntent = PendingIntent.getBroadcast(
                            context,
                            requestCode,
                            generatedIntent,
                            PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                        )
                        // Both paths post under AIDA_NOTES_GENERATED_ERROR, which differs from the
                        // success ID, so an error notice and a success notice for one consultation
                        // can be shown together.
                        notificationId = AIDA_NOTES_GENERATED_ERROR
                    } else {
                        resolvedIntent = PendingIntent.getActivity(
                            context,
                            requestCode, DoctorNotesActivity.createIntentWithExtras(
                                consultationId,
                                context,
                                null,
                                true,
                                "online",
                                true,
                                null,
                                null,
                                null,
                                null
                            ),
                            PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                        )
                        notificationId = AIDA_NOTES_GENERATED_ERROR
                    }
                }
                "aida_generative_succeed" -> {
                    // bookingId is passed as null, so the activity path opens the notes screen
                    // without one.
                    val notes =
                        buildAidaNotesSuccess(context, consultationId, null, patientName, requestCode, bundle)
                    resolvedTitle = notes.first
                    resolvedBody = notes.second
                    resolvedIntent = notes.third
                    notificationId = AIDA_NOTES_GENERATED_SUCCESS
                    DoctorNotesActivity.CONSULTATION_TYPE = "online"
                }
                "consultation_group_request" -> {
                    // Defaults to an empty group ID, replaced only when the Bundle carries a
                    // non-null "GROUP_ID" string.
                    groupId = ""

                    resolvedTitle = context.getString(R.string.notification_consultation_group_request_title)
                    resolvedBody = context.getString(R.string.notification_consultation_group_request_description)
                    notificationId = CONSULTATION_GROUPS_REQUEST
                    if (bundle != null) {
                        val requestGroupId = bundle.getString("GROUP_ID")
                        if (requestGroupId != null) groupId = requestGroupId
                    }
                    val consultationHistoryIntent = ConsultationHistoryActivity.createIntent(
                        context,
                        consultationId, groupId, true,
                        false
                    )
                    consultationHistoryIntent.putExtra(EXTRA_BUNDLE, bundle)
                    resolvedIntent = PendingIntent.getActivity(
                        context,
                        requestCode,
                        consultationHistoryIntent,
                        PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                    )
                }
                "note_revise_request_rejected",
                "note_revise_request_approved" -> {
                    // Anything other than the exact String "closed" takes the first path. A null
                    // Bundle, a missing key or a non-String status all open the consultation
                    // detail stack, while "closed" opens the consultation history instead.
                    if (bundle?.get("status") as? String != "closed") {
                        val dataObject = bundle ?: Bundle()
                        val consultationIntent = buildConsultationIntent(context, consultationId, dataObject)
                        consultationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        val stackBuilder = TaskStackBuilder.create(context)
                        val upIntent = Intent(context, HomeContainerActivity::class.java)
                        stackBuilder.addNextIntent(upIntent)
                        stackBuilder.addNextIntent(consultationIntent)
                        resolvedIntent = stackBuilder.getPendingIntent(
                            requestCode,
                            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )!!
                    } else {
                        // The group ID here is null, whereas the group-request branch passes at
                        // least an empty string.
                        val consultationHistoryIntent = ConsultationHistoryActivity.createIntent(
                            context, consultationId, null,
                            true, false
                        )
                        consultationHistoryIntent.putExtra(EXTRA_BUNDLE, bundle)
                        resolvedIntent = PendingIntent.getActivity(
                            context,
                            requestCode,
                            consultationHistoryIntent,
                            PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                        )
                    }
                    // Both paths post under the same ID, with the consultation ID as tag.
                    notificationId = CONSULTATION_DOCUMENT_REVISE_REQUEST
                    resolvedBody = body
                    resolvedTitle = title
                }
                else -> return
            }

            // Built for every event but attached only to new-consultation events below. On Android
            // O and later, the request channel's own sound is what plays.
            val ringtoneUri = Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.packageName)
                .appendPath(R.raw.doctor_notif_ringtone.toString()).build()
            // Server text comes first. For example, a title of "" with a resolved title of "X"
            // shows "X", while any non-empty server title hides the resolved one entirely.
            builder.setContentTitle(firstNonEmpty(title, resolvedTitle))
                .setContentText(firstNonEmpty(body, resolvedBody))
                .setContentIntent(resolvedIntent).setAutoCancel(true)
                .setColor(context.resources.getColor(com.quadevel.designsystem.R.color.accent_hds_accent_color_h4d))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
            // These two events stay on the request channel, with its ringtone. All other events
            // are moved to the default channel on Android O and later, even though the builder
            // started on the request channel.
            if (event == "new_consultation" ||
                event == "group_conversation_consultation_new_invite"
            ) {
                val startIntent = Intent(context, NewConsultationReceiver::class.java)
                startIntent.action = "CONSULTATION_START"
                startIntent.putExtra("consultation_id", consultationId)
                val flags = PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                PendingIntent.getBroadcast(context, requestCode, startIntent, flags)
                val rejectIntent = Intent(context, NewConsultationReceiver::class.java)
                rejectIntent.action = "CONSULTATION_REJECT"
                rejectIntent.putExtra("consultation_id", consultationId)
                PendingIntent.getBroadcast(context, requestCode, rejectIntent, flags)
                builder.setSound(ringtoneUri)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId(getRequestChannelId(context))
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId(getDefaultChannelId())
                }
            }
            val managerCompat = NotificationManagerCompat.from(context)
            // Tag plus ID identify the notification: the same consultation under the same ID
            // replaces the existing one, while a different consultation adds a new one.
            managerCompat.notify(consultationId, notificationId, builder.build())
            Timber.d("Show notification for new consultation with consultationId=$consultationId, patientName=$patientName")
        } catch (exception: Exception) {
            // Only the exception's message is logged, not its stack trace.
            Timber.e(exception.message)
        }
    }

    /**
     * Resolves the success title, a body with the patient name formatted into the resource string,
     * and the tap PendingIntent. shouldUseBroadcast chooses between the AidaGeneratedReceiver
     * broadcast and opening DoctorNotesActivity directly. bookingId is forwarded only on the
     * activity path.
     */
    private fun buildAidaNotesSuccess(
        context: Context,
        consultationId: String,
        bookingId: String?,
        patientName: String,
        requestCode: Int,
        bundle: Bundle?
    ): Triple<String, String, PendingIntent> {
        val contentTitle = context.getString(R.string.pn_aida_notes_generate_success_title)
        val message = context.getString(R.string.pn_aida_notes_generate_success_msg, patientName)
        val contentIntent: PendingIntent
        if (NotificationUtils.shouldUseBroadcast(context)) {
            val generatedIntent = Intent(context, AidaGeneratedReceiver::class.java)
            // This success action, distinct from the error branch's action, keeps the two
            // broadcast PendingIntents separate under one request code.
            generatedIntent.action = "AIDA_GENERATED_NOTES_SUCCESS"
            generatedIntent.putExtra("consultation_id", consultationId)
            generatedIntent.putExtra(EXTRA_BUNDLE, bundle)
            contentIntent = PendingIntent.getBroadcast(
                context,
                requestCode,
                generatedIntent,
                PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        } else {
            contentIntent =
                PendingIntent.getActivity(
                    context,
                    requestCode, DoctorNotesActivity.createIntentWithExtras(
                        consultationId,
                        context,
                        null,
                        true,
                        "online",
                        false,
                        bookingId,
                        null,
                        null,
                        null
                    ),
                    PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
                )
        }
        return Triple(contentTitle, message, contentIntent)
    }

    /**
     * Returns a title made of the session prefix and the patient name, the generic new-request
     * body, and a tap intent that opens NewHomeActivity as the root of a fresh task. It changes
     * the caller's atHomeIntent in place rather than copying it. The "source" extra is the only
     * difference from buildNewConsultationRequest.
     */
    private fun buildContinuousCareRequest(
        context: Context,
        patientName: String,
        bundle: Bundle?,
        requestCode: Int,
        atHomeIntent: Intent
    ): Triple<String, String, PendingIntent> {
        val title = context.getString(R.string.session_with) + " " + patientName
        val message = context.getString(R.string.you_have_a_new_request)
        atHomeIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        atHomeIntent.putExtra(EXTRA_BUNDLE, bundle)
        atHomeIntent.putExtra("source", "CONTINUOUS_CARE")
        // PendingIntent matching ignores extras and flags, and this uses the same component and
        // request code as buildNewConsultationRequest. For one consultation, FLAG_UPDATE_CURRENT
        // lets the later of the two posts rewrite the shared PendingIntent's extras, so "source"
        // is dropped if a new-consultation post follows.
        val contentIntent =
            PendingIntent.getActivity(
                context,
                requestCode,
                atHomeIntent,
                PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        return Triple(title, message, contentIntent)
    }

    /**
     * Same as buildContinuousCareRequest, but without the "source" extra.
     */
    private fun buildNewConsultationRequest(
        context: Context,
        patientName: String,
        bundle: Bundle?,
        requestCode: Int,
        atHomeIntent: Intent
    ): Triple<String, String, PendingIntent> {
        val title = context.getString(R.string.session_with) + " " + patientName
        val message = context.getString(R.string.you_have_a_new_request)
        atHomeIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        // showNotification already put this extra on atHomeIntent, so this writes the same value
        // again.
        atHomeIntent.putExtra(EXTRA_BUNDLE, bundle)
        val contentIntent =
            PendingIntent.getActivity(
                context,
                requestCode,
                atHomeIntent,
                PendingIntentUtil.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        return Triple(title, message, contentIntent)
    }
}
