/*
 * Callback that receives a possibly null Doctor plus a non-null DoctorViewTypes value.
 */
package com.quadevel.eprescription.interfaces

import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.presentation.search.DoctorViewTypes

interface DoctorCardClickListener {

    fun onDoctorCardClicked(model: Doctor?, doctorViewType: DoctorViewTypes)

}
