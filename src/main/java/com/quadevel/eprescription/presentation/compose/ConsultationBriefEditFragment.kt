/*
 * Shows a bottom sheet for editing the consultation brief of one record and saves the text through
 * NotesViewModel a short time after typing pauses. onViewCreated reads the record id argument,
 * gets the activity-scoped view model and fills the field before it wires the buttons, the count
 * label and the text watcher. Because the watcher is added after the initial setText, filling the
 * field does not mark the brief as changed. Each text change cancels the waiting save and
 * schedules a new one on a Handler. The save button and onDestroyView run any waiting save at
 * once, and the save button then tells the listener whether an edit happened.
 */
package com.quadevel.eprescription.presentation.compose

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.databinding.ConsultationBriefEditBottomsheetBinding
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesViewModelFactory
import timber.log.Timber

internal class ConsultationBriefEditFragment : BottomSheetDialogFragment() {

    private var binding: ConsultationBriefEditBottomsheetBinding? = null
    private var editTextValue: String? = null
    private var handler: Handler? = null
    private var runnableCode: Runnable? = null
    /**
     * Milliseconds of quiet typing before the waiting save runs.
     */
    private val saveDelayInterval = 300L
    private var recordId: String? = null
    private var notesViewModel: NotesViewModel? = null
    private var buttonClickListener: SaveButtonClickListener? = null
    /**
     * Set by any text change after the watcher is attached and passed to the listener on save; it
     * is never reset to false.
     */
    private var isBriefChanged = false

    private var characterLimit: Int? = null

    /**
     * Cleared when the text is longer than the limit, which turns the save button off.
     */
    private var withinCharacterLimit = true

    /**
     * Maximum brief length from the global prescription config, or 200 when any link of the chain
     * is null; it is read once when the fragment is constructed.
     */
    private var consultationBriefCharacterCount =
        Prescription.prescriptionConfig?.composeConfigInfo
            ?.prescriptionComposeConfiguration
            ?.generativeAiConfigOrDefault
            ?.consultationBriefCharacterLimit ?: 200

    override fun onStart() {
        super.onStart()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ConsultationBriefEditBottomsheetBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // Run a save that is still waiting, while the view can still be read.
        runPendingSave()
        super.onDestroyView()
        // Cleared after the save so requireBinding throws if it is used once the view is gone.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // recordId must be read before initViewModel stores it as mId, and the field is filled
        // before the watcher exists.
        readRecordIdArgument()
        initViewModel()
        populateConsultationBrief()

        setupSaveButton()
        setupCloseButton()
        updateCharacterCount()
        setupTextWatcher()
    }

    private fun setupSaveButton() {
        requireBinding().saveButton.setOnClickListener {
            notesViewModel?.recordButtonClick(
                "save_aida_summary_brief", null
            )
            // The text itself is saved by scheduleSave. A save still waiting runs first, so the
            // listener reads the last edit. This only tells it whether any edit happened.
            runPendingSave()
            buttonClickListener?.onBriefSaved(isBriefChanged = isBriefChanged)
            dismiss()
        }
    }

    private fun setupCloseButton() {
        requireBinding().closeButton.setOnClickListener {
            dismiss()
        }
    }

    private fun setupTextWatcher() {
        // The filter is set after the field is filled, so a longer stored brief is not cut; the
        // filter only limits new input.
        requireBinding().consultationBriefEditText.filters =
            arrayOf(InputFilter.LengthFilter(consultationBriefCharacterCount))
        requireBinding().consultationBriefEditText.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Each change drops the save left waiting by the previous one, so only the last
                // pause in typing saves.
                cancelScheduledSave()
                isBriefChanged = true
            }

