package com.quadevel.eprescription.presentation.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.databinding.FragmentNotesBinding
import com.quadevel.eprescription.domain.model.GeneratedByAida
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.network.model.AidaDoctorNotes
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesViewModelFactory

/**
 * The classic doctor-notes screen (used when the migrated composable notes screen is off):
 * symptoms, diagnosis and advice typed by the doctor or drafted by Aida, stored for the
 * consultation through NotesViewModel.
 */
class NotesFragment : Fragment() {

    /**
     * Implemented by the host (DoctorNotesActivity) to re-open the Aida consent sheet for a new
     * draft.
     */
    interface UpdateConsultationBrief {
        fun onAidaRegenerateRequested(aidaRequestId: String?)
    }

    private var binding: FragmentNotesBinding? = null
    private var notesViewModel: NotesViewModel? = null
    private var apiCallbackListener: UpdateConsultationBrief? = null
    private var recordId: String? = null
    private var aidaRequestId: String? = null

    fun setApiCallbackListener(listener: UpdateConsultationBrief?) {
        apiCallbackListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val notesBinding = FragmentNotesBinding.inflate(inflater, container, false)
        binding = notesBinding
        return notesBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recordId = arguments?.getString(ARG_RECORD_ID)
        aidaRequestId = arguments?.getString(ARG_AIDA_REQUEST_ID)
        val viewModel =
            ViewModelProvider(this, NotesViewModelFactory(requireContext()))[NotesViewModel::class.java]
        viewModel.mId = recordId
        notesViewModel = viewModel
        showStoredNotes()

        val notesBinding = binding ?: return
        notesBinding.btNotesDone.setOnClickListener {
            saveNotes()
            activity?.finish()
        }
        notesBinding.summariseNowBtn.setOnClickListener { getPrescriptionSummaryRequest() }
        notesBinding.tryAgainButton.setOnClickListener {
            apiCallbackListener?.onAidaRegenerateRequested(aidaRequestId)
        }
        notesBinding.aidaCancelButton.setOnClickListener { hideProgressBar() }

        // Opened from the Aida notification (or with a request still pending): fetch that draft.
        val isFromPn = arguments?.getBoolean(ARG_IS_FROM_PN, false) == true
        val isAidaError = arguments?.getBoolean(ARG_AIDA_ERROR, false) == true
        if (isAidaError) {
            notesBinding.tryAgainButton.visibility = View.VISIBLE
        } else if (isFromPn || aidaRequestId != null) {
            // A pending or notified draft is read back as the consultation's current draft.
            fetchAidaDraft(null)
        }
    }

    override fun onPause() {
        super.onPause()
        saveNotes()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun showStoredNotes() {
        val id = recordId ?: return
        val notesInfo = notesViewModel?.mUCAddEditNotes?.getNotesInfo(id) ?: return
        binding?.etSymptoms?.setText(notesInfo.symptoms.orEmpty())
        binding?.etDiagnosis?.setText(notesInfo.diagnosis.orEmpty())
        binding?.etAdvice?.setText(notesInfo.advice.orEmpty())
        binding?.rbYes?.isChecked = notesInfo.isProfileSelectedCorrect == true
        binding?.rbNo?.isChecked = notesInfo.isProfileSelectedCorrect == false
    }

    private fun saveNotes() {
        val notesBinding = binding ?: return
        notesViewModel?.saveNotes(
            notesBinding.etSymptoms.text.toString(),
            notesBinding.etDiagnosis.text.toString(),
            notesBinding.etAdvice.text.toString(),
            // The answer to "is this the right patient profile?" (the notes'
            // isProfileSelectedCorrect); none given stays null.
            when {
                notesBinding.rbYes.isChecked -> true
                notesBinding.rbNo.isChecked -> false
                else -> null
            }
        )
    }

    /**
     * Asks Aida for the consultation's notes draft; the draft fills the fields when it arrives.
     */
    fun getPrescriptionSummaryRequest() {
        binding?.waitingAIDAScreen?.visibility = View.VISIBLE
        fetchAidaDraft(null)
    }

    /**
     * A null requestId reads the consultation's draft; a request id asks Aida for a new one.
     */
    private fun fetchAidaDraft(requestId: String?) {
        val id = recordId ?: return
        notesViewModel?.fetchAidaDoctorNotes(
            id,
            requestId,
            object : PrescriptionRepository.IPrescriptionRepositoryCallback<AidaDoctorNotes?> {
                override fun onSuccess(response: AidaDoctorNotes?) {
                    hideProgressBar()
                    showStoredNotes()
                }

                override fun onFailure(error: UCError?) {
                    hideProgressBar()
                    binding?.tryAgainButton?.visibility = View.VISIBLE
                }
            }
        )
    }

    fun hideProgressBar() {
        binding?.waitingAIDAScreen?.visibility = View.GONE
    }

    /**
     * True when any of the three notes fields holds text.
     */
    fun hasNotesText(): Boolean? {
        val notesBinding = binding ?: return null
        return notesBinding.etSymptoms.text.isNotBlank() ||
            notesBinding.etDiagnosis.text.isNotBlank() ||
            notesBinding.etAdvice.text.isNotBlank()
    }

    /**
     * Records whether the consultation brief now shown came from Aida.
     */
    fun setConsultationBriefAida(isAidaGenerated: Boolean) {
        notesViewModel?.saveGeneratedByAida(GeneratedByAida().apply { generatedByAida = isAidaGenerated })
    }

    companion object {
        private const val ARG_RECORD_ID = "prescription_record_id"
        private const val ARG_AIDA_REQUEST_ID = "aida_request_id"
        private const val ARG_IS_FROM_PN = "IS_FROM_PN"
        private const val ARG_AIDA_ERROR = "aidaErrorOccurred"

        fun newInstance(
            recordId: String?,
            aidaRequestId: String? = null,
            isFromPn: Boolean = false,
            isAidaGeneratedError: Boolean = false,
        ): NotesFragment = NotesFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_RECORD_ID, recordId)
                putString(ARG_AIDA_REQUEST_ID, aidaRequestId)
                putBoolean(ARG_IS_FROM_PN, isFromPn)
                putBoolean(ARG_AIDA_ERROR, isAidaGeneratedError)
            }
        }
    }
}
