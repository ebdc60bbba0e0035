/*
 * Feeds a spinner of a patient's relatives. The collapsed view from getView shows only the
 * relation label. Each dropdown row from buildDropDownView shows the relation and the name, and
 * reports taps through OnItemClickListener. A null entry in the list stands for an "add new
 * patient" row. getItem, getCount and getItemId index straight into the constructor list, so the
 * positions passed to the listener match list indexes.
 */
package com.quadevel.doctor.offline.presentation.create

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.doctor.R
import com.quadevel.doctor.offline.domain.model.Patient
import java.util.Locale

/**
 * The list must be non-null at construction because it is force-unwrapped for the superclass. A
 * null listener only makes row taps do nothing.
 */
class RelationSpinnerAdapter(
    private val mContext: Context,
    private val mPatientList: ArrayList<Patient?>?,
    private val onItemClickListener: OnItemClickListener?,
) :
    ArrayAdapter<Patient?>(
        mContext,
        R.layout.tc_relation_spinner_layout,
        mPatientList!!,
    ) {

    private val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * Inflates a new row on every call. The click handler goes on the row's container, so a tap
     * reports this position to the listener.
     */
    fun buildDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val patient = mPatientList?.get(position)
        val view = inflater.inflate(R.layout.tc_relation_spinner_layout, parent, false)
        val relationTv = view.findViewById<View>(R.id.relation_tv) as TextView
        val nameTv = view.findViewById<View>(R.id.name_tv) as TextView
        val dropdownViewContainer = view.findViewById<View>(R.id.dropdown_view_container) as LinearLayout
        // A null entry is the add-new row. It shows only the blue prompt text, leaves the name
        // field as inflated, and its tap calls onAddNewPatientClick.
        if (patient == null) {
            relationTv.text = mContext.getString(R.string.add_new_patient)
            relationTv.setTextColor(ContextCompat.getColor(mContext, com.quadevel.androidcommons.R.color.btn_blue))
            dropdownViewContainer.setOnClickListener {
                onItemClickListener?.onAddNewPatientClick()
            }
        } else {
            dropdownViewContainer.setOnClickListener {
                onItemClickListener?.onPatientSelected(patient, position)
            }
            // A relation that is null or any casing of "Self" gets the localized self string
            // instead of the raw text.
            if (isSelf(patient)) {
                relationTv.text = mContext.getString(R.string.self)
            } else {
                var relation = patient.relation
                if (TextUtils.isEmpty(relation)) {
                    relation = ""
                }
                if (!relation.isNullOrEmpty()) {
                    // Normalises casing, so "BROTHER" or "brother" both show as "Brother".
                    relation = relation.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase() }
                }
                relationTv.text = relation
            }
            // A name X shows as "X, " in front of nothing else here, and a null or empty name
            // leaves the field blank.
            nameTv.text = if (!TextUtils.isEmpty(patient.name)) patient.name + ", " else ""
        }
        return view
    }

    override fun getItem(position: Int): Patient? {
        return mPatientList!![position]
    }

    override fun getCount(): Int {
        return mPatientList?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return buildDropDownView(position, convertView, parent)
    }

    /**
     * Builds the collapsed spinner view. It shows only the relation, with the same self and
     * capitalisation rules as the dropdown, and sets no click handler.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row: View
        val patient = mPatientList?.get(position)

        row = inflater.inflate(R.layout.tc_relation_spinner_selected_item_layout, parent, false)

        val relationTv = row.findViewById<View>(R.id.selected_relation_tv) as TextView

        // For a null entry isSelf returns true, so that position shows the self label here.
        if (isSelf(patient)) {
            relationTv.text = mContext.getString(R.string.self)
        } else {
            var relation = patient?.relation
            if (TextUtils.isEmpty(relation)) {
                relation = ""
            }
            if (!relation.isNullOrEmpty()) {
                relation = relation.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase() }
            }
            relationTv.text = relation
        }
        return row
    }

    interface OnItemClickListener {
        fun onPatientSelected(patient: Patient?, position: Int)

        fun onAddNewPatientClick()
    }

    companion object {

        private val SELF = "Self"

        /**
         * Returns true when the relation is null or equals "Self" ignoring case. Because of the
         * safe call, a null patient also returns true.
         */
        fun isSelf(patient: Patient?): Boolean {
            return (patient?.relation == null) || SELF.equals(patient?.relation, true)
        }
    }
}
