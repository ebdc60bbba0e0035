/*
 * Builds a string-keyed snapshot of device settings that can stop notifications from appearing,
 * logs it with Timber and forwards it to analytics. collectState runs each probe inside its own
 * try, so one failing system call becomes "error(ExceptionName)" for that key instead of aborting
 * the snapshot. The describe helpers turn platform integer codes into labels. BLOCKING_VALUES and
 * isBlockingState then read those labels to set may_block_notifications. report merges caller
 * extras over the snapshot and sends the result through the replaceable analyticsSink, catching
 * any failure there.
 */
package com.quadevel.doctor.util

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import androidx.core.app.NotificationManagerCompat
import com.quadevel.doctor.R
import com.quadevel.doctor.analytics.AnalyticalLogger
import timber.log.Timber

/**
 * Collects a lightweight snapshot of device-level state that can silently
 * gate push notifications — DND, Battery Saver, Doze, per-app background
 * restriction, standby bucket, Data Saver, network, blocked notification
 * channels and the new-request notification channel.
 *
 * Callers should:
 *  1. Call [collectState] to snapshot state at a moment of interest.
 *  2. Build FCM priority keys via [buildCapturedNotNotifiedMap].
 *  3. Combine both via [report], which emits a Timber line and an analytics event.
 */
object DeviceNotificationStateLogger {

    private const val TAG = "DeviceNotifState"
    /**
     * Sentinels returned by the probes, which isBlockingState treats as harmless: NONE when no
     * channel is blocked, NOT_APPLICABLE when sdkInt is below the API level a probe needs.
     */
    private const val NONE = "none"
    private const val NOT_APPLICABLE = "n/a"

    // Snapshot values that indicate notifications may be suppressed.
    private val BLOCKING_VALUES: Map<String, Set<String>> = mapOf(
        "notifications_enabled" to setOf("false"),
        "battery_saver" to setOf("true"),
        "doze_idle" to setOf("true"),
        "background_restricted" to setOf("true"),
        "standby_bucket" to setOf("RESTRICTED", "RARE"),
        "new_request_channel_importance" to setOf("NONE", "MIN", "LOW", "DEFAULT", "MISSING"),
        "fcm_priority" to setOf("NORMAL", "UNKNOWN")
    )

    /**
     * One-shot convenience for any site in the app that suspects a
     * notification might be silently dropped: merges the device snapshot
     * with caller-supplied diagnostic keys and emits a single analytics
     * event plus Timber line.
     */
    @JvmStatic
    @JvmOverloads
    fun report(
        context: Context,
        trigger: String,
        extras: Map<String, String> = emptyMap()
    ) {
        val appContext = context.applicationContext
        // Map plus lets extras overwrite snapshot keys of the same name. may_block_notifications
        // is computed inside collectState before the merge, so an extra such as
        // fcm_priority=NORMAL does not change that flag unless isBlockingState is called again on
        // the merged map.
        val state = collectState(appContext, trigger, Build.VERSION.SDK_INT) + extras
        // Produces one line such as "trigger=push, device=Maker Model (sdk=33), ..." in the
        // snapshot's insertion order, followed by the extras.
        Timber.tag(TAG).i(state.entries.joinToString(", ") { "${it.key}=${it.value}" })
        // The Timber line is written before this call, so a throwing sink loses only the analytics
        // event and the exception never reaches the caller.
        runCatching { analyticsSink(state) }
            .onFailure { err -> Timber.tag(TAG).w(err, "Failed to send device notification state event") }
    }

