/*
 * Holds the immutable state of an injection logging sheet: loading, calendar, date and site
 * selection, matched band, confirmation, saving, edit mode and load or save outcomes. The band
 * strings and calendar day states are not stored. They are computed through
 * InjectionCalendarMapper from matchedBand and calendar on every read, so they follow each copied
 * state.
 */
package com.quadevel.androidcommons.injectionlog.viewmodel

import com.quadevel.androidcommons.compose.view.InjectionDayState
import com.quadevel.androidcommons.injectionlog.InjectionCalendarMapper
import com.quadevel.androidcommons.injectionlog.data.InjectionBandApi
import com.quadevel.androidcommons.injectionlog.data.InjectionCalendarApi
import com.quadevel.androidcommons.injectionlog.data.InjectionLogResponseApi

/**
 * Every field has a default, so InjectionSheetUiState() is a valid starting state with nothing
 * loaded, source set to widget and no edit target; a change means building a new instance.
 */
data class InjectionSheetUiState(
    val isLoading: Boolean = false,
    val calendar: InjectionCalendarApi? = null,
    val selectedDate: String? = null,
    val selectedSite: String? = null,
    val matchedBand: InjectionBandApi? = null,
    val showConfirmationDialog: Boolean = false,
    val isSaving: Boolean = false,
    val hasSaveError: Boolean = false,
    val featureDisabled: Boolean = false,
    val isEditMode: Boolean = false,
    val editLogId: Long? = null,
    val source: String = "widget",
    val treatmentId: String? = null,
    val saveResult: InjectionLogResponseApi? = null,
    val saveCompleted: Boolean = false,
    val loadFailed: Boolean = false,
) {
    /**
     * Each of these band strings is recomputed on every read by passing matchedBand, which may be
     * null, to the mapper; only bandTitle is declared non-null.
     */
    val bandCode: String? get() = InjectionCalendarMapper.getBandMessage(matchedBand)
    val bandTitle: String get() = InjectionCalendarMapper.getSeverity(matchedBand)
    val bandSubtitle: String? get() = InjectionCalendarMapper.getBandTitle(matchedBand)
    val bandDose: String? get() = InjectionCalendarMapper.getConfirmationMessage(matchedBand)
    /**
     * A new map keyed by string is built from calendar on each access, and the mapper receives
     * null until a calendar is set.
     */
    val dayStates: Map<String, InjectionDayState> get() = InjectionCalendarMapper.buildDayStates(calendar)

    // A date must be picked and no save may be in progress.
    val isSubmittable: Boolean get() = selectedDate != null && !isSaving
}
