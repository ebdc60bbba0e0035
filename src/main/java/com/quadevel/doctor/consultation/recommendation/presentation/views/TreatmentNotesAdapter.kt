/*
 * Lists treatment notes in a RecyclerView, with each row a TreatmentNotesRecommendationView bound
 * to one note and its creation time. A tap on a row goes to the OnItemClickListener. The row's
 * call-to-action comes back to the adapter through OnTreatmentCTAClickCallback and opens
 * TreatmentNotesDetailActivity. The Context for that launch is captured in onCreateViewHolder.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.waitingscreen.view.TreatmentNotesDetailActivity
import com.quadevel.eprescription.network.model.formatDate

class TreatmentNotesAdapter(
    private val treatmentNotesList: List<TreatmentNotes>,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<TreatmentNotesAdapter.TreatmentNotesViewHolder>(),
    TreatmentNotesRecommendationView.OnTreatmentCTAClickCallback {

    /**
     * Null until the first onCreateViewHolder; each later call overwrites it with that parent's
     * context.
     */
    private var context: Context? = null

    interface OnItemClickListener {
        fun onItemClick(treatmentNotes: TreatmentNotes)
    }

    override fun getItemCount(): Int = treatmentNotesList.size

    override fun onBindViewHolder(holder: TreatmentNotesViewHolder, position: Int) {
        val currentTreatmentNotes = treatmentNotesList[position]
        holder.view.bindTreatmentNotes(currentTreatmentNotes)
        // Passes the pattern "dd MMMM yyyy, HH:mm" with the status template off and the time
        // shown.
        holder.view.bindStatus(
            textTime = formatDate(currentTreatmentNotes.createdAt, "dd MMMM yyyy, HH:mm"),
            showStatusTemplate = false,
            shouldShowTime = true
        )
        // Set again on every bind, so a recycled holder reports the note it currently shows.
        holder.view.setOnClickListener {
            listener.onItemClick(currentTreatmentNotes)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TreatmentNotesViewHolder {
        val view = TreatmentNotesRecommendationView(parent.context)
        this.context = parent.context
        // The adapter is the callback for every row, so all CTA clicks reach onTreatmentCTAClick.
        view.setOnTreatmentCTAClickCallback(this)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return TreatmentNotesViewHolder(view)
    }

    class TreatmentNotesViewHolder(val view: TreatmentNotesRecommendationView) :
        RecyclerView.ViewHolder(view)

    override fun onTreatmentCTAClick(treatmentNotes: TreatmentNotes?) {
        /**
         * context!! throws if no holder has been created yet.
         */
        val intent = TreatmentNotesDetailActivity.createIntent(context!!, treatmentNotes)
        context?.startActivity(intent)
    }
}
