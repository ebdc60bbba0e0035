package com.quadevel.androidcommons.injectionlog.viewmodel

import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import arrow.core.Either
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.data.InjectionConfirmationDialog
import com.quadevel.androidcommons.injectionlog.InjectionCalendarMapper
import com.quadevel.androidcommons.injectionlog.analytics.InjectionAnalytics
import com.quadevel.androidcommons.injectionlog.data.InjectionCalendarApi
import com.quadevel.androidcommons.injectionlog.data.InjectionLogRepository
import com.quadevel.androidcommons.injectionlog.data.InjectionLogRequestBody
import com.quadevel.androidcommons.injectionlog.data.InjectionSaveOutcome
import com.quadevel.androidcommons.network.ErrorInterpreter
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * ViewModel of the injection date sheet.
 *
 * The user picks a date from the calendar; only dates the calendar mapper accepts are
 * selectable. A site can be picked or deselected, and the primary button either saves the
 * log directly or first asks for a confirmation when the selected band requires one.
 *
 * Calendar data comes from [loadFromChat] via [InjectionLogRepository.fetchCalendar]; a
 * confirmed date is saved via [InjectionLogRepository.saveLog] (a create when no edit log id
 * is set, otherwise an edit of that log).
 *
 * Every async result is checked against [generation] so that a result arriving after the
 * sheet was re-opened is discarded.
 */
