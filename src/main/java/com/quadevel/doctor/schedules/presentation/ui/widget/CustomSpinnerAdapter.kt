/*
 * Array adapter for a spinner whose position 0 holds a hint. That row is disabled so it cannot be
 * picked from the dropdown, and it is drawn gray while every other row is drawn black.
 */
package com.quadevel.doctor.schedules.presentation.ui.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class CustomSpinnerAdapter(
    mContext: Context,
    resource: Int,
    data: MutableList<String>
) : ArrayAdapter<String>(
    mContext,
    resource,
    data
) {
    override fun isEnabled(position: Int): Boolean {
        // Disable the first item (Spinner hint) from Spinner's dropdown elements
        return position != 0
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // The cast assumes the dropdown row's root is a TextView. Both branches set a color
        // because a recycled convertView may still carry the other row's color.
        val dropDownView = super.getDropDownView(position, convertView, parent)
        if (position == 0) {
            // Set the hint text color gray
            (dropDownView as TextView).setTextColor(Color.GRAY)
        } else {
            (dropDownView as TextView).setTextColor(Color.BLACK)
        }
        return dropDownView
    }
}
