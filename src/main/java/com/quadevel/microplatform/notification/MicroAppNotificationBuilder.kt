/*
 * Builds and posts a notification for a micro app push and decides where a tap leads.
 * showNotification stores the context and an id in fields, then createBuilder sets the fixed look,
 * createPendingIntent turns the deeplink into the tap intent and addCtaAction adds buttons from
 * the actions JSON. Both private helpers read those fields, so they must run only inside
 * showNotification after the fields are set. A deeplink with an app_id opens MicroAppHostActivity,
 * and any other deeplink, or one that throws while parsing, opens with ACTION_VIEW.
 */
package com.quadevel.microplatform.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.deeplink.InternalDeepLinkDispatcher
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.microplatform.notification.data.Cta
import com.quadevel.microplatform.runtime.presentation.MicroAppHostActivity
import timber.log.Timber

internal class MicroAppNotificationBuilder {

    private lateinit var context: Context
    private lateinit var pnType: String
    private var notificationId = 0

    fun showNotification(
        title: String,
        message: String,
        notificationType: String,
        deeplink: String,
        actions: String?,
    ) {
        context = AppContextProvider.getAppContext()
        pnType = notificationType

        // The id depends only on type and title, so a later push with the same pair gets the same
        // id and replaces the earlier notification.
        val notifIdSeed = notificationType + title
        val notifId = notifIdSeed.hashCode()
        notificationId = notifId

        val builder = createBuilder(title, message)

        //Deeplink
        val activityPendingIntent = createPendingIntent(deeplink, notifId)

        //Actions
        val actionList: Array<Cta>? = if (actions != null) Gson().fromJson(actions, Array<Cta>::class.java) else null
        // actions is a JSON array of Cta, and only the first two entries become buttons. Each
        // button has its own request code, so its PendingIntent does not overwrite the tap intent
        // or the other button.
        actionList?.run {
            if (size >= 1) {
                addCtaAction(this[0], 1282, builder)
            }
            if (size >= 2) {
                addCtaAction(this[1], 1288, builder)
            }
        }

        builder.setContentIntent(activityPendingIntent)
        NotificationManagerCompat.from(context).notify(notifId, builder.build())
    }

    private fun addCtaAction(
        cta: Cta,
        requestCode: Int,
        builder: NotificationCompat.Builder,
    ) {
        // Reads the notificationId field, which showNotification set for the current notification.
        val intent = createPendingIntent(cta.deeplink, notificationId, requestCode)
        // The language "in" picks the id text of the CTA, and every other language uses default.
        val text =
            if (LanguageManager.getInstance().getLanguage() == "in") {
                cta.displayText.id
            } else {
                cta.displayText.default
            }
        builder.addAction(0, text, intent)
    }

    private fun createBuilder(title: String, message: String): NotificationCompat.Builder {
        val appContext = AppContextProvider.getAppContext()
        val commonConfig = AppContextProvider.commonConfig
        return NotificationCompat.Builder(appContext, commonConfig.notificationBuilderItems.channelId)
            .setSmallIcon(commonConfig.notificationBuilderItems.smallIcon)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    appContext.resources,
                    commonConfig.notificationBuilderItems.largeIcon
                )
            )
            .setColor(ContextCompat.getColor(appContext, R.color.colorPrimary))
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setAutoCancel(true)
    }

    /**
     * Parse deeplink url to determine if it maps to a microapp
     * If deeplink resolves to a micro app, send pending intent to open micro app host
     * Otherwise, send pending intent that opens the deeplink with ACTION_VIEW */
    private fun createPendingIntent(deeplink: String, notifId: Int, requestCode: Int = 1201): PendingIntent {
        // Mixes the notification id with a per-target code so the tap intent and each button get
        // distinct PendingIntents, for example notifId 10 gives 310 + 1201 = 1511 for the tap, and
        // 1592 and 1598 for the two buttons.
        val uniqueRequestCode = 31 * notifId + requestCode
        try {
            val uri = Uri.parse(deeplink)
            val params = InternalDeepLinkDispatcher.getInstance().parseUriParams(uri)
            val appId = params["app_id"]
            // Only a non-empty app_id routes to the micro app host, and a null or empty one falls
            // through to a plain view intent.
            return if (!appId.isNullOrEmpty()) {
                // The routing keys are dropped, and every other parsed parameter is forwarded to
                // the host activity.
                val additionalParams = params.filter {
                    it.key != "app_id" &&
                            it.key != "feature" &&
                            it.key != "subfeature" &&
                            it.key != "subfeature_of_subfeature"
                }
                val hostIntent = MicroAppHostActivity.getStartIntent(context, appId, HashMap(additionalParams))
                hostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                hostIntent.putExtra("extra_notif_id",notifId)
                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the
                // same request code, so a repeated notification opens with its latest parameters.
                PendingIntent.getActivity(this.context, uniqueRequestCode, hostIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            } else {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("extra_notif_id",notifId)
                PendingIntent.getActivity(this.context, uniqueRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
        } catch (e: Exception) {
            // Any exception while parsing or resolving the link falls back to the same ACTION_VIEW
            // intent as the non micro app path.
            Timber.e(e, "Error creating direct activity pending intent for deeplink: $deeplink")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("extra_notif_id",notifId)
            return PendingIntent.getActivity(context, uniqueRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
