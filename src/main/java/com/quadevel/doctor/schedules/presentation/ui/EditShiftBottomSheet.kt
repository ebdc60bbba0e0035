/*
 * Shows a bottom sheet for editing or deleting one of a doctor's shifts on a given day, built from
 * a calendar ID, an epoch date and a LocalShift passed in as arguments. onViewCreated reads the
 * arguments first and then builds the views, because every setup step reads date and localShift.
 * Whether the shift's event has a recurrence rule decides which scope controls appear: the edit
 * radio group with its day picker, or the delete radio group. A save tap runs the checks in
 * onSaveClick, then calls deleteEvent or updateEvent on the view model and observes the returned
 * LiveData. On success it notifies the refresh listener and dismisses the sheet.
 */
package com.quadevel.doctor.schedules.presentation.ui

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.databinding.BottomSheetEditShiftBinding
import com.quadevel.doctor.prodconfig.getPackageWindowMillis
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import com.quadevel.doctor.schedules.domain.model.TimeRange
import com.quadevel.doctor.schedules.presentation.ui.widget.LocalShift
import com.quadevel.doctor.schedules.presentation.ui.widget.ShiftSelectorView
import com.quadevel.doctor.schedules.presentation.ui.widget.WidgetDayPicker
import com.quadevel.doctor.schedules.presentation.viewmodel.DoctorSchedulesViewModel
import com.quadevel.doctor.ui.clickWithDebounce
import com.quadevel.doctor.util.ErrorUtils
import java.util.TreeMap
import timber.log.Timber

/**
 * Suppresses deprecation warnings so the pre-Tiramisu untyped getParcelable call in readArguments
 * compiles cleanly.
 */
