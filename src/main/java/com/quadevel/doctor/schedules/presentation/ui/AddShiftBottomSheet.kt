/*
 * Shows a bottom sheet for adding one shift on a given day, optionally repeated on chosen
 * weekdays, and submits it through DoctorSchedulesViewModel. The day and shift number come from
 * the fragment arguments, and they drive three things: the fifteen-minute slot list in the shift
 * selector, the weekday picker defaults and the date label. Saving checks connectivity first, then
 * the start time, then the selected range. It then calls addShift and observes the returned result
 * to show an error, or to refresh the caller through OnRefreshShiftListener and dismiss.
 */
package com.quadevel.doctor.schedules.presentation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.compose.view.ErrorCategory
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.doctor.R
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.databinding.BottomSheetAddShiftBinding
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import com.quadevel.doctor.schedules.domain.model.TimeRange
import com.quadevel.doctor.schedules.presentation.ui.widget.ShiftSelectorView
import com.quadevel.doctor.schedules.presentation.ui.widget.WidgetDayPicker
import com.quadevel.doctor.schedules.presentation.viewmodel.DoctorSchedulesViewModel
import com.quadevel.doctor.ui.clickWithDebounce
import com.quadevel.doctor.util.ErrorUtils
import com.quadevel.location.R as LocationR
import timber.log.Timber

/**
 * Add Shift Sheet. This is used to add a new shift to doctor schedules
 */
