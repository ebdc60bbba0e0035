/*
 * Mutable prescription record holding a time window, issuer, acquirers, prescribed items, clinic
 * benefits and one RecordDetail per revision. RecordDetail carries status, redemption counts,
 * expiry and order state for one revision. The two computed properties scan recordDetails on every
 * read, so they always follow the list currently assigned.
 */
package com.quadevel.eprescription.domain.model

class PrescriptionRecord {
    var startTime: Long = 0
    var endTime: Long = 0
    var prescriptionAcquirer: PrescriptionAcquirer? = null

    class RecordDetail {
        @JvmField
        var id: String? = null

        @JvmField
        var thumbNailUrl: String? = null

        @JvmField
        var maxRedeemCount: Int = 0

        @JvmField
        var redemptionLeft: Int = 0

        @JvmField
        var type: String? = null

        @JvmField
        var status: String? = null

        @JvmField
        var reason: String? = null

        @JvmField
        var createdAt: Long? = null

        @JvmField
        var expiryDate: Long = 0

        @JvmField
        var expiryTimeUnit: String? = null

        @JvmField
        var expiryTimeValue: Int = 0

        @JvmField
        var documentUrl: String? = null

        @JvmField
        var reviseVersion: Int = 0

        @JvmField
        var erxActionTime: Long? = null

        @JvmField
        var erxReviewStatus: String? = null

        @JvmField
        var medicineOrderId: String? = null

        @JvmField
        var medicineOrderStatus: String? = null

        companion object {
            const val STATUS_VALID = "valid"
            const val STATUS_INVALID = "not_valid"
            const val CONFIRMED = "confirmed"
            const val APPROVED = "approved"
            const val SHIPPED = "shipped"
        }
    }

    /**
     * Highest reviseVersion among the details, or 0 when recordDetails is null or empty; for
     * example, versions 1, 3 and 2 give 3.
     */
    val maxRevisedVersion: Int
        get() = this.recordDetails?.maxOfOrNull { it.reviseVersion } ?: 0

    /**
     * Detail with the highest reviseVersion, or null for a null or empty list; on ties,
     * maxByOrNull keeps the first such element.
     */
    val maxRevisedRecordId: RecordDetail?
        get() = this.recordDetails?.maxByOrNull { it.reviseVersion }


    class DigitalClinicBenefit {
        var expired: Boolean = false
        var expiresAt: Long? = null
        var name: String? = null
        var type: String? = null
        var duration: Duration? = null
    }

    class Duration {
        var value: Int = 0
        var unit: String? = null
    }

    var prescriptionIssuer: PrescriptionIssuer? = null
    var prescriptionInfoList: List<PrescriptionInfo>? = null
    var consultedPatientAcquirer: PrescriptionAcquirer? = null
    /**
     * Benefits grouped under string keys, and each key maps to a list, so one key can hold several
     * benefits.
     */
    var digitalClinicBenefit: Map<String, List<DigitalClinicBenefit>>? = null

    var recordDetails: List<RecordDetail>? = null
}
