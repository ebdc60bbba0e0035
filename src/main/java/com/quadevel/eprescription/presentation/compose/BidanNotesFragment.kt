/*
 * Collects a prescription record's clinical notes: symptoms, a diagnosis and advice. When a
 * speciality preference exists for the record, the diagnosis is also picked as ICD-10 codes: one
 * primary and up to five secondary. Arguments are read and text watchers attached in onCreateView,
 * while the NotesViewModel and the ICD mode are set up later in onViewCreated. Any save attempted
 * before that goes through a null-safe call and is skipped. Each edit cancels any pending save and
 * schedules a new one 300 ms later. onResume reloads the stored notes, and onPause either saves or
 * clears them depending on the mode. The view model holds the selected codes. Two minimum-length
 * flags and isICDEnabled decide whether the Done button is enabled.
 */
package com.quadevel.eprescription.presentation.compose

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.webView.CommonWebViewActivity
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.databinding.FragmentBidanNotesBinding
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesViewModelFactory
import com.quadevel.eprescription.ui.activity.DiagnosisCodeActivity
import com.quadevel.eprescription.util.ActivityForResultHelper
import com.quadevel.eprescription.util.CustomActivityResultCallBack
import com.quadevel.eprescription.util.PrescriptionTransporterLogger
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import timber.log.Timber

class BidanNotesFragment : BaseFragment() {

    /**
     * View binding inflated in onCreateView; the diagnosis and text getters read it, so it must be
     * set before any of them run.
     */
    private lateinit var binding: FragmentBidanNotesBinding

    private val TAG = BidanNotesFragment::class.java.simpleName
    /**
     * Record id taken from the "prescription_record_id" argument; it becomes the view model's mId
     * and the key for stored notes and logs.
     */
    private var mRecordId: String? = null

    /**
     * Launches DiagnosisCodeActivity and sends each result to the callback registered for its
     * request code in registerActivityResultCallbacks.
     */
    private val helper = ActivityForResultHelper(null, this)

    /**
     * Handler and runnable of the single pending delayed save; scheduleAutoSave replaces both and
     * cancelAutoSave removes the callback.
     */
    private var mHandler: Handler? = null
    private var runnableCode: Runnable? = null

    private var notesViewModel: NotesViewModel? = null

    /**
     * Set in onCreate and read when the Done event is tracked.
     */
    private var startTime = 0L
    private var endTime = 0L

    /**
     * True once the field holds at least 5 characters; set by the text watchers and read by
     * updateDoneButtonState and onPause.
     */
    private var symptomsEtContainsMinText: Boolean = false
    private var diagnosisEtContainsMinText: Boolean = false

    /**
     * Set in initICD: true when a non-empty ICD speciality was found for the record, which makes a
     * primary code mandatory in place of free-text diagnosis.
     */
    private var isICDEnabled = false

    companion object {

        /**
         * Passes the record id through the fragment arguments, so readArguments can find it again
         * under the same key.
         */
        @JvmStatic
        fun newInstance(recordId: String): BidanNotesFragment {
            val bidanNotesFragment = BidanNotesFragment()
            val argsBundle: Bundle? = Bundle()
            argsBundle?.putString("prescription_record_id", recordId)
            bidanNotesFragment.arguments = argsBundle
            return bidanNotesFragment
        }

        /**
         * Companion fields are shared by every instance of this fragment; bindNotesActions fills
         * them from the configured prescription acquirer and the Done click reports them.
         */
        private var patientName:String = ""
        private var patientRelation:String = ""
        private var consultationId:String = ""

        /**
         * Request codes that select which registered result callback handles a picked code, so the
         * same picker screen can serve both primary and secondary selection.
         */
        const val REQUEST_CODE_SELECT_ICD10_CODE_PRIMARY = 1000
        const val REQUEST_CODE_SELECT_ICD10_CODE_SECONDARY = 1001
        /**
         * Debounce delay in milliseconds between the last edit and the automatic save.
         */
        private const val SAVE_DELAY_INTERVAL = 300L
    }

    fun readArguments() {
        mRecordId = arguments?.getString("prescription_record_id")
    }

