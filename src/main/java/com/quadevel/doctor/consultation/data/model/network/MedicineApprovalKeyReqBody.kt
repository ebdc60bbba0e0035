/*
 * Request body for an eRx review decision, serialized by Gson under snake_case keys. One
 * constructor takes an attributes object and copies its rejection reason to the top level. The
 * other sends a rejection reason directly and leaves attributes null. In both, status is set only
 * when the argument is non-null.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

class MedicineApprovalKeyReqBody {

    @SerializedName("erx_review_status")
    var erxStatus: String? = null

    @SerializedName("attributes")
    var attributes: AttributeApi? = null

    @SerializedName("instruction_products")
    var instructionProducts: List<String>? = null

    @SerializedName("rejection_reason")
    var rejectionReason: String? = null

    @SerializedName("status")
    var status: String? = null

    constructor(
        erxStatus: String?,
        attributes: AttributeApi,
        instructionProducts: List<String>?,
        status: String? = null
    ) {
        this.erxStatus = erxStatus
        this.attributes = attributes
        this.instructionProducts = instructionProducts
        this.rejectionReason = attributes.rejectionReason
        status?.let {
            this.status = it
        }
    }

    constructor(
        erxStatus: String?,
        instructionProducts: List<String>?,
        status: String? = null,
        rejectionReason: String
    ) {
        this.erxStatus = erxStatus
        this.instructionProducts = instructionProducts
        this.rejectionReason = rejectionReason
        status?.let {
            this.status = it
        }
    }

    /**
     * Builds a fixed sample body marked APPROVED and reads no state of the instance it is called
     * on.
     */
    fun dummyData(): MedicineApprovalKeyReqBody {
        return MedicineApprovalKeyReqBody("APPROVED", AttributeApi("recjection_test"), listOf("test"))
    }
}
