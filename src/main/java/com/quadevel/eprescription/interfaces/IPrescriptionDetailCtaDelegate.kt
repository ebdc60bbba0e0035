package com.quadevel.eprescription.interfaces

import android.app.Activity
import android.util.Pair
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.eprescription.model.MCPrescriptionDetail

interface IPrescriptionDetailCtaDelegate {


    companion object {
        const val VALUE_SOURCE_EPRESCRIPTION: String = "eprescription_detail"
    }

    /**
     * Marker interface with no members of its own.
     */
    interface OnReconsultButtonClickedListener


    /**
     * Shows the detail screen's call to action (order the medicines at the pharmacy [destination]).
     * isDigitalClinic is nullable, unlike the other flags, so implementations must handle null.
     */
    fun showCta(
        activity: AppCompatActivity?, consultationId: String?, source: String?,
        destination: String?, isMiniConsultation: Boolean, medicineOrder: String?,
        isNoMedicineRecommended: Boolean, treatmentId: String?, isDigitalClinic: Boolean?,
        peldavikId: String?, recordDetailId: String?
    )

    fun setSource(source: String?)

    /**
     * This may be null, so callers must check it before reading the pair.
     */
    val prescriptionState: Pair<Boolean, String>?
    fun fetchPrescriptionDetail(
        consultationId: String?,
        prescriptionNetworkCallback: IPrescriptionNetworkCallback<MCPrescriptionDetail>?
    )

    fun fetchRecordTimestamp(
        consultationId: String?,
        prescriptionNetworkCallback: IPrescriptionNetworkCallback<Long>?
    )


    fun launchPrescriptionDetail(activity: Activity?)

    fun dismissCta()
}
