/*
 * Shows a dialog that cannot be cancelled, where the user picks a rejection reason from a list and
 * ticks a checkbox before confirming. onViewCreated reads the validation flag, loads the matching
 * reason list from DoctorConsultationConfig, sets up the RecyclerView adapter and then copies the
 * reasons into the list that the adapter shares. The two adapter listeners and the checkbox all
 * call updateActionButton, which enables the button only when a reason is chosen and the box is
 * checked. Confirming passes the reason and any free text to the registered callback, then
 * dismisses the dialog.
 */
package com.quadevel.doctor.consultation.summary.presentation

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.RejectionDialogFragmentBinding
import com.quadevel.doctor.consultation.summary.data.MedicineReviewRejectionReasons

class RejectionReasonDialogFragment : DialogFragment() {

    private var _binding: RejectionDialogFragmentBinding? = null

    /**
     * Stored in onAttach and used for the RecyclerView layout manager; inside this class it
     * shadows the Fragment's own context property.
     */
    private var context: Context? = null

    /**
     * Filled in setupViews and read by populateReasons, so setupViews must run first or the
     * lateinit access throws.
     */
    private lateinit var cancellationReasonsList: MutableList<MedicineReviewRejectionReasons>
    private lateinit var cancelAdapter: ReasonSelectionAdapter

    private var rejectionDialogCallBacks: RejectionDialogCallBacks? = null
    private var selectedReason: String? = null
    private var otherSelectedReasonText: String? = null
    private var isFromValidations = false

    private val IS_FROM_VALIDATION = "is_from_validation"
    /**
     * The adapter receives this same list instance, so populateReasons changes it in place instead
     * of replacing it.
     */
    private val reasons: MutableList<MedicineReviewRejectionReasons> = mutableListOf()
    private val listener = object : ReasonSelectionAdapter.OnCancellationReasonSelectedListener {
        override fun onReasonSelected(reason: String, position: Int) {
            // The last row is the free-text option: choosing it clears the reason, so the button
            // stays disabled until otherListener supplies text. With an empty list, size - 1 is -1
            // and no position matches.
            if (position == reasons.size - 1) {
                selectedReason = null
                otherSelectedReasonText = null
                updateActionButton(requireBinding.dialogReasonCheckBox.isChecked)
            } else {
                selectedReason = reason
                otherSelectedReasonText = null
                updateActionButton(requireBinding.dialogReasonCheckBox.isChecked)
            }
        }
    }

    private val otherListener =
        object : ReasonSelectionAdapter.OnOtherCancellationReasonSelectedListener {
            override fun onOtherReasonSelected(
                position: Int,
                reason: String,
                otherReasonSubText: String
            ) {
                // The free-text option counts as a reason only while its text is non-empty, so
                // clearing the text disables the button again.
                otherSelectedReasonText = otherReasonSubText
                selectedReason =
                    if (otherSelectedReasonText.isNullOrEmpty()) {
                        null
                    } else {
                        reason
                    }
                updateActionButton(requireBinding.dialogReasonCheckBox.isChecked)
            }
        }

    /**
     * The click handler does nothing when this callback is null, so it must be set before the user
     * confirms.
     */
    fun setDialogCallBacks(rejectionDialogCallBacks: RejectionDialogCallBacks?) {
        this.rejectionDialogCallBacks = rejectionDialogCallBacks
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The feature is requested on the window before any content is set, which requestFeature
        // requires.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RejectionDialogFragmentBinding.inflate(inflater, container, false)
        dialog?.setCanceledOnTouchOutside(false)
        // Back presses and outside touches cannot close the dialog, so it closes only through the
        // action button.
        dialog?.setCancelable(false)
        return requireBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Applied after super.onStart so the window spans the screen width and its height follows
        // its content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key must match the literal used in newInstance; when no arguments are present, the
        // medicine review list is used.
        isFromValidations = arguments?.getBoolean(IS_FROM_VALIDATION) ?: false
        // Order matters: setupViews fills cancellationReasonsList and setupRecyclerView creates
        // cancelAdapter, and populateReasons needs both.
        setupViews()
        setupRecyclerView()
        populateReasons()
    }

    private fun setupRecyclerView() {
        cancelAdapter = ReasonSelectionAdapter(
            requireContext(),
            reasons,
            listener,
            otherListener
        )
        requireBinding.dialogReasonRecycler.layoutManager =
            LinearLayoutManager(context)
        requireBinding.dialogReasonRecycler.isNestedScrollingEnabled = true
        requireBinding.dialogReasonRecycler.adapter = cancelAdapter
    }