    /**
     * sdkInt drives only the version gates in the helpers, so passing a lower value yields "n/a"
     * for gated keys even on newer devices; the device string always uses the real Build fields.
     */
    fun collectState(
        ctx: Context,
        trigger: String,
        sdkInt: Int
    ): Map<String, String> {
        // Insertion order fixes the key order in the log line and guarantees every probe has run
        // before may_block_notifications is computed.
        val out = linkedMapOf<String, String>()
        out["trigger"] = trigger
        out["device"] = "${Build.MANUFACTURER} ${Build.MODEL} (sdk=$sdkInt)"
        out["notifications_enabled"] = try {
            NotificationManagerCompat.from(ctx).areNotificationsEnabled().toString()
        } catch (e: Exception) {
            "error(${e.javaClass.simpleName})"
        }
        out["dnd"] = try {
            describeDndState(ctx)
        } catch (e: Exception) {
            "error(${e.javaClass.simpleName})"
        }
        out["battery_saver"] = try {
            getPowerManager(ctx).isPowerSaveMode.toString()
        } catch (e: Exception) {
            "error(${e.javaClass.simpleName})"
        }
        out["doze_idle"] = try {
            getPowerManager(ctx).isDeviceIdleMode.toString()
        } catch (e: Exception) {
            "error(${e.javaClass.simpleName})"
        }
        out["ignoring_battery_optimizations"] = try {
            // Recorded for context only; this key has no entry in BLOCKING_VALUES and is not read
            // by isBlockingState.
            getPowerManager(ctx).isIgnoringBatteryOptimizations(ctx.packageName).toString()
        } catch (e: Exception) {
            "error(${e.javaClass.simpleName})"
        }
        out["background_restricted"] = try {
            queryBackgroundRestricted(ctx, sdkInt)
        } catch (e: Exception) {
            "error(${e.javaClass.simpleName})"
        }
        out["standby_bucket"] = try {
            queryStandbyBucket(ctx, sdkInt)
        } catch (e: Exception) {
            "error(${e.javaClass.simpleName})"
        }
        out["data_saver"] = try {
            describeDataSaverStatus(getConnectivityManager(ctx).restrictBackgroundStatus)
        } catch (e: Exception) {
            "error(${e.javaClass.simpleName})"
        }
        out["network_connected"] = try {
            describeNetwork(ctx)
        } catch (e: Exception) {
            "error(${e.javaClass.simpleName})"
        }
        out["blocked_channels"] = try {
            blockedChannelIds(ctx, sdkInt)
        } catch (e: Exception) {
            "error(${e.javaClass.simpleName})"
        }
        out["new_request_channel_importance"] = try {
            describeChannelImportance(
                ctx,
                sdkInt,
                ctx.getString(R.string.quadevel_req_channel_id)
            )
        } catch (e: Exception) {
            "error(${e.javaClass.simpleName})"
        }
        out["new_request_channel_bypass_dnd"] = try {
            describeBypassDnd(
                ctx,
                sdkInt,
                ctx.getString(R.string.quadevel_req_channel_id)
            )
        } catch (e: Exception) {
            "error(${e.javaClass.simpleName})"
        }
        // An "error(...)" value matches no blocking set, except for blocked_channels, where any
        // value other than "none" or "n/a" counts as blocking.
        out["may_block_notifications"] = isBlockingState(out).toString()
        return out
    }

    /**
     * A null event becomes an empty string, so all three keys are always present.
     */
    fun buildCapturedNotNotifiedMap(
        priority: Int,
        originalPriority: Int,
        event: String?
    ): Map<String, String> = mapOf(
        "fcm_priority" to describeFcmPriority(priority),
        "fcm_original_priority" to describeFcmPriority(originalPriority),
        "fcm_event" to (event ?: "")
    )

    /**
     * Only 1 and 2 are recognised; for example, 0 becomes "UNKNOWN", which BLOCKING_VALUES treats
     * as blocking in the same way as "NORMAL".
     */
    fun describeFcmPriority(priority: Int): String = when (priority) {
        1 -> "HIGH"
        2 -> "NORMAL"
        else -> "UNKNOWN"
    }

    fun isBlockingState(state: Map<String, String>): Boolean {
        // A missing key yields null, which no value set contains, so absent keys never trigger
        // this check.
        if (BLOCKING_VALUES.any { (key, values) -> state[key] in values }) return true
        // describeDndState appends ",policyAccessGranted=...", so the filter label is matched by
        // prefix. For example, "ALARMS,policyAccessGranted=false" blocks, while "PRIORITY,..."
        // does not.
        val dnd = state["dnd"] ?: ""
        // Data Saver counts only when the app is restricted, not when it is whitelisted. Any real
        // channel list such as "a|b" counts as blocking.
        return dnd.startsWith("NONE") ||
            dnd.startsWith("ALARMS") ||
            state["data_saver"] == "ENABLED(app restricted)" ||
            state["blocked_channels"] !in setOf(NONE, NOT_APPLICABLE, null)
    }

    private fun describeDndState(context: Context): String {
        val nm = getNotificationManager(context)
        val filter = nm.currentInterruptionFilter
        val label = describeInterruptionFilter(filter)
        // Included alongside the filter label; it does not affect isBlockingState.
        val policyAccess = nm.isNotificationPolicyAccessGranted
        return "$label,policyAccessGranted=$policyAccess"
    }

    fun describeInterruptionFilter(filter: Int): String = when (filter) {
        NotificationManager.INTERRUPTION_FILTER_ALL -> "ALL(off)"
        NotificationManager.INTERRUPTION_FILTER_PRIORITY -> "PRIORITY"
        NotificationManager.INTERRUPTION_FILTER_ALARMS -> "ALARMS"
        NotificationManager.INTERRUPTION_FILTER_NONE -> "NONE(total silence)"
        else -> "UNKNOWN($filter)"
    }