            override fun afterTextChanged(s: Editable) {
                scheduleSave()
                val newTextLength = s.toString().length
                val textCount: String = getCharacterCountText(newTextLength)
                requireBinding().characterCount.text = textCount
                Timber.d("consultation Brief - %s", textCount)

                // With a limit of 200, a length of 200 keeps save enabled and 201 disables it,
                // which can happen with a longer stored brief.
                withinCharacterLimit = newTextLength <= consultationBriefCharacterCount

                updateSaveButtonState()
            }
        })
    }

    private fun updateCharacterCount() {
        val textCount: String = getCharacterCountText(
            requireBinding().consultationBriefEditText.text.toString().length
        )
        requireBinding().characterCount.text = textCount
    }

    /**
     * Builds text such as "45/200" for 45 characters and a limit of 200, and records the limit in
     * characterLimit.
     */
    private fun getCharacterCountText(newTextLength: Int): String {
        characterLimit = consultationBriefCharacterCount
        return "$newTextLength/$characterLimit"
    }

    private fun updateSaveButtonState() {
        if (withinCharacterLimit) {
            requireBinding().saveButton.isEnabled = true
        } else {
            requireBinding().saveButton.isEnabled = false
        }
    }

    /**
     * Prefers the brief stored for this record id when it is non-empty, otherwise the brief from
     * originalNotesInfo; without a record id only the latter is used, and nothing is set when the
     * chosen brief is null.
     */
    private fun populateConsultationBrief() {
        val consultationBrief: CharSequence? =
            notesViewModel?.originalNotesInfo?.consultationBrief
        recordId?.let {
            val briefForRecordId: CharSequence? =
                notesViewModel?.mUCAddEditNotes?.getAidaDoctorNotesInfo(it)?.consultationBrief
            val briefToPopulate: CharSequence? =
                if (!briefForRecordId.isNullOrEmpty()) briefForRecordId else consultationBrief
            briefToPopulate?.let { requireBinding().consultationBriefEditText.setText(it) }
        } ?: consultationBrief?.let { requireBinding().consultationBriefEditText.setText(it) }
    }

    /**
     * Scoped to the activity, so this sheet shares the view model instance with other users of
     * that activity.
     */
    private fun initViewModel() {
        notesViewModel = ViewModelProvider(
            requireActivity(), NotesViewModelFactory(requireContext())
        )[NotesViewModel::class.java]
        notesViewModel?.mId = recordId
    }

    /**
     * Throws if called before onCreateView or after onDestroyView.
     */
    private fun requireBinding() = binding!!

    fun setButtonClickListener(listener: SaveButtonClickListener?) {
        buttonClickListener = listener
    }

    // Saves the entered brief once typing has paused for the delay interval
    fun scheduleSave() {
        // Each call makes a new Handler on the current thread's looper and a new Runnable; only
        // the latest is kept, so an earlier post must already have been removed by onTextChanged.
        handler = Handler()
        runnableCode = Runnable {
            // Clearing handler marks the save as no longer waiting, so runPendingSave and
            // cancelScheduledSave then do nothing.
            handler = null
            val enteredConsultationBrief =
                requireBinding().consultationBriefEditText.text.toString()
            notesViewModel?.saveAidaNotesInfo(
                symptomsList = null, brief = enteredConsultationBrief, advice = null
            )
        }
        handler?.postDelayed(runnableCode!!, saveDelayInterval)
    }

    /**
     * Removes the delayed post and runs it now on the calling thread; it does nothing when no save
     * is waiting.
     */
    private fun runPendingSave() {
        handler?.let { pendingHandler ->
            runnableCode?.let { pending ->
                pendingHandler.removeCallbacks(pending)
                pending.run()
            }
        }
        handler = null
    }

    /**
     * Drops the waiting save without running it.
     */
    fun cancelScheduledSave() {
        if (handler != null) {
            handler?.removeCallbacks(runnableCode ?: return)
            handler = null
        }
    }

    internal fun interface SaveButtonClickListener {
        fun onBriefSaved(isBriefChanged: Boolean)
    }

    fun readRecordIdArgument() {
        // Throws if the fragment has no arguments; newInstance sets this key.
        recordId = requireArguments().getString("prescription_record_id")
    }

    companion object {
        fun newInstance(consultationId: String): ConsultationBriefEditFragment {
            val fragment = ConsultationBriefEditFragment()
            val args = Bundle()
            args.putString("prescription_record_id", consultationId)
            fragment.arguments = args;

            return fragment
        }
    }
}