@Suppress("DEPRECATION")
class EditShiftBottomSheet :
    BottomSheetDialogFragment(),
    View.OnClickListener,
    WidgetDayPicker.OnDayPickerSelectedListener,
    ShiftSelectorView.OnShiftSelectedListener {

    /**
     * Created on first access and scoped to this fragment; the factory builds a
     * DoctorSchedulesViewModel with no arguments.
     */
    private val doctorSchedulesViewModel: DoctorSchedulesViewModel by lazy {
        ViewModelProvider(
            this,
            BaseViewModelFactory { DoctorSchedulesViewModel() },
        ).get(DoctorSchedulesViewModel::class.java)
    }
    /**
     * Set only through setRefreshListener and called after a successful delete or edit so the
     * caller can reload its shifts.
     */
    private var listener: OnRefreshShiftListener? = null
    private var calenderID: String? = null
    private var date: Long? = null
    private var localShift: LocalShift? = null
    /**
     * Starts as the event's own start and end times and is then replaced by each pick in the
     * selector; the save paths validate it.
     */
    private var selectedTimeRange: TimeRange? = null
    private var _binding: BottomSheetEditShiftBinding? = null
    /**
     * Throws if it is read before onCreateView assigns _binding, so view access has to stay within
     * the view lifecycle.
     */
    private val binding get() = _binding!!

    /**
     * This scope defines how the recurring shift event should be modified
     **/
    class RecurringEventType {
        companion object {
            const val currentAndFollowingEvents = "current_and_following_events"
            const val currentEvent = "current_event"
        }
    }

    /**
     * Each key is read only if it is present, so a missing key leaves its field null. Tiramisu and
     * later use the typed getParcelable; older releases cast the result with as?, which yields
     * null for a value of the wrong type.
     */
    private fun readArguments() {
        arguments?.let {
            if (it.containsKey(argCalenderId)) {
                calenderID = it.getString(argCalenderId)
            }
            if (it.containsKey(argDate)) {
                date = it.getLong(argDate)
            }
            if (it.containsKey(argLocalShift)) {
                localShift =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        it.getParcelable(argLocalShift, LocalShift::class.java)
                    } else {
                        it.getParcelable<Parcelable>(argLocalShift) as? LocalShift
                    }
            }
        }
    }

    private fun formatDate(): String {
        // Returns an empty string when no date was passed, so the labels built from it still
        // format without a date.
        return date?.let { DateTimeHelper.formatEpochTime(it, "EE, MMM dd") } ?: run { "" }
    }

    /**
     * Repeat shift action is visible, only for recurring events that are part of a series.
     */
    private fun isRecurringShift(): Boolean {
        // A null rule and an empty rule both count as non-recurring.
        val recurrenceRule = localShift?.event?.recurrenceRule ?: ""
        return !recurrenceRule.isNullOrEmpty()
    }

    /**
     * The card section visibility and the day scope options changes based on
     * how the user wants to change the event
     * */
    private fun updateDayPickerVisibility() {
        // Both branches call setupRepeatDays, so switching the radio buttons resets the picker to
        // the days in the existing rule and drops any days the user changed.
        if (binding.rbEditSameDay.isChecked) {
            hideRepeatOptions()
        } else {
            showDayPicker()
        }
    }

    /**
     * bind top section
     * */
    private fun bindShiftDetails() {
        val shiftNo = localShift?.shiftNo?.toString() ?: ""
        val dateStr = formatDate()
        dateStr?.let { binding.tvDateLabel.text = getString(R.string.edit_shift_date, shiftNo, dateStr) }

        // updateDeleteScope can make the delete group visible for a recurring shift, so the line
        // after it hides the group again until delete is checked.
        updateRepeatOptions()
        updateDeleteScope()

        // The delete scope is only shown once delete is checked
        binding.rgDeleteShift.visibility = View.GONE
    }

    private fun setupViews() {
        setupListeners()
        setupShiftSelector()
        setupDayPicker()
        bindShiftDetails()
    }

    private fun setupListeners() {
        binding.btnCancel.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)
        binding.cbDeleteShift.setOnClickListener(this)
        binding.rgEditShift.setOnCheckedChangeListener { _, _ -> updateDayPickerVisibility() }
    }

    private fun setupShiftSelector() {
        binding.shiftSelectorView.setOnShiftSelectedListener(this)
        // The selector listener is already registered, but with no date the slots are never
        // filled.
        val currentEpoch = date ?: return
        // Builds every slot of the day at fifteen-minute steps; when the date is today, slots that
        // have already passed are removed.
        val shifts = DoctorScheduleHelper.getAllSlots(currentEpoch, DateTimeHelper.getFifteenMinutesInMillis())
        val filteredShifts: TreeMap<String, Long> =
            if (DateTimeHelper.isSameDay(currentEpoch)) {
                DoctorScheduleHelper.removePastSlots(shifts)
            } else {
                shifts
            }

        val event = localShift?.event
        if (event != null) {
            // Seeding selectedTimeRange here means a save with no new pick sends the shift's
            // original times.
            val defaultSelectedShift = TimeRange(event.startTime, event.endTime)
            selectedTimeRange = defaultSelectedShift
            binding.shiftSelectorView.setSelectedSchedule(defaultSelectedShift)
        }

        binding.shiftSelectorView.populateSlots(filteredShifts)
    }

    private fun setupDayPicker() {
        // Runs before the day picker listener is registered, and uses the default state of the
        // edit radio buttons.
        updateDayPickerVisibility()
        binding.dayPicker.setOnDayPickerSelectedListener(this)
    }

    private fun setupRepeatDays() {
        if (isRecurringShift()) {
            val selectedDays = HashSet<Int>()
            // The days parsed from the rule fill both the delete label and the picker's selection,
            // so both start from the series as stored.
            localShift?.event?.recurrenceRule
                ?.let { rule ->
                    val daysFromTheRuleText = ShiftRecurrenceRule.parseDays(rule)
                    binding.tvDeleteRepeatDays.text = ShiftRecurrenceRule.formatDays(context, daysFromTheRuleText.toSet())
                    selectedDays.addAll(daysFromTheRuleText)
                }
            binding.dayPicker.setSelectedWeekDays(selectedDays)
            updateRepeatLabel()
        }
    }

    /**
     * Update the labels while selecting repeat days
     * */
    private fun updateRepeatLabel() {
        // Reads the picker's current selection, so the checkbox text and the days label always
        // match what is selected.
        val daysLabel = ShiftRecurrenceRule.formatDays(context, binding.dayPicker.selectedDays)
        binding.cbRepeat.text = getString(R.string.repeat_shift_days, daysLabel)
        binding.tvRepeatDays.text = daysLabel
    }

    /**
     *  Show or hide the date scope section while updating doctors shift
     * */
    private fun updateRepeatOptions() {
        // For a recurring shift this shows the repeat checkbox, checked, and the edit scope radios
        // labelled with the date in bold. For a single shift it hides all of these and unchecks
        // the box.
        if (isRecurringShift()) {
            updateDayPickerVisibility()
            binding.cbRepeat.visibility = View.VISIBLE
            binding.cbRepeat.isChecked = true
            binding.rgEditShift.visibility = View.VISIBLE
            formatDate()?.let {
                binding.rbEditSameDay.text =
                    Html.fromHtml(getString(R.string.edit_apply_same_day, "<b>$it</b>"), Html.FROM_HTML_MODE_LEGACY)
                binding.rbEditAfterDay.text =
                    Html.fromHtml(getString(R.string.edit_apply_same_and_after_day, "<b>$it</b>"), Html.FROM_HTML_MODE_LEGACY)
            }
        } else {
            binding.cbRepeat.isChecked = false
            binding.cbRepeat.visibility = View.GONE
            binding.dayPicker.visibility = View.GONE
            binding.rgEditShift.visibility = View.GONE
        }
    }

    /**
     *  Show the date scope section while deleting the shift
     * */
    private fun updateDeleteScope() {
        // For a single shift the delete group stays hidden and deleteShift falls back to
        // current_event through getEditScope.
        if (isRecurringShift()) {
            binding.rgDeleteShift.visibility = View.VISIBLE
            formatDate()?.let {
                binding.rbDeleteSameDay.text =
                    Html.fromHtml(getString(R.string.delete_shift_same_day, "<b>$it</b>"), Html.FROM_HTML_MODE_LEGACY)
            }
        } else {
            binding.rgDeleteShift.visibility = View.GONE
        }
    }

    /**
     *  Map the selected radio button to the scope of the event to be modified
     *  current_event - same day
     *  to
     *  current_and_following_events - same day & the days after
     * */
    private fun getEditScope(radioGroupId: RadioButton): String {
        // Example: for a recurring shift with the same-day button unchecked, the result is
        // current_and_following_events; a non-recurring shift always gets current_event.
        if (!isRecurringShift()) return RecurringEventType.currentEvent
        val sameDay = radioGroupId.isChecked
        return if (sameDay) RecurringEventType.currentEvent else RecurringEventType.currentAndFollowingEvents
    }

    /**********************************
     *   VIEW CHANGES BASED ON UX
     *********************************/

    private fun hideRepeatOptions() {
        // Used when the edit applies to the same day only, where the day picker has nothing to
        // choose.
        setupRepeatDays()
        binding.dayPicker.visibility = View.GONE
    }

    private fun showDayPicker() {
        setupRepeatDays()
        binding.dayPicker.visibility = View.VISIBLE
    }

    private fun updateSaveButton(isDelete: Boolean) {
        // The button's colour and text show whether a save tap will delete or edit; only the
        // delete mode shows the delete scope group.
        if (isDelete) {
            binding.btnSave.background = ResourceUtil.getDrawable(requireContext(), R.drawable.button_red_rounded)
            binding.btnSave.text = getString(R.string.shift_delete)

            // Show or hide scope section for delete
            updateDeleteScope()
        } else {
            binding.rgDeleteShift.visibility = View.GONE
            binding.btnSave.background =
                ResourceUtil.getDrawable(requireContext(), R.drawable.button_green_rounded)
            binding.btnSave.text = getString(R.string.shift_save)
        }
    }

    private fun showDeleteSuccessToast() {
        // Picks the toast text with the same scope rule that was used to build the delete request.
        val editSameDay = getEditScope(binding.rbDeleteSameDay)
        if (editSameDay == RecurringEventType.currentEvent) {
            Toast.makeText(
                context,
                getString(R.string.msg_shift_deleted_same_day_successfully),
                Toast.LENGTH_SHORT,
            ).show()
        } else {
            Toast.makeText(
                context,
                getString(R.string.msg_shift_deleted_all_days_successfully),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    private fun showEditSuccessToast() {
        // Picks the toast text with the same scope rule that was used to build the update request.
        val editSameDay = getEditScope(binding.rbEditSameDay)
        if (editSameDay == RecurringEventType.currentEvent) {
            Toast.makeText(
                context,
                getString(R.string.msg_shift_edited_same_day_successfully),
                Toast.LENGTH_SHORT,
            ).show()
        } else {
            Toast.makeText(
                context,
                getString(R.string.msg_shift_edited_all_days_successfully),
                Toast.LENGTH_SHORT,
            ).show()
        }
    }

    /**
     *  Show or hide buttons when network calls are in progress
     * */
    private fun showSaveLoading() {
        binding.btnSaveLoadingIndicator.visibility = View.VISIBLE
        binding.btnSaveLoadingIndicator.startAnimation()
        // Hiding the save button during a request stops a second tap from sending another request.
        binding.btnSave.visibility = View.GONE
    }

    private fun hideSaveLoading() {
        binding.btnSaveLoadingIndicator.visibility = View.GONE
        binding.btnSaveLoadingIndicator.stopAnimation()
        binding.btnSave.visibility = View.VISIBLE
    }

    /**
     *  Show or Clear error message of shift crud
     * */
    private fun showError(message: String) {
        binding.tvErrorMessage.text = message
        binding.tvErrorMessage.visibility = View.VISIBLE
    }

    private fun clearError() {
        binding.tvErrorMessage.text = ""
        // INVISIBLE keeps the message's space in the layout, unlike GONE.
        binding.tvErrorMessage.visibility = View.INVISIBLE
    }

    /**********************************
     *   USERS ACTION TO CRUD SHIFTS
     *********************************/

    private fun deleteShift() {
        clearError()
        // Call API
        val event = localShift?.event
        // If the shift has no event, nothing is sent and no loading state is shown.
        if (event != null) {
            showSaveLoading()

            val editRangeType = getEditScope(binding.rbDeleteSameDay)

            val consultationBooking: LiveData<Result<Nothing>>? = doctorSchedulesViewModel
                .deleteEvent(calenderID!!, editRangeType, event)
            consultationBooking?.observe(viewLifecycleOwner) {
                // Only the success and error statuses are handled; any other status leaves the
                // loading indicator running.
                when (it.status) {
                    "success" -> {
                        hideSaveLoading()
                        showDeleteSuccessToast()
                        listener?.onRefreshShifts()
                        dismiss()
                    }

                    "error" -> {
                        hideSaveLoading()
                        // The error message is shown only when ErrorUtils maps the error to a
                        // non-null text.
                        ErrorUtils.getScheduleErrorMessage(context, it.error)
                            ?.let { message ->
                                showError(message)
                            }
                    }
                }
            }
        }
    }

    private fun onDeleteShiftToggled() {
        if (binding.cbDeleteShift.isChecked) {
            updateSaveButton(isDelete = true)
            // While deleting, the time selector is disabled and the edit scope controls are
            // hidden, so only the delete scope applies.
            binding.shiftSelectorView.isEnabled = false
            binding.dayPicker.visibility = View.GONE
            binding.rgEditShift.visibility = View.GONE
        } else {
            updateSaveButton(isDelete = false)
            binding.shiftSelectorView.isEnabled = true
            // Restores the repeat controls and the day picker state from the current recurrence
            // rule and radio selection.
            updateRepeatOptions()
        }
    }

    private fun onSaveClick() {
        // The network check runs first and shows a snack bar through the shared lifecycle
        // callbacks, not the sheet's error text.
        if (!ConnectivityUtils.isNetworkAvailable(context)) {
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    getString(com.quadevel.location.R.string.no_internet_msg),
                    EditShiftBottomSheet::class.java.simpleName,
                    null,
                    "editOrDeleteShift()",
                    ErrorCategory.NO_INTERNET_ERROR,
                ),
            )
            return
        }
        // Applies to both edit and delete: a selected range that starts now or earlier is
        // rejected. A null range skips this check.
        if (selectedTimeRange?.startTime?.let { it <= System.currentTimeMillis() } == true) {
            val errorMsg: String? = context?.getString(R.string.error_schedule_cannot_start_before_current_time)
            if (errorMsg != null) {
                showError(errorMsg)
            }
            return
        }

        // A shift starting within the package window can't be cancelled
        if (selectedTimeRange?.startTime?.let {
                // Example: with a two-hour window, a shift starting in ninety minutes cannot be
                // deleted, but it can still be edited.
                it <= System.currentTimeMillis() + DoctorApp.getInstance().productConfig.getPackageWindowMillis()
            } == true && binding.cbDeleteShift.isChecked
        ) {
            val errorMsg: String? = context?.getString(R.string.error_schedule_cannot_be_cancelled_within_package_time_)
            if (errorMsg != null) {
                showError(errorMsg)
            }
            return
        }

        if (binding.cbDeleteShift.isChecked) {
            deleteShift()
        } else {
            editShift()
        }
    }

    private fun editShift() {
        // A recurring shift needs at least one weekday selected, even when only the current event
        // is being edited.
        if (isRecurringShift() && binding.dayPicker.selectedDays.isEmpty()) {
            showError(getString(R.string.error_msg_select_alleast_one_day))
            return
        }

        if (selectedTimeRange == null || selectedTimeRange?.isInvalidTimeRange == true) {
            showError(getString(R.string.error_msg_select_shift))
            return
        }
        clearError()
        // Call API
        val event = localShift?.event
        if (event != null) {
            showSaveLoading()

            val editRangeType = getEditScope(binding.rbEditSameDay)
            // A same-day edit keeps the stored rule. A series edit rebuilds the rule from the old
            // rule and the days selected in the picker, so the new days apply from this date
            // onward.
            val recurrenceRule = if (editRangeType == RecurringEventType.currentEvent) {
                event.recurrenceRule
            } else {
                val updatedRule = ShiftRecurrenceRule.buildRecurrenceRule(event.recurrenceRule, binding.dayPicker.selectedDays)
                updatedRule
            }
            val consultationBooking: LiveData<Result<Nothing>>? = doctorSchedulesViewModel
                .updateEvent(calenderID!!, editRangeType, selectedTimeRange!!, recurrenceRule, event)

            consultationBooking?.observe(viewLifecycleOwner) {
                when (it.status) {
                    "success" -> {
                        hideSaveLoading()
                        showEditSuccessToast()
                        listener?.onRefreshShifts()
                        dismiss()
                    }

                    "error" -> {
                        hideSaveLoading()
                        ErrorUtils.getScheduleErrorMessage(context, it.error)
                            ?.let { message ->
                                showError(message)
                            }
                    }
                }
            }
        }
    }

    /**********************************
     *     INITIALIZE
     *********************************/

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = BottomSheetEditShiftBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the arguments before setupViews, because every setup step uses date and
        // localShift.
        readArguments()
        setupViews()
    }

    // setters

    fun setRefreshListener(listener: OnRefreshShiftListener) {
        // The listener is kept only in this field, outside the fragment's arguments.
        this.listener = listener
    }

    // overrides

    override fun onDaysChanged(day: Int, selectedDays: IntArray) {
        Timber.d("onSelectedDoctorSchedulesWeek  " + selectedDays + " day: " + day)
        // Only the labels are refreshed here; editShift reads the selected days from the picker
        // when saving.
        updateRepeatLabel()
    }

    override fun onShiftSelected(timeRange: TimeRange) {
        // The latest pick replaces the default range that setupShiftSelector seeded from the
        // event.
        selectedTimeRange = timeRange
    }

    override fun onClick(view: View?) {
        // The delete checkbox is handled on click here, while the edit radio group uses its own
        // checked-change listener.
        when (view?.id) {
            R.id.btnSave -> onSaveClick()
            R.id.btnCancel -> dismiss()
            R.id.cbDeleteShift -> onDeleteShiftToggled()
        }
    }

    companion object {
        const val argCalenderId = "ARG_CALENDER_ID"
        const val argDate = "ARG_DATE"
        const val argLocalShift = "ARG_LOCAL_SHIFT"

        fun newInstance(calenderId: String?, date: Long, shift: LocalShift) =
            EditShiftBottomSheet().apply {
                arguments = Bundle().apply {
                    // A null calendar ID is left out of the bundle, which leaves calenderID null
                    // in readArguments.
                    calenderId?.let {
                        putString(argCalenderId, it)
                    }
                    putLong(argDate, date)
                    putParcelable(argLocalShift, shift)
                }
            }
    }
}
