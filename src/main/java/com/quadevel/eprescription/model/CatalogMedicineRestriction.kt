/*
 * Says whether only catalog medicines are allowed, along with a message. When the keys are
 * missing, the values default to false and an empty DisplayName.
 */
package com.quadevel.eprescription.model

import com.google.gson.annotations.SerializedName

data class CatalogMedicineRestriction(
    @SerializedName("only_catalog_medicine") val onlyCatalogMedicine: Boolean? = false,
    @SerializedName("message") val message: PrescriptionComposeConfiguration.DisplayName? =
        PrescriptionComposeConfiguration.DisplayName()
)
