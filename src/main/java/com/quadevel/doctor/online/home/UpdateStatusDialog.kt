/*
 * Reads the doctor_status config and fills three spinners (status, duration value, duration unit)
 * in displayOrder, then preselects the status key passed to newInstance. On request it sends the
 * chosen keys through the schedules repository. The click handler keeps the same sorted lists, so
 * a spinner position maps straight back to its config item. While the request runs, the button is
 * disabled and a loader is shown. A failure shows the error text, and a success tells the listener
 * and dismisses.
 */
package com.quadevel.doctor.online.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.doctor.Injection
import com.quadevel.doctor.databinding.DialogUpdateStatusBinding
import com.quadevel.doctor.network.model.Config
import com.quadevel.doctor.network.model.Config.DoctorStatus.DateItem
import com.quadevel.doctor.schedules.data.remote.model.request.StatusDuration
import com.quadevel.doctor.schedules.data.remote.model.request.StatusUpdateRequestBody
import kotlinx.coroutines.launch

/**
 * The private-practice doctor's status picker: a status from the "doctor_status" config and how
 * long it lasts (value + unit), sent to PUT /v1/doctors/status; the listener gets the new status.
 */
class UpdateStatusDialog : DialogFragment() {

    interface UpdateStatusListener {
        fun onStatusUpdated(selectedStatus: DateItem?)
    }

    private var listener: UpdateStatusListener? = null
    private var _binding: DialogUpdateStatusBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    fun setUpdateStatusListener(listener: UpdateStatusListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogUpdateStatusBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null config leaves all three lists empty, so the spinners show nothing.
        val config = Injection.provideConfigResolver().resolveConfig("doctor_status", Config.DoctorStatus::class.java)
        // Spinner order and list order come from the same sort. For example, items with
        // displayOrder 2 and 1 show as the order-1 item first, and position 0 resolves to that
        // item.
        val statuses = config?.statuses.orEmpty().sortedBy { it.displayOrder }
        val values = config?.duration?.values.orEmpty().sortedBy { it.displayOrder }
        val units = config?.duration?.units.orEmpty().sortedBy { it.displayOrder }
        bindSpinner(binding.spinnerFromStatus, statuses)
        bindSpinner(binding.spinnerFromTime, values)
        bindSpinner(binding.spinnerFromUnit, units)
        // indexOfFirst gives -1 when the key matches no status, which leaves the spinner on its
        // first item.
        val current = statuses.indexOfFirst { it.key == arguments?.getString(ARG_STATUS_KEY) }
        if (current >= 0) binding.spinnerFromStatus.setSelection(current)
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnRequest.setOnClickListener {
            // With no statuses the click does nothing. An empty value or unit list sends empty
            // strings in the duration instead.
            val status = statuses.getOrNull(binding.spinnerFromStatus.selectedItemPosition) ?: return@setOnClickListener
            val value = values.getOrNull(binding.spinnerFromTime.selectedItemPosition)?.key.orEmpty()
            val unit = units.getOrNull(binding.spinnerFromUnit.selectedItemPosition)?.key.orEmpty()
            updateStatus(status, StatusUpdateRequestBody(status.key.orEmpty(), StatusDuration(unit, value)))
        }
    }

    private fun updateStatus(status: DateItem, body: StatusUpdateRequestBody) {
        binding.tvErrorMessage.visibility = View.GONE
        binding.btnRequest.isEnabled = false
        binding.btnRequestLoadingIndicator.show()
        viewLifecycleOwner.lifecycleScope.launch {
            val result = Injection.provideDoctorSchedulesRepository().updateDoctorStatus(body)
            // Guards against the view having been destroyed while the request was in flight,
            // because binding throws once _binding is null.
            if (_binding == null) return@launch
            binding.btnRequestLoadingIndicator.hide()
            binding.btnRequest.isEnabled = true
            result.fold(
                { error ->
                    binding.tvErrorMessage.text = error.message
                    binding.tvErrorMessage.visibility = View.VISIBLE
                },
                {
                    // The listener receives the selected config item, not anything from the
                    // response.
                    listener?.onStatusUpdated(status)
                    dismiss()
                }
            )
        }
    }

    private fun bindSpinner(spinner: android.widget.Spinner, items: List<DateItem>) {
        val english = LangUtil.isEnglishVersion(requireContext())
        // Labels use the English name when the app language is English and the Bahasa one
        // otherwise. A missing name becomes an empty row, so rows stay aligned with the item list.
        val names = items.map { (if (english) it.displayName?.english else it.displayName?.bahasa).orEmpty() }
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, names)
    }

    override fun onDestroyView() {
        // Cleared so the dialog does not keep the destroyed view hierarchy alive.
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_STATUS_KEY = "status_key"

        /**
         * The current status key is kept in arguments, so it survives recreation of the dialog.
         */
        fun newInstance(statusKey: String): UpdateStatusDialog = UpdateStatusDialog().apply {
            arguments = Bundle().apply { putString(ARG_STATUS_KEY, statusKey) }
        }
    }
}