    /**
     * Builds a fresh Handler and runnable on each call, so only the newest runnable is tracked.
     * The text watchers call cancelAutoSave in onTextChanged before afterTextChanged gets here.
     * Typing several characters quickly therefore leaves one save, which runs 300 ms after the
     * last keystroke. The runnable reads the fields when it runs, not when it is scheduled.
     */
    fun scheduleAutoSave() {
        mHandler = Handler()
        runnableCode = Runnable {
            notesViewModel?.saveNotes(symptomsText, diagnosisText, adviceText, optionalFlag) }
        mHandler?.postDelayed(runnableCode!!, SAVE_DELAY_INTERVAL)
    }

    /**
     * If no handler exists the safe call skips the whole expression, so runnableCode is not
     * dereferenced in that case.
     */
    fun cancelAutoSave() {
        mHandler?.removeCallbacks(runnableCode!!)
        mHandler = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =  FragmentBidanNotesBinding.inflate(inflater, container, false)
        readArguments()
        setupTextWatchers()
        bindNotesActions()
        setupTermsText()
        return binding.root
    }

    /**
     * Trimmed current symptoms text; setting it calls setText, which fires the symptoms watcher
     * and so schedules a save and updates the flags.
     */
    var symptomsText: String
        get() = binding.etSymptoms.text.toString().trim()
        set(symptoms) {
            binding.etSymptoms.setText(symptoms)
        }
    /**
     * When a primary ICD code is selected, the diagnosis that gets saved is that code string and
     * not the typed text. For example, a primary code "A09" makes every saveNotes call store "A09"
     * even if the free-text field is filled.
     */
    var diagnosisText: String
        get() {
            val primary = notesViewModel?.primaryDiagnosisCode
            if (primary != null) {
                return primary.code
            }

            return binding.etDiagnosis.text.toString().trim()
        }
        set(diagnosis) {
            binding.etDiagnosis.setText(diagnosis)
        }
    var adviceText: String
        get() {
            return binding.etAdvice.text.toString().trim()
        }
        set(advice) {
            binding.etAdvice.setText(advice)
        }
    /**
     * Always null here; it is passed through as the last saveNotes argument.
     */
    val optionalFlag: Boolean?
        get() = null

    /**
     * Removes any pending delayed save so it does not run after the fragment leaves its activity.
     */
    override fun onDetach() {
        cancelAutoSave()
        super.onDetach()
    }

    override fun onPause() {
        super.onPause()
        // Nothing is saved or cleared if onViewCreated never created the view model.
        val viewModel = notesViewModel ?: return

        if (isICDEnabled) {
            /*
                If icd flow mandatory:
                    If primary diagnosis + notes -> save notes + diagnoses
                    else -> clear all
             */
            if (viewModel.primaryDiagnosisCode != null && symptomsEtContainsMinText) {
                viewModel.saveNotes(symptomsText, diagnosisText, adviceText, optionalFlag)
            } else {
                viewModel.clearNotesDraft()
                viewModel.clearNotesInfo()
            }
        } else {
            /*
                If non-icd flow mandatory:
                    If notes + diagnoses
                    else -> clear all
             */
            if (symptomsEtContainsMinText && diagnosisEtContainsMinText) {
                viewModel.saveNotes(symptomsText, diagnosisText, adviceText, optionalFlag)
            } else {
                viewModel.clearNotesDraft()
                viewModel.clearNotesInfo()
            }
        }
        // Runs in both modes after the save or clear decision.
        viewModel.clearComposingNotes()
    }

    /**
     * Runs after onViewCreated, so the view model and ICD mode are already set when stored notes
     * are reloaded.
     */
    override fun onResume() {
        super.onResume()
        restoreSavedNotes()
    }

    // region ViewModel
    private fun initViewModel() {
        // Scoped to this fragment, so the selected codes live in the view model only as long as
        // the fragment does.
        val factory = NotesViewModelFactory(requireContext())
        notesViewModel = ViewModelProvider(this, factory)[NotesViewModel::class.java]
        notesViewModel?.mId = mRecordId
    }

