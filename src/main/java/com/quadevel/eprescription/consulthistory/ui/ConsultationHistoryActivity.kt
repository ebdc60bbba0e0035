/*
 * Shows a patient's consultation history as a timeline screen. onCreate sets up the toolbar and
 * info texts from the intent extras, attaches the adapter, observes ConsultHistoryViewModel and
 * then requests the history for the given consultation and group ids. A Success state fills the
 * timeline and the header, an Error state shows a toast, and any other state is ignored.
 */
package com.quadevel.eprescription.consulthistory.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadevel.eprescription.R
import com.quadevel.eprescription.consulthistory.domain.ConsultHistoryTimeLineState
import com.quadevel.eprescription.consulthistory.domain.ConsultationHistory
import com.quadevel.eprescription.databinding.ActivityConsultationHistoryBinding
import com.quadevel.eprescription.util.DateUtils

/**
 * The patient's consultation history (progress notes) as a timeline: one row per consultation
 * date, newest data from ConsultHistoryViewModel. The header names the patient and the first
 * consultation of the group.
 */
class ConsultationHistoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityConsultationHistoryBinding
    private lateinit var viewModel: ConsultHistoryViewModel
    /**
     * Starts empty and is filled by showHistory.
     */
    private val timelineAdapter = TimelineAdapter(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConsultationHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.progress_notes)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        val isDigitalClinic = intent.getBooleanExtra(EXTRA_IS_DIGITAL_CLINIC, false)
        // The digital-clinic flag picks between two info texts, and it is false when the extra is
        // missing.
        binding.tvInfo.setText(
            if (isDigitalClinic) R.string.progress_notes_info_h4c else R.string.progress_notes_info_h4d
        )
        // The doctor-side info group is shown only when the screen was opened from the chat
        // screen.
        binding.groupDoctorSideInfo.visibility =
            if (intent.getBooleanExtra(EXTRA_IS_CHAT_SCREEN, false)) View.VISIBLE else View.GONE

        binding.rvParentTimeLine.layoutManager = LinearLayoutManager(this)
        binding.rvParentTimeLine.adapter = timelineAdapter

        viewModel = ViewModelProvider(this)[ConsultHistoryViewModel::class.java]
        // Observed before the fetch is started, so the first state the ViewModel posts reaches
        // showHistory.
        viewModel.consultHistoryState.observe(this) { state ->
            when (state) {
                is ConsultHistoryTimeLineState.Success -> showHistory(state.resultList)
                is ConsultHistoryTimeLineState.Error ->
                    Toast.makeText(this, state.error, Toast.LENGTH_SHORT).show()
                else -> Unit
            }
        }
        val consultationId = intent.getStringExtra(EXTRA_CONSULTATION_ID)
        // The fetch starts only on first creation. After recreation the ViewModel survives and
        // LiveData hands its last state to the new observer, so the history is not requested
        // again. Without a consultation id nothing is fetched and the screen stays empty.
        if (savedInstanceState == null && consultationId != null) {
            viewModel.fetchConsultHistory(consultationId, intent.getStringExtra(EXTRA_GROUP_ID))
        }
    }

    private fun showHistory(historyList: List<ConsultationHistory>) {
        // The adapter gets the list even when it is empty, so an empty result clears the timeline.
        timelineAdapter.updateConsultationList(historyList)
        // The header uses the entry with the earliest startTime, whatever its place in the list.
        // An empty list leaves the header as it was.
        val first = historyList.minByOrNull { it.startTime } ?: return
        binding.tvPatientName.text = first.patientName.orEmpty()
        binding.tvFirstConsultation.text =
            DateUtils.formatDisplayDate(this, first.startTime, "dd MMMM yyyy", false)
        // Takes the first grouped consultation whose notes carry a diagnosis, and leaves the text
        // empty when none does.
        binding.tvFirstDiagnosis.text = first.groupedApiConsultations
            .firstNotNullOfOrNull { it.consultation_notes?.notesInfo?.diagnosis }
            .orEmpty()
    }

    companion object {
        const val EXTRA_CONSULTATION_ID = "consultation_id"
        const val EXTRA_GROUP_ID = "group_id"
        const val EXTRA_IS_CHAT_SCREEN = "is_chat_screen"
        const val EXTRA_IS_DIGITAL_CLINIC = "is_digital_clinic"

        @JvmStatic
        fun createIntent(
            context: Context,
            consultationIdOfPrescription: String,
            progressesId: String?,
            isChatScreen: Boolean,
            isDigitalClinicConsultation: Boolean
        ): Intent = Intent(context, ConsultationHistoryActivity::class.java).apply {
            putExtra(EXTRA_CONSULTATION_ID, consultationIdOfPrescription)
            // The group id may be null and is passed on to fetchConsultHistory as it is.
            putExtra(EXTRA_GROUP_ID, progressesId)
            putExtra(EXTRA_IS_CHAT_SCREEN, isChatScreen)
            putExtra(EXTRA_IS_DIGITAL_CLINIC, isDigitalClinicConsultation)
        }
    }
}
