/*
 * Builds and sends analytics events for the in-app update flow. Each public track method starts
 * from baseProperties, which holds the installed version name, version code and platform. It then
 * adds its own keys and passes the map to track, which emits it through Nias to the CleverTap
 * plugin. Every call builds a fresh map, and the object keeps no mutable state, so the methods can
 * be called in any order. Emission failures go to logTrackingFailure, whose own Transporter call
 * is guarded too.
 */
package com.quadevel.androidcommons.inAppUpdate

import android.content.Context
import com.quadevel.androidcommons.log.LogUtils
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import com.quadevel.transporter.LogLevel
import com.quadevel.transporter.errorevent.TransporterInstance
import timber.log.Timber

/**
 * Tracks in-app update events through Nias (CleverTap).
 *
 * Analytics is fail-isolated from the update flow: every tracking method
 * wraps its emission in `runCatching`. Failures are logged (Timber +
 * Transporter) and dropped, never propagated to the caller.
 */
object InAppUpdateAnalytics {

    /**
     * MODE_READY_TO_INSTALL is the mode fixed by both restart methods. The two RESULT values are
     * the only ones trackUpdateVerified can send under result.
     */
    const val MODE_READY_TO_INSTALL = "ready_to_install"
    const val RESULT_SUCCESS = "success"
    const val RESULT_FAILED = "failed"

    /**
     * Callers pass these as mode, promptType or resolvedMode arguments. The methods forward
     * whatever string they get and do not check it against this set.
     */
    const val MODE_FORCE = "force"
    const val MODE_IMMEDIATE = "immediate"
    const val MODE_FLEX = "flex"
    const val MODE_FLEXIBLE = "flexible"
    const val MODE_NONE = "none"
    /**
     * Reason values meant for the reason argument of trackPromptSuppressed.
     */
    const val REASON_IMMEDIATE_UPDATE_NOT_ALLOWED = "immediate_update_not_allowed"
    const val REASON_FORCE_AND_FLEX_BOTH_DEMANDED = "force_and_flex_both_demanded"

    const val REASON_WARM_START_FLEX_UPDATE_DEFERRED = "warm_start_flex_update_deferred"
    const val REASON_WARM_START_MANDATORY_UPDATE_DEFERRED = "warm_start_mandatory_update_deferred"

    const val REASON_CONFIG_WITHDRAWN_DURING_STORE_CHECK = "config_withdrawn_during_store_check"

    /**
     * Values meant for trackRestartPromptFallback, sent under fallback_reason.
     */
    const val FALLBACK_SHOW_THREW = "show_threw"
    const val FALLBACK_NOT_VISIBLE = "not_visible"

    private const val PROP_PLATFORM = "platform"
    private const val PROP_INSTALLED_VERSION = "installed_version"
    private const val PROP_INSTALLED_VERSION_CODE = "installed_version_code"
    /**
     * Every public method except trackPromptEvaluated sets mode; that method sends resolved_mode
     * instead.
     */
    private const val PROP_MODE = "mode"
    private const val PROP_TAPPED_VERSION_CODE = "tapped_version_code"
    private const val PROP_RESULT = "result"
    private const val PROP_SNOOZE_DURATION_DAYS = "snooze_duration_days"
    private const val PROP_RESOLVED_MODE = "resolved_mode"
    private const val PROP_RULE_MATCHED = "rule_matched"
    private const val PROP_REASON = "reason"
    private const val PROP_FALLBACK_REASON = "fallback_reason"
    private const val PROP_ERROR_TYPE = "error_type"
    private const val PROP_ERROR_MESSAGE = "error_message"
    /**
     * trackPromptSuppressedStoreNoUpdate fills this key from its appVersionCode argument.
     */
    private const val PROP_STORE_LATEST_VERSION = "store_latest_version"

