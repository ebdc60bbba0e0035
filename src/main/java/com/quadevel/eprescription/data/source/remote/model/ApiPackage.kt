/*
 * Maps a package record from JSON with Gson, each SerializedName binding a property to its
 * snake_case key, and makes it Parcelable through Parcelize. An ApiPackage owns a list of items,
 * each with one attributes object, and a list of benefit mappings, each with one details object.
 * Every property has a default, so Kotlin emits a no-argument constructor that Gson can use:
 * missing keys keep their defaults, but a key sent as null still yields null.
 */
package com.quadevel.eprescription.data.source.remote.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The id defaults to null while the other numbers default to 0, and each instance gets its own
 * empty lists.
 */
@Parcelize
data class ApiPackage(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("created_at")
    val createdAt: Long? = 0,
    @SerializedName("updated_at")
    val updatedAt: Long? = 0,
    @SerializedName("created_by")
    val createdBy: String? = "",
    @SerializedName("updated_by")
    val updatedBy: String? = "",
    @SerializedName("external_id")
    val externalId: String? = "",
    @SerializedName("product_id")
    val productId: Long? = 0,
    @SerializedName("status")
    val status: String? = "",
    @SerializedName("package_items")
    val packageItems: ArrayList<PackageItems>? = ArrayList(),
    @SerializedName("benefit_mappings")
    val benefitMappings: ArrayList<BenefitMappings>? = ArrayList()
) : Parcelable {
    /**
     * Properties are var, so items can be changed after parsing. convertedQuantity defaults to 1,
     * not 0, and allowedDosages defaults to null rather than to an empty list.
     */
    @Parcelize
    data class PackageItems(
        @SerializedName("product_package_id")
        var productPackageId: Int? = 0,
        @SerializedName("product_id")
        var productId: Int? = 0,
        @SerializedName("name")
        var name: String? = "",
        @SerializedName("product_external_id")
        var productExternalId: String? = "",
        @SerializedName("status")
        var status: String? = "",
        @SerializedName("is_deleted")
        var isDeleted: Boolean? = false,
        @SerializedName("attributes")
        var attributes: PackageItemAttributes? = PackageItemAttributes(),
        @SerializedName("converted_quantity")
        var convertedQuantity: Int? = 1,
        @SerializedName("allowed_dosages")
        var allowedDosages: List<String>? = null
    ) : Parcelable {

        /**
         * A missing frequency_value or dose_per_qty gives 1 or 1.0, while unitQuantity is kept as
         * a String.
         */
        @Parcelize
        data class PackageItemAttributes(
            @SerializedName("dosage")
            var dosage: String? = "",
            @SerializedName("dosage_rx")
            var dosageRx: String? = "",
            @SerializedName("selling_unit")
            var sellingUnit: String? = "",
            @SerializedName("dosage_form")
            var dosageForm: String? = "",
            @SerializedName("unit_quantity")
            var unitQuantity: String? = "",
            @SerializedName("frequency_value")
            var frequencyValue: Int? = 1,
            @SerializedName("dose_per_qty")
            var dosePerQty: Double? = 1.0
        ) : Parcelable
    }

    /**
     * Plain fields default to null, but benefitDetails defaults to an empty BenefitDetails, so an
     * absent benefit_details key still gives a non-null object whose fields are all null.
     */
    @Parcelize
    data class BenefitMappings(
        @SerializedName("package_product_id")
        var packageProductId: String? = null,
        @SerializedName("benefit_package_id")
        var benefitPackageId: String? = null,
        @SerializedName("benefit_name")
        var benefitName: String? = null,
        @SerializedName("status")
        var status: String? = null,
        @SerializedName("is_deleted")
        var isDeleted: Boolean? = null,
        @SerializedName("benefit_details")
        var benefitDetails: BenefitDetails? = BenefitDetails()
    ) : Parcelable

    /**
     * Declared at ApiPackage level, not inside BenefitMappings, so it is referenced as
     * ApiPackage.BenefitDetails.
     */
    @Parcelize
    data class BenefitDetails(
        @SerializedName("status")
        var status: String? = null,
        @SerializedName("amount")
        var amount: Int? = null,
        @SerializedName("duration")
        var duration: Int? = null,
        @SerializedName("duration_unit")
        var durationUnit: String? = null,
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("external_id")
        var externalId: String? = null
    ) : Parcelable
}
