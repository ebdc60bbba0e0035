package com.quadevel.doctor.consultation.detail

import androidx.lifecycle.MutableLiveData
import com.quadevel.doctor.consultation.detail.domain.model.ActivePatientsList

/**
 * The app side's list of the doctor's active patients, which the consultation room switches between.
 */
interface IPatientSwitcherDataProvider {
    fun observePatientList(): MutableLiveData<ActivePatientsList>?
}
