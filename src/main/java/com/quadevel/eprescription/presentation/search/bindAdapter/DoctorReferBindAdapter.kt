/*
 * Merges the two refer-doctor screen bindings, ActivityReferDoctorBinding and
 * ActivityReferDoctorForBidanBinding, into one holder of nullable view references, so the calling
 * screen can drive either layout through the same fields. Every value is fixed once in the init
 * block and never updated, so the adapter has to be built after the binding is inflated and built
 * again if that binding is replaced.
 */
package com.quadevel.eprescription.presentation.search.bindAdapter

import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.quadevel.eprescription.databinding.ActivityReferDoctorBinding
import com.quadevel.eprescription.databinding.ActivityReferDoctorForBidanBinding

/**
 * If both bindings are given, every shared view comes from referDoctorBinding, because the Elvis
 * operator only falls back to the second binding when the first yields null. If both are null,
 * every field ends up null.
 */
internal class DoctorReferBindAdapter(
    referDoctorBinding: ActivityReferDoctorBinding?,
    referDoctorForBidanBinding: ActivityReferDoctorForBidanBinding?
) {
    internal val specialistView: TextView?
    internal val root: RelativeLayout?
    internal val manualDoctorView: LinearLayout?
    internal val etDoctorName: EditText?
    internal val btReferDoctorDone: Button?
    internal val manualReferSpecialistToolbar: Toolbar?
    internal val manualDoctorSpecialityTv: TextView?
    internal val etDoctorPlaceOfPractice: EditText?
    internal val etAdditionalNotes: EditText?
    internal val tvAdditionalTextCounter: TextView?
    internal val editIcon: ImageView?
    internal val aidaAssistedView: FrameLayout?

    init {
        specialistView =
            referDoctorBinding?.specialistView ?: referDoctorForBidanBinding?.specialistView
        root =
            referDoctorBinding?.root ?: referDoctorForBidanBinding?.root
        manualDoctorView =
            referDoctorBinding?.manualDoctorView ?: referDoctorForBidanBinding?.manualDoctorView
        etDoctorName =
            referDoctorBinding?.etDoctorName ?: referDoctorForBidanBinding?.etDoctorName
        btReferDoctorDone =
            referDoctorBinding?.btReferDoctorDone ?: referDoctorForBidanBinding?.btReferDoctorDone
        manualReferSpecialistToolbar =
            referDoctorBinding?.manualReferSpecialistToolbar ?: referDoctorForBidanBinding?.manualReferSpecialistToolbar
        manualDoctorSpecialityTv =
            referDoctorBinding?.manualDoctorSpecialityTv ?: referDoctorForBidanBinding?.manualDoctorSpecialityTv
        etDoctorPlaceOfPractice =
            referDoctorBinding?.etDoctorPlaceOfPractice ?: referDoctorForBidanBinding?.etDoctorPlaceOfPractice
        etAdditionalNotes =
            referDoctorBinding?.etAdditionalNotes ?: referDoctorForBidanBinding?.etAdditionalNotes
        // Only the second layout supplies this counter, so it stays null whenever
        // referDoctorForBidanBinding is null, even when the first binding is valid.
        tvAdditionalTextCounter =
            referDoctorForBidanBinding?.tvAdditionalTextCounter
        // editIcon and aidaAssistedView are read only from referDoctorBinding and are null when
        // only the second binding is supplied, so callers must null-check them.
        editIcon =
            referDoctorBinding?.editIcon
        aidaAssistedView =
            referDoctorBinding?.aidaAssistedView
    }
}
