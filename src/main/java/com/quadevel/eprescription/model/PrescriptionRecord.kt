/*
 * Groups a prescription's acquirer, issuer, PrescriptionInfo lines, start and end times, and
 * attached record details. Each detail carries a type, id, thumbnail URL and document URL, and
 * every field is private.
 */
package com.quadevel.eprescription.model

import com.quadevel.eprescription.domain.model.PrescriptionAcquirer

class PrescriptionRecord {

    private var prescriptionAcquirer: PrescriptionAcquirer? = null
    private var prescriptionIssuer: PrescriptionIssuer? = null
    private var prescriptionInfoList: MutableList<PrescriptionInfo>? = null
    /**
     * Both times are 0 until they are set.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var recordDetails: MutableList<RecordDetail>? = null

    class RecordDetail {
        private var type: String? = null
        private var id: String? = null
        private var thumbNailUrl: String? = null
        private var documentUrl: String? = null
    }
}
