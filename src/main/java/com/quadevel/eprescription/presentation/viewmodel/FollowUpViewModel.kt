/*
 * Drives the follow-up screen: initialize loads the follow-up config, builds the date options
 * (configured periods plus a trailing "Other") and the day-count list, then preselects an existing
 * follow-up taken either from consultation details (read-only mode) or from the saved follow-up.
 * User input goes through setNotes, setPeriod and selectIndex, each copying a new FollowUpUiState
 * into the StateFlow. onDoneClick turns the selection into a sentence, stores it through
 * UCSaveFollowUp and emits one-off events such as Finish, snack bars and the discard dialog on a
 * SharedFlow. setConsultationId has to be called before initialize, because the loads read
 * consultationId at the moment they run.
 */
package com.quadevel.eprescription.presentation.viewmodel

import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.eprescription.domain.model.FollowUp
import com.quadevel.eprescription.domain.model.FollowUpConfig
import com.quadevel.eprescription.domain.usecase.UCGetConsultationDetails
import com.quadevel.eprescription.domain.usecase.UCGetFollowUp
import com.quadevel.eprescription.domain.usecase.UCGetFollowUpConfig
import com.quadevel.eprescription.domain.usecase.UCSaveFollowUp
import com.quadevel.eprescription.presentation.compose.SCREEN_STATE
import com.quadevel.eprescription.util.MixpanelUtils
import com.quadevel.eprescription.util.lastWord
import com.quadevel.eprescription.util.secondLastWord
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Upper bound of the day-count list when there is no config or no custom period measured in days;
 * with 99 the list holds 100 entries, "Select" plus 1 to 99.
 */
const val DEFAULT_MAX_NUMBER_OF_DAYS = 99

