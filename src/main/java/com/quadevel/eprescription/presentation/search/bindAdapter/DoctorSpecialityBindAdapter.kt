/*
 * Presents the root and name label of a speciality list item from either SpecialityItemViewBinding
 * or SpecialityBidanItemViewBinding. The first binding wins when both are given, and both fields
 * are null when neither is.
 */
package com.quadevel.eprescription.presentation.search.bindAdapter

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quadevel.eprescription.databinding.SpecialityBidanItemViewBinding
import com.quadevel.eprescription.databinding.SpecialityItemViewBinding

class DoctorSpecialityBindAdapter(
    specialityItemViewBinding: SpecialityItemViewBinding?,
    specialityBidanItemViewBinding: SpecialityBidanItemViewBinding?
) {

    val root: ConstraintLayout?
    val tvSpecialityName: TextView?

    init {
        root = specialityItemViewBinding?.root ?: specialityBidanItemViewBinding?.root
        tvSpecialityName = specialityItemViewBinding?.tvSpecialityName ?: specialityBidanItemViewBinding?.tvSpecialityName
    }
}
