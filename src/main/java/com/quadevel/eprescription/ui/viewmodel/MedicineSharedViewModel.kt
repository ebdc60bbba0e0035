/*
 * Holds two lists of PrescriptionInfo, plain prescriptions and packages, as LiveData that
 * observers can read but only this class's setters can change. Both setters use postValue, so they
 * can be called from any thread. Several posts before the main thread runs deliver only the last
 * list.
 */
package com.quadevel.eprescription.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadevel.eprescription.domain.model.PrescriptionInfo

class MedicineSharedViewModel : ViewModel() {
    private var _presciptionInfo = MutableLiveData<List<PrescriptionInfo>>()
    var presciptionInfo: LiveData<List<PrescriptionInfo>> = _presciptionInfo
        private set
    private val _packagePrescriptionInfo = MutableLiveData<List<PrescriptionInfo>>()
    val packagePrescriptionInfo: LiveData<List<PrescriptionInfo>> = _packagePrescriptionInfo

    fun setPackagePrescriptionInfo(packages: List<PrescriptionInfo>) {
        _packagePrescriptionInfo.postValue(packages)
    }

    fun setPrescriptionInfo(prescriptionInfos: List<PrescriptionInfo>) {
        _presciptionInfo.postValue(prescriptionInfos)
    }
}