    /**
     * onResume, reloads any previously saved data for current prescription
     */
    private fun restoreSavedNotes() {
        // Returns without changes if the view model, its mId or its add/edit use case is missing,
        // or if nothing is stored for the id.
        val viewModel: NotesViewModel? = this.notesViewModel
        if (viewModel != null) {
            val notesId = viewModel.mId ?: return
            val useCase = viewModel.mUCAddEditNotes ?: return
            val notesInfo: NotesInfo? = useCase.getNotesInfo(notesId)
            if (notesInfo != null) {
                // Only non-empty stored text overwrites the fields. Each assignment fires that
                // field's watcher, so a reload also reschedules a save and recomputes the Done
                // state.
                notesInfo.symptoms?.let {
                    if (it.isNotEmpty()) {
                        symptomsText = it
                    }
                }
                notesInfo.diagnosis?.let {
                    if (it.isNotEmpty()) {
                        diagnosisText = it
                    }
                }
                notesInfo.advice?.let {
                    if (it.isNotEmpty()) {
                        adviceText = it
                    }
                }
                // The primary code is copied into the view model even when it is null, which
                // resets any earlier selection; the card is rebuilt only for a non-null code.
                notesInfo.icdDiagnosis.primaryDiagnosis.also {
                    viewModel.primaryDiagnosisCode = it
                    if (it != null) {
                        restorePrimaryDiagnosis(it)
                    }
                }
                // A missing secondary list is treated as empty, and then the secondary views are
                // left as they are.
                val secDiagnosisList = notesInfo.icdDiagnosis.secondaryDiagnosis
                    ?: mutableListOf<DiagnosisCode>()
                if (secDiagnosisList.isNotEmpty()) {
                    restoreSecondaryDiagnoses(secDiagnosisList)
                }
                viewModel.sendComposingNotesEvent(true)
            }
        }
    }
    // endregion

    // region Listeners

