/*
 * Supplies spinner rows that show each active patient's name from a fixed list, reusing recycled
 * row views. Only drop-down rows get a click listener, which reports the patient and its position
 * to the listener.
 */
package com.quadevel.doctor.consultation.detail.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.detail.domain.model.ActivePatient

/**
 * The patients of the doctor's active consultations, listed in the consultation room's patient
 * switcher; tapping a row hands its patient to [listener].
 */
class ActiveConsultationPatientAdapter(
    private val context: Context,
    private val patients: List<ActivePatient>,
    private val listener: OnItemClickListener
) : BaseAdapter() {

    interface OnItemClickListener {
        /**
         * The patient is nullable because the click handler looks it up with getOrNull.
         */
        fun onItemClick(view: ActivePatient?, position: Int)
    }

    override fun getCount(): Int = patients.size

    override fun getItem(position: Int): ActivePatient = patients[position]

    /**
     * Row ids are list positions, not patient ids.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        rowView(position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View =
        rowView(position, convertView, parent).apply {
            // Set on every drop-down call, replacing any listener a recycled row carried from
            // another position.
            setOnClickListener { listener.onItemClick(patients.getOrNull(position), position) }
        }

    private fun rowView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as is; only its name text is rewritten below.
        val view = convertView
            ?: LayoutInflater.from(context).inflate(R.layout.active_consultation_patient_spinner_item, parent, false)
        view.findViewById<TextView>(R.id.tv_patient_name).text = patients[position].patientName
        return view
    }
}