class InjectionDateViewModel(
    contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
    private val repository: InjectionLogRepository = InjectionLogRepository(
        // Default: the real error interpreter and network service.
        errorInterpreter = ErrorInterpreter(),
        commonNetworkService = com.quadevel.androidcommons.network.CommonNetworkService.api,
    ),
) : BaseViewModel(contextProvider) {

    var uiState: InjectionSheetUiState by mutableStateOf(InjectionSheetUiState())
        @VisibleForTesting set

    /** Generation token bumped on every [openSheet]; used to discard in-flight async results
     *  that belong to a prior open. */
    private var generation = 0

    /**
     * Opens the sheet for [treatmentId] and populates it from [calendar].
     *
     * The `generation` increment invalidates any in-flight request from a prior open so a late
     * response can't populate the new sheet.
     *
     * @param treatmentId the open treatment (also forwarded to analytics / repository calls).
     * @param calendar    the calendar fetched for [treatmentId].
     * @param source      the entry-point label, sent with a newly created log.
     * @param editLogId   the log id when editing an existing injection, null for a new one.
     */
    fun openSheet(treatmentId: String, calendar: InjectionCalendarApi, source: String, editLogId: Long?) {
        // The generation is only compared for equality, so Int wrap-around cannot make an older
        // request look current.
        generation++
        val base = InjectionSheetUiState(
            calendar = calendar, treatmentId = treatmentId, source = source,
            editLogId = editLogId, isEditFlow = editLogId != null,
        )
        // The whole state is rebuilt from base, so nothing from a previous open (flags, selection,
        // saved log) carries over.
        uiState = applyCalendar(base, calendar)
    }

    /**
     * The calendar-derived parts of a sheet state; every other field is inherited from [base].
     * For an edit (`calendar.editing != null`) the prior injection's date and site are
     * pre-selected and the date is resolved against the bands; otherwise [base] is returned.
     */
    private fun applyCalendar(base: InjectionSheetUiState, calendar: InjectionCalendarApi): InjectionSheetUiState {
        // Without a prior injection to edit, no date, site or band is pre-selected.
        val editing = calendar.editing ?: return base
        return base.copy(
            selectedDate = editing.injectedOn,
            selectedSite = editing.site,
            matchedBand = InjectionCalendarMapper.findBandForDate(editing.injectedOn, calendar.bands),
        )
    }

    /**
     * Fetches the injection calendar for [treatmentId] and applies it to the sheet.
     *
     * On success the `calendar` slot is set; on failure the `calendarLoadFailed` flag is set.
     * The result is dropped if [openSheet] opened a new sheet while the fetch was in flight.
     */
    fun loadFromChat(treatmentId: String) {
        val opened = generation   // snapshot before the async gap
        viewModelScope.launch {
            val outcome = repository.fetchCalendar(treatmentId)
            // The fetch result belongs to an earlier open, so it is dropped without touching the
            // current state.
            if (opened != generation) {
                Timber.d("injection calendar for a sheet that is no longer open — discarding")
                return@launch
            }
            // On failure the existing calendar is kept and only the flag is set.
            when (outcome) {
                is Either.Right -> uiState =
                    uiState.copy(isLoading = false, calendar = outcome.value, treatmentId = treatmentId)
                is Either.Left -> uiState =
                    uiState.copy(isLoading = false, calendarLoadFailed = true)
            }
        }
    }

    /**
     * A date was tapped. A date is applied only if
     * [InjectionCalendarMapper.isDateAvailableForLog] accepts it; it then sets
     * [InjectionSheetUiState.selectedDate] plus the containing band and clears a previous save
     * failure. Other dates are ignored.
     *
     * Ignored while a save is in flight, since the save reads the selected date.
     */
    fun selectDate(date: String) {
        if (uiState.isSaving) return
        // Until a calendar is present, every date tap is ignored.
        val calendar = uiState.calendar ?: return
        if (!InjectionCalendarMapper.isDateAvailableForLog(date, calendar)) {
            return
        }
        uiState = uiState.copy(
            selectedDate = date,
            matchedBand = InjectionCalendarMapper.findBandForDate(date, calendar.bands),
            saveFailed = false,
        )
    }

    /**
     * A site was tapped: set [InjectionSheetUiState.selectedSite] to [siteKey].
     * Tapping the already-selected site deselects it. Ignored while a save is in flight.
     */
    fun selectSite(siteKey: String) {
        if (uiState.isSaving) return
        // Tapping "a" selects it, and tapping "a" again sets the site to null; tapping "b" while
        // "a" is selected switches to "b".
        val selectedSite = if (uiState.selectedSite == siteKey) null else siteKey
        uiState = uiState.copy(selectedSite = selectedSite)
    }

    /**
     * The user tapped the primary button.
     *
     * When the selected band requires a confirmation, the confirmation dialog is shown if
     * [InjectionCalendarMapper.shouldShowConfirmation] allows it, otherwise the save is marked
     * as failed. Every other selection is saved directly via [saveInjection] with
     * `isPastInjection = null`.
     */
    fun submitConfirmation(
        dialog: InjectionConfirmationDialog?,
        siteLabel: String?,
    ) {
        if (!uiState.isSubmittable) return
        // The save is tracked once the isSubmittable check passes, before any confirmation, so a
        // submit later cancelled in the dialog is still counted.
        InjectionAnalytics.trackLogSave(treatmentId = uiState.treatmentId)
        val band = uiState.matchedBand

        if (!InjectionCalendarMapper.isRequiresConfirmation(band)) {
            saveInjection(isPastInjection = null)
            return
        }
        if (InjectionCalendarMapper.shouldShowConfirmation(band, dialog, siteLabel)) {
            uiState = uiState.copy(showConfirmationDialog = true)
        } else {
            // A band that needs confirmation is never saved without the dialog; if the dialog
            // cannot be shown, the save is reported as failed instead.
            uiState = uiState.copy(saveFailed = true)
        }
    }

    /**
     * Performs the actual save after any confirmation dialog (or for a selection that needs
     * none, directly).
     */
    @VisibleForTesting
    fun saveInjection(isPastInjection: Boolean?) {
        // Without a treatment id or a selected date nothing happens: isSaving is never set and no
        // request is sent.
        val treatmentId = uiState.treatmentId ?: return
        val selectedDate = uiState.selectedDate ?: return
        val selectedSite = uiState.selectedSite
        val source = uiState.source
        val editingLogId = uiState.editLogId
        // The generation and every field the request needs are read here, before the launch, so
        // the save sends the selection as it was when tapped, and a later openSheet can be
        // detected once the response arrives.
        val openedGeneration = generation   // staleness guard: discard result if sheet re-opened

        // isSaving is set synchronously, before the coroutine starts, so selectDate and selectSite
        // ignore taps from here until the outcome is applied. An earlier failure flag is cleared
        // so the retry starts clean.
        uiState = uiState.copy(isSaving = true, saveFailed = false)
        viewModelScope.launch {
            val body = InjectionLogRequestBody(
                injectionDate = selectedDate,
                injectionSite = selectedSite,
                // Only a new injection carries `source`; an edit does not.
                source = if (editingLogId != null) null else source,
                isPastInjection = isPastInjection,
            )
            // A null editingLogId makes this a create; otherwise the existing log with that id is
            // edited.
            val outcome = repository.saveLog(treatmentId, body, editingLogId)
            // A sheet re-opened during the save already has fresh state from openSheet, so this
            // result is not written into it, including the isSaving reset.
            if (openedGeneration != generation) {
                Timber.d("injection save returned for a sheet that is no longer open — discarding")
                return@launch
            }
            val next = when (outcome) {
                is InjectionSaveOutcome.Success -> {
                    uiState.copy(
                        isSaving = false,
                        isSaved = true,
                        savedInjectionLog = outcome.response,
                    )
                }
                is InjectionSaveOutcome.FeatureDisabled -> {
                    uiState.copy(isSaving = false, featureDisabled = true)
                }
                is InjectionSaveOutcome.Failure -> {
                    uiState.copy(isSaving = false, saveFailed = true)
                }
            }
            uiState = next
        }
    }

    fun confirmInjection() {
        InjectionAnalytics.trackEarlyConfirm(
        confirmed = true,
            treatmentId = uiState.treatmentId,
    )
        // The dialog is hidden before the save starts, so it is gone while isSaving is true.
        uiState = uiState.copy(showConfirmationDialog = false)
        // Only the confirmed path sends isPastInjection = true; a direct save sends null.
        saveInjection(isPastInjection = true)
    }

    fun dismissDialog() {
        // Cancel: only dismiss; the date stays selected so the user can tap a different date
        // or re-submit.
        InjectionAnalytics.trackEarlyConfirm(
            confirmed = false,
            treatmentId = uiState.treatmentId,
        )
        
        uiState = uiState.copy(showConfirmationDialog = false)
    }

    /** Fires [InjectionAnalytics.trackPageView] with the sheet's current source and treatment id. */
    fun trackTreatmentView() {
        InjectionAnalytics.trackPageView(source = uiState.source, treatmentId = uiState.treatmentId)
    }
}