    private fun bindNotesActions() {
        // Inside apply, the bare consultationId means the acquirer's own property. The companion
        // field is therefore written with its class name, while name and relation reach the other
        // companion fields directly.
        PrescriptionConfig.instance.prescriptionAcquirer?.apply {
            patientName = name ?: ""
            patientRelation = relation ?: ""
            BidanNotesFragment.consultationId = this.consultationId ?: ""
        }
        // Reports the Done event and then triggers back navigation, which leads to onPause
        // deciding whether the notes are saved or cleared.
        binding.btNotesDone.setOnClickListener {
            trackNotesEvent("done", patientName, patientRelation, consultationId)
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        binding.tvNotesTnc.setOnClickListener {
            openTermsAndConditions()
        }
    }

    private fun setupTextWatchers() {
        // The 200-character limit here matches the "/200" shown by getCharacterCountText.
        binding.etSymptoms.filters = arrayOf(InputFilter.LengthFilter(200))
        binding.etSymptoms.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                scheduleAutoSave()

                val symptomText: String = s.toString()
                binding.tvSymptomsTextCounter.text = getCharacterCountText(symptomText.length)
                Timber.e("etSymptomNotes - %s", getCharacterCountText(symptomText.length))
                // Length is measured on the untrimmed text, so spaces count toward the 5-character
                // minimum even though the saved value is trimmed.
                symptomsEtContainsMinText = (symptomText.length >= 5)
                updateDoneButtonState()
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Cancels the pending save on every change so that afterTextChanged can schedule a new
            // one.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                cancelAutoSave()
            }
        })

        binding.etDiagnosis.filters = arrayOf(InputFilter.LengthFilter(200))
        binding.etDiagnosis.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                scheduleAutoSave()

                val diagnosisText: String = s.toString()
                binding.tvDiagnosisTextCounter.text = getCharacterCountText(diagnosisText.length)
                Timber.e("etDiagnosisNotes - %s", getCharacterCountText(diagnosisText.length))
                // This flag matters only when ICD is not enabled; in ICD mode the primary code
                // takes the place of this check.
                diagnosisEtContainsMinText = (diagnosisText.length >= 5)
                updateDoneButtonState()
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                cancelAutoSave()
            }
        })

        // Advice has no minimum length, so its watcher only refreshes the counter and the Done
        // state.
        binding.etAdvice.filters = arrayOf(InputFilter.LengthFilter(200))

        binding.etAdvice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                scheduleAutoSave()

                val adviceText: String = s.toString()
                binding.tvAdviceTextCounter.text = getCharacterCountText(adviceText.length)
                Timber.e("etAdviceNotes - %s", getCharacterCountText(adviceText.length))
                updateDoneButtonState()
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                cancelAutoSave()
            }
        })
    }

    /**
     * Formats a count against the fixed limit, for example 37 characters gives "37/200".
     */
    private fun getCharacterCountText(symptomTextSize: Int): String {
        return "$symptomTextSize/200"
    }
    // endregion

    // region ICD
    private fun onPrimaryDiagnosisSelected(code: DiagnosisCode?) {
        // Ignored if the picker returned no code or the view model is not ready yet.
        val viewModel: NotesViewModel? = this.notesViewModel
        if (viewModel == null || code == null) {
            return
        }

        // A code already chosen as secondary cannot become primary; the selection is then dropped
        // silently and the old primary stays.
        for (secondary in viewModel.secondaryDiagnosisCodes) {
            if (secondary.code == code.code) {
                return
            }
        }

        viewModel.primaryDiagnosisCode = code
        refreshPrimaryDiagnosisView()
    }

    /**
     * Rebuilds the primary card from the view model. With no primary it shows only the add button;
     * otherwise it shows the change button and a card without a remove button, so the primary can
     * be replaced but never removed here.
     */
    private fun refreshPrimaryDiagnosisView() {
        binding.primaryDiagnosisCodeSelected.removeAllViews()
        val viewModel: NotesViewModel? = notesViewModel

        if (viewModel == null || viewModel.primaryDiagnosisCode == null) {
            binding.changePrimaryDiagnosis.visibility = View.GONE
            binding.addFromICD10Btn.visibility = View.VISIBLE
            return
        }

        binding.addFromICD10Btn.visibility = View.GONE
        binding.changePrimaryDiagnosis.visibility = View.VISIBLE

        val primaryDiagnosisCodeView = layoutInflater.inflate(
            R.layout.item_selected_diagnosis_code,
            null
        )

        val primaryDiagnosisCode = viewModel.primaryDiagnosisCode ?: return

        primaryDiagnosisCodeView.findViewById<TextView>(R.id.code)?.text = primaryDiagnosisCode.code
        primaryDiagnosisCodeView.findViewById<TextView>(R.id.description)?.text =
            ICDUtils.getDiagnosisDescription(
                requireContext(),
                primaryDiagnosisCode
            )

        val patientDescription = primaryDiagnosisCodeView.context
            .run {
                ICDUtils.getDiagnosisPatientDescription(
                    this,
                    primaryDiagnosisCode
                )
            }

        // The patient-facing description and its title are hidden when the lookup gives an empty
        // text.
        if (TextUtils.isEmpty(patientDescription)) {
            primaryDiagnosisCodeView.findViewById<View>(R.id.patientDescriptionTitle)
                ?.visibility = View.GONE
            primaryDiagnosisCodeView.findViewById<View>(R.id.patientDescription)?.visibility =
                View.GONE
        } else {
            primaryDiagnosisCodeView.findViewById<TextView>(R.id.patientDescription)?.text =
                patientDescription
        }

        primaryDiagnosisCodeView.findViewById<View>(R.id.removeButton)?.visibility = View.GONE

        binding.primaryDiagnosisCodeSelected.addView(primaryDiagnosisCodeView)
        // Called here because selecting a primary code can enable Done in ICD mode.
        updateDoneButtonState()
    }

    /**
     * The argument is not read; the card is rebuilt from the view model's primaryDiagnosisCode,
     * which the caller sets first.
     */
    fun restorePrimaryDiagnosis(primaryDiagnosis: DiagnosisCode?) {
        refreshPrimaryDiagnosisView()
    }

    fun restoreSecondaryDiagnoses(secondaryDiagnoses: List<DiagnosisCode>?) {
        // Copies into a new ArrayList, so the view model owns a mutable list that
        // addSecondaryDiagnosis can append to.
        notesViewModel?.secondaryDiagnosisCodes = ArrayList(secondaryDiagnoses.orEmpty())
        refreshSecondaryDiagnosisViews()
    }

    /**
     * Adds a picked code only if fewer than 5 secondaries exist, the code differs from the primary
     * and it is not already listed. A rejected code leaves the list and views unchanged.
     */
    private fun addSecondaryDiagnosis(code: DiagnosisCode?) {
        val viewModel: NotesViewModel = notesViewModel ?: return
        if (code == null) {
            return
        }

        if (viewModel.secondaryDiagnosisCodes.size >= 5) {
            return
        }

        // if primary -> not allowed primary & secondary same code
        val primary: DiagnosisCode? = viewModel.primaryDiagnosisCode
        if (primary != null) {
            if (primary.code == code.code) {
                return
            }
        }

        // -> no same code allowed in secondary
        for (dc: DiagnosisCode in viewModel.secondaryDiagnosisCodes) {
            if (dc.code == code.code) {
                return
            }
        }

        viewModel.secondaryDiagnosisCodes.add(code)

        // Saves at once after an accepted add; the result callback also schedules a delayed save
        // afterwards.
        viewModel.saveNotes(symptomsText, diagnosisText, adviceText, optionalFlag)
        refreshSecondaryDiagnosisViews()
    }


    /**
     * Removes every entry whose code string matches, so a duplicate would be removed as well, then
     * rebuilds the list and schedules a save.
     */
    private fun removeSecondaryDiagnosis(code: DiagnosisCode) {
        Timber.d("onDiagnosisRemoveClicked : %s", code.code)
        val viewModel: NotesViewModel = notesViewModel ?: return
        val iterator = viewModel.secondaryDiagnosisCodes.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().code == code.code) {
                iterator.remove()
            }
        }
        refreshSecondaryDiagnosisViews()
        scheduleAutoSave()
    }

    /**
     * Redraws one card per secondary code, each with a remove button bound to its own code. The
     * add controls depend on the count: 0 shows the first add button, 1 to 4 shows the add-more
     * control, and 5 hides both.
     */
    private fun refreshSecondaryDiagnosisViews() {
        val viewModel = notesViewModel
        if (viewModel == null || viewModel.secondaryDiagnosisCodes.isEmpty()) {
            binding.secondaryDiagnosisCodeSelected.removeAllViews()
            binding.addSecondaryFromICD10Btn.visibility = View.VISIBLE
            binding.addSecondaryFromICD10.visibility = View.GONE
            return
        }

        binding.secondaryDiagnosisCodeSelected.visibility = View.VISIBLE
        binding.secondaryDiagnosisCodeSelected.removeAllViews()

        for (i in 0 until viewModel.secondaryDiagnosisCodes.size) {
            val diagnosisCode: DiagnosisCode = viewModel.secondaryDiagnosisCodes[i]
            val codeView = layoutInflater.inflate(R.layout.item_selected_diagnosis_code, null)
            codeView.findViewById<TextView>(R.id.code)?.text = diagnosisCode.code
            codeView.findViewById<TextView>(R.id.description)?.text = ICDUtils.getDiagnosisDescription(
                requireContext(),
                viewModel.secondaryDiagnosisCodes[i]
            )

            val patientDescription = ICDUtils.getDiagnosisPatientDescription(
                requireContext(),
                viewModel.secondaryDiagnosisCodes[i]
            )

            // Cards are inflated fresh on each refresh, yet the title is still set visible
            // explicitly whenever a description exists.
            if (TextUtils.isEmpty(patientDescription)) {
                codeView.findViewById<View>(R.id.patientDescriptionTitle)?.visibility = View.GONE
                codeView.findViewById<View>(R.id.patientDescription)?.visibility = View.GONE
            } else {
                codeView.findViewById<View>(R.id.patientDescriptionTitle)?.visibility = View.VISIBLE
                codeView.findViewById<TextView>(R.id.patientDescription)?.text =
                    patientDescription
            }
            val finalDiagnosisCode: DiagnosisCode =
                viewModel.secondaryDiagnosisCodes[i]

            codeView.findViewById<View>(R.id.removeButton)?.setOnClickListener(
                View.OnClickListener { view: View? ->
                    removeSecondaryDiagnosis(finalDiagnosisCode)
                })
            binding.secondaryDiagnosisCodeSelected.addView(codeView)
        }

        if (viewModel.secondaryDiagnosisCodes.isEmpty()) {
            binding.addSecondaryFromICD10Btn.visibility = View.VISIBLE
            binding.addSecondaryFromICD10.visibility = View.GONE
        } else if (viewModel.secondaryDiagnosisCodes.size >= 5) {
            binding.addSecondaryFromICD10Btn.visibility = View.GONE
            binding.addSecondaryFromICD10.visibility = View.GONE
        } else {
            binding.addSecondaryFromICD10Btn.visibility = View.GONE
            binding.addSecondaryFromICD10.visibility = View.VISIBLE
        }
    }

    private fun setupTermsText() {
        // The terms text is set as plain text first, and then a copy of the same string coloured
        // blue_green across its full length is appended.
        binding.tvNotesTnc.text = resources.getString(R.string.medicine_message_term_and_condition)
        val termsSpan = SpannableString(getString(R.string.medicine_message_term_and_condition))
        termsSpan.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue_green
                )
            ),
            0, termsSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvNotesTnc.append(termsSpan)
    }

    private fun openTermsAndConditions() {
        // Opens the terms page in the shared web view only when a terms URL is configured;
        // otherwise the tap does nothing.
        val termConditionURL = PrescriptionConfig.instance.termsUrl
        if (!TextUtils.isEmpty(termConditionURL)) {
            val hospitalKycIntent =
                Intent(PrescriptionConfig.instance.context, CommonWebViewActivity::class.java)
            hospitalKycIntent.putExtra("content_url", termConditionURL)
            hospitalKycIntent.putExtra("webview_title", "Quadevel")
            startActivity(hospitalKycIntent)
        }
    }

    // endregion

    private fun initICD() {
        // The result callbacks are registered before any picker can be launched from the buttons
        // below.
        registerActivityResultCallbacks()

        // Looks up the ICD speciality for this record; a null record id or delegate gives null,
        // which counts as empty below.
        val icdSpeciality = mRecordId?.run {
            PrescriptionConfig.instance.apotikLiteDelegate?.lookupPreference(TAG, this)
        }

        logIcdIssue("onViewCreated -> icd10Specaility from config: $icdSpeciality")

        val possibleDiagnosis = getString(R.string.possible_diagnosis)
        // Only the last two characters, the space and the asterisk, are coloured red. For a
        // 10-character label the text is 12 long and the span covers indices 10 to 12.
        val text: Spannable = SpannableString("$possibleDiagnosis *")
        text.setSpan(
            ForegroundColorSpan(Color.RED),
            text.length - 2,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.icdPossibleDiagnosis.text = text

        // With no speciality the free-text diagnosis section stays visible and the method returns
        // before the ICD buttons get listeners.
        if (TextUtils.isEmpty(icdSpeciality)) {
            isICDEnabled = false
            binding.llPossibleDiagnosis.visibility = View.VISIBLE
            binding.icdDiagnosis.visibility = View.GONE
            return
        } else {
            isICDEnabled = true
            binding.llPossibleDiagnosis.visibility = View.GONE
            binding.icdDiagnosis.visibility = View.VISIBLE
        }

        // All four buttons open the same picker with the record's speciality; only the request
        // code decides whether the result becomes the primary or a secondary code.
        binding.addFromICD10Btn.setOnClickListener {
            helper.launch(
                DiagnosisCodeActivity.newIntent(
                    requireContext(),
                    icdSpeciality ?: "",
                    null,
                    REQUEST_CODE_SELECT_ICD10_CODE_PRIMARY
                ),
                REQUEST_CODE_SELECT_ICD10_CODE_PRIMARY
            )
        }
        binding.addSecondaryFromICD10Btn.setOnClickListener(
            View.OnClickListener { view: View? ->
                helper.launch(
                    DiagnosisCodeActivity.newIntent(
                        requireContext(),
                        icdSpeciality ?: "",
                        null,
                        REQUEST_CODE_SELECT_ICD10_CODE_SECONDARY
                    ),
                    REQUEST_CODE_SELECT_ICD10_CODE_SECONDARY
                )
            })
        binding.addSecondaryFromICD10.setOnClickListener(
            View.OnClickListener { view: View? ->
                helper.launch(
                    DiagnosisCodeActivity.newIntent(
                        requireContext(),
                        icdSpeciality ?: "",
                        null,
                        REQUEST_CODE_SELECT_ICD10_CODE_SECONDARY
                    ),
                    REQUEST_CODE_SELECT_ICD10_CODE_SECONDARY
                )
            })
        binding.changePrimaryDiagnosis.setOnClickListener {
            helper.launch(
                DiagnosisCodeActivity.newIntent(
                    requireContext(),
                    icdSpeciality ?: "",
                    null,
                    REQUEST_CODE_SELECT_ICD10_CODE_PRIMARY
                ),
                REQUEST_CODE_SELECT_ICD10_CODE_PRIMARY
            )
        }

        // Draws the initial ICD state; restoreSavedNotes in onResume later redraws it with any
        // stored codes.
        refreshPrimaryDiagnosisView()
        refreshSecondaryDiagnosisViews()
    }

    /**
     * Sends each message both to Timber under the "ICD_10_Issues" tag and to the transporter
     * logger, which receives an empty id when the record id is null.
     */
    private fun logIcdIssue(message: String) {
        Timber.tag("ICD_10_Issues").i("Screen: $TAG, ConsultationID: $mRecordId, message: $message")
        PrescriptionTransporterLogger.getInstance().logScreenMessage(TAG, mRecordId ?: "", message)
    }

    /**
     * The view model is created before initICD so that the refresh calls at its end can read the
     * selected codes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initICD()
    }

    private fun registerActivityResultCallbacks() {
        helper.registerCallback(
            REQUEST_CODE_SELECT_ICD10_CODE_PRIMARY,
            object : CustomActivityResultCallBack() {
                // Reads the picked DiagnosisCode from the "selected_diagnosis" extra, applies it,
                // and then schedules a delayed save.
                override fun onResultOk(data: Intent) {
                    binding.primaryDiagnosisCodeSelected.visibility = View.VISIBLE
                    onPrimaryDiagnosisSelected(data.getParcelableExtra("selected_diagnosis"))
                    scheduleAutoSave()
                }
            })
        helper.registerCallback(
            REQUEST_CODE_SELECT_ICD10_CODE_SECONDARY,
            object : CustomActivityResultCallBack() {
                override fun onResultOk(data: Intent) {
                    addSecondaryDiagnosis(data.getParcelableExtra("selected_diagnosis"))
                    scheduleAutoSave()
                }
            })
    }

    /**
     * In ICD mode Done needs a primary code and at least 5 characters of symptoms; otherwise it
     * needs at least 5 characters in both symptoms and diagnosis. These are the same conditions
     * under which onPause saves and does not clear.
     */
    private fun updateDoneButtonState() {
        if (isICDEnabled) {
            binding.btNotesDone.isEnabled =
                (notesViewModel?.primaryDiagnosisCode != null && symptomsEtContainsMinText)
        } else {
            binding.btNotesDone.isEnabled = symptomsEtContainsMinText && diagnosisEtContainsMinText
        }
    }

    private fun trackNotesEvent(source: String?, patientName: String?, patientRelation: String?, consultationId: String?) {
        val eventData = HashMap<String, Any?>()
        eventData["source"] = source

        var totalCharCount = 0
        // Reads the stored notes for the record, using an empty id when the record id is null.
        val notesInfo = Prescription.getNotesInfo(mRecordId ?: "")
        if (!TextUtils.isEmpty(notesInfo.symptoms)) {
            totalCharCount += notesInfo.symptoms?.length ?: 0
        }
        if (!TextUtils.isEmpty(notesInfo.diagnosis)) {
            totalCharCount += notesInfo.diagnosis?.length ?: 0
        }
        if (!TextUtils.isEmpty(notesInfo.advice)) {
            totalCharCount += notesInfo.advice?.length ?: 0
        }

        if (!TextUtils.isEmpty(notesInfo.comments)) {
            totalCharCount += notesInfo.advice?.length ?: 0
        }

        eventData["total_characters"] = totalCharCount

        endTime = System.currentTimeMillis()
        val totalTimeSpent: Long = (endTime - startTime) / 1000
        eventData["screen_time_spent"] = totalTimeSpent

        // This map is sent to Nias as the "component_issued" event through the CleverTap plugin
        // list, together with the patient name, patient relation and consultation id passed in.
        val data = HashMap<String, Any?>().apply {
            put("component_type", "notes")
            put("patient_name", patientName)
            put("patient_relation", patientRelation)
            put("consultation_id ", consultationId)
        }
        Nias.trackNamedEvent(
            "component_issued",
            data,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }
}
