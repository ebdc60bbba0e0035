package com.quadevel.androidcommons.injectionlog.analytics

import androidx.annotation.VisibleForTesting
import com.quadevel.androidcommons.analytics.Attrs
import com.quadevel.androidcommons.utils.AnalyticsUtils
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

/**
 * Analytics events for the injection log sheet.
 *
 * Fires button-click and page-view events via [Nias.trackNamedEvent], with the
 * service type, category params and optional treatment id.
 *
 * **Error handling**: All tracking calls are wrapped in `try-catch(Throwable)`.
 * Instrumentation must NEVER crash the app.
 */
object InjectionAnalytics {

    // ── Source constants ─────────────────────────────────────────────────────
    const val SOURCE_CARE_ROOM_HOME = "care_room_home"
    const val SOURCE_HILDA_CHAT = "hilda_chat"
    const val SOURCE_INJECTION_DETAILS = "injection_details"

    // ── Page screen names ────────────────────────────────────────────────────
    const val PAGESCREEN_INJECTION_LOG_SHEET = "injection_log_sheet"
    /**
     * This is the same string as SOURCE_INJECTION_DETAILS. The two constants are sent under
     * different keys.
     */
    const val PAGESCREEN_INJECTION_DETAILS = "injection_details"
    const val PAGESCREEN_WEGOVY_PEN_GUIDE = "wegovy_pen_guide"

    // ── Button names ─────────────────────────────────────────────────────────
    const val BUTTON_INJECTION_LOG = "injection_log"
    const val BUTTON_INJECTION_LOG_SAVE = "injection_log_save"
    const val BUTTON_INJECTION_EARLY_CONFIRM_SAVE = "injection_early_confirm_save"
    const val BUTTON_INJECTION_EARLY_CONFIRM_BACK = "injection_early_confirm_back"
    const val BUTTON_INJECTION_VIEW_DETAILS = "injection_view_details"
    const val BUTTON_INJECTION_VIEW_HISTORY = "injection_view_history"
    const val BUTTON_INJECTION_PEN_GUIDE = "injection_pen_guide"

    // ── Button click ─────────────────────────────────────────────────────────

    /**
     * Fires a [Attrs.BUTTON_CLICK] event with [buttonName], the base params and
     * the log sheet as source.
     */
    private fun trackButtonClick(buttonName: String, treatmentId: String?) {
        // Building the params sits inside the try as well. Any Throwable, including Errors, drops
        // the event silently.
        try {
            // buildBaseParams returns a new map on each call, so keys added here never leak into
            // other events.
            val params = buildBaseParams(treatmentId).apply {
                put(Attrs.BUTTON_NAME, buttonName)
                // Clicks always report the sheet itself as the source; the caller's source is not
                // used here.
                put("source", PAGESCREEN_INJECTION_LOG_SHEET)
            }
            // Events go only to the CleverTap plugin.
            Nias.trackNamedEvent(Attrs.BUTTON_CLICK, params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
        } catch (t: Throwable) {
            // Instrumentation must never crash the app
        }
    }

    // ── Public API ───────────────────────────────────────────────────────────

    /** Fires when the "Save" or "Back" button is tapped in the early-dose dialog. */
    fun trackEarlyConfirm(isSave: Boolean, treatmentId: String?) {
        val name = if (isSave) BUTTON_INJECTION_EARLY_CONFIRM_SAVE else BUTTON_INJECTION_EARLY_CONFIRM_BACK
        trackButtonClick(name, treatmentId)
    }

    /** Fires the log-save button click from the sheet. */
    fun trackLogSave(treatmentId: String?) {
        trackButtonClick(BUTTON_INJECTION_LOG_SAVE, treatmentId)
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /** Maps the caller's source value to the event source name. */
    @VisibleForTesting
    fun mapSource(source: String?): String = when (source) {
        "details" -> SOURCE_INJECTION_DETAILS
        "chat" -> SOURCE_HILDA_CHAT
        else -> SOURCE_CARE_ROOM_HOME
    }

    /**
     * Builds the base params map: service type + category params + optional treatmentId.
     */
    @VisibleForTesting
    fun buildBaseParams(treatmentId: String?): HashMap<String, Any> =
        HashMap<String, Any>().apply {
            put("service_type", "digital_clinic_extended")
            // putAll runs after service_type is set, so a category entry with the key
            // "service_type" would overwrite it.
            putAll(AnalyticsUtils.buildCategoryMap())
            // A null or blank treatment id omits the key rather than sending an empty value.
            if (!treatmentId.isNullOrBlank()) {
                put("treatment_id", treatmentId)
            }
        }

    // ── Page view ────────────────────────────────────────────────────────────

    /** Fires the page-view event for the injection log sheet. */
    fun trackPageView(source: String?, treatmentId: String?) {
        try {
            val params = buildBaseParams(treatmentId).apply {
                put(Attrs.PAGESCREEN_NAME, PAGESCREEN_INJECTION_LOG_SHEET)
                // Null or unrecognised source values are reported as care_room_home.
                put("source", mapSource(source))
            }
            Nias.trackNamedEvent(Attrs.PAGESCREEN_VIEW, params, NiasUtils.toPluginList(Plugins.CLEVERTAP))
        } catch (t: Throwable) {
            // Instrumentation must never crash the app
        }
    }
}
