/*
 * Binding extensions that fill the diagnosis containers of the doctor-notes detail screen with
 * inflated item_summary_diagnosis_code rows. Each row shows the code plus a clinical and a
 * patient-facing description from ICDUtils. A description that comes back empty hides its TextView
 * instead of showing blank text. Each function clears its container first, so binding again
 * replaces the rows instead of appending duplicates.
 */
package com.quadevel.eprescription.ui

import androidx.core.view.ViewCompat
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.databinding.ActivityDoctorNotesDetailBinding

private var temp:String = ""
 /**
  * An empty list hides the label, container and separator together. Otherwise all three are shown
  * and one row is added per code, in list order.
  */
 fun ActivityDoctorNotesDetailBinding.bindSecondaryDiagnoses(
        diagnosisCodes: List<DiagnosisCode>,
        context: Context
) {
    secondaryDiagnosisContainer.removeAllViews()
    if (diagnosisCodes.isEmpty()) {
        secondaryDiagnosisLabelTv.visibility = View.GONE
        secondaryDiagnosisContainer.visibility = View.GONE
        secondaryDiagnosisSeparator.visibility = View.GONE
        return
    }
    secondaryDiagnosisLabelTv.visibility = View.VISIBLE
    secondaryDiagnosisContainer.visibility = View.VISIBLE
    secondaryDiagnosisSeparator.visibility = View.VISIBLE

    diagnosisCodes.forEach {
        // Passing the container with attachToRoot false gives the row the container's layout
        // params, while addView below still controls when it is attached.
        val diagnosisItemView = LayoutInflater.from(context)
                .inflate(R.layout.item_summary_diagnosis_code, secondaryDiagnosisContainer, false)

        // requireViewById throws if the inflated layout lacks any of these ids.
        val diagnosisCode = ViewCompat.requireViewById<TextView>(diagnosisItemView, R.id.diagnosis_code)
        val diagnosisPatientDescription = ViewCompat.requireViewById<TextView>(diagnosisItemView, R.id.notesDetailPatientDescription)
        val diagnosisDescription = ViewCompat.requireViewById<TextView>(diagnosisItemView, R.id.diagnosis_description)
        diagnosisCode.text = it.code.trim()

        // Inside takeIf, it is the description string, not the DiagnosisCode. Text made only of
        // spaces is not empty, so the view stays visible with trimmed, blank text.
        ICDUtils.getDiagnosisDescription(context, it)
                .takeIf { it.isNotEmpty() }
                ?.run { diagnosisDescription.text = this.trim() } ?: run { diagnosisDescription.visibility = View.GONE }

        ICDUtils.getDiagnosisPatientDescription(context, it)
                .takeIf { it.isNotEmpty() }
                ?.run { diagnosisPatientDescription.text = this.trim() } ?: run { diagnosisPatientDescription.visibility = View.GONE }

        secondaryDiagnosisContainer.addView(diagnosisItemView)
    }
}

/**
 * Binds exactly one code, with no path for hiding the section. Unlike the secondary list, the text
 * here is not trimmed.
 */
fun ActivityDoctorNotesDetailBinding.bindPossibleDiagnosis(
    diagnosisCode: DiagnosisCode,
    context: Context
) {
    possibleDiagnosisContainer.removeAllViews()
    val diagnosisItemView = LayoutInflater.from(context)
        .inflate(R.layout.item_summary_diagnosis_code, possibleDiagnosisContainer, false)

    val code = ViewCompat.requireViewById<TextView>(diagnosisItemView, R.id.diagnosis_code)
    val diagnosisPatientDescription =
        ViewCompat.requireViewById<TextView>(diagnosisItemView, R.id.notesDetailPatientDescription)
    val diagnosisDescription = ViewCompat.requireViewById<TextView>(diagnosisItemView, R.id.diagnosis_description)
    code.text = diagnosisCode.code

    ICDUtils.getDiagnosisPatientDescription(context,diagnosisCode).takeIf { it.isNotEmpty() }
        ?.run { diagnosisPatientDescription.text = this } ?: run { diagnosisPatientDescription.visibility = View.GONE }

    ICDUtils.getDiagnosisDescription(context,diagnosisCode).takeIf { it.isNotEmpty() }
        ?.run { diagnosisDescription.text = this } ?: run { diagnosisDescription.visibility = View.GONE }


    diagnosisPatientDescription.text=ICDUtils.getDiagnosisPatientDescription(context,diagnosisCode)
    // The row is added after any removeAllViews call above, so the container holds only this one
    // item.
    possibleDiagnosisContainer.addView(diagnosisItemView)
}
