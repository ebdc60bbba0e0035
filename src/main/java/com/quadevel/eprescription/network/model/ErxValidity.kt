package com.quadevel.eprescription.network.model

import com.google.gson.annotations.SerializedName

/**
 * E-prescription validity sent with a prescription. When it is built from Kotlin with no
 * arguments, it sends "7" "DAYS", a max redeem count of "1" and an unedited template, with the
 * template id, excess-medicine reason and iterable flag left null.
 */
class ErxValidity(
    @SerializedName("expiry_time_value")
    private val expireTimeValue: String = "7",
    @SerializedName("expiry_time_unit")
    private val expireTimeUnit: String = "DAYS",
    @SerializedName("max_redeem_count")
    private val maxRedeemCount: String = "1",
    @SerializedName("erx_template_edited")
    private val erxTemplateEdited: Boolean = false,
    @SerializedName("erx_template_id")
    private val erxTemplateId : Int ?= null,
    @SerializedName("excess_medicine_reason")
    private val excessMedicineReason: String? = null,
    @SerializedName("iterable_erx")
    private val iterableErx: Boolean ?= null
)
