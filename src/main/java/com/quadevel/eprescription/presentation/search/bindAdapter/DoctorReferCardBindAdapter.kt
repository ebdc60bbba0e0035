/*
 * Wraps the two doctor search result item bindings, ItemDoctorSearchBinding and
 * ItemDoctorSearchBidanBinding, behind one set of nullable view fields so a single card-filling
 * routine can serve either item layout. Each field is resolved once at construction with the Elvis
 * operator. The view from itemDoctorSearchBinding is used, and the one from
 * itemDoctorSearchBidanBinding only when the first yields null. With both arguments null every
 * field is null, and with both present the second binding is ignored.
 */
package com.quadevel.eprescription.presentation.search.bindAdapter

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quadevel.androidcommons.widget.RoundedImageView
import com.quadevel.eprescription.databinding.ItemDoctorSearchBidanBinding
import com.quadevel.eprescription.databinding.ItemDoctorSearchBinding

/**
 * Fields are val and set only in init, so one instance belongs to one inflated item and never
 * follows a later rebinding of that item.
 */
class DoctorReferCardBindAdapter(
    itemDoctorSearchBinding: ItemDoctorSearchBinding?,
    itemDoctorSearchBidanBinding: ItemDoctorSearchBidanBinding?
) {

    val cardView: ViewGroup?
    val root: ViewGroup?
    val doctorImage: RoundedImageView?
    val btnConsultReferral: Button?
    val textToggle: TextView?
    val viewToggle: ImageView?
    val topCardNextAvailable: TextView?
    val midContainer: LinearLayout?
    val doctorName: TextView?
    val doctorSpeciality: TextView?
    val experienceTv: TextView?
    val doctorOfficeContainer: LinearLayout?
    val divider2: View?
    val doctorPlaceOfPractice: TextView?
    val doctorEducationContainer: LinearLayout?
    val doctorPlaceOfEducation: TextView?

    init {
        cardView = itemDoctorSearchBinding?.cardView ?: itemDoctorSearchBidanBinding?.cardView
        root = itemDoctorSearchBinding?.root ?: itemDoctorSearchBidanBinding?.root
        doctorImage = itemDoctorSearchBinding?.doctorImage ?: itemDoctorSearchBidanBinding?.doctorImage
        btnConsultReferral = itemDoctorSearchBinding?.btnConsultReferral ?: itemDoctorSearchBidanBinding?.btnConsultReferral
        textToggle = itemDoctorSearchBinding?.textToggle ?: itemDoctorSearchBidanBinding?.textToggle
        viewToggle = itemDoctorSearchBinding?.viewToggle ?: itemDoctorSearchBidanBinding?.viewToggle
        topCardNextAvailable = itemDoctorSearchBinding?.topCardNextAvailable ?: itemDoctorSearchBidanBinding?.topCardNextAvailable
        midContainer = itemDoctorSearchBinding?.midContainer ?: itemDoctorSearchBidanBinding?.midContainer
        doctorName = itemDoctorSearchBinding?.doctorName ?: itemDoctorSearchBidanBinding?.doctorName
        doctorSpeciality = itemDoctorSearchBinding?.doctorSpeciality ?: itemDoctorSearchBidanBinding?.doctorSpeciality
        experienceTv = itemDoctorSearchBinding?.experienceTv ?: itemDoctorSearchBidanBinding?.experienceTv
        doctorOfficeContainer = itemDoctorSearchBinding?.doctorOfficeContainer ?: itemDoctorSearchBidanBinding?.doctorOfficeContainer
        // divider2 is read only from the first item binding, so for items built from
        // ItemDoctorSearchBidanBinding it is always null, and any visibility change on it must be
        // null-safe.
        divider2 = itemDoctorSearchBinding?.divider2
        doctorPlaceOfPractice = itemDoctorSearchBinding?.doctorPlaceOfPractice ?: itemDoctorSearchBidanBinding?.doctorPlaceOfPractice
        doctorEducationContainer = itemDoctorSearchBinding?.doctorEducationContainer ?: itemDoctorSearchBidanBinding?.doctorEducationContainer
        doctorPlaceOfEducation = itemDoctorSearchBinding?.doctorPlaceOfEducation ?: itemDoctorSearchBidanBinding?.doctorPlaceOfEducation
    }
}
