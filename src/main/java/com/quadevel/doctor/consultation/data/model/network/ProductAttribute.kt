/*
 * Holds the medical attributes nested under a product's product_attributes key. Each field is
 * nullable, so an absent key reads as null rather than as false or 0.
 */
package com.quadevel.doctor.consultation.data.model.network

import com.google.gson.annotations.SerializedName

data class ProductAttribute(
    @SerializedName("prescription_required")
    var prescriptionRequired: Boolean? = null,
    @SerializedName("composition")
    var composition: String? = null,
    @SerializedName("segmentation")
    var segmentation: String? = null,
    @SerializedName("selling_unit")
    var sellingUnit: String? = null,
    @SerializedName("dosage_form")
    var dosageForm: String? = null,
    @SerializedName("unit_quantity")
    var unitQuantity: Int? = null,
)