class FollowUpViewModel(
    private val uCGetConsultationDetails: UCGetConsultationDetails?,
    private val ucGetFollowUpConfig: UCGetFollowUpConfig?,
    private val ucSaveFollowUp: UCSaveFollowUp?,
    private val ucGetFollowUp: UCGetFollowUp?,
    private val useCaseHandler: UseCaseHandler,
    private val mixpanelUtils: MixpanelUtils
) : BaseViewModel(AppCoroutineContextProvider) {

    /**
     * Null until loadFollowUpConfig gets a config; maxDays and periodOptions read it and fall back
     * to defaults while it is null.
     */
    private var followUpConfig: FollowUpConfig? = null
    /**
     * Sent with every use-case request; it stays empty unless setConsultationId runs first.
     */
    private var consultationId: String = ""

    private val _uiState = MutableStateFlow(FollowUpUiState())
    val uiState: StateFlow<FollowUpUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, an event emitted while nothing collects is dropped, and emit
     * suspends until active collectors take it, so every emission runs inside
     * viewModelScope.launch.
     */
    private val _uiEvents = MutableSharedFlow<FollowUpUiEvent>()
    val uiEvents: SharedFlow<FollowUpUiEvent> = _uiEvents.asSharedFlow()

    fun initialize(screenState: SCREEN_STATE) {
        // Must run before the two builders, which read followUpConfig through periodOptions and
        // maxDays; without a config only "Other" and 1 to 99 days are offered.
        loadFollowUpConfig()
        val dateOptions = buildDateOptions()
        val periodOptions = buildNumberOptions()

        // Notes and the Done button are turned off only in ALL_DISABLED; the other two modes leave
        // both on.
        _uiState.update {
            it.copy(
                dateOptions = dateOptions,
                periodOptions = periodOptions,
                isNotesEnabled = screenState != SCREEN_STATE.ALL_DISABLED,
                isDoneVisible = screenState != SCREEN_STATE.ALL_DISABLED,
                screenState = screenState
            )
        }

        when (screenState) {
            SCREEN_STATE.ALL_DISABLED -> {
                // Read-only mode takes the follow-up from the consultation details through a
                // callback; only the first entry of followUps is shown, and an empty list leaves
                // the defaults in place.
                loadConsultationDetails(object : UseCase.UseCaseCallback<UCGetConsultationDetails.ResponseValues> {
                    override fun onSuccess(response: UCGetConsultationDetails.ResponseValues) {
                        val followUps = response.response.consultationNotes.followUps
                        if (followUps.isNotEmpty()) {
                            applyFollowUp(followUps[0], dateOptions, screenState)
                        }
                    }

                    override fun onError(ucError: UCError) {
                        // emit is a suspend function, so the callback launches a coroutine to post
                        // the error.
                        viewModelScope.launch {
                            _uiEvents.emit(FollowUpUiEvent.ShowSnackBar("Error loading follow-up data"))
                        }
                    }
                })
            }
            // Both editable modes read the saved follow-up directly; a null result leaves the
            // selection at its defaults.
            SCREEN_STATE.ONLY_NOTES_ENABLED -> {
                applyFollowUp(loadFollowUp(), dateOptions, screenState)
            }
            SCREEN_STATE.ALL_ENABLED -> {
                applyFollowUp(loadFollowUp(), dateOptions, screenState)
            }
        }
    }

    fun setConsultationId(consultationId: String) {
        this.consultationId = consultationId
    }

    fun setNotes(notes: String) {
        _uiState.update { it.copy(notesText = notes) }
    }

    fun setPeriod(periodValue: String) {
        _uiState.update { it.copy(selectedPeriodValue = periodValue) }
    }

    /**
     * The last option is "Other" (buildDateOptions appends it and applyFollowUp inserts before
     * it), so picking it reveals the day spinner; with two configured periods, index 2 shows it
     * while 0 or 1 hides it.
     */
    fun selectIndex(index: Int) {
        val isOther = index == _uiState.value.dateOptions.size - 1
        _uiState.update { it.copy(selectedDateIndex = index, showPeriodSpinner = isOther) }
    }

    /**
     * Read-only screens close without saving. With "Other" selected a real day count is required,
     * and lacking one, a back press asks whether to discard while Done shows a hint; any other
     * index saves that option's sentence as it stands.
     */
    fun onDoneClick(isBackPress: Boolean) {
        val state = _uiState.value
        if (state.screenState == SCREEN_STATE.ALL_DISABLED) {
            viewModelScope.launch { _uiEvents.emit(FollowUpUiEvent.Finish) }
            return
        }

        val dateOptions = state.dateOptions
        val selectedDateIndex = state.selectedDateIndex
        if (selectedDateIndex == dateOptions.size - 1) {
            val period = state.selectedPeriodValue
            // "Select" is the placeholder at index 0 of the day list, not a count.
            if (period != null && period != "Select") {
                saveAndFinish(buildPeriodText(period), isBackPress)
            } else if (isBackPress) {
                viewModelScope.launch { _uiEvents.emit(FollowUpUiEvent.ShowDiscardDialog) }
            } else {
                viewModelScope.launch {
                    _uiEvents.emit(FollowUpUiEvent.ShowSnackBar("Please select number of days."))
                }
            }
            return
        }

        // An index beyond the list yields an empty string instead of throwing.
        val selectedOption = dateOptions.getOrNull(selectedDateIndex).orEmpty()
        saveAndFinish(selectedOption, isBackPress)
    }

    fun onDiscardConfirmed() {
        viewModelScope.launch { _uiEvents.emit(FollowUpUiEvent.Finish) }
    }

    fun loadFollowUpConfig() {
        // If the use case is absent or returns no config, the previous followUpConfig is kept.
        val response = ucGetFollowUpConfig?.execute(UCGetFollowUpConfig.RequestValues())
        response?.followUpConfig?.let { followUpConfig = it }
    }

    fun loadFollowUp(): FollowUp? {
        // Null when the use case is absent or nothing is stored for consultationId.
        return ucGetFollowUp?.execute(UCGetFollowUp.RequestValues(consultationId))?.followUp
    }

    fun loadConsultationDetails(callback: UseCase.UseCaseCallback<UCGetConsultationDetails.ResponseValues>) {
        // Without the use case the callback never runs, so read-only mode keeps the defaults and
        // shows no error.
        val uc = uCGetConsultationDetails ?: return
        useCaseHandler.execute(uc, UCGetConsultationDetails.RequestValues(consultationId), callback)
    }

    fun saveFollowUp(period: String, notes: String) {
        // Both sentences that reach here end in "<count> <unit>", which secondLastWord and
        // lastWord split into FollowUp's period and unit; toInt throws NumberFormatException when
        // the word it receives is not an integer.
        ucSaveFollowUp?.execute(
            UCSaveFollowUp.RequestValues(
                consultationId,
                FollowUp(period.secondLastWord().toInt(), notes, period.lastWord())
            )
        )
    }

    fun saveAndFinish(period: String, isBacked: Boolean) {
        // Notes are read from the current state, so text entered through setNotes is saved
        // together with the period.
        saveFollowUp(period, _uiState.value.notesText)
        // Toast and Finish are emitted in one coroutine, so the toast always comes before Finish,
        // and it appears only when leaving by back press.
        viewModelScope.launch {
            if (isBacked && _uiState.value.screenState != SCREEN_STATE.ALL_DISABLED) {
                _uiEvents.emit(FollowUpUiEvent.ShowSavedToast("Saved"))
            }
            _uiEvents.emit(FollowUpUiEvent.Finish)
        }
    }

    // Selects the saved follow-up in the options; an unknown period is inserted as its own option
    // before "Other", or, when everything is editable and it is counted in days, shown through the
    // "Other" entry with the period spinner.
    private fun applyFollowUp(
        response: FollowUp?,
        dateOptions: List<String>,
        screenState: SCREEN_STATE
    ) {
        // No stored follow-up means there is nothing to preselect.
        val followUp = response ?: return
        val notes = followUp.notes
        // Built in the same wording as buildDateOptions so a configured period matches regardless
        // of case, e.g. period 2 with unit "weeks" matches the option made from value 2 and unit
        // "Weeks".
        val periodText = "Do a follow up consultation in ${followUp.period} ${followUp.unit}"
        val foundIndex = dateOptions.indexOfFirst { it.equals(periodText, ignoreCase = true) }
        val otherIndex = dateOptions.size - 1

        val isDays = followUp.unit.equals("day", ignoreCase = true) ||
            followUp.unit.equals("days", ignoreCase = true)
        // Example: a stored 10 days with no matching option in ALL_ENABLED keeps the list, selects
        // "Other" and shows "10" in the spinner; in the other modes, or for a unit such as weeks,
        // the sentence is inserted as its own option instead.
        if (screenState == SCREEN_STATE.ALL_ENABLED && foundIndex < 0 && isDays) {
            _uiState.update {
                it.copy(
                    dateOptions = dateOptions,
                    selectedDateIndex = otherIndex,
                    selectedPeriodValue = followUp.period.toString(),
                    showPeriodSpinner = true,
                    notesText = notes
                )
            }
        } else {
            val updatedDateOptions =
                if (foundIndex >= 0) dateOptions else dateOptions.dropLast(1) + periodText + dateOptions.last()
            // An unknown period is inserted before "Other", so it takes the index "Other" had.
            // With three options it lands at index 2.
            val selectedIndex = if (foundIndex >= 0) foundIndex else otherIndex
            // selectedPeriodValue is kept for an inserted option and cleared for a matched one;
            // the spinner stays hidden because "Other" is not the selection.
            _uiState.update {
                it.copy(
                    dateOptions = updatedDateOptions,
                    selectedDateIndex = selectedIndex,
                    selectedPeriodValue = if (foundIndex < 0) followUp.period.toString() else null,
                    showPeriodSpinner = false,
                    notesText = notes
                )
            }
        }
    }

    private fun buildDateOptions(): List<String> {
        // Each configured period becomes a sentence; "Other" is appended last, and selectIndex,
        // onDoneClick and applyFollowUp all rely on that position.
        val options = periodOptions.map { "Do a follow up consultation in $it" }.toMutableList()
        options.add("Other")
        return options
    }

    private fun buildNumberOptions(): List<String> {
        return mutableListOf<String>().apply {
            // Putting the placeholder first puts day n at index n; the list has maxDays + 1
            // entries, and a maxDays below 1 leaves only "Select".
            add("Select")
            for (i in 1..maxDays) {
                add(i.toString())
            }
        }
    }

    private fun buildPeriodText(selected: String): String {
        // Only exactly "1" after trimming is singular: "1" gives "... in 1 day", "7" gives "... in
        // 7 days".
        return "Do a follow up consultation in $selected ${if (selected.trim() == "1") "day" else "days"}"
    }

    val maxDays: Int
        get() {
            // Uses the maxValue of the first custom period whose unit is "day" or "days" in any
            // case, otherwise the 99 default.
            val config = followUpConfig ?: return DEFAULT_MAX_NUMBER_OF_DAYS
            val customPeriods = config.customPeriodList
            if (customPeriods != null) {
                for (period in customPeriods) {
                    if (period.unit.equals("day", ignoreCase = true) ||
                        period.unit.equals("days", ignoreCase = true)
                    ) {
                        return period.maxValue
                    }
                }
            }
            return DEFAULT_MAX_NUMBER_OF_DAYS
        }

    val periodOptions: List<String>
        get() {
            // Each configured option becomes "<value> <unit>", e.g. value 2 and unit weeks give "2
            // weeks"; the list is empty without a config or options.
            val config = followUpConfig ?: return emptyList()
            val result = mutableListOf<String>()
            val options = config.followUpOptions
            options?.forEach { period ->
                result.add("${period.value} ${period.unit}")
            }
            return result
        }
}