    private fun queryBackgroundRestricted(ctx: Context, sdkInt: Int): String {
        // Returns "n/a" below API 28, which keeps background_restricted out of the "true" blocking
        // set.
        if (sdkInt < Build.VERSION_CODES.P) return NOT_APPLICABLE
        val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.isBackgroundRestricted.toString()
    }

    private fun queryStandbyBucket(ctx: Context, sdkInt: Int): String {
        // Returns "n/a" below API 28, so the bucket label, and any RARE or RESTRICTED match, only
        // appears from that level.
        if (sdkInt < Build.VERSION_CODES.P) return NOT_APPLICABLE
        val usm = ctx.getSystemService("usagestats") as UsageStatsManager
        return describeStandbyBucket(usm.appStandbyBucket)
    }

    /**
     * Values not listed map to "OTHER(n)", for example "OTHER(50)", which is not a blocking value.
     */
    fun describeStandbyBucket(bucket: Int): String = when (bucket) {
        10 -> "ACTIVE"
        20 -> "WORKING_SET"
        30 -> "FREQUENT"
        40 -> "RARE"
        45 -> "RESTRICTED"
        else -> "OTHER($bucket)"
    }

    /**
     * Any status other than the two listed, including an unrecognised one, is reported as
     * "DISABLED".
     */
    fun describeDataSaverStatus(status: Int): String = when (status) {
        ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED -> "ENABLED(app whitelisted)"
        ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED -> "ENABLED(app restricted)"
        else -> "DISABLED"
    }

    private fun describeNetwork(context: Context): String {
        val cm = getConnectivityManager(context)
        // Reports only whether a capabilities object came back for the active network; no specific
        // capability is inspected.
        return describeNonNull(cm.getNetworkCapabilities(cm.activeNetwork))
    }

    private fun blockedChannelIds(ctx: Context, sdkInt: Int): String {
        // Channels exist only from API 26, so below that the result is "n/a".
        if (sdkInt < Build.VERSION_CODES.O) return NOT_APPLICABLE
        val nm = getNotificationManager(ctx)
        val blocked = nm.notificationChannels
            .filter { it.importance == NotificationManager.IMPORTANCE_NONE }
            .map { it.id }
        // Blocked ids are pipe-joined, for example "promo|chat"; an empty list becomes "none".
        return blocked.joinToString("|").ifEmpty { NONE }
    }

    fun describeChannelImportance(ctx: Context, sdkInt: Int, channelId: String): String {
        if (sdkInt < Build.VERSION_CODES.O) return NOT_APPLICABLE
        // An unregistered channel yields "MISSING", which BLOCKING_VALUES counts as blocking for
        // the new-request importance key.
        val channel = getNotificationManager(ctx).getNotificationChannel(channelId)
            ?: return "MISSING"
        return describeImportance(channel.importance)
    }

    fun describeBypassDnd(ctx: Context, sdkInt: Int, channelId: String): String {
        if (sdkInt < Build.VERSION_CODES.O) return NOT_APPLICABLE
        val channel = getNotificationManager(ctx).getNotificationChannel(channelId)
            ?: return "MISSING"
        // Uses the same id lookup and MISSING rule as describeChannelImportance, but this value is
        // never checked by isBlockingState.
        return channel.canBypassDnd().toString()
    }

    /**
     * Only IMPORTANCE_HIGH and MAX, plus any "UNKNOWN(n)" value, fall outside the blocking set for
     * the new-request channel.
     */
    fun describeImportance(importance: Int): String = when (importance) {
        NotificationManager.IMPORTANCE_NONE -> "NONE"
        NotificationManager.IMPORTANCE_MIN -> "MIN"
        NotificationManager.IMPORTANCE_LOW -> "LOW"
        NotificationManager.IMPORTANCE_DEFAULT -> "DEFAULT"
        NotificationManager.IMPORTANCE_HIGH -> "HIGH"
        NotificationManager.IMPORTANCE_MAX -> "MAX"
        else -> "UNKNOWN($importance)"
    }

    private fun getNotificationManager(context: Context): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun getPowerManager(context: Context): PowerManager =
        context.getSystemService(Context.POWER_SERVICE) as PowerManager

    private fun getConnectivityManager(context: Context): ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Reduces any value to "true" or "false" depending only on whether it is null.
     */
    fun describeNonNull(value: Any?): String = (value != null).toString()

    /**
     * Defaults to forwarding the state map to AnalyticalLogger; because it is a private var, only
     * code in this object can replace it.
     */
    private var analyticsSink: (Map<String, String>) -> Unit = { state ->
        logAnalytics(state)
    }

    private fun logAnalytics(state: Map<String, String>) {
        AnalyticalLogger.trackDeviceNotificationState(state)
    }
}
