/*
 * Bottom sheet that turns part of one shift into a break request. newInstance stores the shift
 * bounds in the arguments, and onViewCreated reads them back to fill ShiftSelectorView with slots.
 * The selector reports each pick through onShiftSelected into selectedRange. The request button
 * passes that range to DoctorSchedulesViewModel.requestBreak and reacts to the LiveData it
 * returns. The host has to register an OnRefreshShiftListener to hear about success.
 */
package com.quadevel.doctor.schedules.presentation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.databinding.DialogRequestBreakBinding
import com.quadevel.doctor.online.newconsultations.presentation.viewmodel.DateTimeHelper
import com.quadevel.doctor.schedules.domain.model.TimeRange
import com.quadevel.doctor.schedules.presentation.ui.widget.ShiftSelectorView
import com.quadevel.doctor.schedules.presentation.viewmodel.DoctorSchedulesViewModel
import com.quadevel.doctor.util.ErrorUtils

/**
 * Lets the doctor ask for a break inside the active shift [argStart, argEnd): the break's from/to
 * are picked from the shift's fifteen-minute slots and sent as an unplanned-leisure event. On
 * success the host is told to reload its shifts.
 */
class RequestBreakDialog : BottomSheetDialogFragment(), ShiftSelectorView.OnShiftSelectedListener {

    /**
     * Non-null only between onCreateView and onDestroyView. The binding getter's !! throws if it
     * is read outside that window.
     */
    private var _binding: DialogRequestBreakBinding? = null
    private val binding: DialogRequestBreakBinding
        get() = _binding!!

    /**
     * The ViewModel is scoped to this dialog fragment through the factory, so it is created on
     * first use and is not shared with the schedules screen.
     */
    private val viewModel: DoctorSchedulesViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { DoctorSchedulesViewModel() })[DoctorSchedulesViewModel::class.java]
    }

    /**
     * Not kept in the arguments, so it has to be set again through setOnRefreshShiftListener
     * whenever a new instance is made.
     */
    private var listener: OnRefreshShiftListener? = null
    /**
     * Stays null until the selector reports a pick; requestBreak then falls back to the selector's
     * own shiftTime.
     */
    private var selectedRange: TimeRange? = null

    fun setOnRefreshShiftListener(listener: OnRefreshShiftListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogRequestBreakBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getLong returns 0 for a missing key, so a dialog built without newInstance works on a
        // shift from 0 to 0.
        val start = arguments?.getLong(argStart) ?: 0L
        val end = arguments?.getLong(argEnd) ?: 0L
        binding.tvDateLabel.text = DateTimeHelper.formatTimeRangeLabel(start, end)
        binding.shiftSelectorView.setOnShiftSelectedListener(this)
        // The slot builder gets end + 1, one millisecond past the stored end, and slots fifteen
        // minutes long. The same step is also given to the selector.
        binding.shiftSelectorView.populateSlots(
            DoctorScheduleHelper.buildSlots(start, end + 1, DateTimeHelper.getFifteenMinutesInMillis()),
            DateTimeHelper.getFifteenMinutesInMillis()
        )
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnRequest.setOnClickListener { requestBreak() }
    }

    /**
     * A new pick hides any earlier error message, so a stale error never stays next to a valid
     * choice.
     */
    override fun onShiftSelected(timeRange: TimeRange) {
        selectedRange = timeRange
        binding.tvErrorMessage.visibility = View.GONE
    }

    private fun requestBreak() {
        // Validity is checked here on the client, and nothing is sent for an invalid range.
        val range = selectedRange ?: binding.shiftSelectorView.shiftTime
        if (range.isInvalidTimeRange) {
            showError(getString(R.string.error_msg_select_shift))
            return
        }
        // Hiding the request button while loading keeps a second tap from starting a second
        // request and a second observer.
        showLoading(true)
        // With no profile loaded, the request goes out with an empty doctor id.
        val doctorId = DoctorApp.getDataManager().userInfo.profile?.id.orEmpty()
        // submit returns a LiveData that starts in the loading state. The when has no branch for
        // it, so only the final success or error does anything. Observing with viewLifecycleOwner
        // stops the callbacks once the view is destroyed, which keeps the binding from being
        // touched after it is cleared.
        viewModel.requestBreak(doctorId, range).observe(viewLifecycleOwner) { result ->
            when (result.status) {
                Result.SUCCESS -> {
                    showLoading(false)
                    Toast.makeText(context, getString(R.string.msg_break_requested_successfully), Toast.LENGTH_SHORT).show()
                    // The host is told before dismiss so it can reload its shifts while this
                    // dialog closes.
                    listener?.onRefreshShifts()
                    dismiss()
                }
                Result.ERROR -> {
                    showLoading(false)
                    // Uses a schedule-specific message from the error when ErrorUtils has one, and
                    // the generic break error when it returns null.
                    showError(
                        ErrorUtils.getScheduleErrorMessage(context, result.error)
                            ?: getString(R.string.error_scheudles_request_break_cannot_be_created)
                    )
                }
            }
        }
    }

    private fun showLoading(loading: Boolean) {
        binding.btnRequest.visibility = if (loading) View.GONE else View.VISIBLE
        binding.btnRequestLoadingIndicator.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun showError(message: String) {
        binding.tvErrorMessage.text = message
        binding.tvErrorMessage.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be freed while the fragment instance itself
        // lives on.
        _binding = null
    }

    companion object {
        private const val argStart = "arg_start"
        private const val argEnd = "arg_end"

        /**
         * The only place the shift bounds get into the arguments. Both values are milliseconds.
         */
        fun newInstance(start: Long, end: Long): RequestBreakDialog {
            return RequestBreakDialog().apply {
                arguments = Bundle().apply {
                    putLong(argStart, start)
                    putLong(argEnd, end)
                }
            }
        }
    }
}
