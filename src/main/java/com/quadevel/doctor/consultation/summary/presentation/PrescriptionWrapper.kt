/*
 * Wraps the static Prescription entry point in an instance whose methods pass the consultation id
 * straight through. Each read or write therefore targets that consultation's stored validity,
 * notes or prescription data.
 */
package com.quadevel.doctor.consultation.summary.presentation

import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.domain.model.ErxValidityInfo
import com.quadevel.eprescription.domain.model.NotesInfo
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.model.PrescriptionInfo

class PrescriptionWrapper {

    fun getErxValidityInfo(consultationId: String): ErxValidityInfo {
        return Prescription.getValidityInfo(consultationId)
    }

    fun getNotesInfo(consultationId: String): NotesInfo {
        return Prescription.getNotesInfo(consultationId)
    }

    /**
     * toList turns whatever Prescription returns into a Kotlin List of PrescriptionInfo for
     * callers.
     */
    fun getPrescriptionInfos(consultationId: String): List<PrescriptionInfo> {
        return Prescription.getPrescriptionInfos(consultationId).toList()
    }

    fun saveErxValidityInfo(consultationId: String, erxValidityInfo: ErxValidityInfo) {
        Prescription.setValidityInfo(consultationId, erxValidityInfo)
    }

    /**
     * Takes no consultation id, because the acquirer is set on Prescription as a whole rather than
     * per consultation.
     */
    fun registerAcquirer(prescriptionAcquirer: PrescriptionAcquirer) {
        Prescription.setAcquirer(prescriptionAcquirer)
    }
}
