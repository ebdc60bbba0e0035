/*
 * Shows a treatment note as a recommendation card, with the rows and headings chosen by the note's
 * status. bindView and bindTreatmentNotes store the note, make this view the custom-action
 * listener and call bindStatusContent. bindStatusContent lowercases the status and picks which of
 * three label/value row pairs to show, what their headers say and which title to set.
 * getInnerViewId inflates the binding once and records the headers the layout starts with, so the
 * initial-note branch can put them back after an active or completed note has relabelled them. A
 * click on the custom action passes the stored note to the CTA callback.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import com.quadevel.doctor.consultation.util.buildStatusLabel
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.isVisible

import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.TreatmentNotesRecommendationViewBinding
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation

import java.util.Locale

import timber.log.Timber

@Suppress("TooManyFunctions")
class TreatmentNotesRecommendationView(context: Context) :
    RecommendationView(context), RecommendationView.OnTreatmentViewDetailsCallback {

    /**
     * Stays null until getInnerViewId runs; until then bindStatusContent skips its row updates and
     * only sets the created-by text and the title.
     */
    private var binding: TreatmentNotesRecommendationViewBinding? = null
    /**
     * The note from the latest bind; onCustomActionClick passes it out, and it is null if nothing
     * has been bound yet.
     */
    private var treatmentNotes: TreatmentNotes? = null
    private var onTreatmentCTAClickCallback: OnTreatmentCTAClickCallback? = null
    /**
     * Filled once in getInnerViewId; if that has not run, the initial branch assigns null as the
     * header text.
     */
    private var defaultMedicalHistoryHeader: CharSequence? = null
    private var defaultGoalsHeader: CharSequence? = null

    override fun getRecommendationType(): RecommendationType = RecommendationType.TREATMENT_NOTES

    override fun bindView(
        recommendation: Recommendation?,
        isEditable: Boolean?,
        isHistory: Boolean?,
        treatmentNotes: TreatmentNotes?
    ) {
        // Only treatmentNotes is used; recommendation, isEditable and isHistory are ignored.
        Timber.d("PROD_ISSUE_SUMMARY:  override bind view doctor notes")
        bindTreatmentNotes(treatmentNotes)
    }

    fun bindTreatmentNotes(treatmentNotes: TreatmentNotes?) {
        Timber.d("PROD_ISSUE_SUMMARY:  bind view treatment notes info")
        this.treatmentNotes = treatmentNotes
        // Registered again on every bind, so a custom-action click reports the note stored just
        // above.
        setOnCustomActionClickListener(this)
        // The status comes from the note itself, so a null note gives a null status and falls to
        // the else branch, which hides every row.
        bindStatusContent(treatmentNotes?.status, treatmentNotes)
    }

    /**
     * The note's time under the card: as is, or inside the sent label when showStatusTemplate;
     * hidden unless shouldShowTime.
     */
    fun bindStatus(textTime: String, showStatusTemplate: Boolean, shouldShowTime: Boolean) {
        // Visibility and text are set independently, so the text is written even when hidden;
        // bindStatus("10:30", false, true) shows "10:30" unchanged.
        borderView.tvRecommendationState.isVisible = shouldShowTime
        borderView.tvRecommendationState.text =
            if (showStatusTemplate) context.buildStatusLabel(textTime, false, false, null) else textTime
    }

    fun bindStatusContent(status: String?, notes: TreatmentNotes?) {
        // A null note still yields a label, reading "Created by: null".
        val capitalizeName = "Created by: ${notes?.createdBy}"
        setCreatedByView(capitalizeName)
        // Locale.ROOT keeps the match independent of the device language, so
        // "ACTIVE_TREATMENT_NOTE" still matches "active_treatment_note".
        when (status?.lowercase(Locale.ROOT)) {
            "initial_treatment_note" -> {
                // The initial note shows all three pairs (symptoms, medical history, goals) under
                // the original headers.
                this@TreatmentNotesRecommendationView.binding?.apply {
                    treatmentNotesSymptoms.isVisible = true
                    treatmentNotesSymptomsValue.isVisible = true
                    treatmentNotesSymptomsValue.text = notes?.attributes?.symptoms
                    treatmentMedicalHistory.isVisible = true
                    treatmentMedicalHistory.text = defaultMedicalHistoryHeader
                    treatmentMedicalHistoryValue.isVisible = true
                    treatmentMedicalHistoryValue.text = notes?.attributes?.medicalHistory
                    treatmentGoals.isVisible = true
                    treatmentGoals.text = defaultGoalsHeader
                    treatmentGoalsValue.isVisible = true
                    treatmentGoalsValue.text = notes?.attributes?.treatmentGoals
                }
                this@TreatmentNotesRecommendationView.setTitleRecommendation(
                    context.getString(R.string.treatment_notes_initial_consultation_note)
                )
            }

            "active_treatment_note" -> {
                this@TreatmentNotesRecommendationView.binding?.apply {
                    // An active note hides symptoms and reuses the history row for progress and
                    // the goals row for important notes.
                    treatmentNotesSymptoms.isVisible = false
                    treatmentNotesSymptomsValue.isVisible = false
                    treatmentMedicalHistory.isVisible = true
                    // The active and completed branches relabel these two headers; the initial
                    // branch restores the header text the layout was inflated with.
                    treatmentMedicalHistory.text =
                        context.getString(R.string.treatment_notes_progress)
                    treatmentMedicalHistoryValue.isVisible = true
                    treatmentMedicalHistoryValue.text = notes?.attributes?.progress
                    treatmentGoals.isVisible = true
                    treatmentGoals.text =
                        context.getString(R.string.treatment_notes_imp_note)
                    treatmentGoalsValue.isVisible = true
                    treatmentGoalsValue.text = notes?.attributes?.importantNotes
                }
                this@TreatmentNotesRecommendationView.setTitleRecommendation(
                    context.getString(R.string.treatment_notes_progress_update_notes)
                )
            }

            "completed_treatment_note" -> {
                this@TreatmentNotesRecommendationView.binding?.apply {
                    // Same layout as the active branch, except that the history row carries final
                    // results.
                    treatmentNotesSymptoms.isVisible = false
                    treatmentNotesSymptomsValue.isVisible = false
                    treatmentMedicalHistory.isVisible = true
                    treatmentMedicalHistory.text =
                        context.getString(R.string.treatment_notes_final_result)
                    treatmentMedicalHistoryValue.isVisible = true
                    treatmentMedicalHistoryValue.text = notes?.attributes?.finalResults
                    treatmentGoals.isVisible = true
                    treatmentGoals.text =
                        context.getString(R.string.treatment_notes_imp_note)
                    treatmentGoalsValue.isVisible = true
                    treatmentGoalsValue.text = notes?.attributes?.importantNotes
                }
                this@TreatmentNotesRecommendationView.setTitleRecommendation(
                    context.getString(R.string.treatment_notes_end_of_program_notes)
                )
            }

            else -> {
                this@TreatmentNotesRecommendationView.binding?.apply {
                    // An unknown or null status hides all six views, leaving only the generic
                    // title.
                    treatmentNotesSymptoms.isVisible = false
                    treatmentNotesSymptomsValue.isVisible = false
                    treatmentMedicalHistory.isVisible = false
                    treatmentMedicalHistoryValue.isVisible = false
                    treatmentGoals.isVisible = false
                    treatmentGoalsValue.isVisible = false
                }
                this@TreatmentNotesRecommendationView.setTitleRecommendation(
                    context.getString(R.string.treatment_notes)
                )
            }
        }
    }

    override fun onCustomActionClick() {
        // If no callback has been set, the click is dropped.
        onTreatmentCTAClickCallback?.onTreatmentCTAClick(treatmentNotes)
    }

    override fun getInnerViewId(): View {
        // The existing binding is reused, so repeated calls return the same root and keep the text
        // already bound.
        binding = binding ?: TreatmentNotesRecommendationViewBinding.inflate(LayoutInflater.from(context))
        // The elvis operator keeps the first value, so a later call made after an active or
        // completed relabel does not record the relabelled header as the default.
        defaultMedicalHistoryHeader = defaultMedicalHistoryHeader ?: binding!!.treatmentMedicalHistory.text
        defaultGoalsHeader = defaultGoalsHeader ?: binding!!.treatmentGoals.text
        return binding!!.root
    }

    override fun onViewRemoved(view: View?) {
        super.onViewRemoved(view)
    }

    fun setOnTreatmentCTAClickCallback(listener: OnTreatmentCTAClickCallback) {
        // Replaces any earlier listener; only one is held.
        this.onTreatmentCTAClickCallback = listener
    }

    /**
     * As a fun interface, callers can pass a lambda.
     */
    fun interface OnTreatmentCTAClickCallback {
        fun onTreatmentCTAClick(treatmentNotes: TreatmentNotes?)
    }
}