internal class AddShiftBottomSheet : BottomSheetDialogFragment(),
    View.OnClickListener,
    WidgetDayPicker.OnDayPickerSelectedListener,
    ShiftSelectorView.OnShiftSelectedListener {

    /**
     * Created lazily on first use and scoped to this fragment through ViewModelProvider(this,
     * ...), so it survives configuration changes with the fragment.
     */
    private val doctorSchedulesViewModel: DoctorSchedulesViewModel by lazy {
        provideViewModel()
    }

    /**
     * Assigned in onCreateView; the binding getter throws if it is read before inflation.
     */
    private var _binding: BottomSheetAddShiftBinding? = null

    private val binding: BottomSheetAddShiftBinding
        get() = _binding!!

    /**
     * Epoch millis of the shift's day. It stays null when the arguments lack argDate, and then the
     * slot list, day picker defaults and date label are all left unpopulated.
     */
    private var date: Long? = null

    /**
     * Shown in the date label; defaults to 1 unless the arguments carry a value.
     */
    private var shiftNo: Int = 1

    /**
     * Notified only after a successful save.
     */
    private var listener: OnRefreshShiftListener? = null

    private val viewModel: DoctorSchedulesViewModel
        get() = doctorSchedulesViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = BottomSheetAddShiftBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initViews, because every setup step reads date and shiftNo.
        readArguments()
        initViews()
    }

    /**
     * A null result means a single non-repeating shift; a rule is built only when the repeat box
     * is checked and a date exists.
     */
    private fun getRecurrenceRule(): String? =
        if (binding.cbRepeat.isChecked && date != null) {
            viewModel.recurrenceFromSelectedDays(
                startDate = date!!,
                daysOfWeek = binding.dayPicker.selectedDays
            )
        } else
            null

    private fun initViews() {
        setClickListeners()
        setUpShiftSelector()
        setUpDayPicker()
        updateDateLabel()
    }

    private fun setClickListeners() {
        binding.btnCancel.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)
        binding.cbRepeat.setOnClickListener(this)
    }

    private fun setUpDayPicker() {
        applyDayPickerState()
        binding.dayPicker.setOnDayPickerSelectedListener(this)
    }

    /**
     * Applies day-picker constraints for the currently selected date.
     */
    private fun applyDayPickerState() {
        // The shift's own weekday is disabled and preselected, so any repeat set always contains
        // it; calling this again resets the selection to just that day.
        date?.let {
            val day = DateTimeHelper.getDayOfWeek(it)
            binding.dayPicker.setDisableDay(day)
            val selectedDays = HashSet<Int>()
            selectedDays.add(day)
            binding.dayPicker.setSelectedWeekDays(selectedDays)
        }
    }

    /**
     * This will be called when the shift selector view time range changes
     * @param timeRange
     */
    override fun onShiftSelected(timeRange: TimeRange) {
        Timber.d("onSelectedDoctorSchedulesWeek")
    }

    /**
     * This is will be called when there is any changes to recurrent days
     */
    override fun onDaysChanged(day: Int, selectedDays: IntArray) {
        Timber.d("onSelectedDoctorSchedulesWeek  $selectedDays day: $day")
        updateRepeatLabel()
    }

    private fun setUpShiftSelector() {
        // Initialize Shift Selector View
        // calculate the day's time slots stepped by the package duration,
        // drop past slots for today and show them in the shift selector
        binding.shiftSelectorView.setOnShiftSelectedListener(this)
        date?.let {
            // For a dayStart at midnight this yields 96 slots keyed "00:00" to "23:45", because
            // the end, dayStart plus one day, is excluded.
            val packageDurationInMillis = DateTimeHelper.getFifteenMinutesInMillis()
            var allSlots = DoctorScheduleHelper.getAllSlots(
                it,
                packageDurationInMillis
            )
            // For today, slots at or before now are dropped; at 10:07 the first remaining key is
            // "10:15".
            if (DateTimeHelper.isSameDay(it)) {
                allSlots = DoctorScheduleHelper.removePastSlots(
                    allSlots
                )
            }
            binding.shiftSelectorView.populateSlots(
                slotsMap = allSlots
            )
        }
    }

    /**
     * On click listener of the view, Here we are handling three events
     * 1. Save on save click
     * 2. Dismiss bottom sheet on cancel click
     * 3. Repeat shift a toggle
     */
    override fun onClick(view: View?) {
        // Dispatches by view id, so only the three views registered in setClickListeners take
        // effect.
        when (view?.id) {
            R.id.btnSave -> onSaveClicked()
            R.id.btnCancel -> dismiss()
            R.id.cbRepeat -> toggleRepeat()
        }
    }

    /**
     * Update UI data
     */
    private fun updateDateLabel() {
        date?.let {
            binding.tvDateLabel.text = getString(
                R.string.add_shift_date,
                shiftNo.toString(),
                DateTimeHelper.formatEpochTime(
                    it,
                    "EE, MMM dd"
                )
            )
        }
    }

    private fun updateRepeatLabel() {
        val selectedDays = binding.dayPicker.selectedDays
        binding.cbRepeat.text =
            getString(
                R.string.repeat_shift_days,
                ShiftRecurrenceRule.getRepeatDaysText(
                    context,
                    selectedDays
                )
            )
    }

    private fun toggleRepeat() {
        // The checkbox has already toggled when its click listener fires, so isChecked is the new
        // state.
        if (binding.cbRepeat.isChecked) {
            updateRepeatLabel()
            binding.dayPicker.isVisible = true
        } else {
            // Unchecking resets the picker to only the shift's weekday and restores the plain
            // label, so re-checking starts from that single day.
            applyDayPickerState()
            binding.cbRepeat.text = getString(R.string.repeat_shift)
            binding.dayPicker.isVisible = false
        }
    }

    /**
     * Without internet a no-internet snack bar is shown, a shift starting before
     * the current time shows an error, otherwise the selected shift is submitted
     */
    private fun onSaveClicked() {
        // The network is checked before any validation, so offline users see only the snack bar.
        if (!ConnectivityUtils.isNetworkAvailable(context)) {
            ActivityLifecycleCallbacks.showErrorSnackBar(
                ErrorSnackBar.SnackBarAttributes(
                    userShownMessage = getString(LocationR.string.no_internet_msg),
                    source = AddShiftBottomSheet::class.java.simpleName,
                    errorMessage = "addShift()",
                    errorCategory = ErrorCategory.NO_INTERNET_ERROR
                )
            )
            return
        }
        // Uses <=, so a shift starting exactly now is also rejected.
        if (binding.shiftSelectorView.shiftTime.startTime <= System.currentTimeMillis()
        ) {
            context?.getString(R.string.error_schedule_cannot_start_before_current_time)?.let {
                showErrorMessage(
                    it
                )
            }
            return
        }
        submitShift(binding.btnSave)
    }

    // submits the selected shift using view model
    private fun submitShift(it: View) {
        // Clears the previous error before validation so that only the latest message stays
        // visible.
        clearErrorMessage()

        val doctorProfile = DoctorApp.getDataManager().userInfo.profile
        val doctorId = doctorProfile?.id

        val shiftTime = binding.shiftSelectorView.shiftTime
        // This runs after the start-time check, so an invalid range that still has a future start
        // is caught here.
        if (shiftTime.isInvalidTimeRange) {
            showErrorMessage(getString(R.string.error_msg_select_shift))
            return
        }
        // Hides the save button during the request so it cannot be tapped again; only the success
        // and error branches of handleSaveResult restore it.
        showSaveLoading()

        // If addShift returns null, nothing is observed. Observing with viewLifecycleOwner stops
        // delivery once the sheet's view is destroyed.
        viewModel.addShift(
            doctorId.orEmpty(),
            shiftTime,
            getRecurrenceRule()
        )?.observe(viewLifecycleOwner) { result ->
            handleSaveResult(result)
        }
    }

    private fun handleSaveResult(result: Result<Nothing>?) {
        // Status is matched as a string; any other status leaves the loading indicator showing.
        when (result?.status) {
            "success" -> {
                hideSaveLoading()
                Toast.makeText(
                    context,
                    getString(R.string.msg_shift_added_successfully),
                    Toast.LENGTH_SHORT
                )
                    .show()
                // The caller is refreshed before dismissal, so its list reloads while the sheet
                // closes.
                listener?.onRefreshShifts()
                AnalyticalLogger.trackEvent(
                    eventName = "slot_added"
                )
                computeRecurrenceRule()
                dismiss()
            }

            "error" -> {
                // When no schedule message is derived, no text is shown, but the save button still
                // comes back.
                ErrorUtils.getScheduleErrorMessage(context, result!!.error)
                    ?.run {
                        showErrorMessage(this)
                    }
                hideSaveLoading()
            }

            else -> Unit
        }
    }

    private fun computeRecurrenceRule() {
        // The computed rule is not used here.
        getRecurrenceRule()
    }

    private fun showErrorMessage(text: String) {
        binding.tvErrorMessage.text = text
        binding.tvErrorMessage.visibility = View.VISIBLE
    }

    private fun clearErrorMessage() {
        binding.tvErrorMessage.text = ""
        // INVISIBLE keeps the label's space so the layout does not shift when errors appear or
        // clear.
        binding.tvErrorMessage.visibility = View.INVISIBLE
    }

    private fun showSaveLoading() {
        binding.btnSaveLoadingIndicator.visibility = View.VISIBLE
        binding.btnSaveLoadingIndicator.show()
        binding.btnSave.visibility = View.GONE
    }

    private fun hideSaveLoading() {
        binding.btnSaveLoadingIndicator.visibility = View.GONE
        binding.btnSaveLoadingIndicator.hide()
        binding.btnSave.visibility = View.VISIBLE
    }

    /**
     * The factory lambda builds the view model only when the provider has none stored for this
     * fragment.
     */
    private fun provideViewModel(): DoctorSchedulesViewModel {
        return ViewModelProvider(
            this,
            BaseViewModelFactory { createDefaultViewModel() }
        )[DoctorSchedulesViewModel::class.java]
    }

    private fun createDefaultViewModel(): DoctorSchedulesViewModel {
        return DoctorSchedulesViewModel()
    }

    private fun readArguments() {
        val bundle = this.arguments
        // Both values are read only when argDate is present; a missing shift number then reads as
        // getInt's default 0.
        if (bundle != null && bundle.containsKey(argDate)) {
            date = bundle.getLong(argDate)
            shiftNo = bundle.getInt(argShiftNo)
        }
    }

    /**
     * Must be set by the host before a save completes for onRefreshShifts to reach it.
     */
    fun setOnRefreshShiftListener(listener: OnRefreshShiftListener) {
        this.listener = listener
    }

    companion object {
        const val argDate = "ARG_DATE"
        const val argShiftNo = "SHIFT_NO"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param shiftNo Number of the shift on that day.
         * @param date Date of the shift in epoch millis.
         * @return A new instance of fragment AddShiftBottomSheet.
         */
        fun newInstance(shiftNo: Int, date: Long): AddShiftBottomSheet {
            // Stores date and shiftNo in the arguments so readArguments can restore them when the
            // fragment is recreated.
            val fragment = AddShiftBottomSheet()
            val args = Bundle()
            args.putLong(argDate, date)
            args.putInt(argShiftNo, shiftNo)
            fragment.arguments = args
            return fragment
        }
    }
}
