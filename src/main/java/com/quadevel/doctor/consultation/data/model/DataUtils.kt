/*
 * Converts a consultation's network prescription entries into the consult-history Prescription
 * model, turning absent text into empty strings and an absent creation time into zero.
 */
package com.quadevel.doctor.consultation.data.model

import com.quadevel.doctor.consultation.data.model.network.PrescriptionConsultation
import com.quadevel.eprescription.consulthistory.data.model.Prescription

internal object DataUtils {
    /**
     * Null or empty input yields an empty list; otherwise the output has one Prescription per
     * entry, in input order.
     */
    fun toPrescriptions(list: List<PrescriptionConsultation.ConsultationNotes.Prescription>?): List<Prescription> {
        val data = ArrayList<Prescription>()
        if (list != null && list.size > 0) {
            for (i in list.indices) {
                // Writes into the caller's entry, so a null reviseReason stays empty on the input
                // afterwards.
                if(list[i].reviseReason == null) list[i].reviseReason = ""
                // Arguments are positional; the id fills two slots, and false, 0 and an empty
                // string are fixed values.
                data.add(
                        Prescription(
                                list[i].createdAt ?: 0,
                                list[i].id ?: "",
                                list[i].documentUrl ?: "",
                                false,
                                0,
                                list[i].expiryDate,
                                list[i].expiryTimeUnit ?: "",
                                list[i].expiryTimeValue,
                                list[i].id ?: "",
                                list[i].maxRedeemCount,
                                list[i].reason ?: "",
                                list[i].reviseReason ?: "",
                                list[i].reviseVersion,
                                list[i].status ?: "",
                                "",
                                list[i].type ?: "",
                                list[i].redemptionLeft
                        )
                )
            }
        }
        return data
    }
}
