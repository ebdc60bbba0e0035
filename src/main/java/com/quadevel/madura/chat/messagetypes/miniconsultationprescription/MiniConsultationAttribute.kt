/*
 * Gson-mapped attribute record for a consultation order item. The hand-written parser in
 * MiniConsultationMimeType sets only attributeKey and attributeValue. The private fields stay null
 * unless Gson builds the instance by reflection.
 */
package com.quadevel.madura.chat.messagetypes.miniconsultationprescription

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MiniConsultationAttribute {

    @SerializedName("controlled_substance_type")
    @Expose
    private var controlledSubstanceType: String? = null

    @SerializedName("consultation_required")
    @Expose
    private var consultationRequired: String? = null

    @SerializedName("prescription_required")
    @Expose
    private var prescriptionRequired: String? = null

    /**
     * Read through MiniConsultationOrderItem.iterEligible. Because the setter is private, only
     * deserialization assigns it.
     */
    @SerializedName("iter_eligible")
    @Expose
    var iterEligible: Boolean? = null
        private set

    @SerializedName("margin")
    @Expose
    private var margin: String? = null

    @SerializedName("promotion_requested")
    @Expose
    private var promotionRequested: String? = null

    @SerializedName("attribute_key")
    @Expose
    var attributeKey: String? = null

    @SerializedName("attribute_value")
    @Expose
    var attributeValue: String? = null
}
