/*
 * Fetches a prescription detail and a Long value through the detailCtaDelegate held by the
 * PrescriptionConfig singleton. Each result is posted into its own MutableLiveData for the screen
 * to observe. Both fetches do nothing when no delegate is set, and failures post nothing.
 */
package com.quadevel.eprescription.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback
import com.quadevel.eprescription.model.MCPrescriptionDetail

class PrescriptionDetailViewHostViewModel : ViewModel() {

    var observeConsultationDetail = MutableLiveData<MCPrescriptionDetail>()
        private set
    var observeWalletBalance = MutableLiveData<Long>()
        private set

    fun fetchPrescriptionDetail(recordId: String) {
        if (PrescriptionConfig.getInstance().detailCtaDelegate != null) {
            PrescriptionConfig.getInstance().detailCtaDelegate?.fetchPrescriptionDetail(
                recordId,
                object : IPrescriptionNetworkCallback<MCPrescriptionDetail> {
                    override fun onSuccess(detail: MCPrescriptionDetail?) {
                        // A successful but null detail is ignored, so observers keep the previous
                        // value.
                        if (detail != null) {
                            observeConsultationDetail.postValue(detail)
                        }
                    }

                    override fun onFailure(throwable: Throwable) {}
                })
        }
    }

    fun fetchWalletBalance(compartmentType: String) {
        if (PrescriptionConfig.getInstance().detailCtaDelegate != null) {
            // The value posted to observeWalletBalance comes from the delegate's
            // fetchRecordTimestamp for the given compartmentType.
            PrescriptionConfig.getInstance().detailCtaDelegate?.fetchRecordTimestamp(
                compartmentType,
                object : IPrescriptionNetworkCallback<Long> {
                    override fun onSuccess(response: Long) {
                        observeWalletBalance.postValue(response)
                    }

                    override fun onFailure(throwable: Throwable) {}
                })
        }
    }
}