    /**
     * There is one event name for each of the eleven public methods.
     */
    private const val EVENT_APP_UPDATE_VERIFIED = "app_update_verified"
    private const val EVENT_PROMPT_DISMISSED = "update_prompt_dismissed"
    private const val EVENT_PROMPT_EVALUATED = "update_prompt_evaluated"
    private const val EVENT_PROMPT_SHOWN = "update_prompt_shown"
    private const val EVENT_PROMPT_SNOOZED = "update_prompt_snoozed"
    private const val EVENT_PROMPT_SUPPRESSED = "update_prompt_suppressed"
    private const val EVENT_RESTART_PROMPT_FALLBACK = "update_restart_prompt_fallback"
    private const val EVENT_RESTART_TAPPED = "update_restart_tapped"
    private const val EVENT_STORE_LINK_TAPPED = "update_store_link_tapped"
    private const val EVENT_SUPPRESSED_STORE_ERROR = "update_prompt_suppressed_store_error"
    private const val EVENT_SUPPRESSED_STORE_NO_UPDATE =
        "update_prompt_suppressed_store_no_update"

    private const val PLATFORM_ANDROID = "android"

    /** "Screen" name used when reporting a tracking failure to Transporter. */
    private const val IN_APP_UPDATE_SCREEN = "InAppUpdate"
    /**
     * Sent to Transporter as the tag, next to IN_APP_UPDATE_SCREEN.
     */
    private const val TRACKING_FAILED_TAG = "in_app_update_tracking_failed_tag"

    /** Placeholder when the installed version name can't be read. */
    private const val UNKNOWN_VERSION_NAME = "unknown"

    /** Placeholder when the installed version code can't be read. */
    private const val UNKNOWN_VERSION_CODE = -1

    /**
     * Returns a new mutable map on each call, so a caller's extra keys never reach another event.
     * Both version values are read again for every event rather than cached.
     */
    private fun baseProperties(context: Context): HashMap<String, Any> {
        return hashMapOf(
            PROP_INSTALLED_VERSION to installedVersionName(context),
            PROP_INSTALLED_VERSION_CODE to installedVersionCode(context),
            PROP_PLATFORM to PLATFORM_ANDROID
        )
    }

    /** Falls back to [UNKNOWN_VERSION_CODE] if reading the version code throws. */
    private fun installedVersionCode(context: Context): Int {
        // Catching Throwable also covers Errors, so a version lookup can never stop an event from
        // being built.
        return try {
            LogUtils.getAppVersionCode(context)
        } catch (_: Throwable) {
            UNKNOWN_VERSION_CODE
        }
    }

    /** Falls back to [UNKNOWN_VERSION_NAME] if reading the version name throws or yields null. */
    private fun installedVersionName(context: Context): String {
        return try {
            // A null name and a thrown failure both become "unknown".
            LogUtils.getInstalledVersionName(context) ?: UNKNOWN_VERSION_NAME
        } catch (_: Throwable) {
            UNKNOWN_VERSION_NAME
        }
    }

    /**
     * Reports a tracking failure through Timber and Transporter. A failure
     * inside the Transporter call is itself only logged, never rethrown.
     */
    private fun logTrackingFailure(eventName: String, throwable: Throwable) {
        // Logging to Timber first means the failure is recorded even if the Transporter report
        // below throws.
        Timber.e(throwable, "InAppUpdateAnalytics: failed to track $eventName")
        runCatching {
            // For example, an IllegalStateException with message "x" while tracking
            // update_prompt_shown gives "failed to track update_prompt_shown --
            // IllegalStateException: x". A null message leaves the text ending in ": ".
            val exceptionType = throwable.javaClass.simpleName
            val message = throwable.message.orEmpty()
            TransporterInstance.logFeatureEvent(
                IN_APP_UPDATE_SCREEN,
                TRACKING_FAILED_TAG,
                "failed to track $eventName -- $exceptionType: $message",
                LogLevel.ERROR
            )
        }.onFailure { transporterFailure ->
            Timber.e(transporterFailure, "InAppUpdateAnalytics: Transporter also failed while reporting $eventName")
        }
    }

    /** Sends the event to CleverTap; any exception is contained and reported. */
    private fun track(eventName: String, properties: HashMap<String, Any>) {
        runCatching {
            // The plugin list names only Plugins.CLEVERTAP. Any Throwable thrown by this call is
            // caught by runCatching and passed on to logTrackingFailure.
            Nias.trackNamedEvent(eventName, properties, NiasUtils.toPluginList(Plugins.CLEVERTAP))
        }.onFailure { throwable ->
            logTrackingFailure(eventName, throwable)
        }
    }

