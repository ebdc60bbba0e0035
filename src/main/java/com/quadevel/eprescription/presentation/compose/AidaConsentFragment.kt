/*
 * Shows a bottom sheet where a doctor agrees to AI-generated summaries of consultation notes for
 * one prescription record. Once the view exists, the record id is read from the arguments and a
 * NotesViewModel is built with it. The terms line is then rebuilt with a tappable link, and the
 * controls are wired. The summarise button stays off until the checkbox is ticked; tapping it
 * saves a requested flag, sends the consent call and closes the sheet at once. The result arrives
 * later through the SetNotesData listener. The record id, view model and listener live in the
 * companion object, so all instances share them.
 */
package com.quadevel.eprescription.presentation.compose

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.AidaGeneratedContentReqBody
import com.quadevel.eprescription.databinding.AidaConsentScreenBinding
import com.quadevel.eprescription.domain.model.AidaContentRequested
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesViewModelFactory
import com.quadevel.flores.activity.WebviewActivity
import timber.log.Timber

class AidaConsentFragment: BottomSheetDialogFragment(){

    private var _binding: AidaConsentScreenBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView assigns _binding, so it is only
     * usable while the view exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = AidaConsentScreenBinding.inflate(inflater, container, false)

        // Starts disabled; only the checkbox listener in setupListeners turns it on.
        binding.summarizeButton.isEnabled = false