    private fun populateReasons() {
        reasons.clear()
        reasons.addAll(cancellationReasonsList)
        cancelAdapter.notifyDataSetChanged()
        // Posted so the root has been laid out and has a width before the list is measured.
        requireBinding.dialogReasonRecycler.post {
            adjustRecyclerHeight()
        }
    }

    // Caps the list height at dp_425, falling back to wrap content when nothing was measured.
    private fun adjustRecyclerHeight() {
        val maxHeight = resources.getDimensionPixelSize(R.dimen.dp_425)
        val availableWidth =
            requireBinding.root.width -
                requireBinding.root.paddingStart -
                requireBinding.root.paddingEnd
        // Before layout the available width is 0 or less, so the screen width is used instead.
        val widthMeasureSpec = availableWidth.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels

        // The height is unconstrained, so measuredHeight is the full content height. For example,
        // at density 2 the cap is 850 px, so content of 1200 px is limited to 850 px while content
        // of 600 px stays at 600 px.
        requireBinding.dialogReasonRecycler.measure(
            View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.UNSPECIFIED
        )
        val finalHeight =
            minOf(
                requireBinding.dialogReasonRecycler.measuredHeight,
                maxHeight
            )
        requireBinding.dialogReasonRecycler.updateLayoutParams {
            height = if (finalHeight <= 0) ViewGroup.LayoutParams.WRAP_CONTENT else finalHeight
        }
    }

    private fun disableActionButton() {
        requireBinding.dialogReasonActionButton.isEnabled = false
        requireBinding.dialogReasonActionButton.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.gray
            )
        )
        requireBinding.dialogReasonActionButton.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.summary_background_color
            )
        )
    }

    private fun enableActionButton() {
        requireBinding.dialogReasonActionButton.isEnabled = true
        requireBinding.dialogReasonActionButton.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                com.quadevel.androidcommons.R.color.white
            )
        )
        requireBinding.dialogReasonActionButton.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                com.quadevel.androidcommons.R.color.green_color
            )
        )
    }

    private fun updateActionButton(isChecked: Boolean) {
        // The button is enabled only when a reason is chosen and the confirmation box is checked;
        // every other case disables it.
        if (selectedReason != null) {
            if (isChecked) {
                enableActionButton()
            } else {
                disableActionButton()
            }
        } else {
            disableActionButton()
        }
    }

    /**
     * Throws if used before onCreateView has inflated the binding.
     */
    private val requireBinding get() = _binding!!

    private fun loadReasons(): List<MedicineReviewRejectionReasons> {
        // A null list from the config becomes an empty list, so the adapter shows no rows.
        return if (isFromValidations) {
            DoctorConsultationConfig.requireInstance().getValidationReviewRejectionReasons()
                ?.toMutableList()
                ?: mutableListOf()
        } else {
            DoctorConsultationConfig.requireInstance().getMedicineReviewRejectionReasons()
                ?.toMutableList()
                ?: mutableListOf()
        }
    }

    private fun setupViews() {
        cancellationReasonsList = loadReasons().toMutableList()
        requireBinding.dialogReasonActionButton.setOnClickListener {
            // dismiss runs inside this block, so when no callback is set the click neither reports
            // a result nor closes the dialog.
            rejectionDialogCallBacks?.apply {
                // The button is enabled only when the reason is non-null, so a normal click never
                // reaches the empty-string fallback.
                onRejectionConfirmed(selectedReason ?: "", otherSelectedReasonText)
                dismiss()
            }
        }
        // Starts disabled because no reason has been selected yet.
        updateActionButton(false)
        requireBinding.dialogReasonCheckBox.setOnCheckedChangeListener { _, isChecked ->
            updateActionButton(isChecked)
        }
    }

    interface RejectionDialogCallBacks {
        fun onRejectionConfirmed(selectedReason: String, otherSelectedReasonText: String?)
    }

    companion object {
        const val TAG = "RejectionReasonDialogFragment"

        /**
         * Stores the flag under the key that onViewCreated reads; false selects the medicine
         * review reasons.
         */
        fun newInstance(isFromValidation: Boolean = false) =
            RejectionReasonDialogFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean("is_from_validation", isFromValidation)
                    }
            }
    }
}
