/*
 * Holds a single MutableLiveData of DoctorTemplate, created on first request. Every caller of
 * getDoctorTemplate gets the same holder for the ViewModel's lifetime, so observers and setters
 * share one value.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.DoctorTemplate

class DoctorTemplateViewModel : ViewModel() {

    private var doctorTemplate: MutableLiveData<DoctorTemplate>? = null

    fun getDoctorTemplate(): MutableLiveData<DoctorTemplate> {
        if (doctorTemplate == null) {
            doctorTemplate = MutableLiveData()
        }
        return doctorTemplate!!
    }
}
