/*
 * Describes one package item that Gson reads from JSON using the @SerializedName keys, with its
 * dosage and unit details held in the nested attributes type. @Parcelize makes both types
 * Parcelable, so an item can be carried in a Bundle or Intent.
 */
package com.quadevel.madura.chat.messagetypes.miniconsultationprescription

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so Kotlin generates a no-argument constructor. Gson keeps these
 * defaults for absent keys, but an explicit JSON null overwrites them.
 */
@Parcelize
data class PackageItems(
        @SerializedName("listing_id") var listingId: String? = "",
        @SerializedName("name") var name: String? = "",
        @SerializedName("quantity") var quantity: Int? = 0,
        @SerializedName("requested_quantity") var requestedQuantity: Int? = 0,
        @SerializedName("inventory_id") var inventoryID: Int? = 0,
        @SerializedName("attributes") var attributes: PackageItemAttributes? = PackageItemAttributes(),
        @SerializedName("status") var status: String? = "",
        @SerializedName("allowed_dosages") var allowedDosages: List<String>? = null
) : Parcelable {

    /**
     * Unlike the item-level allowedDosages, which defaults to null, this one defaults to a
     * one-element list containing an empty string.
     */
    @Parcelize
    data class PackageItemAttributes(
            @SerializedName("dosage") var dosage: String? = "",
            @SerializedName("dosage_rx") var dosageRx: String? = "",
            @SerializedName("selling_unit") var sellingUnit: String? = "",
            @SerializedName("dosage_form") var dosageForm: String? = "",
            @SerializedName("unit_quantity") var unitQuantity: String? = "",
            @SerializedName("allowed_dosages") var allowedDosages: List<String>? = listOf("")
    ) : Parcelable

}
