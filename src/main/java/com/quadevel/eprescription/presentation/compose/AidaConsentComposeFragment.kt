/*
 * Shows a bottom-sheet consent screen for AI-assisted notes and records the doctor's answer.
 * onCreateView creates the binding, then onViewCreated reads the record id and source, builds the
 * view model, fills the terms link and wires the checkbox and buttons, in that order. The source
 * string picks the wording shown and how the outcome is delivered. For SOURCE_OTHER the consent is
 * saved through the view model and a summary starts; for any other source a result bundle goes to
 * the parent fragment manager under one key. The record id and view model live in the companion
 * object, where the asynchronous consent callbacks read them.
 */
package com.quadevel.eprescription.presentation.compose

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.AidaConsentScreenBinding
import com.quadevel.eprescription.domain.model.AidaContentRequested
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.presentation.viewmodel.NotesComposableViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesComposableViewModelFactory
import com.quadevel.flores.activity.WebviewActivity
import timber.log.Timber

class AidaConsentComposeFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and read through the binding getter, which throws if it is used before
     * inflation.
     */
    private var _binding: AidaConsentScreenBinding? = null

    /**
     * Any value other than the two named sources keeps the layout's default text, but only an
     * exact SOURCE_OTHER match takes the save-and-summarise path and skips result bundles.
     */
    private var source: String = SOURCE_OTHER

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AidaConsentScreenBinding.inflate(inflater, container, false)
        // Stays disabled until the checkbox listener enables it, so consent cannot be submitted
        // before the box is ticked.
        binding.summarizeButton.isEnabled = false
        return binding.root
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read first because initViewModel passes the record id on to the view
        // model.
        readArguments()
        initViewModel()
        setupTermsText()
        setupListeners()
    }

    private fun readArguments() {
        // The key must match the one written by newInstance.
        mRecordId = requireArguments().getString("prescription_record_id")
        // A missing source falls back to SOURCE_OTHER.
        source = requireArguments().getString(ARG_SOURCE) ?: SOURCE_OTHER

        // setupTermsText, which runs after this, replaces this text with the spanned version.
        val termsAndConditions = getString(R.string.terms_and_conditions)
        binding.termsAndConditions.text = HtmlCompat.fromHtml(
            termsAndConditions,
            HtmlCompat.FROM_HTML_MODE_COMPACT
        )

        setupContentForSource()
    }

    private fun setupListeners() {
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            binding.summarizeButton.isEnabled = isChecked
            // Button text colour follows the enabled state, white when enabled and dark grey when
            // disabled.
            val textColor = if (isChecked) R.color.white else R.color.dark_grey
            binding.summarizeButton.setTextColor(
                ContextCompat.getColor(requireContext(), textColor)
            )
        }

        binding.maybeLater.setOnClickListener {
            // For SOURCE_OTHER, declining sends no result and only closes the sheet.
            if (source != SOURCE_OTHER) {
                sendDeclinedResult()
            }
            dismiss()
        }

        binding.summarizeButton.setOnClickListener {
            submitConsent()
        }
    }

    private fun setupTermsText() {
        val prefixText = getString(R.string.terms_and_conditions)
        val clickableText = getString(R.string.terms_and_conditions_url)
        val suffixText = getString(R.string.terms_and_conditions2)
        // The +1 skips the space inserted after the prefix. For example, a prefix "Read" of length
        // 4 and clickable text "terms" of length 5 give start 5 and end 10, so the span covers
        // only "terms" in "Read terms ...".
        val start = prefixText.length + 1
        val end = start + clickableText.length
        // The single spaces here are what the offsets above count on, so changing this template
        // means updating start and end.
        val fullText = "$prefixText $clickableText $suffixText"
        val spannableString = SpannableStringBuilder(fullText)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // url is the companion value, and openWebPage ignores it when it is empty.
                openWebPage(getString(com.quadevel.flores.R.string.title_terms_and_conditions), url)
            }

            override fun updateDrawState(textPaint: TextPaint) {
                styleLinkPaint(textPaint)
            }
        }

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from becoming part of
        // the link.
        spannableString.setSpan(
            clickableSpan,
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.termsAndConditions.text = spannableString
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan's
        // onClick.
        binding.termsAndConditions.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupDoctorNotesText() {
        binding.consentTitle.text = getString(R.string.doctor_notes_consent_title)
        binding.consentDescription.text = getString(R.string.doctor_notes_consent_description)
        binding.titleTextView.text = getString(R.string.doctor_notes_aida_can)
        binding.child1TextView.text = getString(R.string.doctor_notes_aida_can1)
        binding.child2TextView.text = getString(R.string.doctor_notes_aida_can2)
        binding.child3TextView.text = getString(R.string.doctor_notes_aida_can3)
        binding.titleTextView2.text = getString(R.string.doctor_notes_responsibility)
        binding.child1TextView2.text = getString(R.string.doctor_notes_responsibility1)
        binding.child2TextView2.text = getString(R.string.doctor_notes_responsibility2)
        binding.child3TextView2.text = getString(R.string.doctor_notes_responsibility3)
        binding.summarizeButton.text = getString(R.string.go_to_doctor_notes)
        // With the decline button hidden, the doctor-notes sheet offers no consent_declined path.
        binding.maybeLater.visibility = View.GONE
    }

    /**
     * Titles are not set here, so they keep their layout text.
     */
    private fun setupAirbenderText() {
        binding.consentDescription.text = getString(R.string.airbender_consent_description)
        binding.child1TextView.text = getString(R.string.airbender_doctor_responsibility_1)
        binding.child2TextView.text = getString(R.string.airbender_doctor_responsibility_2)
        binding.child3TextView.text = getString(R.string.airbender_doctor_responsibility_3)
        binding.child1TextView2.text = getString(R.string.airbender_doctor_responsibility_4)
        binding.child2TextView2.text = getString(R.string.airbender_doctor_responsibility_5)
        binding.child3TextView2.text = getString(R.string.airbender_doctor_responsibility_6)
        binding.summarizeButton.text = getString(R.string.generate_airbender_now)
    }

    private fun setupDefaultText() {
        // Keep default text from layout
    }

    private fun setupContentForSource() {
        when (source) {
            SOURCE_SUMMARY_FRAGMENT -> setupAirbenderText()
            SOURCE_DOCTORS_NOTES -> setupDoctorNotesText()
            else -> setupDefaultText()
        }
    }

    private fun submitConsent() {
        // The requested flag is saved before the consent call, so it is stored even if that call
        // later fails.
        if (source == SOURCE_OTHER) {
            val aidaContentRequested = AidaContentRequested()
            aidaContentRequested.setAidaContentRequested(true)
            notesViewModel?.saveAidaContentRequested(aidaContentRequested)
        }

        // The source string is passed with the consent, and the callback below picks its follow-up
        // from the same source.
        notesViewModel?.setAiConsent(
            source,
            true,
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean> {
                override fun onSuccess(success: Boolean?) {
                    // The callback may arrive after the sheet has gone; touching the fragment
                    // manager or dismissing then would fail, so late results are dropped.
                    if (!isAdded || isDetached || isRemoving) {
                        return
                    }

                    // SOURCE_OTHER marks the doctor fetched for the record id, saves it and starts
                    // the summary, and sends no result bundle.
                    if (source == SOURCE_OTHER) {
                        val doctor = notesViewModel?.fetchDoctor(mRecordId)
                        doctor?.let {
                            it.aiConsent = true
                        }
                        notesViewModel?.saveDoctor(mRecordId, doctor)
                        notesViewModel?.summariseNowWithAida()
                    } else {
                        // Doctor notes also mark the stored doctor as consented, while the summary
                        // source only reports the result.
                        if (source == SOURCE_DOCTORS_NOTES) {
                            val doctor = notesViewModel?.fetchDoctor(mRecordId)
                            doctor?.let {
                                it.aiConsent = true
                            }
                            notesViewModel?.saveDoctor(mRecordId, doctor)
                        }

                        // Always reports success as true from this callback.
                        sendAcceptedResult(success = true)
                    }

                    // Allows state loss because the callback can arrive after the host has saved
                    // its instance state.
                    dismissAllowingStateLoss()
                }

                override fun onFailure(error: UCError?) {
                    Timber.d("$error/enable api error")
                    if (!isAdded || isDetached || isRemoving) {
                        return
                    }

                    // The error message may be null when the error or its message is absent.
                    if (source != SOURCE_OTHER) {
                        sendFailureResult(error?.message)
                    }

                    dismissAllowingStateLoss()
                }
            }
        )
    }

    /**
     * All three senders use the key "aida_consent_result", so listeners tell them apart by the
     * "action" string and read "source" to know which screen asked.
     */
    private fun sendAcceptedResult(success: Boolean) {
        val result = Bundle().apply {
            putString("action", "consent_accepted")
            putString("source", source)
            putBoolean("success", success)
        }
        parentFragmentManager.setFragmentResult("aida_consent_result", result)
    }

    private fun sendFailureResult(errorMessage: String?) {
        val result = Bundle().apply {
            putString("action", "consent_api_failure")
            putString("source", source)
            putString("error", errorMessage)
        }
        parentFragmentManager.setFragmentResult("aida_consent_result", result)
    }

    private fun sendDeclinedResult() {
        val result = Bundle().apply {
            putString("action", "consent_declined")
            putString("source", source)
        }
        parentFragmentManager.setFragmentResult("aida_consent_result", result)
    }

    private fun initViewModel() {
        // The view model is scoped to this fragment, and the reference is also kept in the
        // companion for the callbacks.
        val factory = NotesComposableViewModelFactory(requireContext())
        notesViewModel =
            ViewModelProvider(this, factory)[NotesComposableViewModel::class.java]
        notesViewModel?.setNotesId(mRecordId)
        // The record id goes to setNotesId as-is, nullable, but is converted with orEmpty for the
        // consultation id.
        notesViewModel?.setConsultationId(mRecordId.orEmpty())
    }

    private val binding: AidaConsentScreenBinding
        get() = _binding!!

    private fun openWebPage(title: String?, url: String?) {
        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(url)) return

        startActivity(
            Intent(activity, WebviewActivity::class.java).apply {
                putExtra("Url", url)
                putExtra("page_title", title)
            }
        )
    }

    /**
     * Runs on each draw of the link via updateDrawState. Any exception is logged rather than
     * thrown, for example requireContext failing once the fragment is detached.
     */
    private fun styleLinkPaint(paint: TextPaint) {
        try {
            paint.color = ContextCompat.getColor(requireContext(), com.quadevel.androidcommons.R.color.green_color)
            paint.typeface = ResourcesCompat.getFont(requireContext(), com.quadevel.flores.R.font.nunito_bold)
            paint.isUnderlineText = false
            // underlineColor exists only from API 29 (Q), so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                paint.underlineColor =
                    ContextCompat.getColor(requireContext(), com.quadevel.androidcommons.R.color.green_color)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    companion object {
        const val SOURCE_OTHER = "other"
        const val SOURCE_SUMMARY_FRAGMENT = "SOURCE_SUMMARY_FRAGMENT"
        const val SOURCE_DOCTORS_NOTES = "SOURCE_DOCTORS_NOTES"

        private const val ARG_SOURCE = "source"

        // Shared across instances; read by the consent callbacks
        private var mRecordId: String? = null
        private var notesViewModel: NotesComposableViewModel? = null

        /**
         * Evaluated once when the companion is initialised; the fixed address is used when there
         * is no prescription config or no terms URL.
         */
        private var url = Prescription.prescriptionConfig?.termsUrl
            ?: "https://www.healthapp.example/syaratdanketentuandokter?_single=true"

        /**
         * Writes the two arguments that readArguments expects; the source defaults to
         * SOURCE_OTHER.
         */
        fun newInstance(recordId: String?, source: String = SOURCE_OTHER): AidaConsentComposeFragment {
            val fragment = AidaConsentComposeFragment()
            val args = Bundle()
            args.putString("prescription_record_id", recordId)
            args.putString(ARG_SOURCE, source)
            fragment.arguments = args
            return fragment
        }
    }
}