        return binding.root
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // readArguments sets the shared recordId before setupViewModel reads it. setupTermsText
        // runs after readArguments and replaces the text set there.
        readArguments()
        setupViewModel()
        setupTermsText()
        setupListeners()


    }

    /**
     * The span covers just the label: start skips the prefix and the joining space. With a
     * 4-character prefix and a 5-character label, start is 5 and end is 10, so the link spans
     * indexes 5 to 9 of the joined message.
     */
    private fun setupTermsText() {
        val prefixMessage: String = getString(R.string.terms_and_conditions)
        val termsLabel: String = getString(R.string.terms_and_conditions_url)
        val suffixMessage: String = getString(R.string.terms_and_conditions2)

        val start = prefixMessage.length + 1
        val end = start + termsLabel.length
        val message = "$prefixMessage $termsLabel $suffixMessage"

        val spannableString = SpannableStringBuilder(message)

        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val pageTitle = getString(com.quadevel.flores.R.string.title_terms_and_conditions)
                    // url is the companion value, fixed when the companion object is first
                    // initialized.
                    openWebPage(pageTitle, url)
                }

                override fun updateDrawState(ds: TextPaint) {
                    styleLinkPaint(ds)
                }
            },
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.termsAndConditions.setText(spannableString)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        binding.termsAndConditions.movementMethod = LinkMovementMethod.getInstance()
    }


    /**
     * The view model is scoped to this fragment through the factory, and the result overwrites the
     * shared companion field that requestSummary later reads.
     */
    private fun setupViewModel() {
        val context = requireContext()
        val viewModelFactory = NotesViewModelFactory(context)
        notesViewModel = ViewModelProvider(
            this,
            viewModelFactory
        ).get(
            NotesViewModel::class.java
        )
        notesViewModel?.mId = recordId
    }

    private fun openWebPage(pageTitle: String?, url: String?) {
        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val intent = Intent(
            getActivity(),
            WebviewActivity::class.java
        )
        intent.putExtra("Url", url)
        intent.putExtra("page_title", pageTitle)
        startActivity(intent)
    }

    /**
     * Colours the link green and bold, with no underline; underlineColor exists only from API 29,
     * hence the version check. Any exception, for example from requireContext once detached, is
     * logged and leaves the paint partly styled.
     */
    private fun styleLinkPaint(ds: TextPaint) {
        try {
            ds.color = ContextCompat.getColor(requireContext(), com.quadevel.androidcommons.R.color.green_color)

            ds.typeface = ResourcesCompat.getFont(
                requireContext(),
                com.quadevel.flores.R.font.nunito_bold
            )
            ds.isUnderlineText = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ds.underlineColor =
                    ContextCompat.getColor(requireContext(), com.quadevel.androidcommons.R.color.green_color)
            }
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    private fun requestSummary() {
        val model = AidaGeneratedContentReqBody(
            recordId ?: "", "CONSULTATION_NOTES_SUMMARY"
        )
        // Copied into locals because another instance can overwrite the companion fields before
        // the callback runs.
        val id = recordId
        val viewModel = notesViewModel
        val listener = apiCallBackListner

        // The requested flag is saved before the consent call, whatever its outcome.
        val aidaContentRequested = AidaContentRequested()
        aidaContentRequested.setAidaContentRequested(true)
        notesViewModel?.saveAidaContentRequested(aidaContentRequested)

        notesViewModel?.setAiConsent(
            true,
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<Boolean?> {
                // This may arrive after dismiss() in the click handler. It uses values captured
                // when the request was made, never binding.
                override fun onSuccess(response: Boolean?) {
                    // If no doctor is found for the id, saveDoctor still runs, with null.
                    var doctor: Doctor? = null

                    if (viewModel != null) {
                        doctor = viewModel?.findDoctor(id)
                    }

                    if (doctor != null) {
                        doctor.aiConsent = true
                    }
                    viewModel?.saveDoctor(id, doctor)

                    val currentRecordId = id
                    // Notes are reloaded only when a record id exists.
                    if (currentRecordId != null) {
                        viewModel?.let {
                            it.mUCAddEditNotes?.getNotesInfo(currentRecordId)
                        }
                    }

                    // A null from isAiConsentGiven counts as no consent, so onConsentDeclined is
                    // called even after a successful request.
                    if (listener?.isAiConsentGiven() == true) {
                        listener?.onConsentAccepted()
                    } else {
                        listener?.onConsentDeclined()
                    }
                    viewModel?.recordButtonClick("summarise_now_aida", true)
                }

                override fun onFailure(ucError: UCError?) {
                    // On failure the listener is told consent was not given. The sheet is already
                    // dismissed.
                    Timber.d("$ucError/enable api error")
                    listener?.onConsentDeclined()
                }
            })

    }

    private fun readArguments() {
        // Goes into the shared companion field and is null if the argument was stored as null.
        recordId = requireArguments().getString(
            "prescription_record_id"
        )

        val prefixMessage: String = getString(R.string.terms_and_conditions)
        binding.termsAndConditions.text =
            HtmlCompat.fromHtml(prefixMessage, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }

    private fun setupListeners() {
        // Ticking enables the button with white text; unticking disables it with dark grey text.
        binding.checkBox.setOnCheckedChangeListener { compoundButton: CompoundButton, isChecked: Boolean ->
            binding.summarizeButton.isEnabled = isChecked
            val textColor = ContextCompat.getColor(
                requireContext(),
                if (isChecked) R.color.white else R.color.dark_grey
            )
            binding.summarizeButton.setTextColor(textColor)
        }

        // Closes the sheet without any request or listener call.
        binding.maybeLater.setOnClickListener {
            dismiss()
        }

        binding.summarizeButton.setOnClickListener{
            // requestSummary captures the shared fields and starts the call before dismiss, so the
            // request does not depend on the sheet staying open.
            requestSummary()
            dismiss()
        }
    }

    companion object {
        fun newInstance(recordId: String?): AidaConsentFragment {
            val fragment = AidaConsentFragment()
            val args = Bundle()
            // Same key that readArguments reads back.
            args.putString("prescription_record_id", recordId)
            fragment.arguments = args

            return fragment
        }

        /**
         * These are static and shared by every instance, not cleared here, so values outlive the
         * sheet and the latest assignment wins.
         */
        private var apiCallBackListner: SetNotesData? = null
        private var recordId: String? = null
        private var notesViewModel: NotesViewModel? = null

        /**
         * Resolved once; if prescriptionConfig or its termsUrl is null at that moment, the fixed
         * fallback stays in use for the life of the process.
         */
        private val url: String = Prescription.prescriptionConfig?.termsUrl
            ?: "https://www.clinic.example/syaratdanketentuandokter?_single=true"

    }

    /**
     * Receives the consent outcome. After a successful call, isAiConsentGiven picks which of the
     * two notifications runs; a failed call always gets onConsentDeclined.
     */
    interface SetNotesData {

        fun onConsentAccepted()

        fun onConsentDeclined()

        fun isAiConsentGiven(): Boolean?
    }

    /**
     * Must be set before the summarise tap, because requestSummary captures the listener at that
     * moment.
     */
    fun setApiCallBackListner(listener: SetNotesData) {
        apiCallBackListner = listener
    }

}
