package com.quadevel.androidcommons.injectionlog

import com.quadevel.androidcommons.compose.view.InjectionDayState
import com.quadevel.androidcommons.data.InjectionConfirmationDialog
import com.quadevel.androidcommons.injectionlog.data.InjectionBandApi
import com.quadevel.androidcommons.injectionlog.data.InjectionCalendarApi
import com.quadevel.androidcommons.injectionlog.data.InjectionPastDoseApi

/**
 * Pure mapping functions from injection-log API models → logic-type models.
 * No Android dependencies; safe to unit-test.
 */
internal object InjectionCalendarMapper {

    /**
     * Fallback used by getSeverity when the band has no severity or a blank one.
     */
    const val SEVERITY_WARNING = "warning"

    // ── Band ────────────────────────────────────────────────────────────

    /**
     * Find the first band whose [InjectionBandApi.from]..[InjectionBandApi.to] range
     * contains [date]. Dates are compared as strings; bands with a missing or blank
     * bound are skipped.
     */
    fun findBandForDate(date: String?, bands: List<InjectionBandApi>?): InjectionBandApi? {
        if (date == null || date.isBlank() || bands == null || bands.isEmpty()) return null
        // Bands are tried in list order, so if ranges overlap, the earliest band in the list wins.
        return bands.firstOrNull { band ->
            val from = band.from
            val to = band.to
            from != null && from.isNotBlank() && to != null && to.isNotBlank() &&
                    date >= from && date <= to
        }
    }

    /** Band message or null if absent/blank. */
    fun getBandMessage(api: InjectionBandApi?): String? =
        api?.message?.takeIf { it.isNotBlank() }

    /** Band severity with "warning" fallback when absent/blank. */
    fun getSeverity(api: InjectionBandApi?): String =
        api?.severity?.takeIf { it.isNotBlank() } ?: SEVERITY_WARNING

    /** Band title or null if absent/blank. */
    fun getBandTitle(api: InjectionBandApi?): String? =
        api?.title?.takeIf { it.isNotBlank() }

    // ── showConfirmation ────────────────────────────────────────────────

    /**
     * Whether the early-confirmation dialog should be shown.
     *
     * Requires a non-null [dialog] AND (`date` non-blank OR
     * `confirmationMessage` non-blank).
     */
    fun shouldShowConfirmation(
        api: InjectionBandApi?,
        dialog: InjectionConfirmationDialog?,
        date: String?,
    ): Boolean {
        if (dialog == null) return false
        // The date and the message are alternatives. A null api still returns true when the date
        // is non-blank.
        return !date.isNullOrBlank() || getConfirmationMessage(api) != null
    }

    /** Confirmation message or null if absent/blank. */
    fun getConfirmationMessage(api: InjectionBandApi?): String? =
        api?.confirmationMessage?.takeIf { it.isNotBlank() }

    // ── Pre-computation of ViewedDateRange data ─────────────────────────

    /**
     * Build the day-state overrides for the calendar grid.
     * Returns a map of date → [InjectionDayState]; only
     * [InjectionDayState.ALREADY_LOGGED] is pre-computed from past doses.
     */
    fun buildDayStates(api: InjectionCalendarApi?): Map<String, InjectionDayState> {
        if (api == null) return emptyMap()
        val map = mutableMapOf<String, InjectionDayState>()

        // Mark already-logged days (active edits excluded)
        for (dose in api.pastDoses.orEmpty()) {
            // A dose under edit is skipped, so its own date stays selectable while it is being
            // edited.
            if (dose.beingEdited == true) continue
            val date = dose.injectedOn?.takeIf { it.isNotBlank() } ?: continue
            // Repeated dates collapse into one entry.
            map[date] = InjectionDayState.ALREADY_LOGGED
        }

        return map
    }

    // ── Selectable-range checks ─────────────────────────────────────────

    /**
     * Whether a date is available for a new injection log entry: it must lie within
     * [InjectionCalendarApi.selectableFrom]..[InjectionCalendarApi.selectableTo] and
     * not already be logged in [InjectionCalendarApi.pastDoses] (active edits excluded).
     */
    fun isDateAvailableForLog(date: String?, api: InjectionCalendarApi?): Boolean {
        if (date.isNullOrBlank() || api == null) return false
        // If either bound is missing or blank, no date is available.
        val min = api.selectableFrom.takeIf { !it.isNullOrBlank() } ?: return false
        val max = api.selectableTo.takeIf { !it.isNullOrBlank() } ?: return false
        // Inclusive string comparison. Dates must use the same format as selectableFrom and
        // selectableTo.
        if (date < min || date > max) return false
        val pastDoses = api.pastDoses.orEmpty()
        if (pastDoses.isEmpty()) return true
        // Uses exact string equality and the same edit exclusion as buildDayStates, so these two
        // functions agree on which days are logged.
        return pastDoses.none { it.injectedOn == date && it.beingEdited != true }
    }

    /** Whether the band requires confirmation before saving. */
    fun isRequiresConfirmation(api: InjectionBandApi?): Boolean =
        api?.requiresConfirmation == true
}
