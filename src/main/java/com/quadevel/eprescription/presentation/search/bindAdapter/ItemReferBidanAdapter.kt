/*
 * Lets a refer-specialist list item be handled through one object whether it came from
 * ItemReferSpecialistBinding or ItemBidanReferSpecialistBinding. root, btRefer and tvSpeciality
 * come from the first binding when it yields them and otherwise from the second, so all three are
 * null if both bindings are.
 */
package com.quadevel.eprescription.presentation.search.bindAdapter

import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.quadevel.eprescription.databinding.ItemBidanReferSpecialistBinding
import com.quadevel.eprescription.databinding.ItemReferSpecialistBinding

class ItemReferBidanAdapter(
    itemReferSpecialistBinding: ItemReferSpecialistBinding?,
    itemBidanReferSpecialistBinding: ItemBidanReferSpecialistBinding?
){
    val root: ViewGroup?
    val btRefer: Button?
    val tvSpeciality: TextView?

    init {
        root = itemReferSpecialistBinding?.root?: itemBidanReferSpecialistBinding?.root
        btRefer = itemReferSpecialistBinding?.btRefer?: itemBidanReferSpecialistBinding?.btRefer
        tvSpeciality = itemReferSpecialistBinding?.tvSpeciality?: itemBidanReferSpecialistBinding?.tvSpeciality
    }
}
