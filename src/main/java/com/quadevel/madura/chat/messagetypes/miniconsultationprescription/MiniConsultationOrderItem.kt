/*
 * Gson-mapped order item for the prescription-review message. MiniConsultationMimeType fills only
 * name, sellingUnit, quantity, listingId, dosageRx, attributeList, allowedDosages and packageItems
 * by hand. The private fields and those with private setters keep their defaults unless Gson
 * builds the instance. iterEligible is worked out on each read from the nested attributes object.
 */
package com.quadevel.madura.chat.messagetypes.miniconsultationprescription

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MiniConsultationOrderItem {

    @SerializedName("group_id")
    @Expose
    private var groupId: String? = null

    @SerializedName("inventory_id")
    @Expose
    private var inventoryId: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("description")
    @Expose
    private var description: String? = null

    /**
     * Nullable here, but the manual parser always sets it and uses 0 for a missing quantity.
     */
    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null

    @SerializedName("requested_quantity")
    @Expose
    private var requestedQuantity: Int? = null

    @SerializedName("selling_unit")
    @Expose
    var sellingUnit: String? = null

    @SerializedName("product_categories")
    @Expose
    private var productCategories: List<Any>? = null

    @SerializedName("currency")
    @Expose
    private var currency: String? = null

    @SerializedName("final_subscription_price")
    @Expose
    private var finalSubscriptionPrice: Double? = null

    @SerializedName("price")
    @Expose
    private var price: Double? = null

    @SerializedName("requested_price")
    @Expose
    private var requestedPrice: Double? = null

    @SerializedName("total")
    @Expose
    private var total: Double? = null

    @SerializedName("status")
    @Expose
    private var status: String? = null

    @SerializedName("dosage_rx")
    @Expose
    var dosageRx: String? = null

    /**
     * Defaults to false rather than null, so an item that was never deserialized reports
     * instructions as unavailable.
     */
    @SerializedName("usage_instructions_available")
    @Expose
    var isInstructionsAvailable: Boolean? = false
        private set

    @SerializedName("product_risks")
    @Expose
    var productRisks: List<MiniConsultationProductRisk>? = null
        private set

    @SerializedName("allergic_to_patient")
    @Expose
    var allergicToPatient: Boolean? = null
        private set

    /**
     * A single attributes object, separate from attributeList, which is what the manual parser
     * fills.
     */
    @SerializedName("attributes")
    @Expose
    var attributes: MiniConsultationAttribute? = null
        private set

    @SerializedName("attribute_list")
    @Expose
    var attributeList: List<MiniConsultationAttribute>? = null

    @SerializedName("allowed_dosages")
    @Expose
    var allowedDosages: List<String>? = null

    @SerializedName("listing_id")
    @Expose
    var listingId: String? = null

    @SerializedName("package_items")
    @Expose
    var packageItems: List<PackageItems>? = null

    /**
     * Null whenever attributes is null, which is always the case for items built by the manual
     * parser.
     */
    val iterEligible: Boolean?
        get() = attributes?.iterEligible
}