    fun trackPromptShown(context: Context, promptType: String) {
        val properties = baseProperties(context)
        properties[PROP_MODE] = promptType
        track(EVENT_PROMPT_SHOWN, properties)
    }

    /**
     * This builds the same properties as trackPromptSnoozed; the two differ only in the event
     * name.
     */
    fun trackPromptDismissed(context: Context, snoozeDurationDays: Int, mode: String = MODE_FLEX) {
        val properties = baseProperties(context)
        properties[PROP_SNOOZE_DURATION_DAYS] = snoozeDurationDays
        properties[PROP_MODE] = mode
        track(EVENT_PROMPT_DISMISSED, properties)
    }

    fun trackPromptSnoozed(context: Context, snoozeDurationDays: Int, mode: String = MODE_FLEX) {
        val properties = baseProperties(context)
        properties[PROP_SNOOZE_DURATION_DAYS] = snoozeDurationDays
        properties[PROP_MODE] = mode
        track(EVENT_PROMPT_SNOOZED, properties)
    }

    /** [ruleMatched] is only sent when non-null. */
    fun trackPromptEvaluated(context: Context, resolvedMode: String, ruleMatched: String? = null) {
        // No mode key is set here, only resolved_mode.
        val properties = baseProperties(context)
        properties[PROP_RESOLVED_MODE] = resolvedMode
        // The key is left out rather than stored as null, because the map's value type Any does
        // not allow null.
        if (ruleMatched != null) {
            properties[PROP_RULE_MATCHED] = ruleMatched
        }
        track(EVENT_PROMPT_EVALUATED, properties)
    }

    fun trackPromptSuppressed(context: Context, mode: String, reason: String) {
        val properties = baseProperties(context)
        properties[PROP_MODE] = mode
        properties[PROP_REASON] = reason
        track(EVENT_PROMPT_SUPPRESSED, properties)
    }

    fun trackRestartPromptFallback(context: Context, reason: String) {
        // Mode is always ready_to_install, whatever the caller's state. The reason string is
        // forwarded without checking.
        val properties = baseProperties(context)
        properties[PROP_MODE] = MODE_READY_TO_INSTALL
        properties[PROP_FALLBACK_REASON] = reason
        track(EVENT_RESTART_PROMPT_FALLBACK, properties)
    }

    fun trackRestartTapped(context: Context) {
        val properties = baseProperties(context)
        // Carries only the base keys plus the fixed mode.
        properties[PROP_MODE] = MODE_READY_TO_INSTALL
        track(EVENT_RESTART_TAPPED, properties)
    }

    fun trackUpdateVerified(context: Context, updateType: String, tappedVersionCode: Int, success: Boolean) {
        val properties = baseProperties(context)
        properties[PROP_MODE] = updateType
        properties[PROP_TAPPED_VERSION_CODE] = tappedVersionCode
        // The Boolean becomes a string, for example false sends result "failed".
        properties[PROP_RESULT] = if (success) RESULT_SUCCESS else RESULT_FAILED
        track(EVENT_APP_UPDATE_VERIFIED, properties)
    }

    fun trackStoreLinkTapped(context: Context, promptType: String) {
        val properties = baseProperties(context)
        // Same property shape as trackPromptShown, under a different event name.
        properties[PROP_MODE] = promptType
        track(EVENT_STORE_LINK_TAPPED, properties)
    }

    fun trackPromptSuppressedStoreNoUpdate(context: Context, promptType: String, appVersionCode: Int) {
        val properties = baseProperties(context)
        properties[PROP_MODE] = promptType
        // The version code argument is stored as an Int under store_latest_version.
        properties[PROP_STORE_LATEST_VERSION] = appVersionCode
        track(EVENT_SUPPRESSED_STORE_NO_UPDATE, properties)
    }

    fun trackPromptSuppressedStoreError(
        context: Context,
        promptType: String,
        errorClass: String,
        errorMessage: String
    ) {
        // errorClass and errorMessage are sent as given, with no trimming or length limit here.
        val properties = baseProperties(context)
        properties[PROP_MODE] = promptType
        properties[PROP_ERROR_TYPE] = errorClass
        properties[PROP_ERROR_MESSAGE] = errorMessage
        track(EVENT_SUPPRESSED_STORE_ERROR, properties)
    }
}
